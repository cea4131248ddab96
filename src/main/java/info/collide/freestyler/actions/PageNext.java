package info.collide.freestyler.actions;

import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.general.event.DocumentEvent;
import info.collide.freestyler.general.event.DocumentManager;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.swing.NLayerComposer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

/**
 * Action adapter for the next page command.
 */
public class PageNext extends FSAction {
	
	/**
	 * constructor for the next page action
	 */
	public PageNext(FreeStyler fs) {
		super(fs, "toolbar.page.nextpage", "info/collide/freestyler/interfaces/standard/icons/forward24.gif", null);
		this.setAcceleratorKey(KeyStroke.getKeyStroke(
		        KeyEvent.VK_RIGHT, ActionEvent.ALT_MASK));
		this.type = 64;
	}
	
	/**
	 * goes to the next page, creating a new one if the last page is active
	 */
	public void actionPerformed(ActionEvent e) {
        PagePane pagePane = freeStyler.pagecomposer.getPagePane();
        // If last page is active then add new page
        if (pagePane.getSelectedIndex()+1 == pagePane.getPageCount() ) {
            freeStyler.pagecomposer.refreshPageManager(); 
            // same instructions as in PageNew
            NLayerComposer nlc = new NLayerComposer(freeStyler);
            // The position is read again after refreshPageManager. It equals the page count, so
            // the new page is appended at the end.
            int position = pagePane.getSelectedIndex() + 1;
            freeStyler.pagecomposer.addPageAt(position, nlc);
            freeStyler.pagecomposer.gotoPage(position);
            // This is the same propagation order as PageNew: coupling first, then the 3001
            // document event.
            FSCouplingManager.getInstance(freeStyler).propagatePageCreation(nlc, position);
            // 3001: new page event
            DocumentManager.getInstance(freeStyler).propagateDocumentEvent(new DocumentEvent(freeStyler, nlc, DocumentEvent.PAGE_ADDED));
        } else {
            // Otherwise it only moves forward and no page is created.
            freeStyler.pagecomposer.gotoPage(pagePane.getSelectedIndex() + 1);
        }
    }
	
	public void update(AbstractButton b){
		
	}
}
