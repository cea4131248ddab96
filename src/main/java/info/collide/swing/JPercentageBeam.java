/*
 * Draws a fixed 60x12 progress bar from two images: a background image for the unfilled part and a
 * colour-specific fill image for the filled part, with the rounded percentage drawn centred on top
 * with a shadow. The colour code selects which fill image setColor loads. setPercentage and the
 * increase/decrease methods keep the percentage within 0 to 100 and repaint after each change.
 * When painting, each image is cropped to the same fraction as its destination area, so the two
 * images meet at the percentage point and each keeps its own scale.
 */
package info.collide.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Percentage beam component.
 */
public class JPercentageBeam extends JPanel {

    private static final Font FONT_TEXT = new Font("arial", Font.PLAIN, 9);
    private static final Color COLOR_TEXT_SHADOW = Color.darkGray;
    private static final Color COLOR_TEXT = Color.white;
    /**
     * Colour codes 0 to 6 are the case labels in setColor; any other code falls back to the white
     * image.
     */
    private static final int darkblue = 0;
    private static final int lightblue = 1;
    private static final int yellow = 2;
    private static final int green = 3;
    private static final int red = 4;
    private static final int white = 5;
    private static final int purple = 6;

    /**
     * 0-6
     */
    private int color;

    /**
     *  background
     */
    private Image background;

    /**
     *   filled foreground bar
     */
    private Image filled;

    /**
     *  percentage
     */
    private double percentage;

    /**
     * Creates a new JPercentageBeam.
     */
    public JPercentageBeam() {
        // Defaults to colour code 0 and a percentage of 0 through the chained constructors.
        this(darkblue);
    }

    private JPercentageBeam(int color) {
        this(color, 0);
    }

    /**
     * A colour outside 0 to 6 becomes white, and the percentage is clamped as in setPercentage;
     * the background image is loaded from the classpath.
     */
    public JPercentageBeam(int color, double percentage) {
        setColor(color);
        setPercentage(percentage);
        background = new ImageIcon(getClass().getResource("/info/collide/swing/resources/img/components/percentage_zero.png")).getImage();
        setPreferredSize(new Dimension(background.getWidth(this), background.getHeight(this)));
        setOpaque(false);
    }

    /**
     * Gets the preferred size of the component.
     */
    public Dimension getPreferredSize() {
        // Every size query returns the same 60x12, so layout managers cannot stretch or shrink the
        // bar.
        return new Dimension(60, 12);
    }

    public Dimension getSize() {
        return new Dimension(60, 12);
    }

    public Dimension getMinumumSize() {
        return new Dimension(60, 12);
    }

    public Dimension getMaximumSize() {
        return new Dimension(60, 12);
    }

    /**
     * Gets the width of the component
     */
    public int getWidth() {
        // Derived from the overridden getSize, so painting always works in 60x12 regardless of the
        // bounds set by the parent.
        return (int) getSize().getWidth();
    }

    /**
     * Gets the height of the component.
     */
    public int getHeight() {
        return (int) getSize().getHeight();
    }

    /**
     * Sets color of JPercentageBeam component.
     * @param color 0-6 for defined dark/light blue, yellow, green, red, purple
     * or white
     */
    private void setColor(int color) {
        // The code is stored before the switch; the default branch rewrites it so getColor reports
        // the code whose image is shown, e.g. setColor(9) loads the white image and stores 5.
        this.color = color;
        switch (color) {
            case darkblue:
                filled = new ImageIcon(getClass().getResource("/info/collide/swing/resources/img/components/percentage_blue.png")).getImage();
                break;
            case lightblue:
                filled = new ImageIcon(getClass().getResource("/info/collide/swing/resources/img/components/percentage_lightblue.png")).getImage();
                break;
            case yellow:
                filled = new ImageIcon(getClass().getResource("/info/collide/swing/resources/img/components/percentage_yellow.png")).getImage();
                break;
            case green:
                filled = new ImageIcon(getClass().getResource("/info/collide/swing/resources/img/components/percentage_green.png")).getImage();
                break;
            case red:
                filled = new ImageIcon(getClass().getResource("/info/collide/swing/resources/img/components/percentage_red.png")).getImage();
                break;
            case (purple):
                filled = new ImageIcon(getClass().getResource("/info/collide/swing/resources/img/components/percentage_purple.png")).getImage();
                break;
            default:
                filled = new ImageIcon(getClass().getResource("/info/collide/swing/resources/img/components/percentage_white.png")).getImage();
                this.color = white;
                break;
        }
        repaint();
    }

    public int getColor() {
        return color;
    }

    /**
     * Sets percentage of JPercentageBeam.
     * @param percentage 0-100
     */
    private void setPercentage(double percentage) {
        // NaN is caught first because Math.max and Math.min pass NaN through; other values are
        // clamped, e.g. 150 becomes 100 and -5 becomes 0.
        if (Double.isNaN(percentage)) {
            this.percentage = 0;
        } else {
            this.percentage = Math.min(100, Math.max(0, percentage));
        }
        repaint();
    }

    public double getPercentage() {
        return percentage;
    }

    /**
     * Increase percentage by 1%.
     */
    public void increase() {
        // Clamped to the same range, e.g. 99.5 becomes 100 rather than 100.5.
        percentage = Math.min(100, Math.max(0, percentage + 1));
        repaint();
    }

    /**
     * Increase percentage.
     * @param by percentage to add
     */
    public void increaseBy(double by) {
        // A negative value lowers the percentage; the result is clamped, e.g. 95 increased by 10
        // gives 100.
        percentage = Math.min(100, Math.max(0, percentage + by));
        repaint();
    }

    /**
     * Decrease percentage by 1%.
     */
    public void decrease() {
        // Clamped at 0, e.g. 0.4 gives 0 rather than -0.6.
        percentage = Math.min(100, Math.max(0, percentage - 1));
        repaint();
    }

    /**
     * Decrease percentage.
     * @param by percentage to substract
     */
    public void decreaseBy(double by) {
        // E.g. 30 decreased by 50 gives 0.
        percentage = Math.min(100, Math.max(0, percentage - by));
        repaint();
    }

    /**
     * Paints the component for the specified Graphics object.
     */
    public void paint(Graphics g) {
        // Overrides paint itself rather than paintComponent and does not call super, so only what
        // is drawn here appears.
        Graphics2D g2d = (Graphics2D) g;
        // anti aliasing for the rendering output
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Unfilled part: the destination runs from width*p/100 to the right edge, and the source
        // is cropped from the same fraction of the background image; with p=25 and width 60, x
        // runs from 15 to 60.
        if (percentage < 100) {
            g2d.drawImage(background, (int) (getWidth() * percentage / 100), 0, getWidth(), getHeight(),
                    (int) (background.getWidth(this) * percentage / 100), 0, background.getWidth(this), background.getHeight(this), this);
        }
        // Filled part: the mirror of the above; with p=25 it fills x from 0 to 15 using the left
        // quarter of the fill image.
        if (percentage > 0) {
            // zoom into image
            g2d.drawImage(filled, 0, 0, (int) (getWidth() * percentage / 100), getHeight(),
                    0, 0, (int) (filled.getWidth(this) * percentage / 100), filled.getHeight(this), this);
        }
        // Math.round returns a long, so 33.5 is shown as "34%".
        String percentageStr = String.valueOf(Math.round(percentage)) + "%";
        g2d.setFont(FONT_TEXT);
        // Centres the text horizontally within the 60-pixel width.
        int x = (getWidth() - g2d.getFontMetrics().stringWidth(percentageStr)) / 2;
        // text shadow
        g2d.setColor(COLOR_TEXT_SHADOW);
        // The shadow is drawn first, 2 pixels right and 1 pixel lower than the text; for a height
        // of 12 the baselines are 11 and 10.
        g2d.drawString(percentageStr, x + 2, getHeight() / 2 + 5);
        g2d.setColor(COLOR_TEXT);
        g2d.drawString(percentageStr, x, getHeight() / 2 + 4);
    }
}
