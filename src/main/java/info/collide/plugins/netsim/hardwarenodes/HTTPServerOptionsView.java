/*
 * A window for editing an HTTP server node. One tab holds name, IP, mask and gateway, with the MAC
 * shown read-only. A second tab lists web resources as rows of web path and local file path.
 * Fields are filled from the model when the window is built and again by refresh(). Add, Change
 * and Remove edit only the table model, and nothing reaches the model until OK. OK copies all
 * fields and rows into the model, updates the node view and disposes the window. The window is
 * also a locale listener and relabels its components when the language changes.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.netsim.IPFormatter;
import info.collide.plugins.netsim.MyTableModel;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.simulation.IP;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class HTTPServerOptionsView extends JFrame implements ActionListener, LocaleListener {

	private static final long serialVersionUID = 100L;
	
	private HTTPServerNodeModel model;
	private HTTPServerNodeView view;
	
	/**
	 * One chooser is reused for every add and change dialog, so it reopens in the directory last
	 * browsed.
	 */
	private final JFileChooser fc = new JFileChooser();
	
	private JTabbedPane tabs;
	private JPanel mainPanel;
	private JPanel filePanel;
	private JPanel okPanel;
	
	private JLabel nameLabel;
	private JLabel ipLabel;
	private JLabel maskLabel;
	private JLabel gatewayLabel;
	private JLabel macLabel;
	
	private JTextField nameField;
	private JTextField macField;
	private JFormattedTextField ipField;
	private JFormattedTextField maskField;
	private JFormattedTextField gatewayField;
	
	private JButton okButton;
	private JButton cancelButton;
	private JButton addButton;
	private JButton removeButton;
	private JButton changeButton;
	
	private MyTableModel fileTableModel;
	private JTable fileTable;
	
	/**
	 * Preferred sizes: 180x30 for the table buttons, 200x30 for labels, fields and OK/Cancel, and
	 * 540x150 for the table viewport.
	 */
	private final Dimension DIM18030 = new Dimension(180, 30);
	private final Dimension DIM20030 = new Dimension(200, 30);
	private final Dimension DIM540150 = new Dimension(540, 150);
	
	public HTTPServerOptionsView(HTTPServerNodeModel model, HTTPServerNodeView view) {
		// The title takes the model name at construction; changeLanguage rebuilds it with the name
		// current at that time.
		super(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
		
		this.model = model;
		this.view = view;
		
		initComponents();
		LocaleManager lm = LocaleManager.getLocaleManager();
		// Registration makes localeChanged run on each language switch while this window exists.
		lm.addLocaleListener(this);
		
		setLocation(50, 100);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setVisible(true);
		// pack sizes the frame to the preferred sizes of its components.
		pack();
		
	}
	
	private void initComponents() {
		
		okPanel = new JPanel(); 
		mainPanel = new JPanel();
		filePanel = new JPanel();
		tabs = new JTabbedPane();
		// Tab order matters: changeLanguage retitles the tabs by index 0 and 1.
		tabs.addTab(NetSimProp.getProp("nodes.options.basesettings"), mainPanel);
		tabs.addTab(NetSimProp.getProp("nodes.options.webpages"), filePanel);
		
		nameLabel = new JLabel(NetSimProp.getProp("nodes.options.name"));
		ipLabel = new JLabel(NetSimProp.getProp("nodes.options.ip"));
		maskLabel = new JLabel(NetSimProp.getProp("nodes.options.mask"));
		gatewayLabel = new JLabel(NetSimProp.getProp("nodes.options.gateway"));
		macLabel = new JLabel(NetSimProp.getProp("nodes.options.mac"));
		
		nameField = new JTextField(model.getName());
		// Each address field parses and shows its value through an IPFormatter; the IP and mask
		// both come from the model's single IP object.
		ipField = new JFormattedTextField(new IPFormatter());
		ipField.setValue(model.getIP().getIPv4());
		
		maskField = new JFormattedTextField(new IPFormatter());
		maskField.setValue(model.getIP().getMaskv4());
		
		gatewayField = new JFormattedTextField(new IPFormatter());
		gatewayField.setValue(model.getGateway().getIPv4());
		
		macField = new JTextField(model.getMAC().toString());
		
		okButton = new JButton(NetSimProp.getProp("nodes.options.ok"));
		cancelButton = new JButton(NetSimProp.getProp("nodes.options.cancel"));
		
		nameLabel.setPreferredSize(DIM20030);
		ipLabel.setPreferredSize(DIM20030);
		maskLabel.setPreferredSize(DIM20030);
		gatewayLabel.setPreferredSize(DIM20030);
		macLabel.setPreferredSize(DIM20030);
		
		nameField.setPreferredSize(DIM20030);
		ipField.setPreferredSize(DIM20030);
		maskField.setPreferredSize(DIM20030);
		gatewayField.setPreferredSize(DIM20030);
		macField.setPreferredSize(DIM20030);
		
		// The MAC is display-only; the OK handler never reads macField.
		macField.setEditable(false);
		
		okButton.setPreferredSize(DIM20030);
		cancelButton.setPreferredSize(DIM20030);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		// Two columns: column 0 is the web resource path and column 1 is the local file path.
		// getFileTableContent reads exactly these two.
		fileTableModel = new MyTableModel();
		fileTableModel.addColumn(NetSimProp.getProp("nodes.options.resource"));
		fileTableModel.addColumn(NetSimProp.getProp("nodes.options.path"));
		
		fileTable = new JTable(fileTableModel);
		fileTable.setPreferredScrollableViewportSize(DIM540150);
		fileTable.setFillsViewportHeight(true);
		// Single selection lets Change and Remove work on exactly one row from getSelectedRow.
		fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		centerRenderer.setVerticalAlignment(SwingConstants.CENTER);
		// The centered renderer is registered for Object, so it applies to every cell of this
		// table.
		fileTable.setDefaultRenderer(Object.class, centerRenderer);
		setFileTableContent(model.getFileTable());

		JScrollPane scrollPane = new JScrollPane(fileTable);
		
		addButton = new JButton(NetSimProp.getProp("nodes.options.add"));
		changeButton = new JButton(NetSimProp.getProp("nodes.options.change"));
		removeButton = new JButton(NetSimProp.getProp("nodes.options.remove"));
		
		addButton.setPreferredSize(DIM18030);
		changeButton.setPreferredSize(DIM18030);
		removeButton.setPreferredSize(DIM18030);
		
		addButton.addActionListener(this);
		changeButton.addActionListener(this);
		removeButton.addActionListener(this);
		
		okPanel.add(okButton);
		okPanel.add(cancelButton);
		
		mainPanel.setLayout(new GridBagLayout());
		filePanel.setLayout(new GridBagLayout());
		
		// One constraints object is reused for every add; GridBagLayout copies the constraints
		// when a component is added, so later changes do not move earlier components.
		GridBagConstraints c = new GridBagConstraints();
		
		// The base settings form is a two-column grid: labels in column 0 and fields in column 1,
		// one setting per row from 0 to 4.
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
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(ipLabel, c);
		
		c.gridx = 1;
		c.gridy = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(ipField, c);
		
		c.gridx = 0;
		c.gridy = 2;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(maskLabel, c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(maskField, c);
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(gatewayLabel, c);
		
		c.gridx = 1;
		c.gridy = 3;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(gatewayField, c);
		
		c.gridx = 0;
		c.gridy = 4;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(macLabel, c);
		
		c.gridx = 1;
		c.gridy = 4;
		c.gridheight = 1;
		c.gridwidth = 1;
		mainPanel.add(macField, c);
		
		filePanel.setOpaque(true);
		
		// The table spans three columns and ten rows, so the three buttons below it each get one
		// column.
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 10;
		c.gridwidth = 3;
		filePanel.add(scrollPane, c);
		
		c.gridx = 0;
		c.gridy = 11;
		// Equal weightx on all three buttons shares any extra width evenly among them.
		c.weightx = 0.5;
		c.gridheight = 1;
		c.gridwidth = 1;
		filePanel.add(addButton, c);
		
		c.gridx = 1;
		c.gridy = 11;
		c.weightx = 0.5;
		c.gridheight = 1;
		c.gridwidth = 1;
		filePanel.add(changeButton, c);
		
		c.gridx = 2;
		c.gridy = 11;
		c.weightx = 0.5;
		c.gridheight = 1;
		c.gridwidth = 1;
		filePanel.add(removeButton, c);
		
		// Tabs go at the top and OK/Cancel at the bottom of the frame.
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.NORTH);
		add(okPanel, BorderLayout.SOUTH);
		
		
	}
	
	/**
	 * Reloads every field and the resource table from the model, discarding unsaved edits in the
	 * window.
	 */
	public void refresh(){

		nameField.setText(model.getName());
		ipField.setValue(model.getIP().getIPv4());
		maskField.setValue(model.getIP().getMaskv4());
		gatewayField.setValue(model.getGateway().getIPv4());
		macField.setText(model.getMAC().toString());
		setFileTableContent(model.getFileTable());
		
	}
	
	/**
	 * Copies the visible rows into a rows-by-2 array; for example, two rows give String[2][2].
	 * Cells are cast to String because rows are only ever added as String arrays. No rows gives an
	 * empty array.
	 */
	private String[][] getFileTableContent() {
		String[][] matrix = new String[fileTable.getRowCount()][2];
		
		for(int r = 0; r < fileTable.getRowCount(); r++) {
			for(int c = 0; c < 2 ; c++) {
				matrix[r][c] = (String)fileTable.getValueAt(r, c);
			}
		}
		
		return matrix;
	}
	
	/**
	 * Clears all rows first, so calling this again, as refresh does, replaces rows instead of
	 * appending duplicates. The matrix must be non-null; each inner array becomes one row.
	 */
	private void setFileTableContent(String[][] matrix) {
		fileTableModel.setRowCount(0);
		
		for(int r = 0; r < matrix.length; r++) {
			fileTableModel.addRow(matrix[r]);
		}
	}
	
	/**
	 * Asks for a web path and then a file. It returns {webPath, absoluteFilePath}, or null if
	 * either dialog is cancelled. A row of -1 means a new row with an empty default path. Any
	 * other row pre-fills the dialog with that row's current web path. An empty web path is
	 * accepted; only cancelling the dialog yields null.
	 */
	private String[] getNewRowData(int row, String title) {
		String[] newRowData = new String[2];
		String oldWebPath = "";
		if(row != -1) {
			oldWebPath = (String)fileTableModel.getValueAt(row, 0);
		}
		String webpath = (String)JOptionPane.showInputDialog(
				HTTPServerOptionsView.this,
				NetSimProp.getProp("dialog.newrow.text"),
				title,
				JOptionPane.QUESTION_MESSAGE,
				null,
				null,
				oldWebPath);

		  // Cancelling the text dialog returns before the file chooser opens.
		  if(webpath == null) return null;
		  
		  int returnVal = fc.showOpenDialog(HTTPServerOptionsView.this);
		  // Any result other than approval, such as cancel or an error, gives null and leaves the
		  // table untouched.
		  if (returnVal == JFileChooser.APPROVE_OPTION) {
         File file = fc.getSelectedFile();
         
         newRowData[0] = webpath;
         newRowData[1] = file.getAbsolutePath();
         
         return newRowData;
         
        } else {
        	return null;
        }
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// OK writes name, IP plus mask, gateway and resource table into the model in that order.
		// It then refreshes the node view so the new name shows, and closes the window. Fields are
		// read through getText, so the displayed text is used even if not committed.
		if(e.getSource() == okButton) {
			model.setName(nameField.getText());
			model.setIP(new IP(ipField.getText(), maskField.getText()));
			model.setGateway(new IP(gatewayField.getText()));
			model.setFileTable(getFileTableContent());
			view.update();
			dispose();
		} else if(e.getSource() == cancelButton) {
			dispose();
		} else if(e.getSource() == addButton) {
			// -1 tells getNewRowData this is a new row with no old path to show.
			String[] newData = getNewRowData(-1, NetSimProp.getProp("dialog.newrow.title"));
			if(newData != null) {
				fileTableModel.addRow(newData);
			}
		} else if(e.getSource() == changeButton) {
			int row = fileTable.getSelectedRow();
			// With no row selected, only an error dialog is shown.
			if(row == -1) JOptionPane.showMessageDialog(HTTPServerOptionsView.this,
				    NetSimProp.getProp("dialog.err.selection.text"),
				    NetSimProp.getProp("dialog.err.selection.title"),
				    JOptionPane.ERROR_MESSAGE);
			else {
				String[] newData = getNewRowData(row, NetSimProp.getProp("dialog.changerow.title"));
				if(newData != null) {
					// Overwrites both cells of the selected row in place, keeping its position.
					fileTableModel.setValueAt(newData[0], row, 0);
					fileTableModel.setValueAt(newData[1], row, 1);
				}
			}
		} else if(e.getSource() == removeButton) {
			int row = fileTable.getSelectedRow();
			// Removes the selected row from the table model only; the model keeps it until OK.
			if(row == -1) JOptionPane.showMessageDialog(HTTPServerOptionsView.this,
				    NetSimProp.getProp("dialog.err.selection.text"),
				    NetSimProp.getProp("dialog.err.selection.title"),
				    JOptionPane.ERROR_MESSAGE);
			else fileTableModel.removeRow(fileTable.getSelectedRow());
		}
	}

	@Override
	public void localeChanged(LocaleEvent event) {
		// The bundle is reloaded first so every getProp call below returns text in the new
		// language.
		NetSimProp.reloadBundle();
		changeLanguage();
	}
	
	/**
	 * Resets the text of every label, button, tab and column header to the current language. The
	 * window title is rebuilt with the model's current name.
	 */
	private void changeLanguage() {
		nameLabel.setText(NetSimProp.getProp("nodes.options.name"));
		ipLabel.setText(NetSimProp.getProp("nodes.options.ip"));
		maskLabel.setText(NetSimProp.getProp("nodes.options.mask"));
		gatewayLabel.setText(NetSimProp.getProp("nodes.options.gateway"));
		macLabel.setText(NetSimProp.getProp("nodes.options.mac"));
		okButton.setText(NetSimProp.getProp("nodes.options.ok"));
		cancelButton.setText(NetSimProp.getProp("nodes.options.cancel"));
		addButton.setText(NetSimProp.getProp("nodes.options.add"));
		changeButton.setText(NetSimProp.getProp("nodes.options.change"));
		removeButton.setText(NetSimProp.getProp("nodes.options.remove"));
		// Indices 0 and 1 match the order of addTab in initComponents.
		tabs.setTitleAt(0, NetSimProp.getProp("nodes.options.basesettings"));
		tabs.setTitleAt(1, NetSimProp.getProp("nodes.options.webpages"));
		setTitle(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
		
		fileTable.getColumnModel().getColumn(0).setHeaderValue(NetSimProp.getProp("nodes.options.resource"));
		fileTable.getColumnModel().getColumn(1).setHeaderValue(NetSimProp.getProp("nodes.options.path"));
		
	}
	
}
