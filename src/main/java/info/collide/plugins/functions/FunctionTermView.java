package info.collide.plugins.functions;

import info.collide.graph.AbstractView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * This is the view component of a FunctionTermNode, showing a function term and
 * allowing to change it.
 */
public class FunctionTermView extends AbstractView {

	/**
	 * The label on the left hand side of the editing field.
	 */
	private JLabel description;

	/**
	 * The textfield, in which the function term can be changed.
	 */
	private JTextField term;

	/**
	 * The border drawn around the view.
	 */
	private TitledBorder border;

	/**
	 * The property object for the functions plugin;
	 */
	private FunctionsProp prop;

	/**
	 * Creates a new FunctionTermView with the default term "x".
	 */
	public FunctionTermView() {
		// set the own layout and size
		setLayout(new BorderLayout());
		setInsets(new Insets(2, 2, 2, 2));

		JPanel p = new JPanel(new BorderLayout());
		// The border is kept in a field so changeLanguage can retitle it later without rebuilding
		// the panel.
		p.setBorder(this.border = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				FunctionsProp.getProp("functionterm.border")));
		p.setOpaque(false);
		this.border.setTitleFont(new Font("system", Font.BOLD, 10));

		this.description = new JLabel(" y = ");
		p.add(this.description, BorderLayout.WEST);
		// The field starts with "x", 8 columns wide, until the node's updateUI sets the model's
		// term.
		this.term = new JTextField("x", 8);
		// The text field is passed to preventListeningAt; key handling reaches the node only
		// through registerKeyListener.
		preventListeningAt(this.term);
		p.add(this.term, BorderLayout.CENTER);
		add(p);
	}

	/**
	 * Paint something on the view when it has the grip.
	 * 
	 * @param g
	 *            the active Graphics object.
	 */
	public void paintWithGrip(Graphics2D g) {
		g.setColor(Color.lightGray);
		// The rounded fill covers the current clip bounds, not the whole component.
		g.fillRoundRect(0, 0, g.getClipBounds().width,
				g.getClipBounds().height, 5, 5);
	}

	/**
	 * Paint something on the view when it has lost the grip.
	 * 
	 * @param g
	 *            the active Graphics object.
	 */
	public void paintWithoutGrip(Graphics2D g) {
	}

	/**
	 * Changes the language of this view.
	 */
	public void changeLanguage() {
		// The title is read from the current static bundle, so FunctionsProp.reloadBundle must run
		// first.
		this.border.setTitle(FunctionsProp.getProp("functionterm.border"));
	}

	/**
	 * Sets the function term of this view.
	 * 
	 * @param term
	 *            the new function term.
	 */
	public void setTerm(String term) {
		this.term.setText(term);
	}

	/**
	 * Shows a term that doesn't parse in red.
	 */
	public void setValid(boolean valid) {
		this.term.setForeground(valid ? Color.black : Color.red);
	}

	public String getTerm() {
		return this.term.getText();
	}

	/**
	 * Registers a KeyListener
	 * 
	 * @param l
	 */
	public void registerKeyListener(KeyListener l) {
		// Listeners are added to the text field, not to the view, so only key events from editing
		// reach them.
		this.term.addKeyListener(l);
	}
}
