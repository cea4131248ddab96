package info.collide.plugins.petri;

import info.collide.graph.JGraph;
import info.collide.swing.SwingUtility;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * To be called when the user presses the "View Marking"-button on
 * a marking.
 * 
 * This class presents the marking in a human readable way,
 * one "Queue1: 4" per line.
 * 
 */
public class MarkingViewFrame extends JFrame implements ActionListener {

	MarkingNode node = null;

	JTextArea contentArea = null;

	/**
	 * 
	 * @param node the marking node to display
	 */
	public MarkingViewFrame(MarkingNode node) {
		this.node = node;
		initUI();
		showMarkings();
	}

	private void initUI() {
		// init window layout
		setTitle("marking of " + node.getName());
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Places this window relative to the marking view in which the button was pressed.
		SwingUtility.centerComponent(node.getUI(), this);

		// textfield containing the content
		JScrollPane scroller = new JScrollPane();
		contentArea = new JTextArea(10, 30);
		scroller.setViewportView(contentArea);
		getContentPane().add(scroller, BorderLayout.CENTER);

		// create the close button
		JButton closeButton = new JButton("close");
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);

		// create a 'dummy' panel in order to center the button
		JPanel dummy = new JPanel();
		dummy.setLayout(new FlowLayout(FlowLayout.CENTER));
		dummy.add(closeButton);

		// add the button to the window
		getContentPane().add(dummy, BorderLayout.SOUTH);

		// pack the window (i.e. make it fit to the content)
		pack();

		// finally show the whole thing
		setVisible(true);
	}

	/**
	 * display the whole marking in a textfield
	 */
	private void showMarkings() {

		// get the markings
		Vector markings = ((MarkingModel) node.getModel()).getMarkings();

		// Reassigned for each marking before use; the starting value is never shown.
		int tokens = -1;

		// read all markings and display them in the TextArea
		// "grammar": "Queue1: 4"
		for (int i = 0; i < markings.size(); i++) {

			// get the next marking
			Marking m = (Marking) markings.get(i);

			// get the corresponding place
			String nodeName = "?";
			tokens = m.getTokens();
			try {
				// Assumes the view's parent is the JGraph. If the place is missing, is not a
				// PlaceNode, or the parent is of another type, the name stays "?" and the line is
				// still written.
				PlaceNode place = (PlaceNode) ((JGraph) node.getUI().getParent())
					.getNodeByID(m.getId());
				nodeName = place.getName();
			} catch (Exception ex) {
			}

			// write the marking to the screen
			contentArea.append(nodeName + ": " + tokens + "\n");
		}

		// The consistency note is added after every place line, even when there are no markings.
		contentArea.append("\n");
		if (((MarkingModel) node.getModel()).isConsistent())
			contentArea.append("this marking is 'consistent',\n"
					+ "e.g. the PlaceNodes that are stored here\n"
					+ "match exactly to the PlaceNodes in your net.");
		else
			contentArea.append("this marking is 'inconsistent',\n"
					+ "e.g. the PlaceNodes that are stored here\n"
					+ "do NOT match exactly to the PlaceNodes in your net.");
	}

	
	/**
	 * actionPerformed is the ActionListener-Method of the close-button
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("close")) {
			setVisible(false);
			// After this the frame is released; it is not meant to be shown again.
			dispose();
		}
	}
}
