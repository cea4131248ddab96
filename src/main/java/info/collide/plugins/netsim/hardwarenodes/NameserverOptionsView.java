/*
 * Lets the user edit a nameserver node's model in a Swing window with two tabs: base settings
 * (name, IP, mask, gateway and a read-only MAC) and a table that maps domain names to IP
 * addresses. The widgets and the local table model are filled from the node model when the window
 * opens and again by refresh. Edits stay in those widgets until OK writes them all back to the
 * model and updates the node view. Cancel or closing the window drops them. The add, change and
 * remove buttons edit only the local table, using a modal input dialog. The window also listens
 * for locale changes and relabels its components.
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

import javax.swing.JButton;
import javax.swing.JDialog;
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
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The NameserverOptionsView class provides a Swing-GUI for setting different options
 * for a nameserver node, including its table of domain names.
 */
public class NameserverOptionsView extends JFrame implements ActionListener, LocaleListener {

  private static final long serialVersionUID = 100L;
  /**
   * Read when the window opens and in refresh, and written only when OK is pressed.
   */
  private NameserverNodeModel model;
  private NameserverNodeView view;
  private JTabbedPane tabs;
  private JPanel mainPanel;
  private JPanel tablePanel;
  private JPanel okPanel;
  private JLabel nameLabel;
  private JLabel ipLabel;
  private JLabel maskLabel;
  private JLabel gatewayLabel;
  private JLabel macLabel;
  private JTextField nameField, macField;
  private JFormattedTextField ipField, maskField, gatewayField;

  /**
   * Working copy of the model's domain table, one row per entry with the domain name in column 0
   * and the IP text in column 1.
   */
  private MyTableModel nameTableModel;
  private JTable nameTable;

  private JButton okButton, cancelButton, addButton, removeButton, changeButton;

  /**
   * Shared preferred sizes: 180x30 for the table buttons, 200x30 for the labels, fields and
   * OK/Cancel, and 540x150 for the table viewport.
   */
  private final Dimension DIM18030 = new Dimension(180, 30);
  private final Dimension DIM20030 = new Dimension(200, 30);
  private final Dimension DIM540150 = new Dimension(540, 150);

  public NameserverOptionsView(NameserverNodeModel model, NameserverNodeView view) {
    // The title uses the model name as it was at construction; changeLanguage rebuilds it from the
    // model's current name.
    super(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
    this.model = model;
    this.view = view;
    initComponents();
    // Components are built before this registration, so localeChanged always finds every label it
    // sets.
    LocaleManager.getLocaleManager().addLocaleListener(this);
    setLocation(50, 100);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setVisible(true);
    pack();
  } // constructor

  /**
   * The initComponents method is called by the constructor to initialize all displayed components.
   */
  private void initComponents() {

    okPanel = new JPanel();
    mainPanel = new JPanel();
    tablePanel = new JPanel();
    tabs = new JTabbedPane();
    tabs.addTab(NetSimProp.getProp("nodes.options.basesettings"), mainPanel);
    tabs.addTab(NetSimProp.getProp("nodes.options.nametable"), tablePanel);

    nameLabel = new JLabel(NetSimProp.getProp("nodes.options.name"));
    ipLabel = new JLabel(NetSimProp.getProp("nodes.options.ip"));
    maskLabel = new JLabel(NetSimProp.getProp("nodes.options.mask"));
    gatewayLabel = new JLabel(NetSimProp.getProp("nodes.options.gateway"));
    macLabel = new JLabel(NetSimProp.getProp("nodes.options.mac"));
    nameField = new JTextField(model.getName());
    // Each address field gets its own IPFormatter instance, and its value is shown in the dotted
    // IPv4 form returned by the model.
    ipField = new JFormattedTextField(new IPFormatter());
    ipField.setValue(model.getIP().getIPv4());
    maskField = new JFormattedTextField(new IPFormatter());
    maskField.setValue(model.getIP().getMaskv4());
    gatewayField = new JFormattedTextField(new IPFormatter());
    gatewayField.setValue(model.getGateway().getIPv4());
    macField = new JTextField(model.getMAC().toString());
    okButton = new JButton(NetSimProp.getProp("nodes.options.ok"));
    cancelButton = new JButton(NetSimProp.getProp("nodes.options.cancel"));
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    nameLabel.setPreferredSize(DIM20030);
    nameField.setPreferredSize(DIM20030);
    ipLabel.setPreferredSize(DIM20030);
    ipField.setPreferredSize(DIM20030);
    maskLabel.setPreferredSize(DIM20030);
    maskField.setPreferredSize(DIM20030);
    gatewayLabel.setPreferredSize(DIM20030);
    gatewayField.setPreferredSize(DIM20030);
    macLabel.setPreferredSize(DIM20030);
    macField.setPreferredSize(DIM20030);
    // The MAC is shown for reference only; OK never writes it back.
    macField.setEditable(false);
    okButton.setPreferredSize(DIM20030);
    cancelButton.setPreferredSize(DIM20030);
    
    nameTableModel = new MyTableModel();
    // These headers are fixed strings until the first locale change, when changeLanguage replaces
    // them with localized ones.
    nameTableModel.addColumn("Domain Name");
    nameTableModel.addColumn("IP Adresse");
    nameTable = new JTable(nameTableModel);
    nameTable.setPreferredScrollableViewportSize(DIM540150);
    nameTable.setFillsViewportHeight(true);
    // Single selection makes change and remove act on exactly one row, the one returned by
    // getSelectedRow.
    nameTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
    centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
    centerRenderer.setVerticalAlignment(SwingConstants.CENTER);
    nameTable.setDefaultRenderer( Object.class, centerRenderer );
    // Fills the table with the model's entries before it is wrapped in the scroll pane.
    setNameTableContent(model.getNameTable());
    JScrollPane scrollPane = new JScrollPane(nameTable);
    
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
    tablePanel.setLayout(new GridBagLayout());
    // One constraints object is reused for every cell. GridBagLayout copies the constraints on
    // each add, so changing them afterwards does not move components that were already placed.
    GridBagConstraints c = new GridBagConstraints();
    // Base settings form a two-column grid: labels in column 0 and fields in column 1, one setting
    // per row from row 0 to row 4.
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

    tablePanel.setOpaque(true);
    // The table spans rows 0 to 9 across all three columns. The three buttons sit side by side in
    // row 11 beneath it, one column each, sharing spare width equally.
    c.gridx = 0;
    c.gridy = 0;
    c.gridheight = 10;
    c.gridwidth = 3;
    tablePanel.add(scrollPane, c);
    c.gridx = 0;
    c.gridy = 11;
    c.weightx = 0.5;
    c.gridheight = 1;
    c.gridwidth = 1;
    tablePanel.add(addButton, c);
    c.gridx = 1;
    c.gridy = 11;
    c.weightx = 0.5;
    c.gridheight = 1;
    c.gridwidth = 1;
    tablePanel.add(changeButton, c);
    c.gridx = 2;
    c.gridy = 11;
    c.weightx = 0.5;
    c.gridheight = 1;
    c.gridwidth = 1;
    tablePanel.add(removeButton, c);


    this.setLayout(new BorderLayout());
    // Tabs go at the top and OK/Cancel at the bottom, so both buttons stay visible whichever tab
    // is selected.
    this.add(tabs, BorderLayout.NORTH);
    this.add(okPanel, BorderLayout.SOUTH);
  } // initComponents

  /**
   * Reloads every field and the whole table from the model, discarding any unsaved edits made in
   * this window.
   */
  public void refresh() {
    nameField.setText(model.getName());
    ipField.setValue(model.getIP().getIPv4());
    maskField.setValue(model.getIP().getMaskv4());
    gatewayField.setValue(model.getGateway().getIPv4());
    macField.setText(model.getMAC().toString());
    setNameTableContent(model.getNameTable());
  } // refresh
  
  /**
   * Copies the displayed table into a new rows×2 array, for example 3 rows give a 3x2 matrix. The
   * String cast holds because every row comes from a String array, either from the model or from
   * the input dialog.
   */
  private String[][] getNameTableContent() {
    String[][] matrix = new String[nameTable.getRowCount()][2];
    for(int r = 0; r < nameTable.getRowCount(); r++) {
      for(int c = 0; c < 2; c++) {
        matrix[r][c] = (String) nameTable.getValueAt(r, c);
      } // for
    } // for
    return matrix;
  } // getNameTableContent
  
  private void setNameTableContent(String[][] matrix) {
    // Clearing first makes repeated refresh calls replace the rows instead of appending
    // duplicates; an empty matrix leaves an empty table.
    nameTableModel.setRowCount(0);
    for(int r = 0; r < matrix.length; r++) {
      nameTableModel.addRow(matrix[r]);
    } // for
  } // setNameTableContent
  
  /**
   * Shows a dialog for entering a domain name and an IP address, prefilled from the given row
   * unless row is -1. Returns null if the dialog was cancelled or no IP address was entered.
   */
  private String[] getNewRowData(int row, String title) {
    String[] newRowData = new String[2];
    JTextField domainName = new JTextField();
    JFormattedTextField ipAdress = new JFormattedTextField(new IPFormatter());
    // A row of -1 means a new entry with empty fields; any other row prefills both fields from
    // that row.
    if(row != -1) {
      domainName.setText((String) nameTableModel.getValueAt(row, 0));
      ipAdress.setValue(nameTableModel.getValueAt(row, 1));
    } // if
    Object[] message = {NetSimProp.getProp("nodes.options.domain"), domainName,
        NetSimProp.getProp("nodes.options.ipaddress"), ipAdress};
    JOptionPane pane =  new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);    
    JDialog dialog = pane.createDialog(null, title);
    // The dialog is modal, so this call blocks until the user closes it, and the fields can be
    // read right after.
    dialog.setVisible(true);
    newRowData[0] = domainName.getText();
    // A null value means the formatter committed no IP. The error message is then shown whether OK
    // or Cancel was pressed, and null is returned.
    if(ipAdress.getValue() != null) {
      newRowData[1] = ipAdress.getText();
      // getValue is null when the dialog is closed without a button and CANCEL_OPTION on Cancel;
      // any other button returns the row. The domain text is taken as typed, even if empty.
      if((Integer) pane.getValue() != null && ((Integer) pane.getValue()).intValue() != JOptionPane.CANCEL_OPTION) return newRowData;
    } else {
      JOptionPane.showMessageDialog(null, NetSimProp.getProp("dialog.err.noip"), NetSimProp.getProp("dialog.err.title"), 
          JOptionPane.ERROR_MESSAGE); 
    } // if
    return null;
  } // getNewRowData
  
  /**
   * The actionPerformed method is called if the user clicks on one of the buttons.
   * 
   * @param e
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
      // OK writes the name, the IP with mask, the gateway and the table to the model, then updates
      // the node view so it shows the new state, then closes.
      model.setName(nameField.getText());
      // The displayed text of the address fields is used rather than their committed values.
      model.setIP(new IP(ipField.getText(), maskField.getText()));
      model.setGateway(new IP(gatewayField.getText()));
      model.setNameTable(getNameTableContent());
      view.update();
      dispose();
    } else if (e.getSource() == cancelButton) {
      dispose();
    } else if (e.getSource() == addButton) {
      // A new entry opens an empty dialog; an accepted entry is appended as the last row.
      String[] newData =  getNewRowData(-1, NetSimProp.getProp("dialog.newrow.title"));
      if(newData != null) {
        nameTableModel.addRow(newData);
      } // if
    } else if (e.getSource() == changeButton) {
      int row = nameTable.getSelectedRow();
      // With no row selected, only an error dialog is shown and the table is left unchanged.
      if(row == -1) {
        JOptionPane.showMessageDialog(this, NetSimProp.getProp("dialog.err.selection.text"), NetSimProp.getProp("dialog.err.selection.title"), 
            JOptionPane.ERROR_MESSAGE);        
      } else {
        String[] newData =  getNewRowData(row, NetSimProp.getProp("dialog.changerow.title"));
        if(newData != null) {
          // Both cells are overwritten in place, so the row keeps its position.
          nameTableModel.setValueAt(newData[0],row,0);
          nameTableModel.setValueAt(newData[1],row,1);
        } // if
      } // if
    } else if (e.getSource() == removeButton) {
      int row = nameTable.getSelectedRow();
      if(row == -1) {
        JOptionPane.showMessageDialog(this, NetSimProp.getProp("dialog.err.selection.text"), NetSimProp.getProp("dialog.err.selection.title"), 
            JOptionPane.ERROR_MESSAGE);        
      } else {
        // Removes the row only from the local table; the model keeps it until OK is pressed.
        nameTableModel.removeRow(nameTable.getSelectedRow());        
      } // if
    } // if
  } // actionPerformed

  /**
   * The localeChanged method is called if the locale is changed. It reloads the resource bundle
   * and calls the changeLanguage method.
   * 
   * @param event
   */
  public void localeChanged(LocaleEvent event) {
    // The bundle must be reloaded first so that changeLanguage reads strings for the new locale.
    NetSimProp.reloadBundle();
    changeLanguage();
  } // localeChanged

  /**
   * The changeLanguage method changes the labels of the components to the current locale.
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
    // Tab indices 0 and 1 follow the order in which initComponents added the tabs.
    tabs.setTitleAt(0, NetSimProp.getProp("nodes.options.basesettings"));
    tabs.setTitleAt(1, NetSimProp.getProp("nodes.options.nametable"));
    // Uses the model's saved name, not any unsaved text in the name field.
    setTitle(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
    // Column headers switch to the same keys the input dialog uses for its field labels.
    nameTable.getColumnModel().getColumn(0).setHeaderValue(NetSimProp.getProp("nodes.options.domain")); 
    nameTable.getColumnModel().getColumn(1).setHeaderValue(NetSimProp.getProp("nodes.options.ipaddress"));
  } // changeLanguage


} // NameserverOptionsView
