package info.collide.mm.syfi.meta;

import info.collide.mm.syfi.core.SyFiParameters;
import info.collide.mm.syfi.util.SyFiException;
import info.collide.mm.syfi.util.SyFileFilter;
import info.collide.mm.syfi.util.SyFitility;
import info.collide.util.UniqueID;
import info.collide.xml.parsers.BindingParser;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads and creates MetaRoots and MetaFiles.
 * 
 */
public class MetaReader
{
	public static final String	CSTR = "MetaReader";
	

	/**
	 * Creates the MetaRoot for a directory, that is the root of the object tree for all MetaFiles in
	 * the regarding directory.
	 * 
	 * @param path the path to the file to be built on
	 * @param inserts the array of classes that will be registered in MetaRoot.constructors
	 *            via insert().
	 * @return the MetaRoot, if the meta file exists and the parser could be configured, null otherwise
	 * @throws ClassNotFoundException if the classes cannot be inserted
	 * @throws IOException if the object tree could not be created for the given directory
	 */
	public static MetaRoot makeRoot(File path, Class[] inserts) throws ClassNotFoundException, IOException
	{
		// MetaRoot exists iff there exists a file <path>/<META_FILE_NAME>.<META_FILE_EXTENSION>
		File file;
		// The meta file always lives directly inside the given directory, with a name fixed by
		// SyFiParameters.
		file = new File(path.getAbsolutePath() + File.separator + SyFiParameters.META_FILE_NAME + "."
			+ SyFiParameters.META_FILE_EXTENSION);

		// A missing meta file is not an error here; the caller gets null.
		if (!file.isFile())
			return null;

		try
		{
			BindingParser parser;
			parser = SyFitility.configureParser();

			// insert the classes, see SyFiParameters
			if (inserts == null)
			{
				// With no classes given, the defaults named in SyFiParameters are loaded by name.
				inserts = new Class[SyFiParameters.DEFAULT_INSERTS.length];
				for (int i = 0; i < SyFiParameters.DEFAULT_INSERTS.length; i++)
					inserts[i] = Class.forName(SyFiParameters.DEFAULT_INSERTS[i]);
			}

			// The constructors must be registered before parsing, because MetaRoot.configureByXML
			// looks up each child tag in that static map. Registrations add to the map and are
			// never cleared.
			for (int i = 0; i < inserts.length; i++)
				MetaRoot.insert(inserts[i]);


			MetaRoot root;
			root = (MetaRoot) parser.createObjectTree(file);

			return root;
		}

		catch (ParserConfigurationException p)
		{
			// A parser configuration failure is only printed, and the method then returns null
			// below.
			System.out.println("could not configure parser");
		}
		catch (NoSuchMethodException nsme)
		{
			throw new ClassNotFoundException("one of the classes has no empty constructor", nsme);
		}
		catch (SAXException saxe)
		{
			throw new IOException("could not create object-tree for file " + path);
		}
		return null;

	}

	/**
	 * Creates a MetaFile for the given file (which may be a directory as well).
	 * 
	 * @param absolute the file whose MetaFile shall be created
	 * @param parentID the UniqueID of the parent file or directory.
	 * @param revision the revision of the file
	 * @param readOnly is the file or directory read only?
	 * @param info some additional information on the file (within files: e.g. indicates if a file is
	 *            a log file etc., may be null)
	 * @param keywords a vector that contains keywords describing file/directory content, may be null
	 * @return a MetaFile with the regarding MetaData
	 */
	public static MetaFile makeFile(File absolute, UniqueID parentID, double revision,
					boolean readOnly, String info, Vector keywords)
	{
		boolean isDir;
		isDir = absolute.isDirectory();

		long created, lastmodified;

		// The creation time is not available from java.io.File, so both times use the
		// last-modified value.
		created = absolute.lastModified();
		lastmodified = absolute.lastModified();

		String extension;
		extension = SyFileFilter.getExtension(absolute);

		String name;
		name = absolute.getName();

		// The name is cut at the last '.', so "a.b.txt" gives the name "a.b" with the extension
		// taken from SyFileFilter.
		if (extension != "")
			// cut extension from name
			name = name.substring(0, name.lastIndexOf("."));

		MetaFile meta;
		meta = new MetaFile(name, extension, parentID, revision, readOnly, isDir, created,
						lastmodified, info, keywords);

		return meta;
	}
	
	/**
	 * Constructs the MetaRoot from a file saved in the given directory.
	 * Note that no backup is created.
	 * @param location the directory where the MetaRoot-file is located.
	 * @return the restored MetaRoot
	 * @throws SyFiException
	 */
	public static MetaRoot readRoot(File location) throws SyFiException
	{
		File file;
		file = new File(location.getAbsolutePath() + File.separator + SyFiParameters.META_FILE_NAME + "."
			+ SyFiParameters.META_FILE_EXTENSION);

		
		if (!file.isFile())
			throw new SyFiException("No MetaRoot found at " + file);
		
		try
		{

			BindingParser parser;
			parser = SyFitility.configureParser();

			// insert the classes, see SyFiParameters
			Class[] inserts;

			// Always registers the default classes; unlike makeRoot, there is no parameter to
			// choose others.
			inserts = new Class[SyFiParameters.DEFAULT_INSERTS.length];
			for (int i = 0; i < SyFiParameters.DEFAULT_INSERTS.length; i++)
				inserts[i] = Class.forName(SyFiParameters.DEFAULT_INSERTS[i]);


			for (int i = 0; i < inserts.length; i++)
				MetaRoot.insert(inserts[i]);


			MetaRoot root;
			root = (MetaRoot) parser.createObjectTree(file);

			return root;
		}

		catch (Exception e)
		{
			// Every failure, including a missing class or a parse error, is wrapped in one
			// SyFiException with the cause kept.
			throw new SyFiException("Could not read MetaRoot from " + location, e);
		}
	}
	
	/**
	 * Retrieves the MetaFile for an actual file/directory from XML MetaData.
	 * @param absolute the file or directory whose MetaFile needs to be read
	 * @return the MetaFile for the given File
	 * @throws SyFiException 
	 */
	public static MetaFile readFile(File absolute) throws SyFiException
	{
		if (absolute == null)
			throw new SyFiException("no file passed for reading MetaFile");
		
		MetaFile meta = null;

		File parent;
		// The MetaFile is held in the MetaRoot of the containing directory and is found by its
		// full file name, extension included.
		parent = absolute.getParentFile();
		try
		{
			MetaRoot root;
			root = readRoot(parent);
			// Throws ClassCastException, wrapped below, if the matching child is some other
			// MetaElement and not a MetaFile.
			meta = (MetaFile) root.getChildForName(absolute.getName());
		} catch (Exception e)
		{
			throw new SyFiException("Could not read MetaFile for " + absolute, e);
		}

		// No entry for this name in the parent's meta file is reported as an error, not returned
		// as null.
		if (meta == null)
			throw new SyFiException("No MetaFile available for " + absolute);
		
		return meta;
	}
}
