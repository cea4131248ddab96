/*
 * Opens an options window for one switch, where the name can be edited and the MAC is shown
 * read-only. The constructor builds the widgets, registers for locale changes and shows the frame.
 * OK writes the name to the model and asks the view to update; Cancel only disposes the window. On
 * a locale change the property bundle is reloaded and every label, button and the title are read
 * from it again.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.netsim.NetSimProp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SwitchOptionsView extends JFrame implements ActionListener, LocaleListener {

	private static final long serialVersionUID = 100L;
	
	private SwitchNodeModel model;
	private SwitchNodeView view;
	
	private JLabel nameLabel;
	private JLabel macLabel;
	
	private JTextField nameField;
	private JTextField macField;
	
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * One preferred size shared by every label, field and button, so the two-column grid lines up.
	 */
	private Dimension DIM = new Dimension(200, 30);
	
	
	public SwitchOptionsView(SwitchNodeModel model, SwitchNodeView view) {
		super(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
		this.model = model;
		this.view = view;
		initComponents();
		// From here on localeChanged may fire and relabel the components, so initComponents has to
		// run before this call.
		LocaleManager.getLocaleManager().addLocaleListener(this);
		
		setLocation(50, 100);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}
	
	
	private void initComponents() {
		nameLabel = new JLabel(NetSimProp.getProp("nodes.options.name"));
		nameField = new JTextField(model.getName());
		macLabel = new JLabel(NetSimProp.getProp("nodes.options.mac"));
		// The model must already have a MAC; a null MAC throws a NullPointerException here.
		macField = new JTextField(model.getMAC().toString());
		okButton = new JButton(NetSimProp.getProp("nodes.options.ok"));
		cancelButton = new JButton(NetSimProp.getProp("nodes.options.cancel"));
		
		nameLabel.setPreferredSize(DIM);
		nameField.setPreferredSize(DIM);
		macLabel.setPreferredSize(DIM);
		macField.setPreferredSize(DIM);
		// The MAC is shown but cannot be edited, and actionPerformed writes back only the name.
		macField.setEditable(false);
		okButton.setPreferredSize(DIM);
		cancelButton.setPreferredSize(DIM);
		
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();  
		
		// Two-column grid: labels in column 0, inputs in column 1, and OK and Cancel side by side
		// in row 2.
		c.gridx = 0; c.gridy = 0; c.gridheight = 1; c.gridwidth = 1; add(nameLabel, c);
		c.gridx = 1; c.gridy = 0; c.gridheight = 1; c.gridwidth = 1; add(nameField, c);
		c.gridx = 0; c.gridy = 1; c.gridheight = 1; c.gridwidth = 1; add(macLabel, c);
		c.gridx = 1; c.gridy = 1; c.gridheight = 1; c.gridwidth = 1; add(macField, c);
		c.gridx = 0; c.gridy = 2; c.gridheight = 1; c.gridwidth = 1; add(okButton, c);
		c.gridx = 1; c.gridy = 2; c.gridheight = 1; c.gridwidth = 1; add(cancelButton, c);
	}
	
	
	/**
	 * Reloads both fields from the model, which discards any unsaved text in the name field.
	 */
	public void refresh() {
		nameField.setText(model.getName());
		macField.setText(model.getMAC().toString());
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Compares by reference, because both buttons share this one listener.
		if(e.getSource() == okButton) {
			model.setName(nameField.getText());
			// The view is updated after the model is changed, so it can read the new name.
			view.update();
			dispose();
		} else if (e.getSource() == cancelButton) {
			dispose();
		}
	}

	
	@Override
	public void localeChanged(LocaleEvent arg0) {
		NetSimProp.reloadBundle();
		changeLanguage();
	}
	
	
	private void changeLanguage() {
		nameLabel.setText(NetSimProp.getProp("nodes.options.name"));
		macLabel.setText(NetSimProp.getProp("nodes.options.mac"));
		
	    okButton.setText(NetSimProp.getProp("nodes.options.ok"));
		cancelButton.setText(NetSimProp.getProp("nodes.options.cancel"));
		
		// Built the same way as in the constructor: the localized prefix, a space, then the
		// switch's current name.
		setTitle(NetSimProp.getProp("nodes.options.title") + " " + model.getName());
	}
}
