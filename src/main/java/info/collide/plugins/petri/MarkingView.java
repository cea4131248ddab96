package info.collide.plugins.petri;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A marking-component is simply a marked area on the screen.
 */
public class MarkingView extends JPanel implements LocaleListener {

	protected static PetriProp prop;

	/**
	 * A 2px line with round caps and joins, used for the outline in paintComponent.
	 */
	BasicStroke stroke = new BasicStroke(2, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND, 10);

	// the colours of the Marking
	public static final Color consistentColor = new Color(72, 164, 255);

	public static final Color inconsistentColor = new Color(126, 192, 255);

	// the reference to the node object containing the markings...
	private MarkingNode node;

	// layout
	private JButton setButton; // Button to store the current markings

	private JButton restoreButton; // Button to restore the old markings

	private JButton viewButton; // Button to view collected marking data

	private JTextField markingLabel = null;

	/**
	 * The constructor ...
	 * 
	 * @param node
	 *            is the node that contains this view.
	 */
	public MarkingView(MarkingNode node) {

		// remember the node
		this.node = node;

		// overall layout
		setOpaque(false);
		// 84x84 fits the 80x80 fill at offset 2 and the 81x81 outline at offset 1 drawn in
		// paintComponent.
		setPreferredSize(new Dimension(84, 84));

		// place(/layout) layout
		BorderLayout placeLayout = new BorderLayout();
		placeLayout.setHgap(0);
		placeLayout.setVgap(0);
		setLayout(placeLayout);

		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		BorderLayout transitionLayout = new BorderLayout();
		transitionLayout.setHgap(0);
		transitionLayout.setVgap(0);

		// Mostly unseen: the panel is not opaque, and paintComponent fills the shape itself.
		setBackground(inconsistentColor);
		// Replaces placeLayout from above, so only this second BorderLayout is in effect.
		setLayout(transitionLayout);

		// Create the text field for editing the marking-title
		markingLabel = new JTextField(node.getName());
		markingLabel.setOpaque(false);
		markingLabel.setFont(new Font("TimesNewRoman", Font.BOLD, 12));
		markingLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		markingLabel.setHorizontalAlignment(JTextField.CENTER);
		// Overwritten by updateView at the end of this constructor with the model's name.
		markingLabel.setText("unnamed");
		// The node takes its name from this field on each key release.
		markingLabel.addKeyListener(node);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setBorder(null);

		// Create the button that store the current marking
		setButton = new JButton(new ImageIcon(this.getClass().getResource(
				"/info/collide/plugins/petri/resources/img/Save16.gif")));
		// These command strings must match the ones MarkingNode.actionPerformed checks for.
		setButton.setActionCommand("set");
		setButton.addActionListener(node);
		setButton.setMargin(new Insets(0, 0, 0, 0));
		setButton.setFocusPainted(false);
		setButton.setContentAreaFilled(false);

		// Create the button that restore the marking
		restoreButton = new JButton(new ImageIcon(this.getClass().getResource(
				"/info/collide/plugins/petri/resources/img/Redo16.gif")));
		restoreButton.setActionCommand("restore");
		restoreButton.addActionListener(node);
		restoreButton.setMargin(new Insets(0, 0, 0, 0));
		restoreButton.setFocusPainted(false);
		restoreButton.setContentAreaFilled(false);

		buttonPanel.add(setButton);
		buttonPanel.add(restoreButton);

		// Create the button that view the marking-contents
		viewButton = new JButton(new ImageIcon(this.getClass().getResource(
				"/info/collide/plugins/petri/resources/img/Zoom16.gif")));
		viewButton.setActionCommand("view");
		viewButton.addActionListener(node);
		viewButton.setMargin(new Insets(0, 0, 0, 0));
		viewButton.setFocusPainted(false);
		viewButton.setContentAreaFilled(false);

		// create a 'dummy' panel in order to center the button
		JPanel dummyPanel = new JPanel();
		dummyPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		dummyPanel.setOpaque(false);
		dummyPanel.setBorder(null);
		dummyPanel.add(viewButton);

		// Add the components
		add(markingLabel, BorderLayout.NORTH);
		add(buttonPanel, BorderLayout.CENTER);
		add(dummyPanel, BorderLayout.SOUTH);

		// Add listener 
		LocaleManager.getLocaleManager().addLocaleListener(this);

		// Fills the label from the model; this has to come after markingLabel is created.
		updateView();
	}

	/**
	 * Constructor
	 */
	public MarkingView() {
		// The MarkingNode constructor already builds its own view, so the node's getUI is a
		// different panel from this one.
		this(new MarkingNode());
	}

	/**
	 * Always repaint colour depending on consistent flag of the
	 * place(-model)
	 * 
	 * @Override (paintComponent in JComponent)
	 * @param g
	 *            the graphics object
	 */
	public void paintComponent(Graphics g) {

		// parameters of the node 
		if (((MarkingModel) node.getModel()).isConsistent()) {	
			// set the colour according to the state (consistency of the marking)
			g.setColor(consistentColor);
		} else {
			g.setColor(inconsistentColor);
		}
		Graphics2D g2D = (Graphics2D) g;
		Stroke backup = g2D.getStroke();
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The fill starts 2px in and the outline 1px in, so the 2px stroke covers the fill's edge.
		// 80+2=82 and 81+1=82 both stay inside the 84px panel.
		g2D.fillRoundRect(2, 2, 80, 80, 41, 41);
		g2D.setColor(Color.darkGray);
		g2D.setStroke(stroke);
		g2D.drawRoundRect(1, 1, 81, 81, 42, 42);
		// The stroke and antialiasing are put back because the Graphics object is shared with
		// later painting.
		g2D.setStroke(backup);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}

	/**
	 * repaints the markings layout
	 */
	public void updateView() {
		markingLabel.setText(node.getName());
		// This string is built but never shown; only the label and the repaint take effect.
		String markings = new String("");
		Vector m = ((MarkingModel)node.getModel()).getMarkings();
		for (int i=0; i < m.size(); i++) {
		    Marking mark = (Marking)m.get(i);
		    markings = markings + mark.getTokens() + ",";
		}
		repaint();
	}

	/**
	 * Called when a new locale is set.
	 * The button texts are then updated through the locale sensitive property file.
	 * @param event the locale event the old and the new locale is saved in.
	 */
	public void localeChanged(LocaleEvent event) {
		PetriProp.reloadBundle();
		changeLanguage();
	}

	private void changeLanguage() {

		// Sets button text; the view button gets none.
		setButton.setText(PetriProp.getProp("marking.button.set"));
		restoreButton.setText(PetriProp.getProp("marking.button.reset"));
	}

} // end of class
