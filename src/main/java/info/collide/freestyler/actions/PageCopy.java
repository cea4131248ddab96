package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action adapter for the copy command.
 */
public class PageCopy extends FSAction {

	/**
	 * constructor for the action
	 */
	public PageCopy(FreeStyler fs) {
		super(fs, "actions.page.copy");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/edit.copy.24.gif");
		this.setKey('C');
	}
	
	/**
	 * action to copy the selected pages to the clipboard
	 */
	public void actionPerformed(ActionEvent e) {	
		freeStyler.pagecomposer.copyPage();
		// Menu states are refreshed after copying so that paste, whose update checks
		// isPasteAllowed, reflects the new clipboard contents.
		freeStyler.getMenubar().updateMenuItemStates();
	}

	public void update(AbstractButton b){
		// Enabled only by the global edit-copy property.
		this.setEnabled(FreeStylerProperties.isEditCopy());
	}
}
