/*
 * Language-menu action "language.gr"; its locale uses the language code "el", which is the code
 * the selection check compares.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.util.Locale;

/**
 * Switches the program to Greek.
 */
public class ChangeLanguageToGreek extends ChangeLanguage {

	private static final long serialVersionUID = 1L;

	public ChangeLanguageToGreek(FreeStyler fs) {
		super(fs, "language.gr", new Locale("el"));
	}
}
