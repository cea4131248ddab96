package info.collide.freestyler.palettes;

import info.collide.frames.Palette;
import info.collide.frames.PaletteContainer;
import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.dnd.DnDHandler;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A simple palette container, implemented as a JToolBar holding a tabbed pane.<br>
 * You can use the addPalette and removePalette methods if you have already
 * registered your palettes as slave palettes to the providing framecontroller.
 * 
 */
public class PaletteSpace extends JToolBar implements ChangeListener,
		PaletteContainer, XMLSerializable {

	private UniqueID uid;

	/** The log for the palettespace. */
	protected final Logger log = Logger.getLogger("info.collide.freestyler");

	/** The tabbed pane. */
	private JTabbedPane pane;

	/**
	 * The last palette that was active - necessary for calling
	 * "leave palette"-routines correctly
	 */
	private Palette lastPalette;

	private PaletteSpaceController controller;

	/** The title of the palette space. */
	private String title = new String("Palettes");

	/** The location of the palette space. */
	private Point location = new Point(624, 100);

	/** The size of the palette space. */
	private Dimension size = new Dimension(400, 600);

	/** All toolbars that we currently contain as possible palettes. */
	private Vector<JToolBar> toolbars;

	/** The palettes that we currently manage. */
	private Hashtable<JToolBar, Palette> palettes;

	/** The dndhandlers for all the palettes. */
	private Hashtable<Palette, DnDHandler> dndhandlers;

	/**
	 * Maps palette class names to currently added palette components. Used to
	 * check for double addpalette calls.
	 */
	private Hashtable<String, JToolBar> currentPalettes;

	private String currentID = null;

	private Hashtable<String, Collection> idsToPalettes;

	public FreeStyler freeStyler;

	/**
	 * Constructs the palette space for the given application.
	 * 
	 * @param studio
	 *            the application this palette space belongs to.
	 * @param title
	 *            the title of the palette space.
	 * @param location
	 *            the location of the palette space.
	 */
	public PaletteSpace(FreeStyler studio, String title, Point location) {

		// Calls the JToolBar constructor, so the space itself is a horizontal toolbar that hosts
		// the tabbed pane.
		super();

		this.freeStyler = studio;

		// create maps
		lastPalette = null;
		this.palettes = new Hashtable<JToolBar, Palette>();
		this.dndhandlers = new Hashtable<Palette, DnDHandler>();
		currentPalettes = new Hashtable<String, JToolBar>();
		toolbars = new Vector<JToolBar>();
		idsToPalettes = new Hashtable<String, Collection>();

		// Overwrites the field defaults, so buildUI below sees the caller's location; a null
		// location passed here reaches setLocation unchanged.
		this.title = title;
		this.location = location;

		// Must run after the maps are created, because adding the pane fires listener callbacks
		// that may read them.
		buildUI();

	}

	/**
	 * Constructs the palette space.
	 * 
	 * @param owner
	 *            the owner frame (not used).
	 */
	public PaletteSpace(Frame owner) {
		// The owner frame gives no FreeStyler, so the caller sets freeStyler before palettes are
		// added, removed or updated.
		super();
		// create maps
		lastPalette = null;
		this.palettes = new Hashtable<JToolBar, Palette>();
		this.dndhandlers = new Hashtable<Palette, DnDHandler>();
		currentPalettes = new Hashtable<String, JToolBar>();
		toolbars = new Vector<JToolBar>();
		idsToPalettes = new Hashtable<String, Collection>();

		buildUI();
	}

	/**
	 * Builds the UI of the palette space. The JTabbedPane is constructed and
	 * all basics are set.
	 */
	private void buildUI() {

		// The pane must exist before the controller is constructed, because the controller reads
		// it through getTabbedPane in its constructor.
		pane = new JTabbedPane();
		controller = new PaletteSpaceController(this);
		// localize the controller on changes of the pane
		pane.addContainerListener(controller);
		// Every selection change, including the one caused by adding or removing a tab, triggers
		// the leave/enter propagation in stateChanged.
		pane.addChangeListener(this);

		setLocation(location);
		setSize(size);

		// Replaces the size set just above, so the effective size is 270 by 600 and the size field
		// only applies briefly.
		setSize(270, 600);

		add(pane);
	}

	// /////////////////////////////////////////////////////////////////////
	// ---------------------------------------------------------------------
	// Implementation for the old, panel based palette handling
	// ---------------------------------------------------------------------
	// /////////////////////////////////////////////////////////////////////

	/**
	 * Adds a palette to the display.
	 * 
	 * @param palette
	 *            the palette to add to the display.
	 * @param name
	 *            the name to use as the name of the palette.
	 */
	public void addPalette(Palette palette, String name) {

		// Palettes are keyed by class name, so a second instance of an already shown palette class
		// is ignored rather than added as another tab.
		String paletteClass = palette.getClass().getName();
		if (currentPalettes.containsKey(paletteClass))
			return;

		// create a new JToolBar based palette and add it to the pane
		JToolBar paletteBar = new JToolBar();

		paletteBar.setName(name);
		paletteBar.setOpaque(false);

		/* get the component from the palette and then add it to the jtoolbar */
		Component ui = palette.getUI();

		/*
		 * If we have a container, then for now, we expect it to contain one or
		 * more JGraphs. If they are, we support d&d for all nodes in these
		 * JGraphs.
		 */
		if (ui instanceof Container) {
			Container c = (Container) ui;
			// The search runs twice when a JGraph exists; it must keep returning the same graph
			// for both calls to agree.
			if (getJGraphForContainer(c) == null)
				log.warning("No JGraph found for palette: " + palette);
			else
				addDnDHandler(palette, getJGraphForContainer(c));
		}

		// Registered before the tab is added, so the stateChanged fired by setSelectedIndex can
		// already look up this palette.
		palettes.put(paletteBar, palette);

		JScrollPane scrollPane = new JScrollPane(ui);
		paletteBar.add(scrollPane);

		toolbars.addElement(paletteBar);

		// add the new palette to the current pane...
		pane.addTab("", palette.getIcon(), paletteBar);

		// correctly set the tooltiptext and select the new tab
		pane.setToolTipTextAt(pane.getTabCount() - 1, name);

		// Selecting the new tab fires stateChanged, which leaves the previous palette and enters
		// this one.
		pane.setSelectedIndex(pane.getTabCount() - 1);

		// set the checkbox of the palette to selected within the data structure
		// and updateMenus
		JCheckBoxMenuItem palettespaceview = (JCheckBoxMenuItem) freeStyler
				.getMenuMap().get("actions.view.palettespace");
		// The menu item may be absent from the menu map, so it is only updated when found.
		if (palettespaceview != null)
			palettespaceview.setSelected(true);
		setVisible(true);
		FreeStylerProperties.setViewPaletteSpace(true);
		freeStyler.getMenubar().updateMenuItemStates();

		// put the palette into the set of current palettes that we display
		currentPalettes.put(paletteClass, paletteBar);
	}

	/**
	 * Gets the first JGraph found in the Container, searching nested
	 * containers recursively.
	 * 
	 * @param c
	 *            Container which should have a nested JGraph
	 */
	private JGraph getJGraphForContainer(Container c) {

		// Depth-first search in component order; the first JGraph found at any depth wins, and
		// null means no nested graph exists.
		for (Component comp : c.getComponents()) {
			if (comp instanceof JGraph) {
				return (JGraph) comp;
			} else if (comp instanceof JViewport) {
				// A JViewport is a Container too, so this branch and the next behave the same way.
				if (getJGraphForContainer((Container) comp) != null)
					return getJGraphForContainer((Container) comp);
			} else if (comp instanceof Container) {
				if (getJGraphForContainer((Container) comp) != null)
					return getJGraphForContainer((Container) comp);
			}
		}

		return null;
	}

	/**
	 * Adds a d&d handler to a given palette.
	 * 
	 * @param palette
	 *            the Palette to which the dndhandler should be added
	 * @param jg
	 *            the jgraph representing the palette
	 */
	private void addDnDHandler(Palette palette, JGraph jg) {

		FSDnDHandler dndh = new FSDnDHandler(jg, palette);

		dndhandlers.put(palette, dndh);

		// The page composer acts as palette handler, so drags from this graph are handled by the
		// composer.
		jg.setPaletteHandler(freeStyler.pagecomposer);

		// Palettes only act as drag sources; drops onto a palette are refused.
		dndh.setDragEnabled(true);
		dndh.setDropEnabled(false);

		// Only nodes present now receive drag support; nodes added to the graph later are not
		// registered here.
		Node[] nodes = jg.getNodeArray();
		for (int j = 0; j < nodes.length; j++) {
			dndh.addNode(nodes[j]);
		}
	}

	/* --- IMPLEMENTED METHODS AND HELPERS --- */

	/**
	 * The selected palette is to be removed from the container.
	 */
	public void removeCurrentPalette() {

		// first of all, get the currently selected toolbar
		JToolBar bar = (JToolBar) pane.getSelectedComponent();
		// The selected component is null when the pane has no tabs, and then nothing is removed.
		if (bar != null) {
			// Removing the tab fires the controller's componentRemoved and may fire stateChanged
			// before the maps are cleaned up.
			pane.remove(bar);
			Palette pal = palettes.get(bar);
			palettes.remove(bar);
			if (pal != null) {
				// Unregistering the class name allows the same palette class to be added again
				// later.
				currentPalettes.remove(pal.getClass().getName());
				pal.leavePalette();
				dndhandlers.remove(pal);
			}
		}
		// The space is hidden once the last tab is gone.
		if (!hasPalettes()) {
			setVisible(false);
		}
		freeStyler.getMenubar().updateMenuItemStates();
	}

	/**
	 * Removes the given palette from the container.
	 * 
	 * @param p
	 *            the palette to be removed.
	 */
	public void removePalette(Palette p) {

		if (p == null)
			return;

		String paletteClass = p.getClass().getName();
		// Only palettes added through addPalette are known here; any other instance is ignored
		// apart from the visibility and menu refresh.
		if (currentPalettes.containsKey(paletteClass)) {
			Component bar = currentPalettes.get(paletteClass);
			currentPalettes.remove(paletteClass);
			// The palette stored for the bar is used below rather than the argument, since any
			// instance of the same class maps to this bar.
			pane.remove(bar);
			// get the palette
			p = palettes.get(bar);
			// let the palette know what he has to do...
			p.leavePalette();
			// finally, remember to remove the dndhandler
			dndhandlers.remove(p);
			// and make sure it does not exist anymore
			palettes.remove(bar);
		}
		if (!hasPalettes()) {
			setVisible(false);
		}
		freeStyler.getMenubar().updateMenuItemStates();
	}

	/**
	 * Updates the tabs. Necessary for assuring the correct display of the
	 * labels of the tabs.
	 */
	public void updateTabs() {

		// Assumes every pane child is a toolbar registered in palettes; an unregistered child
		// makes palette null and the call below throws.
		for (int i = 0; i < pane.getTabCount(); i++) {
			JToolBar currentBar = (JToolBar) pane.getComponent(i);
			Palette palette = palettes.get(currentBar);
			pane.setIconAt(i, palette.getIcon());
			// Tabs show only icons; the palette name appears as the tooltip.
			pane.setTitleAt(i, "");
			pane.setToolTipTextAt(i, palette.getToolTipText());
		}
	}

	/**
	 * Delegates directly to the superclass with no further behaviour.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	protected JTabbedPane getTabbedPane() {
		return pane;
	}

	protected Vector<JToolBar> getEnclosedPalettes() {
		return toolbars;
	}

	/**
	 * We propagate "entering" and "leaving"-palettes state here, taking care of
	 * the observation of which palette is selected.
	 */
	public void stateChanged(ChangeEvent e) {

		// ah well, now that's all just propagating stuff...
		if (lastPalette != null)
			lastPalette.leavePalette();

		// Null when the pane is empty, in which case the last palette stays set even though it has
		// already been left.
		JToolBar bar = (JToolBar) pane.getSelectedComponent();
		if (bar != null) {
			lastPalette = palettes.get(bar);
			if (lastPalette != null) {
				// The mode name is "mode." followed by the reference frame identifier, e.g.
				// "mode.graph" for identifier "graph".
				lastPalette.enterPalette();
				// also ensure that we set the whole shit to the correct mode
				freeStyler.getFrameController().setMode(
						"mode."
								+ lastPalette.getReferenceFrame()
										.getIdentifier());
			}
		}
	}

	/**
	 * Propagate the getReference method towards the frame controller, if
	 * available.
	 */
	public Enumeration<?> getReferenceFrames() {
		// Returns null when no frame controller exists yet; writeXMLChildren does not check for
		// that.
		if (freeStyler != null) {
			if (freeStyler.getFrameController() != null)
				return freeStyler.getFrameController().getLoadedReferenceFrames()
						.elements();
		}
		return null;
	}

	/**
	 * @return the palettes that are in the display.
	 */
	public Enumeration<Palette> getPalettes() {
		// pretty dirty approach, but hey, we have only a few palettes anyway...
		return (new Vector<Palette>(palettes.values())).elements();
	}

	/**
	 * @return true if the tabbed pane is not empty
	 */
	public boolean hasPalettes() {
		// Equivalent to testing that the tab count is above zero.
		return (pane.getTabCount() == 0 ? false : true);
	}

	/**
	 * Is just a method to provide the old functionality. showPalette is the new
	 * method to call instead, to leave out ActionListeners.
	 * 
	 * @param p
	 *            the Palette to be added
	 * @param mode
	 *            the ID of the reference frame to use within the menus of this
	 *            mode
	 * @param autoclose
	 *            ignored
	 * @param menulistener
	 *            the actionlistener that should be added to the palette - has
	 *            been removed with this interface
	 */
	public void addPalette(Palette p, String mode, boolean autoclose,
			ActionListener menulistener) {

		// The mode, autoclose and listener arguments are ignored; the tooltip text becomes the tab
		// name.
		addPalette(p, p.getToolTipText());
	}

	/**
	 * Removed the old method interface.
	 * 
	 * @param p
	 *            the palette to remove
	 * @param mode
	 *            the mode
	 * @param menulistener
	 *            the listener
	 */
	public void removePalette(Palette p, String mode,
			ActionListener menulistener) {
		removePalette(p);
	}

	/* ----------------------------------------------------------------------- */
	/* --- accessing the palettes -------------------------------------------- */
	/* ----------------------------------------------------------------------- */

	/**
	 * Selects the specified palette. This is for those, who hate to click...
	 * 
	 * @param p
	 *            the palette to select.
	 */
	public void showPalette(Palette p, String mode) {

		String paletteClass = p.getClass().getName();
		// Only palettes registered through addPalette can be shown again; any other palette is
		// skipped silently.
		if (!currentPalettes.containsKey(paletteClass))
			return;
		else {
			// Reuses the existing bar, so the palette's UI and drag handler stay intact when it is
			// re-shown.
			Component bar = currentPalettes.get(paletteClass);
			// just add the current palette again to the other tabs...
			pane.addTab("", p.getIcon(), bar);
			// correctly set the tooltiptext
			pane.setToolTipTextAt(pane.getTabCount() - 1, p.getToolTipText());
			pane.setSelectedIndex(pane.getTabCount() - 1);
			setVisible(true);
		}
	}

	/**
	 * Selects the specified palette. This is for those, who hate to click...
	 * 
	 * @param p
	 *            The palette to select.
	 */
	private void showPalette(Palette p) {
		showPalette(p, p.getToolTipText());
	}

	/**
	 * Convenience method to remove all palettes from the palette space. This
	 * convenience is also a bit brainless as we have a lot of overhead.
	 */
	public void showNoPalettes() {
		// Only the tabs are removed; the palettes, handlers and class-name registrations stay, so
		// showPalette can restore any of them.
		pane.removeAll();
		this.setVisible(false);
	}

	/**
	 * @return The palette that is currently beeing used. Or null if no palette
	 *         is active.
	 */
	public Palette getCurrentPalette() {

		JToolBar b = (JToolBar) pane.getSelectedComponent();
		if (b == null)
			return null;
		return palettes.get(b);
	}

	/**
	 * @see XMLSerializable
	 */
	public void configureByXML(Element element) {
		NodeList children = element.getChildNodes();
		// A missing id attribute yields an empty string from getAttribute, which is passed to
		// UniqueID as it stands.
		uid = new UniqueID(element.getAttribute("id")); //$NON-NLS-1$
		for (int i = 0; i < children.getLength(); i++) {
			org.w3c.dom.Node child = children.item(i);
			if (child.getNodeName().equals("ReferenceFrame")) { //$NON-NLS-1$
				Element e = (Element) child;
				// The location holds a fully qualified class name of a ReferenceFrame or a
				// Palette.
				String location = e.getAttribute("location"); //$NON-NLS-1$
				e.getAttribute("active"); //$NON-NLS-1$

				// getAttribute returns an empty string rather than null for a missing attribute,
				// so this check always passes.
				if (location != null) {

					// check if the corresponding reference manager has already
					// initialized a palette
					boolean found = false;
					Palette p = null;
					// Compared against the palette class names registered by addPalette, so a
					// location naming a palette class counts as already loaded.
					if (!currentPalettes.containsKey(location)) {
						for (ReferenceFrame refFrame : freeStyler
								.getFrameController().getKnownReferenceFrames()) {
							if (refFrame.getClass().getName().equals(location)) {
								// found it
								found = true;
								// a frame not loaded yet builds its palette once initialised
								if (!freeStyler.getFrameController().getLoadedReferenceFrames().contains(refFrame)
										|| !currentPalettes.containsKey(refFrame
										.getPalette().getClass().getName())) {
									// add the frame to the controller, which initialises it
									freeStyler.getFrameController()
											.addReferenceFrame(refFrame, true);
									FSCouplingManager.getInstance(freeStyler).propagatePluginLoaded(refFrame);
									p = refFrame.getPalette();
									if (p != null)
										addPalette(p, p.getToolTipText());
								} // else already in currentpalettes, so...
								// Stops at the first matching known frame, even when its palette
								// was already shown.
								break;
							}
						}
					} else {
						found = true;
					} // otherwise it is already contained as a reference
						// Palette ;
					if (!found) {
						// Fallback for classes the frame controller does not know: the class is
						// instantiated reflectively through its no-argument constructor.
						try {
							Object o = this.getClass().getClassLoader()
									.loadClass(location).newInstance();
							if (o instanceof Palette)
								p = (Palette) o;
							// it also can be a ReferenceFrame...
							if (o instanceof ReferenceFrame) {
								// A class that is both a Palette and a ReferenceFrame ends up
								// showing the frame's palette instead of the instance itself.
								ReferenceFrame r = (ReferenceFrame) o;
								freeStyler.getFrameController()
										.addReferenceFrame(r, true);
								FSCouplingManager.getInstance(freeStyler).propagatePluginLoaded(r);
								p = r.getPalette();
							}
							if (p != null)
								addPalette(p, p.getToolTipText());
						} catch (InstantiationException e1) {
							// ignore
						} catch (IllegalAccessException e1) {
							// ignore
						} catch (ClassNotFoundException e1) {
							// ignore
						}
					}

				}
			} else {
				// Children other than ReferenceFrame, including whitespace text nodes, produce
				// this warning.
				System.err.println("Warning: unknown element '" //$NON-NLS-1$
						+ child.getNodeName() + "'"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * @see XMLSerializable
	 */
	public void writeToXMLTree(Element parent) {
		// write out the palette information
		Element referenceFramesElement = parent.getOwnerDocument()
				.createElement("ReferenceFrames"); //$NON-NLS-1$

		// Calling getID creates and keeps an id when none was read, so repeated writes reuse the
		// same id.
		referenceFramesElement.setAttribute("id", getID()); //$NON-NLS-1$

		parent.appendChild(referenceFramesElement);
		writeXMLAttributes(referenceFramesElement);
		writeXMLChildren(referenceFramesElement);
	}

	/**
	 * Writes out the attributes for this palettespace
	 * 
	 * @param thisnode
	 *            the reference node
	 */
	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("visible", Boolean.toString(isVisible())); //$NON-NLS-1$
	}

	/**
	 * Writes out the child elements for this palettespace.
	 * 
	 * @param thisnode
	 *            the reference node.
	 */
	public void writeXMLChildren(Element thisnode) {
		// write out the registered references for this palette space
		Enumeration<?> en = getReferenceFrames();

		while (en.hasMoreElements()) {
			ReferenceFrame r = (ReferenceFrame) en.nextElement();
			Element e = thisnode.getOwnerDocument().createElement(
					"ReferenceFrame"); //$NON-NLS-1$
			// Marks as active the frame whose palette is currently selected; compared by identity.
			if (r.getPalette() == freeStyler.getPaletteSpace()
					.getCurrentPalette()) {
				e.setAttribute("active", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				e.setAttribute("active", "false"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Written so that configureByXML can resolve the frame again from the location
			// attribute.
			e.setAttribute("location", r.getLocation()); //$NON-NLS-1$
			thisnode.appendChild(e);
		}
	}

	/**
	 * @see XMLSerializable
	 */
	public String getID() {
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}
	
	/**
	 * Changes the palettes shown based on the specified ID and maps
	 * from ids to palettes
	 * 
	 * @param id the currently selected Page or null
	 */
	public void updatePalettes(String id){
		// The id is stored before the pane is cleared, so getCurrentDisplayedPalettes reflects the
		// new page.
		currentID=id;
		showNoPalettes();
		// A null id skips the lookup, since Hashtable.get throws a NullPointerException on a
		// null key.
		Collection<Palette> palettes = id == null ? null : idsToPalettes.get(id);
		if(palettes!=null){
			for(Palette palette: palettes){
				showPalette(palette);
			}
		}else{
			//deselect the framecontroller
			freeStyler.getFrameController().switchMode("mode.null");
		}
	}
	
	public void showPalette(Palette palette, String identifier, String id) {
		if(palette==null)
			return;
		currentID=id;
		// Duplicates are not checked, so showing the same palette twice for one page records it
		// twice.
		Collection<Palette> palettes = idsToPalettes.get(id);
		if(palettes==null){
			palettes = new ArrayList<Palette>();			
		}
		palettes.add(palette);
		idsToPalettes.put(id,palettes);
		// Only palettes already registered with addPalette appear; the page mapping is recorded
		// either way.
		showPalette(palette);
	}

	/**
	 * Removes an {@link info.collide.frames.Palette} from a 
	 * specified Page ID
	 * 
	 * @param palette the Palette that is removed
	 * @param id the Page ID
	 */
	public void removePalette(Palette palette, String id){
		Collection<Palette> palettes = idsToPalettes.get(id);
		// Removes only one occurrence; the emptied list is kept under the id rather than being
		// dropped.
		if(palettes!=null)
			palettes.remove(palette);
		if(palettes == null){
			idsToPalettes.remove(id);
		}else{
			idsToPalettes.put(id, palettes);
		}
		// Unlike removePalette(Palette), the class name, handler and bar mapping stay registered,
		// so the palette can be shown again for another page.
		removePaletteFromUI(palette);		
	}
	
	/**
	 * Removes the specified palette from the ui.
	 * 
	 * @param p
	 *            the palette to be removed.
	 */
	private void removePaletteFromUI(Palette p) {

		if (p == null)
			return;

		String paletteClass = p.getClass().getName();
		if (currentPalettes.containsKey(paletteClass)) {

			Component bar = currentPalettes.get(paletteClass);
			pane.remove(bar);
			// get the palette
			p = palettes.get(bar);
			// let the palette know what he has to do...
			p.leavePalette();
		}
		if (!hasPalettes()) {
			setVisible(false);
		}
	}

	/**
	 * Returns all the palettes of the current {@link info.collide.frames.Page}
	 * 
	 * @return a Collection of {@link info.collide.frames.Palette} or null
	 */
	public Collection<Palette> getCurrentDisplayedPalettes() {
		// Returns the live stored collection, not a copy, so changes by the caller affect the page
		// mapping.
		if(currentID == null)
			return null;
		Collection<Palette> palettes = idsToPalettes.get(currentID);
		return palettes;
	}

	/**
	 * Returns all the palettes of other {@link info.collide.frames.Page}s than
	 * the specified one
	 * 
	 * @param id
	 *            the Page id
	 * 
	 * @return a Collection of {@link info.collide.frames.Palette}
	 */
	public Collection<Palette> getOtherDisplayedPalettes(String id) {

		Collection<Palette> palettes = new ArrayList<Palette>();

		// Palettes shown on several other pages appear once per page in the result.
		Enumeration<String> keys = idsToPalettes.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			if(key.equals(id))
				continue;
			Collection c = idsToPalettes.get(key);
			palettes.addAll(c);
		}

		return palettes;
	}
}
