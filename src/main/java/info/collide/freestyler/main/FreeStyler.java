package info.collide.freestyler.main;

import info.collide.archive.ArchiveService;
import info.collide.archive.FileSystemDelivery;
import info.collide.archive.FileSystemQuery;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.archive.metadata.WorkspaceMetaData;
import info.collide.argunaut.remoteapi.freestylerimplementation.RemoteControll;
import info.collide.argunaut.remoteapi.freestylerimplementation.messageboard.RemoteMessageBoard;
import info.collide.argunaut.remoteapi.socketproxy.server.ProxyServer;
import info.collide.frames.FrameController;
import info.collide.frames.GraphApplication;
import info.collide.frames.ReferenceFrame;
import info.collide.frames.ReferenceFrameContainer;
import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.general.event.DocumentEvent;
import info.collide.freestyler.general.event.DocumentManager;
import info.collide.freestyler.general.pluginloader.PluginConfiguration;
import info.collide.freestyler.general.pluginloader.PluginWrapper;
import info.collide.freestyler.interfaces.standard.DrawToolbar;
import info.collide.freestyler.interfaces.standard.LayerToolbar;
import info.collide.freestyler.interfaces.standard.LoadingFinishedEvent;
import info.collide.freestyler.interfaces.standard.LoadingFinishedListener;
import info.collide.freestyler.interfaces.standard.StandardMenuBar;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.palettes.PaletteSpace;
import info.collide.freestyler.repository.RepositoryPanel;
import info.collide.freestyler.swing.AwarenessTool;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.freestyler.swing.RestoreDialog;
import info.collide.util.Utility;

import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The FreeStyler program: builds the window with its pages, menus,
 * toolbars and palette space, and loads and saves documents.
 * <p>
 * Start: <code>java info.collide.freestyler.main.FreeStyler [document]</code>.
 * The system property <code>freestyler.config</code> names the user config
 * file (default: <code>~/.collideApps/FreeStyler/freestyler.config</code>).
 */
public class FreeStyler implements ReferenceFrameContainer {

	/** The user config, read at the start and written by the preferences dialog. */
	public static String userConfigFilePath = System.getProperty(
			"freestyler.config", new File(Utility.getAppDir("FreeStyler"),
					"freestyler.config").getPath());

	/** The least size of a page. */
	public static Dimension COMPOSER_SIZE = new Dimension(1024, 768);

	/** Plug-ins of this program known from the start. */
	private static final String PLUGIN_CONFIGURATION = "info/collide/freestyler/main/plugins.xml";

	/** Setting that holds the last files, separated by the path separator. */
	private static final String LAST_FILES = "file.lastfiles";

	private static final int MAX_LAST_FILES = 8;

	public PageComposer pagecomposer;

	public UserInterface userInterface;

	/** Whether the page manager (not the pages) is shown. */
	public boolean viewPageManager = false;

	public RemoteMessageBoard remoteMessageBoard;

	private HashMap<String, AbstractButton> menuMap;

	private FrameController frameController;

	private PaletteSpace paletteSpace;

	private StandardMenuBar menubar;

	private DrawToolbar drawtoolbar;

	private LayerToolbar layertoolbar;

	private AwarenessTool awarenessTool;

	private RepositoryPanel repositoryPanel;

	private PluginConfiguration pluginConfiguration;

	private boolean unchangedDocument = true;

	private File currentFile;

	private ProxyServer proxyServer;

	private Timer autoSaveTimer;

	private File autoSaveFile;

	private EventListenerList loadingFinishedListeners = new EventListenerList();

	public static void main(final String[] args) {
		// Builds and shows the window on the event dispatch thread; only the first argument is
		// used, and it replaces the empty document.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FreeStyler fs = new FreeStyler();
				fs.start();
				if (args.length > 0) {
					fs.loadFile(new File(args[0]), false);
				}
			}
		});
	}

	/**
	 * Builds the program and its window; {@link #start()} shows it.
	 */
	public FreeStyler() {
		// 1. settings and language
		FreeStylerProperties.loadConfiguration(userConfigFilePath);
		// Must run before any bundle text is read below, since langBundle() follows the default
		// locale; only a language code is taken, with no country.
		String language = FreeStylerProperties.getProperty("language");
		if (language != null && language.length() > 0) {
			Locale.setDefault(new Locale(language));
		}

		// 2. the window
		userInterface = new UserInterface("FreeStyler");
		// Closing goes through exit(), which can ask to save and can be cancelled; a default close
		// would skip both.
		userInterface.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		userInterface.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		// 3. menu map, palette space, plug-in controller
		menuMap = new HashMap<String, AbstractButton>();
		paletteSpace = new PaletteSpace(this, FreeStylerProperties.langBundle()
				.getString("palettespace.title"), new Point(0, 0));
		userInterface.setPaletteSpace(paletteSpace);
		frameController = new FrameController(this);

		// 4. pages
		new PageComposer(this);
		paletteSpace.setVisible(FreeStylerProperties.isViewPaletteSpace());

		// 5. toolbars and menus
		drawtoolbar = new DrawToolbar(this);
		layertoolbar = new LayerToolbar(this);
		userInterface.addToolbar(drawtoolbar);
		userInterface.addToolbar(layertoolbar);
		// A toolbar is shown only when both its view setting and its loaded setting are true.
		drawtoolbar.setVisible(FreeStylerProperties.isViewDrawToolbar()
				&& FreeStylerProperties.isDrawtoolbarLoaded());
		layertoolbar.setVisible(FreeStylerProperties.isViewLayerToolbar()
				&& FreeStylerProperties.isLayertoolbarLoaded());
		menubar = new StandardMenuBar(this);
		userInterface.setJMenuBar(menubar);

		// 6. the undo session
		FSCouplingManager.getInstance(this).createUndoSession();

		// 7. plug-ins
		initPlugins();
		menubar.setLastFiles(getLastFiles());
		menubar.updateMenuItemStates();

		// 8. archive
		ArchiveService.getInstance(userInterface.getFrame());

		// 9. remote control
		remoteMessageBoard = new RemoteMessageBoard(this);
		// Hidden until a tab is added; when the last tab is removed it is hidden again.
		remoteMessageBoard.setVisible(false);
		remoteMessageBoard.addContainerListener(new ContainerListener() {
			public void componentAdded(ContainerEvent e) {
				remoteMessageBoard.setVisible(true);
				userInterface.validate();
			}

			public void componentRemoved(ContainerEvent e) {
				remoteMessageBoard.setVisible(remoteMessageBoard.getTabCount() > 0);
				userInterface.validate();
			}
		});
		userInterface.setMessageBoard(remoteMessageBoard);
		// Created here but started only in start(), after the window is built.
		proxyServer = new ProxyServer(FreeStylerProperties.getRemoteControlPort(),
				new RemoteControll(this));
		proxyServer.setDaemon(true);
	}

	/**
	 * Shows the window, starts the remote control and the autosave, and
	 * offers documents left by an earlier autosave.
	 */
	public void start() {
		proxyServer.start();
		userInterface.pack();
		// Overrides the size chosen by pack, so the window always opens at 1024 x 768.
		userInterface.setSize(new Dimension(1024, 768));
		userInterface.setLocationRelativeTo(null);
		userInterface.setVisible(true);
		if (FreeStylerProperties.isStartInForeground()) {
			userInterface.toFront();
		}
		if (FreeStylerProperties.isAutoSaveActive()) {
			// Files still in the autosave folder were not deleted by a save or a regular exit, so
			// they are offered before the new timer starts.
			File[] leftOver = getAutoSaveFiles();
			if (leftOver.length > 0) {
				new RestoreDialog(leftOver, this);
			}
			startAutoSave();
		}
	}

	private void initPlugins() {
		// The empty configuration stays if the resource is missing or cannot be parsed.
		pluginConfiguration = new PluginConfiguration();
		try {
			InputStream in = getClass().getClassLoader().getResourceAsStream(
					PLUGIN_CONFIGURATION);
			if (in != null) {
				pluginConfiguration = new PluginConfiguration(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] searchPath = getPlugInSearchPath();
		info.collide.frames.dialogs.PluginDialog.setPluginSearchPath(searchPath);
		// Local scanning is switched on only when at least one search folder is set.
		info.collide.frames.dialogs.PluginDialog.setScan_local(searchPath.length > 0);
		for (PluginWrapper plugin : pluginConfiguration.getKnownPlugins()) {
			try {
				// Throwable rather than Exception, because a missing class raises
				// NoClassDefFoundError, which is an Error.
				ReferenceFrame frame = (ReferenceFrame) Class.forName(
						plugin.getRefFrameClassName()).newInstance();
				frameController.addKnownReferenceFrame(frame);
			} catch (Throwable e) {
				// a plug-in whose classes are missing is not offered
			}
		}
	}

	// user interface ///////////////////////////////////////////////////

	public JFrame getFrame() {
		return userInterface.getFrame();
	}

	public PageComposer getPageComposer() {
		return pagecomposer;
	}

	public GraphApplication getGraphApplication() {
		return pagecomposer;
	}

	public NLayerComposer getCurrentPage() {
		return pagecomposer.getCurrentPage();
	}

	public StandardMenuBar getMenubar() {
		return menubar;
	}

	public HashMap<String, AbstractButton> getMenuMap() {
		return menuMap;
	}

	public DrawToolbar getDrawtoolbar() {
		return drawtoolbar;
	}

	public LayerToolbar getLayertoolbar() {
		return layertoolbar;
	}

	public PaletteSpace getPaletteSpace() {
		return paletteSpace;
	}

	public FrameController getFrameController() {
		return frameController;
	}

	public AwarenessTool getAwarenessTool() {
		return awarenessTool;
	}

	public void setAwarenessTool(AwarenessTool awarenessTool) {
		this.awarenessTool = awarenessTool;
	}

	public void setAwarenessPanelInUI() {
		if (awarenessTool != null) {
			userInterface.setAwarenessPanel(awarenessTool.getView());
		}
	}

	public void removeAwarenessPanelFromUI() {
		userInterface.removeAwarenessPanel();
	}

	public RepositoryPanel getRepositoryPanel() {
		return repositoryPanel;
	}

	public void setRepositoryPanel(RepositoryPanel repositoryPanel) {
		this.repositoryPanel = repositoryPanel;
	}

	/** Shows the pages. */
	public void setViewPages() {
		// "pagePane" and "pageManager" must match the names the two cards were added under in the
		// central container.
		viewPageManager = false;
		((CardLayout) userInterface.getCentralLayoutMgr()).show(userInterface
				.getCentralContainer(), "pagePane");
		updateViewButtons();
	}

	/** Shows the page manager. */
	public void setViewPageManager() {
		viewPageManager = true;
		// Refreshed before the card is shown so the manager lists the current pages.
		pagecomposer.refreshPageManager();
		pagecomposer.resetPageManager();
		((CardLayout) userInterface.getCentralLayoutMgr()).show(userInterface
				.getCentralContainer(), "pageManager");
		updateViewButtons();
	}

	private void updateViewButtons() {
		// The menu bar is null while the constructor has not built it yet.
		if (menubar != null) {
			menubar.updateMenuItemStates();
		}
	}

	public void setStrokeCompression(int compression) {
		FreeStylerProperties.setStrokeCompression(Integer.valueOf(compression));
		pagecomposer.setStrokeCompression(compression);
	}

	// document //////////////////////////////////////////////////////////

	public boolean isUnchangedDocument() {
		return unchangedDocument;
	}

	public void setUnchangedDocument(boolean unchanged) {
		this.unchangedDocument = unchanged;
		if (userInterface != null) {
			// A leading "*" marks unsaved changes; the file name appears only when a current file
			// is known.
			userInterface.setTitle((unchanged ? "" : "*") + "FreeStyler"
					+ (currentFile != null ? " - " + currentFile.getName() : ""));
		}
	}

	/** @return the file the document was last loaded from or saved to, or null. */
	public File getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(File file) {
		this.currentFile = file;
		if (file != null) {
			// Every file set here moves to the top of the recent files list, which writes the user
			// config.
			addLastFile(file);
		}
		// Passes the current state again only to refresh the window title with the new file name.
		setUnchangedDocument(unchangedDocument);
	}

	public void loadFile(File file, boolean append) {
		loadFile(file, append, false);
	}

	/**
	 * Loads a document.
	 * 
	 * @param append
	 *            whether its pages are added to the document shown (else they
	 *            replace it).
	 * @param restored
	 *            whether it is a document restored from an autosave: it stays
	 *            unsaved and does not become the current file.
	 */
	public void loadFile(File file, boolean append, boolean restored) {
		try {
			if (!append) {
				// When appending, the metadata of the document shown are kept.
				ArchiveService.getInstance().setMetaData(new MetaDataContainer());
			}
			Element content = ArchiveService.getInstance(
					frameController.getKnownPackages()).browse(
					new FileSystemQuery(file, false));
			showDocument(content, append);
			if (!append && !restored) {
				setCurrentFile(file);
			}
			// An appended or restored document counts as changed, so closing asks to save it and
			// the autosave writes it.
			setUnchangedDocument(!append && !restored);
		} catch (Exception e) {
			userInterface.error(e);
		}
		// Listeners are told even when loading failed.
		fireLoadingFinished();
	}

	private void showDocument(Element content, boolean append) {
		PagePane pages = new PagePane();
		pages.configureByXML(content);
		if (append) {
			pages.setFreeStyler(this);
			pagecomposer.addPages(pages);
			FSCouplingManager.getInstance(this).documentLoaded(pages, true);
		} else {
			// Taken before setPages so the coupling manager receives the pane being replaced.
			PagePane replaced = pagecomposer.getPagePane();
			pagecomposer.setPages(pages);
			FSCouplingManager.getInstance(this).documentLoaded(pages, replaced);
		}
		// each page of the document goes with its own event
		for (int i = 0; i < pages.getPageCount(); i++)
			DocumentManager.getInstance(this).propagateDocumentEvent(new DocumentEvent(this, pages.getPage(i),
					append ? DocumentEvent.DOCUMENT_APPENDED : DocumentEvent.DOCUMENT_LOADED));
		menubar.updateMenuItemStates();
		drawtoolbar.update();
		layertoolbar.update();
	}

	/**
	 * Opens a link: a document (".xml") is loaded in place of the one shown,
	 * anything else is shown by the system's browser.
	 */
	public void loadURL(String url) {
		try {
			// The ".xml" test ignores case; other links go to the system browser, and a desktop
			// without that support ends in the error dialog.
			if (url.toLowerCase().endsWith(".xml")) {
				ArchiveService.getInstance().setMetaData(new MetaDataContainer());
				InputStream in = new URL(url).openStream();
				Element content = ArchiveService.getInstance(
						frameController.getKnownPackages()).generateContent(
						new InputSource(in));
				in.close();
				showDocument(content, false);
				// Set directly, not through setCurrentFile, so a link never enters the recent
				// files list.
				currentFile = null;
				setUnchangedDocument(true);
			} else {
				Desktop.getDesktop().browse(new URI(url));
			}
		} catch (Exception e) {
			userInterface.error(e);
		}
	}

	/**
	 * Writes the document (its pages and metadata) to the file; the
	 * document's state (current file, changed) stays as it is.
	 * @return false if writing failed (the user has been shown the error)
	 */
	public boolean writeFile(File file, boolean compressed) {
		try {
			// The change time is renewed on every write, autosaves included.
			fillInMetaData(ArchiveService.getInstance().getMetaData(), false);
			ArchiveService.getInstance().deliver(pagecomposer.getPagePane(),
					new FileSystemDelivery(file, compressed));
			return true;
		} catch (Exception e) {
			userInterface.error(e);
			return false;
		}
	}

	/**
	 * Saves the document to the file, which becomes the current file.
	 */
	public void saveFile(File file) {
		// On failure the current file, the changed state and the autosave file all stay as they
		// were.
		if (!writeFile(file, false))
			return;
		setCurrentFile(file);
		setUnchangedDocument(true);
		// The autosave is removed only after the document was written successfully.
		deleteAutoSave();
	}

	/**
	 * Empties the document: one blank page, new metadata and a new undo
	 * history.
	 */
	public void newDocument() {
		ArchiveService.getInstance().setMetaData(new MetaDataContainer(true));
		// Taken before the pages are cleared so the coupling manager receives the old pane.
		PagePane replaced = pagecomposer.getPagePane();
		pagecomposer.clearAllPages(true);
		setViewPages();
		// Set directly so no entry is added to the recent files list.
		currentFile = null;
		setUnchangedDocument(true);
		FSCouplingManager.getInstance(this).documentCreated(replaced);
		DocumentManager.getInstance(this).propagateDocumentEvent(
				new DocumentEvent(this, getCurrentPage(), DocumentEvent.DOCUMENT_CREATED));
		menubar.updateMenuItemStates();
		drawtoolbar.update();
		layertoolbar.update();
	}

	/**
	 * Before a changed document is closed, asks whether to save it.
	 * 
	 * @return false if the user cancelled (the document must stay).
	 */
	public boolean closeDocument() {
		if (unchangedDocument) {
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(getFrame(),
				FreeStylerProperties.langBundle().getString("dialog.save.question"),
				FreeStylerProperties.langBundle().getString("dialog.save.title"),
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			File file = currentFile != null ? currentFile : chooseFile(true);
			if (file == null) {
				return false;
			}
			saveFile(file);
			// Still false if writing failed, so the document stays open.
			return unchangedDocument;
		}
		// Cancel and closing the dialog (CLOSED_OPTION) both keep the document.
		return answer == JOptionPane.NO_OPTION;
	}

	/**
	 * Lets the user choose a document file.
	 * 
	 * @param save
	 *            whether to save (else to open).
	 * @return the file, or null when cancelled.
	 */
	public File chooseFile(boolean save) {
		// With no current file the chooser opens in its default directory.
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(
				currentFile != null ? currentFile.getParentFile() : null);
		chooser.setFileFilter(new info.collide.freestyler.general.ExtensionFileFilter(
				"xml", FreeStylerProperties.langBundle().getString("filefilter.xml")));
		int result = save ? chooser.showSaveDialog(getFrame()) : chooser
				.showOpenDialog(getFrame());
		if (result != javax.swing.JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		// ".xml" is added only when saving: "plan" becomes "plan.xml", while "Plan.XML" is kept as
		// it is.
		if (save && !file.getName().toLowerCase().endsWith(".xml")) {
			file = new File(file.getPath() + ".xml");
		}
		return file;
	}

	/**
	 * Closes the program after asking to save a changed document.
	 * 
	 * @return false if the user cancelled.
	 */
	public boolean exit() {
		if (!closeDocument()) {
			return false;
		}
		// Runs only after the user agreed to close. Sessions are left and settings written before
		// the autosave is deleted and the process ends.
		FSCouplingManager.getInstance(this).leaveAllSessions();
		try {
			FreeStylerProperties.saveConfiguration(userConfigFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		deleteAutoSave();
		userInterface.dispose();
		System.exit(0);
		return true;
	}

	/**
	 * Puts the document's name, change time, pages and loaded plug-ins into
	 * the metadata.
	 * 
	 * @param forQuery
	 *            whether the metadata describe a query (the change time then
	 *            stays).
	 */
	public void fillInMetaData(MetaDataContainer metaData, boolean forQuery) {
		if (metaData == null) {
			return;
		}
		// Without a current file, for example a new or restored document, the name already in the
		// metadata stays.
		if (currentFile != null) {
			metaData.setDocName(currentFile.getName());
		}
		if (!forQuery) {
			metaData.setLastChanges(new Timestamp(System.currentTimeMillis()));
		}
		Vector palettes = new Vector();
		for (ReferenceFrame frame : frameController.getLoadedReferenceFrames()) {
			palettes.add(frame.getIdentifier());
		}
		metaData.setUsedPalettes(palettes);
		for (int i = 0; i < pagecomposer.getNumberOfPages(); i++) {
			String id = pagecomposer.getPage(i).getID();
			// Only pages without an entry get one; existing entries are kept, and entries of
			// removed pages are not dropped.
			if (metaData.getWorkspaceMetaData(id) == null) {
				metaData.addWorkspaceMetaData(new WorkspaceMetaData(id));
			}
		}
	}

	// last files ///////////////////////////////////////////////////////

	public Collection<String> getLastFiles() {
		Vector<String> files = new Vector<String>();
		String value = FreeStylerProperties.getProperty(LAST_FILES);
		if (value != null) {
			for (String f : value.split(File.pathSeparator)) {
				// Empty entries, such as those left by a doubled separator, are skipped.
				if (f.length() > 0) {
					files.add(f);
				}
			}
		}
		return files;
	}

	private void addLastFile(File file) {
		Vector<String> files = new Vector<String>(getLastFiles());
		// Moves the file to the front without duplicates, then keeps the newest 8. Reopening the
		// third entry makes it first, and a ninth file drops the oldest.
		files.remove(file.getPath());
		files.add(0, file.getPath());
		while (files.size() > MAX_LAST_FILES) {
			files.remove(files.size() - 1);
		}
		StringBuffer b = new StringBuffer();
		for (String f : files) {
			if (b.length() > 0) {
				b.append(File.pathSeparator);
			}
			b.append(f);
		}
		FreeStylerProperties.setProperty(LAST_FILES, b.toString());
		try {
			// Written at once so the list survives a crash; a write failure is only printed.
			FreeStylerProperties.saveConfiguration(userConfigFilePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null during construction, before the menu bar exists.
		if (menubar != null) {
			menubar.setLastFiles(files);
		}
	}

	// autosave /////////////////////////////////////////////////////////

	/** @return the folder autosaved documents are written to. */
	public static File getAutoSaveDir() {
		// The autosave folder sits next to the user config and is created on every call if
		// missing.
		File dir = new File(new File(userConfigFilePath).getAbsoluteFile()
				.getParentFile(), "autosave");
		dir.mkdirs();
		return dir;
	}

	/** @return the documents autosaved and not removed at a regular exit. */
	public static File[] getAutoSaveFiles() {
		File[] files = getAutoSaveDir().listFiles(new FileFilter() {
			public boolean accept(File f) {
				return f.isFile() && f.getName().endsWith(".xml");
			}
		});
		// listFiles returns null when the folder cannot be read; callers get an empty array
		// instead.
		return files == null ? new File[0] : files;
	}

	private void startAutoSave() {
		// The setting is in seconds: the default of 300 gives a 300000 ms period. The Timer
		// repeats and fires on the event dispatch thread.
		autoSaveTimer = new Timer(FreeStylerProperties.getAutoSaveInterval() * 1000,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						autoSave();
					}
				});
		autoSaveTimer.start();
	}

	/**
	 * Writes a changed document to the autosave folder.
	 */
	public void autoSave() {
		if (unchangedDocument) {
			return;
		}
		// One file per document, reused on each tick until a save or exit deletes it; the
		// millisecond time keeps names apart between runs.
		if (autoSaveFile == null) {
			autoSaveFile = new File(getAutoSaveDir(), "autosave-"
					+ System.currentTimeMillis() + ".xml");
		}
		// The result is not checked; a failure shows the error dialog from writeFile on each tick.
		writeFile(autoSaveFile, false);
	}

	private void deleteAutoSave() {
		if (autoSaveFile != null) {
			autoSaveFile.delete();
			autoSaveFile = null;
		}
	}

	// sessions and settings /////////////////////////////////////////////

	public void createSession() {
		FSCouplingManager.getInstance(this).createSession();
	}

	/**
	 * Joins a session the user chooses in the coupling dialog.
	 */
	public void joinSession(boolean external) {
		FSCouplingManager.getInstance(this).joinSession();
	}

	public void leaveSession() {
		FSCouplingManager.getInstance(this).leaveSession();
	}

	/** Takes a new sync server host for the sessions created later. */
	public void setMMServerName(String name) {
		// Changes only the setting in memory; it reaches disk the next time the configuration is
		// saved.
		FreeStylerProperties.setProperty("matchmakerhostname", name);
	}

	/** Applies changed settings to the window. */
	public void configChanged() {
		String[] searchPath = getPlugInSearchPath();
		info.collide.frames.dialogs.PluginDialog.setPluginSearchPath(searchPath);
		info.collide.frames.dialogs.PluginDialog.setScan_local(searchPath.length > 0);
		setStrokeCompression(FreeStylerProperties.getStrokeCompression());
		drawtoolbar.setVisible(FreeStylerProperties.isViewDrawToolbar()
				&& FreeStylerProperties.isDrawtoolbarLoaded());
		drawtoolbar.updateStates();
		layertoolbar.setVisible(FreeStylerProperties.isViewLayerToolbar()
				&& FreeStylerProperties.isLayertoolbarLoaded());
		FSCouplingManager.getInstance(this).setUndoHistoryMaxSize(
				FreeStylerProperties.getMaxUndoHistorySize());
		menubar.updateMenuItemStates();
		userInterface.validate();
	}

	// plug-ins /////////////////////////////////////////////////////////

	public PluginConfiguration getPluginConfiguration() {
		return pluginConfiguration;
	}

	public String[] getPlugInSearchPath() {
		return FreeStylerProperties.getPlugInSearchPath();
	}

	public String getCompatibilityTag() {
		return frameController.getCompatibilityTag();
	}

	public void updatePluginMenuStates() {
		menubar.updatePluginMenuItemStates();
	}

	// loading finished /////////////////////////////////////////////////

	public void addLoadingFinishedListener(LoadingFinishedListener l) {
		loadingFinishedListeners.add(LoadingFinishedListener.class, l);
	}

	public void removeLoadingFinishedListener(LoadingFinishedListener l) {
		loadingFinishedListeners.remove(LoadingFinishedListener.class, l);
	}

	private void fireLoadingFinished() {
		// Sent after every loadFile call, whether it succeeded or not.
		LoadingFinishedEvent event = new LoadingFinishedEvent(this, 0, this);
		for (LoadingFinishedListener l : loadingFinishedListeners
				.getListeners(LoadingFinishedListener.class)) {
			l.loadingFinished(event);
		}
	}
}
