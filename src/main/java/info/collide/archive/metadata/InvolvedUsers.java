package info.collide.archive.metadata;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Contains the involved users of a <code>Document</code>.
 *
 * <p><b>Title:</b>InvolvedUsers</p>
 * <p><b>Description:</b>
 *         This class collects the users of a document
 *         (authors, editors, prevEditors, cooperators).</p>
 *
 */
public class InvolvedUsers implements XMLSerializable
{
	/**
	 * Users are grouped by user type. A user is never placed in a group by type automatically,
	 * except through configureByXML.
	 */
	private Vector<MetaDataUser> authors = new Vector<MetaDataUser>();
	private Vector<MetaDataUser> editors = new Vector<MetaDataUser>();
	private Vector<MetaDataUser> prevEditors = new Vector<MetaDataUser>();
	private Vector<MetaDataUser> cooperators = new Vector<MetaDataUser>();
	private UniqueID uid;

	/**
	 * Configures <b>this</b> from the given XML Element.
	 */
	public void configureByXML( Element configuredata )
	{

		uid = new UniqueID( configuredata.getAttribute( "id" ) );

		NodeList children = configuredata.getChildNodes();

		for( int i = 0; i < children.getLength(); i++ )
		{
			if( children.item( i ) instanceof Element )
			{
				Element child = (Element)children.item( i );

				if( child.getNodeName().equals( "User" ) )
				{
					MetaDataUser user = new MetaDataUser();
					user.configureByXML( child );

					// User types 1 to 4 select a group; any other value drops the user without an
					// error.
					switch( user.getUserType() )
					{
					case 1 : // author
						authors.add( user );
						break;

					case 2 : // editor
						editors.add( user );
						break;

					case 3 : // previous editor
						prevEditors.add( user );
						break;

					case 4 : // cooperator
						cooperators.add( user );
						break;
					}
				}
			}
		}
	}
	/** Creates a new XML node in the tree and inserts *this in the tree.
	 * 
	 * @param parent The parent we add our object to.
	 */
	public void writeToXMLTree( Element parent )
	{
		Element element = parent.getOwnerDocument().createElement( "InvolvedUsers" );
		// The id is set here because writeXMLAttributes writes nothing; getID creates the ID if
		// none exists yet.
		element.setAttribute( "id", getID() );
		parent.appendChild( element );
		writeXMLAttributes( element );
		writeXMLChildren( element );
	}

	/**
	 * Writes the attributes of the used class to the given Element.
	 * @param thisnode the element in the document for the class
	 */
	public void writeXMLAttributes( Element thisnode )
	{

	}

	/** Adds element nodes to the given element node.
	 * 
	 * @param thisnode The parent node for all children to be added
	 * by this method.
	 */
	public void writeXMLChildren( Element thisnode )
	{
		// Groups are written in the order authors, editors, previous editors, cooperators. On
		// reading, users are regrouped by getUserType, not by this position.
		Iterator iter = authors.iterator();

		while( iter.hasNext() )
		{
			MetaDataUser author = (MetaDataUser)iter.next();
			author.writeToXMLTree( thisnode );
		}

		Iterator editorsIter = editors.iterator();

		while( editorsIter.hasNext() )
		{
			MetaDataUser editor = (MetaDataUser)editorsIter.next();
			editor.writeToXMLTree( thisnode );
		}

		Iterator prevEditorsIter = prevEditors.iterator();

		while( prevEditorsIter.hasNext() )
		{
			MetaDataUser prevEditor = (MetaDataUser)prevEditorsIter.next();
			prevEditor.writeToXMLTree( thisnode );
		}

		Iterator cooperatorsIter = cooperators.iterator();

		while( cooperatorsIter.hasNext() )
		{
			MetaDataUser cooperator = (MetaDataUser)cooperatorsIter.next();
			cooperator.writeToXMLTree( thisnode );
		}
	}
	/**
	 * Adds a MetaDataUser as author, if it is not already present.
	 * @param user the MetaDataUser to add
	 * @return false, if the same user already exists and true otherwise
	 */
	public boolean addAuthor( MetaDataUser user )
	{
		// Duplicate check by equals with a linear scan, so each add costs time proportional to the
		// group size. The same pattern is used by the other add methods.
		boolean exists = false;

		for( int i = 0; i < authors.size(); i++ )
		{
			if( authors.elementAt( i ).equals( user ) )
				exists = true;
		}

		if( exists == true )
			return false;

		authors.add( user );
		return true;
	}
	/**
	 * Removes the given author.
	 * @param user The MetaDataUser to remove
	 * @return Success of operation
	 */
	public boolean removeAuthor( MetaDataUser user )
	{
		// Vector.remove(Object) removes only the first element equal to user.
		return authors.remove( user );
	}
	/**
	 * Adds a MetaDataUser as editor, if it is not already present.
	 * @param user the MetaDataUser to add
	 * @return false, if the same user already exists and true otherwise
	 */
	public boolean addEditor( MetaDataUser user )
	{
		boolean exists = false;

		for( int i = 0; i < editors.size(); i++ )
		{
			if( editors.elementAt( i ).equals( user ) )
				exists = true;
		}

		if( exists == true )
			return false;

		editors.add( user );
		return true;
	}
	/**
	 * Removes the given editor.
	 * @param user the MetaDataUser to remove
	 * @return Success of operation
	 */
	public boolean removeEditor( MetaDataUser user )
	{
		return editors.remove( user );
	}
	/**
	 * Adds a MetaDataUser as previous editor, if it is not already present.
	 * @param user the MetaDataUser to add
	 * @return false, if the same user already exists and true otherwise
	 */
	public boolean addPrevEditor( MetaDataUser user )
	{
		boolean exists = false;

		for( int i = 0; i < prevEditors.size(); i++ )
		{
			if( prevEditors.elementAt( i ).equals( user ) )
				exists = true;
		}

		if( exists == true )
			return false;

		prevEditors.add( user );
		return true;
	}
	/**
	 * Removes the given previous editor.
	 * @param user the MetaDataUser to remove
	 * @return Success of operation
	 */
	public boolean removePrevEditor( MetaDataUser user )
	{
		return prevEditors.remove( user );
	}
	/**
	 * Adds a MetaDataUser as cooperator, if it is not already present.
	 * @param user the MetaDataUser to add
	 * @return false, if the same user already exists and true otherwise
	 */
	public boolean addCooperator( MetaDataUser user )
	{
		boolean exists = false;

		for( int i = 0; i < cooperators.size(); i++ )
		{
			if( cooperators.elementAt( i ).equals( user ) )
				exists = true;
		}

		if( exists == true )
			return false;

		cooperators.add( user );
		return true;
	}
	/**
	 * Removes the given cooperator.
	 * @param user the MetaDataUser to remove
	 * @return Success of operation
	 */
	public boolean removeCooperator( MetaDataUser user )
	{
		return cooperators.remove( user );
	}

	// no involved users is valid - we don't need a default value
	/**
	 * @return Returns the authors.
	 */
	public Vector<MetaDataUser> getAuthors()
	{
		return authors;
	}
	/**
	 * @param authors The authors to set.
	 */
	public void setAuthors( Vector<MetaDataUser> authors )
	{
		this.authors = authors;
	}
	/**
	 * @return Returns the cooperators.
	 */
	public Vector<MetaDataUser> getCooperators()
	{
		return cooperators;
	}
	/**
	 * @param cooperators The cooperators to set.
	 */
	public void setCooperators( Vector<MetaDataUser> cooperators )
	{
		this.cooperators = cooperators;
	}
	/**
	 * @return Returns the editors.
	 */
	public Vector<MetaDataUser> getEditors()
	{
		return editors;
	}
	/**
	 * @param editors The editors to set.
	 */
	public void setEditors( Vector<MetaDataUser> editors )
	{
		this.editors = editors;
	}
	/**
	 * @return Returns the prevEditors.
	 */
	public Vector<MetaDataUser> getPrevEditors()
	{
		return prevEditors;
	}
	/**
	 * @param prevEditors The prevEditors to set.
	 */
	public void setPrevEditors( Vector<MetaDataUser> prevEditors )
	{
		this.prevEditors = prevEditors;
	}
	/**
	 * Looks only at the four groups; the unique ID does not count.
	 */
	public boolean isEmpty()
	{
		return getAuthors().isEmpty() && getCooperators().isEmpty()
			   && getEditors().isEmpty() && getPrevEditors().isEmpty();
	}

	public String toString()
	{
		StringBuffer res = new StringBuffer();
		res.append( "authors: " );

		for( int i = 0; i < authors.size(); i++ )
		{
			MetaDataUser u = authors.elementAt( i );
			// Every login is followed by a comma, and group labels follow directly without a
			// separator.
			res.append( u.getLogin() + "," );
		}

		res.append( "editors: " );

		for( int i = 0; i < editors.size(); i++ )
		{
			MetaDataUser u = editors.elementAt( i );
			res.append( u.getLogin() + "," );
		}

		res.append( "prevEditors: " );

		for( int i = 0; i < prevEditors.size(); i++ )
		{
			MetaDataUser u = prevEditors.elementAt( i );
			res.append( u.getLogin() + "," );
		}

		res.append( "cooperators: " );

		for( int i = 0; i < cooperators.size(); i++ )
		{
			MetaDataUser u = cooperators.elementAt( i );
			res.append( u.getLogin() + "," );
		}

		return res.toString();
	}
	/**
	 * @return the ID as a String. If the ID has not yet been set,
	 * this method will generate the ID.
	 */
	public String getID()
	{
		if( uid == null )
			uid = new UniqueID();

		return uid.toString();
	}
}
