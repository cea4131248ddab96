/*
 * Builds a modal dialog that shows the relation schema of an ER model on the left and generated
 * SQL text on the right, and lets the user merge eligible relationships into entities. The
 * constructor lays out every panel and then opens the dialog, which blocks until it is closed
 * because it is modal. Each panel is built from the RelationSchema maps. A UniteRelation instance
 * supplies the list of mergeable relationships and performs a merge when the unite button is
 * pressed, after which both panels are rebuilt so they read the maps again. The SQL generator
 * chosen in the menu, MySQL or TestSQL, fills the text pane and is also the source for saving to a
 * .sql file.
 */
package info.collide.plugins.erplugin;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledEditorKit;

/**
 * Dialog showing the relation schema and the generated SQL queries
 */
public class RelationSchemaView extends JDialog implements ActionListener
{

	private JList uniteList = new JList();
	private JScrollPane unitepane = new JScrollPane(uniteList);
	private JCheckBox disable = new JCheckBox(ERProp.getProp("schema.view.deactivated"));
	private JButton uniteButton = new JButton(ERProp.getProp("schema.view.jbutton"));
	/**
	 * Rebuilt on every makeSchemaPanel call. Its candidate order matches the rows of uniteList, so
	 * a selected row index is passed straight to unite.
	 */
	private UniteRelation ur;
	/**
	 * Source of the entity, relationship and weak-relationship maps read by every panel build and
	 * by both SQL generators.
	 */
	private RelationSchema rs;

	private JGradientPanel panel = new JGradientPanel(Color.WHITE, Color.GRAY, new GridBagLayout());
	private JPanel schemapanel = new JPanel(new GridBagLayout());
	private JPanel sqlpanel = new JPanel(new GridBagLayout());
	private JPanel separatorpanel = new JPanel();
	private JLabel label = new JLabel(ERProp.getProp("schema.view.jlabel"));
	private JLabel label1 = new JLabel(ERProp.getProp("schema.view.jlabel2"));
	private JList entityList = new JList();
	private JList relationshipList = new JList();
	private JScrollPane entitypane = new JScrollPane(entityList);
	private JScrollPane relationpane = new JScrollPane(relationshipList);
	private JPanel unitepanel = new JPanel(new GridBagLayout());

	private JTextPane textPane = new JTextPane();
	private JScrollPane scroll = new JScrollPane(textPane);
	private JTextPane textPane2 = new JTextPane();

	private JMenuItem menuItem2 = new JMenuItem(ERProp.getProp("schema.view.save"));
	private JRadioButtonMenuItem mysql = new JRadioButtonMenuItem("MySQL", true);
	private JRadioButtonMenuItem testsql = new JRadioButtonMenuItem("TestSQL", true);

	/**
	 * Set by getQueries for whichever generator is selected. savingQueries writes from the same
	 * object, so the selected item's generator must be built before saving; selecting an item runs
	 * getQueries, which meets this.
	 */
	private MySQL ms;
	private TestSQL ts;

	/**
	 * Constructor
	 * 
	 * @param rs
	 */
	public RelationSchemaView(RelationSchema rs)
	{
		this.rs = rs;
		// rs is stored first because the panel builders read the field, not the parameter passed
		// to adjustment.
		adjustment(rs);
	}

	/**
	 * Integrates the individual components
	 */
	private void adjustment(RelationSchema rs2)
	{
		makeMenu();
		GridBagConstraints gbc = new GridBagConstraints();

		// Schemapanel (ER-view)
		gbc = makegbc(0, 0, 1, 1);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(1, 3, 3, 3);
		gbc.fill = GridBagConstraints.BOTH;
		schemapanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.black),
				ERProp.getProp("schema.view.relation")));
		schemapanel.setOpaque(false);
		makeSchemaPanel();
		panel.add(schemapanel, gbc);

		// separatpanel
		gbc = makegbc(1, 0, 1, 1, -12, 0);
		gbc.insets = new Insets(15, 1, 10, 1);
		gbc.fill = GridBagConstraints.VERTICAL;
		separatorpanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.black),
				BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
						BorderFactory.createEtchedBorder(1))));
		separatorpanel.setOpaque(false);
		panel.add(separatorpanel, gbc);

		// SQL-Queries panel
		gbc = makegbc(2, 0, 1, 1);
		// Weights of 1.5 against the schema panel's 1.0, with the separator at 0, give the SQL
		// panel three fifths of the extra space.
		gbc.weightx = 1.5;
		gbc.weighty = 1.5;
		gbc.insets = new Insets(1, 3, 3, 3);
		gbc.fill = GridBagConstraints.BOTH;
		sqlpanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.black), "SQL Queries"));
		sqlpanel.setOpaque(false);
		makeSQLPanel();
		panel.add(sqlpanel, gbc);

		add(panel);
		// setVisible on a modal dialog blocks until the dialog is closed, so these calls must stay
		// last, after all components are added. The constructor returns only once the user closes
		// the dialog.
		setBounds(0, 0, 1000, 700);
		setModal(true);
		setVisible(true);
	}

	/**
	 * Creates the menu
	 */
	private void makeMenu()
	{
		// jmenuebar
		JMenuBar menu = new JMenuBar();
		setJMenuBar(menu);

		// SQL-Menu
		JMenu sqlMenu = new JMenu("SQL");
		menu.add(sqlMenu);

		// Choose SQL-Language
		JMenu menuItem1 = new JMenu(ERProp.getProp("schema.view.choose"));
		menuItem1.addActionListener(this);
		sqlMenu.add(menuItem1);

		// SQL-Language options
		ButtonGroup group = new ButtonGroup();
		mysql.addActionListener(this);
		testsql.addActionListener(this);
		// Both items start selected, but ButtonGroup.add deselects a selected button when the
		// group already has a selection. After this pair of calls only mysql is selected, so MySQL
		// output is shown first.
		group.add(mysql);
		group.add(testsql);
		menuItem1.add(mysql);
		menuItem1.add(testsql);

		// Save SQL-Queries in file
		menuItem2.addActionListener(this);
		sqlMenu.add(menuItem2);

	}

	/**
	 * Creates ER-View panel (left)
	 */
	private void makeSchemaPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		uniteList.setBackground(Color.white);
		// Removing before adding keeps exactly one registration when makeSchemaPanel runs again
		// after a unite. Otherwise each rebuild would add another listener, and one click would be
		// handled several times.
		disable.removeActionListener(this);
		disable.addActionListener(this);
		uniteButton.removeActionListener(this);
		uniteButton.addActionListener(this);

		gbc = makegbc(0, 0, 1, 1);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 5, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		label.setForeground(Color.BLACK);
		label.setFont(new Font("Sans-Serif", Font.PLAIN, 15));
		schemapanel.add(label, gbc);

		//Entity
		entityList.setBackground(Color.white);
		// One empty string per entity gives the list one row per map entry. The rows' contents
		// come from the CustomCellRenderer built from the same map, not from these strings.
		String test[] = new String[rs.getRelationEntitys().size()];

		for (int i = 0; i < test.length; i++)
			test[i] = "";

		entityList.setListData(test);
		entityList.setCellRenderer(new CustomCellRenderer(rs.getRelationEntitys()));

		// An ipady of 160 adds 160 pixels to the list's minimum height.
		gbc = makegbc(0, 1, 1, 1, 0, 160);
		gbc.weightx = 1.0;
		gbc.weighty = 8.0;
		gbc.insets = new Insets(1, 5, 1, 7);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		entitypane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.blue), BorderFactory.createEtchedBorder(0)));
		schemapanel.add(entitypane, gbc);

		gbc = makegbc(0, 2, 1, 1, 0, 0);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 5, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		label1.setForeground(Color.BLACK);
		label1.setFont(new Font("Sans-Serif", Font.PLAIN, 15));
		schemapanel.add(label1, gbc);

		// Relationship
		relationshipList.setBackground(Color.white);
		// Weak and regular relationships share one list, so the row count is the sum of both maps'
		// sizes; 3 relationships and 1 weak relationship give 4 rows.
		String test2[] = new String[rs.getRelationRelationship().size()
				+ rs.getRelationWeakRelationship().size()];

		for (int i = 0; i < test2.length; i++)
			test2[i] = "";

		relationshipList.setListData(test2);
		relationshipList.setCellRenderer(new CustomCellRenderer(rs.getRelationWeakRelationship(),
				rs.getRelationRelationship()));

		gbc = makegbc(0, 3, 1, 1, 0, 160);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 8.0;
		gbc.insets = new Insets(1, 5, 1, 7);
		gbc.fill = GridBagConstraints.BOTH;
		relationpane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.blue), BorderFactory.createEtchedBorder(0)));
		schemapanel.add(relationpane, gbc);

		//Unite-panel
		//uniteList
		ur = new UniteRelation(rs.getRelationEntitys(), rs.getRelationRelationship());
		uniteList.setListData(ur.getListOfUniteNodes());

		// The list spans three grid rows in column 0 and takes most of the width (weight 10
		// against 1). The checkbox and button are stacked in column 1.
		gbc = makegbc(0, 0, 1, 3);
		gbc.weightx = 10.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(1, 2, 1, 1);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		unitepane.setEnabled(false);
		unitepane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.blue), BorderFactory.createEtchedBorder(0)));
		unitepanel.add(unitepane, gbc);

		// disablecheckbox
		gbc = makegbc(1, 1, 1, 1);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		disable.setOpaque(false);
		// Each rebuild resets the panel to the deactivated state: checkbox ticked, button disabled
		// and list pane disabled. This matches the branch in actionPerformed for a ticked box.
		disable.setSelected(true);
		unitepanel.add(disable, gbc);

		//uniteButton
		gbc = makegbc(1, 2, 1, 1);
		gbc.weightx = 1.0;
		gbc.weighty = 10.0;
		gbc.anchor = GridBagConstraints.CENTER;
		uniteButton.setEnabled(false);
		unitepanel.add(uniteButton, gbc);

		//Unitepanel
		gbc = makegbc(0, 4, 1, 1, 0, 45);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(1, 4, 1, 4);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		unitepanel.setOpaque(false);
		unitepanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(Color.black), ERProp.getProp("schema.view.summery")));

		schemapanel.add(unitepanel, gbc);
	}

	/**
	 * Creates SQL-Queriese panel (right)
	 */
	private void makeSQLPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		// Textfield
		gbc = makegbc(0, 0, 1, 1);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(3, 5, 6, 5);
		gbc.fill = GridBagConstraints.BOTH;
		textPane.setOpaque(true);
		textPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.blue), BorderFactory.createEtchedBorder(0)));
		textPane.setBackground(Color.white);

		// Regenerates the SQL from rs's current maps each time the panel is built, including the
		// rebuild that follows a unite.
		getQueries();

		// Adding the same scroll pane again on a rebuild does not duplicate it, because
		// Container.add first removes a component from its current parent.
		sqlpanel.add(scroll, gbc);
	}

	/**
	 * Generates SQL queries
	 */
	private void getQueries()
	{
		// MySQL-Creation
		if (mysql.isSelected())
		{
			// ButtonGroup keeps at most one of mysql and testsql selected, so at most one of these
			// two branches runs.
			ms = new MySQL(rs.getRelationEntitys(), rs.getRelationRelationship(),
					rs.getRelationWeakRelationship());
			// setContentType installs a new editor kit with an empty document, so the generator's
			// document must be set after it, not before.
			textPane.setContentType("text/plain");
			textPane.setDocument(ms.getSQLQueries());
		}

		// TestSQL-Creation
		if (testsql.isSelected())
		{
			ts = new TestSQL(rs.getRelationEntitys(), rs.getRelationRelationship(),
					rs.getRelationWeakRelationship());
			textPane.setContentType("text/plain");
			textPane.setDocument(ts.getSQLQueries());
		}
	}

	/**
	 * Generates a GridBagConstraints object
	 */
	private GridBagConstraints makegbc(int x, int y, int w, int h)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		return gbc;
	}

	/**
	 * Generates a GridBagConstraints object
	 */
	private GridBagConstraints makegbc(int x, int y, int w, int h, int ipadx, int ipady)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = w;
		gbc.gridheight = h;
		gbc.ipadx = ipadx;
		gbc.ipady = ipady;
		return gbc;
	}

	/**
	 * Saves the queries in the selected file Checks the selected Radiobutton.
	 * 
	 * @param file
	 */
	private void savingQueries(File file)
	{
		FileWriter fw;
		try
		{
			// The kit is used only to write plain text. The suffix check below is case-sensitive,
			// so "a.SQL" is saved as "a.SQL.sql".
			StyledEditorKit test = new StyledEditorKit();
			// The ".sql" suffix is appended unless the chosen name already ends in it.
			fw = new FileWriter(file.getName().endsWith(".sql") ? file : new File(file + ".sql"));
			if (mysql.isSelected())
				try
				{
					// StyledEditorKit.write outputs the document's text from offset 0 over its
					// whole length. Only the text is written, without the bold styling.
					test.write(fw, ms.getSQLQueries(), ms.getSQLQueries().getStartPosition()
							.getOffset(), ms.getSQLQueries().getLength());
				}
				catch (BadLocationException e)
				{
					e.printStackTrace();
				}
			else
				if (testsql.isSelected())
					try
					{
						test.write(fw, ts.getSQLQueries(), ts.getSQLQueries().getStartPosition()
								.getOffset(), ts.getSQLQueries().getLength());
					}
					catch (BadLocationException e)
					{
						e.printStackTrace();
					}
			fw.close();
		}
		catch (IOException e)
		{
			// Any IOException, from opening, writing or closing the file, ends in this same
			// message. A BadLocationException during the write is only printed, and the file is
			// still closed.
			JOptionPane.showMessageDialog(null, ERProp.getProp("schema.view.writeprotected"));
		}
	}

	/**
	 * Handles the checkbox, the unite button and the menu entries
	 */
	public void actionPerformed(ActionEvent e)
	{
		// A ticked checkbox means merging is deactivated, so the button and list pane are
		// disabled; unticking enables both.
		if (e.getSource() == disable)
			if (disable.isSelected())
			{
				uniteButton.setEnabled(false);

				unitepane.setEnabled(false);
			}
			else
			{
				uniteButton.setEnabled(true);
				unitepane.setEnabled(true);
			}
		if (e.getSource() == uniteButton)
		{
			// With no row selected the merge is skipped, but both panels are still rebuilt, which
			// also resets the checkbox to ticked.
			if (uniteList.getSelectedIndex() != -1)
				ur.unite(uniteList.getSelectedIndex());
			makeSchemaPanel();
			makeSQLPanel();
		}
		// Switching the radio item regenerates the text pane with the newly selected generator.
		if (e.getSource() == mysql)
			getQueries();
		if (e.getSource() == testsql)
			getQueries();
		if (e.getSource() == menuItem2)
		{
			JFileChooser choose = new JFileChooser();
			int result = choose.showSaveDialog(this);
			// Only the cancel result shows a message; JFileChooser.ERROR_OPTION does nothing.
			if (result == JFileChooser.CANCEL_OPTION)
				JOptionPane.showMessageDialog(null, ERProp.getProp("schema.view.savecanceled"));
			if (result == JFileChooser.APPROVE_OPTION)
				savingQueries(choose.getSelectedFile());
		}

	}
}
