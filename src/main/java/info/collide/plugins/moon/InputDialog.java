package info.collide.plugins.moon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog reads magnitude's input name from the user
 */

class InputDialog extends JDialog implements ActionListener {

	//for input name
	private String input;

	//label with measured value
	private JLabel l_value;
	
	//textfield for name of measurement
	private JTextField tf_input;

	//buttons  
	private JButton b_ok,b_cancel;

	//the measured value 
	private double value;
	
	//porperties for internationalisation
	private MoonProp prop;

	/**
	 *@param parent Component
	 *@param prop MoonProp
	 */
	InputDialog(Component parent, MoonProp prop){
		// The cast assumes the root of the given component is a Frame; any other root type throws
		// ClassCastException before the dialog exists.
		this((Frame)SwingUtilities.getRoot(parent),prop);
		setLocationRelativeTo(parent);
	}
	
	/**
	 *@param parent Frame
	 *@param prop MoonProp
	 */
	InputDialog(Frame parent, MoonProp prop) {
		super(parent, true);
		setResizable(false); 
		this.prop = prop;
		Container content = getContentPane();
		content.setLayout( new GridLayout(3,1));
		//first row with label
		JPanel p = new JPanel();
		l_value = new JLabel();
		p.add(l_value);
		content.add(p);
		//second row with tf_input
		p = new JPanel();
		tf_input = new JTextField(20);
		tf_input.addActionListener(this);
		p.add(tf_input);
		content.add(p);
		//third row with buttons
		p = new JPanel();
		b_ok = new JButton();
		b_ok.addActionListener(this);
		b_cancel = new JButton();
		b_cancel.addActionListener(this);
		p.add(b_ok);
		p.add(b_cancel);
		content.add(p);
	}

	/**
	 * displays the dialog
	 */
	public void show(){
		//set text
		input = null;
		// All texts are set on every show so a locale change since the last display is picked up.
		setTitle(prop.getProp("moonimage.nameformagnitude"));
		tf_input.setText("");
		l_value.setText(prop.getProp("moonimage.youhavemeasured")+" "+value+". "+prop.getProp("moonimage.howtocall"));
		b_ok.setText(prop.getProp("ok"));
		b_cancel.setText(prop.getProp("cancel"));
		//adjust size
		pack();
		setSize(getPreferredSize());
		//display !
		super.show();
	}
	
	/** sets the measured value to be displayed
	 * @param value double
	 */
	void setValue(double value) {
		this.value = value;
	}
	
	/** gets the new name inserted by the user
	 * @return String
	 */
	String getInput() {
		return input;
	}

	/** processes button clicks etc
	 *@param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// Pressing Enter in the text field counts as OK.
		if(src == b_ok || src == tf_input) {
			input = tf_input.getText();
			hide();
		}else if(src == b_cancel) {
			hide();
		}
	}

}
