package info.collide.archive.metadata;

import info.collide.util.Base64;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains general meta data information about a document.
 * 
 * <p><b>Title:</b>DocumentProperties</p>
 * <p><b>Description:</b>Information about a document.</p>
 *
 */
public class DocumentProperties implements XMLSerializable
{
	/**
	 * Keywords, parents and fields are appended to by configureByXML and never cleared, so
	 * reconfiguring an existing object accumulates entries.
	 */
	private String docName;
	private double docVersion;
	private long docId;
	private boolean readOnly;
	private String scenario;
	private String docDescription;
	private Vector<String> docKeywords = new Vector<String>();
	private Timestamp creationDate;
	private UniqueID uid;
	private Timestamp lastChanges;
	private Vector<MetaDataParent> parents = new Vector<MetaDataParent>();
	private String languageName;
	private String languageId;
	private byte[] imageRepresentation;
	/** A user defined set of Strings */
	private Vector<String> fields = new Vector<String>();
	private String creatorsApplication;
	private String creatorsApplicationVersion;

	/** The default value for readOnly */
	public static final boolean DEFAULT_READONLY = false;

	/** The default value for docVersion */
	public static final double DEFAULT_VERSION = 1.0;

	/** The value used to signify that a document ID is unknown.
	 */
	public static final long UNKNOWN_ID = -1;

	/** 
	 * Configures this object from the given XML data.
	 */
	public void configureByXML( Element configuredata )
	{

		docName = configuredata.getAttribute( "name" );

		uid = new UniqueID( configuredata.getAttribute( "uid" ) );
		// Parsed without a guard: a missing or non-numeric version attribute throws
		// NumberFormatException.
		docVersion = Double.parseDouble( configuredata.getAttribute( "version" ) );
		// Anything other than "true", ignoring case, reads as false, including a missing
		// attribute.
		readOnly = Boolean.parseBoolean( configuredata.getAttribute( "readOnly" ) );

		//workaround for null data
		if( configuredata.hasAttribute( "creationDate" ) )
			creationDate = Timestamp.valueOf( configuredata.getAttribute( "creationDate" ) );

		// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f...] form that Timestamp.toString
		// writes, so values written by writeXMLAttributes read back; other text throws
		// IllegalArgumentException.
		if( configuredata.hasAttribute( "lastChanged" ) )
			lastChanges = Timestamp.valueOf( configuredata.getAttribute( "lastChanged" ) );

		if( configuredata.hasAttribute( "language" ) )
			languageName = configuredata.getAttribute( "language" );

		if( configuredata.hasAttribute( "languageId" ) )
			languageId = configuredata.getAttribute( "languageId" );

		// workaround for archive document ID
		if( !configuredata.hasAttribute( "id" ) )
				docId = DocumentProperties.UNKNOWN_ID;
		else
			docId = Long.parseLong( configuredata.getAttribute( "id" ) );

		// An empty scenario attribute, which writeXMLAttributes emits for null, is present and
		// therefore reads back as "" rather than null.
		if( configuredata.hasAttribute( "scenario" ) )
			scenario = configuredata.getAttribute( "scenario" );
		else
			scenario = null;

		//check for creator's tool and creator's tool version
		if( configuredata.hasAttribute( "creatorsApplication" ) )
			creatorsApplication = configuredata.getAttribute( "creatorsApplication" );

		if( configuredata.hasAttribute( "creatorsApplicationVersion" ) )
			creatorsApplicationVersion = configuredata.getAttribute( "creatorsApplicationVersion" );

		NodeList children = configuredata.getChildNodes();

		for( int i = 0; i < children.getLength(); i++ )
		{
			if( children.item( i ).getNodeType() == Node.TEXT_NODE
				&& children.item( i ).getNodeValue().trim().length() > 0 )
			{
				// Every non-blank text child overwrites the description, so the last such text
				// node wins; whitespace between child elements is skipped.
				docDescription = children.item( i ).getNodeValue();
			}
			else if( children.item( i ) instanceof Element )
			{
				Element child = (Element)children.item( i );

				// read keywords. Our content is stored as subnode:
				// <Keyword> node
				// You can only have one value per keyword element.
				if( child.getNodeName().equals( "Keyword" ) )
				{
					docKeywords.add( child.getFirstChild().getNodeValue() );
				}

				// read parents. Our content is stored as subnode:
				// <Parents> node
				// child of this is a set of elements of type parent
				else if( child.getNodeName().equals( "Parents" ) )
				{
					// Parent elements are collected in document order; they are added directly
					// here, without the equality check that addParent applies.
					NodeList cl = child.getChildNodes();

					for( int j = 0; j < cl.getLength(); j++ )
					{
						if( !( cl.item( j ) instanceof Element ) )
							continue;
						Element c = (Element)cl.item( j );

						if( c.getNodeName().equals( "Parent" ) )
						{
							MetaDataParent p = new MetaDataParent();
							p.configureByXML( c );
							parents.add( p );
						}
					}
				}

				else if( child.getNodeName().equals( "ImageData" ) )
				{
					//read the images byte data
					if( child.getFirstChild().getNodeValue() != null )
					{
						imageRepresentation = Base64.decode( child.getFirstChild().getNodeValue() );
					}
				}

				else if( child.getNodeName().equals( "Fields" ) )
				{
					NodeList cl = child.getChildNodes();

					for( int j = 0; j < cl.getLength(); j++ )
					{
						if( !( cl.item( j ) instanceof Element ) )
							continue;
						Element c = (Element)cl.item( j );

						if( c.getNodeName().equals( "Field" ) )
						{
							//all children of the Fields element are expected to be <Field>
							//we expect each <Field> to have exactly one string child
							fields.add( c.getFirstChild().getNodeValue() );
						}
					}
				}
			}
		}
	}

	/** Creates a new XML element from this object, adds it to the
	 * given parent. 
	 */
	public void writeToXMLTree(Element parent)
	{
		Element element = parent.getOwnerDocument().createElement("DocumentProperties");
		// The unique ID has its own attribute, as writeXMLAttributes writes docId as "id".
		element.setAttribute("uid", getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Writes the attributes of the Document Properties to the given Element.
	 * 
	 * @param thisnode The element for our object. All associated
	 * attribute values will be added to this element.
	 */
	public void writeXMLAttributes(Element thisnode)
	{
		if( docName != null )
			thisnode.setAttribute( "name", docName );

		// Version, readOnly and id are always written, even at their defaults; docId is written as
		// -1 when it is UNKNOWN_ID.
		thisnode.setAttribute( "version", String.valueOf( docVersion ) );
		thisnode.setAttribute( "readOnly", String.valueOf( readOnly ) );
		thisnode.setAttribute( "id", String.valueOf( docId ) );

		if( creationDate != null )
			thisnode.setAttribute( "creationDate", creationDate.toString() );

		if( lastChanges != null )
			thisnode.setAttribute( "lastChanged", lastChanges.toString() );

		if( languageName != null )
			thisnode.setAttribute( "language", languageName );

		if( languageId != null )
			thisnode.setAttribute( "languageId", languageId );

		// Null is written as an empty attribute, so a scenario attribute is always present in the
		// output.
		if( scenario != null )
			thisnode.setAttribute( "scenario", scenario );
		else
			thisnode.setAttribute( "scenario", "" );

		if( creatorsApplication != null )
			thisnode.setAttribute( "creatorsApplication", creatorsApplication );

		if( creatorsApplicationVersion != null )
			thisnode.setAttribute( "creatorsApplicationVersion", creatorsApplicationVersion );

		//special fields need not be stored as attributes!
	}

	/** Adds element nodes to the given element node.
	 * 
	 * @param thisnode The parent node for all children to be added
	 * by this method.
	 */
	public void writeXMLChildren(Element thisnode)
	{
		// Appended first, so the description text precedes all child elements. The order here is
		// description, keywords, Parents, ImageData, Fields.
		if( docDescription != null )
			thisnode.appendChild( thisnode.getOwnerDocument().createTextNode( docDescription ) );

		if( docKeywords.size() > 0 )
		{
			Iterator iter = docKeywords.iterator();

			while( iter.hasNext() )
			{
				String keyword = (String)iter.next();
				Element kwe = thisnode.getOwnerDocument().createElement( "Keyword" );
				kwe.appendChild( thisnode.getOwnerDocument().createTextNode( keyword ) );
				thisnode.appendChild( kwe );
			}
		}

		// Empty lists produce no wrapper element. The Parents element is filled before it is
		// attached to thisnode.
		if( parents != null && !parents.isEmpty() )
		{
			Element pe = thisnode.getOwnerDocument().createElement( "Parents" );

			for( int i = 0; i < parents.size(); i++ )
			{
				parents.elementAt( i ).writeToXMLTree( pe );
			}

			thisnode.appendChild( pe );
		}

		if( imageRepresentation != null )
		{
			Element ie = thisnode.getOwnerDocument().createElement( "ImageData" );
			ie.appendChild( thisnode.getOwnerDocument().createTextNode( Base64.encodeToString( imageRepresentation, true ) ) );
			thisnode.appendChild( ie );
		}

		if( fields != null && !fields.isEmpty() )
		{
			Element fe = thisnode.getOwnerDocument().createElement( "Fields" );

			for( int i = 0; i < fields.size(); i++ )
			{
				String field = fields.elementAt( i );
				Element f = thisnode.getOwnerDocument().createElement( "Field" );
				f.appendChild( thisnode.getOwnerDocument().createTextNode( field ) );
				fe.appendChild( f );
			}

			thisnode.appendChild( fe );
		}
	}

	// Getter and setter methods follow.

	/** Inserts a keyword into our Vector of keywords.
	 * @return True if the keyword was successfully added to docKeywords.
	 * Returns false if keyword is already present.
	 */
	public boolean addKeyword( String keyword )
	{
		// Uses Vector.contains, i.e. equals, so the match is case-sensitive.
		if( docKeywords.contains( keyword ) )
			return false;

		docKeywords.add( keyword );
		return true;
	}

	/** Removes a keyword.
	 * @param keyword The keyword to be removed. This parameter
	 * is case-sensitive.
	 * 
	 * @return True if the given keyword was removed from docKeywords,
	 * otherwise false.
	 */
	public boolean removeKeyword( String keyword )
	{
		return docKeywords.remove( keyword );
	}

	/**
	 * @return Returns the creationDate.
	 */
	public Timestamp getCreationDate()
	{
		return creationDate;
	}

	/**
	 * @param creationDate The creationDate to set.
	 */
	public void setCreationDate( Timestamp creationDate )
	{
		this.creationDate = creationDate;
	}

	/**
	 * @return Returns the docDescription.
	 */
	public String getDocDescription()
	{
		return docDescription;
	}

	/**
	 * @param docDescription The docDescription to set.
	 */
	public void setDocDescription( String docDescription )
	{
		this.docDescription = docDescription;
	}

	/**
	 * @return Returns the docKeywords.
	 */
	public Vector<String> getDocKeywords()
	{
		return docKeywords;
	}

	/**
	 * @param docKeywords The docKeywords to set.
	 */
	public void setDocKeywords( Vector<String> docKeywords )
	{
		this.docKeywords = docKeywords;
	}

	/**
	 * @return Returns the docName.
	 */
	public String getDocName()
	{
		return docName;
	}

	/**
	 * @param docName The docName to set.
	 */
	public void setDocName( String docName )
	{
		this.docName = docName;
	}

	/**
	 * @return Returns the docVersion.
	 */
	public double getDocVersion()
	{
		return docVersion;
	}

	/**
	 * @param docVersion The docVersion to set.
	 */
	public void setDocVersion( double docVersion )
	{
		this.docVersion = docVersion;
	}

	/**
	 * @return Returns the lastChanges.
	 */
	public Timestamp getLastChanges()
	{
		return lastChanges;
	}

	/**
	 * @param lastChanges The lastChanges to set.
	 */
	public void setLastChanges( Timestamp lastChanges )
	{
		this.lastChanges = lastChanges;
	}

	/**
	 * @return Returns the parents.
	 */
	public Vector<MetaDataParent> getParents()
	{
		return parents;
	}

	/**
	 * @param parents The parents to set.
	 */
	public void setParents( Vector<MetaDataParent> parents )
	{
		this.parents = parents;
	}

	/**
	 * Adds a MetaDataParent element to our Vector, but only if
	 * the same parent is not already present.
	 * 
	 * @param parent The MetaDataParent to be added.
	 */
	public void addParent( MetaDataParent parent )
	{
		boolean exists = false;

		// The scan continues after a match; at most one copy is added per call.
		for( int i = 0; i < parents.size(); i++ )
		{
			MetaDataParent p = parents.elementAt( i );

			if( p.equals( parent ) )
				exists = true;
		}

		if( !exists )
			parents.add( parent );
	}

	/**
	 * @return Returns the readOnly.
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * @param readOnly The readOnly to set.
	 */
	public void setReadOnly( boolean readOnly )
	{
		this.readOnly = readOnly;
	}

	/**
	 * @return Returns the language.
	 */
	public String getLanguageName()
	{
		return languageName;
	}

	/**
	 * @param language The language to set.
	 */
	public void setLanguageName( String language )
	{
		this.languageName = language;
	}

	/**
	 * @return the Language ID
	 */
	public String getLanguageId()
	{
		return languageId;
	}

	/**
	 * @param languageId the Language ID to set
	 */
	public void setLanguageId( String languageId )
	{
		this.languageId = languageId;
	}

	/**
	 * @return Returns the docId.
	 */
	public long getDocId()
	{
		return docId;
	}

	/**
	 * @param docId The docId to set.
	 */
	public void setDocId( long docId )
	{
		this.docId = docId;
	}

	/**
	 * @return Returns the imageRepresentation.
	 */
	public byte[] getImageRepresentation()
	{
		return imageRepresentation;
	}

	/**
	 * @param imageRepresentation The imageRepresentation to set.
	 */
	public void setImageRepresentation( byte[] imageRepresentation )
	{
		this.imageRepresentation = imageRepresentation;
	}

	/**
	 * @return Returns the creatorsApplication.
	 */
	public String getCreatedByApplication()
	{
		return creatorsApplication;
	}

	/**
	 * @param application The creatorsApplication to set.
	 */
	public void setCreatedByApplication( String application )
	{
		this.creatorsApplication = application;
	}

	/**
	 * @return creatorsApplicationVersion
	 */
	public String getCreatorsApplicationVersion()
	{
		return creatorsApplicationVersion;
	}

	/**
	 * @param creatorsApplicationVersion
	 */
	public void setCreatorsApplicationVersion( String creatorsApplicationVersion )
	{
		this.creatorsApplicationVersion = creatorsApplicationVersion;
	}

	/**
	 * @return scenario
	 */
	public String getScenario()
	{
		return scenario;
	}

	/**
	 *@param scenario The scenario to set
	 */
	public void setScenario( String scenario )
	{
		this.scenario = scenario;
	}

	/**
	 * @return Returns the fields.
	 */
	public Vector getFields()
	{
		return fields;
	}

	/**
	 * Checks whether this object contains any valid data.
	 * 
	 * @return True if no valid data is found.
	 */
	public boolean isEmpty()
	{
		// Version, readOnly, dates, parents, fields and the unique ID are not checked. docId must
		// be 0, so a document read without an id (UNKNOWN_ID, -1) is never empty.
		return getCreatedByApplication() == null && getDocDescription() == null
			   && getDocId() == 0 && getDocKeywords().isEmpty() && getDocName() == null
			   && getImageRepresentation() == null && getLanguageId() == null && getLanguageName() == null
			   && getScenario() == null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer res = new StringBuffer();
		res.append( "docname = " + docName + "\n" );
		res.append( "docdescribtion = " + docDescription + "\n" );
		res.append( "docVersion = " + docVersion + "\n" );
		res.append( "parents = " );

		for( int i = 0; i < parents.size(); i++ )
		{
			MetaDataParent p = parents.elementAt( i );
			// Each parent name and keyword is followed by a separator, so the lists end with a
			// trailing comma.
			res.append( p.getParentName() + "," );
		}

		res.append( "\ndocId = " + docId + "\n" );
		res.append( "readOnly = " + readOnly + "\n" );
		res.append( "scenario = " + scenario + "\n" );
		res.append( "language name = " + languageName + "\n" );
		res.append( "language id = " + languageId + "\n" );
		res.append( "creation date = "
					+ ((creationDate != null) ? creationDate.toString() : "null") + "\n" );
		res.append( "last changes = "
					+ ((lastChanges != null) ? lastChanges.toString() : "null") + "\n" );
		res.append( "image = " + ((imageRepresentation != null) ? "yes" : "no") + "\n" );
		res.append( "keywords:" );

		for( int i = 0; i < docKeywords.size(); i++ )
		{
			String k = docKeywords.elementAt( i );
			res.append( k + ", " );
		}

		return res.toString();
	}
	/**
	 * @return the ID as a String. If the ID has not yet been set,
	 * this method will generate the ID.
	 */
	public String getID()
	{
		// Creates the ID lazily, so the first call changes this object's state and later calls
		// return the same string.
		if( uid == null )
			uid = new UniqueID();

		return uid.toString();
	}

}
