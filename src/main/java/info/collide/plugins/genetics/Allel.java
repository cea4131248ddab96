package info.collide.plugins.genetics;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A single allel is one character. By default an upper-case letter is dominant, and '_' is never
 * dominant.
 */
public class Allel
	implements XMLSerializable, Serializable
{
	private UniqueID uid;
	private char representation;
	private boolean dominant = false;

	private final String
		REPRESENTATION = "representation",
		DOMINANT = "dominant";

	public Allel(char rep) 
	{
		this(rep, Character.isUpperCase(rep));
	}

	public Allel(char rep, boolean dom) 
	{
		representation = rep;
		
		if (rep != '_')
		{
		  dominant = dom;	
		}
		else
		{
		  dominant = false;	
		}
	}

	public Allel() {}

	public void setRepresentation(char rep) 
	{
		representation = rep;
	}
	
	public char getRepresentation()
	{
		return representation;
	}

	public boolean isDominant() 
	{
		return dominant;
	}

	public void setDominant(boolean isDom) 
	{
		dominant = isDom;
	}

	/**
	 * Keeps only ASCII letters and '_', in order, so for example "A a,_" gives A, a and _. Any
	 * other character is dropped.
	 */
	public static Allel[] getAllels(String s) 
	{
		Vector als = new Vector();
		char rep;

		for (int i = 0; i < s.length(); i++) 
		{
		  rep = s.charAt(i);
			if (('a' <= rep && rep <= 'z') || ('A' <= rep && rep <= 'Z') ||
				  rep == '_')
			{
			  als.add(new Allel(s.charAt(i)));
		  }
		}

		Allel[] allels = new Allel[als.size()];

		for (int i = 0; i < allels.length; i++)
		{
		  allels[i] = (Allel) als.elementAt(i);
		}

		return allels;
	}

	@Override
	public String toString()
	{
	  return "" + representation;
	}

	public void configureByXML(Element configuredata)
    {
       uid = new UniqueID(configuredata.getAttribute("id"));
	   dominant = configuredata.getAttribute(DOMINANT).
       equals("true");
	   // Uses only the first character. An empty attribute throws StringIndexOutOfBoundsException.
	   representation = configuredata.getAttribute(REPRESENTATION).
       charAt(0);
    }

    /* For this object and all objects it is owning, a new XML tree node is created and inserted into the XML tree with the parent as root. */
    public void writeToXMLTree(Element parent)
    {
        final Element element = parent.getOwnerDocument().createElement("Allel");
        element.setAttribute("id", getID());
        parent.appendChild(element);

        writeXMLAttributes(element);
        writeXMLChildren(element);
    }

	/* Store all "important" XML elements as attributes in thisnode. */
  public void writeXMLAttributes(Element thisnode)
  {
	  thisnode.setAttribute(DOMINANT, ""+dominant);
	  thisnode.setAttribute(REPRESENTATION, ""+representation);
  }

  /* Store all "XMLSerializable" objects as children in the XML tree as child of thisnode. */
  public void writeXMLChildren(Element thisnode)
  {

  }

  /* Returns the UniqueID. If it is null, a new one is created. */
  public String getID()
  {
      if ( uid == null)
          uid = new UniqueID();  //ID is created if a new one is requested
      return uid.toString();
  }

}
