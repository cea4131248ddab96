/*
 * Language-menu radio action with the ID "language.de" that switches the program to the locale
 * with language code "de".
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.util.Locale;

/**
 * Switches the program to German.
 */
public class ChangeLanguageToGerman extends ChangeLanguage {

	private static final long serialVersionUID = 1L;

	public ChangeLanguageToGerman(FreeStyler fs) {
		super(fs, "language.de", new Locale("de"));
	}
}
