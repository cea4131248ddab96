/*
 * Shows an options window for a computer node, with editable name, IP, mask, gateway and
 * nameserver fields and a read-only MAC field, laid out as label and field pairs. The fields are
 * filled from the model when the window is built and again on each refresh. OK writes the edited
 * values back into the model, updates the node view and disposes the window, while Cancel only
 * disposes it. The window listens for locale changes and then reloads the property bundle and
 * relabels its labels, buttons and title.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.netsim.IPFormatter;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.simulation.IP;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The ComputerOptionsView represents the options menu of a computer node.
 * It is used by the ComputerNode.
 *
 */
public class ComputerOptionsView extends JFrame implements ActionListener,LocaleListener{
    
    private static final long serialVersionUID = 1L;
    
    private ComputerNodeModel model;
    private ComputerNodeView view;
    
    private JLabel nameLabel;
    private JLabel ipLabel;
    private JLabel maskLabel;
    private JLabel gatewayLabel;
    private JLabel nameserverLabel;
    private JLabel macLabel;
    
    private JTextField nameField;
    private JTextField macField;
    private JFormattedTextField ipField;
    private JFormattedTextField maskField;
    private JFormattedTextField gatewayField;
    private JFormattedTextField nameserverField;
    
    private JButton okButton;
    private JButton cancelButton;
    
    /**
     * One preferred size of 200 by 30 is shared by every label and field, so all grid cells ask
     * for the same size.
     */
    private Dimension DIM;
    
    /**
     * Creates an options view for the specified model and view.
     * @param model
     * @param view
     */
    public ComputerOptionsView(ComputerNodeModel model,ComputerNodeView view){
        super(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
        // Created before initComponents runs, since initComponents sets this size on each label
        // and field.
        DIM = new Dimension(200,30);
        
        this.model = model;
        this.view = view;
        initComponents();
        LocaleManager.getLocaleManager().addLocaleListener(this);
        setLocation(50,100);
        // Zero rows lets the grid add rows as needed with two columns, so the fourteen added
        // components form seven rows.
        setLayout(new GridLayout(0,2));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setVisible(true);
        pack();   
    }
    
    private void initComponents(){
        nameLabel = new JLabel(NetSimProp.getProp("nodes.options.name"));
        ipLabel = new JLabel(NetSimProp.getProp("nodes.options.ip"));
        maskLabel = new JLabel(NetSimProp.getProp("nodes.options.mask"));
        gatewayLabel = new JLabel(NetSimProp.getProp("nodes.options.gateway"));
        nameserverLabel = new JLabel(NetSimProp.getProp("nodes.options.nameserver"));
        macLabel = new JLabel(NetSimProp.getProp("nodes.options.mac"));
        nameField = new JTextField(model.getName());
        // Each address field gets its own IPFormatter instance and is seeded from the model's
        // current addresses.
        ipField = new JFormattedTextField(new IPFormatter());
        ipField.setValue(model.getIP().getIPv4());
        ipField.addActionListener(this);
        maskField = new JFormattedTextField(new IPFormatter());
        maskField.setValue(model.getIP().getMaskv4());
        gatewayField = new JFormattedTextField(new IPFormatter());
        gatewayField.setValue(model.getGateway().getIPv4());
        nameserverField = new JFormattedTextField(new IPFormatter());
        nameserverField.setValue(model.getNameserver().getIPv4());
        macField = new JTextField(model.getMAC().toString());
        okButton = new JButton(NetSimProp.getProp("nodes.options.ok"));
        cancelButton = new JButton(NetSimProp.getProp("nodes.options.cancel"));
        
        nameLabel.setPreferredSize(DIM);
        ipLabel.setPreferredSize(DIM);
        maskLabel.setPreferredSize(DIM);
        gatewayLabel.setPreferredSize(DIM);
        nameserverLabel.setPreferredSize(DIM);
        macLabel.setPreferredSize(DIM);
        nameField.setPreferredSize(DIM);
        ipField.setPreferredSize(DIM);
        maskField.setPreferredSize(DIM);
        gatewayField.setPreferredSize(DIM);
        nameserverField.setPreferredSize(DIM);
        macField.setPreferredSize(DIM);
        
        // The MAC is only displayed, because actionPerformed never writes it back to the model.
        macField.setEditable(false);
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        
        // Components are added in label and field order, so each grid row pairs a label with its
        // field and OK and Cancel share the last row.
        add(nameLabel);
        add(nameField);
        add(ipLabel);
        add(ipField);
        add(maskLabel);
        add(maskField);
        add(gatewayLabel);
        add(gatewayField);
        add(nameserverLabel);
        add(nameserverField);
        add(macLabel);
        add(macField);
        add(okButton);
        add(cancelButton);
    }
    
    /**
     * Refreshes the data in the view with data in the model of the node.
     */
    public void refresh(){
        nameField.setText(model.getName());
        ipField.setValue(model.getIP().getIPv4());
        maskField.setValue(model.getIP().getMaskv4());
        gatewayField.setValue(model.getGateway().getIPv4());
        nameserverField.setValue(model.getNameserver().getIPv4());
        macField.setText(model.getMAC().toString());
    }
    
    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Buttons are told apart by source identity, and events from any other source, such as
        // Enter in the IP field, match neither branch.
        if(e.getSource() == okButton){
            model.setName(nameField.getText());
            // The IP and mask fields are combined into one IP object, while the gateway and
            // nameserver are built from an address alone, each taken from the field text as typed.
            model.setIP(new IP(ipField.getText(),maskField.getText()));
            model.setGateway(new IP(gatewayField.getText()));
            model.setNameserver(new IP(nameserverField.getText()));
            // The view is updated only after all four model setters have run, so it sees the
            // complete new configuration.
            view.update();
            dispose();
        }
        else if(e.getSource() == cancelButton){
            dispose(); 
        }
    }
    
    private void changeLanguage(){
        nameLabel.setText(NetSimProp.getProp("nodes.options.name"));
        ipLabel.setText(NetSimProp.getProp("nodes.options.ip"));
        maskLabel.setText(NetSimProp.getProp("nodes.options.mask"));
        gatewayLabel.setText(NetSimProp.getProp("nodes.options.gateway"));
        nameserverLabel.setText(NetSimProp.getProp("nodes.options.nameserver"));
        macLabel.setText(NetSimProp.getProp("nodes.options.mac"));
        okButton.setText(NetSimProp.getProp("nodes.options.ok"));
        cancelButton.setText(NetSimProp.getProp("nodes.options.cancel"));
        // The title is rebuilt with the model's current name, so a name changed through OK also
        // appears in the retranslated title.
        setTitle(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
    }
    
    @Override
    public void localeChanged(LocaleEvent event) {
        // The bundle is reloaded first, so the getProp calls in changeLanguage return strings for
        // the new locale.
        NetSimProp.reloadBundle();
        changeLanguage();
    }
    
}
