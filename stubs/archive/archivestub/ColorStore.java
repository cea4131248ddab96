/*
 * Stand-in store behind the CoLOR repository replacements (not the CoLOR server): the documents,
 * users and searches that the CoLOR SOAP web service (CoLORWebServiceStub) and the JBoss EJB
 * "CoLORServiceBean" (CoLORServiceBean) answer for the archive client (info.collide.archive).
 * Everything is kept in a folder, re-read on every call, so several processes may share it:
 *   users.properties      password.<login>, id.<login>
 *   documents/<id>.xml    each uploaded DocumentRoot (MetaData and SessionData) as sent
 * Sessions and the hit lists of the last search of each session are kept in memory.
 * Answers use the client's formats: lists joined with ";", the <query><request/><answer> XML of
 * info.collide.archive.xml with one <entity> of <item name=..><value>..</value></item> per hit.
 */
package archivestub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ColorStore {

	/** The answer items of each hit, in this order; a criteria query item is matched against the item of the same name. */
	static final String[] ITEMS = { "docId", "documentName", "authorLastName", "editorLastName", "keywords",
			"creationDate", "lastChanges", "languageName", "paletteName", "projectName", "projectDescription",
			"activityName", "scenario", "version", "description" };

	/** The similarity profiles: which features of two documents are compared. */
	static final String[] PROFILES = { "combined", "keywords", "palettes", "content" };

	private final File dir;
	private final File docDir;
	private final File usersFile;
	private final Map<Integer, String> sessions = new HashMap<Integer, String>();
	private final Map<Integer, List<String>> hits = new HashMap<Integer, List<String>>();
	private int nextSession = 1;

	public ColorStore(File dir) {
		this.dir = dir;
		this.docDir = new File(dir, "documents");
		this.usersFile = new File(dir, "users.properties");
		docDir.mkdirs();
	}

	/** The folder named by the system property archivestub.dir (default: archivestub in the temp folder), subfolder color. */
	public static File defaultFolder() {
		String d = System.getProperty("archivestub.dir", new File(System.getProperty("java.io.tmpdir"), "archivestub").getPath());
		return new File(d, "color");
	}

	public File getFolder() {
		return dir;
	}

	// ---- users and sessions

	/** @return the user's id, or "-1" for an unknown login or a wrong password */
	public synchronized String getUserId(String login, String password) {
		Properties users = loadUsers();
		String pw = users.getProperty("password." + login);
		if (pw == null || !pw.equals(password))
			return "-1";
		return users.getProperty("id." + login);
	}

	/** @return a new session id, or -1 for a wrong login */
	public synchronized int login(String login, String password) {
		if (getUserId(login, password).equals("-1"))
			return -1;
		int id = nextSession++;
		sessions.put(id, login);
		return id;
	}

	/** @return 1 if the session was open, else 0 */
	public synchronized int logout(int sessionId) {
		hits.remove(sessionId);
		return sessions.remove(sessionId) != null ? 1 : 0;
	}

	/** @return the number of users with that login, "0" or "1" */
	public synchronized String checkUserExistence(String login) {
		return loadUsers().getProperty("password." + login) != null ? "1" : "0";
	}

	/** Registers a user under the given id (a new one if null); refuses a login already taken. */
	public synchronized String registerUser(String login, String password, String uid) {
		if (login == null || login.trim().equals("") || password == null)
			return "Registration failed: login and password are needed";
		Properties users = loadUsers();
		if (users.getProperty("password." + login) != null)
			return "Registration failed: the login " + login + " is already taken";
		users.setProperty("password." + login, password);
		users.setProperty("id." + login, uid != null && !uid.equals("") ? uid : UUID.randomUUID().toString());
		try (OutputStream out = new FileOutputStream(usersFile)) {
			users.store(out, "users of the CoLOR stand-in");
		} catch (IOException e) {
			return "Registration failed: " + e.getMessage();
		}
		return "User " + login + " registered";
	}

	private Properties loadUsers() {
		Properties users = new Properties();
		if (usersFile.exists()) {
			try (InputStream in = new FileInputStream(usersFile)) {
				users.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + usersFile, e);
			}
		}
		return users;
	}

	// ---- documents

	/**
	 * Stores an uploaded document under the next free number, which becomes the id attribute of its
	 * DocumentProperties (the document's CoLOR id).
	 * 
	 * @return the new id
	 */
	public synchronized String putDocument(String xml) {
		Document doc = parse(xml);
		Element props = docProps(doc);
		for (long n = countDocuments() + 1;; n++) {
			File f = new File(docDir, n + ".xml");
			try {
				Files.createFile(f.toPath());
			} catch (FileAlreadyExistsException e) {
				continue;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			if (props != null)
				props.setAttribute("id", String.valueOf(n));
			try {
				Files.write(f.toPath(), serialize(doc).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return String.valueOf(n);
		}
	}

	private long countDocuments() {
		String[] names = docDir.list();
		return names == null ? 0 : names.length;
	}

	/** @return the stored document, or null if there is none with that id */
	public String getDocument(String id) {
		File f = docFile(id);
		if (f == null)
			return null;
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private File docFile(String id) {
		if (id == null || !id.trim().matches("\\d+"))
			return null;
		File f = new File(docDir, id.trim() + ".xml");
		return f.exists() ? f : null;
	}

	/** All stored documents by id, in the order of their ids. */
	private Map<String, Document> documents() {
		List<Long> ids = new ArrayList<Long>();
		String[] names = docDir.list();
		if (names != null)
			for (String name : names)
				if (name.matches("\\d+\\.xml") && new File(docDir, name).length() > 0)
					ids.add(Long.valueOf(name.substring(0, name.length() - 4)));
		Collections.sort(ids);
		Map<String, Document> docs = new LinkedHashMap<String, Document>();
		for (Long id : ids)
			docs.put(String.valueOf(id), parse(getDocument(String.valueOf(id))));
		return docs;
	}

	/** @return the Base64 image text of the document's thumbnail, or "" */
	public String getImage(String id) {
		String xml = getDocument(id);
		if (xml == null)
			return "";
		Element props = docProps(parse(xml));
		Element img = props == null ? null : child(props, "ImageData");
		return img == null ? "" : img.getTextContent().trim();
	}

	/** @param request &lt;request&gt;&lt;image docID="..."/&gt;...&lt;/request&gt; @return one ImageData element per document that has an image */
	public String getImages(String request) {
		StringBuilder sb = new StringBuilder();
		NodeList images = parse(request).getElementsByTagName("image");
		for (int i = 0; i < images.getLength(); i++) {
			String id = ((Element) images.item(i)).getAttribute("docID");
			String data = getImage(id);
			if (!data.equals(""))
				sb.append("<ImageData docID=\"").append(escape(id)).append("\">").append(data).append("</ImageData>");
		}
		return sb.toString();
	}

	/** @return the language name of a document, or "" */
	public String getLanguage(String id) {
		String xml = getDocument(id);
		return xml == null ? "" : join(fields(id, parse(xml)).get("languageName"));
	}

	// ---- lists

	public String getAllLanguages() {
		return distinct("languageName");
	}

	public String getAllActivities() {
		return distinct("activityName");
	}

	public String getAllScenarios() {
		return distinct("scenario");
	}

	public String getAllKeywords() {
		return distinct("keywords");
	}

	private String distinct(String item) {
		Set<String> values = new LinkedHashSet<String>();
		for (Map.Entry<String, Document> d : documents().entrySet())
			values.addAll(fields(d.getKey(), d.getValue()).get(item));
		return String.join(";", values);
	}

	/** @return &lt;Projects&gt; with the first stored Project element of each project name */
	public String getAllProjects() {
		Document out = newDocument();
		Element root = out.createElement("Projects");
		out.appendChild(root);
		Set<String> names = new HashSet<String>();
		for (Document d : documents().values()) {
			Element md = metaData(d);
			Element p = md == null ? null : child(md, "Project");
			if (p != null && !p.getAttribute("name").equals("") && names.add(p.getAttribute("name")))
				root.appendChild(out.importNode(p, true));
		}
		return serialize(out);
	}

	public String getSearchProfiles() {
		StringBuilder sb = new StringBuilder("<profiles>");
		for (String p : PROFILES)
			sb.append("<profile identifier=\"").append(p).append("\"/>");
		return sb.append("</profiles>").toString();
	}

	// ---- criteria search

	/**
	 * Finds the documents whose answer items contain every value of the query's items, ignoring
	 * case (docId must be equal; items without values do not restrict), and keeps them as the
	 * session's hits.
	 * 
	 * @return the number of hits
	 */
	public synchronized int search(String query, int sessionId) {
		List<String> found = new ArrayList<String>(match(query).keySet());
		hits.put(sessionId, found);
		return found.size();
	}

	/** @return the answer for the session's hits firstDoc..lastDoc (counted from 1) */
	public synchronized String getResults(int firstDoc, int lastDoc, int sessionId) {
		List<String> found = hits.containsKey(sessionId) ? hits.get(sessionId) : new ArrayList<String>();
		int from = Math.max(firstDoc, 1) - 1;
		int to = Math.min(lastDoc, found.size());
		Map<String, Document> docs = documents();
		Map<String, Document> page = new LinkedHashMap<String, Document>();
		for (int i = from; i < to; i++)
			if (docs.containsKey(found.get(i)))
				page.put(found.get(i), docs.get(found.get(i)));
		return answer(page);
	}

	/** @return the answer with every document that matches the query */
	public String getSearchResults(String query) {
		return answer(match(query));
	}

	private Map<String, Document> match(String query) {
		Map<String, List<String>> criteria = new LinkedHashMap<String, List<String>>();
		NodeList items = parse(query).getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			NodeList values = item.getElementsByTagName("value");
			for (int j = 0; j < values.getLength(); j++) {
				String v = values.item(j).getTextContent().trim();
				if (!v.equals("")) {
					String name = item.getAttribute("name");
					if (!criteria.containsKey(name))
						criteria.put(name, new ArrayList<String>());
					criteria.get(name).add(v);
				}
			}
		}
		Map<String, Document> found = new LinkedHashMap<String, Document>();
		for (Map.Entry<String, Document> d : documents().entrySet()) {
			Map<String, List<String>> fields = fields(d.getKey(), d.getValue());
			boolean all = true;
			for (Map.Entry<String, List<String>> c : criteria.entrySet())
				for (String v : c.getValue())
					all &= c.getKey().equals("docId") ? v.equals(d.getKey()) : contains(fields.get(c.getKey()), v);
			if (all)
				found.put(d.getKey(), d.getValue());
		}
		return found;
	}

	private static boolean contains(List<String> values, String v) {
		if (values == null)
			return false;
		for (String s : values)
			if (s.toLowerCase().contains(v.toLowerCase()))
				return true;
		return false;
	}

	// ---- similarity search

	/**
	 * Ranks the stored documents by their similarity to the query document (Jaccard similarity of
	 * the features the profile names; "combined" or an unknown profile averages all three) and
	 * keeps those with a similarity above 0 as the session's hits, best first.
	 * 
	 * @return the number of hits
	 */
	public synchronized int searchForSimilarDocuments(String queryDoc, String profileId, int sessionId) {
		List<String> found = new ArrayList<String>(similar(queryDoc, profileId).keySet());
		hits.put(sessionId, found);
		return found.size();
	}

	/** @return the answer with every similar document, best first */
	public String retrieveSimilarDocuments(String queryDoc, String profileId) {
		return answer(similar(queryDoc, profileId));
	}

	private Map<String, Document> similar(String queryDoc, String profileId) {
		Document query = parse(queryDoc);
		final Map<String, Double> score = new HashMap<String, Double>();
		Map<String, Document> docs = documents();
		for (Map.Entry<String, Document> d : docs.entrySet()) {
			double s = similarity(query, d.getValue(), profileId);
			if (s > 0)
				score.put(d.getKey(), s);
		}
		List<String> ids = new ArrayList<String>(score.keySet());
		Collections.sort(ids, (a, b) -> Double.compare(score.get(b), score.get(a)));
		Map<String, Document> found = new LinkedHashMap<String, Document>();
		for (String id : ids)
			found.put(id, docs.get(id));
		return found;
	}

	private double similarity(Document a, Document b, String profile) {
		if ("keywords".equals(profile) || "palettes".equals(profile) || "content".equals(profile))
			return jaccard(features(a, profile), features(b, profile));
		return (jaccard(features(a, "keywords"), features(b, "keywords"))
				+ jaccard(features(a, "palettes"), features(b, "palettes"))
				+ jaccard(features(a, "content"), features(b, "content"))) / 3;
	}

	private static double jaccard(Set<String> a, Set<String> b) {
		if (a.isEmpty() && b.isEmpty())
			return 0;
		Set<String> common = new HashSet<String>(a);
		common.retainAll(b);
		Set<String> all = new HashSet<String>(a);
		all.addAll(b);
		return (double) common.size() / all.size();
	}

	/** keywords and palettes: from the metadata, lower case; content: the element names and class attributes of the content. */
	private Set<String> features(Document doc, String kind) {
		Set<String> f = new HashSet<String>();
		if (kind.equals("content")) {
			for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && !n.getNodeName().equals("MetaData")) {
					NodeList all = ((Element) n).getElementsByTagName("*");
					for (int i = 0; i < all.getLength(); i++) {
						Element e = (Element) all.item(i);
						f.add(e.getNodeName());
						if (e.hasAttribute("class"))
							f.add(e.getAttribute("class"));
					}
				}
			return f;
		}
		for (String v : fields(null, doc).get(kind.equals("keywords") ? "keywords" : "paletteName"))
			f.add(v.toLowerCase());
		return f;
	}

	// ---- answers

	private String answer(Map<String, Document> docs) {
		Document out = newDocument();
		Element query = out.createElement("query");
		out.appendChild(query);
		query.appendChild(out.createElement("request"));
		Element answer = out.createElement("answer");
		query.appendChild(answer);
		for (Map.Entry<String, Document> d : docs.entrySet()) {
			Element entity = out.createElement("entity");
			answer.appendChild(entity);
			Map<String, List<String>> fields = fields(d.getKey(), d.getValue());
			for (String name : ITEMS) {
				Element item = out.createElement("item");
				item.setAttribute("name", name);
				entity.appendChild(item);
				for (String v : fields.get(name)) {
					Element value = out.createElement("value");
					value.appendChild(out.createTextNode(v));
					item.appendChild(value);
				}
			}
		}
		return serialize(out);
	}

	/** The values of each answer item for one document, read from its MetaData. */
	private Map<String, List<String>> fields(String id, Document doc) {
		Map<String, List<String>> f = new HashMap<String, List<String>>();
		for (String name : ITEMS)
			f.put(name, new ArrayList<String>());
		if (id != null)
			f.get("docId").add(id);
		Element md = metaData(doc);
		if (md == null)
			return f;
		Element props = child(md, "DocumentProperties");
		if (props != null) {
			add(f, "documentName", props.getAttribute("name"));
			add(f, "creationDate", props.getAttribute("creationDate"));
			add(f, "lastChanges", props.getAttribute("lastChanged"));
			String language = props.getAttribute("language");
			if (language.trim().equals("") && !props.getAttribute("languageId").trim().equals(""))
				language = new Locale(props.getAttribute("languageId").trim()).getDisplayLanguage(Locale.ENGLISH);
			add(f, "languageName", language);
			add(f, "scenario", props.getAttribute("scenario"));
			add(f, "version", props.getAttribute("version"));
			StringBuilder description = new StringBuilder();
			for (Node n = props.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.TEXT_NODE)
					description.append(n.getNodeValue());
				else if (n.getNodeName().equals("Keyword"))
					add(f, "keywords", n.getTextContent());
			}
			add(f, "description", description.toString());
		}
		Element users = child(md, "InvolvedUsers");
		if (users != null)
			for (Node n = users.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeName().equals("User")) {
					String type = ((Element) n).getAttribute("type");
					if (type.equals("Author"))
						add(f, "authorLastName", ((Element) n).getAttribute("login"));
					else if (type.equals("Editor"))
						add(f, "editorLastName", ((Element) n).getAttribute("login"));
				}
		Element palettes = child(md, "UsedPalettes");
		if (palettes != null)
			for (Node n = palettes.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeName().equals("Palette"))
					add(f, "paletteName", ((Element) n).getAttribute("name"));
		Element project = child(md, "Project");
		if (project != null) {
			add(f, "projectName", project.getAttribute("name"));
			Element description = child(project, "Description");
			if (description != null)
				add(f, "projectDescription", description.getTextContent());
		}
		Element activity = child(md, "Activity");
		if (activity != null)
			add(f, "activityName", activity.getAttribute("name"));
		return f;
	}

	private static void add(Map<String, List<String>> f, String name, String value) {
		if (value != null && !value.trim().equals("") && !f.get(name).contains(value.trim()))
			f.get(name).add(value.trim());
	}

	private static String join(List<String> values) {
		return String.join(";", values);
	}

	// ---- XML helpers

	private static Element metaData(Document doc) {
		Element root = doc.getDocumentElement();
		return root.getNodeName().equals("MetaData") ? root : child(root, "MetaData");
	}

	private static Element docProps(Document doc) {
		Element md = metaData(doc);
		return md == null ? null : child(md, "DocumentProperties");
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element) n;
		return null;
	}

	static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Document parse(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new IllegalArgumentException("not XML: " + e.getMessage(), e);
		}
	}

	static String serialize(Document doc) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
