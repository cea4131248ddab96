package info.collide.archive.dialogs;

import java.util.Arrays;
import java.util.Vector;

/**
 * The metadata attributes a criteria query can search, by their system
 * names (each is shown with the text "queryelement.&lt;name&gt;" of the archive
 * bundle), and those a new query starts with.
 */
public class QueryProp {

	private static final String[] SEARCH_ATTRIBUTES = { "documentName",
			"authorLastName", "editorLastName", "keywords", "creationDate",
			"lastChanges", "languageName", "paletteName", "projectName",
			"projectDescription", "activityName", "scenario", "version" };

	/**
	 * Every default attribute is also one of the search attributes.
	 */
	private static final String[] DEFAULT_ATTRIBUTES = { "documentName",
			"authorLastName", "keywords" };

	public static Vector getSearchAttributes() {
		// Each call returns a new Vector copied from the array, so callers may change it freely.
		return new Vector(Arrays.asList(SEARCH_ATTRIBUTES));
	}

	public static Vector getDefaultAttributes() {
		return new Vector(Arrays.asList(DEFAULT_ATTRIBUTES));
	}
}
