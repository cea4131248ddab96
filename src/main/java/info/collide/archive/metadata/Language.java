package info.collide.archive.metadata;

import java.util.Locale;
import java.util.Vector;

/**
 * The language of a document: its ISO 639 code and its name.
 */
public class Language {

	private String languageCode;

	private String name;

	/**
	 * Both fields stay null, and toString then returns null.
	 */
	public Language() {
	}

	/**
	 * @param languageCode
	 *            an ISO 639 code; the name is the language's English name
	 *            (empty when there is no code).
	 */
	public Language(String languageCode) {
		this.languageCode = languageCode;
		// The name is the English display name, e.g. "de" gives "German". For a code Java has no
		// name for, the code itself is returned.
		this.name = languageCode == null ? "" : new Locale(languageCode)
				.getDisplayLanguage(Locale.ENGLISH);
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the languages of the ISO 639 codes Java knows, by name.
	 */
	public static Vector<Language> getAvailableLanguages() {
		Vector<Language> languages = new Vector<Language>();
		// Each call builds a new list with one entry per ISO code Java knows.
		for (String code : Locale.getISOLanguages()) {
			languages.add(new Language(code));
		}
		// Sorted by name with String.compareTo, so the order is case-sensitive.
		java.util.Collections.sort(languages, new java.util.Comparator<Language>() {
			public int compare(Language a, Language b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return languages;
	}

	public String toString() {
		return name;
	}
}
