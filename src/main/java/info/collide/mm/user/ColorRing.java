package info.collide.mm.user;

import java.awt.Color;

/**
 * Hands out the colours of a fixed palette, one after the other, starting
 * again at the beginning after the last one.
 */
public class ColorRing {

	private static final Color[] COLORS = { Color.RED, Color.BLUE, new Color(0, 160, 0),
			Color.ORANGE, Color.MAGENTA, Color.CYAN.darker(), new Color(128, 0, 128),
			new Color(160, 82, 45) };

	private int next = 0;

	/**
	 * @return the next colour of the ring
	 */
	public synchronized Color getNextColor() {
		// Synchronized so two callers never take the same step; after the eighth colour the ring
		// starts again at red.
		Color c = COLORS[next];
		next = (next + 1) % COLORS.length;
		return c;
	}
}
