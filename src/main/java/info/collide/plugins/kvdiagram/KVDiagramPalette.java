/*
 * Builds the KV diagram side palette: a scrollable node graph loaded from a location read from the
 * properties, an options box with two checkboxes, and an edge box with two toggle buttons and a
 * one-edge checkbox. The constructor runs init, which loads the graph, builds the Swing panels and
 * marks each KVDiagramNode in the palette graph as a palette node. actionPerformed, registered on
 * all five controls, either switches between edge mode and node mode, or pushes the decimal and
 * fill-out settings into the KV table of every diagram node on every page. changeLanguage relabels
 * the controls and reloads the graph after the bundle has been reloaded.
 */
package info.collide.plugins.kvdiagram;

import info.collide.frames.AbstractPalette;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.kvdiagram.graph.edge.KVEdge;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Palette for KV diagrams.
 * 
 * 
 */
public class KVDiagramPalette extends AbstractPalette implements ActionListener {

	/**
	 * Graph of template nodes shown inside the scroll pane; changeLanguage replaces it and points
	 * the pane's viewport at the new graph.
	 */
	private JGraph palette;

	/**
	 * Panel with the edge buttons and the one-edge checkbox
	 */
	private JPanel southPanel;
	private JPanel options;
	private JPanel ui;
	private TitledBorder border;
	private JScrollPane pane;
	private JCheckBox once;
	/**
	 * Mirrors the once checkbox and is handed to toEdgeMode when an edge button is selected; since
	 * the checkbox is disabled while an edge button is active, the value can only change in node
	 * mode.
	 */
	private boolean onceMode;
	private JCheckBox showDecimal;
	private JCheckBox filloutRects;

	/**
	 * Buttons for edge switching. Only one edge-button can be active at
	 * the same time
	 */
	private JToggleButton kvedge;
	private JToggleButton kvdeledge;

	/**
	 * Constructor for the KV diagram palette
	 * 
	 * @param frame
	 *            The belonging KV diagram reference frame.
	 */
	protected KVDiagramPalette(KVDiagramRefFrame frame) {
		super(frame);

		init();

	}

	public void init() {
		palette = loadJGraph(KVDiagramProp.getProp("location.nodegraph"), prefixes);
		palette.setInteractionMode(2);
		// Must run after the graph is loaded, because initUI wraps the palette field in the scroll
		// pane.
		initUI();
		
		// Only diagram nodes are flagged as palette nodes; other node types in the palette graph
		// keep their loaded state.
		Vector<Node> nodes = palette.getNodeVector();
		for (Node node:nodes){
			if(node instanceof KVDiagramNode){
				((KVDiagramNode) node).setInPalette(true);
			} 
		}
	}

	public void enterPalette() {
		// put palette into node mode
		toNodeMode();
	}

	protected String getIconLocation() {
		return "info/collide/plugins/kvdiagram/resources/kvdiagram.png";
	}
	public String getToolTipText() {
		return KVDiagramProp.getProp("palette.tooltip");
	}
	
	/**
	 * Prepare the UI
	 */
	private void initUI() {
		ui = new JPanel(); // To host the palette and buttons
		ui.setLayout(new BoxLayout(ui, BoxLayout.Y_AXIS));
		
		options = new JPanel();
		// Two rows, one for each option checkbox.
		options.setLayout(new GridLayout(2,1));
		options.setBorder(border = BorderFactory.createTitledBorder(KVDiagramProp.getProp("palette.options")));
		
		showDecimal = new JCheckBox(KVDiagramProp.getProp("palette.showDecimals"));
		showDecimal.setSelected(false);
		showDecimal.addActionListener(this);
		// The action commands are set, but actionPerformed tells the controls apart by comparing
		// event sources.
		showDecimal.setActionCommand("showDecimal");
		showDecimal.setHorizontalAlignment(SwingConstants.LEFT);
		options.add(showDecimal);
		
		filloutRects = new JCheckBox(KVDiagramProp.getProp("palette.filloutRects"));
		filloutRects.setSelected(false);
		filloutRects.addActionListener(this);
		filloutRects.setActionCommand("filloutRects");
		filloutRects.setHorizontalAlignment(SwingConstants.LEFT);
		options.add(filloutRects);;

		southPanel = new JPanel();
		// Zero rows means rows are added as needed in two columns: the two toggle buttons fill the
		// first row and the once checkbox starts the second.
		southPanel.setLayout(new GridLayout(0, 2));
		southPanel.setBorder(border = BorderFactory.createTitledBorder(KVDiagramProp.getProp("palette.edges")));

		kvedge = new JToggleButton("", new ImageIcon(getClass().getResource(
				"/info/collide/plugins/kvdiagram/resources/img/kvedgeButton.png")), false);
		kvedge.addActionListener(this);
		kvedge.setIconTextGap(2);
		kvedge.setHorizontalAlignment(SwingConstants.CENTER);
		southPanel.add(kvedge);

		kvdeledge = new JToggleButton("",
				new ImageIcon(
				getClass().getResource(
						"/info/collide/plugins/kvdiagram/resources/img/kvedgeRemoveButton.png")), false);
		kvdeledge.addActionListener(this);
		kvdeledge.setIconTextGap(2);
		kvdeledge.setHorizontalAlignment(SwingConstants.CENTER);
		southPanel.add(kvdeledge);

		once = new JCheckBox(KVDiagramProp.getProp("palette.oneEdge"), false); // oneedge
																// checkbox
		once.addActionListener(this);
		southPanel.add(once);
		// The pane is kept in a field so that changeLanguage can swap its viewport when the graph
		// is reloaded.
		ui.add(pane = new JScrollPane(palette)); // For scroll-ability
		ui.add(options);
		ui.add(southPanel);

	}

	public Component getUI() {
		return ui;
	}
	
	public void changeLanguage() {
		// Expects KVDiagramProp.reloadBundle to have run first. An exception part way through is
		// only printed, and the remaining steps are skipped, so some labels or the graph may stay
		// as they were.
		try {
			southPanel.setBorder(border = BorderFactory.createTitledBorder(KVDiagramProp.getProp("palette.edges")));
			options.setBorder(border = BorderFactory.createTitledBorder(KVDiagramProp.getProp("palette.options")));
			showDecimal.setText(KVDiagramProp.getProp("palette.showDecimals"));
			filloutRects.setText(KVDiagramProp.getProp("palette.filloutRects"));
			once.setText(KVDiagramProp.getProp("palette.oneEdge"));
			palette = loadJGraph(KVDiagramProp.getProp("location.nodegraph"), prefixes);
			palette.setInteractionMode(2);
			pane.setViewportView(palette);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deal with Action Commands: Set Modes of Edges or edges-remove
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// The branches compare source identity, so each listener registered in initUI maps to
		// exactly one branch.
		if (event.getSource() == once) { // Button: One Edge
			onceMode = once.isSelected();
		} else if (event.getSource() == kvedge) { // Button: KV
			if (kvedge.isSelected()) {
				// KV
				kvdeledge.setSelected(false);
				// A fresh KVEdge is passed each time the KV button is selected; the other toggle
				// is cleared so only one edge button stays active.
				toEdgeMode(new KVEdge(), onceMode);
				// Options are only valid in nodemode - to change anything first
				// Node has to be unmarked
				once.setEnabled(false);
			} else {
				toNodeMode();
				once.setEnabled(true);
			}
		} else if (event.getSource() == kvdeledge) { // Button: Delete-Edges
			if (kvdeledge.isSelected()) {
				kvedge.setSelected(false);
				// Passing null instead of an edge is how this palette enters the edge-remove mode
				// of the delete button.
				toEdgeMode(null, onceMode);
				// Options are only valid in nodemode - to change anything first
				// Node has to be unmarked
				once.setEnabled(false);
			} else {
				toNodeMode();
				once.setEnabled(true);
			}
		}
		else if(event.getSource() == showDecimal || event.getSource() == filloutRects) {
			activateLastWorkspace();
			// Both settings are copied from the current checkbox states, so clicking either
			// checkbox re-syncs both. Nodes whose UI has no KV table are skipped.
			for(Node node:getAllNodes()){
				if(node instanceof KVDiagramNode && 
					((KVDiagramNode)node).getUI().getKVTable() != null){
					((KVDiagramNode)node).getUI().getKVTable().setDrawDecimals(showDecimal.isSelected());
					((KVDiagramNode)node).getUI().getKVTable().setFilloutRects(filloutRects.isSelected());
				}
			}
			repaintNodes();
		}
		// Activate last workspace
		activateLastWorkspace();
	}

	/**
	 * Resets the edge controls to the same state actionPerformed leaves them in when an edge
	 * button is deselected; onceMode is left unchanged.
	 */
	public void setNodeModeUI() {
		kvedge.setSelected(false);
		kvdeledge.setSelected(false);
		once.setEnabled(true);
	}
	
	/**
	 * Requires manager to be a PageComposer, otherwise the cast fails. Walks every page and every
	 * graph on it, collecting nodes in page order.
	 */
	private Vector<Node> getAllNodes() {
		Vector<Node> inputNodes = new Vector<Node>();
		// Loop all pages and collect the nodes of all their graphs
		for ( int i = 0; i < ((PageComposer) manager).getPagePane().getPageCount(); i++ ) {
			NLayerComposer page = ((PageComposer) manager).getPagePane().getPage(i);
			for ( JGraph jg : page.getAllJGraphs() ) {
				for ( Node node : jg.getNodeArray() ) {
					inputNodes.add(node);
				}
			}
		}
		return inputNodes;
	}
	
	public void repaintNodes(){
		// Passes through edge mode with no edge and back to node mode, so the palette always ends
		// in node mode, whichever edge button was active before.
		toEdgeMode(null);
		toNodeMode();
	}

}
