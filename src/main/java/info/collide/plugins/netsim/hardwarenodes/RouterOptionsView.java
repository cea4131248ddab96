/*
 * Shows the options window for one router node, with three tabs: the name and the forwarding
 * strategy, an editable routing table, and an adapter table in which only the IP address and mask
 * can be changed. Edits are held in the two table models of this window and are written to
 * RouterNodeModel only when OK is pressed. Cancel or closing the frame disposes the window without
 * writing anything. refresh reloads every field from the model. The window also listens for locale
 * changes and relabels its components.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.netsim.IPFormatter;
import info.collide.plugins.netsim.MyTableModel;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.simulation.Dijkstra;
import info.collide.plugins.netsim.simulation.Flooding;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Implementiert das Optionsfenster, das beim Klicken auf 'öffnen' in einem existierenden Router-Knoten erscheint.
 * 
 */
public class RouterOptionsView extends JFrame implements ActionListener, LocaleListener {

	/** Version ID */
	private static final long serialVersionUID = 100L;

	/**
	 * The model supplies the name, routing table and adapters shown here, and it receives every
	 * write when OK is pressed. After that write, view is told to update.
	 */
	private RouterNodeModel model;
	private RouterNodeView view;

	private JLabel nameLabel;
	private JTextField nameField;
	private JTabbedPane tabs;
	/**
	 * The first three panels are the contents of the tabs. okPanel holds OK and Cancel below the
	 * tabs.
	 */
	private JPanel mainPanel, tablePanel, ipPanel, okPanel;
	/**
	 * The column order is target IP, mask, gateway, interface, costs. getNewRoutingRowData, the
	 * change handler and getRoutingTableContent all index columns 0 to 4 by this order, so adding
	 * or reordering a column means changing all of them.
	 */
	private MyTableModel routingTableModel;
	/**
	 * The columns are id, remote, IP address, mask and MAC. The IP dialog writes only columns 2
	 * and 3. The others keep the values loaded from the model and are passed back unchanged on OK.
	 */
	private MyTableModel networkTableModel;
	private JTable routingTable;
	private JTable networkTable;
	private JButton okButton, cancelButton;
	private JButton routingAddButton, routingRemoveButton, routingChangeButton, ipChangeButton;
	private JLabel groupLabel;
	/**
	 * Grouping makes the two radio buttons mutually exclusive, so OK finds at most one of them
	 * selected.
	 */
	private ButtonGroup routingGroup;
	private JRadioButton floodingButton, dijkstraButton;

	/**
	 * Preferred sizes in pixels, width by height. 180x30 is for the table buttons, 200x30 is for
	 * the name row, group label, OK and Cancel, and 540x150 is the viewport of both tables.
	 */
	private final Dimension DIM18030 = new Dimension(180, 30);
	private final Dimension DIM20030 = new Dimension(200, 30);
	private final Dimension DIM540150 = new Dimension(540, 150);

	/**
	 * Erzeugt eine neue Options-Fenster für einen Router-Knoten.
	 * 
	 * @param model
	 *            Das NodeModel, welches der View repräsentiert.
	 * @param view
	 *            Der Eltern-Node
	 */
	public RouterOptionsView(RouterNodeModel model, RouterNodeView view) {
		// The title is built once from the current locale and the model name. changeLanguage
		// rebuilds it, but a rename saved with OK does not.
		super(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
		this.model = model;
		this.view = view;
		initComponents();
		// Once registered, this window gets localeChanged calls and relabels itself whenever the
		// application locale changes.
		LocaleManager.getLocaleManager().addLocaleListener(this);
		this.setLocation(50, 100);
		// With DISPOSE_ON_CLOSE, closing the frame behaves like Cancel, so no edits reach the
		// model.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}

	/**
	 * Initialisiert die Fensterkomponenten. 
	 */
	private void initComponents() {
		// Panels initialisieren
		okPanel = new JPanel();
		mainPanel = new JPanel();
		tablePanel = new JPanel();
		ipPanel = new JPanel();
		tabs = new JTabbedPane();
		// The order in which tabs are added fixes their indices 0, 1 and 2, which changeLanguage
		// relies on in setTitleAt.
		tabs.addTab(NetSimProp.getProp("nodes.options.basesettings"), mainPanel);
		tabs.addTab(NetSimProp.getProp("nodes.options.routing"), tablePanel);
		tabs.addTab(NetSimProp.getProp("nodes.options.adapters"), ipPanel);
		// Name
		nameLabel = new JLabel(NetSimProp.getProp("nodes.options.name"));
		nameField = new JTextField(model.getName());
		// Weiterleitungsstrategie
		groupLabel = new JLabel(NetSimProp.getProp("nodes.options.routingselect"));
		nameLabel.setPreferredSize(DIM20030);
		nameField.setPreferredSize(DIM20030);
		groupLabel.setPreferredSize(DIM20030);
		// Gruppenbuttons
		floodingButton = new JRadioButton("Flooding");
		dijkstraButton = new JRadioButton("OSPF (Dijkstra)");
		// The strategy is read through static methods on RouterNodeModel, not from this model
		// instance. If neither method reports true, both buttons start unselected.
		if (RouterNodeModel.isStrategyFlooding()) {
			floodingButton.setSelected(true);
			dijkstraButton.setSelected(false);
		} else if (RouterNodeModel.isStrategyDijkstra()) {
			floodingButton.setSelected(false);
			dijkstraButton.setSelected(true);
		}
		routingGroup = new ButtonGroup();
		routingGroup.add(floodingButton);
		routingGroup.add(dijkstraButton);
		// Buttons OK und ABBRECHEN
		okButton = new JButton(NetSimProp.getProp("nodes.options.ok"));
		cancelButton = new JButton(NetSimProp.getProp("nodes.options.cancel"));
		okButton.setPreferredSize(DIM20030);
		cancelButton.setPreferredSize(DIM20030);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Tabelle für Routingeinträge
		routingTableModel = new MyTableModel();
		routingTableModel.addColumn(NetSimProp.getProp("nodes.options.targetip"));
		routingTableModel.addColumn(NetSimProp.getProp("nodes.options.mask"));
		routingTableModel.addColumn(NetSimProp.getProp("nodes.options.overgateway"));
		routingTableModel.addColumn(NetSimProp.getProp("nodes.options.overinterface"));
		routingTableModel.addColumn(NetSimProp.getProp("nodes.options.costs"));
		routingTable = new JTable(routingTableModel);
		routingTable.setPreferredScrollableViewportSize(DIM540150);
		routingTable.setFillsViewportHeight(true);
		// Single selection means getSelectedRow names exactly the one row that the change and
		// remove buttons act on, or -1 if none is selected.
		routingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		centerRenderer.setVerticalAlignment(SwingConstants.CENTER);
		// One renderer instance centers cells horizontally and vertically. It is shared as the
		// Object default by both tables.
		routingTable.setDefaultRenderer(Object.class, centerRenderer);
		// The rows are loaded only after all five columns exist, so each five-element row lines up
		// with the headers. A null matrix leaves the table empty.
		setRoutingTableContent(model.getRoutingTable());
		JScrollPane routingScrollPane = new JScrollPane(routingTable);
		// Buttons für Routingtabelle
		routingAddButton = new JButton(NetSimProp.getProp("nodes.options.add"));
		routingChangeButton = new JButton(NetSimProp.getProp("nodes.options.change"));
		routingRemoveButton = new JButton(NetSimProp.getProp("nodes.options.remove"));
		routingAddButton.setPreferredSize(DIM18030);
		routingChangeButton.setPreferredSize(DIM18030);
		routingRemoveButton.setPreferredSize(DIM18030);
		routingAddButton.addActionListener(this);
		routingChangeButton.addActionListener(this);
		routingRemoveButton.addActionListener(this);
		// IP Adapter tabelle
		networkTableModel = new MyTableModel();
		networkTableModel.addColumn(NetSimProp.getProp("nodes.options.id"));
		networkTableModel.addColumn(NetSimProp.getProp("nodes.options.remote"));
		networkTableModel.addColumn(NetSimProp.getProp("nodes.options.ipaddress"));
		networkTableModel.addColumn(NetSimProp.getProp("nodes.options.mask"));
		networkTableModel.addColumn(NetSimProp.getProp("nodes.options.macaddress"));
		networkTable = new JTable(networkTableModel);
		networkTable.setPreferredScrollableViewportSize(DIM540150);
		networkTable.setFillsViewportHeight(true);
		networkTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		networkTable.setDefaultRenderer(Object.class, centerRenderer);
		setNetworkTableContent(model.getAdapterTable());
		JScrollPane networkScrollPane = new JScrollPane(networkTable);
		// Button für Änderung von IP-Adressen
		ipChangeButton = new JButton(NetSimProp.getProp("nodes.options.change"));
		ipChangeButton.setPreferredSize(DIM18030);
		ipChangeButton.addActionListener(this);

		// Übersicht hinzufügen
		okPanel.add(okButton);
		okPanel.add(cancelButton);
		mainPanel.setLayout(new GridBagLayout());
		tablePanel.setLayout(new GridBagLayout());
		ipPanel.setLayout(new GridBagLayout());

		// A single constraints object is reused for every component. Fields that are not
		// reassigned carry over to the next add. For example, weightx 0.5 set for the routing
		// buttons would stay in effect for the adapter scroll pane if it were not reset to 0.0
		// there.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(nameLabel, c);
		c.gridx = 1;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(nameField, c);
		// Row 1 is left unused. GridBagLayout gives an empty row no height, so the strategy label
		// sits directly under the name row.
		c.gridx = 0;
		c.gridy = 2;
		c.gridheight = 1;
		c.gridwidth = 2;
		mainPanel.add(groupLabel, c);
		c.gridx = 0;
		c.gridy = 3;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(floodingButton, c);
		c.gridx = 1;
		c.gridy = 3;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(dijkstraButton, c);
		tablePanel.setOpaque(true);
		c.gridx = 0;
		c.gridy = 0;
		// The scroll pane spans three columns and ten rows, so the three buttons in row 11 line up
		// under it, one per column.
		c.gridheight = 10;
		c.gridwidth = 3;
		tablePanel.add(routingScrollPane, c);
		c.gridx = 0;
		c.gridy = 11;
		c.weightx = 0.5;
		c.gridheight = 1;
		c.gridwidth = 1;
		tablePanel.add(routingAddButton, c);
		c.gridx = 1;
		c.gridy = 11;
		c.weightx = 0.5;
		c.gridheight = 1;
		c.gridwidth = 1;
		tablePanel.add(routingChangeButton, c);
		c.gridx = 2;
		c.gridy = 11;
		c.weightx = 0.5;
		c.gridheight = 1;
		c.gridwidth = 1;
		tablePanel.add(routingRemoveButton, c);
		ipPanel.setOpaque(true);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.gridheight = 10;
		c.gridwidth = 3;
		ipPanel.add(networkScrollPane, c);
		// The single change button goes in the middle column, under the three-column adapter
		// table.
		c.gridx = 1;
		c.gridy = 11;
		c.weightx = 0.5;
		c.gridheight = 1;
		c.gridwidth = 1;
		ipPanel.add(ipChangeButton, c);

		// The tabs sit at the top and the OK and Cancel panel at the bottom, so the buttons stay
		// visible on every tab.
		this.setLayout(new BorderLayout());
		this.add(tabs, BorderLayout.NORTH);
		this.add(okPanel, BorderLayout.SOUTH);

	}

	/**
	 * Aktualisiert die Ansicht.
	 */
	public void refresh() {
		// Reloading from the model discards any unsaved edits in both tables, because each setter
		// clears its table before filling it.
		nameField.setText(model.getName());
		// If neither strategy query is true, the radio buttons keep whatever selection they had
		// before.
		if (RouterNodeModel.isStrategyFlooding()) {
			floodingButton.setSelected(true);
			dijkstraButton.setSelected(false);
		} else if (RouterNodeModel.isStrategyDijkstra()) {
			floodingButton.setSelected(false);
			dijkstraButton.setSelected(true);
		}
		setNetworkTableContent(model.getAdapterTable());
		setRoutingTableContent(model.getRoutingTable());
	}

	/**
	 * Holt sich die neuen Routertabelleneinträge aus einem Optionsfenster und gibt diese als String-Array zurück. Wenn der Benutzer
	 * 'Abbrechen' wählt, wird 'null' zurückgegeben.
	 * 
	 * @param row
	 *            Zeile, in der ein neuer Eintrag vorgenommen werden soll (-1, wenn neuer Eintrag)
	 * @param title
	 *            Fenstertitel
	 * @return Ein Array der Länge 5 (0=Ziel-IP, 1=Netzmaske, 2=Gateway, 3=Interface, 4=Kosten), null wenn abgebrochen wird
	 */
	private String[] getNewRoutingRowData(int row, String title) {
		// Slots 0 to 4 follow the routing column order and are filled from the dialog fields after
		// the dialog closes.
		String[] newRowData = new String[5];
		JTextField targetIP = new JTextField();
		JTextField netmask = new JTextField();
		JTextField nextGateway = new JTextField();
		JTextField costs = new JTextField();
		// The interface choices are the adapter names in model order. With no adapters the combo
		// box is empty, getSelectedItem returns null, and slot 3 of the result is null.
		String[] interfaces = new String[model.getAdapters().size()];
		for (int i = 0; i < model.getAdapters().size(); i++) {
			interfaces[i] = model.getAdapters().get(i).getName();
		}
		JComboBox inter = new JComboBox(interfaces);
		// A row of -1 opens blank fields for a new entry. Otherwise the fields are prefilled from
		// that table row. If the stored interface name is not in the list, setSelectedItem leaves
		// the combo box on its current item, which is the first adapter.
		if (row != -1) {
			targetIP.setText((String) routingTableModel.getValueAt(row, 0));
			netmask.setText((String) routingTableModel.getValueAt(row, 1));
			nextGateway.setText((String) routingTableModel.getValueAt(row, 2));
			inter.setSelectedItem((String) routingTableModel.getValueAt(row, 3));
			costs.setText((String) routingTableModel.getValueAt(row, 4));
		}
		Object[] message = { NetSimProp.getProp("nodes.options.targetip"), targetIP, NetSimProp.getProp("nodes.options.mask"),
				netmask, NetSimProp.getProp("nodes.options.overgateway"), nextGateway, NetSimProp.getProp("nodes.options.overinterface"),
				inter, NetSimProp.getProp("nodes.options.costs"), costs };
		// createDialog returns a modal dialog, so setVisible(true) blocks until the user presses a
		// button or closes the window.
		JOptionPane pane = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(null, title);
		dialog.setVisible(true);
		// The fields are read whether or not the user confirmed. On cancel, the return statement
		// discards the array.
		newRowData[0] = targetIP.getText();
		newRowData[1] = netmask.getText();
		newRowData[2] = nextGateway.getText();
		newRowData[3] = (String) inter.getSelectedItem();
		newRowData[4] = costs.getText();
		// getValue is null when the dialog is closed from its title bar, and it is CANCEL_OPTION
		// when Cancel is pressed; both return null. On OK the strings are returned as typed, with
		// no validation, and an empty field gives an empty string.
		return (pane.getValue() == null || (Integer) pane.getValue() == JOptionPane.CANCEL_OPTION) ? null : newRowData;
	}

	/**
	 * Erzeugt einen Eingabedialog für neue IP-Adressen und Netzmasken.
	 * 
	 * @param row
	 *            Die zu verändernde Zeile
	 * @param title
	 *            Der Fenstertitel
	 * @return '[0]=IP, [1]=Netmask', NULL, wenn abgebrochen wird.
	 */
	private String[] getNewIPRowData(int row, String title) {
		String[] newRowData = new String[2];
		// Both fields are prefilled from columns 2 and 3 of the given row, which must be a valid
		// index. The only caller passes the selected row after checking it against -1.
		JFormattedTextField ipField = new JFormattedTextField(new IPFormatter());
		JFormattedTextField maskField = new JFormattedTextField(new IPFormatter());
		ipField.setText((String) networkTableModel.getValueAt(row, 2));
		maskField.setText((String) networkTableModel.getValueAt(row, 3));
		Object[] message = { NetSimProp.getProp("nodes.options.targetip"), ipField, NetSimProp.getProp("nodes.options.mask"), maskField };
		JOptionPane pane = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		JDialog dialog = pane.createDialog(null, title);
		dialog.setVisible(true);
		newRowData[0] = ipField.getText();
		newRowData[1] = maskField.getText();
		// The same null and cancel rule applies as in getNewRoutingRowData. Only the IP and mask
		// come back, so the caller leaves id, remote and MAC untouched.
		return (pane.getValue() == null || (Integer) pane.getValue() == JOptionPane.CANCEL_OPTION) ? null : newRowData;
	}

	/**
	 * Überträgt das Routingtabellen-Array eines RouterModels in das JTable von routingTable.
	 * 
	 * @param matrix
	 *            Die Tabelle mit Routingeinträgen in der 'routingtable'-Syntax
	 * @see info.collide.plugins.netsim.hardwarenodes.RouterNodeModel#getRoutingTable()
	 */
	private void setRoutingTableContent(String[][] matrix) {
		// Clearing first lets refresh call this again without appending duplicate rows.
		routingTableModel.setRowCount(0);
		if (matrix != null)
			for (int r = 0; r < matrix.length; r++)
				routingTableModel.addRow(matrix[r]);
	}

	/**
	 * Überträt das AdapterArray eines RouterModels in das JTable von networkTable
	 * 
	 * @param matrix
	 *            Die Tabelle mit Netzwerkadaptern des Modells in der Syntax des Routers
	 */
	private void setNetworkTableContent(String[][] matrix) {
		// The table is cleared for the same reason. Unlike the routing variant, matrix must not be
		// null here, because its length is read directly.
		networkTableModel.setRowCount(0);
		for (int r = 0; r < matrix.length; r++) {
			networkTableModel.addRow(matrix[r]);
		}
	}

	/**
	 * Liest den Inhalt der JTable routingTable aus und überträgt diesen in ein Array mit der Syntax von
	 * {@link info.collide.plugins.netsim.hardwarenodes.RouterNodeModel#getRoutingTable()} .
	 * 
	 * @return Einen String[][] mit 5 Elementen pro Reihe und so vielen Reihen, wie routingTable mitgeliefert hat
	 */
	private String[][] getRoutingTableContent() {
		// Each cell is cast to String, so every cell must hold a String. Rows come from the
		// model's arrays or from the dialogs, which both supply Strings, apart from the null
		// interface case above. The width is fixed at five columns.
		String[][] matrix = new String[routingTable.getRowCount()][5];
		for (int r = 0; r < routingTable.getRowCount(); r++)
			for (int c = 0; c < 5; c++)
				matrix[r][c] = (String) routingTable.getValueAt(r, c);
		return matrix;
	}

	/**
	 * Liest den Inhalt von networkTable aus und gibt diesen im Array-Format zurück.
	 * 
	 * @return Einen String[][] mit 5 Elementen pro Reihe und so vielen Reihen, wie networkTable mitgeliefert hat
	 */
	private String[][] getAdapterTableContent() {
		// All five adapter columns are returned, including the unchanged id, remote and MAC, so
		// updateAdapters receives complete rows.
		String[][] matrix = new String[networkTable.getRowCount()][5];
		for (int r = 0; r < networkTable.getRowCount(); r++)
			for (int c = 0; c < 5; c++)
				matrix[r][c] = (String) networkTable.getValueAt(r, c);
		return matrix;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// OK writes back in this order: name, routing table, adapters, then strategy. Only then is
		// view.update called, so the node view reflects the new model state before the window is
		// disposed.
		if (e.getSource() == okButton) {
			model.setName(nameField.getText());
			model.setRoutingTable(getRoutingTableContent());
			model.updateAdapters(getAdapterTableContent());
			// The strategy is set through a static setter on RouterNodeModel with a new Flooding
			// or Dijkstra object, not on this model instance. If neither button is selected, no
			// strategy call is made.
			if (floodingButton.isSelected()) {
				RouterNodeModel.setStrategy(new Flooding());
			} else if (dijkstraButton.isSelected()) {
				RouterNodeModel.setStrategy(new Dijkstra());
			}
			view.update();
			this.dispose();
		} else if (e.getSource() == cancelButton) {
			this.dispose();
		} else if (e.getSource() == routingAddButton) {
			// A confirmed new entry is appended as the last row. A null from a cancelled dialog
			// adds nothing.
			String[] newData = getNewRoutingRowData(-1, NetSimProp.getProp("dialog.newrow.title"));
			if (newData != null)
				routingTableModel.addRow(newData);
		} else if (e.getSource() == routingChangeButton) {
			// -1 means no row is selected, which shows an error message instead of opening the
			// dialog.
			int row = routingTable.getSelectedRow();
			if (row == -1) {
				JOptionPane.showMessageDialog(this, NetSimProp.getProp("dialog.err.selection.text"),
						NetSimProp.getProp("dialog.err.selection.title"), JOptionPane.ERROR_MESSAGE);
			} else {
				String[] newData = getNewRoutingRowData(row, NetSimProp.getProp("dialog.changerow.title"));
				if (newData != null) {
					// All five cells of the selected row are overwritten in place, so the row
					// keeps its position in the table.
					routingTableModel.setValueAt(newData[0], row, 0);
					routingTableModel.setValueAt(newData[1], row, 1);
					routingTableModel.setValueAt(newData[2], row, 2);
					routingTableModel.setValueAt(newData[3], row, 3);
					routingTableModel.setValueAt(newData[4], row, 4);
				}
			}

		} else if (e.getSource() == routingRemoveButton) {
			int row = routingTable.getSelectedRow();
			if (row == -1) {
				JOptionPane.showMessageDialog(this, NetSimProp.getProp("dialog.err.selection.text"),
						NetSimProp.getProp("dialog.err.selection.title"), JOptionPane.ERROR_MESSAGE);
			} else
				routingTableModel.removeRow(routingTable.getSelectedRow());
		} else if (e.getSource() == ipChangeButton) {
			int row = networkTable.getSelectedRow();
			if (row == -1) {
				JOptionPane.showMessageDialog(this, NetSimProp.getProp("dialog.err.selection.text"),
						NetSimProp.getProp("dialog.err.selection.title"), JOptionPane.ERROR_MESSAGE);
			} else {
				// Only the IP (column 2) and mask (column 3) of the selected adapter row are
				// replaced. The other columns stay as loaded.
				String[] newData = getNewIPRowData(row, NetSimProp.getProp("dialog.changerow.title"));
				if (newData != null) {
					networkTableModel.setValueAt(newData[0], row, 2);
					networkTableModel.setValueAt(newData[1], row, 3);
				}
			}
		}
	}

	@Override
	public void localeChanged(LocaleEvent e) {
		// The bundle is reloaded before relabeling so that getProp returns strings for the new
		// locale.
		NetSimProp.reloadBundle();
		changeLanguage();
	}

	/**
	 * Lädt alle Label in den aktuellen Locale-Einstellungen.
	 */
	private void changeLanguage() {
		// This re-reads every label, button, tab title, the window title and the column headers
		// from NetSimProp, using the same keys that initComponents used.
		nameLabel.setText(NetSimProp.getProp("nodes.options.name"));
		okButton.setText(NetSimProp.getProp("nodes.options.ok"));
		cancelButton.setText(NetSimProp.getProp("nodes.options.cancel"));
		routingAddButton.setText(NetSimProp.getProp("nodes.options.add"));
		routingChangeButton.setText(NetSimProp.getProp("nodes.options.change"));
		routingRemoveButton.setText(NetSimProp.getProp("nodes.options.remove"));
		ipChangeButton.setText(NetSimProp.getProp("nodes.options.change"));
		// These indices match the order in which initComponents added the tabs: base settings,
		// routing, adapters.
		tabs.setTitleAt(0, NetSimProp.getProp("nodes.options.basesettings"));
		tabs.setTitleAt(1, NetSimProp.getProp("nodes.options.routing"));
		tabs.setTitleAt(2, NetSimProp.getProp("nodes.options.adapters"));
		this.setTitle(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
		routingTable.getColumnModel().getColumn(0).setHeaderValue(NetSimProp.getProp("nodes.options.targetip"));
		routingTable.getColumnModel().getColumn(1).setHeaderValue(NetSimProp.getProp("nodes.options.mask"));
		routingTable.getColumnModel().getColumn(2).setHeaderValue(NetSimProp.getProp("nodes.options.overgateway"));
		routingTable.getColumnModel().getColumn(3).setHeaderValue(NetSimProp.getProp("nodes.options.overinterface"));
		networkTable.getColumnModel().getColumn(0).setHeaderValue(NetSimProp.getProp("nodes.options.id"));
		networkTable.getColumnModel().getColumn(1).setHeaderValue(NetSimProp.getProp("nodes.options.remote"));
		networkTable.getColumnModel().getColumn(2).setHeaderValue(NetSimProp.getProp("nodes.options.ipaddress"));
		networkTable.getColumnModel().getColumn(3).setHeaderValue(NetSimProp.getProp("nodes.options.mask"));
		networkTable.getColumnModel().getColumn(4).setHeaderValue(NetSimProp.getProp("nodes.options.macaddress"));
	}
}
