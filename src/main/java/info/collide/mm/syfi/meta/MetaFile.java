package info.collide.mm.syfi.meta;

import info.collide.mm.syfi.util.Revision;
import info.collide.user.User;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Represents a file or directory managed by SyFi, implements the MetaData on it.<br />
 * <br />
 * The most important information will be last modified date, by whom done and maybe some annotation
 * or information on last modifications.<br />
 * The MetaData has one extra field for additional information (info) that should not exceed one
 * line.<br />
 * <br />
 * Contains a vector of keywords (Strings).<br />
 * <br />
 * 
 */
public class MetaFile extends MetaElement implements Serializable, XMLSerializable
{
	public static final String	CSTR			= "MetaFile";

	/**
	 * The file from the remote server is syncronised with the local version
	 */
	public static final int			SYNCED		= 0;
	/**
	 * The file has been removed by someone else and not yet verified by the current user
	 */
	public static final int			REMOVED	= 1;
	
	/**
	 * The file was deleted.
	 */
	public static final int			DELETED = 2;
	
	/**
	 * The file has been replaced; replacedLocation can hold the replacing file.
	 */
	public static final int			REPLACED = 3;
	
	/**
	 * The extension of the file. Directories do not have an extension.
	 */
	private String							extension;

	/**
	 * A unique ID for this file that is different from its name and does not change, even when
	 * editing.
	 */
	private UniqueID				ID;
	
	/**
	 * The UniqueID of the parent file or directory.
	 */
	private UniqueID				parentID;

	/**
	 * a number used to decide about inconsistencies, the higher the more up to date the file is
	 */
	private Revision								revision;
	
	/**
	 * should the file be read only?
	 */
	private boolean				readOnly;
	
	/**
	 * is this file a directory?
	 */
	private boolean				isDir;
	
	/**
	 * the state of the file or directory, one of SYNCED, REMOVED, DELETED or REPLACED.
	 */
	private int							state;
	
	/**
	 * a place for keeping a file that replaces this file.
	 */
	private File					replacedLocation;

	/**
	 * name/login of the author and of the current editor of the file
	 */
	private String							editor, author;

	/**
	 * MetaDate objects specifying when the file was last modified and when it was created
	 */
	private MetaDate							lastModified, created;

	/**
	 * identifier of the language of this file, e.g. "en" for english
	 */
	private Locale								language;

	/**
	 * a string containing additional info of the file (as modified by users)
	 */
	private String							info_2;

	/**
	 * additional information on the file content, used for searching/categorizing/etc.
	 */
	private Vector							keywords;

	/**
	 * An empty contructor for ObjectTreeParsers.
	 */
	public MetaFile()
	{
		// Used by the XML loader before configureByXML. Only keywords is set here, and every other
		// field stays null until configureByXML runs.
		keywords = new Vector();
	}

	/**
	 * Cretaes a new MetaFile with corresponding MetaData.
	 * @param name
	 * @param extension
	 * @param parentID
	 * @param revision
	 * @param readOnly
	 * @param isDir
	 * @param created
	 * @param lastmodified
	 * @param info
	 * @param keywords
	 */
	public MetaFile(String name, String extension, UniqueID parentID, double revision, boolean readOnly,
					boolean isDir, long created, long lastmodified, String info, Vector keywords)
	{
		User current;
		current = User.getInstance();
		this.name = name;
		this.extension = extension;
		this.parentID = parentID;
		// A new id is generated on every construction; parentID is only stored, not used to derive
		// the id.
		this.ID = createChildID(parentID);
		this.revision = new Revision(revision);
		this.readOnly = readOnly;
		this.isDir = isDir;
		// A freshly made MetaFile always starts as SYNCED with no replacement location.
		state = SYNCED;

		replacedLocation = null;

		// Author and editor both come from the current user's "username" property, so they start
		// out equal.
		author = current.getProperty("username");
		editor = current.getProperty("username");
		this.created = new MetaDate(created);
		lastModified = new MetaDate(lastmodified);

		String country;
		country = current.getProperty("language.country");
		
		String lang;
		lang = current.getProperty("language.lang");

		// A Locale is built only when both the language and the country properties are present;
		// otherwise the JVM default locale is used.
		if (lang != null && country != null)
			language = new Locale(lang, country);
		else
			language = Locale.getDefault();

		info_2 = info;
		// The caller's vector is kept as it is, not copied, so later changes through either
		// reference are shared.
		this.keywords = keywords;
	}
	
	/**
	 * Creates a new child id based on the parent id.
	 * @param parentID the ID of the directory this file will be child of.
	 * @return a new UniqueID.
	 */
	public UniqueID createChildID(UniqueID parentID)
	{
		return new UniqueID();
	}

	/**
	 * Modifies a file's MetaData after editing.
	 * 
	 * @param editor the logged in user who has edited that MetaFile
	 * @param revision the revision that is going to be the next one (replacing the one in MetaData)
	 * @param info an additional information on what is done (or appends to old info if beginning
	 *            with # (e.g. "##moved this file")
	 * @param keywords an array of additional keywords that shall be appended
	 */
	public void editFile(String editor, Revision revision, String info, Vector keywords)
	{
		// if no editor specified, take current one
		if (editor == null)
			editor = User.getInstance().getProperty("username");

		this.editor = editor;

		// A null revision means "next revision": the existing one is incremented in place.
		if (revision == null)
			this.revision.increment();
		else
			this.revision = revision;

		lastModified = new MetaDate();

		if (info != null)
		{
			// A leading "##" means append. The two marker characters are removed and the rest is
			// added on a new line. An empty string leaves the info unchanged.
			if (info.startsWith("##"))
				appendInfo(info.substring(2));
			else if (!info.equals(""))
				info_2 = info;
		}

		if (keywords != null && keywords.size() > 0)
			this.keywords.addAll(keywords);
	}


	// TODO may the MetaFile-methods which change the writing should throw exceptions, if
	// readOnly == true

	/**
	 * Renames a file with corresponding MetaData (renaming is the same as setting a new name).
	 * 
	 * @param name the new name of the file
	 */
	public void rename(String name)
	{
		this.name = name;
	}

	/**
	 * @return the name of the file or directory, without extension.
	 */
	public String getName()
	{
		return name;
	}

	public String getExtension()
	{
		return extension;
	}

	/**
	 * @return a unique ID id this file, that is the same even after moving or renaming, but changes
	 *         every time the file is replaced by a different but similar file.
	 */
	public String getID()
	{
		// Unlike MetaElement.getID, this does not create an id on demand; ID must already be set
		// by the constructor or configureByXML.
		return ID.toString();
	}

	/**
	 * @return a UniqueID id this file, that is the same even after moving or renaming, but changes
	 *         every time the file is replaced by a different but similar file.
	 */
	public UniqueID getUID()
	{
		return ID;
	}

	/**
	 * @return the UniqueID of the parent file or directory.
	 */
	public UniqueID getParent()
	{
		return parentID;
	}

	/**
	 * Moves the file.
	 * @param parentID the UniqueID of the directory this file will be a child of.
	 */
	public void move(UniqueID parentID)
	{
		this.parentID = parentID;
	}

	/**
	 * @return the revision of this file, as incremented every time file is edited
	 */
	public Revision getRevision()
	{
		return revision;
	}

	/**
	 * Increments the revision of the MetaFile.
	 */
	public void incrementRevision()
	{
		revision.increment();
	}

	/**
	 * Sets the revision to 1.0, used for a deleted and recreated file.
	 */
	public void newVersion()
	{
		revision = new Revision(1.0d);
	}

	/**
	 * Sets the revision to the given double.
	 * 
	 * @param rev the double that will be the new revision
	 */
	public void setRevision(double rev)
	{
		// Changes the existing Revision object in place, so anyone holding a reference from
		// getRevision sees the new value.
		revision.setRevision(rev);
	}

	/**
	 * @return true, if the file is read only, otherwise false
	 */
	public boolean readOnly()
	{
		return readOnly;
	}

	/**
	 * Sets the file to be read only.
	 * For example, to disable editing an old revision of the file.
	 */
	public void setReadOnly()
	{
		readOnly = true;
	}

	/**
	 * Sets the file to be writable (reverse option to readOnly()).
	 */
	public void writeAccess()
	{
		readOnly = false;
	}

	/**
	 * @return true iff this MetaData represents a directory
	 */
	public boolean isDir()
	{
		return isDir;
	}

	/**
	 * Sets whether this MetaFile represents a directory.
	 * 
	 * @param isDir true, if this MetaFile represents a directory
	 */
	public void isDir(boolean isDir)
	{
		this.isDir = isDir;
	}


	/**
	 * @return the state this file is in, i.e. whether it is synced, removed, deleted or replaced.
	 */
	public int getState()
	{
		return state;
	}


	/**
	 * Sets the state of this MetaFile to the given state-identifier.
	 * @param state assigns the state-variable to the given state: is an integer between 0 and 3 representing the MetaFile's
	 * 			actual state as being synced, removed, deleted or replaced.
	 * @see info.collide.mm.syfi.meta.MetaFile#SYNCED
	 * @see info.collide.mm.syfi.meta.MetaFile#REMOVED
	 * @see info.collide.mm.syfi.meta.MetaFile#DELETED
	 * @see info.collide.mm.syfi.meta.MetaFile#REPLACED
	 */
	public void setState(int state)
	{
		this.state = state;
	}

	/**
	 * @return the replacedLocation of this MetaFile, that is a place for the version that will replace the current file.
	 */
	public File getReplacedLocation()
	{
		return replacedLocation;
	}

	/**
	 * @param replaced a place for the file that replaces the current file at replacement
	 */
	public void setReplacedLocation(File replaced)
	{
		replacedLocation = replaced;
	}

	/**
	 * Returns the name of the file author (not necessarily the creator of the file).<br />
	 * <br />
	 * Between responsible user and author of file, this simplifies questions about the file and its
	 * content.
	 * 
	 * @return the name of the file author, as specified in the user property "username"
	 */
	public String getAuthor()
	{
		// TODO implement someway of user management (signing in, ...)
		return author;
	}

	/**
	 * Returns the name of the file editor.<br />
	 * <br />
	 * Between responsible user and author of file, this simplifies questions about the file and its
	 * content.
	 * 
	 * @return the name of the file editor
	 */
	public String getEditor()
	{
		// TODO implement someway of user management (signing in, ...)
		return editor;
	}

	/**
	 * Sets the editor and the lastModified date.
	 * 
	 * @param editor the name/login of the user who last edited
	 */
	public void edit(String editor)
	{
		// TODO implement someway of user management (signing in, ...)
		this.editor = editor;
		lastModified = new MetaDate();
	}

	/**
	 * Returns the time and date of file creation as a MetaDate.
	 * 
	 * @return the date of file creation
	 */
	public MetaDate created()
	{
		return created;
	}

	/**
	 * Returns the time and date of last modification of the file as a MetaDate.
	 * 
	 * @return the date of last modification (edit/move) of the file
	 */
	public MetaDate lastModified()
	{
		return lastModified;
	}


	/**
	 * Returns the Locale of the file (containing an identifier of the file's language (such as "en" or "de")
	 * and an identifier of a country e.g. "UK"). 
	 * 
	 * @return the Locale of the file
	 */
	public Locale getLanguage()
	{
		return language;
	}

	/**
	 * Sets the language-identifier/Locale of this file.
	 * 
	 * @param lang the Locale of the language of this file
	 */
	public void setLanguage(Locale lang)
	{
		language = lang;
	}

	/**
	 * Returns some additional (user-entered) information on the file.
	 * 
	 * @return the additional information of the file
	 */
	public String getInfo()
	{
		return info_2;
	}

	/**
	 * Sets the information to the given string (ignoring old information).
	 * 
	 * @param info the String that will replace the information on this file
	 */
	public void setInfo(String info)
	{
		info_2 = info;
	}

	/**
	 * Inserts an extra line to the additional information of the file (attaches i to info).
	 * 
	 * @param i the String to be appended to the information on the file
	 */
	public void appendInfo(String i)
	{
		StringBuffer buffer;
		// Expects info_2 to be non-null. After construction or loading it holds the given text,
		// and the new line is joined to it with a newline.
		buffer = new StringBuffer(info_2);
		buffer.append("\n" + i);
		info_2 = buffer.toString();
	}

	/**
	 * @return the keywords of the current file
	 */
	public Vector getKeywords()
	{
		return keywords;
	}

	/**
	 * Insert a new keyword into the file's keywords.
	 * 
	 * @param keyword the String that is to be another keyword of this file
	 */
	public void addKeyword(String keyword)
	{
		if (keywords == null)
			keywords = new Vector();
		keywords.addElement(keyword);
	}

	/**
	 * Append the given vector of keywords to the file's keywords.
	 * 
	 * @param keywords a vector of Strings that are to be additional keywords of this file
	 */
	public void addKeywords(Vector keywords)
	{
		// two cases: no keywords already or already keywords
		if (this.keywords == null)
			this.keywords = new Vector();

		// keywords must not be null here; the elements are added in the order given.
		this.keywords.addAll(keywords);
	}

	/**
	 * Removes a keyword from the file's keywords.
	 * 
	 * @param keyword the keyword that is to be removed (if it exists)
	 */
	public void removeKeyword(String keyword)
	{
		// Removes only the first matching occurrence.
		if (keywords.contains(keyword))
			keywords.remove(keyword);
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#writeToXMLTree(org.w3c.dom.Element)
	 */
	public void writeToXMLTree(Element parent)
	{
		Element element;
		// The tag is always the fixed CSTR value, not the runtime class name, and no "id"
		// attribute is written; the file's own ID goes into the "ID" attribute instead.
		element = parent.getOwnerDocument().createElement(CSTR);
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}
	
	/**
	 * Writes all attributes of this MetaFile.
	 * @param element the element to write attributes to.
	 */
	public void writeXMLAttributes(Element element)
	{
		element.setAttribute("name", name);
		element.setAttribute("extension", extension);

		if (ID != null)
			element.setAttribute("ID", "" + ID);
		else
			element.setAttribute("ID", "");

		if (parentID != null)
			element.setAttribute("parentID", "" + parentID);
		else
			element.setAttribute("parentID", "");

		element.setAttribute("revision", "" + revision.getRevision());
		element.setAttribute("state", "" + state);

		if (replacedLocation != null)
			element.setAttribute("replacedLocation", replacedLocation.getPath());
		else
			element.setAttribute("replacedLocation", "");

		element.setAttribute("author", author);
		element.setAttribute("editor", editor);

		if (readOnly)
			element.setAttribute("readOnly", "true");
		else
			element.setAttribute("readOnly", "false");

		if (isDir)
			element.setAttribute("isDir", "true");
		else
			element.setAttribute("isDir", "false");

		// The dates are written in MetaDate's fixed-width layout; configureByXML parses them back
		// with the default separators.
		element.setAttribute("created", created.toString());

		element.setAttribute("lastModified", lastModified.toString());

		element.setAttribute("languageID", language.getLanguage());
		element.setAttribute("country", language.getCountry());

		element.setAttribute("info", info_2);

		if (keywords != null && keywords.size() > 0)
		{
			String kwords;
			kwords = "";

			// Keywords are joined with "::", for example a, b becomes "a::b"; the substring drops
			// the trailing separator.
			for (int i = 0; i < keywords.size(); i++)
			{
				kwords += (String) keywords.elementAt(i);
				kwords += "::";
			}
			element.setAttribute("keywords", kwords.substring(0, kwords.length() - 2));
		} else
			element.setAttribute("keywords", "");
	}
	
	/**
	 * Serializes the children of this MetaData - there are none in this class.
	 * @param element the element to which the children should be added.
	 */
	public void writeXMLChildren(Element element)
	{
		// doesn't have children in this class
	}

	/* (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#configureByXML(org.w3c.dom.Element)
	 */
	public void configureByXML(Element element)
	{
		name = element.getAttribute("name");

		extension = element.getAttribute("extension");

		// Restores the stored ID rather than creating a new one, so the identity survives a save
		// and load.
		ID = new UniqueID(element.getAttribute("ID"));

		parentID = new UniqueID(element.getAttribute("parentID"));

		revision = new Revision(Double.parseDouble(element.getAttribute("revision")));

		author = element.getAttribute("author");

		editor = element.getAttribute("editor");

		if (element.getAttribute("readOnly").equals("true"))
			readOnly = true;
		else
			readOnly = false;

		if (element.getAttribute("isDir").equals("true"))
			isDir = true;
		 else
			isDir = false;

		state = Integer.parseInt(element.getAttribute("state"));

		String replaced;
		replaced = element.getAttribute("replacedLocation");
		// An empty attribute means no replacement location, matching what writeXMLAttributes
		// writes for null.
		if (replaced != null && !replaced.equals(""))
			replacedLocation = new File(replaced);

		created = new MetaDate(element.getAttribute("created"));

		lastModified = new MetaDate(element.getAttribute("lastModified"));

		String country;
		country = element.getAttribute("country");
		
		String languageID;
		languageID = element.getAttribute("languageID");
		
		language = new Locale(languageID, country);

		info_2 = element.getAttribute("info");

		// When the attribute is empty, the keywords vector from the empty constructor is left
		// unchanged.
		if (!(element.getAttribute("keywords") == ""))
		{
			keywords = new Vector();
			// separator is "::"
			StringTokenizer tokens;
			// StringTokenizer treats each ':' as a delimiter and drops empty tokens, so "a::b"
			// gives a and b. A keyword that contains ':' itself comes back split into pieces.
			tokens = new StringTokenizer(element.getAttribute("keywords"), "::");
			while (tokens.hasMoreTokens())
				keywords.addElement(tokens.nextToken());
		}
	}

	/**
	 * Returns all of the MetaFile's fields (useful for debugging).
	 * 
	 * @return all of the MetaFile's fields
	 */
	public String readMetaData()
	{
		// Intended for debugging output only; nothing here reads this text back.
		StringBuffer buffer;
		buffer = new StringBuffer();
		
		buffer.append("name = " + name + "\n");
		buffer.append("extension = " + extension + "\n");
		buffer.append("revision = " + revision.getRevision() + "\n");
		buffer.append("ID = " + ID + "\n");
		buffer.append("parent = " + parentID + "\n");
		buffer.append("author = " + author + "\n");
		buffer.append("editor = " + editor + "\n");
		buffer.append("created = " + created.format() + "\n");
		buffer.append("last modified = " + lastModified.format() + "\n");
		buffer.append("info = " + info_2 + "\n");

		if (isDir)
			buffer.append(" file is a directory\n");
		else
			buffer.append(" file is NOT a directory\n");

		if (readOnly)
			buffer.append(" file is write protected\n");
		else
			buffer.append(" file is NOT write protected\n");

		if (keywords == null || keywords.size() < 1)
			buffer.append(" no keywords allocated\n");
		else
		{
			buffer.append("Keywords:\n");
			for (int i = 0; i < keywords.size(); i++)
				buffer.append("keyword " + i + " = " + (String) keywords.elementAt(i) + "\n");
		}
		buffer.append("-------------------------------");
		return buffer.toString();
	}

}
