package info.collide.plugins.umlcodegen.sourceoutput;

import info.collide.graph.JGraph;

import java.io.IOException;

/**
 * Abstract export processor over UML model
 * 
 */
public abstract class AbstractExportFormat implements ExportFormat {

	/**
	 * Subclasses overwrite this in their constructor; the value is also what toString returns, so
	 * it is the label shown wherever the format is listed.
	 */
	protected String caption = "Dummy Export";
	/**
	 * Returned directly by getFileExtensions, so callers share this array rather than a copy.
	 */
	protected String[] fileExtensions = new String[] { ".txt" };

	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * @return the fileExtensions
	 */
	public String[] getFileExtensions() {
		return fileExtensions;
	}

	/**
	 * Default toString(). Returns caption
	 */
	public String toString() {
		return caption;
	}

	/**
	 * Export UML model from graph
	 * 
	 * @param path
	 *            Target path where to export to
	 * @param inGraph
	 *            Input UML model
	 */
	public abstract String[] exportUMLGraph(String path, JGraph inGraph) throws IOException;
}
