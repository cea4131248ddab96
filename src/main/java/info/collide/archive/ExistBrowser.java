package info.collide.archive;

import info.collide.archive.lor.Repositories;
import info.collide.archive.metadata.Language;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.archive.metadata.Project;
import info.collide.xml.helpers.XMLOps;

import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XPathQueryService;

public class ExistBrowser extends AbstractDBBrowser {

	public ExistBrowser() {
		Repositories repositories = Repositories.getInstance();
		// Without a connected repository the endpoint stays unset and connected is false.
		if (repositories != null && repositories.isConnected()) {
			endpointURL = Repositories.getInstance().getCurrentRepository()
					.getUrl();
			connected = true;
		} else {
			connected = false;
		}
	}
	
	public ExistBrowser(String endpointURL) {
		// Connected only means an endpoint is known; no connection is attempted here.
		this.endpointURL = endpointURL;
		if (this.endpointURL != null) {
			connected = true;
		} else {
			connected = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#getResult(java.lang.String)
	 */
	public String getResult(String request) throws Exception {
		// Generate XQuery out of the given request
		String xquery = transformRequestToXQuery(request);

		// Execute the XQuery to get a result set
		String answer = query(xquery);

		// Format the result set to work in the front-ends
		answer = "<answer>" + answer + "</answer>";
		// The answer wrapper gives the concatenated MetaData fragments a single root so they can
		// be parsed.
		String results = encode(this.transformMetaDataToAnswer(answer), "UTF-8");

		return results;
	}

	/**
	 * Execute an XPath query against the eXist database defined by <code>endpointURL</code>.
	 * @param xpath  an XPath query as String
	 * @return  the result to the XPath query as String
	 * @throws Exception  if any exception occurs during the connection to the repository or the query execution
	 */
	protected String query(String xpath) throws Exception {
		String driver = "org.exist.xmldb.DatabaseImpl";
		// The eXist driver is loaded by class name and registered on every call before the
		// collection can be resolved.
		Class cl = Class.forName(driver);
		Database database = (Database) cl.newInstance();
		DatabaseManager.registerDatabase(database);

		Collection col = DatabaseManager.getCollection("xmldb:exist://" + endpointURL + "/xmlrpc/db");
		XPathQueryService service = (XPathQueryService) col.getService("XPathQueryService", "1.0");
		service.setProperty("indent", "yes");

		ResourceSet result = service.query(xpath);

		ResourceIterator i = result.getIterator();
		StringBuffer res = new StringBuffer();
		while (i.hasMoreResources()) {
			Resource r = i.nextResource();
			// Resource contents are concatenated with no separator, so a multi-node result is a
			// sequence of fragments without a common root.
			res.append((String) r.getContent());
		}

		// The collection is closed only after all resources have been read.
		col.close();

		return res.toString();
	}

	/*
	 * Generate the XQuery out of the given request
	 * 
	 * @param request
	 *            String
	 * @return String
	 */
	private String transformRequestToXQuery(String request) {
		String xquery = "";

		Document queryDoc = XMLOps.transformStringToDocument(request);
		NodeList items = queryDoc.getElementsByTagName("item");

		Vector queries = new Vector();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			// Items without child nodes carry no values and add no clause.
			if (item.hasChildNodes()) {
				String name = item.getAttribute("name");
				NodeList values = item.getElementsByTagName("value");
				// Each value element adds its own clause, so several values under one name must
				// all match rather than any of them.
				for (int j = 0; j < values.getLength(); j++) {
					String value = values.item(j).getFirstChild().getNodeValue(); 
					queries.addElement(this.generateXPath(name, value));
				}
			}
		}

		// Create a query construct depending on the items in the queries vector
		if (queries.isEmpty()) {
			// With no usable criteria every MetaData document is returned.
			xquery = "//MetaData";
		} else {
			xquery = (String) queries.elementAt(0);
			for (int i = 1; i < queries.size(); i++) {
				String set2 = (String) queries.elementAt(i);
				// Each extra clause intersects with the current set: A[count(.|B) = count(B)]
				// keeps a node of A only if adding it to B leaves B's size unchanged, i.e. it is
				// already in B. With clauses A, B and C the result is A[count(.|B) =
				// count(B)][count(.|C) = count(C)], so every criterion must hold.
				xquery = xquery + "[count(.|" + set2 + ") = count(" + set2 + ")]";
			}
		}

		return xquery;
	}

	/*
	 * Generate a single XQuery clause based on the xpath query string "name" [filter = "text"]
	 * 
	 * @param name
	 *            String
	 * @param value
	 *            String
	 * @return String
	 */
	private String generateXPath(String name, String value) {
		String xquery = "";
		// The value is escaped before concatenation because every clause below places it inside
		// '...'.
		value = escapeLiteral(value);

		// Generate XQuery for name
		if (name.equals("activityName"))
			xquery = xquery + "//Activity[contains(@name, '" + value + "')]/ancestor::MetaData";
		if (name.equals("authorLastName"))
			xquery = xquery + "//User[@type='Author' and contains(@login, '" + value + "')]/ancestor::MetaData";
		if (name.equals("creationDate"))
			xquery = xquery + "//DocumentProperties[contains(@creationDate, '" + value + "')]/ancestor::MetaData";
		if (name.equals("documentName"))
			xquery = xquery + "//DocumentProperties[contains(@name, '" + value + "')]/ancestor::MetaData";
		if (name.equals("editorLastName"))
			xquery = xquery + "//User[@type='Editor' and contains(@login, '" + value + "')]/ancestor::MetaData";
		if (name.equals("keywords"))
			xquery = xquery + "//Keyword[contains(., '" + value + "')]/ancestor::MetaData";
		if (name.equals("languageName"))
			xquery = xquery + "//DocumentProperties[contains(@language, '" + value + "')]/ancestor::MetaData";
		if (name.equals("lastChanges"))
			xquery = xquery + "//DocumentProperties[contains(@lastChanged, '" + value + "')]/ancestor::MetaData";
		if (name.equals("paletteName"))
			xquery = xquery + "//Palette[contains(@name, '" + value + "')]/ancestor::MetaData";
		if (name.equals("projectDescription"))
			xquery = xquery + "//Project/Description[contains(., '" + value + "')]/ancestor::MetaData";
		if (name.equals("projectName"))
			xquery = xquery + "//Project[contains(@name, '" + value + "')]/ancestor::MetaData";
		if (name.equals("version"))
			xquery = xquery + "//DocumentProperties[contains(@version, '" + value + "')]/ancestor::MetaData";
		if (name.equals("scenario"))
			xquery = xquery + "//DocumentProperties[contains(@scenario, '" + value + "')]/ancestor::MetaData";

		return xquery;
	}

	/*
	 * Escape a value for use inside a single-quoted XQuery string literal
	 */
	private static String escapeLiteral(String value) {
		// Doubling the apostrophe is the escape inside a single-quoted XQuery string literal, e.g.
		// O'Neil becomes O''Neil, so the value cannot close the literal.
		return value == null ? null : value.replace("'", "''");
	}

	/*
	 * Transform the result from the XQuery into readable XML code for the Archive Browser a.k.a. front-ends
	 * 
	 * @param results
	 *            String
	 * @return String
	 */
	private String transformMetaDataToAnswer(String results) throws ParserConfigurationException {
		// Create the result Document including the root nodes and extract the query documents
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docbuilder = factory.newDocumentBuilder();
		Document resultdoc = docbuilder.newDocument();
		Element root = resultdoc.createElement("query");
		root.appendChild(resultdoc.createElement("request"));
		Element answer = resultdoc.createElement("answer");

		Document doc = XMLOps.transformStringToDocument(results);
		NodeList metadata = doc.getElementsByTagName("MetaData");
		for (int i = 0; i < metadata.getLength(); i++) {
			Element entity = resultdoc.createElement("entity");
			Element md = (Element) metadata.item(i);

			// Extract the ID
			String value = md.getAttribute("id");
			entity.appendChild(generateItem("docId", value, resultdoc));

			// Extract all values from the MetaData child nodes
			NodeList mdchildnodes = md.getChildNodes();
			// Only direct children of MetaData are examined; the names compared below are
			// case-sensitive.
			for (int j = 0; j < mdchildnodes.getLength(); j++) {
				Node child = mdchildnodes.item(j);
				// Extract values from DocumentProperties
				if (child.getNodeName().equals("DocumentProperties")) {
					value = ((Element) child).getAttribute("creationDate");
					entity.appendChild(generateItem("creationDate", value, resultdoc));

					value = ((Element) child).getAttribute("name");
					entity.appendChild(generateItem("documentName", value, resultdoc));

					value = ((Element) child).getAttribute("lastChanged");
					// lastChanged is emitted only when present; creationDate and documentName are
					// emitted even if empty, as items without values.
					if ((value != null) && !(value.equals("")))
						entity.appendChild(generateItem("lastChanged", value, resultdoc));

					value = ((Element) child).getAttribute("language");
					if ((value != null) && !(value.trim().equals("")))
						entity.appendChild(generateItem("languageName", value, resultdoc));
					else {
						value = ((Element) child).getAttribute("languageId");
						if ((value != null) && !(value.trim().equals(""))) {
							Language l = new Language(value);
							entity.appendChild(generateItem("languageName", l.getName(), resultdoc));
						}
					}
					
					value = ((Element) child).getAttribute("scenario");
					entity.appendChild(generateItem("scenario", value, resultdoc));
					
					value = ((Element) child).getAttribute("version");
					entity.appendChild(generateItem("version", value, resultdoc));
					
					NodeList c = ((Element) child).getChildNodes();
					boolean found = false;
					// Only the first text child of DocumentProperties is taken as the description.
					for (int k = 0; k < c.getLength() && !found; k++)
						if (c.item(k).getNodeName().equals("#text")) {
							value = c.item(k).getNodeValue();
							found = true;
						}
					entity.appendChild(generateItem("description", value, resultdoc));

					NodeList keywords = ((Element) child).getElementsByTagName("Keyword");
					Vector<String> values = new Vector<String>();
					for (int k = 0; k < keywords.getLength(); k++) {
						// Keyword elements without content are skipped.
						if (keywords.item(k).getFirstChild() != null)
							values.add(keywords.item(k).getFirstChild().getNodeValue());
					}
					entity.appendChild(generateItem("keywords", values, resultdoc));
				}
				// Extract values from InvolvedUsers
				if (child.getNodeName().equals("InvolvedUsers")) {
					NodeList users = ((Element) child).getElementsByTagName("User");
					Vector<String> editors = new Vector<String>();
					Vector<String> authors = new Vector<String>();
					for (int k = 0; k < users.getLength(); k++) {
						String type = ((Element) users.item(k)).getAttribute("type");
						value = ((Element) users.item(k)).getAttribute("login");
						// Users whose type is neither Author nor Editor are ignored.
						if (type.equals("Author"))
							authors.add(value);
						else if (type.equals("Editor"))
							editors.add(value);
					}
					// The authorLastName item is always emitted, possibly empty; editorLastName
					// only when at least one editor exists.
					entity.appendChild(generateItem("authorLastName", authors, resultdoc));
					if (editors.size() > 0)
						entity.appendChild(generateItem("editorLastName", editors, resultdoc));
				}
				// Extract values from Activity
				if (child.getNodeName().equals("Activity")) {
					value = ((Element) child).getAttribute("name");
					entity.appendChild(generateItem("activityName", value, resultdoc));
				}
				// Extract values from Project
				if (child.getNodeName().equals("Project")) {
					value = ((Element) child).getAttribute("name");
					entity.appendChild(generateItem("projectName", value, resultdoc));
				}
				// Extract values from UsedPalette
				if (child.getNodeName().equals("UsedPalettes")) {
					NodeList palettes = ((Element) child).getElementsByTagName("Palette");
					Vector<String> values = new Vector<String>();
					for (int k = 0; k < palettes.getLength(); k++)
						values.add(((Element) palettes.item(k)).getAttribute("name"));
					entity.appendChild(generateItem("paletteName", values, resultdoc));
				}
			}

			// Generate MIME Type
			entity.appendChild(generateItem("mimeType", "text/xml", resultdoc));
			answer.appendChild(entity);
		}

		root.appendChild(answer);
		resultdoc.appendChild(root);

		return XMLOps.transformDocumentToString(resultdoc);
	}

	/*
	 * Convenience method for generateItem(String, Vector, Document)
	 * 
	 * @param name
	 *            String
	 * @param value
	 *            String
	 * @param doc
	 *            Document
	 * @return Element
	 */
	private Element generateItem(String name, String value, Document doc) throws ParserConfigurationException {
		Vector<String> values = new Vector<String>();
		values.add(value);
		return this.generateItem(name, values, doc);
	}

	/*
	 * Generate an item element for the XML output containing the name attribute and the non-empty values as value elements
	 * 
	 * @param name
	 *            String
	 * @param values
	 *            Vector
	 * @param doc
	 *            Document
	 * @return Element
	 */
	private Element generateItem(String name, Vector values, Document doc) throws ParserConfigurationException {
		Element item = doc.createElement("item");
		item.setAttribute("name", name);
		// A null vector yields an item with only the name attribute.
		if (values != null)
			for (int i = 0; i < values.size(); i++) {
				String val = (String) values.elementAt(i);
				// Empty strings are dropped, so an item may end up with no value children.
				if (!val.equals("")) {
					Element value = doc.createElement("value");
					value.appendChild(doc.createTextNode(val));
					item.appendChild(value);
				}
			}

		return item;
	}

	/**
	 * This method retrieves the image data representing a generalized activity.
	 * 
	 * @param docId
	 *            the id of the generalized activity as String
	 * @return the image data as String, or <code>null</code> if the query failed
	 */
	public String getImage(String docId) {
		String res = null;
		try {
			// Only image data with an empty workspaceID is selected. The result is trimmed, and
			// null is returned when the query throws.
			res = query("data(//ImageData[@docID='" + escapeLiteral(docId) + "' and @workspaceID=''])").trim();
		} catch (Exception e) {
			// TODO Error handling
		}
		return res;
	}
	
	/**
	 * This method returns the XML fragment containing the image data encoded as String
	 * based on the given vector with ids for the generalized activities
	 * 
	 * @param docIdVector Vector containing the ids of the generalized activities
	 * @return the image data as XML fragment
	 */
	public String getImages(Vector docIdVector) {
		String result = "";
		
		for (int i=0; i<docIdVector.size(); i++) {
			// The fragments are concatenated without an enclosing root element.
			String imageTag = "<ImageData docID=\""+docIdVector.elementAt(i).toString()+"\" >"
					+getImage(docIdVector.elementAt(i).toString())+"</ImageData>";
			result += imageTag;
		}
		
		return result;
	}

	/**
	 * This method returns the content selected in the Browser.
	 * 
	 * @return Element the selected content, or <code>null</code> if nothing is selected
	 */
	protected Element retrieveReply() throws QueryException {
		Element content = null;
		// "-1" marks that no entry is selected, in which case null is returned.
		if (!selectedEntryId.equals("-1")) {
			try {
				String metadata = query("//MetaData[@id='" + escapeLiteral(selectedEntryId) + "']");
				// FIXME fehlerbehandlung
				String sessiondata = query("//SessionData[@id='" + escapeLiteral(selectedEntryId) + "']");
				String root = "";
				// The wrapper element depends on whether the metadata contains DocumentProperties.
				if (metadata.indexOf("DocumentProperties") != -1)
					root = "<DocumentRoot>" + metadata + sessiondata + "</DocumentRoot>";
				else
					root = "<DocRootElement>" + metadata + sessiondata + "</DocRootElement>";
				content = ArchiveService.getInstance().generateContent(new InputSource(new StringReader(root)));
			} catch (Exception e) {
				e.printStackTrace();
				// The underlying cause is kept when one exists.
				if (e.getCause() != null) {
					throw new QueryException(e.getMessage(), e.getCause());
				} else {
					throw new QueryException(e.getMessage());
				}
			}
		}

		return content;
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#getUserId(info.collide.archive.metadata.MetaDataUser)
	 */
	public String getUserId(MetaDataUser user) {
		String xpath = "//User[Login ='" + escapeLiteral(user.getLogin()) + "' and Password='" + escapeLiteral(user.getPassword()) + "']/@id";
		// "-1" means no matching user (an empty or blank result) and "-2" means the query failed.
		String id = "-1";
		try {
			id = query(xpath);
		} catch (Exception e) {
			// TODO Error handling
			id = "-2";
		}
		if (id.trim().equals(""))
			id = "-1";
		return id;
	}

	/**
	 * This method checks if a user with the given login is available in the archive.
	 * 
	 * @param username
	 *            the login to be checked as String
	 * @return the number of users with this login as String, or an empty String if the query failed
	 */
	public String checkUserExistence(String username) {
		// The count is returned as the raw query string; an empty string signals failure, not zero
		// users.
		String xpath = "count(//User[Login ='" + escapeLiteral(username) + "'])";
		String answer;
		try {
			answer = query(xpath);
		} catch (Exception e) {
			// TODO Error handling
			answer = "";
		}
		return answer;
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#getAllLanguages()
	 */
	public Vector<String> getAllLanguages() {
		// Values are joined with ';' in the database and split again in getItems.
		String xpath = "string-join(distinct-values(//@language), ';')";
		return this.getItems(xpath);
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#getAllActivities()
	 */
	public Vector<String> getAllActivities() {
		// Activities with an empty name are excluded in the query itself.
		String xpath = "string-join(distinct-values(//Activity[not(@name='')]/@name), ';')";
		return this.getItems(xpath);
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#getAllProjects()
	 */
	public Vector<Project> getAllProjects() {
		Vector<Project> res = new Vector<Project>();
		try {
			String projectsString = query("//Projects");
			
			Document projectsDoc = XMLOps.transformStringToDocument(projectsString);
			NodeList projectList = projectsDoc.getElementsByTagName("Project");
			for (int i = 0; i < projectList.getLength(); i++) {
				Project p = new Project();
				p.configureByXML((Element) projectList.item(i));
				// Projects with an empty name are skipped.
				if (!p.getName().equals(""))
					res.add(p);
			}
		} catch (Exception e) {
			// TODO Error handling
		}

		// Sorting is case-insensitive by name and also runs on an empty list after a failed query.
		Collections.sort(res,
				new Comparator() {
					public int compare(Object o1, Object o2) {
						return ((Project) o1).getName().toLowerCase().compareTo(((Project) o2).getName().toLowerCase());
					}
				});
		
		return res;
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#getAllScenarios()
	 */
	public Vector<String> getAllScenarios() {
		String xpath = "string-join(distinct-values(//@scenario), ';')";
		return this.getItems(xpath);
	}
	
	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#getAllKeywords()
	 */
	public Vector<String> getAllKeywords() {
		String xpath = "string-join(distinct-values(//Keyword), ';')";
		return this.getItems(xpath);
	}

	/**
	 * Splits a ';'-joined query result into items. A value that itself contains ';' becomes
	 * several items, empty pieces are dropped, and any failure yields an empty vector.
	 */
	private Vector<String> getItems(String xpath) {
		Vector<String> items = new Vector<String>();
		try {
			String lang = query(xpath);
			String[] langs = lang.split(";");
			for (int i = 0; i < langs.length; i++) {
				if (!langs[i].equals("")) {
					items.add(langs[i]);
				}
			}
		} catch (Exception e) {
			// TODO Error handling
		}
		return items;
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#connect()
	 */
	public boolean connect() {
		// Always reports false.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.AbstractDBBrowser#logout()
	 */
	public void logout() {
		
	}

	
	public String toString() {
		// This identifier names the browser type.
		return "exist";
	}

	
	public Document getSimilarDocuments(Document queryDoc, String userProfileId) {
		
		throw new UnsupportedOperationException("Similarity Search for document not available");
	}

	public String[] getSearchProfiles() {
		throw new UnsupportedOperationException("Search profiles not available");
	}
	
	/**
	 * Same connection steps as query, but the raw ResourceSet is returned instead of a
	 * concatenated string.
	 */
	protected ResourceSet executeQuery(String xpath) throws ClassNotFoundException, InstantiationException, IllegalAccessException, XMLDBException {
		String driver = "org.exist.xmldb.DatabaseImpl";
		Class cl = Class.forName(driver);
		Database database = (Database) cl.newInstance();
		DatabaseManager.registerDatabase(database);

		Collection col = DatabaseManager.getCollection("xmldb:exist://" + endpointURL + "/xmlrpc/db");
		XPathQueryService service = (XPathQueryService) col.getService("XPathQueryService", "1.0");
		service.setProperty("indent", "yes");

		ResourceSet result = service.query(xpath);
		
		col.close();
		
		return result;
	}

}
