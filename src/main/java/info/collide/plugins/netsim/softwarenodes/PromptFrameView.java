package info.collide.plugins.netsim.softwarenodes;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A class which implements the frame which shows the prompt of the
 * {@link PromptNode}.
 * 
 */
public class PromptFrameView extends JFrame {

	/**
	 * Serialisierungskonstante.
	 */
	private static final long serialVersionUID = 1L;

	/** input panel. */
	private JPanel inputPanel;

	/** scroll pane around the main text area. */
	private JScrollPane scrollPane;

	/** the main text area. */
	private JTextArea textArea;

	/** the text field with the user input. */
	private JTextField textField;

	/** the submit button. */
	private JButton button;

	/**
	 * Creates the Frame. Should be called by the {@link PromptNode} to manage
	 * the Components and Listeners correctly.
	 * 
	 * @param node
	 *            the associated {@link PromptNode}
	 */
	public PromptFrameView(PromptNode node) {
		// The window title is the prompt's name at creation time.
		super(node.getModel().getName());
		inputPanel = new JPanel();
		textArea = new JTextArea();
		textField = new JTextField();
		button = new JButton("LOS");
		scrollPane = new JScrollPane(textArea);

		scrollPane.setPreferredSize(new Dimension(600, 370));
		textField.setPreferredSize(new Dimension(520, 30));
		button.setPreferredSize(new Dimension(80, 30));

		textArea.setEditable(false);
		textArea.setBackground(Color.BLACK);
		textArea.setForeground(Color.WHITE);

		textField.setBackground(Color.BLACK);
		textField.setForeground(Color.WHITE);
		textField.setCaretColor(Color.WHITE);
		// Enter in the field and the button both notify the node, so either submits the command.
		textField.addActionListener(node);
		button.addActionListener(node);
		inputPanel.add(textField);
		inputPanel.add(button);

		// Output area is added above the input panel; the PAGE_AXIS layout set below stacks them
		// in add order.
		add(scrollPane);
		add(inputPanel);

		// BoxLayout is bound to the content pane, since add() on a JFrame forwards to it.
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
		setResizable(false);
		setLocation(10, 10);
		// pack() after adding all parts so the 600x370 area and the 600-wide input row decide the
		// frame size.
		pack();
		setVisible(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Sets the text shown in the main text area.
	 * 
	 * @param data
	 *            the new text send by the {@link PromptNode} as an answer
	 */
	public void setText(String data) {
		// Replaces the whole text; earlier output is not kept.
		textArea.setText(data);
	}

	/**
	 * Returns the text from the Frame.
	 * 
	 * @return the text on the PromptFrame
	 */
	public String getText() {
		return textArea.getText();
	}

	/**
	 * Returns the string in the input text field.
	 * 
	 * @return the string in the input field
	 */
	public String getCommand() {
		return textField.getText();
	}

}
