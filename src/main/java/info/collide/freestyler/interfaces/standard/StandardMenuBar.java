package info.collide.freestyler.interfaces.standard;

import info.collide.frames.Palette;
import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.actions.ChangeLanguageToEnglish;
import info.collide.freestyler.actions.ChangeLanguageToGerman;
import info.collide.freestyler.actions.ChangeLanguageToGreek;
import info.collide.freestyler.actions.ChangeLanguageToSpanish;
import info.collide.freestyler.actions.Exit;
import info.collide.freestyler.actions.ExportPage;
import info.collide.freestyler.actions.ExportReplay;
import info.collide.freestyler.actions.ExportToMoodle;
import info.collide.freestyler.actions.ExportToWebServer;
import info.collide.freestyler.actions.ExportZip;
import info.collide.freestyler.actions.FSAction;
import info.collide.freestyler.actions.FileNew;
import info.collide.freestyler.actions.FileOpen;
import info.collide.freestyler.actions.FileSave;
import info.collide.freestyler.actions.Help;
import info.collide.freestyler.actions.InsertImage;
import info.collide.freestyler.actions.OpenExamples;
import info.collide.freestyler.actions.PageBack;
import info.collide.freestyler.actions.PageCopy;
import info.collide.freestyler.actions.PageCut;
import info.collide.freestyler.actions.PageDelete;
import info.collide.freestyler.actions.PageNew;
import info.collide.freestyler.actions.PagePaste;
import info.collide.freestyler.actions.PageRename;
import info.collide.freestyler.actions.PluginLoad;
import info.collide.freestyler.actions.PluginRemove;
import info.collide.freestyler.actions.Print;
import info.collide.freestyler.actions.Redo;
import info.collide.freestyler.actions.SendFileByMail;
import info.collide.freestyler.actions.Sendmail;
import info.collide.freestyler.actions.SessionCreate;
import info.collide.freestyler.actions.SessionJoin;
import info.collide.freestyler.actions.SessionLeave;
import info.collide.freestyler.actions.ShowMetaDataDialog;
import info.collide.freestyler.actions.ShowPreferencesDialog;
import info.collide.freestyler.actions.Snap;
import info.collide.freestyler.actions.Undo;
import info.collide.freestyler.actions.ViewAwarenessPanel;
import info.collide.freestyler.actions.ViewDrawTB;
import info.collide.freestyler.actions.ViewLayerTB;
import info.collide.freestyler.actions.ViewManager;
import info.collide.freestyler.actions.ViewPages;
import info.collide.freestyler.actions.ViewPaletteSpace;
import info.collide.freestyler.actions.ViewRepositoryPanel;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.util.ClassLoaderUtility;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * <p>
 * This class represents the menu bar for this application.
 * </p>
 * <p>
 * Additional menu entries should be done in a derived class.
 * </p>
 * 
 */
public class StandardMenuBar extends JMenuBar
{
	private static final long	serialVersionUID	= 3114274155765277376L;
	
	/**
	 * path to example files - uses the INSTALL_FILEPATH property and assumes an 'examples' subfolder
	 */
	private final static String EXAMPLES_PATH = FreeStylerProperties.INSTALL_FILEPATH + File.separatorChar + "examples";
	
	/** the controll instance of this menubar */
	protected FreeStyler		freeStyler;
	
	/** the different special menus and submenus */
	protected JMenu				lastFilesMenu, examplesMenu, exportMenu, pluginLoadMenu, pluginRemoveMenu, menu;
	
	/**
	 * A Map of the several menus and submenus. This needs to be here, so that
	 * derived classes have access to the menus.
	 */
	protected Map<String, JMenu>	menus;
	
	/**
	 * Default constructor. Must be used with great care!
	 * THIS ONE SHOULD NEVER BE USED FOR PROPER INITIALIZATION!
	 */
	public StandardMenuBar()
	{
	}
	
	/**
	 * This constructor takes the controller class as single argument.
	 */
	public StandardMenuBar(final FreeStyler freeStyler)
	{
		// These two fields must be set before any createJMenu or addAction call, because both use
		// them.
		this.freeStyler = freeStyler;
		menus = new HashMap<String, JMenu>();
		
		// ---------------------------------------------------------------------------------------------
		// FILE
		menu = createJMenu("menubar.file");
		
		addToMenu(new FileNew(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
		
		menu.addSeparator();
		
		addToMenu(new FileOpen(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
		
		// submenu recent files
		lastFilesMenu = createJMenu("actions.file.lastFiles",
				"info/collide/freestyler/interfaces/standard/icons/file.open.gif");
		menu.add(lastFilesMenu);
		// This second FileOpen entry, built with the extra true argument, follows the recent-files
		// submenu.
		addToMenu(new FileOpen(freeStyler, true), null);
		
		// submenu ready made example inks ... IF folder exists
		if(new File(EXAMPLES_PATH).exists())
		{
			File[] entries = new File(EXAMPLES_PATH).listFiles(new FilenameFilter()
			{
				@Override 
				public boolean	accept(File dir, String name)
				{
					// Only regular files ending in ".xml", in any letter case, become example
					// entries. Subfolders are ignored.
					return new File(dir,name).isFile() && name.toLowerCase().endsWith(".xml");
				}
			});
			
			// The examples submenu is added only when at least one example file was found, so an
			// empty folder adds nothing.
			if(entries.length > 0)
			{
				examplesMenu = createJMenu("actions.openExamples",
						"info/collide/freestyler/interfaces/standard/icons/file.open.example.gif");
				
				for(int i = 0; i < entries.length; i++)
					addAction(examplesMenu, new OpenExamples(freeStyler, entries[i]), null);
				
				menu.add(examplesMenu);
			}
		}
		
		// end subs
		menu.addSeparator();
		
		addToMenu(new FileSave(freeStyler, false), KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
		// The two save entries differ only in the boolean flag, and only the first one gets
		// Ctrl+S.
		addToMenu(new FileSave(freeStyler, true), null);
		
		menu.addSeparator();
		
		addToMenu(new Print(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
		
		menu.addSeparator();
		
		// file->export menu
		exportMenu = createJMenu("actions.file.export");
		addAction(exportMenu, new ExportPage(freeStyler), null);
		addAction(exportMenu, new ExportReplay(freeStyler), null);
		addAction(exportMenu, new ExportZip(freeStyler), null);
		addAction(exportMenu, new ExportToWebServer(freeStyler), null);
		addAction(exportMenu, new ExportToMoodle(freeStyler), null);
		exportMenu.addSeparator();
		addAction(exportMenu, new SendFileByMail(freeStyler), null);
		addAction(exportMenu, new Sendmail(freeStyler), null);
		menu.add(exportMenu);
		
		menu.addSeparator();
		
		addToMenu(new ShowMetaDataDialog(freeStyler), null);
		
		menu.addSeparator();
		
		addToMenu(new ShowPreferencesDialog(freeStyler), null);

		addToMenu(new Exit(freeStyler), null);
		
		// add menu to menubar and create a new menu afterwards
		add(menu);
		
		// ---------------------------------------------------------------------------------------------
		// EDIT
		menu = createJMenu("menubar.edit");
		
		addToMenu(new Undo(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK));
		addToMenu(new Redo(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
		addToMenu(new PageBack(freeStyler), null);
		
		menu.addSeparator();
		
		addToMenu(new PageCut(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
		addToMenu(new PageCopy(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
		addToMenu(new PagePaste(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
		
		menu.addSeparator();
		
		addToMenu(new PageNew(freeStyler, true), null);
		addToMenu(new PageNew(freeStyler, false), null);
		addToMenu(new PageRename(freeStyler), null);
		addToMenu(new PageDelete(freeStyler), null);
		
		menu.addSeparator();
		
		addToMenu(new InsertImage(freeStyler), null);
		
		menu.addSeparator();
		
		// Snap uses Ctrl+Alt+S, which keeps it apart from Ctrl+S for save.
		addToMenu(new Snap(freeStyler), KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK + KeyEvent.ALT_MASK));
		
		// add menu to menubar and create a new menu afterwards
		add(menu);
		
		// ---------------------------------------------------------------------------------------------
		// VIEW
		menu = createJMenu("menubar.view");
		
		addAction(menu, new ViewDrawTB(freeStyler), null);
		addAction(menu, new ViewLayerTB(freeStyler), null);
		addAction(menu, new ViewPaletteSpace(freeStyler), null);
		// The repository panel entry appears only when repository access is enabled in the
		// properties when the bar is built.
		if(FreeStylerProperties.isRepositoryAccessEnabled())
		{
			addAction(menu, new ViewRepositoryPanel(freeStyler), null);
		}
		addAction(menu, new ViewAwarenessPanel(freeStyler), null);
		
		menu.addSeparator();
		
		// Putting the pages view and the page manager in one ButtonGroup lets only one central
		// view be selected at a time. Pages starts selected.
		ButtonGroup centralView = new ButtonGroup();
		addAction(menu, new ViewPages(freeStyler), null);
		// This lookup works only because addAction just stored the ViewPages button in the shared
		// menu map under its action ID. If that ID is not "actions.view.pages", get returns null
		// and setSelected throws.
		AbstractButton ab = freeStyler.getMenuMap().get("actions.view.pages");
		ab.setSelected(true);
		centralView.add(ab);
		addAction(menu, new ViewManager(freeStyler), null);
		centralView.add(freeStyler.getMenuMap().get("actions.view.pagemanager"));
		
		add(menu);
		
		// ---------------------------------------------------------------------------------------------
		// SESSION
		menu = createJMenu("menubar.session");
		
		addToMenu(new SessionCreate(freeStyler), null);
		addToMenu(new SessionJoin(freeStyler), null);
		addToMenu(new SessionLeave(freeStyler), null);
		
		add(menu);
		
		// ---------------------------------------------------------------------------------------------
		// PLUGIN
		menu = createJMenu("menubar.plugin");
		
		// submenu plugin->load plugin
		pluginLoadMenu = createJMenu("menubar.plugin.load",
				"info/collide/freestyler/interfaces/standard/icons/plugin.load.24.gif");
		menu.add(pluginLoadMenu);
		
		// submenu plugin->remove plugin
		pluginRemoveMenu = createJMenu("menubar.plugin.remove",
				"info/collide/freestyler/interfaces/standard/icons/plugin.remove.24.gif");
		menu.add(pluginRemoveMenu);
		
		addToMenu(new PluginLoad(freeStyler), null);
		addToMenu(new PluginRemove(freeStyler), null);
		
		add(menu);
		
		// ---------------------------------------------------------------------------------------------
		// add extra menus
		addCustomMenuToMenubar();
		
		// ---------------------------------------------------------------------------------------------
		// HELP
		
		menu = createJMenu("menubar.help");
		addToMenu(new Help(freeStyler), null);
		add(menu);
		
		// ---------------------------------------------------------------------------------------------
		// LOCALE / LANGUAGE
		// own menu for the locale choices, shown by its flag icon instead of a title
		menu = createJMenu("flaglocation", FreeStylerProperties.langBundle().getString("flaglocation"), false);
		
		// Grouping the language items lets at most one of them be selected.
		ButtonGroup languages = new ButtonGroup();
		addToMenu(new ChangeLanguageToGerman(freeStyler), null);
		ab = freeStyler.getMenuMap().get("language.de");
		languages.add(ab);
		// The item is preselected only when the default locale's language code matches. If none
		// match, no language starts selected.
		if(Locale.getDefault().getLanguage().equals("de"))
		{
			ab.setSelected(true);
		}
		
		addToMenu(new ChangeLanguageToEnglish(freeStyler), null);
		ab = freeStyler.getMenuMap().get("language.en");
		languages.add(ab);
		if(Locale.getDefault().getLanguage().equals("en"))
		{
			ab.setSelected(true);
		}
		
		addToMenu(new ChangeLanguageToSpanish(freeStyler), null);
		ab = freeStyler.getMenuMap().get("language.es");
		languages.add(ab);
		if(Locale.getDefault().getLanguage().equals("es"))
		{
			ab.setSelected(true);
		}
		
		addToMenu(new ChangeLanguageToGreek(freeStyler), null);
		ab = freeStyler.getMenuMap().get("language.gr");
		languages.add(ab);
		if(Locale.getDefault().getLanguage().equals("el"))
		{
			ab.setSelected(true);
		}
		
		add(menu);
	}
	
	/**
	 * This method can be inherited by derived classes and allows to expand the
	 * standard menu with some extra menus (inserted into the menubar of
	 * course).
	 */
	protected void addCustomMenuToMenubar()
	{
	}
	
	/**
	 * This method names the given action from the language bundle and adds it
	 * with the given keyboard shortcut to the current menu.
	 */
	protected void addToMenu(FSAction action, KeyStroke keystroke)
	{
		// The name is looked up with the action ID as the bundle key. The action goes into
		// whatever the menu field holds now, so callers must set that field first.
		action.setName(FreeStylerProperties.langBundle().getString(action.getActionID()));
		addAction(menu, action, keystroke);
	}
	
	/**
	 * Adds the given action to the given menu and assigns the given keyboard
	 * shortcut to it.
	 */
	protected void addAction(JMenu menu, FSAction action, KeyStroke keystroke)
	{
		// get the button and register it to the global button map
		AbstractButton button = action.getItem();
		// Every button is registered in the application-wide map under its action ID. A later
		// action with the same ID replaces the earlier entry, so only the latest button gets state
		// updates and language changes.
		freeStyler.getMenuMap().put(action.getActionID(), button);
		
		// set action and show keyboard shortcut on the button
		button.setAction(action);
		
		// Only menu items can show an accelerator. Other button types still get the action but no
		// shortcut.
		if (keystroke != null && button instanceof JMenuItem)
		{
			((JMenuItem) button).setAccelerator(keystroke);
		}
		
		// add the button to the menu
		menu.add(button);
	}
	
	/**
	 * Creates a menu with the passed title
	 */
	protected JMenu createJMenu(String title)
	{
		return createJMenu(title, null);
	}
	
	/**
	 * Creates a menu with the given string and the passed icon. An icon is
	 * usually a gif located under the classloader path.
	 */
	protected JMenu createJMenu(String title, String iconlocation)
	{
		return createJMenu(title, iconlocation, true);
	}
	
	/**
	 * Creates a menu with the given string and the passed icon. An icon is
	 * usually a gif located under the classloader path.
	 */
	protected JMenu createJMenu(String title, String iconlocation, boolean showTitle)
	{
		JMenu menu = new JMenu();
		
		// create menu
		if (title != null && showTitle)
		{
			// The title is a bundle key. It is stored as the map key even when no text is set.
			menu.setText(FreeStylerProperties.langBundle().getString(title));
		}
		
		// attach possible image
		if (iconlocation != null)
			menu.setIcon(new ImageIcon(getToolkit().getImage(
					ClassLoaderUtility.getClassLoader().getResource(iconlocation))));
		
		// Menus are keyed by their resource key, not by their shown text. updateMenuLanguage reads
		// each key back from the bundle to retitle the menu, so every key except "flaglocation"
		// must exist in the language bundle. A second menu created with the same key replaces the
		// first entry, and that first menu is then never retitled.
		menus.put(title, menu);
		
		return menu;
	}
	
	/** This method sets the new language for the labels */
	public void updateMenuLanguage()
	{
		Iterator<AbstractButton> itr = getMenuMap().values().iterator();
		
		while (itr.hasNext())
		{
			AbstractButton item = itr.next();
			String actionID = ((FSAction) item.getAction()).getActionID();
			// Example entries are skipped because their labels come from file names, not from
			// bundle keys.
			if(actionID.startsWith("actions.file.openexample."))
			{
				// TODO special handling of the examples needed:
				// TODO assign text differently ... since it is from the file
				// system
			}
			else
			{
				((FSAction) item.getAction()).setName(FreeStylerProperties.langBundle().getString(actionID));
			}
		}
		
		Iterator<Map.Entry<String, JMenu>> itr2 = menus.entrySet().iterator();
		while (itr2.hasNext())
		{
			Map.Entry<String, JMenu> entry = itr2.next();
			// The locale menu shows a flag icon instead of a title, so it gets no text. Its icon
			// path is read again from the bundle below.
			if (!entry.getKey().equals("flaglocation"))
				entry.getValue().setText(FreeStylerProperties.langBundle().getString(entry.getKey()));
		}
		
		// The flag image depends on the language, so it is reloaded from the path the new bundle
		// gives under "flaglocation".
		getJMenu("flaglocation").setIcon(
				new ImageIcon(getToolkit().getImage(
						ClassLoaderUtility.getClassLoader().getResource(
								FreeStylerProperties.langBundle().getString("flaglocation")))));
		
		updatePluginMenuItemStates();	// strings are updated so we must update the states
	}
	
	/**
	 * This method updates the state of all menu items often called, like a
	 * undo.
	 */
	public void updateMenuItemStates()
	{
		// This returns early when the bar came from the no-argument constructor, which leaves the
		// controller null.
		if (freeStyler == null)
		{
			return;
		}
		
		// update all menu items in the menumap
		Iterator<String> keys = freeStyler.getMenuMap().keySet().iterator();
		AbstractButton item;
		String key;
		Action action;
		while (keys.hasNext())
		{
			key = keys.next();
			item = freeStyler.getMenuMap().get(key);
			action = item.getAction();
			if (action != null && action instanceof FSAction)
			{
				((FSAction) action).update(item);
			}
		}
		
		updatePluginMenuItemStates();
	}
	
	/**
	 * This method updates the state of the loaded and known plugins.
	 */
	public void updatePluginMenuItemStates()
	{
		// Both submenus are rebuilt from scratch on every call, so repeated calls do not pile up
		// duplicate entries.
		pluginLoadMenu.removeAll();
		pluginRemoveMenu.removeAll();
		
		// this is the list of known reference frames
		Vector<ReferenceFrame> knownList = new Vector<ReferenceFrame>(freeStyler.getFrameController()
				.getKnownReferenceFrames());
		
		// this is the list of loaded reference frames
		Vector<ReferenceFrame> loadedList = freeStyler.getFrameController().getLoadedReferenceFrames();
		// this is the list of really loaded reference frames for exactly this
		// page
		Vector<ReferenceFrame> realLoadedList = new Vector<ReferenceFrame>();
		
		// part of check whether this reference is loaded on this page as well
		if (FreeStylerProperties.isPluginDisplayPerPage())
		{
			// we need only the reference frames which are shown on this page
			Collection<Palette> displayedList = freeStyler.getPaletteSpace().getCurrentDisplayedPalettes();
			if (displayedList != null)
			{
				// walk through the loadedList and check for a ref frame belonging to this page
				for (int i = 0; i < loadedList.size(); i++)
				{
					ReferenceFrame loaded = loadedList.elementAt(i);
					
					if (displayedList.contains(loaded.getPalette()))
					{
						realLoadedList.add(loaded);
					}
				}
			}
			// reference frames without a palette count as loaded on every page
			for (ReferenceFrame frame : loadedList)
			{
				if (frame.getPalette() == null)
				{
					realLoadedList.add(frame);
				}
			}
		}
		else
		{
			// This shares the controller's vector rather than copying it. The code below only
			// reads it.
			realLoadedList = loadedList;
		}
		
		Vector<ReferenceFrame> removeList = new Vector<ReferenceFrame>();
		for (int i = 0; i < realLoadedList.size(); i++)
		{
			ReferenceFrame loaded = realLoadedList.elementAt(i);
			for (int j = 0; j < knownList.size(); j++)
			{
				ReferenceFrame known = knownList.elementAt(j);
				// A known frame and a loaded frame count as the same when their locations are
				// equal, not when they are the same object. For example, a known frame at "a/b" is
				// dropped from the load menu if any frame loaded from "a/b" is present.
				if (loaded.getLocation().equals(known.getLocation()))
				{
					removeList.addElement(known);
				}
			}
		}
		// After this step the load submenu offers only frames that are not already loaded here.
		// The remove submenu lists the loaded ones.
		knownList.removeAll(removeList);
		
		Enumeration<ReferenceFrame> en = knownList.elements();
		while (en.hasMoreElements())
		{
			pluginLoadMenu.add(new PluginLoad(freeStyler, en.nextElement()));
		}
		en = realLoadedList.elements();
		while (en.hasMoreElements())
		{
			pluginRemoveMenu.add(new PluginRemove(freeStyler, en.nextElement()));
		}
	}
	
	/**
	 * getter for a specific JMenu
	 */
	protected JMenu getJMenu(String key)
	{
		return menus.get(key);
	}
	
	/**
	 * getter for a specific JMenuItem
	 */
	protected JMenuItem getJMenuItem(String key)
	{
		// The cast assumes the button under this key is a JMenuItem. The cast fails for any other
		// button type.
		return (JMenuItem) freeStyler.getMenuMap().get(key);
	}
	
	/**
	 * getter for menu map
	 */
	public HashMap<String, AbstractButton> getMenuMap()
	{
		return freeStyler.getMenuMap();
	}
	
	/**
	 * this method is called when the list of last opened files changed.
	 */
	public void setLastFiles(Collection<String> lastFiles)
	{
		// A null collection leaves the current list untouched. An empty one clears it.
		if (lastFiles == null)
		{
			return;
		}
		
		Iterator<String> iter;
		// The submenu exists only after the full constructor has run.
		if (lastFilesMenu != null)
		{
			lastFilesMenu.removeAll();
			iter = lastFiles.iterator();
			while (iter.hasNext())
			{
				lastFilesMenu.add(new JMenuItem(new FileOpen(freeStyler, iter.next())));
			}
		}
	}
	
}
