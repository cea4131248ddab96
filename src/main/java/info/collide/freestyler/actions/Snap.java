/*
 * Captures a screenshot and inserts it as an image node on the current page. insertSnap hides the
 * main window. With two or more screens it lets the user pick one from scaled previews, then
 * starts a ScreenCapture that calls back through actionPerformed with the command
 * actions.snap.done. snapIt then adds the image, restores the window and reports an empty capture
 * as an error. The window stays hidden between these two steps, so the paths that end a capture
 * early show it again.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.graph.ImageNode;
import info.collide.swing.ScreenCapture;
import info.collide.util.UniqueID;

import java.awt.AWTException;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Snap extends FSAction {

	public Snap(FreeStyler fs) {
		// Initialize with name, tooltip, key, icon
		super(fs, "actions.snap");

		// Set icon
		setIcon("info/collide/freestyler/interfaces/standard/icons/edit.screenshot.24.gif");

		// Set key
		setKey('S');
	}

	public void actionPerformed(ActionEvent e) {
		// The capture reports back to this same action; any other command starts a new capture.
		if (e.getActionCommand().equals("actions.snap.done")) {
			snapIt((ScreenCapture) e.getSource());
		} else {

			insertSnap();
		}
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
		setEnabled(FreeStylerProperties.isEditSnap());
	}

	public void snapIt(ScreenCapture capture) {

		BufferedImage icon = capture.getImage();
		// A null image still leads to the window being shown again before the error dialog opens
		// on its frame.
		if (icon != null) {
			freeStyler.pagecomposer.getCurrentPage().getGraph().addNode(
					new ImageNode(icon, new UniqueID()));
		}
		freeStyler.userInterface.setVisible(true);
		freeStyler.userInterface.toFront();

		if (icon == null) {
			String message = FreeStylerProperties.langBundle().getString(
					"dialog.snap.error.message");
			String title = FreeStylerProperties.langBundle().getString(
					"dialog.snap.error.title");
			JOptionPane.showMessageDialog(freeStyler.userInterface.getFrame(),
					message, title, JOptionPane.ERROR_MESSAGE);
		}
	}

	public void insertSnap() {
		try {
			// Hidden first so the main window does not appear in the screenshot.
			freeStyler.userInterface.setVisible(false);

			if (GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getScreenDevices().length >= 2) {
				ImageIcon options[] = getScaledScreenSnaps();
				// Both early returns show the window again.
				if (options == null) {
					freeStyler.userInterface.setVisible(true);
					JOptionPane.showMessageDialog(freeStyler.userInterface.getFrame(),
							FreeStylerProperties.langBundle().getString("dialog.snap.error.message"),
							FreeStylerProperties.langBundle().getString("dialog.snap.error.title"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The scaled previews act as the option buttons, so the returned index matches the
				// screen device order used to build them; -1 means the dialog was closed.
				int id = JOptionPane.showOptionDialog(null, null,
						FreeStylerProperties.langBundle().getString(
								"dialog.snap.chooser.title"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.PLAIN_MESSAGE, null, options, null);
				
				if(id == -1) {
					freeStyler.userInterface.setVisible(true);
					return;
				}

				GraphicsDevice gd = GraphicsEnvironment
						.getLocalGraphicsEnvironment().getScreenDevices()[id];

				ScreenCapture.captureArea(gd,
						"actions.snap.done", this);
			} else {
				ScreenCapture.captureArea(
						"actions.snap.done", this);
			}

		} catch (Exception ex) {
			freeStyler.userInterface.error(ex);
		}
	}

	/**
	 * Scales all available screens if more than one screen is available.
	 * 
	 * @return the scaled icons array
	 */
	private ImageIcon[] getScaledScreenSnaps() {
		ImageIcon[] icons = new ImageIcon[GraphicsEnvironment
				.getLocalGraphicsEnvironment().getScreenDevices().length];
		int i = 0;
		for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {

			Robot robotForScreen = null;

			try {
				robotForScreen = new Robot(gd);
			} catch (AWTException e) {
				e.printStackTrace();
			}

			// One failed Robot cancels the whole preview set, and insertSnap treats the null
			// result as an error.
			if (robotForScreen == null) {
				System.err.println("WARNING: robot is null - cancelling snapshot");
				return null;
			}

			Rectangle screenBounds = gd.getDefaultConfiguration().getBounds();

			// Robot coordinates are relative to the device it was made for, so the origin is reset
			// while the width and height are kept. A second screen placed at x=1920 is still
			// captured from 0,0.
			screenBounds.x = 0;
			screenBounds.y = 0;

			BufferedImage screenShot = robotForScreen
					.createScreenCapture(screenBounds);

			ImageIcon ii = new ImageIcon(screenShot);
			ImageIcon ii2 = new ImageIcon(ii
					.getImage()
					.getScaledInstance(160, 90, Image.SCALE_SMOOTH));
			icons[i] = ii2;
			++i;
		}

		return icons;
	}
}
