/*
 * Shows a modal error dialog that asks which version of a graph to keep after a sync error, and
 * returns the answer as one of the three constants. showDialog builds three grouped radio buttons
 * whose action commands are the constants as decimal strings, with this object as their listener;
 * actionPerformed parses the clicked button's command into choice, which showDialog returns once
 * the dialog closes.
 */
package info.collide.swing.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class GraphSyncError implements ActionListener{
	/**
	 * Indicate the server version of the graph is preferred 
	 */
	public static final int SERVER_PREFERRED = 0;
	
	/**
	 * Indicate the local version of the graph is preferred 
	 */
	public static final int LOCAL_PREFERRED = 1;
	
	/**
	 * Indicate both of the graph versions should be kept
	 */
	public static final int KEEP_BOTH = 2;
		
	/**
	 * The choice of the user
	 */
	int choice = 0;		
	
	public int showDialog(){
		 Object[] message = new Object[4];
		 
		 final JRadioButton b1 = new JRadioButton(DialogProp.getProp("layer.graph.syncerror.serveroption"));
		 b1.setActionCommand(new Integer(SERVER_PREFERRED).toString());
		 b1.addActionListener(this);
		 // The preselected button matches choice's initial value of 0, so with no click the result
		 // is SERVER_PREFERRED.
		 b1.setSelected(true);
		 
         final JRadioButton b2 = new JRadioButton(DialogProp.getProp("layer.graph.syncerror.localoption"));
         b2.setActionCommand(new Integer(LOCAL_PREFERRED).toString());
         b2.addActionListener(this);
          
         final JRadioButton b3 = new JRadioButton(DialogProp.getProp("layer.graph.syncerror.bothoption"));
         b3.setActionCommand(new Integer(KEEP_BOTH).toString());
         b3.addActionListener(this);

         final ButtonGroup group = new ButtonGroup();
         group.add(b1);
         group.add(b2);
         group.add(b3);      
 
         message[0] = DialogProp.getProp("layer.graph.syncerror.text");
         message[1] = b1;
         message[2] = b2;         
         message[3] = b3;         


         // The pressed button's index is discarded, so however the dialog closes, the last radio
         // selection is returned.
         final Object[] options = new String[] {"Ok"};
         JOptionPane.showOptionDialog(null, message, DialogProp.getProp("layer.graph.syncerror.title"), 
                                       JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, 
                                       options, options[0]);
         return this.choice;
	}

	public void actionPerformed(ActionEvent e) {
		// Clicking b3, for example, gives the command "2", which becomes KEEP_BOTH.
		this.choice = new Integer(e.getActionCommand()).intValue();
	}	
}
