/*
 * Keeps an index of Entry objects in a Vector, each a catchword with its paths; every lookup scans
 * all entries in order, and addToPathes uses findCatchword to attach one path to each listed
 * catchword found.
 */
package info.collide.freestyler.form;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Diese Klasse repräsentiert einen Index aus Einträgen (Schlagwort und dazugehörige Pfade).
 */

public class CatchIndex extends Vector {

    public CatchIndex()
    {
    	super();
	}

	public CatchIndex(Entry[] myentries)
	{
		super();
		for (int i=0;i<myentries.length;i++)
		{
			addElement(myentries[i]);	
		}
	}
	
	public String[] getCatchwords()
	{
		int n=size();
		String[] mywords = new String[n];
		Enumeration el=elements();
		for (int i=0;i<n;i++)
		{
			Entry myentry=(Entry)(el.nextElement());
			mywords[i] = myentry.getCatchword();
		}
		return mywords;
	}
	
	/**
	 * The scan does not stop at a match, so with duplicate catchwords the last matching entry is
	 * returned; null if none matches.
	 */
	public Entry findCatchword(String cw)
	{
		Enumeration el =elements();
		Entry myentry;
		Entry found = null;
		while (el.hasMoreElements())
		{
			myentry = (Entry)(el.nextElement());
			if (myentry.getCatchword().equals(cw))
			{
				found = myentry;	
			}
		}
		return found;
	}
	
	public void removeCatchword(String cw)
	{
		// Removes only the entry findCatchword returns, so with duplicates only the last one goes.
		removeElement(findCatchword(cw));
	}
	
	public void addToPathes(String path, String[] catchwords)
	{
		// Catchwords not in the index are skipped, not created.
		if (catchwords!=null)
		{
			Entry myentry;
			for (int i=0;i<catchwords.length;i++)
			{
				myentry=findCatchword(catchwords[i]);
				if (myentry!=null)
				{
					myentry.addPath(path);
				}
			}
		}
	}

}
