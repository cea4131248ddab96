/*
 * Builds the ER plugin's palette: a small graph with one sample of each of the five node types,
 * and below it a column of four edge toggles, a "once" checkbox and the check and schema buttons.
 * The panel is built on the first getUI call and reused after that. actionPerformed decides what
 * to do by which component fired: the two buttons work on the graph of the current page, and the
 * four toggles act as one exclusive group that switches between edge mode and node mode. The
 * toggles and onceBox exist only after getUI has run, so actionPerformed and setNodeModeUI depend
 * on it having been called first.
 */
package info.collide.plugins.erplugin;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;
import info.collide.plugins.erplugin.edges.RelationEdge;
import info.collide.plugins.erplugin.edges.RelationEdgeModel;
import info.collide.plugins.erplugin.nodes.AttributeNode;
import info.collide.plugins.erplugin.nodes.EntityNode;
import info.collide.plugins.erplugin.nodes.RelationNode;
import info.collide.plugins.erplugin.nodes.WeakEntityNode;
import info.collide.plugins.erplugin.nodes.WeakRelationNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 * Palette of the ER plugin: the five node types, toggles for relation, weak and attribute edges
 * and for deleting edges, and buttons that check the diagram of the current page and show its
 * relation schema.
 */
public class ERPalette extends AbstractPalette implements ActionListener {

	/**
	 * Holds the sample nodes the user picks from; it is shown inside the scroll pane that getUI
	 * builds.
	 */
	private JGraph palette;

	private JPanel ui;

	/**
	 * All four are null until getUI creates them; at most one is selected at a time.
	 */
	private JToggleButton relationButton, weakButton, attributeButton, deleteButton;

	private JButton checkButton, schemaButton;

	/**
	 * Its state is passed to toEdgeMode when an edge mode starts, and it is disabled while that
	 * mode is active.
	 */
	private JCheckBox onceBox;

	public ERPalette(ERRefFrame frame) {
		super(frame);
		palette = new JGraph();
		// The samples are stacked in one column at x = 10, starting 70 to 80 pixels apart.
		palette.addNode(new EntityNode(), new Point(10, 10));
		palette.addNode(new WeakEntityNode(), new Point(10, 80));
		palette.addNode(new RelationNode(), new Point(10, 150));
		palette.addNode(new WeakRelationNode(), new Point(10, 230));
		palette.addNode(new AttributeNode(), new Point(10, 310));
		palette.setInteractionMode(2);
	}

	public Component getUI() {
		if (ui == null) {
			// Seven rows hold exactly the seven controls added below (four toggles, the checkbox
			// and two buttons); adding a control means changing this count.
			JPanel south = new JPanel(new GridLayout(7, 1));
			relationButton = new JToggleButton(ERProp.getProp("palette.relationedge"));
			weakButton = new JToggleButton(ERProp.getProp("palette.weakedge"));
			attributeButton = new JToggleButton(ERProp.getProp("palette.attributeedge"));
			deleteButton = new JToggleButton(ERProp.getProp("palette.deleteedge"));
			onceBox = new JCheckBox(ERProp.getProp("palette.once"), true);
			checkButton = new JButton(ERProp.getProp("palette.check"));
			schemaButton = new JButton(ERProp.getProp("palette.schema"));
			// The palette listens to every toggle and button itself, so actionPerformed tells them
			// apart by object identity.
			JToggleButton[] toggles = { relationButton, weakButton, attributeButton, deleteButton };
			for (int i = 0; i < toggles.length; i++) {
				toggles[i].addActionListener(this);
				south.add(toggles[i]);
			}
			south.add(onceBox);
			checkButton.addActionListener(this);
			schemaButton.addActionListener(this);
			south.add(checkButton);
			south.add(schemaButton);
			ui = new JPanel(new BorderLayout());
			ui.add(new JScrollPane(palette), BorderLayout.CENTER);
			ui.add(south, BorderLayout.SOUTH);
		}
		return ui;
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == checkButton) {
			// The check runs on the graph of the current page; if checking() fails, the dialog is
			// given the three findings of that same check.
			ERChecking check = new ERChecking(getFSJGraph());
			if (check.checking()) {
				JOptionPane.showMessageDialog(ui, ERProp.getProp("erchecking.ok"));
			} else {
				new ERCheckingDialog(check.isSameName(), check.haveNoKey(), check.isSameNameAttribute());
			}
			return;
		}
		if (source == schemaButton) {
			new RelationSchema(getFSJGraph());
			return;
		}
		// The four toggles act as one group: selecting one clears the others and starts its edge
		// mode; deselecting it returns to node mode.
		JToggleButton toggle = (JToggleButton) source;
		// Clicking the toggle that is already on turns it off, which leads back to node mode and
		// enables the checkbox again.
		if (!toggle.isSelected()) {
			toNodeMode();
			onceBox.setEnabled(true);
			return;
		}
		// Only the clicked toggle stays selected. For example, clicking weak while relation is on
		// leaves only weak selected.
		relationButton.setSelected(toggle == relationButton);
		weakButton.setSelected(toggle == weakButton);
		attributeButton.setSelected(toggle == attributeButton);
		deleteButton.setSelected(toggle == deleteButton);
		// The checkbox is locked so its value stays fixed while the chosen edge mode is active.
		onceBox.setEnabled(false);
		if (toggle == deleteButton) {
			// Delete mode passes no sample edge.
			toEdgeMode(null, onceBox.isSelected());
		} else {
			// The delete toggle was handled above, so any toggle other than relation or weak must
			// be the attribute toggle.
			RelationEdgeModel.edgeType type = toggle == relationButton ? RelationEdgeModel.edgeType.RELATION_EDGE
					: toggle == weakButton ? RelationEdgeModel.edgeType.WEAK_EDGE
							: RelationEdgeModel.edgeType.ATTRIBUT_EDGE;
			// The sample edge has no endpoints yet and starts with functionality ONE; only its
			// edge type depends on the toggle.
			toEdgeMode(new RelationEdge(new RelationEdgeModel(null, null, RelationEdgeModel.functionality.ONE, type)),
					onceBox.isSelected());
		}
	}

	/**
	 * Puts the controls back into their node-mode state without calling toNodeMode itself. Every
	 * toggle is cleared and the checkbox is enabled again.
	 */
	public void setNodeModeUI() {
		relationButton.setSelected(false);
		weakButton.setSelected(false);
		attributeButton.setSelected(false);
		deleteButton.setSelected(false);
		onceBox.setEnabled(true);
	}
}
