/*
 * Opens the plug-in's dialogs on nodes of a freshly wired graph, changes their Swing controls from
 * code and checks the models the dialogs write to. Controls are looked up by type through find
 * from PluginTestSupport. Buttons are also matched by their label from the plug-in's properties.
 * Dialogs that are shown are disposed at the end of each test.
 */
package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.logiccircuit.dialog.ChangeClockSpeedDialog;
import info.collide.plugins.logiccircuit.dialog.GateSettingsFrame;
import info.collide.plugins.logiccircuit.dialog.GenerateDNFDialog;
import info.collide.plugins.logiccircuit.dialog.MappingPanel;
import info.collide.plugins.logiccircuit.flipflop.DFlipFlop;
import info.collide.plugins.logiccircuit.simulation.ClockSpeed;

import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * The logic circuit plug-in: the gate settings, clock speed and Generate DNF dialogs,
 * as their pop-up actions open them.
 */
public class DialogsTest extends PluginTestSupport {

	private JGraph graph = new JGraph();
	private int x = 0;

	private <N extends Node> N add(N node) {
		graph.addNode(node, new Point(x += 120, 0));
		return node;
	}

	private void cable(AbstractGate from, AbstractGate to) throws Exception {
		graph.addEdge(new CableEdge(from, to));
	}

	@Test
	public void gateSettingsChangeTheInputCountAndTheSlotMapping() throws Exception {
		Switch a = add(new Switch());
		AndGate and = add(new AndGate());
		a.getModel().setName("Switch1");
		and.getModel().setName("AndGate1");
		cable(a, and);
		// The AND gate's configuration maps each input slot name to the UID of the node wired
		// there; the first cable takes slot "A".
		assertEquals(a.getUID(), and.getModel().getConfigurationByUniqueID().get("A"));

		GateSettingsFrame frame = new GateSettingsFrame(and, true);
		frame.getInputComboBox().setSelectedItem("3");
		// Selecting the item alone already changes the model's input count, before anything is
		// saved.
		assertEquals(3, and.getModel().getInputCount());
		// put the switch on input B instead of A
		for (MappingPanel panel : frame.getMappingPanelsInput()) {
			JComboBox box = panel.getCombobox();
			// Only the panel for slot B gets index 1, and every other panel, A included, gets
			// index 0. After saving, A maps to nothing and B to the switch, as the checks below
			// require.
			box.setSelectedIndex(panel.getMappedSlot().equals("B") ? 1 : 0);
		}
		for (AbstractButton b : find(frame.getContentPane(), AbstractButton.class)) {
			// The button is found by the localized save label, so the match follows the properties
			// text and not a fixed string.
			if (b.getText().equals(LogicCircuitProp.getProp("label.save"))) {
				b.doClick();
			}
		}
		assertEquals(null, and.getModel().getConfigurationByUniqueID().get("A"));
		assertEquals(a.getUID(), and.getModel().getConfigurationByUniqueID().get("B"));
	}

	@Test
	public void clockSpeedDialogChangesThePeriodOfAClock() throws Exception {
		Clock clock = add(new Clock());
		ChangeClockSpeedDialog dialog = new ChangeClockSpeedDialog(clock);
		JComboBox box = find(dialog.getContentPane(), JComboBox.class).get(0);
		box.setSelectedItem(ClockSpeed.FOURHZ_CLOCK_SPEED);
		// Four beats per second give a period of 1000 / 4 = 250 milliseconds.
		assertEquals(250, clock.getModel().getClockSpeedInMilliSeconds());
		// The clock is left inactive once the test is done.
		clock.getModel().setActive(false);
		dialog.dispose();
	}

	@Test
	public void generateDNFGivesTruthTableDNFAndKNFOfALamp() throws Exception {
		Switch a = add(new Switch()), b = add(new Switch());
		OrGate or = add(new OrGate());
		Lamp lamp = add(new Lamp());
		cable(a, or);
		cable(b, or);
		cable(or, lamp);
		a.getModel().setName("A");
		b.getModel().setName("B");
		lamp.getModel().setName("Y");
		GenerateDNFDialog dialog = new GenerateDNFDialog(lamp);
		// The columns are the named inputs in order, followed by the lamp.
		assertEquals("[A, B, Y]", dialog.tableColumns.toString());
		// The rows count up in binary with A as the high bit, and Y is their OR; for example, [1,
		// 0, 1] is A on, B off, Y on.
		assertEquals("[[0, 0, 0], [0, 1, 1], [1, 0, 1], [1, 1, 1]]", dialog.tableData.toString());
		String texts = "";
		for (JLabel l : find(dialog.getContentPane(), JLabel.class)) {
			texts += l.getText() + "\n";
		}
		// The DNF has one term for each row where Y is 1 (01, 10 and 11). The KNF has one clause
		// for each row where Y is 0, and only 00 is such a row, giving (A ∨ B). The labels carry
		// these formulas as HTML entities.
		assertTrue(texts, texts.contains("DNF: (&not;A &and; B) &or; (A &and; &not;B) &or; (A &and; B)"));
		assertTrue(texts, texts.contains("KNF: (A &or; B)"));
		dialog.dispose();
	}

	@Test
	public void generateDNFRefusesACircuitWithAFlipFlop() throws Exception {
		Switch a = add(new Switch());
		DFlipFlop flipflop = add(new DFlipFlop());
		Lamp lamp = add(new Lamp());
		cable(a, flipflop);
		cable(flipflop, lamp);
		GenerateDNFDialog dialog = new GenerateDNFDialog(lamp);
		// With a flip-flop in the path, no truth table rows are built, and the failure text is
		// shown instead.
		assertEquals(0, dialog.tableData.size());
		String texts = "";
		for (JLabel l : find(dialog.getContentPane(), JLabel.class)) {
			texts += l.getText();
		}
		assertTrue(texts, texts.contains(LogicCircuitProp.getProp("generation.fail.text2")));
		dialog.dispose();
	}
}
