/*
 * Action that makes the page composer step back one step; it is enabled only when the edit-back
 * property allows it.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Action class for PageBack.
 */
public class PageBack extends FSAction {

	/**
	 * The default constructor
	 */
	public PageBack(FreeStyler fs) {
		super(fs, "actions.page.back");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/edit.back.24.gif");
		this.setKey('B');
	}
	
	/**
	 * Performs the Back
	 */
	public void actionPerformed(ActionEvent e) {
		freeStyler.pagecomposer.stepBack();
	}

	public void update(AbstractButton b){
		// The passed button is ignored; only this action's own enabled state is set.
		this.setEnabled(FreeStylerProperties.isEditBack());
	}
}
