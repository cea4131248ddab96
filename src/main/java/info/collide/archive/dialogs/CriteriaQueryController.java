package info.collide.archive.dialogs;

import info.collide.archive.AbstractDBBrowser;
import info.collide.archive.CoLORBrowser;
import info.collide.archive.config.ArchiveConfig;
import info.collide.archive.xml.Query;
import info.collide.util.ClassLoaderUtility;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLOps;
import info.collide.xml.parsers.BindingParser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * This class is the controller for a criteria search
 */
public class CriteriaQueryController extends QueryController implements KeyListener {

	/**
	 * The view responsible for this controller
	 */
	private CriteriaQueryView queryView;

	/**
	 * The attribute filter to determine which attributes to show in the result
	 */
	private Vector vAttributes;

	private ArchiveConfig archiveConfig;

	/**
	 * This path is resolved through the class loader both when loading and when saving.
	 */
	private static final String CONFIG_PATH = "info/collide/archive/config/archiveconfig.xml";

	/**
	 * Create a new criteria query controller for a given criteria query view without the possibility to directly query databases.
	 * 
	 * @param queryView The criteria view this controller is used for
	 */
	public CriteriaQueryController(CriteriaQueryView queryView) {
		super(queryView, null);
		this.queryView = queryView;
	}

	/**
	 * Create a new criteria query controller for a given criteria query view with the possibility to directly query databases and display the results.
	 * 
	 * @param queryView The criteria query view this controller is used for
	 * @param browser The browser used for querying
	 */
	public CriteriaQueryController(CriteriaQueryView queryView, AbstractDBBrowser browser) {
		super(queryView, browser);
		this.queryView = queryView;
	}

	/**
	 * Handle action events
	 * 
	 * @param e The Event to handle
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by component name, so these strings must match the names set in
		// CriteriaQueryView; events from other sources are ignored.
		if (e.getSource() instanceof JButton) {
			JButton button = (JButton) e.getSource();
			String name = button.getName();

			if (name.equals("ResetButton"))
				queryView.reset();

			else if (name.equals("SearchButton"))
				executeQuery();

			else if (name.equals("DeleteButton"))
				queryView.removeQueryElement(e.getSource());

			else if (name.equals("AddButton"))
				queryView.addQueryElement();

			else if (name.equals("SaveButton"))
				saveQuery();

		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Pressing Enter in any row's value field starts the search.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			executeQuery();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	protected Document performQueryOperation() {
		String result;

		// A CoLORBrowser fetches the result page range from the result model instead of sending
		// the view's query; other browsers receive the serialized query.
		if (this.getBrowser() instanceof CoLORBrowser) {
			try {
				result =
					((CoLORBrowser) this.getBrowser()).getResults(resultModel.getFirstDoc(),
						resultModel.getLastDoc());
			}
			catch (Exception e) {
				// On any failure, an empty query document is parsed instead, so the result shows
				// no hits rather than an error.
				result =
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?><query><request/><answer/></query>";
			}
		}
		else {
			String request = XMLOps.transformXMLRootElementToString(queryView.getQuery());

			try {
				result = this.getBrowser().getResult(request);
			}
			catch (Exception e) {
				result =
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?><query><request/><answer/></query>";
			}
		}
		return XMLOps.transformStringToDocument(result);
	}

	@Override
	public Vector getAttributes() {
		return vAttributes;
	}

	/**
	 * If parsing fails, the exception is passed on, so saveQuery reports the failure instead of
	 * writing only the new pattern over the stored ones.
	 */
	private ArchiveConfig loadConfig() {
		ArchiveConfig config;

		String configPath = ClassLoaderUtility.getClassLoader().getResource(CONFIG_PATH).getPath();

		File file = new File(configPath);

		try {
			BindingParser parser = new BindingParser();

			parser.addPackagePrefix("info.collide.archive.config");

			config = (ArchiveConfig) parser.createObjectTree(file, "ArchiveConfig");
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		return config;
	}

	private void saveConfig(ArchiveConfig config) {
		try {
			// writeToXMLTree with a Document appends the config element as the document root.
			Document document = (new BindingParser()).newDocument();
			config.writeToXMLTree(document);

			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(ClassLoaderUtility.getClassLoader().getResource(CONFIG_PATH).getPath()), "ISO-8859-1");
			Transformer trans = TransformerFactory.newInstance().newTransformer();
			DOMSource doms = new DOMSource(document);
			StreamResult steams = new StreamResult(out);

			Properties properties = new Properties();
			// The indent-amount key is an Apache-specific output property; other transformers may
			// ignore it.
			properties.setProperty("indent", "yes");
			properties.setProperty(
				"{http://xml.apache.org/xslt}indent-amount",
				"2");

			// When a doctype is present, only the file name of its system ID is written.
			if (document.getDoctype() != null) {
				String system = new File(document.getDoctype().getSystemId()).getName();
				trans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, system);
			}

			trans.setOutputProperties(properties);
			trans.transform(doms, steams);

			// Every exception in this method is passed on, so saveQuery can report a failed write
			// instead of its confirmation.
			out.flush();
			out.close();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Save current view's search as query pattern to the configuration file
	 */
	private void saveQuery() {
		ArchiveConfig config;
		try {
			config = loadConfig();
		}
		catch (RuntimeException e) {
			JOptionPane.showMessageDialog(null, "Query pattern could not be saved.");
			return;
		}

		Query query = queryView.getQuery();

		// Each save gets a fresh ID, so saving the same search twice stores two entries.
		query.setID(new UniqueID());

		String name;

		name = JOptionPane.showInputDialog("Please enter a name for the query pattern:");
		if (name == null)
			return;

		// The prompt repeats until the name is unused; the check only covers patterns in the file
		// just loaded.
		while (config.queryExists(name)) {
			name =
				JOptionPane
					.showInputDialog("A pattern with that name already exists. Please choose a different name.");
			if (name == null)
				return;
		}

		query.setName(name);

		config.getQueries().addQuery(query);

		try {
			saveConfig(config);
		}
		catch (RuntimeException e) {
			JOptionPane.showMessageDialog(null, "Query pattern could not be saved.");
			return;
		}

		JOptionPane.showMessageDialog(null, "Query pattern saved as \"" + name + "\".");
	}

}
