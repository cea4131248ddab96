/*
 * Ties one catchword to a growing list of paths and hands the paths back as a fresh array.
 */
package info.collide.freestyler.form;

import java.util.Enumeration;
import java.util.Vector;

/** Diese Klasse baut eine Beziehung zwischen Schlagwort (Suchkriterium)
 * und den zugehörigen Pfaden auf 
 */

public class Entry
{
	String catchword;
	Vector pathes;

	public Entry(String word)
	{
		catchword=word;
		pathes = new Vector();
	}
	
	public Entry(String word, String[] entrypathes)
	{
		catchword = word;
		pathes=new Vector();
		// Copies each path into a new Vector, so later changes to the array do not affect the
		// entry.
		for (int i=0;i<entrypathes.length;i++)
		{
			pathes.addElement(entrypathes[i]);
		}
	}
	
	public String getCatchword()
	{
		return catchword;	
	}
	
	/**
	 * No duplicate check; the same path can be stored twice.
	 */
	public void addPath(String path)
	{
		pathes.addElement(path);	
	}
	
	public String[] getPathes()
	{
		String[] mypathes = new String[pathes.size()];
		Enumeration el = pathes.elements();
		int i = 0;
		while (el.hasMoreElements())
		{
			mypathes[i]=(String)(el.nextElement());
			i++;
		}
		return mypathes;
	}
	
	/**
	 * Shows only the catchword, never the paths.
	 */
	public String toString()
	{
		return catchword+"[...]";	
	}
		
	
}
