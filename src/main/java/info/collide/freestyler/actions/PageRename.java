package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action class for the rename command.
 */
public class PageRename extends FSAction {

	/**
	 * constructor for the rename action
	 */
	public PageRename(FreeStyler fs) {
		super(fs, "actions.page.rename");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/edit.rename.24.gif");
		this.setKey('R');
	}
	
	/**
	 * starts the dialog to rename the page
	 */
	public void actionPerformed(ActionEvent e) {	
		freeStyler.pagecomposer.setPageName();
		// Marks the document as changed regardless of what setPageName did. A changed document
		// makes OpenExamples keep the existing pages when loading.
		freeStyler.setUnchangedDocument(false);
		// updates the awareness tool
		if (freeStyler.getAwarenessTool() != null) {
			freeStyler.getAwarenessTool().update();
		}
	}

	public void update(AbstractButton b){
		// Enabled only by the global edit-rename property.
		this.setEnabled(FreeStylerProperties.isEditRename());
	}
}
