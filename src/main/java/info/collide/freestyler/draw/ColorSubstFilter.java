package info.collide.freestyler.draw;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class ColorSubstFilter extends RGBImageFilter {

	protected int newrgb;

	protected int oldrgb;

	/**
	 * Instantiates a new color subst filter.
	 * 
	 * @param oldCol
	 *            the old col
	 * @param newCol
	 *            the new col
	 */
	public ColorSubstFilter(Color oldCol, Color newCol) {
		this.newrgb = newCol.getRGB();
		this.oldrgb = oldCol.getRGB();
		// Safe to filter only the palette of indexed images because the result depends on the
		// colour alone, never on x or y.
		this.canFilterIndexColorModel = true;
	}

	/**
	 * filterRGB
	 * 
	 * @param x
	 * @param y
	 * @param rgb
	 * 
	 * @return Rückgabewert
	 * 
	 */

	public int filterRGB(int x, int y, int rgb) {

		// Exact match on the full ARGB value, so a pixel with the same RGB but a different alpha
		// is left unchanged.
		if (rgb == oldrgb) {
			return newrgb;
		}
		return rgb;
	}
}
