package info.collide.swing;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;

import javax.swing.JWindow;

/**
 * The ScreenCapture class grabs a selected area of the screen. The
 * area is selected using a rubber box after calling one of the
 * captureArea() static methods.
 */
public class ScreenCapture
	implements ActionListener
{
	/**
	 * Fixed at class load, so the single-screen capture covers only the default screen size at
	 * that time.
	 */
	public  static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit()
									  .getScreenSize();
	public  static final Rectangle SCREEN_RECT =
		new Rectangle(0, 0, SCREEN_SIZE.width, SCREEN_SIZE.height);
	/**
	 * Event id sent to the listener once the selection is finished.
	 */
	public  static final int CAPTURE_COMPLETED = 42;
	/**
	 * Milliseconds to wait before grabbing the screen.
	 */
	public  static final int CAPTURE_DELAY = 1000;

	private JWindow          window;
	private CaptureView      view;
	private BufferedImage    image;
	private String           actionCommand;
	private ActionListener   listener;
	private SnapRubberBox    rubber;

	/**
	 * Constructs a screen capture object for capturing the entire screen
	 *
	 * @param image the image of the entire screen
	 * @param actionCommand the action command
	 * @param listener the action listener to be notified on completion
	 */
	private ScreenCapture(BufferedImage image, String actionCommand,
						  ActionListener listener)
	{
		this.image = image;
		this.actionCommand = actionCommand;
		this.listener = listener;

		// The window shows the frozen screenshot over the whole screen, so the user selects from
		// the still image.
		window = new JWindow();
		view = new CaptureView(image);
		window.getContentPane().add(view);

		rubber = new SnapRubberBox(this, "ready");
		view.add(rubber);

		window.setBounds(SCREEN_RECT);
		window.setVisible(true);
		window.toFront();
	}

	/**
	 * Constructs a screen capture object for capturing the entire
	 * virtual device
	 *
	 * @param gd the current device we are working on
	 * @param image the image of the entire screen
	 * @param actionCommand the action command
	 * @param listener the action listener to be notified on completion
	 */
	private ScreenCapture(GraphicsDevice gd, BufferedImage image,
						  String actionCommand, ActionListener listener)
	{
		this.image = image;
		this.actionCommand = actionCommand;
		this.listener = listener;

		// Owned by the device's full-screen window, if any, and placed on that device's bounds.
		window = new JWindow(gd.getFullScreenWindow());
		view = new CaptureView(image);
		window.getContentPane().add(view);

		rubber = new SnapRubberBox(this, "ready");
		view.add(rubber);

		window.setBounds(gd.getDefaultConfiguration().getBounds());
		window.setVisible(true);
		window.toFront();
	}

	/**
	 * Returns true if ready for the rubber box
	 */
	public boolean isReady()
	{
		return window.isShowing();
	}

	/**
	 * Returns the image captured in the rubber box
	 */
	public BufferedImage getImage()
	{
		return image;
	}

	/**
	 * Once the rubber box is ready, this method is invoked when the
	 * user finishes making the selection
	 */
	public void actionPerformed(ActionEvent e)
	{
		// The rubber box can extend past the top-left edge; negative origins are clipped, e.g. x
		// -10, width 50 becomes x 0, width 40.
		Rectangle r = rubber.getClientRect();
		int x = r.x, y = r.y, width = r.width, height = r.height;

		if (x < 0)
		{
			width += x;
			x = 0;
		}

		if (y < 0)
		{
			height += y;
			y = 0;
		}

		if (x + width > image.getWidth())
			width = image.getWidth() - x;

		if (y + height > image.getHeight())
			height = image.getHeight() - y;

		// A selection entirely off screen collapses to zero size.
		if ((width < 0) || (height < 0))
			width = height = 0;

		try
		{
			// The selection's coordinates are relative to the captured image, not the whole
			// virtual desktop.
			image = image.getSubimage(x, y, width, height);
		}
		catch (RasterFormatException rfe)
		{
			image = null;
		}
		window.dispose();

		// Requests collection of the full-screen image now that only the subimage is kept.
		System.gc();

		// Sent after the window is gone, so the listener sees the screen without the overlay.
		listener.actionPerformed(
			new ActionEvent(this, CAPTURE_COMPLETED, actionCommand));
	}

	/**
	 * Captures the given area of the screen
	 *
	 * @param bounds the bounds for the area to be captured
	 * @returns the image of the captured area
	 */
	public static BufferedImage captureArea(Rectangle bounds)
		throws AWTException, InterruptedException
	{
		Robot robot = new Robot();
		return robot.createScreenCapture(bounds);
	}

	/**
	 * Captures the entire screen. After the entire screen is captured,
	 * a ready rubber box is drawn to allow the user to select the area
	 * of interest.
	 *
	 * @param actionCommand the action command
	 * @param listener the action listener to be notified on completion
	 *
	 * @returns the ScreenCapture object
	 */
	public static ScreenCapture captureArea(
		String         actionCommand,
		ActionListener listener)
		throws AWTException, InterruptedException
	{
		// Waits a second before the grab, then blocks the calling thread for it.
		Thread.sleep(CAPTURE_DELAY);
		Robot robot = new Robot();
		BufferedImage image = robot.createScreenCapture(SCREEN_RECT);

		return new ScreenCapture(image, actionCommand, listener);
	}

	/**
	 * Captures the entire virtual device. After the entire device is captured,
	 * a ready rubber box is drawn to allow the user to select the area
	 * of interest.
	 *
	 * @param gd the current graphics device
	 * @param actionCommand the action command
	 * @param listener the action listener to be notified on completion
	 *
	 * @returns the ScreenCapture object
	 */
	public static ScreenCapture captureArea(
		GraphicsDevice gd,
		String         actionCommand,
		ActionListener listener)
		throws AWTException, InterruptedException
	{
		Thread.sleep(CAPTURE_DELAY);
		// Captures only this device's bounds, which may lie at non-zero virtual coordinates.
		Rectangle cur_screen_rect = gd.getDefaultConfiguration().getBounds();

		Robot robot = new Robot();
		BufferedImage image = robot.createScreenCapture(cur_screen_rect);

		return new ScreenCapture(gd, image, actionCommand, listener);
	}
}
