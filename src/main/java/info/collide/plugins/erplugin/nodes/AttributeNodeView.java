/*
 * Swing component for an attribute node. A transparent, borderless, centred text field holding the
 * name sits over a drawn ellipse, with a "..." button on the east side. It also keeps the key,
 * connection, type, length and not-null values it was created with; only key affects drawing,
 * through the underline that setTextUnderline applies. The setters just store their value, so
 * after setKey the caller must run setTextUnderline for the change to show.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.KeyListener;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * The view/GUI of attributes in an ER diagram: an ellipse with the name (underlined for a key)
 * and a small button that opens the settings dialog.
 */
public class AttributeNodeView extends AbstractView {

	/**
	 * Shared by every attribute view; the settings button uses it scaled to 9 points.
	 */
	public static Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12); //$NON-NLS-1$

	/** opens the AttributeNodeDialog */
	public JButton setting = new JButton("..."); //$NON-NLS-1$

	/**
	 * The field the user edits and that takes the focus.
	 */
	private JTextField textField;

	/**
	 * Decides whether setTextUnderline underlines the name.
	 */
	private boolean key;

	/**
	 * This and the next three fields are only stored and returned here; drawing does not use them.
	 */
	private AttributeNodeModel.connected connection;

	private AttributeNodeModel.dataType dataType;

	private int dataValue;

	private boolean notNull;

	public AttributeNodeView(String text, boolean key, AttributeNodeModel.connected connection,
			AttributeNodeModel.dataType dataType, int dataValue, boolean notNull) {
		this.key = key;
		this.connection = connection;
		this.dataType = dataType;
		this.dataValue = dataValue;
		this.notNull = notNull;

		setLayout(new BorderLayout());
		// Eight columns give the field its preferred width.
		textField = new JTextField(text, 8);
		// Transparent and without a border, so the ellipse drawn behind it stays visible.
		textField.setOpaque(false);
		textField.setBorder(null);
		textField.setHorizontalAlignment(JTextField.CENTER);
		add(textField, BorderLayout.CENTER);
		setting.setMargin(new Insets(0, 2, 0, 2));
		setting.setFont(DEFAULT_FONT.deriveFont(9f));
		add(setting, BorderLayout.EAST);
		setInsets(12, 18, 12, 14);
		// Applies the underline for the key value given to the constructor.
		setTextUnderline();
	}

	public void paintWithGrip(Graphics2D g) {
	}

	/**
	 * Draws the filled ellipse of an attribute.
	 */
	public void paintWithoutGrip(Graphics2D g) {
		// Antialiasing smooths the ellipse outline.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.white);
		// The ellipse keeps a 4-pixel margin: a 100×50 view gets a 92×42 ellipse at (4,4).
		g.fillOval(4, 4, getWidth() - 8, getHeight() - 8);
		g.setColor(Color.black);
		g.drawOval(4, 4, getWidth() - 8, getHeight() - 8);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// This guard covers setFont calls that come before textField is assigned, such as from the
		// superclass constructor.
		if (textField != null) {
			textField.setFont(font);
			// The new font carries no underline, so the key underline is applied to it again.
			setTextUnderline();
		}
	}

	/**
	 * Key events are sent to the text field, which is the part that gets the focus.
	 */
	@Override
	public void addKeyListener(KeyListener l) {
		// Listeners never go to the component itself, so this needs textField to exist already.
		textField.addKeyListener(l);
	}

	/**
	 * Underlines the name of a key attribute, and only of it.
	 */
	public void setTextUnderline() {
		// The field's current font attributes are reused, so family and size stay the same and
		// only the underline entry changes.
		Map attributes = textField.getFont().getAttributes();
		attributes.put(TextAttribute.UNDERLINE, key ? TextAttribute.UNDERLINE_ON : -1);
		textField.setFont(textField.getFont().deriveFont(attributes));
	}

	public String getText() {
		// Reads the live field, so it includes typing that has not yet reached the model.
		return textField.getText();
	}

	public void setText(String text) {
		textField.setText(text);
	}

	public boolean getKey() {
		return key;
	}

	/**
	 * Only stores the value; the underline changes the next time setTextUnderline runs.
	 */
	public void setKey(boolean key) {
		this.key = key;
	}

	public AttributeNodeModel.connected getConnection() {
		return connection;
	}

	public void setConnection(AttributeNodeModel.connected connection) {
		this.connection = connection;
	}

	public AttributeNodeModel.dataType getDataType() {
		return dataType;
	}

	public void setDataType(AttributeNodeModel.dataType dataType) {
		this.dataType = dataType;
	}

	public int getDataValue() {
		return dataValue;
	}

	public void setDataValue(int dataValue) {
		this.dataValue = dataValue;
	}

	public boolean getNotNull() {
		return notNull;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}
}
