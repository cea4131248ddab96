package info.collide.plugins.petri;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.util.UniqueID;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * View class implementing the representation of a place of the Petri Net: a
 * circle with the name, the tokens and the capacity, and buttons to add and
 * take a token.
 */

public class PlaceView extends JPanel implements LocaleListener, ActionListener
{
	// static default place color
	private static final Color placeColor = new Color(255, 220, 120);

	private PlaceNode node;

	private JTextField nameField = new JTextField();
	private JLabel tokenLabel = new JLabel("", SwingConstants.CENTER);
	private JTextField capacityField = new JTextField(3);
	private JButton plusButton = new JButton("+");
	private JButton minusButton = new JButton("-");
	/**
	 * When true, the outline is drawn blue instead of black.
	 */
	private boolean selected = false;

	public PlaceView(PlaceNode node)
	{
		this.node = node;
		// Not opaque, so only the oval is painted and the corners show what lies beneath.
		setOpaque(false);
		setLayout(new BorderLayout());
		// The 14-pixel inset keeps the fields away from the edge of the drawn circle.
		setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));
		setPreferredSize(new Dimension(110, 110));

		nameField.setOpaque(false);
		nameField.setBorder(BorderFactory.createEmptyBorder());
		nameField.setHorizontalAlignment(JTextField.CENTER);
		nameField.setFont(new Font("TimesNewRoman", Font.BOLD, 12));
		// The node is the key listener, so every key release in this field renames the place.
		nameField.addKeyListener(node);
		add(nameField, BorderLayout.NORTH);

		tokenLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
		add(tokenLabel, BorderLayout.CENTER);

		JPanel south = new JPanel(new GridLayout(1, 3));
		// Not opaque, so the circle shows through behind the buttons.
		south.setOpaque(false);
		plusButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		minusButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		plusButton.addActionListener(this);
		minusButton.addActionListener(this);
		capacityField.setHorizontalAlignment(JTextField.CENTER);
		// A JTextField fires its action on Enter, so the capacity is taken only then.
		capacityField.addActionListener(this);
		south.add(minusButton);
		south.add(capacityField);
		south.add(plusButton);
		add(south, BorderLayout.SOUTH);

		// The node's model must exist here, because updateView reads name, tokens and capacity
		// from it.
		LocaleManager.getLocaleManager().addLocaleListener(this);
		changeLanguage();
		updateView();
	}

	/**
	 * Update the displayed values of the place.
	 */
	public void updateView()
	{
		nameField.setText(node.getName());
		tokenLabel.setText(String.valueOf(node.getTokens()));
		capacityField.setText(String.valueOf(node.getCapacity()));
		// no token below 0 or over the capacity
		minusButton.setEnabled(node.getTokens() > 0);
		plusButton.setEnabled(node.getTokens() < node.getCapacity());
		repaint();
	}

	public void updateBorder(boolean selected)
	{
		this.selected = selected;
		repaint();
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D g2D = (Graphics2D) g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setColor(placeColor);
		// The 1-pixel offset and 3-pixel shrink keep the outline inside the panel. At 110x110 the
		// oval spans pixels 1 to 108.
		g2D.fillOval(1, 1, getWidth() - 3, getHeight() - 3);
		g2D.setColor(selected ? Color.blue : Color.black);
		g2D.drawOval(1, 1, getWidth() - 3, getHeight() - 3);
	}

	/**
	 * "+" and "-" move one token as a synced action, the capacity field sets
	 * the capacity (not below the tokens).
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The bounds are checked again on click, not only through the buttons' enabled state.
		if (e.getSource() == plusButton && node.getTokens() < node.getCapacity())
		{
			// A new UniqueID per click makes each click its own undo group.
			node.increaseTokens(1, new UniqueID());
		}
		else if (e.getSource() == minusButton && node.getTokens() > 0)
		{
			node.decreaseTokens(1, new UniqueID());
		}
		else if (e.getSource() == capacityField)
		{
			try
			{
				int capacity = Integer.parseInt(capacityField.getText().trim());
				// A capacity below the current tokens is ignored.
				if (capacity >= node.getTokens())
				{
					node.setCapacity(capacity);
				}
			}
			catch (NumberFormatException ex)
			{
				// not a number: the old capacity is shown again
			}
			// Always redrawn, so a rejected or unparsable entry is replaced by the stored
			// capacity.
			updateView();
		}
	}

	private void changeLanguage()
	{
		nameField.setToolTipText(PetriProp.getProp("place.tooltip.name"));
		capacityField.setToolTipText(PetriProp.getProp("place.tooltip.capacity"));
	}

	public void localeChanged(LocaleEvent event)
	{
		PetriProp.reloadBundle();
		changeLanguage();
	}
}
