/*
 * Shows a modal dialog for one attribute's primary-key flag, not-null flag, SQL data type and
 * numeric value. The constructor seeds each control from the view and model, then blocks in
 * setVisible until the OK button disposes the dialog. Every control event in actionPerformed
 * writes its change to both the view and the model at once, so nothing is held back for OK except
 * the value field. Primary key and not-null are linked: a key attribute is always forced to
 * not-null and that checkbox is locked.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.plugins.erplugin.ERProp;
import info.collide.plugins.erplugin.JGradientPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Class implements an dialog view which is opened to change the AttributeNode
 */

public class AttributeNodeDialog extends JDialog implements ActionListener
{

	/**
	 * key and notnull are independent radio buttons with no group, so each one toggles on its own.
	 */
	private JRadioButton key, notnull;
	private JComboBox  datatypeChoose;
	private JButton ok;
	private JTextField value;
	private AttributeNodeView view;
	private AttributeNodeModel model;
	
	/**
	 * @param view The AttributeView which changes its properties.
	 * @param model The AttributeModel which changes its properties.
	 * Creates a dialog, which handles the properties of the AttributeNode.
	 */
	public AttributeNodeDialog(AttributeNodeView view,AttributeNodeModel model)
	{

		// save view and model
		this.model = model;
		this.view = view;

		// Being modal makes setVisible at the end of the constructor block until dispose, which
		// the caller relies on to propagate the model afterwards.
		setModal(true);
		
		JGradientPanel panel = new JGradientPanel(Color.LIGHT_GRAY, Color.WHITE, new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		
		// Panel with primary and notNull
		JPanel panel1 = new JPanel(new GridBagLayout());
		
		key = new JRadioButton(ERProp.getProp("node.attribute.primary"),false);
		key.addActionListener(this);
		key.setOpaque(false);

		// The initial key state is read from the view, while not-null below is read from the
		// model.
		if (view.getKey())
		{
			key.setSelected(true);
		}
			
		// A primary key is only offered when the attribute is joined to an entity.
		if ((view.getConnection() == AttributeNodeModel.connected.Nothing) || (view.getConnection() == AttributeNodeModel.connected.Relationship))
		{
			// disable primary
			key.setEnabled(false);
		}
		
		
		notnull = new JRadioButton(ERProp.getProp("node.attribute.constraint"),true);
		notnull.addActionListener(this);
		notnull.setOpaque(false);
		
		if (model.getNotNull())
		{
			notnull.setSelected(true);
		}
		else {
			notnull.setSelected(false);
		}

		// This only sets the checkbox; the model's not-null flag is left as it was until the key
		// is toggled.
		if (key.isSelected())
		{
			notnull.setSelected(true);
			notnull.setEnabled(false);

		}
		
		// panel1 sits at row 0 of the outer panel, panel2 at row 1 and the OK button at row 2.
		gbc = makegbc(0,0);
		gbc.anchor = GridBagConstraints.WEST;

		panel1.add(key,gbc);

		gbc = makegbc(0,1);
		gbc.anchor = GridBagConstraints.WEST;

		panel1.add(notnull,gbc);

		gbc = makegbc(0,0);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(
		    BorderFactory.createLineBorder(Color.black), BorderFactory.createLineBorder(Color.black)),ERProp.getProp("node.attribute.border.primary")));
		panel1.setOpaque(false);
		gbc.insets = new Insets(5,5,5,5);
		
		panel.add(panel1, gbc);
		
		
		// Panel with datatype-select and value
		JPanel panel2 = new JPanel(new GridBagLayout());

		// The item order must match the indices 0 to 6 chosen below, and these same literals are
		// compared by reference in actionPerformed.
		String[] values = { "varchar", "integer", "date", "char", "time", "boolean", "float" }; 
				
		datatypeChoose = new JComboBox(values);
		datatypeChoose.addActionListener(this);
		

		value = new JTextField();
		value.setColumns(3);
		value.addActionListener(this);
		
		
		// Set model/view datatype
		if (view.getDataType() == AttributeNodeModel.dataType.VARCHAR)
		{
			// varchar, char and float leave the value field editable and the other types lock it;
			// if no type matches, the combo box keeps its first item.
			datatypeChoose.setSelectedIndex(0);
			value.setEditable(true);
		}else {
			if (view.getDataType() == AttributeNodeModel.dataType.INTEGER)
			{
				datatypeChoose.setSelectedIndex(1);
				value.setEditable(false);
			
			}else {
				if (view.getDataType() == AttributeNodeModel.dataType.DATE)
				{
					datatypeChoose.setSelectedIndex(2);
					value.setEditable(false);
				
				}else {
					if (view.getDataType() == AttributeNodeModel.dataType.CHAR)
					{
						datatypeChoose.setSelectedIndex(3);
						value.setEditable(true);
						
					}else {
						if(view.getDataType() == AttributeNodeModel.dataType.TIME)
						{
							datatypeChoose.setSelectedIndex(4);
							value.setEditable(false);
							
						}else {
							if(view.getDataType() == AttributeNodeModel.dataType.BOOLEAN)
							{
								datatypeChoose.setSelectedIndex(5);
								value.setEditable(false);
								
							}else {
								if(view.getDataType() == AttributeNodeModel.dataType.FLOAT)
								{
									datatypeChoose.setSelectedIndex(6);
									value.setEditable(true);
									
								}	
							}
						}
					}
				}
			}
		}
		
		// Concatenating with an empty string shows the model's data value as text.
		value.setText(""+model.getDataValue());
		
		JLabel lbl1 = new JLabel(ERProp.getProp("node.attribute.value"));
		lbl1.setForeground(Color.BLACK);
		
		
		
		gbc = makegbc(0,0);
		gbc.anchor = GridBagConstraints.WEST;

		panel2.add(datatypeChoose,gbc);
		
		gbc = makegbc(0,1);
		gbc.insets = new Insets(3,0,0,0);
		gbc.anchor = GridBagConstraints.WEST;

		panel2.add(value,gbc);
		
		gbc = makegbc(0,1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3,0,0,0);
		
		// The label shares cell (0,1) with the value field, with the field anchored west and the
		// label east.
		panel2.add(lbl1,gbc);
		
		
		gbc = makegbc(0,1);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createCompoundBorder(
	    BorderFactory.createLineBorder(Color.black), BorderFactory.createLineBorder(Color.black)),ERProp.getProp("node.attribute.border.sqlType")));
		panel2.setOpaque(false);
		gbc.insets = new Insets(5,5,5,5);

		panel.add(panel2, gbc);
		
		
		// ok-button
		gbc = makegbc(0,2);
		gbc.ipadx = 10;
		gbc.ipady = 6;
		
		ok = new JButton("OK");
		ok.addActionListener(this);	
		gbc.insets = new Insets(10,0,10,0);
		
		
		panel.add(ok, gbc);

		add(panel);
		
		setTitle(ERProp.getProp("node.attribute.dialog"));
		setBounds(0,0,260,260);
		// Places the dialog 20 pixels to the right of the node view, level with its top.
		setLocation(view.getX()+view.getWidth()+20,view.getY());
		setVisible(true);
	}
	
	// handle action events
	public void actionPerformed(ActionEvent e)
	{
		// toggle primary key
		if (e.getSource() == key)
		{
			// The toggle follows the view's key flag rather than the radio button state; clearing
			// the key re-enables not-null but leaves it set to true.
			if (!view.getKey())
			{
				view.setKey(true);
				model.setKey(true);
				view.setTextUnderline();

				notnull.setSelected(true);
				notnull.setEnabled(false);
				view.setNotNull(true);
				model.setNotNull(true);
			}else{
				view.setKey(false);
				model.setKey(false);
				view.setTextUnderline();
				
				notnull.setEnabled(true);
			}
		}
		
		// toggle notnull
		if (e.getSource() == notnull)
		{
			// As with key, the view's flag decides the new state and both view and model receive
			// it.
			if (!view.getNotNull())
			{
				view.setNotNull(true);
				model.setNotNull(true);
			}else{
				view.setNotNull(false);
				model.setNotNull(false);
			}
		}
		
		// change datatype
		if (e.getSource() == datatypeChoose)
		{
			
			// Reference comparison works here because getSelectedItem returns the same interned
			// literals stored in values. Types that lock the field reset it to "0", while editable
			// types restore the model's stored value and drop any unsaved typing.
			if (datatypeChoose.getSelectedItem() == "integer")
			{   
				view.setDataType(AttributeNodeModel.dataType.INTEGER);
				model.setDataType(AttributeNodeModel.dataType.INTEGER);
				value.setEditable(false);
				value.setText("0");
			
			}else {
				if (datatypeChoose.getSelectedItem() == "varchar")
				{
					view.setDataType(AttributeNodeModel.dataType.VARCHAR);
					model.setDataType(AttributeNodeModel.dataType.VARCHAR);
					value.setEditable(true);
					value.setText(""+model.getDataValue());
				
				}else {
					if (datatypeChoose.getSelectedItem() == "date")
					{
						view.setDataType(AttributeNodeModel.dataType.DATE);
						model.setDataType(AttributeNodeModel.dataType.DATE);
						value.setEditable(false);
						value.setText("0");
					
					}else {
						if (datatypeChoose.getSelectedItem() == "char")
						{
							view.setDataType(AttributeNodeModel.dataType.CHAR);
							model.setDataType(AttributeNodeModel.dataType.CHAR);
							value.setEditable(true);
							value.setText(""+model.getDataValue());
							
						}else {
							if (datatypeChoose.getSelectedItem() == "float")
							{
								view.setDataType(AttributeNodeModel.dataType.FLOAT);
								model.setDataType(AttributeNodeModel.dataType.FLOAT);
								value.setEditable(true);
								value.setText(""+model.getDataValue());
								
							}else {
								if (datatypeChoose.getSelectedItem() == "boolean")
								{
									view.setDataType(AttributeNodeModel.dataType.BOOLEAN);
									model.setDataType(AttributeNodeModel.dataType.BOOLEAN);
									value.setEditable(false);
									value.setText("0");
									
								}else {
									if (datatypeChoose.getSelectedItem() == "time")
									{
										view.setDataType(AttributeNodeModel.dataType.TIME);
										model.setDataType(AttributeNodeModel.dataType.TIME);
										value.setEditable(false);
										value.setText("0");
									}
								}
							}
						}
					}
				}	
			}
		}
		
		// ok-button pressed
		if (e.getSource() == ok)
		{
			
			try{
				// For example "12" stores 12 in both model and view, but "abc" or an empty field
				// throws NumberFormatException, which leaves both unchanged and the dialog still
				// closes.
				model.setDataValue(Integer.parseInt(value.getText()));
				view.setDataValue(Integer.parseInt(value.getText()));
			}catch (NumberFormatException ex){
				
			}
			
			dispose();
		}


	}
	
	private GridBagConstraints makegbc(int x,int y)
	{
		// Each call starts from default constraints with only the grid cell set, so settings from
		// one add never carry into the next.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;gbc.gridy = y;
		return gbc;
	}
	
}
