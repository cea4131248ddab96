/*
 * Language-menu radio action with the ID "language.en" that switches the program to the locale
 * with language code "en".
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.util.Locale;

/**
 * Switches the program to English.
 */
public class ChangeLanguageToEnglish extends ChangeLanguage {

	private static final long serialVersionUID = 1L;

	public ChangeLanguageToEnglish(FreeStyler fs) {
		super(fs, "language.en", new Locale("en"));
	}
}
