/*
 * Shows the configured plugins as buttons and adds the chosen reference frame to the frame
 * controller. Each time the plugin panel is built, every entry of the shared PluginConfiguration
 * is instantiated, from its jar files through a URLClassLoader or else by class name; entries that
 * fail are removed from the configuration, and each of the others gets a button keyed by the
 * frame's location plus an icon for its compatibility rating. All button and menu clicks arrive in
 * actionPerformed, which tests the fixed command strings first and treats any other command as a
 * frame location. The optional menu loads, saves and extends the configuration and then rebuilds
 * the panel. Closing only hides the dialog so that showDialog can show it again.
 */
package info.collide.freestyler.general.pluginloader;

import info.collide.frames.FrameController;
import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.general.ExtensionFileFilter;
import info.collide.freestyler.general.pluginloader.resources.PluginLoaderProp;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.swing.ScaledImageIcon;
import info.collide.swing.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PluginDialog extends JDialog implements ActionListener, WindowListener
{

	/**
	 * Classpath folder that the three status icons are read from.
	 */
	private static final String	RESOURCE_PATH				= "/info/collide/freestyler/general/pluginloader/resources/"; //$NON-NLS-1$

	/**
	 * Rating that checkPluginCompatibility reads from a plugin's compatibility bundle; TEST_FAIL
	 * disables the plugin's button.
	 */
	private enum CompatibilityMode
	{
		NOT_TESTED, TEST_OK, TEST_FAIL;
	}

	private JLabel											messageLabel;
	private JCheckBox										multipleSelectionCheckBox	= null;
	/**
	 * buildUI sets this to null after clearing the content pane, which tells buildPluginsPanel to
	 * create and add a new scroll pane; otherwise it only swaps the viewport view.
	 */
	private JScrollPane										pluginsScrollPane			= null;

	/**
	 * Shared with the caller, and buildPluginsPanel removes from it every entry that fails to
	 * load.
	 */
	private PluginConfiguration								pluginConfiguration			= null;

	private ReferenceFrameComparator						rfComparator				= new ReferenceFrameComparator();

	private FrameController								frameController;

	/**
	 * All three status icons are scaled to 24 by 24 pixels.
	 */
	private ImageIcon										testFailIcon				= new ScaledImageIcon(getClass().getResource(
																										PluginDialog.RESOURCE_PATH
																												+ "img/locked.gif"), 24, 24); //$NON-NLS-1$
	private ImageIcon										notTestedIcon				= new ScaledImageIcon(getClass()
																										.getResource(
																												PluginDialog.RESOURCE_PATH
																														+ "img/not_tested.gif"), 24, 24); //$NON-NLS-1$
	private ImageIcon										testOkIcon					= new ScaledImageIcon(getClass().getResource(
																										PluginDialog.RESOURCE_PATH
																												+ "img/released.gif"), 24, 24); //$NON-NLS-1$
	/**
	 * Default locale at the end of the last full build. It is set by buildUI, which the
	 * constructor runs, so showDialog can compare it without a null check.
	 */
	private Locale											lastLocale;

	/**
	 * Maps each shown frame's location string to its instance so a clicked button's action command
	 * can be resolved; cleared on every panel rebuild.
	 */
	private Hashtable<String, ReferenceFrame>	locationToReferenceFrame;
	/**
	 * Both choosers are created on first use and reused afterwards, so each keeps the folder last
	 * browsed.
	 */
	private JFileChooser									configFileChooser;
	private JFileChooser									pluginFileChooser;

	private Logger											logger;

	/**
	 * the mother
	 */
	private FreeStyler										freeStyler;

	/**
	 * @throws HeadlessException
	 */
	public PluginDialog(FreeStyler freeStyler, FrameController frameController, PluginConfiguration pluginConfiguration)
	{
		super();
		this.freeStyler = freeStyler;
		this.logger = Logger.getLogger("info.collide.freestyler.general.pluginloader"); //$NON-NLS-1$
		this.frameController = frameController;
		// The window close is routed to windowClosing, which only hides the dialog and keeps it
		// for reuse.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(this);
		this.locationToReferenceFrame = new Hashtable<String, ReferenceFrame>();

		this.pluginConfiguration = pluginConfiguration;

		this.setResizable(false);

		// The menu bar is added only when the application properties make the plugin menu visible.
		if (this.showMenu())
		{
			this.buildMenu();
		}

		// must be build last
		this.buildUI();
	}

	public void showDialog()
	{
		// if there is need to rebuild
		if (!this.lastLocale.equals(Locale.getDefault()))
		{
			this.buildUI();
		}
		else
		{
			this.buildPluginsPanel();
		}
		this.setVisible(true);
	}

	private void close()
	{
		// Hidden and not disposed, so the built components and loaded frames remain for the next
		// showDialog.
		this.setVisible(false);
	}

	private void buildUI()
	{
		// title
		this.setTitle(PluginLoaderProp.getString("palettechooser.frame.title")); //$NON-NLS-1$

		this.getContentPane().removeAll();
		// removeAll has already taken the old scroll pane out of the pane, so the reference must
		// be cleared before buildPluginsPanel runs or the new panel would go into a detached
		// scroll pane.
		this.pluginsScrollPane = null;
		this.getContentPane().setLayout(new BorderLayout());

		// label at the top
		this.messageLabel = new JLabel(PluginLoaderProp.getString("palettechooser.label.available"), JLabel.CENTER); //$NON-NLS-1$
		this.getContentPane().add(this.messageLabel, BorderLayout.NORTH);

		this.buildPluginsPanel();

		// the panel for checkbox and default controls
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new FlowLayout());

		// the checkbox
		this.multipleSelectionCheckBox = new JCheckBox(PluginLoaderProp.getString("palettechooser.checkbox.multiselection")); //$NON-NLS-1$
		bottomPanel.add(this.multipleSelectionCheckBox);

		// add close button to bottom
		bottomPanel.add(this.createButton(PluginLoaderProp.getString("palettechooser.button.close"), "close")); //$NON-NLS-1$ //$NON-NLS-2$

		// add bottom panel to main dialog
		this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		this.setSize();

		// Sizing happens before centering, so the centered position uses the final size.
		SwingUtility.centerComponent(this);

		this.lastLocale = Locale.getDefault();
	}

	private void buildPluginsPanel()
	{
		// Clearing first stops buttons from an earlier build resolving to frames that are no
		// longer shown.
		this.locationToReferenceFrame.clear();

		LinkedList<PluginWrapper> plugins = this.pluginConfiguration.getKnownPlugins();

		LinkedList<ReferenceFrame> referenceFrames = new LinkedList<ReferenceFrame>();
		LinkedList<PluginWrapper> problematicPlugins = new LinkedList<PluginWrapper>();

		for (PluginWrapper pluginWrapper : plugins)
		{
			ReferenceFrame refFrame = null;

			String refFrameClassName = pluginWrapper.getRefFrameClassName();

			try
			{
				// if jar is given:
				if (pluginWrapper.getJarFileNames() != null && pluginWrapper.getJarFileNames().length != 0)
				{
					// Each jar name becomes a file URL, and a new URLClassLoader over those URLs
					// loads the class, giving one loader per plugin per build.
					URL[] urls = new URL[pluginWrapper.getJarFileNames().length];
					for (int index = 0; index < pluginWrapper.getJarFileNames().length; index++)
					{
						urls[index] = new File(pluginWrapper.getJarFileNames()[index]).toURL();
					}
					refFrame = (ReferenceFrame) new URLClassLoader(urls).loadClass(pluginWrapper.getRefFrameClassName()).newInstance();
				}
				else
				{
					// Without jar files the class is resolved through the class loader that loaded
					// this dialog's class.
					refFrame = (ReferenceFrame) Class.forName(refFrameClassName).newInstance();
				}
			}
			catch (InstantiationException e)
			{
				// Each of these failures logs a warning and marks the entry for removal; refFrame
				// stays null, so no button is made for it.
				this.logger.log(Level.WARNING, "can't load plugin for " + refFrameClassName, e); //$NON-NLS-1$
				problematicPlugins.add(pluginWrapper);
			}
			catch (IllegalAccessException e)
			{
				this.logger.log(Level.WARNING, "can't load plugin for " + refFrameClassName, e); //$NON-NLS-1$
				problematicPlugins.add(pluginWrapper);
			}
			catch (ClassNotFoundException e)
			{
				this.logger.log(Level.WARNING, "can't load plugin for " + refFrameClassName, e); //$NON-NLS-1$
				problematicPlugins.add(pluginWrapper);
			}
			catch (MalformedURLException e)
			{
				this.logger.log(Level.WARNING, "can't load plugin for " + refFrameClassName, e); //$NON-NLS-1$
				problematicPlugins.add(pluginWrapper);
			}
			catch (ClassCastException e)
			{
				this.logger.log(Level.WARNING, "can't load plugin for " + refFrameClassName, e); //$NON-NLS-1$
				problematicPlugins.add(pluginWrapper);
			}
			if (refFrame != null)
			{
				referenceFrames.add(refFrame);
			}
		}

		// Removal waits until after the loop because removing from the list during the for-each
		// loop would throw ConcurrentModificationException. The entries leave the configuration
		// itself, so a later save omits them.
		for (PluginWrapper problematicPluginWrapper : problematicPlugins)
		{
			this.pluginConfiguration.removePlugin(problematicPluginWrapper);
		}

		JPanel pluginsPanel = new JPanel();
		// With one frame or none the panel keeps JPanel's default FlowLayout; from two frames on
		// it uses a two-column grid with one-pixel gaps on a light gray background.
		if (referenceFrames.size() > 1)
		{
			pluginsPanel.setLayout(new GridLayout(0, 2, 1, 1));
			pluginsPanel.setBackground(Color.LIGHT_GRAY);
		}

		// Sorted by lower-cased localized name, so the button order does not depend on the
		// configuration's order.
		Collections.sort(referenceFrames, this.rfComparator);
		for (ReferenceFrame refFrame : referenceFrames)
		{
			pluginsPanel.add(this.buildPluginPanel(refFrame));
		}

		// only do once, for the rest change viewport view
		if (this.pluginsScrollPane == null)
		{
			this.pluginsScrollPane = new JScrollPane(pluginsPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			this.getContentPane().add(this.pluginsScrollPane, BorderLayout.CENTER);
		}
		else
		{
			// Swapping the viewport view keeps the scroll pane in its place in the layout.
			this.pluginsScrollPane.setViewportView(pluginsPanel);
		}

		// Repacks after every content change, because the number of buttons decides the preferred
		// size.
		this.setSize();
	}

	private JPanel buildPluginPanel(ReferenceFrame refFrame)
	{
		JPanel pluginPanel = new JPanel();
		pluginPanel.setLayout(new BorderLayout());
		JButton pluginButton = new JButton(refFrame.getLocalizedIdentifier().getMessage());
		pluginButton.setIcon(refFrame.getIcon());

		String refFrameLocation = refFrame.getLocation();
		// The location serves both as action command and as map key, so two frames with the same
		// location share one map entry and the one built later wins.
		pluginButton.setActionCommand(refFrameLocation);

		this.locationToReferenceFrame.put(refFrameLocation, refFrame);

		JLabel compatibilityLabel;
		// A failed frame gets a disabled button with no listener; tested and untested frames are
		// both clickable and differ only in icon and tooltip.
		switch (this.checkPluginCompatibility(refFrame))
		{
			case TEST_FAIL:
				pluginButton.setEnabled(false);
				compatibilityLabel = new JLabel(this.testFailIcon);
				compatibilityLabel.setToolTipText(PluginLoaderProp.getString("tooltip.locked")); //$NON-NLS-1$
				break;
			case TEST_OK:
				pluginButton.addActionListener(this);
				compatibilityLabel = new JLabel(this.testOkIcon);
				compatibilityLabel.setToolTipText(PluginLoaderProp.getString("tooltip.released")); //$NON-NLS-1$
				break;
			case NOT_TESTED:
			default:
				pluginButton.addActionListener(this);
				compatibilityLabel = new JLabel(this.notTestedIcon);
				compatibilityLabel.setToolTipText(PluginLoaderProp.getString("tooltip.nottested")); //$NON-NLS-1$
				break;
		}

		// With no constraint the button fills the center of the BorderLayout, and the status icon
		// takes the east side.
		pluginPanel.add(pluginButton);

		pluginPanel.add(compatibilityLabel, BorderLayout.EAST);

		return pluginPanel;
	}

	private JButton createButton(String buttonText, String actionCommand)
	{
		JButton button = new JButton(buttonText);
		// The command string is what actionPerformed matches on to pick its branch.
		button.setActionCommand(actionCommand);
		button.addActionListener(this);
		return button;
	}

	private JMenuItem createMenuItem(String itemText, String actionCommand)
	{
		JMenuItem menuItem = new JMenuItem(itemText);
		menuItem.setActionCommand(actionCommand);
		menuItem.addActionListener(this);
		return menuItem;
	}

	private void buildMenu()
	{
		// Each menu item carries a command that actionPerformed handles: loadconfig, saveconfig,
		// saveasconfig, refresh, search, addnew.class and addnew.jar.
		JMenuBar menuBar = new JMenuBar();

		// config menu
		JMenu generalMenu = new JMenu(PluginLoaderProp.getString("menu.config.title")); //$NON-NLS-1$
		generalMenu.add(this.createMenuItem(PluginLoaderProp.getString("menu.config.loadconfig"), "loadconfig")); //$NON-NLS-1$ //$NON-NLS-2$
		generalMenu.add(this.createMenuItem(PluginLoaderProp.getString("menu.config.saveconfig"), "saveconfig")); //$NON-NLS-1$ //$NON-NLS-2$
		generalMenu.add(this.createMenuItem(PluginLoaderProp.getString("menu.config.saveasconfig"), "saveasconfig")); //$NON-NLS-1$ //$NON-NLS-2$
		menuBar.add(generalMenu);

		// plugin menu
		JMenu pluginMenu = new JMenu(PluginLoaderProp.getString("menu.plugin.title")); //$NON-NLS-1$
		pluginMenu.add(this.createMenuItem(PluginLoaderProp.getString("menu.plugin.refreshview"), "refresh")); //$NON-NLS-1$ //$NON-NLS-2$
		pluginMenu.add(this.createMenuItem(PluginLoaderProp.getString("menu.plugin.search"), "search")); //$NON-NLS-1$ //$NON-NLS-2$
		pluginMenu.add(this.createMenuItem(PluginLoaderProp.getString("menu.plugin.addnew.class"), "addnew.class")); //$NON-NLS-1$ //$NON-NLS-2$
		pluginMenu.add(this.createMenuItem(PluginLoaderProp.getString("menu.plugin.addnew.jar"), "addnew.jar")); //$NON-NLS-1$ //$NON-NLS-2$
		menuBar.add(pluginMenu);

		this.setJMenuBar(menuBar);
	}

	private void setSize()
	{
		// Packs to the preferred size, then widens by 20 pixels and caps the height at 600. For
		// example, a packed 380 by 750 window becomes 400 by 600, and 380 by 300 becomes 400 by
		// 300. The two-argument call below resolves to the inherited setSize(int, int), not to
		// this method.
		this.pack();
		// cap the height at 600 pixels
		int height = this.getHeight() < 600 ? this.getHeight() : 600;
		this.setSize(this.getWidth() + 20,
				height
				);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The fixed commands are tested first, so a frame whose location equals one of them would
		// run that command instead of being loaded.
		if (event.getActionCommand().equals("refresh")) //$NON-NLS-1$
		{
			this.buildPluginsPanel();
		}
		else if (event.getActionCommand().equals("search")) //$NON-NLS-1$
		{
			this.searchForPlugins();

			// update our display
			this.buildPluginsPanel();
		}
		else if (event.getActionCommand().equals("addnew.class")) //$NON-NLS-1$
		{
			String pluginClassName = JOptionPane.showInputDialog(this, PluginLoaderProp
					.getString("palettechooser.inputdialog.text"), PluginLoaderProp //$NON-NLS-1$
					.getString("palettechooser.inputdialog.title"), JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$
			// Cancel yields null and an empty entry is ignored; a name already configured is
			// skipped by addPlugin, though the panel is still rebuilt.
			if (pluginClassName != null && !pluginClassName.equals("")) //$NON-NLS-1$
			{
				this.pluginConfiguration.addPlugin(pluginClassName);
				this.buildPluginsPanel();
			}
		}
		else if (event.getActionCommand().equals("addnew.jar")) //$NON-NLS-1$
		{
			this.openPluginJar();
			// update our display
			this.buildPluginsPanel();
		}
		else if (event.getActionCommand().equals("close")) //$NON-NLS-1$
		{
			this.close();
		}
		else if (event.getActionCommand().equals("loadconfig")) //$NON-NLS-1$
		{
			this.loadConfig();
		}
		else if (event.getActionCommand().equals("saveconfig")) //$NON-NLS-1$
		{
			// Without a remembered file, a plain save falls back to the save-as chooser.
			if (this.pluginConfiguration.getConfigurationFile() == null)
			{
				this.saveAsConfig();
			}
			else
			{
				this.saveConfig();
			}
		}
		else if (event.getActionCommand().equals("saveasconfig")) //$NON-NLS-1$
		{
			this.saveAsConfig();
		}
		else
		{
			// Any other command is a frame location set in buildPluginPanel; an unknown location
			// does nothing.
			ReferenceFrame selectedPlugin = this.locationToReferenceFrame.get(event.getActionCommand());
			if (selectedPlugin != null)
			{
				// The same instance that the panel built is handed to the frame controller and
				// then announced through the coupling manager.
				this.frameController.addReferenceFrame(selectedPlugin, true);
			
				FSCouplingManager.getInstance(this.freeStyler).propagatePluginLoaded(selectedPlugin);
			
				// Unless multiple selection is ticked, one pick closes the dialog.
				if (!this.multipleSelectionCheckBox.isSelected())
				{
					this.close();
				}
			}

		}
	}

	private void loadConfig()
	{
		this.prepareConfigFileChooser();

		int fileChosen = this.configFileChooser.showOpenDialog(null);
		if (fileChosen == JFileChooser.APPROVE_OPTION)
		{
			File loadFile = this.configFileChooser.getSelectedFile();
			try
			{
				// On failure the error is only logged and the panel stays as it was; only a
				// successful load rebuilds it.
				this.pluginConfiguration.loadConfig(loadFile);
				this.buildPluginsPanel();
			}
			catch (PluginConfigurationException ex)
			{
				this.logger.log(Level.WARNING, "could not load plugin configuration", ex); //$NON-NLS-1$
			}
		}

	}

	private void saveConfig()
	{
		try
		{
			// Writes to the configuration's remembered file; actionPerformed calls this only when
			// that file is set.
			this.pluginConfiguration.saveConfig();
		}
		catch (PluginConfigurationException ex)
		{
			this.logger.log(Level.WARNING, "could not save plugin configuration", ex); //$NON-NLS-1$
		}
	}

	private void saveAsConfig()
	{
		this.prepareConfigFileChooser();

		int fileChosen = this.configFileChooser.showSaveDialog(null);
		if (fileChosen == JFileChooser.APPROVE_OPTION)
		{
			File saveFile = this.configFileChooser.getSelectedFile();
			try
			{
				// Saving to the chosen file also makes it the remembered file for later plain
				// saves.
				this.pluginConfiguration.saveConfig(saveFile);
			}
			catch (PluginConfigurationException ex)
			{
				this.logger.log(Level.WARNING, "could not save-as plugin configuration", ex); //$NON-NLS-1$
			}
		}
	}

	private void openPluginJar()
	{
		this.preparePluginFileChooser();

		int fileChosen = this.pluginFileChooser.showOpenDialog(null);
		if (fileChosen == JFileChooser.APPROVE_OPTION)
		{
			File pluginJarFile = this.pluginFileChooser.getSelectedFile();
			Vector<String> resultVector = new Vector<String>();
			// Each class name that searchFramesInJar puts into resultVector is added with the
			// chosen jar's absolute path as its only jar; classes that are already listed keep
			// their entry but switch to this jar.
			new PluginSearch().searchFramesInJar(pluginJarFile, resultVector);
			for (String pluginClassName : resultVector)
			{
				this.pluginConfiguration.addPlugin(pluginClassName, new String[] { pluginJarFile.getAbsolutePath() });
			}
		}
	}

	private void prepareConfigFileChooser()
	{
		if (this.configFileChooser == null)
		{
			this.configFileChooser = new JFileChooser();
			// The chooser filter shows XML configuration files.
			this.configFileChooser.setFileFilter(new ExtensionFileFilter("xml", "XMLs")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void preparePluginFileChooser()
	{
		if (this.pluginFileChooser == null)
		{
			this.pluginFileChooser = new JFileChooser();
			// The chooser filter shows jar files.
			this.pluginFileChooser.setFileFilter(new ExtensionFileFilter("jar", "JARs")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void searchForPlugins()
	{
		// The results are added without jar files, and names that are already configured are left
		// untouched. The panel is not refreshed here; the search branch of actionPerformed
		// rebuilds it afterwards.
		PluginSearch pluginSearch = new PluginSearch();
		pluginSearch.setDialogTitle(PluginLoaderProp.getString("palettechooser.waitdialog.scanning")); //$NON-NLS-1$
		pluginSearch.start();

		Vector<String> classes = pluginSearch.getFoundPlugins();
		for (String className : classes)
		{
			this.pluginConfiguration.addPlugin(className);
		}

	}

	@Override
	public void windowActivated(WindowEvent e)
	{
		// do nothing
	}

	@Override
	public void windowClosed(WindowEvent e)
	{
		// do nothing

	}

	@Override
	public void windowClosing(WindowEvent event)
	{
		// Routes the title-bar close through close(), so the dialog is hidden the same way as with
		// the close button.
		this.close();
	}

	@Override
	public void windowDeactivated(WindowEvent e)
	{
		// do nothing

	}

	@Override
	public void windowDeiconified(WindowEvent e)
	{
		// do nothing

	}

	@Override
	public void windowIconified(WindowEvent e)
	{
		// do nothing

	}

	@Override
	public void windowOpened(WindowEvent e)
	{
		// do nothing

	}

	private CompatibilityMode checkPluginCompatibility(ReferenceFrame plugin)
	{
		String compatibilityInformation = null;
		// The bundle is looked up inside the plugin class's own package; for a class in package
		// a.b the base name is a/b/compatibility.
		String fileName = plugin.getClass().getPackage().getName().replace('.', '/') + "/compatibility"; //$NON-NLS-1$
		try
		{
			// The key is the frame controller's compatibility tag. A missing bundle or key, or any
			// other exception during the lookup, counts as not tested.
			ResourceBundle compatibilityResource = ResourceBundle.getBundle(fileName, Locale.getDefault());
			compatibilityInformation = compatibilityResource.getString(this.frameController.getCompatibilityTag());
		}
		catch (Exception ex)
		{
			return CompatibilityMode.NOT_TESTED;
		}
		int result;
		try
		{
			// A value that is not an integer is also treated as not tested.
			result = Integer.parseInt(compatibilityInformation);
		}
		catch (NumberFormatException ex)
		{
			return CompatibilityMode.NOT_TESTED;
		}
		// Minus one means failed and one means passed; zero and every other integer count as
		// untested, so the value 2 gives NOT_TESTED.
		switch (result)
		{
			case -1:
				return CompatibilityMode.TEST_FAIL;
			case 1:
				return CompatibilityMode.TEST_OK;
			case 0:
			default:
				return CompatibilityMode.NOT_TESTED;
		}

	}

	private boolean showMenu()
	{
		// Read from the application properties once, when the constructor decides whether to build
		// the menu.
		return FreeStylerProperties.isPluginMenuVisible();
	}

	/**
	 * Orders frames by lower-cased localized name and puts nulls first. Names that differ only in
	 * case compare equal, so the stable sort keeps their earlier relative order.
	 */
	private class ReferenceFrameComparator implements Comparator<ReferenceFrame>
	{

		@Override
		public int compare(ReferenceFrame o1, ReferenceFrame o2)
		{
			if (o1 == null && o2 == null)
			{
				return 0;
			}
			if (o1 == null)
			{
				return -1;
			}
			if (o2 == null)
			{
				return 1;
			}

			String name1 = o1.getLocalizedIdentifier().getMessage().toLowerCase();
			String name2 = o2.getLocalizedIdentifier().getMessage().toLowerCase();

			return name1.compareTo(name2);
		}

	}
}
