package info.collide.freestyler.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.BorderUIResource;

/** Diese Klasse ist der Dialog zur Zuordnung der Schlagworte
 */

public class CatchDlg2 extends JDialog {
	
	// ---- // ---- VARIABLEN // ---- //

	private MyJScrollPane scrol1_left;
	/**
	 * Number of left-side entries, set by setItems. Zero makes adjustIndexPane return before it
	 * divides.
	 */
	private int indexCWCount;

	private CatchJControl controler;
	URL imagename;

  	// OK Button pressed?
  	boolean ok_state=false;


	/**
	 * Builds a fixed three-column layout: index list on the left, assign button in the middle,
	 * current catchwords on the right. The input row and the OK button sit below.
	 */
	public CatchDlg2(JFrame parent,String title,boolean modal) {

		super(parent,title,modal);
	
        // The controller starts with empty lists; setItems fills both sides later.
        controler = new CatchJControl(null,null);

	
			// Creating window frame
			this.setSize(new Dimension(460,330));
			// The size is fixed because the panels and buttons report fixed sizes and would not
			// grow with the window.
			this.setResizable(false);
			
			GridBagLayout gbl = new GridBagLayout();
			this.getContentPane().setLayout(gbl);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(4,4,4,4);
		
			MyJPanel leftside = new MyJPanel();
			leftside.setBackground(new Color(230,230,230));
			leftside.setBorder(new BorderUIResource.BevelBorderUIResource(1, new Color(255,255,255), new Color(0,0,0)));
			GridBagLayout gbleft = new GridBagLayout();
			leftside.setLayout(gbleft);
		
			GridBagConstraints gbcleft = new GridBagConstraints();
			JLabel label = new JLabel ("Inhalt Index:");
			gbcleft.insets = new Insets(2,2,2,2);;
			gbcleft.anchor = GridBagConstraints.WEST;
			gbcleft.gridwidth = GridBagConstraints.REMAINDER;
			leftside.add(label, gbcleft);
			
			// Wraps the controller's left list; adjustIndexPane scrolls this pane.
			scrol1_left = new MyJScrollPane(controler.left);
			
			URL imagename = getClass().getResource("icons/Auswahl_Invertieren_2.gif");

			CatchDlgButton linvert_B = new CatchDlgButton(new ImageIcon(imagename), "Auswahl Invertieren");

			
			linvert_B.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					controler.invertLeftSel();
				}
			});
						
			// gridwidth 1 keeps the scroll pane and the invert button on one row. The REMAINDER
			// below ends that row.
			gbcleft.anchor = GridBagConstraints.CENTER;
			gbcleft.gridwidth = 1;
			leftside.add(scrol1_left, gbcleft);

			gbcleft.anchor = GridBagConstraints.NORTH;
			gbcleft.gridwidth = GridBagConstraints.REMAINDER;
			leftside.add(linvert_B, gbcleft);
			
			// add left Side panel to scene
			gbc.anchor = GridBagConstraints.CENTER;
			// Left panel, middle button and right panel share one row. The right panel's REMAINDER
			// closes it.
			gbc.gridwidth = 1;
			gbl.setConstraints(leftside, gbc);
			this.getContentPane().add(leftside, gbc);
			

			// MIDDLE
			imagename = getClass().getResource("icons/zuordnen.gif");

			CopyButton middle = new CopyButton(new ImageIcon(imagename), "Auswahl Zuordnen");
			
			middle.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					controler.copyLeftToRight();					
				}
			});
			
			// add 'Zuordnen' Button zum Dialog
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridwidth = 1;
			gbl.setConstraints(middle, gbc);
			this.getContentPane().add(middle, gbc);

			
			// RIGHT
			// add right JPanel (Zugewiesene Schlagworte) zum Dialog
			MyJPanel rightside = new MyJPanel();
			rightside.setBackground(new Color(230,230,230));
			rightside.setBorder(new BorderUIResource.BevelBorderUIResource(1, new Color(255,255,255), new Color(0,0,0)));
			GridBagLayout gbright = new GridBagLayout();
			rightside.setLayout(gbright);
		
			GridBagConstraints gbc_right = new GridBagConstraints();
			label = new JLabel ("aktuelle Schlagworte:");
			gbc_right.insets = new Insets(2,2,2,2);;
			gbc_right.anchor = GridBagConstraints.WEST;
			gbc_right.gridwidth = GridBagConstraints.REMAINDER;
			rightside.add(label, gbc_right);
			
			MyJScrollPane scroll_right = new MyJScrollPane(controler.right);
			
			imagename = getClass().getResource("icons/Auswahl_Invertieren_2.gif");

			CatchDlgButton rinvert_B = new CatchDlgButton(new ImageIcon(imagename), "Auswahl Invertieren");
			
			rinvert_B.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					controler.invertRightSel();					
				}
			});
			
			imagename = getClass().getResource("icons/Auswahl_Loeschen_2.gif");
			CatchDlgButton del_B = new CatchDlgButton(new ImageIcon(imagename), "Auswahl Löschen");
			
			
			del_B.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					controler.delRightSel();					
				}
			});
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.setBackground(new Color(230,230,230));
			buttonPanel.setLayout(new BorderLayout());
			buttonPanel.add(rinvert_B,BorderLayout.NORTH);
			buttonPanel.add(del_B,BorderLayout.SOUTH);
			
			gbc_right.anchor = GridBagConstraints.CENTER;
			gbc_right.gridwidth = 1;
			rightside.add(scroll_right, gbc_right);

			gbc_right.anchor = GridBagConstraints.NORTH;
			// Vertical fill stretches the button panel to the list height, which puts the invert
			// button at the top and the delete button at the bottom.
			gbc_right.fill = GridBagConstraints.VERTICAL;
			gbc_right.gridwidth = GridBagConstraints.REMAINDER;
			rightside.add(buttonPanel,gbc_right);
			
			// add rightside Panal to Scene
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(rightside, gbc);
			this.getContentPane().add(rightside, gbc);
			
			
			// OK BUTTON
			JButton okButton = new JButton("-OK-");
			// ok_state is set before hiding because hiding a modal dialog returns control to the
			// caller, which then reads getOK.
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ok_state=true;
				    setVisible(false);
				}
			});
			
			// BOTTOM PANEL
			final JPanel bottomPanel = new JPanel();
			final JLabel add_L = new JLabel("neues :");
			final JTextField add_F = new JTextField(15);
			add_F.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {}
			    public void keyPressed(KeyEvent e) {}
			    // keyReleased is used because by then getText already contains the typed
			    // character.
			    public void keyReleased(KeyEvent e) {
			    	adjustIndexPane(add_F.getText());
			    }
			});
		
			bottomPanel.setBackground(new Color(230,230,230));
			imagename = getClass().getResource("icons/hinzu.gif");

			CopyButton add_B = new CopyButton(new ImageIcon(imagename),"neues Schlagwort einfügen");
			bottomPanel.add(add_L); bottomPanel.add(add_F); 
			
			// The field is cleared only when the controller accepted the word. Empty or duplicate
			// input stays in the field.
			add_B.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// check inputstring and set empty, if success
					if (controler.addRightItem(add_F.getText()))
						add_F.setText("");
				}
			});
			// ENDE BOTTOM PANEL
			
			// Hinzufügen-Button, OK Button und BottomPanel zu Dialog hinzufügen
			JLabel dummy_L = new JLabel();
			// The empty label takes two columns so the add button lands in the third column, under
			// the right panel.
			gbc.gridwidth=2;
			gbl.setConstraints(dummy_L,gbc);
			this.getContentPane().add(dummy_L, gbc);

			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(add_B,gbc);
			this.getContentPane().add(add_B,gbc);

			
			// Last row: OK in the first column, the input panel across the rest.
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 1;
			gbl.setConstraints(okButton,gbc);
			this.getContentPane().add(okButton, gbc);
			
			gbc.anchor = GridBagConstraints.EAST;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbl.setConstraints(bottomPanel,gbc);
			this.getContentPane().add(bottomPanel,gbc);


		
			// Closing the window counts as cancel and resets ok_state, even after an earlier OK.
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					ok_state=false;
					setVisible(false);
				}
			});
					
	}
	
	/**
	 * True only if the dialog was last closed with the OK button.
	 */
	public boolean getOK() {
		return ok_state;
	}


    /**
     * Scrolls the left list so the first entry starting with the typed text comes into view. The
     * list position is mapped onto the scrollbar range.
     */
    private void adjustIndexPane(String beginning) {

        // nothing to scroll in an empty index
        if (indexCWCount == 0)
            return;

        // gets position by matching CWString with entered Character String on NEW-entry-textfield
        int startIndex=controler.left.getCWStartsWith(beginning);  

        // converts start-Position, regarding number of entries from
        // highest scroll value to current scroll (CW) position in relation to entire CW-collection in dividing the two
        // wholeCWamount / maxValueScr = currCWpos / currScrlValue
		int loc=startIndex*scrol1_left.getVerticalScrollBar().getMaximum()/indexCWCount;

		// Example: entry 50 of 200 with a scrollbar maximum of 1000 gives 50*1000/200 = 250.
		scrol1_left.getVerticalScrollBar().setValue(loc);

	}

	/** Setzt Arrays von Schlagworten, die dargestellt werden sollen
	 * @param leftItems - Schlagworte, die links zur Auswahl stehen
	 * @param rightItems - bereits gewählte Schlagworte für das Objekt
	 */

	public void setItems(String[] leftItems, String[] rightItems) {
		
		// leftItems must not be null because its length is read. indexCWCount must match the shown
		// list, or the scroll mapping is off.
		controler.setLeftSideItems(leftItems);
		indexCWCount = leftItems.length;
		controler.setRightSideItems(rightItems);
	
	}

	/** Gibt Array von Schlagworten zurück, die links zur Auswahl stehen
	 * @return links zur Auswahl stehenden Schlagworte
	 */

	public String[] getLeftItems() {
		return controler.getLeftSideItems();
	}

	/** Gibt Array von Schlagworten zurück, die gewählt sind
	 * @return gewählte Schlagworte
	 */
	
	public String[] getRightItems() {
		return controler.getRightSideItems();
	}

	/** Gibt Array von neu erzeugten Schlagworten zurück
	 * @return liefert neu angelegte Schlagworte
	 */
	
	public String[] getNewItems() {
		return controler.getNewRightItems();
	}


}
