package info.collide.swing;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Splash window: an image with a progress bar and a status text on it. A
 * TimeCounterAnimation fills the bar over the given duration and closes the
 * window when the duration has passed or stop() was called. With a duration
 * of 0 the bar runs indeterminate until stop().
 */
public class ProgressFrame extends JWindow {

    /** Status text to show; the animation copies it into the label. */
    public static String currentText = "";

    /** Status label of the frame created last. */
    protected static JLabel statusLabel;

    /** The image; components added to it are placed by their own bounds. */
    protected JLabel image;

    protected JProgressBar progressBar;

    protected TimeCounterAnimation animation;

    private boolean stopped;

    /**
     * @param icon           the splash image.
     * @param progressBounds bounds of the progress bar on the image, or null
     *                       for a bar along the image's bottom edge.
     * @param reference      time (ms since 1970) the shown period started, or
     *                       0 for now.
     * @param duration       how long (ms from the reference) the window stays;
     *                       0 until stop().
     */
    public ProgressFrame(ImageIcon icon, Rectangle progressBounds, long reference, long duration) {
        image = new JLabel(icon);
        // With no layout, the bar and the label keep the bounds set here.
        image.setLayout(null);
        Dimension size = image.getPreferredSize();
        if (progressBounds == null) {
            // The default bar is 12 pixels high along the bottom edge of the image.
            progressBounds = new Rectangle(0, size.height - 12, size.width, 12);
        }
        progressBar = new JProgressBar(0, 100);
        progressBar.setBounds(progressBounds);
        progressBar.setIndeterminate(duration == 0);
        image.add(progressBar);

        // Static, so setLabel reaches only the frame created last. Text set before construction is
        // shown at once.
        statusLabel = new JLabel(currentText);
        // The label sits in a 16-pixel strip above the bar, with a 2-pixel gap.
        statusLabel.setBounds(progressBounds.x, progressBounds.y - 18, progressBounds.width, 16);
        image.add(statusLabel);

        getContentPane().add(image);
        // pack comes before centring so the size is known; null centres the window on the screen.
        pack();
        setLocationRelativeTo(null);

        long remaining = duration;
        if (reference > 0 && duration > 0) {
            // Subtracts the time already elapsed. For example, duration 3000 started 1000 ms ago
            // leaves 2000. At least 1, so a late start never turns into 0, the value meaning until
            // stop().
            remaining = Math.max(1, duration - (System.currentTimeMillis() - reference));
        }
        animation = new TimeCounterAnimation(this, progressBar, remaining);
    }

    /**
     * Sets the status text shown on the splash.
     */
    public static void setLabel(String text) {
        currentText = text;
        if (statusLabel != null) {
            statusLabel.setText(text);
        }
    }

    /**
     * Ends the animation; it then closes the window.
     */
    public void stop() {
        // Only sets a flag; the window is closed through the animation, not here.
        stopped = true;
    }

    /**
     * @return true after stop().
     */
    public boolean isStopped() {
        return stopped;
    }
}
