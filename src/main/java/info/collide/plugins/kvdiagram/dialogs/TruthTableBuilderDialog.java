package info.collide.plugins.kvdiagram.dialogs;

import info.collide.plugins.kvdiagram.KVDiagramProp;
import info.collide.plugins.kvdiagram.graph.node.truth.KVTruthtableNode;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog to build the truth table of a truth table node by hand. Each row holds one variable
 * assignment in binary order (A is the highest bit) and its output 0, 1 or - (don't care).
 */
public class TruthTableBuilderDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final KVTruthtableNode node;

	private final JComboBox<Integer> variables = new JComboBox<Integer>(new Integer[] { 2, 3, 4, 5 });

	private DefaultTableModel tableModel;

	private JTable table;

	/**
	 * Creates and shows the dialog for the given node.
	 * 
	 * @param node
	 *            - The truth table node that gets the built table
	 */
	public TruthTableBuilderDialog(KVTruthtableNode node) {
		this.node = node;
		setTitle(KVDiagramProp.getProp("popup.build_manual"));
		setLayout(new BorderLayout());

		JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
		north.add(new JLabel(KVDiagramProp.getProp("popup.amount_variables")));
		int count = node.getModel().getInputCount();
		// Counts outside 2 to 5 are not in the combo box, so 3 is chosen instead.
		variables.setSelectedItem(count >= 2 && count <= 5 ? count : 3);
		// The selection is set before the listener is added, so no buildTable runs before the
		// table exists.
		variables.addActionListener(this);
		variables.setActionCommand("variables");
		north.add(variables);
		add(north, BorderLayout.NORTH);

		table = new JTable();
		add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.setActionCommand("ok");
		ok.addActionListener(this);
		south.add(ok);
		add(south, BorderLayout.SOUTH);

		buildTable();
		setSize(260, 420);
		setLocationRelativeTo(node.getUI());
		setVisible(true);
	}

	/**
	 * Fills the table with all assignments for the chosen number of variables. Outputs are taken
	 * from the node where it has a table of the same size, else they start as 0.
	 */
	private void buildTable() {
		int count = getVariableCount();
		String[] header = new String[count + 1];
		for (int i = 0; i < count; i++) {
			header[i] = String.valueOf((char) ('A' + i));
		}
		header[count] = "Y";
		tableModel = new DefaultTableModel(header, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the output column Y is editable, because the inputs follow from the row
				// number.
				return column == getColumnCount() - 1;
			}
		};
		// Old outputs are kept only when the count matches the node's. After a change of count
		// every row starts at 0.
		boolean keep = node.getModel().getInputCount() == count;
		// 1 << count rows: 4 for two variables, up to 32 for five.
		for (int i = 0; i < (1 << count); i++) {
			Object[] row = new Object[count + 1];
			for (int v = 0; v < count; v++) {
				// Example: count 3, row 5 gives A=1, B=0, C=1.
				row[v] = String.valueOf((i >> (count - 1 - v)) & 1);
			}
			row[count] = "0";
			if (keep) {
				// A cell belongs to the row whose number equals its decimal index.
				for (KVTableCell cell : node.getModel().getValues()) {
					if (cell.getDecimal() == i) {
						row[count] = String.valueOf(cell.getData());
					}
				}
			}
			tableModel.addRow(row);
		}
		table.setModel(tableModel);
		table.getColumnModel().getColumn(count)
				.setCellEditor(new DefaultCellEditor(new JComboBox<String>(new String[] { "0", "1", "-" })));
	}

	private int getVariableCount() {
		return (Integer) variables.getSelectedItem();
	}

	/**
	 * Hands the built table to the node, which passes the formulas on to its neighbors.
	 */
	public void apply() {
		if (table.isEditing()) {
			// Commits an open combo box edit, so its value is read below.
			table.getCellEditor().stopCellEditing();
		}
		int count = getVariableCount();
		ArrayList<KVTableCell> values = new ArrayList<KVTableCell>();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			KVTableCellPosition position = new KVTableCellPosition();
			position.setPosition(node.getPositionTupel(count, i));
			KVTableCell cell = new KVTableCell(position, i);
			String value = String.valueOf(tableModel.getValueAt(i, count));
			// An empty value becomes don't care.
			cell.setData(value.length() > 0 ? value.charAt(0) : '-');
			values.add(cell);
		}
		node.updateNode(values, count);
	}

	public void actionPerformed(ActionEvent e) {
		if ("variables".equals(e.getActionCommand())) {
			buildTable();
		} else if ("ok".equals(e.getActionCommand())) {
			apply();
			dispose();
		}
	}
}
