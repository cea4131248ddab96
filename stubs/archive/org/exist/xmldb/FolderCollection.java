/*
 * Part of the eXist stand-in (see DatabaseImpl): a collection kept as a folder, its XML resources
 * as files in it, its subcollections as subfolders.
 */
package org.exist.xmldb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;

public class FolderCollection implements Collection {

	private final File folder;
	private final String path;
	private final Map<String, String> properties = new HashMap<String, String>();
	private boolean open = true;

	public FolderCollection(File folder, String path) {
		this.folder = folder;
		this.path = path;
	}

	File getFolder() {
		return folder;
	}

	/** The resource files of this collection and of all its subcollections. */
	List<File> allResources() {
		List<File> files = new ArrayList<File>();
		collect(folder, files);
		return files;
	}

	private static void collect(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		java.util.Arrays.sort(children);
		for (File f : children) {
			if (f.isDirectory())
				collect(f, files);
			else
				files.add(f);
		}
	}

	public String getName() {
		return path;
	}

	public Service[] getServices() {
		return new Service[] { new XPathQueryServiceImpl(this), new XUpdateQueryServiceImpl(this) };
	}

	/** XPathQueryService and XUpdateQueryService; null for any other. */
	public Service getService(String name, String version) {
		if (name.equals("XPathQueryService"))
			return new XPathQueryServiceImpl(this);
		if (name.equals("XUpdateQueryService"))
			return new XUpdateQueryServiceImpl(this);
		return null;
	}

	public Collection getParentCollection() {
		int i = path.lastIndexOf('/');
		return i <= 0 ? null : new FolderCollection(folder.getParentFile(), path.substring(0, i));
	}

	public int getChildCollectionCount() {
		return listChildCollections().length;
	}

	public String[] listChildCollections() {
		List<String> names = new ArrayList<String>();
		File[] children = folder.listFiles();
		if (children != null)
			for (File f : children)
				if (f.isDirectory())
					names.add(f.getName());
		return names.toArray(new String[0]);
	}

	public Collection getChildCollection(String name) {
		File f = new File(folder, name);
		return f.isDirectory() && !name.contains("/") ? new FolderCollection(f, path + "/" + name) : null;
	}

	public int getResourceCount() {
		return listResources().length;
	}

	public String[] listResources() {
		List<String> names = new ArrayList<String>();
		File[] children = folder.listFiles();
		if (children != null)
			for (File f : children)
				if (f.isFile())
					names.add(f.getName());
		return names.toArray(new String[0]);
	}

	/**
	 * Only the type XMLResource is accepted; any other, BinaryResource included, throws
	 * UNKNOWN_RESOURCE_TYPE in this stub, unlike eXist, which also creates binary resources.
	 */
	public Resource createResource(String id, String type) throws XMLDBException {
		if (!"XMLResource".equals(type))
			throw new XMLDBException(ErrorCodes.UNKNOWN_RESOURCE_TYPE, type);
		return new FolderResource(this, id == null || id.equals("") ? createId() : id, null);
	}

	public void removeResource(Resource res) throws XMLDBException {
		File f = file(res.getId());
		if (!f.delete())
			throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE, res.getId());
	}

	public void storeResource(Resource res) throws XMLDBException {
		Object content = res.getContent();
		if (content == null)
			throw new XMLDBException(ErrorCodes.INVALID_RESOURCE, "no content");
		XPathQueryServiceImpl.parse(content.toString());
		DatabaseImpl.write(file(res.getId()), content.toString());
	}

	public Resource getResource(String id) throws XMLDBException {
		File f = file(id);
		return f.isFile() ? new FolderResource(this, id, DatabaseImpl.read(f)) : null;
	}

	File file(String id) throws XMLDBException {
		if (id == null || id.equals("") || id.contains("/") || id.equals(".."))
			throw new XMLDBException(ErrorCodes.INVALID_RESOURCE, "resource name " + id);
		return new File(folder, id);
	}

	public String createId() {
		return UUID.randomUUID() + ".xml";
	}

	public boolean isOpen() {
		return open;
	}

	public void close() {
		open = false;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}
}
