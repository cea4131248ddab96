package info.collide.plugins.logiccircuit.dialog;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.Clock;
import info.collide.plugins.logiccircuit.Lamp;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.Switch;
import info.collide.plugins.logiccircuit.SwitchAndClock;
import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;
import info.collide.plugins.logiccircuit.abstractmodel.SingleGateModel;
import info.collide.plugins.logiccircuit.simulation.Simulator;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class GenerateDNFDialog extends JDialog {

	/**
	 * The names (headers) of the TruthTable as ArrayList.
	 */
	public ArrayList<String> tableColumns = new ArrayList<String>();

	/**
	 * The values of the TruthTable as ArrayList.
	 */
	public ArrayList<ArrayList<String>> tableData = new ArrayList<ArrayList<String>>();

	public GenerateDNFDialog(Lamp lamp) {
		setModal(true);
		setTitle(LogicCircuitProp.getProp("generate.dnf.title"));
		setLocationRelativeTo(lamp.getUI());
		setResizable(false);
		this.setSize(610, 428);
		this.setLayout(null);

		JLabel dnf = new JLabel(" ENTER DNF HERE MY LITTLE COMPUTER");
		JLabel knf = new JLabel(" ENTER KNF HERE MY LITTLE COMPUTER");

		JScrollPane dnfScrollPane = new JScrollPane(dnf);
		JScrollPane knfScrollPane = new JScrollPane(knf);
		dnfScrollPane.setBounds(0, 0, 600, 40);
		knfScrollPane.setBounds(0, 40, 600, 40);
		this.add(dnfScrollPane);
		this.add(knfScrollPane);

		// Circuits containing a flip-flop get only the failure texts and no truth table.
		if (!this.GraphCalculateable(lamp)) {
			dnf.setText(LogicCircuitProp.getProp("generation.fail.text1"));
			knf.setText(LogicCircuitProp.getProp("generation.fail.text2"));
		} else {
			calculateTruthTable(lamp);
			dnf.setText(calculateDNFTerm());
			knf.setText(calculateKNFTerm());

			String[] columnNames = new String[tableColumns.size()];
			String[][] rowData = new String[tableData.size()][tableColumns.size()];
			for (int i = 0; i < tableColumns.size(); i++) {
				columnNames[i] = tableColumns.get(i);
			}
			for (int i = 0; i < tableData.size(); i++) {
				for (int j = 0; j < tableColumns.size(); j++) {
					rowData[i][j] = tableData.get(i).get(j);
				}
			}
			JTable table = new JTable(rowData, columnNames);
			table.setDragEnabled(false);
			JScrollPane sp = new JScrollPane(table);
			sp.setBounds(0, 80, 600, 320);
			this.add(sp);
		}
	}

	/**
	 * A graph is calculatable, if no FlipFlop Gates are involved.
	 *
	 * @param lamp
	 *            The Lamp.
	 * @return Info if something went wrong (false).
	 */
	private boolean GraphCalculateable(Lamp lamp) {
		JGraph graph = (JGraph) lamp.getNodeContainer();
		// One flip-flop anywhere in the lamp's graph makes the whole graph non-calculable.
		for (Node node : graph.getNodeVector()) {
			if (node.getModel() instanceof FlipFlopGateModel) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Find all switches and saves the information for a proper calculation.
	 *
	 * @param lamp
	 *            The Lamp.
	 */
	private void calculateTruthTable(Lamp lamp) {
		JGraph graph = (JGraph) lamp.getNodeContainer();
		// Saves all the inputs.
		ArrayList<Boolean> inputvalues = new ArrayList<Boolean>();
		ArrayList<AbstractGate> inputList = new ArrayList<AbstractGate>();

		// SwitchAndClock is tested first, so a node matching several of these types is recorded
		// only once.
		for (Node node : graph.getNodeVector()) {
			if (node instanceof SwitchAndClock) {
				inputvalues.add(((SwitchAndClock) node).getModel()
						.isOnVoltage());
				inputList.add((AbstractGate) node);
			} else if (node instanceof Switch) {
				inputvalues.add(((Switch) node).getModel().isOnVoltage());
				inputList.add((AbstractGate) node);
			} else if (node instanceof Clock) {
				inputvalues.add(((Clock) node).getModel().isOnVoltage());
				inputList.add((AbstractGate) node);
			}
		}
		// Sets all the input switches to off/0.
		for (AbstractGate gate : inputList) {
			((SingleGateModel) gate.getModel()).setOnVoltage(false);
			tableColumns.add(gate.getModel().getName());
		}
		// Counted before the lamp column is added, so this is the number of inputs only.
		int inputCounter = tableColumns.size();
		tableColumns.add(lamp.getModel().getName()); // Ausgang
		// für jede Eingangskombination das Signal am Ausgang bestimmen

		int possibilities = (int) Math.pow(2.0, inputCounter);
		for (int i = 0; i < possibilities; i++) {
			// binäre Zahl darstellen, z.B. 110
			String bin = Integer.toString(i, 2);
			// führende Nullen hinzufügen, z.B. 00110
			bin = fillBinNumberwithZeros(bin, inputCounter);
			ArrayList<String> resultRow = new ArrayList<>();

			for (int j = 0; j < inputCounter; j++) {
				// einzelne Ziffern lesen
				String dualNumber = String.valueOf(bin.charAt(j));
				resultRow.add(dualNumber);
				// Eingänge mit den Werten aus den Ziffern belegen
				AbstractGate toManipulate = inputList.get(j);
				((SingleGateModel) toManipulate.getModel())
				.setOnVoltage(dualNumber.equals("1"));
				// The simulation runs after each single input is set, so the lamp value read below
				// reflects every input of this row.
				Simulator.StartSimulation(toManipulate);
			}
			// The lamp output is added at index inputCounter, so it is always the last column,
			// matching the header appended after the input names.
			resultRow.add(inputCounter, (lamp.getModel().isOnVoltage() ? "1"
					: "0"));
			tableData.add(resultRow);
		}
		// Restores the previous values of the inputs.
		for (int i = 0; i < inputList.size(); i++) {
			AbstractGate gate = inputList.get(i);
			((SingleGateModel) gate.getModel())
			.setOnVoltage(inputvalues.get(i));
			Simulator.StartSimulation(gate);
		}
	}

	/**
	 * Padding a number with zeros.
	 *
	 * @param bin
	 *            The binary number.
	 * @param inputCounter
	 *            The amount of columns needed for example: 5.
	 * @return The padded number from the example as: 00110.
	 */
	private String fillBinNumberwithZeros(String bin, int inputCounter) {
		while (bin.length() < inputCounter) {
			bin = '0' + bin;
		}
		return bin;
	}

	/**
	 * Calulates the Disjunktive Normalform.
	 *
	 * @return The DNF as HTML text.
	 */
	private String calculateDNFTerm() {
		String result = "<html> DNF: ";
		int inputCounter = tableColumns.size();

		for (ArrayList<String> row : tableData) {
			// inputCounter here is the full column count, so inputCounter - 1 indexes the lamp
			// column; a term is emitted for each row where the lamp is on.
			if (row.get(inputCounter - 1).equals("1")) {
				// The prefix "<html> DNF: " is 12 characters, so a longer result means a term is
				// already present and needs a separator first.
				if (result.length() > 12) {
					result += " &or; ";
				}
				result += "(";
				for (int p = 0; p < tableColumns.size() - 1; p++) {
					if (row.get(p).equals("0")) {
						result += "&not;";

					}
					result += tableColumns.get(p);
					// The last input column is size() - 2 because the lamp column is last; no
					// separator follows it.
					if (p != tableColumns.size() - 2) {
						result += " &and; ";
					}

				}
				result += ")";
			}
		}
		result += "</html>";
		return result;
	}

	/**
	 * Calculates the Konjunktive Normalform.
	 *
	 * @return The KNF as HTML text.
	 */
	private String calculateKNFTerm() {
		String result = "<html> KNF: ";
		int inputCounter = tableColumns.size();

		for (ArrayList<String> row : tableData) {
			// A clause is emitted for each row where the lamp is off, with each input negated when
			// it is 1 in that row.
			if (row.get(inputCounter - 1).equals("0")) {
				// Same 12-character prefix check as in the DNF: a separator is only written
				// between clauses.
				if (result.length() > 12) {
					result += " &and; ";
				}
				result += "(";
				for (int p = 0; p < tableColumns.size() - 1; p++) {
					if (row.get(p).equals("1")) {
						result += "&not;";

					}
					result += tableColumns.get(p);
					if (p != tableColumns.size() - 2) {
						result += " &or; ";
					}

				}
				result += ")";
			}
		}
		result += "</html>";
		return result;
	}
}
