package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action class for the cut command.
 */
public class PageCut extends FSAction {

	/**
	 * The default constructor
	 */
	public PageCut(FreeStyler fs) {
		super(fs, "actions.page.cut");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/edit.cut.24.gif");
		this.setKey('X');
	}
	
	/**
	 * Overrides the method to perform an action, during which the menu item is selected.
	 * Calls the cut method of the pagecomposer.
	 */
	public void actionPerformed(ActionEvent e) {	
		freeStyler.pagecomposer.cutPage();
		// The page set and clipboard both changed, so the menu states are refreshed.
		freeStyler.getMenubar().updateMenuItemStates();
		//updates the awareness tool
		if (freeStyler.getAwarenessTool() != null) {
			freeStyler.getAwarenessTool().update();
		}
	}

	public void update(AbstractButton b){
		// Enabled only by the global edit-cut property.
		this.setEnabled(FreeStylerProperties.isEditCut());
	}
}
