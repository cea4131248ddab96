/*
 * Icon drawn in code for plug-ins without a palette: a 24 by 24 white box with a grey outline and
 * up to two bold characters centred in it.
 */
package info.collide.freestyler.actions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The icon of a plug-in without palette: a box with the first letters of
 * its identifier.
 */
public class PalettelessRefFrameIcon implements Icon {

	private static final int SIZE = 24;

	private String text;

	public PalettelessRefFrameIcon(String identifier) {
		// Keeps at most the first two characters: "graph" gives "gr", "g" stays "g", null gives
		// "?".
		text = identifier == null ? "?" : identifier.substring(0, Math.min(2,
				identifier.length()));
	}

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(Color.white);
		// Width and height of SIZE - 1 keep the outline within 24 pixels, since drawRect covers
		// one pixel more than its arguments.
		g.fillRect(x, y, SIZE - 1, SIZE - 1);
		g.setColor(Color.gray);
		g.drawRect(x, y, SIZE - 1, SIZE - 1);
		g.setFont(new Font("SansSerif", Font.BOLD, 11));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);
		// Centres the text: a string 14 pixels wide starts at x + 5, and the baseline sits at half
		// of SIZE plus ascent minus descent.
		g.drawString(text, x + (SIZE - fm.stringWidth(text)) / 2, y
				+ (SIZE + fm.getAscent() - fm.getDescent()) / 2);
	}
}
