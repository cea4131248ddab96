/*
 * Stand-in for the eXist XML:DB driver that ExistBrowser and ExistDelivery (info.collide.archive)
 * load by the name org.exist.xmldb.DatabaseImpl. It is not eXist: a small org.xmldb.api database
 * registered as "exist" that keeps each collection as a folder and each XML resource as a file
 * under FOLDER (-Darchivestub.dir=..., subfolder exist). For a URI
 * xmldb:exist://HOST:PORT/CONTEXT/xmlrpc/db/... the part from /db on names the collection; host
 * and port are not used (the repository <URL> in lor/repositories.xml is e.g. localhost:8080/exist).
 * Queries are answered by the JDK's XPath 1.0 over all documents of the collection and its
 * subcollections; the XPath 2 functions the client wraps around them (string-join,
 * distinct-values, data) are applied by XPathQueryServiceImpl. XUpdate: append only.
 *
 * main creates the collections the client uses, /db/collide/Users/users.xml and the empty project
 * list /db/collide/Projects/projects.xml, and with a login
 * and password appends that user (as ExistDelivery.registerUser does):
 *   java -cp CLASSPATH org.exist.xmldb.DatabaseImpl [LOGIN PASSWORD]   (-Darchivestub.dir=...)
 */
package org.exist.xmldb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XUpdateQueryService;

public class DatabaseImpl implements Database {

	private final Map<String, String> properties = new HashMap<String, String>();

	/** The folder that holds the collection /db, from -Darchivestub.dir (default: archivestub in the temp folder). */
	public static File rootFolder() {
		String d = System.getProperty("archivestub.dir", new File(System.getProperty("java.io.tmpdir"), "archivestub").getPath());
		return new File(d, "exist");
	}

	public static void main(String[] args) throws Exception {
		File root = rootFolder();
		for (String c : new String[] { "db/collide/SessionData", "db/collide/MetaData/images", "db/collide/Users", "db/collide/Projects" })
			new File(root, c).mkdirs();
		File users = new File(root, "db/collide/Users/users.xml");
		if (!users.exists())
			Files.write(users.toPath(), "<Users/>".getBytes(StandardCharsets.UTF_8));
		// the project list ExistBrowser.getAllProjects reads (//Projects); the program writes none
		File projects = new File(root, "db/collide/Projects/projects.xml");
		if (!projects.exists())
			Files.write(projects.toPath(), "<Projects/>".getBytes(StandardCharsets.UTF_8));
		if (args.length >= 2) {
			DatabaseManager.registerDatabase(new DatabaseImpl());
			Collection col = DatabaseManager.getCollection("xmldb:exist://localhost/xmlrpc/db/collide/Users");
			XUpdateQueryService service = (XUpdateQueryService) col.getService("XUpdateQueryService", "1.0");
			service.updateResource("users.xml", "<xupdate:modifications version=\"1.0\" xmlns:xupdate=\"http://www.xmldb.org/xupdate\">"
					+ "<xupdate:append select=\"/Users\"><xupdate:element name=\"User\"><xupdate:attribute name=\"id\">"
					+ UUID.randomUUID() + "</xupdate:attribute><Login>" + escape(args[0]) + "</Login><Password>" + escape(args[1])
					+ "</Password></xupdate:element></xupdate:append></xupdate:modifications>");
			System.out.println("User " + args[0] + " added");
		}
		System.out.println("eXist stand-in database in " + root.getAbsolutePath());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	public String getName() {
		return "exist";
	}

	/**
	 * @param uri exist://HOST:PORT/.../db/PATH
	 * @return the collection, or null if its folder does not exist (as eXist answers)
	 */
	public Collection getCollection(String uri, String user, String password) throws XMLDBException {
		if (!acceptsURI(uri))
			throw new XMLDBException(ErrorCodes.INVALID_URI, uri);
		String rest = uri.substring("exist://".length());
		int slash = rest.indexOf('/');
		String path = slash < 0 ? "" : rest.substring(slash);
		int db = (path + "/").indexOf("/db/");
		if (db < 0)
			throw new XMLDBException(ErrorCodes.INVALID_URI, uri);
		path = path.substring(db);
		while (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		if (path.contains(".."))
			throw new XMLDBException(ErrorCodes.INVALID_URI, uri);
		// User and password are ignored, so any login gets the collection; eXist checks them and
		// fails on a wrong one.
		File folder = new File(rootFolder(), path);
		return folder.isDirectory() ? new FolderCollection(folder, path) : null;
	}

	public boolean acceptsURI(String uri) {
		return uri != null && uri.startsWith("exist://");
	}

	public String getConformanceLevel() {
		return "0";
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	static String read(File f) throws XMLDBException {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
		}
	}

	static void write(File f, String content) throws XMLDBException {
		try {
			Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new XMLDBException(ErrorCodes.VENDOR_ERROR, e.getMessage(), e);
		}
	}
}
