/*
 * Loaders that turn files into a Double table, with column names and an error message.
 */
package info.collide.plugins.functions.importer;

import java.io.File;

public interface Importer {
	
	public Double[][] getDataFromFiles(File[] files);
	
	public Double[][] getDataFromFile(File file);
	
	public String getErrorMessage();

	public String[] getColumnNames();
	
}
