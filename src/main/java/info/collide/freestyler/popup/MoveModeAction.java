/*
 * Menu action that sets the freehand selection control's move mode to the mode given at
 * construction. It keeps its label in the current language by listening for locale changes.
 */
package info.collide.freestyler.popup;

import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.locale.LocalizedMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MoveModeAction extends AbstractAction implements LocaleListener {

	private LocalizedMessage name;
	private NodeStrokeMode mode;
	private FreehandSelectionControl control;

	/**
	 * Wraps a plain string so the same locale handling applies to it.
	 */
	public MoveModeAction(String name, NodeStrokeMode mode,
	        FreehandSelectionControl control) {
		this(new LocalizedMessage(name), mode, control);
	}

	public MoveModeAction(LocalizedMessage name, NodeStrokeMode mode,
	        FreehandSelectionControl control) {
		// The label starts as the default message; localeChanged replaces it later.
		super(name.getMessage());
		setEnabled(true);
		this.name = name;
		this.mode = mode;
		this.control = control;
		// Registration happens in the constructor, so each instance gets locale events from
		// creation on.
		LocaleManager.getLocaleManager().addLocaleListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		control.setMoveMode(mode);
	}

	/**
	 * Uses only the language code, for example "de", to pick the stored message, then resets NAME
	 * so components bound to this action show the new label.
	 */
	public void localeChanged(LocaleEvent event) {
		final String languageCode = event.getNewLocale().getLanguage();
		putValue(NAME, name.getMessage(languageCode));
	}

}
