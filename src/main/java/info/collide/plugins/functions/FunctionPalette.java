/*
 * Builds the side palette for drawing function graphs: a node graph loaded from a localized
 * location, plus edge tool toggles and a "once" checkbox. getUI must run before the other methods,
 * because it creates the buttons, border, panel and scroll pane that they touch. Each toggle press
 * goes through actionPerformed, which keeps at most one edge tool selected and switches the
 * inherited node or edge mode. On a locale change the bundle is reloaded, and changeLanguage
 * relabels the controls and rebuilds the graph inside the same panel.
 */
package info.collide.plugins.functions;

import info.collide.frames.AbstractPalette;
import info.collide.graph.ColorChoosableEdge;
import info.collide.graph.JGraph;
import info.collide.graph.StyledEdge;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class FunctionPalette extends AbstractPalette implements ActionListener,
		LocaleListener {

	private JGraph fpalette;

	private JToggleButton delButton;

	private JToggleButton drawButton;

	private JToggleButton directedEdgeButton;

	private JPanel southPanel;

	private JPanel p;

	private JCheckBox onceBox;

	private boolean onceMode = false;

	protected FunctionsProp prop;

	private TitledBorder border;

	private JScrollPane pane;

	/**
	 * Reloads the property bundle before reading "location.nodegraph", so the palette graph
	 * matches the current locale, then registers for later locale changes.
	 */
	public FunctionPalette(FunctionFrame functionFrame) {
		super(functionFrame);
		FunctionsProp.reloadBundle();
		this.fpalette = loadJGraph(FunctionsProp.getProp("location.nodegraph"), prefixes);
		this.fpalette.setInteractionMode(2);
		LocaleManager.getLocaleManager().addLocaleListener(this);

	}

	public void enterPalette() {
		toNodeMode();
	}

	public String getToolTipText() {
		return "Function graph plotting";
	}

	public Component getUI() {

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new GridLayout(2, 2));
		border = BorderFactory.createTitledBorder(FunctionsProp.getProp("titledborder.edges"));
		southPanel.setBorder(border);

		// Each edge toggle gets the same compact look: 1-pixel margins, a 2-pixel icon gap and
		// left-aligned text, so icon and label fit in the 2x2 grid.
		drawButton = new JToggleButton(FunctionsProp
				.getProp("button.colorededge"), new ImageIcon(getClass().getResource("/info/collide/plugins/functions/resources/img/Icon.Edges.Color.png")), false);
		// drawButton and directedEdgeButton share the command "addedge", so actionPerformed tells
		// them apart by event source, not by command.
		drawButton.setActionCommand("addedge");
		drawButton.addActionListener(this);
		drawButton.setMargin(new Insets(1, 1, 1, 1));
		drawButton.setIconTextGap(2);
		drawButton.setHorizontalAlignment(SwingConstants.LEFT);
		southPanel.add(drawButton);

		directedEdgeButton = new JToggleButton(FunctionsProp
				.getProp("button.directededge"), new ImageIcon(getClass().getResource("/info/collide/plugins/functions/resources/img/arrow_right.gif")),
				false);
		directedEdgeButton.setActionCommand("addedge");
		directedEdgeButton.addActionListener(this);
		directedEdgeButton.setMargin(new Insets(1, 1, 1, 1));
		directedEdgeButton.setIconTextGap(2);
		directedEdgeButton.setHorizontalAlignment(SwingConstants.LEFT);
		southPanel.add(directedEdgeButton);

		delButton = new JToggleButton(FunctionsProp
				.getProp("button.deleteedge"), new ImageIcon(getClass().getResource(
						"/info/collide/plugins/functions/resources/img/Icon.Edges.Delete.gif")), false);
		delButton.setActionCommand("deleteedge");
		delButton.addActionListener(this);
		delButton.setMargin(new Insets(1, 1, 1, 1));
		delButton.setIconTextGap(2);
		delButton.setHorizontalAlignment(SwingConstants.LEFT);
		southPanel.add(delButton);

		onceBox = new JCheckBox(FunctionsProp.getProp("checkbox.once"), false);
		onceBox.setActionCommand("EdgeOnce");
		onceBox.addActionListener(this);
		southPanel.add(onceBox);

		p = new JPanel();
		p.setLayout(new BorderLayout());
		// The scroll pane is stored in pane, so changeLanguage can replace it.
		p.add(pane = new JScrollPane(fpalette), BorderLayout.CENTER);
		p.add(southPanel, BorderLayout.SOUTH);
		return p;
	}

	/**
	 * Resets the edge toggles to match node mode, and re-enables the "once" box, which is only
	 * locked while an edge tool is active.
	 */
	public void setNodeModeUI() {
		drawButton.setSelected(false);
		directedEdgeButton.setSelected(false);
		delButton.setSelected(false);
		onceBox.setEnabled(true);
	}

	/**
	 * Requires getUI to have run, since border, the buttons, p and pane are created there. Any
	 * exception is caught and dropped, so steps that already ran stay applied. The graph is
	 * reloaded from the localized location, and its scroll pane is swapped in place of the old
	 * one; revalidate makes the layout pick up the new child.
	 */
	private void changeLanguage() {
		try {
			border.setTitle(FunctionsProp.getProp("titledborder.edges"));
			onceBox.setText(FunctionsProp.getProp("checkbox.once"));
			drawButton.setText(FunctionsProp.getProp("button.colorededge"));
			directedEdgeButton.setText(FunctionsProp.getProp("button.directededge"));
			delButton.setText(FunctionsProp.getProp("button.deleteedge"));
			p.remove(pane);
			fpalette = loadJGraph(FunctionsProp.getProp("location.nodegraph"), prefixes);
			fpalette.setInteractionMode(2);
			p.add(pane = new JScrollPane(fpalette), BorderLayout.CENTER);
			p.revalidate();
		} catch (Exception ex) {
		}
	}

	/**
	 * Toggles are kept mutually exclusive. Selecting one clears the other two and enters edge mode
	 * with its edge prototype (null for delete), passing the current onceMode. The once box is
	 * then disabled, so onceMode cannot change while a tool is active. Deselecting the active
	 * toggle returns to node mode. activateLastWorkspace runs after every event, including
	 * once-box clicks.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		// Toggle Once mode
		if (event.getSource().equals(onceBox)) {
			this.onceMode = onceBox.isSelected();
		}

		// Draw edge
		if (event.getSource() == drawButton) {
			if (drawButton.isSelected()) {
				directedEdgeButton.setSelected(false);
				delButton.setSelected(false);
				toEdgeMode(new ColorChoosableEdge(), onceMode);
				onceBox.setEnabled(false);
			} else {
				toNodeMode();
				onceBox.setEnabled(true);
			}
			// Directed edge
		} else if (event.getSource() == directedEdgeButton) {
			if (directedEdgeButton.isSelected()) {
				drawButton.setSelected(false);
				delButton.setSelected(false);
				toEdgeMode(new StyledEdge(), onceMode);
				onceBox.setEnabled(false);
			} else {
				toNodeMode();
				onceBox.setEnabled(true);
			}
			// Delete edge
		} else if (event.getSource() == delButton) {
			if (delButton.isSelected()) {
				drawButton.setSelected(false);
				directedEdgeButton.setSelected(false);
				toEdgeMode(null, onceMode);
				onceBox.setEnabled(false);
			} else {
				toNodeMode();
				onceBox.setEnabled(true);
			}
		}
		activateLastWorkspace();
	}

	public void localeChanged(LocaleEvent event) {
		FunctionsProp.reloadBundle();

		changeLanguage();

	}

}
