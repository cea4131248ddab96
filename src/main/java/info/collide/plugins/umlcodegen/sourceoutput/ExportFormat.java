package info.collide.plugins.umlcodegen.sourceoutput;

import info.collide.graph.JGraph;

import java.io.IOException;

/**
 * Interface for export processor
 * 
 */
public interface ExportFormat {

	/**
	 * Export UML model from graph
	 * 
	 * @param path
	 *            Target path where to export to
	 * @param inGraph
	 *            Input UML model
	 */
	public String[] exportUMLGraph(String path, JGraph inGraph) throws IOException;

	/**
	 * @return the caption
	 */
	public String getCaption();

	/**
	 * @return the fileExtensions
	 */
	public String[] getFileExtensions();

}
