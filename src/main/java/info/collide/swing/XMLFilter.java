/*
 * Accepts files with the "xml" extension through the ExtensionFilter base.
 */
package info.collide.swing;

import info.collide.util.ExtensionFilter;

/** FileFilter für XML-Dateien...
 * 
 */
public class XMLFilter 
	extends ExtensionFilter {
	
	public XMLFilter() {
		super(new String[] {"xml"});
	}
}
