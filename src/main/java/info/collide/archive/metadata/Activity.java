package info.collide.archive.metadata;

import info.collide.xml.XMLSerializable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Metadata for one activity: a name, a numeric id and a set of TimeInterval children, read from
 * and written to an Activity XML element.
 */
public class Activity implements XMLSerializable
{
	private String name;
	private long id;
	/**
	 * HashSet iteration order is unspecified, so the order of TimeInterval elements written out
	 * may differ from the order they were read in.
	 */
	private Set timeIntervals = new HashSet();

	/**
	 * Adds to the existing interval set rather than replacing it, so configuring the same object
	 * twice accumulates intervals.
	 */
	public void configureByXML(Element configuredata)
	{
		// getAttribute returns an empty string for a missing attribute, so name is never null
		// after this call.
		name = configuredata.getAttribute( "name" );

		try
		{
			id = Long.parseLong( configuredata.getAttribute( "id" ) );
		}
		catch( NumberFormatException e )
		{
			// A missing or non-numeric id becomes 0, the same value writeXMLAttributes treats as
			// "no id", so such an activity round-trips without an id attribute.
			id = 0;
		}

		NodeList children = configuredata.getChildNodes();

		for( int i = 0; i < children.getLength(); i++ )
		{
			if( !( children.item( i ) instanceof Element ) )
				continue;

			Element element = (Element)children.item( i );

			if( element.getNodeName().equals( "TimeInterval" ) )
			{
				TimeInterval ti = new TimeInterval();
				ti.configureByXML( element );
				timeIntervals.add( ti );
			}
		}
	}

	/** Creates a new XML element from this object and adds it to the
	 * given parent.
	 */
	public void writeToXMLTree(Element parent)
	{
		Element element = parent.getOwnerDocument().createElement("Activity");
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Writes the attributes of the Activity to the given Element.
	 * 
	 * @param thisnode The element for our object. All associated
	 * attribute values will be added to this element.
	 */
	public void writeXMLAttributes(Element thisnode)
	{
		if( name != null )
			thisnode.setAttribute( "name", name );

		if( id != 0 )
			thisnode.setAttribute( "id", String.valueOf( id ) );
	}

	/** Adds element nodes to the given element node.
	 * 
	 * @param thisnode The parent node for all children to be added
	 * by this method.
	 */
	public void writeXMLChildren(Element thisnode)
	{
		Iterator iter = timeIntervals.iterator();

		while( iter.hasNext() )
		{
			TimeInterval ti = (TimeInterval)iter.next();
			ti.writeToXMLTree( thisnode );
		}
	}

	/**
	 * @return Returns the id.
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return Returns the timeIntervals.
	 */
	public Set getTimeIntervals() {
		return timeIntervals;
	}

	/**
	 * @param timeIntervals The timeIntervals to set.
	 */
	public void setTimeIntervals(Set timeIntervals) {
		this.timeIntervals = timeIntervals;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return name;
	}

	/**
	 * Determine if an Activity has any valid data.
	 * Checks whether all fields are set to their default values.
	 * 
	 * @return True if the activity has no valid data.
	 */
	public boolean isEmpty()
	{
		// True only when id is 0, name is null and there are no intervals.
		return getId() == 0 && getName() == null
			   && getTimeIntervals().isEmpty();
	}
	/**
	 * @return the ID as a String.
	 */
	public String getID()
	{
		return new Long( id ).toString();
	}
}
