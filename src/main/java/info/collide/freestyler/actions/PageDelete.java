package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action adapter for the delete command.
 */
public class PageDelete extends FSAction {
	
	/**
	 * constructor for the delete action
	 */
	public PageDelete(FreeStyler fs) {
		super(fs, "actions.page.delete");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/edit.delete.24.gif");
		this.setKey('D');
	}
	
	/**
	 * calls the deletePage method of the pagecomposer
	 */
	public void actionPerformed(ActionEvent e) {
		freeStyler.pagecomposer.deletePage();
		// Menu states are refreshed because the page set changed.
		freeStyler.getMenubar().updateMenuItemStates();
		//updates the awareness tool
		if (freeStyler.getAwarenessTool() != null) {
			freeStyler.getAwarenessTool().update();
		}
	}

	public void update(AbstractButton b){
		// Enabled only by the global edit-delete property.
		this.setEnabled(FreeStylerProperties.isEditDelete());
	}
}
