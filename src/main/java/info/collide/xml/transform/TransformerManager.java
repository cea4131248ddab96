/*
 * Registers XSLT stylesheets as NamedSource entries and compiles them into Transformers only when
 * first asked for. Entries come from a file, a system ID, a Source, or a directory scan of
 * stylesheet files. Each compiled Transformer is cached under its NamedSource through a weak
 * reference, so the garbage collector may drop it, and the next request then compiles it again.
 */
package info.collide.xml.transform;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamSource;

public class TransformerManager {

	TransformerFactory factory;

	/**
	 * Registered NamedSource entries in the order they were added; duplicates by name and origin
	 * are refused.
	 */
	final Vector sources = new Vector();
	/**
	 * Maps a NamedSource to a WeakReference holding its compiled Transformer.
	 */
	final Hashtable transformers = new Hashtable();

	static final FileFilter xslFilter = new FileFilter() {

		@Override
		public boolean accept(File pathname) {
			if (pathname.isFile()) {
				try {
					String filename = pathname.getName();
					int idx = filename.lastIndexOf('.');

					// Checks the three characters after the last dot without regard to case, so
					// "a.xslt" passes, while "a.xs" throws and gives false; with no dot idx is -1,
					// so the name's first three characters are checked.
					return filename.substring(idx + 1, idx + 4).equalsIgnoreCase("xsl");
				} catch (IndexOutOfBoundsException ex) {
					return false;
				}
			} else
				return false;
		}

	};

	public TransformerManager() throws TransformerFactoryConfigurationError {
		factory = TransformerFactory.newInstance();
	}

	public TransformerManager(TransformerFactory factory) {
		this.factory = factory;
	}

	public void addTransformer(String name, File xmlFile) throws DublicateEntryException {
		addTransformer(name, new StreamSource(xmlFile), xmlFile.toString());
	}

	public void addTransformer(String name, String systemID) throws DublicateEntryException {
		addTransformer(name, new StreamSource(systemID), systemID);
	}

	public void addTransformer(String name, Source source, String origin) throws DublicateEntryException {
		NamedSource ns = new NamedSource(name, source, origin);

		// The check is a linear search using NamedSource.equals, so it compares name and origin.
		if (sources.contains(ns)) throw new DublicateEntryException(name);

		sources.add(ns);
	}

	public void addTransformer(File file) throws DublicateEntryException {
		// An unreadable file or directory is reported on stderr and skipped without an exception.
		if (!file.canRead()) {
			System.err.println("Cannot read filter(s) from " + file);
			return;
		}

		if (file.isDirectory()) {
			File[] listing = file.listFiles(xslFilter);
			int len = listing.length;

			// Duplicates are gathered so that every other file in the directory is still added
			// before the combined exception is thrown.
			Vector exceptions = new Vector(len);

			for (int i = 0; i < len; i++) {
				try {
					addTransformer(listing[i]);
				} catch (DublicateEntryException ex) {
					exceptions.add(ex);
				}
			}

			len = exceptions.size();

			if (len > 0) {
				DublicateEntryException dee = new DublicateEntryException();

				for (int i = 0; i < len; i++)
					dee.addName(((DublicateEntryException) exceptions.elementAt(i)).getNames()[0]);

				throw dee;
			}
		} else
			addTransformer(cutOffExtension(file.getName()), file);
	}

	public NamedSource[] availableTransformers() {
		int len = sources.size();
		NamedSource[] _sources = new NamedSource[len];

		sources.copyInto(_sources);

		return _sources;
	}

	public Transformer getTransformer(NamedSource nsource) throws TransformerConfigurationException {
		if (nsource == null) return null;

		WeakReference weakref = (WeakReference) transformers.get(nsource);
		Transformer transformer = null;

		// A cleared reference returns null and makes the code below compile the stylesheet again.
		if (weakref != null)
			transformer = (Transformer) weakref.get();

		if (transformer == null) {
			transformer = factory.newTransformer(nsource.source);
			weakref = new WeakReference(transformer);
			transformers.put(nsource, weakref);
		}

		return transformer;
	}

	/**
	 * Drops everything from the last dot onward: "a.b.xsl" gives "a.b", and a name with no dot is
	 * returned unchanged.
	 */
	private static String cutOffExtension(String filename) {
		int idx = filename.lastIndexOf('.');

		if (idx < 0)
			return filename;
		else
			return filename.substring(0, idx);
	}

}
