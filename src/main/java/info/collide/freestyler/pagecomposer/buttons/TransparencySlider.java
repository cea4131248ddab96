/*
 * Slider from 1 to 255 whose middle label is a preview strip showing a chosen colour fading in
 * over a grid. The grid background is drawn once and cached; updateDisplayedImage copies it,
 * paints the colour gradient over the copy and rebuilds the label table. The tooltip follows
 * locale changes.
 */
package info.collide.freestyler.pagecomposer.buttons;

import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.util.ImageUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JSlider;

public class TransparencySlider extends JSlider implements LocaleListener {

	private static final Dimension defaultDimension = new Dimension(80, 35);
	public static final int minValue = 1;
	public static final int maxValue = 255;

	private BufferedImage backgroundImage;

	private JLabel colorPreviewLabel;

	public TransparencySlider(Color c, int value) {
		setMaximum(maxValue);
		setMinimum(minValue);
		setValue(value);
		setSnapToTicks(true);
		setPaintLabels(true);
		
		LocaleManager.getLocaleManager().addLocaleListener(this);
		localeChanged(null);
		
		updateDisplayedImage(c);
	}
	
	@Override
	public Dimension getMinimumSize() {
		return defaultDimension;
	}

	@Override
	public Dimension getPreferredSize() {
		return defaultDimension;
	}

	@Override
	public Dimension getMaximumSize() {
		return defaultDimension;
	}

	private BufferedImage getBackgroundImage() {
		// Built lazily on first use with the background colour current at that time, so later
		// background changes are not reflected.
		if (backgroundImage == null) {
			backgroundImage = ImageUtility.createNativeBufferedImage(
					new Dimension(61, 13), getBackground());
			Graphics2D g2d = backgroundImage.createGraphics();
			g2d.setColor(Color.BLACK);
			for (int i = 0; i < backgroundImage.getWidth(); i += 6)
				g2d.drawLine(i, 0, i, backgroundImage.getHeight());
			// This loop is bounded by the width too, so lines are drawn up to y=60, but only y=0,
			// 6 and 12 fall inside the 13-pixel-high image.
			for (int i = 0; i < backgroundImage.getWidth(); i += 6)
				g2d.drawLine(0, i, backgroundImage.getWidth(), i);
			g2d.dispose();
		}
		return backgroundImage;
	}

	public void updateDisplayedImage(Color c) {
		// Working on a copy keeps the cached grid untouched, so repeated colour updates do not
		// stack gradients.
		BufferedImage image = ImageUtility.copyImage(getBackgroundImage(),
				false);
		Color noTransparency = new Color(c.getRed(), c.getGreen(), c.getBlue(),
				0);
		Color fullTransparency = new Color(c.getRed(), c.getGreen(),
				c.getBlue(), 255);
		// Alpha rises from 0 at the left edge to 255 at the right, so the grid shows through on
		// the left.
		GradientPaint gp = new GradientPaint(new Point(0, 0), noTransparency,
				new Point(image.getWidth(), 0), fullTransparency);
		Graphics2D g2d = image.createGraphics();
		g2d.setPaint(gp);
		g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
		g2d.dispose();

		// update the transparency preview
		Dictionary<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();

		// The blank labels at both ends only act as spacers; key 0 lies below the slider minimum
		// of 1.
		labelTable.put(new Integer(0), new JLabel(" "));
		labelTable.put(new Integer(255), new JLabel(" "));
		colorPreviewLabel = new JLabel(new ImageIcon(image));
		labelTable.put(new Integer(127), colorPreviewLabel);
		setLabelTable(labelTable);
	}

	public void localeChanged(LocaleEvent le) {
		this.setToolTipText(FreeStylerProperties.langBundle().getString("toolbar.page.stroke.transparency"));		
	}

}
