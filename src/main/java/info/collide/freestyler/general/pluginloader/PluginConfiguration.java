/*
 * Keeps an in-memory list of plugin entries, each naming a reference frame class and optionally
 * the jar files that hold it, and reads that list from and writes it to an XML file. Loading turns
 * every Plugin element into a PluginWrapper through PluginWrapper.configureByXML, and saving asks
 * each wrapper to write itself under a PluginConfiguration root element. The list is re-sorted
 * after each parse and after each change made through addPlugin. The file last loaded or saved is
 * remembered as the target of saveConfig().
 */
package info.collide.freestyler.general.pluginloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PluginConfiguration
{
	/**
	 * Kept in PluginWrapper's natural order. getKnownPlugins returns this list object itself, so
	 * callers' changes go straight into the configuration, but loadConfig swaps in a new object
	 * and older references then stop tracking it.
	 */
	private LinkedList<PluginWrapper>	knownPlugins;
	/**
	 * Set only after a successful load from a file or at the start of a save; the no-argument and
	 * stream constructors leave it null.
	 */
	private File						configFile;

	public PluginConfiguration()
	{
		knownPlugins = new LinkedList<PluginWrapper>();
	}

	public PluginConfiguration(String fileName) throws PluginConfigurationException
	{
		this(new File(fileName));
	}

	public PluginConfiguration(File file) throws PluginConfigurationException
	{
		this();

		try
		{
			FileInputStream fis = new FileInputStream(file);
			parseConfig(fis);
			// Recorded only after parsing succeeds; a missing file becomes
			// PluginConfigurationException, while parse errors are raised by parseConfig itself.
			configFile = file;

		}
		catch (FileNotFoundException e)
		{
			throw new PluginConfigurationException("Could not parse config!", e);
		}
	}

	/**
	 * Stream input has no file behind it, so configFile stays null until a load or save sets it.
	 */
	public PluginConfiguration(InputStream stream) throws PluginConfigurationException
	{
		this();
		parseConfig(stream);
	}

	/**
	 * Appends one wrapper per Plugin element to the current list and does not clear it first, so
	 * callers start from an empty list. Parse, read and parser-setup errors are all wrapped in
	 * PluginConfigurationException with the cause kept.
	 */
	private void parseConfig(InputStream stream) throws PluginConfigurationException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities from the configuration file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(stream);
			Element docElement = doc.getDocumentElement();
			// Matches Plugin elements at any depth below the root, in document order.
			NodeList plugins = docElement.getElementsByTagName("Plugin"); //$NON-NLS-1$

			for (int i = 0; i < plugins.getLength(); i++)
			{
				// Names are not checked for duplicates here, unlike in addPlugin, so a file that
				// lists a class twice yields two entries.
				knownPlugins.add(PluginWrapper.configureByXML((Element) plugins.item(i)));
			}

			// One sort after the loop gives the same order that addPlugin maintains.
			sortKnownPlugins();
		}
		catch (SAXException e)
		{
			throw new PluginConfigurationException("Could not parse config!", e);
		}
		catch (IOException e)
		{
			throw new PluginConfigurationException("Could not parse config!", e);
		}
		catch (ParserConfigurationException e)
		{
			throw new PluginConfigurationException("Could not parse config!", e);
		}
	}

	public void saveConfig() throws PluginConfigurationException
	{
		// Callers such as PluginDialog check getConfigurationFile() for null first and use a
		// save-as path when no file is remembered.
		saveConfig(configFile);
	}

	public void saveConfig(String fileName) throws PluginConfigurationException
	{
		// Remembers the file and then writes to it, which has the same effect as saveConfig(new
		// File(fileName)).
		configFile = new File(fileName);
		saveConfig();
	}

	public void saveConfig(File file) throws PluginConfigurationException
	{
		try
		{
			// The target becomes the remembered file before writing starts, so it stays set even
			// when the write then fails.
			configFile = file;

			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

			// Each wrapper adds its own nodes under this root; the root is attached to the
			// document only after the loop.
			Element thisnode = doc.createElement("PluginConfiguration"); //$NON-NLS-1$
			for (PluginWrapper pluginWrapper : knownPlugins)
			{
				pluginWrapper.writeToXML(thisnode);
			}
			doc.appendChild(thisnode);

			DOMSource source = new DOMSource(doc);

			FileWriter fw = new FileWriter(file);
			StreamResult result = new StreamResult(fw);

			// A default transformer copies the DOM unchanged to the writer, with indented output.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(source, result);
			fw.close();
		}
		catch (IOException e)
		{
			// Every DOM, transform and I/O failure surfaces as the same checked exception, with
			// the original as cause.
			throw new PluginConfigurationException("Could not write config!", e);
		}
		catch (ParserConfigurationException e)
		{
			throw new PluginConfigurationException("Could not write config!", e);
		}
		catch (TransformerConfigurationException e)
		{
			throw new PluginConfigurationException("Could not write config!", e);
		}
		catch (TransformerException e)
		{
			throw new PluginConfigurationException("Could not write config!", e);
		}
		catch (TransformerFactoryConfigurationError e)
		{
			throw new PluginConfigurationException("Could not write config!", e);
		}
	}

	public void loadConfig(File file) throws PluginConfigurationException
	{
		// The old list is set aside so that, when the file cannot be opened, it is put back and
		// the configuration is unchanged. Errors raised inside parseConfig propagate as they are
		// and leave the new list in place.
		LinkedList<PluginWrapper> knownPluginsBackup = knownPlugins;
		// A fresh list is needed because parseConfig appends instead of replacing.
		knownPlugins = new LinkedList<PluginWrapper>();
		try
		{
			FileInputStream fis = new FileInputStream(file);
			parseConfig(fis);
			configFile = file;
		}
		catch (FileNotFoundException e)
		{
			knownPlugins = knownPluginsBackup;
			throw new PluginConfigurationException("Could not parse config!", e);
		}

	}

	/**
	 * Returns value of knownPlugins
	 */
	public LinkedList<PluginWrapper> getKnownPlugins()
	{
		return this.knownPlugins;
	}

	public void addPlugin(String referenceFrameName)
	{
		// A class name that is already listed is ignored, so repeated searches do not create
		// duplicates.
		if (!doKnownPluginsContain(referenceFrameName))
		{
			knownPlugins.add(new PluginWrapper(referenceFrameName));
			sortKnownPlugins();
		}
	}

	public void addPlugin(String referenceFrameName, String[] jarFileNames)
	{
		if (!doKnownPluginsContain(referenceFrameName))
		{
			knownPlugins.add(new PluginWrapper(referenceFrameName, jarFileNames));
			sortKnownPlugins();
		}
		else
		{
			// For a known name only the existing entry's jar list is replaced, so re-adding a
			// class from another jar points it there instead of adding a second entry.
			getPluginWrapperForName(referenceFrameName).setJarFileNames(jarFileNames);
			sortKnownPlugins();
		}
	}

	private boolean doKnownPluginsContain(String referenceFrameName)
	{
		if (getPluginWrapperForName(referenceFrameName) != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Linear scan by exact class name that returns null when nothing matches. The loop does not
	 * stop at a match, so with duplicates, which a parsed file can contain, the last one is
	 * returned.
	 */
	private PluginWrapper getPluginWrapperForName(String referenceFrameName)
	{
		PluginWrapper result = null;

		for (PluginWrapper pluginWrapper : knownPlugins)
		{
			if (pluginWrapper.getRefFrameClassName().equals(referenceFrameName))
			{
				result = pluginWrapper;
			}
		}
		return result;
	}

	public void removePlugin(String referenceFrameName)
	{
		// An unknown name gives null, which the overload below ignores.
		PluginWrapper remove = getPluginWrapperForName(referenceFrameName);
		removePlugin(remove);
	}

	public void removePlugin(PluginWrapper pluginWrapper)
	{
		if (pluginWrapper != null)
		{
			// LinkedList.remove compares with equals and removes only the first equal element; the
			// remaining entries stay in sorted order.
			knownPlugins.remove(pluginWrapper);
		}
	}

	private void sortKnownPlugins()
	{
		// Collections.sort requires PluginWrapper to be Comparable, and the order comes from its
		// compareTo.
		Collections.sort(knownPlugins);
	}

	public File getConfigurationFile()
	{
		return configFile;
	}

	public boolean isEmpty()
	{
		return knownPlugins.isEmpty();
	}

	/**
	 * Prints the class name of every entry to standard output between two separator lines.
	 */
	public void printPlugins()
	{
		System.out.println("----------------------------------------------------------------------------"); //$NON-NLS-1$
		System.out.println("Known Plugins:"); //$NON-NLS-1$
		for (PluginWrapper plugin : knownPlugins)
		{
			System.out.println(plugin.getRefFrameClassName());
		}
		System.out.println("----------------------------------------------------------------------------"); //$NON-NLS-1$
	}
}
