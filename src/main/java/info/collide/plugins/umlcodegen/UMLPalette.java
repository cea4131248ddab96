/*
 * Builds the side panel of the UML plugin: a graph holding one sample of each node type, toggles
 * that put the editor into drawing one edge type, two check boxes that set static display flags,
 * and an export button. Every toggle, box and button reports to actionPerformed, which keeps only
 * the last chosen edge toggle selected, repaints all graphs when a flag changes and runs the
 * export through an ExportDialog. setNodeModeUI and enterPalette clear the toggles so they match
 * node mode.
 */
package info.collide.plugins.umlcodegen;

import info.collide.frames.AbstractPalette;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.umlcodegen.palette.edges.UMLAggregationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLAssociationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLCompositionEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLImplementationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAbstractClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAbstractClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAnnotationNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLObjectNode;
import info.collide.plugins.umlcodegen.sourceoutput.ExportDialog;
import info.collide.plugins.umlcodegen.sourceoutput.ExportFormat;
import info.collide.plugins.umlcodegen.sourceoutput.java.JavaExportFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Palette of the UML plugin: the node types to drag onto the page, one toggle per edge type, the
 * two display switches for the edges and the export of the page as Java source.
 */
public class UMLPalette extends AbstractPalette implements ActionListener {

	/** Whether association, aggregation and composition edges show their edit button. */
	public static boolean showEdgeButtons = true;

	/** Whether those edges show the visibility of their ends. */
	public static boolean showVisibilityOnEdges = false;

	private JGraph nodeArea;

	private JPanel palettePanel;

	private JToggleButton[] edgeButtons;

	private JCheckBox edgeButtonsBox;

	private JCheckBox visibilityBox;

	private JButton exportButton;

	public UMLPalette(UMLRefFrame frame) {
		super(frame);
		UMLProp.reloadBundle();
		initUI();
	}

	private void initUI() {
		// the node types, laid out one under the other
		nodeArea = new JGraph();
		// The abstract-class sample gets a model already flagged abstract, so it is told apart
		// from the plain class sample.
		UMLAbstractClassModel abstractClass = new UMLAbstractClassModel();
		abstractClass.setIsAbstract(true);
		Node[] nodes = { new UMLClassNode(), new UMLAbstractClassNode(abstractClass),
				new UMLInterfaceNode(), new UMLObjectNode(), new UMLAnnotationNode() };
		int y = 10;
		for (Node n : nodes) {
			// Sample nodes hide their edit button and open no editor; only UMLNode subclasses have
			// this switch.
			if (n instanceof UMLNode)
				((UMLNode) n).setPaletteMode(true);
			nodeArea.addNode(n, new Point(10, y));
			// Each node starts 10 pixels below the one before; e.g. heights 60 and 40 put the
			// first three nodes at y 10, 80 and 130.
			y += n.getUI().getHeight() + 10;
		}
		nodeArea.setInteractionMode(JGraph.COPYONLY_MODE);

		JPanel edgePanel = new JPanel(new GridLayout(0, 1, 2, 2));
		edgePanel.setBorder(BorderFactory.createTitledBorder(UMLProp.getProp("palette.edges")));
		String[] keys = { "palette.edge.association", "palette.edge.aggregation", "palette.edge.composition",
				"palette.edge.inheritance", "palette.edge.implementation" };
		// The toggles keep the order of keys, and createEdge maps the indexes 0 to 4 to that same
		// order, so changing one without the other draws the wrong edge type.
		edgeButtons = new JToggleButton[keys.length];
		for (int i = 0; i < keys.length; i++) {
			edgeButtons[i] = new JToggleButton(UMLProp.getProp(keys[i]));
			edgeButtons[i].addActionListener(this);
			edgePanel.add(edgeButtons[i]);
		}
		edgeButtonsBox = new JCheckBox(UMLProp.getProp("palette.showEdgeButtons"), showEdgeButtons);
		edgeButtonsBox.addActionListener(this);
		edgePanel.add(edgeButtonsBox);
		visibilityBox = new JCheckBox(UMLProp.getProp("palette.showVisibility"), showVisibilityOnEdges);
		visibilityBox.addActionListener(this);
		edgePanel.add(visibilityBox);
		exportButton = new JButton(UMLProp.getProp("palette.export"));
		exportButton.addActionListener(this);
		edgePanel.add(exportButton);

		palettePanel = new JPanel(new BorderLayout());
		palettePanel.add(nodeArea, BorderLayout.CENTER);
		palettePanel.add(edgePanel, BorderLayout.SOUTH);
	}

	/**
	 * A new edge of the type of the given toggle button.
	 */
	private Edge createEdge(int index) {
		switch (index) {
		case 0:
			return new UMLAssociationEdge();
		case 1:
			return new UMLAggregationEdge();
		case 2:
			return new UMLCompositionEdge();
		case 3:
			return new UMLInheritanceEdge();
		// Index 4, and any index past it, gives an implementation edge.
		default:
			return new UMLImplementationEdge();
		}
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		for (int i = 0; i < edgeButtons.length; i++) {
			if (source == edgeButtons[i]) {
				if (edgeButtons[i].isSelected()) {
					// The other toggles are cleared before entering edge mode, so only one edge
					// type is ever shown as chosen.
					for (int j = 0; j < edgeButtons.length; j++) {
						if (j != i)
							edgeButtons[j].setSelected(false);
					}
					toEdgeMode(createEdge(i), false);
				} else {
					// Clicking the chosen toggle again unselects it and returns to node mode.
					toNodeMode();
				}
				// A toggle click is fully handled here, so the box and export checks below are
				// skipped.
				return;
			}
		}
		if (source == edgeButtonsBox || source == visibilityBox) {
			// Both flags are read from both boxes on either click, so the static flags always
			// match the boxes.
			showEdgeButtons = edgeButtonsBox.isSelected();
			showVisibilityOnEdges = visibilityBox.isSelected();
			// the edges read the flags when they paint
			if (manager != null) {
				for (JGraph graph : manager.getGraphs())
					graph.repaint();
			}
		} else if (source == exportButton) {
			exportActiveGraph();
		}
	}

	/**
	 * Asks for a folder and an export format and writes the active page into it.
	 */
	private void exportActiveGraph() {
		// Without a manager or an active page there is nothing to export, and no dialog is shown.
		if (manager == null || manager.getActiveGraph() == null)
			return;
		Vector<ExportFormat> formats = new Vector<ExportFormat>();
		formats.add(new JavaExportFormat());
		ExportDialog dialog = new ExportDialog(JOptionPane.getFrameForComponent(palettePanel), formats);
		// A cancelled dialog, or one closed without a format, ends the export without writing
		// anything.
		if (dialog.showSaveDialog() != JFileChooser.APPROVE_OPTION || dialog.getSelectedFormat() == null)
			return;
		try {
			// The chosen format writes the active page under the path of the selected file; a
			// failed write is shown in an error dialog instead of being passed on.
			dialog.getSelectedFormat().exportUMLGraph(dialog.getSelectedFile().getPath(), manager.getActiveGraph());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(palettePanel, e.getLocalizedMessage(), UMLProp.getProp("errormessage.title"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Clears every edge toggle so the palette shows node mode when that mode is entered elsewhere.
	 */
	public void setNodeModeUI() {
		for (JToggleButton b : edgeButtons)
			b.setSelected(false);
	}

	/**
	 * Entering the palette always starts in node mode and drops any edge type chosen before.
	 */
	public void enterPalette() {
		toNodeMode();
	}

	public Component getUI() {
		return palettePanel;
	}
}
