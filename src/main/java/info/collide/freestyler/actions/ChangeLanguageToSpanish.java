/*
 * Language-menu radio action with the ID "language.es" that switches the program to the locale
 * with language code "es".
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.util.Locale;

/**
 * Switches the program to Spanish.
 */
public class ChangeLanguageToSpanish extends ChangeLanguage {

	private static final long serialVersionUID = 1L;

	public ChangeLanguageToSpanish(FreeStyler fs) {
		super(fs, "language.es", new Locale("es"));
	}
}
