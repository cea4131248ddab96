package info.collide.plugins.discuss;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * the standard view of a Topic
 *
 */
public class TopicView extends DiscussionView {
	/* the textfield displaying the topics' labels */
	private JTextArea textField;
	/* the font to use for lables */
	protected Font DEFAULT_FONT;
	/** 
	 * the default color of the topic view.
	 */
	protected final static Color topicColor = new Color(0xF1, 0xAD, 0x0E);
	/** 
	 * the default number of columns used for the textfield 
	 */
	protected final static int topicColumns = 15;


	/**
	 * @see info.collide.plugins.discuss.DiscussionView#DiscussionView(DiscussionNode node)
	 */ 
	public TopicView(DiscussionNode node) {
		super(node);
	}

	/**
	 * configures the topicView
	 */
	protected void configureUI() {
		// This field hides the superclass DEFAULT_FONT; it keeps the inherited font family but
		// uses bold at 12 points.
		DEFAULT_FONT = new Font(super.DEFAULT_FONT.getName(), Font.BOLD, 12);
		
		// The null layout means children keep the bounds set here by hand; the text area is 136x33
		// at (10,18) inside a 164x73 view.
		setLayout(null);
		setBackground(topicColor);
		setPreferredSize(new Dimension(164, 73));
		setSize(164, 73);

		textField = new JTextArea(2, 12);
		textField.setLineWrap(true);

		textField.setBounds(10, 18, 136, 33);
		
		textField.setOpaque(true);


		textField.setBackground(topicColor);
		textField.setFont(DEFAULT_FONT);
		textField.setBorder(new EmptyBorder(0, 0, 0, 0));
		textField.addKeyListener(node);
		// This resets the 12 columns given in the constructor to 15; with the null layout the
		// explicit bounds still decide the size.
		textField.setColumns(topicColumns);

		add(textField);
	}

	/* (non-Javadoc)
	 * @see info.collide.plugins.discuss.DiscussionView#paintWithGrip(java.awt.Graphics2D)
	 */
	public void paintWithGrip(Graphics2D g) {
		g.setColor(topicColor);
		Rectangle r = g.getClipBounds();
		// The oval fills the clip bounds, so its size follows whatever area is being repainted.
		g.fillOval(r.x, r.y, r.width, r.height);
	}

	/* (non-Javadoc)
	 * @see info.collide.plugins.discuss.DiscussionView#paintWithoutGrip(java.awt.Graphics2D)
	 */
	public void paintWithoutGrip(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.black);
		Rectangle r = g.getClipBounds();
		// One pixel is subtracted so the right and bottom edges of the outline fall inside the
		// clip.
		g.drawOval(r.x, r.y, r.width - 1, r.height - 1);
	}
	
	/* (non-Javadoc)
	 * @see info.collide.plugins.discuss.DiscussionView#updateView()
	 */
	public void updateView() {
		textField.setText(node.getText());
	}

}
