package info.collide.freestyler.general;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows the folders and the files with one
 * extension.
 */
public class ExtensionFileFilter extends FileFilter {

	private String extension;

	private String description;

	/**
	 * @param extension
	 *            the extension without the dot, e.g. "xml".
	 */
	public ExtensionFileFilter(String extension, String description) {
		// Only the extension is lowercased here, and the file name is lowercased in accept, so
		// "XML" and "xml" both match.
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f) {
		// Folders always pass so the user can still move between directories in the chooser.
		return f.isDirectory()
				|| f.getName().toLowerCase().endsWith("." + extension);
	}

	public String getDescription() {
		return description;
	}
}
