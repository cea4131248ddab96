package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PagePane;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

/**
 * Action adapter for the previous page command.
 */
public class PagePrevious extends FSAction {
	
	/**
	 * constructor for the previous page action
	 */
	public PagePrevious(FreeStyler fs) {
		super(fs, "toolbar.page.previouspage", "info/collide/freestyler/interfaces/standard/icons/back24.gif", null);
		this.setAcceleratorKey(KeyStroke.getKeyStroke(
				KeyEvent.VK_LEFT, ActionEvent.ALT_MASK));
		this.type = 64;
	}
	
	/**
	 * goes to the previous page, if the first page is not active
	 */
	public void actionPerformed(ActionEvent e) {
		PagePane pagePane = freeStyler.pagecomposer.getPagePane();
		// On the first page nothing happens. Unlike PageNext at the end, no page is created at the
		// start.
		if(pagePane.getSelectedIndex() != 0)
			freeStyler.pagecomposer.gotoPage(pagePane.getSelectedIndex() - 1);
	}
	
	public void update(AbstractButton b){

	}
}
