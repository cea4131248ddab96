package info.collide.freestyler.pagecomposer;

import info.collide.freestyler.swing.NLayerComposer;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JViewport;

/**
 * A window showing a page outside the page pane. On closing it gives the
 * page back to the page pane and takes it off the list of pages shown
 * outside.
 */
public class ExternalTab extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * @param page
	 *            the page; the caller puts it into this window.
	 * @param extViews
	 *            the pages shown in windows of their own.
	 */
	public ExternalTab(final NLayerComposer page, final Vector extViews) {
		super(page.getFirstNameOfComposer());
		// Read before the caller moves the page into this window, so this is the container the
		// page returns to on closing.
		final Container home = page.getParent();
		// windowClosed fires only after the window is disposed, so this setting is what runs the
		// listener below.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(800, 600);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				extViews.remove(page);
				if (home instanceof JViewport) {
					((JViewport) home).setView(page);
				}
			}
		});
	}
}
