package info.collide.archive.dialogs;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the metadata dialogs' parts: a caption line followed by a second
 * component (labels, a text area, a combo box) that the subclass adds.
 */
public abstract class DialogComponent extends JPanel {

	private static final long serialVersionUID = 1L;

	public static Font CAPTION_FONT = new Font("SansSerif", Font.BOLD, 12);

	public static Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 12);

	protected String caption;

	public DialogComponent() {
		// Children stack top to bottom, so the caption added first in initDialog always sits above
		// the second component.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	/**
	 * Adds the caption, then the second component built from the data.
	 */
	protected void initDialog(String caption, Vector data) {
		this.caption = caption;
		// The caption goes in before addSecondComponent runs, so a subclass's component always
		// ends up below it.
		add(buildLabel(caption, CAPTION_FONT));
		addSecondComponent(data);
	}

	protected abstract void addSecondComponent(Vector data);

	/**
	 * @return the strings as a vector; an empty one for null.
	 */
	protected Vector arrayToVector(String[] lines) {
		Vector v = new Vector();
		// The null test is part of the loop condition, so a null array gives an empty vector
		// rather than an exception.
		for (int i = 0; lines != null && i < lines.length; i++) {
			v.add(lines[i]);
		}
		return v;
	}

	/**
	 * @return a left-aligned panel whose first component is a label with the
	 *         text.
	 */
	protected JPanel buildLabel(String text, Font font) {
		// Zero gaps and left alignment keep the label flush left inside the vertical BoxLayout
		// column.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JLabel label = new JLabel(text);
		label.setFont(font);
		panel.add(label);
		return panel;
	}
}
