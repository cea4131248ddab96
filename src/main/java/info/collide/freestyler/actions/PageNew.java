package info.collide.freestyler.actions;

import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.general.event.DocumentEvent;
import info.collide.freestyler.general.event.DocumentManager;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.swing.NLayerComposer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action adapter for the new page command.
 */
public class PageNew extends FSAction {
	/**
	 * if the new page shall be created before the current one ({@code true})
	 * or after it
	 */
	protected boolean before;
	
	/**
	 * constructor for the new page action
	 */
	public PageNew(FreeStyler fs, boolean before) {
		// The label key and icon both depend on before. The last argument is passed as null.
		super(fs, before ?  "toolbar.page.insertbefore" : "toolbar.page.insertbehind", before ?
				"info/collide/freestyler/interfaces/standard/icons/strokebar.pagebefore.24.gif" :
				"info/collide/freestyler/interfaces/standard/icons/strokebar.pageafter.24.gif", null);
		this.before = before;
	}
	
	/**
	 * creates a new empty page before or behind the active one
	 */
	public void actionPerformed(ActionEvent e) {
		addNewPage();
	}
	
	/**
	 * enables the action
	 */
	public void update(AbstractButton b){
		this.setEnabled(true); // always allow to create a new page
	}
    
    /**
     * Creates a new nlayer composer and adds a new page with this composer.
     * {@code before} specifies if the page shall be added before or 
     * beyond the current page.
     * @return the newly created NLayerComposer
     */
    private NLayerComposer addNewPage() {
        PagePane pagePane = freeStyler.pagecomposer.getPagePane();
        int index;
        // Inserting at the selected index pushes the current page one place right. Inserting
        // behind uses index + 1. With page 2 selected, before puts the new page at 2 (old page
        // moves to 3); behind puts it at 3.
        if ( before ) {
            index = pagePane.getSelectedIndex();
        } else {
            index = pagePane.getSelectedIndex()+1;
        }
        NLayerComposer newPage = new NLayerComposer(freeStyler);
        freeStyler.pagecomposer.addPageAt(index, newPage);
        // The page is added first and then activated, so gotoPage sees a valid index.
        freeStyler.pagecomposer.gotoPage(index);
        
        // Remote coupling is told about the page and its index before the local document event
        // fires. PageNext repeats this sequence, so keep both in step.
        FSCouplingManager.getInstance(freeStyler).propagatePageCreation(newPage, index);
        // 3001: new page event
        DocumentManager.getInstance(freeStyler).propagateDocumentEvent(new DocumentEvent(freeStyler, newPage, DocumentEvent.PAGE_ADDED));
        return newPage;
    }
}
