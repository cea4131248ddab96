package info.collide.freestyler.pagecomposer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Creates the mouseListener, which is needed for the ExternalTab function.
 */
public class PagePaneMouseListener implements MouseListener {

	private PageComposer pageComposer;

	private Vector extViews;

	public PagePaneMouseListener(PageComposer pageComposer) {
		this.pageComposer = pageComposer;
		this.extViews = new Vector();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/*
	 * The PagePane will open an new JFrame, after clicking his own button, when
	 * the Tab is not already in a new JFrame
	 */
	@Override
	public void mousePressed(MouseEvent e) {

		for (int i = 0; i < this.extViews.size(); i++) {
			System.err.println(extViews.get(i));
		}
		// A page already shown in an ExternalTab is not opened again. The list is shared with the
		// frame.
		if (!this.extViews.contains(this.pageComposer.getCurrentPage())) {
			this.extViews.add(this.pageComposer.getCurrentPage());
			System.err.println("Open ExtTab");
			ExternalTab newFrame = new ExternalTab(this.pageComposer.getCurrentPage(), extViews);
			// Adding the page here takes it out of its current Swing parent, since a component has
			// only one parent.
			newFrame.getContentPane().add(this.pageComposer.getCurrentPage());
			newFrame.setVisible(true);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
