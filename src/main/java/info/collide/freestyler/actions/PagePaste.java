package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action class for the paste command.
 */
public class PagePaste extends FSAction {

	/**
	 * constructor for the paste action
	 */
	public PagePaste(FreeStyler fs) {
		super(fs, "actions.page.paste");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/edit.paste.24.gif");
		this.setKey('V');
	}
	
	/**
	 * pastes pages from the clipboard
	 */
	public void actionPerformed(ActionEvent e) {
		freeStyler.pagecomposer.pastePage();
		// The clipboard is consumed or changed by pasting, so the menu states are refreshed.
		freeStyler.getMenubar().updateMenuItemStates();
	}

	public void update(AbstractButton b){
		// Enabled only when the property allows pasting and the composer reports something
		// pasteable. Both are re-checked on every update.
		this.setEnabled(FreeStylerProperties.isEditPaste() && freeStyler.getPageComposer().isPasteAllowed());
	}
}
