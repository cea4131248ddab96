/*
 * Holds the metadata of one archived document as five component objects (document properties, used
 * palettes, involved users, project, activity) plus an optional string id, and reads and writes it
 * as a MetaData XML element. configureByXML takes the id, then rebuilds each component from its
 * matching child element; it first converts elements whose version attribute is not 2.0 through an
 * XSLT stylesheet. writeToXMLTree writes version 2.0, the id if set, and each non-null component
 * in a fixed order. Nearly all other methods delegate to one component, so they need that
 * component to be non-null; both constructors create all five.
 */
package info.collide.archive.metadata;

import info.collide.xml.XMLSerializable;
import info.collide.xml.parsers.BindingParser;

import java.sql.Timestamp;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *    MetaData class.
 *    Hierarchy:
 *    <pre>
 *
 * - MetaData
 *    - DocumentProperties
 *        - MetaDataParent
 *    - UsedPalettes
 *    - InvolvedUsers
 *        - MetaDataUser
 *    - Project
 *    - Activity
 *    </pre>
 *
 */
public class MetaData implements XMLSerializable {

	/**
	 * Optional identifier, separate from the long document id kept in docProps; it stays null
	 * unless set or read from a non-empty id attribute, and while null writeXMLAttributes leaves
	 * the id attribute out.
	 */
	private String id;

	// wrapped meta data
	private DocumentProperties docProps;
	private UsedPalettes usedPalettes;
	private InvolvedUsers involvedUsers;
	private Project project;
	private Activity activity;

	/**
	 * Constructor with flag, if default data will be generated
	 *
	 * @param autoGenerate
	 */
	public MetaData(boolean autoGenerate) {
		// All five components are created before generateDefaultData runs, since it writes into
		// docProps; the other constructor does the same, so the delegating methods work on a fresh
		// object.
		docProps = new DocumentProperties();
		usedPalettes = new UsedPalettes();
		involvedUsers = new InvolvedUsers();
		project = new Project();
		activity = new Activity();

		// will only be performed if flag is set
		if (autoGenerate) {
			generateDefaultData();
		}
	}

	/**
	 * Default constructor
	 */
	public MetaData() {
		// Leaves every component empty, with no creation date, read-only flag or version, so the
		// object can be filled by configureByXML or by setters.
		docProps = new DocumentProperties();
		usedPalettes = new UsedPalettes();
		involvedUsers = new InvolvedUsers();
		project = new Project();
		activity = new Activity();
	}

	/**
	 * Generates default metadata,
	 * sets everything, that can be set automatically
	 */
	private void generateDefaultData() {
		// creation date
		docProps.setCreationDate(new Timestamp(System.currentTimeMillis()));
		// A new document starts writable at version 1.0; MetaDataContainer.versioning later
		// derives later versions from a parent's version.
		docProps.setReadOnly(false);
		docProps.setDocVersion(1.0);
	}

	/**
	 * overwrite existing document properties based on XML representation
	 *
	 * @param configuredata	XML representation of document properties
	 */
	public void configureByXML(Element configuredata) {

		// DOM getAttribute returns an empty string for a missing attribute, so an element without
		// a version is treated as not 2.0 and goes through the conversion below.
		String versionstr = configuredata.getAttribute("version");

		// Only a non-empty id attribute overwrites the field, so configuring from an element
		// without an id keeps any id set earlier.
		if ((configuredata.getAttribute("id") != null
				&& !configuredata.getAttribute("id").equals(""))) {
			this.id = configuredata.getAttribute("id");
		}

		// metafile starting with CatchWords: nothing more to configure
		if (configuredata.hasChildNodes()
				&& configuredata.getChildNodes().item(0).getNodeName().equals(
						"CatchWords")) {
			// The id has already been taken at this point, but every component keeps its current
			// value; the test looks only at the very first child node, which may also be a text
			// node.
			return;
		}

		// version other than 2.0 - conversion via XSLT
		if (!versionstr.equals("2.0")) {
			// If loading the stylesheet or transforming fails, the stack trace is printed and
			// configuredata stays the original element, so the loop below reads the unconverted
			// children.
			try {
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer trans = tf
						.newTransformer(new StreamSource("import/metadata1.0.xsl"));

				DOMSource source = new DOMSource(configuredata);
				BindingParser bp = new BindingParser();
				// The transform writes into a fresh empty document, whose root element then
				// replaces configuredata for the loop below.
				Document newdoc = bp.newDocument();
				DOMResult result = new DOMResult(newdoc);

				trans.transform(source, result);
				configuredata = newdoc.getDocumentElement();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}

		// Each recognised child element replaces its component with a new instance before
		// configuring it, so earlier values are not merged in; components with no matching child
		// keep their values, unknown elements are skipped, and if a name repeats the last element
		// wins.
		NodeList children = configuredata.getChildNodes();

		for (int i = 0; i < children.getLength(); ++i) {
			if (children.item(i) instanceof Element) {
				Element child = (Element) children.item(i);

				if (child.getNodeName().equals("DocumentProperties")) {
					docProps = new DocumentProperties();
					docProps.configureByXML(child);
				} else if (child.getNodeName().equals("UsedPalettes")) {
					usedPalettes = new UsedPalettes();
					usedPalettes.configureByXML(child);
				} else if (child.getNodeName().equals("InvolvedUsers")) {
					involvedUsers = new InvolvedUsers();
					involvedUsers.configureByXML(child);
				} else if (child.getNodeName().equals("Project")) {
					project = new Project();
					project.configureByXML(child);
				} else if (child.getNodeName().equals("Activity")) {
					activity = new Activity();
					activity.configureByXML(child);
				}
			}
		}
	}

	/**
	 * Appends a new MetaData element to parent and fills it; MetaDataContainer extends the output
	 * by overriding writeXMLChildren, not this method.
	 */
	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("MetaData");
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element thisnode) {
		// Always writes version 2.0, so output read back by configureByXML skips the XSLT
		// conversion.
		thisnode.setAttribute("version", "2.0");
		if (id != null) {
			thisnode.setAttribute("id", id);
		}
	}

	public void writeXMLChildren(Element thisnode) {
		// The null checks let a component be cleared through its setter without breaking
		// serialization; the order of these calls fixes the order of child elements in the output.
		if (docProps != null) {
			docProps.writeToXMLTree(thisnode);
		}
		if (usedPalettes != null) {
			usedPalettes.writeToXMLTree(thisnode);
		}
		if (involvedUsers != null) {
			involvedUsers.writeToXMLTree(thisnode);
		}
		if (project != null) {
			project.writeToXMLTree(thisnode);
		}
		if (activity != null) {
			activity.writeToXMLTree(thisnode);
		}
	}

	/*
	 * Activity
	 */
	public long getActivityId() {
		// This and the following accessors pass straight through to one component and throw
		// NullPointerException if that component was replaced with null.
		return activity.getId();
	}

	public void setActivityId(long id) {
		activity.setId(id);
	}

	public String getActivityName() {
		return activity.getName();
	}

	public void setActivityName(String name) {
		activity.setName(name);
	}

	/**
	 * Raw Set passed through unchanged; the element type is whatever Activity stores.
	 */
	public Set getActivityTimeintervals() {
		return activity.getTimeIntervals();
	}

	public void setActivityTimeintervals(Set activityTimeintervals) {
		activity.setTimeIntervals(activityTimeintervals);
	}

	/*
	 * Involved Users
	 */
	public Vector<MetaDataUser> getAuthors() {
		return involvedUsers.getAuthors();
	}

	public void setAuthors(Vector<MetaDataUser> authors) {
		involvedUsers.setAuthors(authors);
	}

	public Vector<MetaDataUser> getEditors() {
		return involvedUsers.getEditors();
	}

	public void setEditors(Vector<MetaDataUser> editors) {
		involvedUsers.setEditors(editors);
	}

	public Vector<MetaDataUser> getPrevEditors() {
		return involvedUsers.getPrevEditors();
	}

	public void setPrevEditors(Vector<MetaDataUser> prevEditors) {
		involvedUsers.setPrevEditors(prevEditors);
	}

	public Vector<MetaDataUser> getCooperators() {
		return involvedUsers.getCooperators();
	}

	public void setCooperators(Vector<MetaDataUser> cooperators) {
		involvedUsers.setCooperators(cooperators);
	}

	/*
	 * DocumentProperties
	 */
	public Timestamp getCreationDate() {
		return docProps.getCreationDate();
	}

	public void setScenario(String scenario) {
		docProps.setScenario(scenario);
	}

	public String getScenario() {
		return docProps.getScenario();
	}

	public void setCreationDate(Timestamp creationDate) {
		docProps.setCreationDate(creationDate);
	}


	public String getDocDescription() {
		return docProps.getDocDescription();
	}

	public void setDocDescription(String docDescription) {
		docProps.setDocDescription(docDescription);
	}

	public Vector<String> getDocKeywords() {
		return docProps.getDocKeywords();
	}

	public void setDocKeywords(Vector<String> docKeywords) {
		docProps.setDocKeywords(docKeywords);
	}

	public long getDocumentId() {
		// The document id is a long stored in docProps, distinct from the string id field of this
		// object.
		return docProps.getDocId();
	}

	public void setDocumentId(long id) {
		docProps.setDocId(id);
	}

	public String getDocName() {
		return docProps.getDocName();
	}

	public void setDocName(String docName) {
		docProps.setDocName(docName);
	}

	public double getDocVersion() {
		return docProps.getDocVersion();
	}

	public void setDocVersion(double docVersion) {
		docProps.setDocVersion(docVersion);
	}

	public byte[] getImageRepresentation() {
		return docProps.getImageRepresentation();
	}

	public void setImageRepresentation(byte[] imageRepresentation) {
		docProps.setImageRepresentation(imageRepresentation);
	}

	public String getLanguageId() {
		return docProps.getLanguageId();
	}

	public void setLanguageId(String languageId) {
		docProps.setLanguageId(languageId);
	}

	public String getLanguageName() {
		return docProps.getLanguageName();
	}

	public void setLanguageName(String languageName) {
		docProps.setLanguageName(languageName);
	}

	public Timestamp getLastChanges() {
		return docProps.getLastChanges();
	}

	public void setLastChanges(Timestamp lastChanges) {
		docProps.setLastChanges(lastChanges);
	}

	public Vector<MetaDataParent> getParents() {
		return docProps.getParents();
	}

	public void setParents(Vector<MetaDataParent> parents) {
		docProps.setParents(parents);
	}

	/**
	 * MetaDataContainer.versioning relies on this to record the merged document as a parent before
	 * it checks how many parents exist.
	 */
	public void addParent(MetaDataParent parent) {
		docProps.addParent(parent);
	}

	/*
	 * Project
	 */
	public String getProjectDescription() {
		return this.project.getDescription();
	}

	public void setProjectDescription(String projectDescription) {
		this.project.setDescription(projectDescription);
	}

	public String getProjectGoal() {
		return this.project.getGoal();
	}

	public void setProjectGoal(String projectGoal) {
		this.project.setGoal(projectGoal);
	}

	public String getProjectId() {
		return this.project.getID();
	}

	public void setProjectId(String id) {
		this.project.setID(id);
	}

	public String getProjectName() {
		return this.project.getName();
	}

	public void setProjectName(String projectName) {
		this.project.setName(projectName);
	}

	/*
	 * setters and getters for compatibility
	 */

	public boolean isReadOnly() {
		return docProps.isReadOnly();
	}

	public void setReadOnly(boolean readOnly) {
		docProps.setReadOnly(readOnly);
	}

	/**
	 * Raw Vector from the palette component; MetaDataContainer overrides this to return its
	 * workspaces' palettes instead.
	 */
	public Vector getUsedPalettes() {
		return usedPalettes.getUsedPalettes();
	}

	public void setUsedPalettes(Vector palettes) {
		usedPalettes.setUsedPalettes(palettes);
	}

	public boolean addUsedPalette(String palette) {
		return usedPalettes.addPalette(palette);
	}

	public boolean removeUsedPalette(String palette) {
		return usedPalettes.removePalette(palette);
	}

	// user types: 1 = author, 2 = editor, 3 = previous editor
	public void addAuthor(String name) {
		// The String overloads build a new user with the type code; the MetaDataUser overloads set
		// the code on the given object in place, so the caller's object changes too.
		involvedUsers.addAuthor(new MetaDataUser(name, 1));
	}

	public void addAuthor(MetaDataUser author) {
		// Overwrites whatever type the user had, even if the same object is also stored in another
		// role.
		author.setUserType(1);
		involvedUsers.addAuthor(author);
	}

	public void addEditor(String name) {
		involvedUsers.addEditor(new MetaDataUser(name, 2));
	}

	public void addEditor(MetaDataUser editor) {
		editor.setUserType(2);
		involvedUsers.addEditor(editor);
	}

	public void addPrevEditor(String name) {
		involvedUsers.addPrevEditor(new MetaDataUser(name,
				3));
	}

	public void addPrevEditor(MetaDataUser preveditor) {
		// MetaDataContainer.mergeMetaData passes another container's editors here, so their type
		// becomes 3 in that container as well.
		preveditor.setUserType(3);
		involvedUsers.addPrevEditor(preveditor);
	}

	public String getCreatedByApplication() {
		return docProps.getCreatedByApplication();
	}

	public void setCreatedByApplication(String application) {
		docProps.setCreatedByApplication(application);
	}

	/**
	 * Adds keyword to document metadata
	 *
	 * @param keyword	Keyword to be added
	 * @return if there will be changes to the document metadata
	 */
	public boolean addKeyword(String keyword) {
		return docProps.addKeyword(keyword);
	}

	public boolean removeKeyword(String keyword) {
		return docProps.removeKeyword(keyword);
	}

	public void setDocumentProperties(DocumentProperties docProps) {
		// Replaces the component object itself; after a null here the docProps delegating methods,
		// isEmpty and toString throw, while writeXMLChildren skips it.
		this.docProps = docProps;
	}

	public DocumentProperties getDocumentProperties() {
		return docProps;
	}

	public void setInvolvedUsers(InvolvedUsers involvedUsers) {
		this.involvedUsers = involvedUsers;
	}

	public InvolvedUsers getInvolvedUsers() {
		return involvedUsers;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public boolean isEmpty() {
		// Empty only if all five components report empty; the id is not checked, so an object with
		// just an id counts as empty.
		return docProps.isEmpty() && usedPalettes.isEmpty()
				&& involvedUsers.isEmpty() && activity.isEmpty()
				&& project.isEmpty();
	}

	/**
	 * @return	id of internal MetaData object
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets internal id
	 *
	 * @param id	id to be assigned
	 */
	public void setId(String id) {
		this.id = id;
	}

	public Vector getFields() {
		return docProps.getFields();
	}

	public String toString() {
		StringBuffer res = new StringBuffer();

		// Only the id is guarded against null; a component replaced with null makes this throw.
		res.append("id: " + (id != null ? id.toString() : "null") + "\n");
		res.append("document properties: " + docProps.toString() + "\n");
		res.append("palettes: " + usedPalettes.toString() + "\n");
		res.append("users: " + involvedUsers.toString() + "\n");
		res.append("project: " + project.toString() + "\n");
		res.append("activity: " + activity.toString() + "\n");

		return res.toString();
	}

	/**
	 * @return	the id of this metadata set
	 */
	public String getID() {
		// Returns the same field as getId.
		return id;
	}

	/**
	 * @return	a version number the creating application has assigned to its own application
	 */
	public String getCreatorsApplicationVersion() {
		return docProps.getCreatorsApplicationVersion();
	}

	public void setCreatorsApplicationVersion(String creatorsApplicationVersion) {
		docProps.setCreatorsApplicationVersion(creatorsApplicationVersion);
	}

}
