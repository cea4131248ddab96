package info.collide.plugins.netsim.softwarenodes;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A class which implements the frame which shows the {@link BrowserFrameView}
 * of the {@link BrowserNode}.
 * 
 */
public class BrowserFrameView extends JFrame {

    private static final long serialVersionUID = 100L;

    private JTextField addressField;

    private JEditorPane editorPane;

    private JButton goButton;

    /**
     * Creates the Frame. Should be called by the {@link BrowserNode} to manage the
     * Components and Listeners correctly.
     * 
     * @param node
     *            the associated {@link BrowserNode}
     */
    public BrowserFrameView(BrowserNode node) {
	// The window title is the browser's name at creation time; later renames do not change it.
	super(node.getModel().getName());

	JPanel addressPanel = new JPanel();
	addressPanel.setLayout(new FlowLayout());
	addressField = new JTextField("http://www.example.net");
	addressField.setPreferredSize(new Dimension(520, 30));
	// Enter in the field and the button both go to the node's actionPerformed, so either one
	// starts a request.
	addressField.addActionListener(node);
	goButton = new JButton("LOS");
	goButton.addActionListener(node);
	goButton.setPreferredSize(new Dimension(80, 30));
	addressPanel.add(addressField);
	addressPanel.add(goButton);

	editorPane = new JEditorPane();
	JScrollPane editorScrollPane = new JScrollPane(editorPane);
	editorScrollPane.setPreferredSize(new Dimension(600, 370));
	editorPane.setEditable(false);
	// HTML content type is needed so the status pages set with setText in BrowserNode render as
	// markup.
	editorPane.setContentType("text/html");

	// BoxLayout needs the content pane itself as target, since add() on a JFrame forwards to it.
	setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
	setResizable(false);
	setLocation(10, 10);
	add(addressPanel);
	add(editorScrollPane);

	// pack() must come after both panels are added so the preferred sizes, 600 wide in total,
	// decide the frame size.
	pack();
	setVisible(true);
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Returns the String in the textfield for the address of the Webpage.
     * 
     * @return the website address
     */
    public String getAddress() {
	return addressField.getText();
    }

    /**
     * Returns the instance of the JEditorPane where all the Website's content is
     * shown.
     * 
     * @return the website area
     */
    public JEditorPane getEditorPane() {
	return editorPane;
    }

}
