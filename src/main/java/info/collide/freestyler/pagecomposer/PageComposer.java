/*
 * Manages the tabbed set of drawing pages: creating, inserting, deleting, copying and pasting
 * pages, and tracking which page is current. The current page is held in one field and changed
 * only through setCurrentPage, which refreshes toolbars, menu states and per-page palettes and
 * then notifies page composer listeners. Tab selection changes arrive in stateChanged, which
 * records them in pageHistory for stepBack. Node and edge type associations and rules are stored
 * here and also pushed into every existing page's graphs. Each page ID gets a workspace metadata
 * entry in ArchiveService when added. Pages can also be exported as MIME multiparts and printed
 * through Pageable.
 */
package info.collide.freestyler.pagecomposer;

import info.collide.archive.ArchiveService;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.archive.metadata.WorkspaceMetaData;
import info.collide.draw.Stroke;
import info.collide.draw.StrokeDrawingArea;
import info.collide.frames.AbstractPalette;
import info.collide.frames.Association;
import info.collide.frames.GraphApplication;
import info.collide.frames.Palette;
import info.collide.freestyler.copypaste.PasteElement;
import info.collide.freestyler.copypaste.PasteModeSelector;
import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.draw.MoveStrokeDrawingArea;
import info.collide.freestyler.general.event.DocumentEvent;
import info.collide.freestyler.general.event.DocumentManager;
import info.collide.freestyler.graph.NodeJGraph;
import info.collide.freestyler.interfaces.standard.dialogs.CWPromptWindow;
import info.collide.freestyler.interfaces.standard.dialogs.PageNameDialog;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.event.PageChangedEvent;
import info.collide.freestyler.pagecomposer.event.PageComposerListener;
import info.collide.freestyler.pagecomposer.event.PageEvent;
import info.collide.freestyler.repository.RepositoryPanel;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.Edge;
import info.collide.graph.EdgeRule;
import info.collide.graph.ForbiddenCycleRule;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.Rule;
import info.collide.graph.SimpleEdge;
import info.collide.graph.util.EdgeFactory;
import info.collide.graph.util.NodeFactory;
import info.collide.user.User;
import info.collide.util.MailUtility;
import info.collide.util.UniqueID;
import info.collide.util.VectorGraphicsUtility;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageWriteParam;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMultipart;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * As the change listener of its own PagePane, tab selection drives the current page; as Pageable
 * it hands each page to the print system, which uses the page itself as the Printable.
 */
public class PageComposer implements GraphApplication, ChangeListener, Pageable {

	public PagePane pages;
	protected final Logger	log	= Logger.getLogger("info.collide.freestyler");
	/**
	 * Index last recorded by gotoPage or stateChanged; refreshPageManager uses it to refresh that
	 * page's preview.
	 */
	private int currentPageIndex = 0;
	private NLayerComposer currentPage;
	public NLayerComposer copyPasteComposer;
	public NLayerComposer copiedComposer;
	/**
	 * True while a copied or cut page waits to be pasted; pastePage clears it, and isPasteAllowed
	 * reports it.
	 */
	public boolean copypasteCheck;
	/**
	 * Passed to each page by initPage, so pages added later pick up the value last set by
	 * setStrokeCompression.
	 */
	private int currentCompression = FreeStylerProperties.getStrokeCompression();
	private String undoCommand;
	private NLayerComposer cachedComposer;
	/**
	 * Pushed on each tab selection change by stateChanged, popped by stepBack, and cleared by
	 * copyPage, pastePage and deletePage.
	 */
	public Stack<Integer> pageHistory = new Stack<Integer>(); // indices of previously selected pages

	private CopyPasteBuffer buffer;
	/**
	 * Replaced only when a copy or cut gathers at least one element; the methods that iterate it
	 * need a prior copy or cut or a call to setElementsToPaste.
	 */
	private Vector<PasteElement> elementsToPaste;
	/**
	 * Tells whether the buffered elements came from a cut (true) or a copy (false).
	 */
	private boolean elementsCut;

	public NodeJGraph copiedJGraph;
	public MoveStrokeDrawingArea copiedDrawingArea;


	/**
	 * Accumulated node and edge associations and rules, replayed onto a graph by
	 * setGraphAssociations.
	 */
	private Vector nodeTypes, edgeTypes, rules;
	/**
	 * Palette that started the current edge mode; notifyEdgeDrawn resets its UI to node mode.
	 */
	private Palette oncePalette;
	private FreeStyler freeStyler;
	public static final int NODE_MODE = 1;
	public static final int EDGE_MODE = 2;
	public static final int DRAW_MODE = 3;
	public static final int UNDEFINED_MODE = 4;
	/**
	 * Read by setNodeModeInternal and setDrawModeInternal, which leave edge mode only when the
	 * previous mode was EDGE_MODE, so the field must be updated after those calls, as the mode
	 * setters do.
	 */
	private int mode = NODE_MODE;
	private Edge currentEdgeType;
	private Cursor nodeCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private PageManager pageManager;
	/**
	 * When null, getQueryResourceProvider falls back to this composer.
	 */
	private Object queryResourceProvider;
	private Vector<PageComposerListener> pageComposerListeners;

	/**
	 * Builds the page pane, the page manager and the repository split pane, registers them in the
	 * central container, then creates and selects the first page.
	 */
	public PageComposer(FreeStyler freeStyler) {
		// connect freeStyler

		this.freeStyler = freeStyler;

		pageComposerListeners = new Vector<PageComposerListener>();

		// connect to this freeStyler instance
		freeStyler.pagecomposer = this;

		// meta data stuff
		if (ArchiveService.getInstance().getMetaData() == null) {
			// A metadata container is created only when none exists, so addPageAt has a place to
			// register the first page's workspace metadata.
			ArchiveService.getInstance().setMetaData(new MetaDataContainer(true));
		}

		// create pages pane
		pages = new PagePane();
		pages.setFreeStyler(this.freeStyler);

		// create page manager
		pageManager = new PageManager(freeStyler);
		pages.setPageManager(pageManager);

		// put the stuff into the frame
		Container centralContainer = freeStyler.userInterface.getCentralContainer();
		// The card name "pagePane" is the one setPages later shows through the central CardLayout.
		centralContainer.add(pages, "pagePane");

		JSplitPane splitPane = new JSplitPane();
		splitPane.setDividerSize(8);
		splitPane.setDividerLocation(0.5);
		splitPane.setOneTouchExpandable(true);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

		// The repository panel is created only if FreeStyler has none yet; its icon list fills the
		// lower half of the split pane.
		if(freeStyler.getRepositoryPanel() == null){
			freeStyler.setRepositoryPanel(new RepositoryPanel(freeStyler));
		}

		JScrollPane leftPane = new JScrollPane(pageManager);
		JScrollPane rightPane = new JScrollPane(freeStyler.getRepositoryPanel().getIconListPanel());

		leftPane.setBorder(new TitledBorder(new EtchedBorder(), FreeStylerProperties.langBundle()
				.getString("pagemanager.pageoverview")));
		rightPane.setBorder(new TitledBorder(new EtchedBorder(), FreeStylerProperties.langBundle()
				.getString("pagemanager.repository")));

		splitPane.setLeftComponent(leftPane);
		splitPane.setRightComponent(rightPane);
		// The overview and repository split pane is a second card, named "pageManager", in the
		// same central container.
		centralContainer.add(splitPane, "pageManager");

		// starting settings
		buffer = new CopyPasteBuffer();

		copypasteCheck = false;

		// The association and rule vectors must exist before the first page is added.
		init();
		// create first page

		setCurrentPage(newPage());
		// The change listener is registered only after this insertion, so adding the first page
		// does not pass through stateChanged.
		addPageAt(0, getCurrentPage());
		pages.addChangeListener(this);
		gotoPage(0);


		// addPageAt marks the document as changed; resetting here lets a fresh document with a
		// single empty page start out unchanged.
		this.freeStyler.setUnchangedDocument(true);
	}


	// internal methods
	private void init() {
		nodeTypes = new Vector();
		edgeTypes = new Vector();
		rules = new Vector();
	}
	// public, non GraphApplication methods
	public CopyPasteBuffer getBuffer() {
		return buffer;
	}

	/** returns page with given index. */
	public NLayerComposer getPage(int index) {
		return (pages.getPage(index));
	}

	/**
	 * Linear scan comparing each page's ID with equals; a null id or no match returns null.
	 */
	public NLayerComposer getPage(String id) {

		if (id == null) {
			return null;
		}

		Enumeration<NLayerComposer> pagesEnum = getPages();

		while (pagesEnum.hasMoreElements()) {
			NLayerComposer page = pagesEnum.nextElement();

			if (page.getID().equals(id)) {
				return page;
			}
		}

		return null;
	}

	/** returns enumeration of all contained pages. */
	public Enumeration<NLayerComposer> getPages() {
		return (pages.getPages());
	}

	/** returns current displayed size */
	public Dimension getVisibleSize() {
		// Measured on the first tab's scroll pane, relying on every tab component being a
		// JScrollPane, as the other casts here do.
		JScrollPane scrollPane = (JScrollPane) pages.getComponentAt(0);
		return scrollPane.getViewport().getExtentSize();
	}

	/**
	 * Stored for pages added later and pushed to every existing page.
	 */
	public void setStrokeCompression(int compression) {
		currentCompression = compression;
		Enumeration<NLayerComposer> e = pages.getPages();

		while (e.hasMoreElements()) {
			e.nextElement().setStrokeCompression(compression);
		}
	}

	public int getStrokeCompression() {
		return currentCompression;
	}


	public void clearAllPages() {
		clearAllPages(false);
	}

	/**
	 * Swaps in a brand new PagePane holding one fresh page, registers it again under "pagePane",
	 * refreshes the page manager and clears the workspace metadata.
	 */
	public void clearAllPages(boolean setFreeStyler) {

		pages.setVisible(false);

		Container centralContainer = freeStyler.userInterface.getCentralContainer();
		centralContainer.remove(pages);

		pages = new PagePane();
		// clearAllPages() passes false, so the no-argument form leaves the new pane without a
		// FreeStyler reference.
		if (setFreeStyler) {
			pages.setFreeStyler(freeStyler);
		}

		pages.updateUI();

		NLayerComposer composer = newPage();
		setCurrentPage(composer);

		addPageAt(0, composer);
		centralContainer.add(pages, "pagePane");
		pages.addChangeListener(this);
		gotoPage(0);

		pageManager.refresh();


		ArchiveService.getInstance().getMetaData().getWorkspaceMetaData().clear();
	}

	/**
	 * The current page is set directly as well as through selection, because selecting an already
	 * selected tab may not fire a change event and then stateChanged would not run.
	 */
	public void gotoPage(int index) {
		currentPageIndex = index;
		pages.setSelectedIndex(index);
		setCurrentPage(getPage(index));
	}

	/** activates the tab with the given NLayerComposer. */
	public void gotoPage(NLayerComposer page) throws IllegalArgumentException {
		// A null page, or one not found in the pane (position -1), is ignored without an
		// exception.
		if (page != null) {
			int i = pages.getPositionOfPage(page);
			if (i > -1) {
				gotoPage(i);
			}
		}
	}

	/** activates the tab with the given name. */
	public void gotoPage(String name) {

		// Searches every tab's link vector for an exact name match; on a hit only the tab
		// selection is changed, so the current page is updated through stateChanged. Without a
		// match the miss is logged, and in wiki mode a page with that first name is appended and
		// selected.
		Vector linkVector = null;

		// loop through NLayercomposers
		for (int z = 0; z < pages.getTabCount(); z++) {
			JScrollPane jsp = (JScrollPane) pages.getComponentAt(z);
			linkVector = ((NLayerComposer) jsp.getViewport().getView()).getLinkVector();

			if (!linkVector.isEmpty()) {
				for (int i = 0; i < linkVector.size(); i++) {
					if (name.equals(linkVector.elementAt(i))) {
						pages.setSelectedIndex(z);
						return;
					}
				}
			}
		}

		log.fine("Target page not found: "+name);


		if (FreeStylerProperties.isWikiFreeStyler()) {
			// link to a non-existent page means: create it now
			NLayerComposer target = newPage();
			target.setFirstNameOfComposer(name);

			addPage(target);
		}




	}

	/** checks if given linkVector contains any names of comps in the pagecomposer */
	public boolean pagesContainsLink(Vector currentLinkVector, boolean showDialog,
			boolean includeCurrentPage) {

		// A hit is reported only when showDialog is true: a prompt naming the matching link is
		// shown and true returned. With showDialog false the method returns false. Empty names are
		// never matched, and includeCurrentPage false skips the selected tab.
		Vector linkVector = new Vector();

		// iterate over all pages
		for (int z = 0; z < pages.getTabCount(); z++) {
			if (!includeCurrentPage && z == pages.getSelectedIndex()) {
				continue;
			}

			// get pane for current page
			JScrollPane jsp = (JScrollPane) pages.getComponentAt(z);

			// get the linkvector from the NLayerComposer
			linkVector = ((NLayerComposer) jsp.getViewport().getView()).getLinkVector();

			// iterate over all models (including first name)
			for (Iterator it = currentLinkVector.iterator(); it.hasNext();) {
				Object next = it.next();

				if (!next.equals("") && linkVector.contains(next) && showDialog) {
					CWPromptWindow promptWindow = new CWPromptWindow(new JFrame(), next.toString());
					promptWindow.show();
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Hands the page its FreeStyler, this composer and the current stroke compression.
	 */
	public void initPage(NLayerComposer nc) {
		nc.initPage(freeStyler, this, currentCompression);
	}

	/** creates and returns a new page with its elements. */
	public NLayerComposer newPage() {
		// The page returned is not initialised yet; addPageAt calls initPage when it is inserted.
		NLayerComposer composer = new NLayerComposer(freeStyler);
		return composer;
	}

	/** adds the given page to the pages. */
	public int addPage(NLayerComposer composer) {
		// Appends at the end and selects the page; with three pages the new page gets index 3,
		// which is returned.
		int pos = pages.getPageCount();


		addPageAt(pos, composer);

		gotoPage(pos);
		return pos;
	}

	/** creates a new page, and adds it directly behind the current one. */
	public NLayerComposer addNewPageAfterCurrent() {
		NLayerComposer newPage = newPage();
		// Inserts right after the selected tab without selecting it; with tab 0 selected the new
		// page lands at index 1.
		addPageAt(pages.getSelectedIndex() + 1, newPage);

		return newPage;
	}

	/** adds the given page to the given position in the tabbed pane. */
	public void addPageAt(int index, NLayerComposer composer) {

		// Initialisation runs first, so the page is set up before listeners hear of it or it
		// enters the pane.
		initPage(composer);
		/**
		 * if we do not set a preferred size the JScrollPane will adapted its internal ScrollBar
		 * according to the JScrollPane (see JComponent.getPreferredSize())
		 */
		composer.setPreferredSize(freeStyler.COMPOSER_SIZE);


		// Listeners get the added event (id 1) before the page is inserted into the pane.
		firePageComposerEvent(1, composer);

		pages.addPageAt(index, composer);

		notifyPageAdded();

		// Metadata is created only for an ID without an entry, so a page that keeps an ID already
		// registered keeps its existing metadata.
		if (ArchiveService.getInstance().getMetaData().getWorkspaceMetaData(composer.getID()) == null)
			ArchiveService.getInstance().getMetaData()
					.addWorkspaceMetaData(new WorkspaceMetaData(composer.getID()));

		freeStyler.setUnchangedDocument(false);

		// With per-page palettes, all palettes are hidden after a page is added.
		if(FreeStylerProperties.isPluginDisplayPerPage()){
			getFreeStyler().getPaletteSpace().showNoPalettes();
		}
	}

	/**
	 * Notifies components that need an update when a page has been added, takes no arguments.
	 */
	private void notifyPageAdded(){

		if(freeStyler != null && freeStyler.getDrawtoolbar() != null){
			freeStyler.getDrawtoolbar().update();
		}
	}

	/**
	 * Copies the nodes with no strokes; the array is wrapped in a Vector because copyElements
	 * takes vectors.
	 */
	public void copyNodes(Node[] nodes) {
		Vector<Node> nodesVector = new Vector<Node>();

		for (Node node : nodes) {
			nodesVector.add(node);
		}

		copyElements(nodesVector, null);
	}

	/**
	 * Fills the paste buffer from the given nodes and strokes, tagging each element with its
	 * container and its layer index on the current page. Only edges with both end nodes selected
	 * are taken along. When cutting, nodes and strokes are also removed from their containers, all
	 * with one shared group ID.
	 */
	private void copyCutElements(Vector<Node> nodes, Vector<Stroke> strokes, boolean cutElements) {

		Vector<PasteElement> pasteElements = new Vector<PasteElement>();
		Set<Edge> edgesToCopy = new HashSet<Edge>();
		// One group ID ties together every removal made by this cut.
		UniqueID groupID = new UniqueID();

		if (nodes != null) {
			for (Node node : nodes) {
				NodeJGraph jg = null;
				try {
					// The node container is expected to be a NodeJGraph; a failed cast is logged.
					jg = (NodeJGraph) node.getNodeContainer();
				} catch (ClassCastException e) {
					Logger.getLogger("info.collide.freestyler").log(Level.SEVERE, "Error while casting return from node.getNodeContainer to NodeJGraph.", e);
				}
				edgesToCopy.addAll(jg.getEdgesFrom(node));
				edgesToCopy.addAll(jg.getEdgesTo(node));
			}

			// remove all edges whose nodes are not selected
			Vector<Edge> toDelete = new Vector<Edge>();

			// get the edges to be deleted
			for (Edge e : edgesToCopy) {
				// An edge is kept only when both ends are selected; for an edge A–B with only A
				// selected, the edge is dropped.
				if (nodes.contains(e.getNode1()) && nodes.contains(e.getNode2())) {
					continue;
				}

				toDelete.add(e);
			}

			// remove the edges from the set
			for (Edge e : toDelete) {
				edgesToCopy.remove(e);
			}


			// create PasteElements for all edges
			for (Edge e : edgesToCopy) {

				SimpleEdge se = null;

				// Only SimpleEdge instances can be buffered; other edges are logged and skipped.
				if (e instanceof SimpleEdge) {
					se = (SimpleEdge) e;
				} else {
					Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
							"Found an instance of Edge that is does not extend SimpleEdge. This is not supported yet, ignoring");
					continue;
				}

				JGraph jg = (JGraph) se.getLayer();
				// Layer is the index of the edge's graph among the current page's graphs, or -1 if
				// that graph is not one of them.
				int layer = currentPage.getAllJGraphs().indexOf(jg);

				PasteElement pe = new PasteElement(se, jg, layer);

				pasteElements.add(pe);

				// if we are cutting, keep information about where the edge was
				// and which nodes it used to connect
				if (cutElements) {
					// The node rectangles are stored on the edge before its nodes are removed
					// further down.
					se.setNodeRectsField(se.getNodeRectangles());
				}
			}

			// put all selected nodes into paste elements
			for (Node node : nodes) {
				NodeJGraph jg = null;
				try {
					jg = (NodeJGraph) node.getNodeContainer();
				} catch (ClassCastException e) {
					Logger.getLogger("info.collide.freestyler").log(Level.SEVERE, "Error while casting return from node.getNodeContainer to NodeJGraph.", e);
				}

				int layer = currentPage.getAllJGraphs().indexOf(jg);

				PasteElement pe = new PasteElement(node, jg, layer);

				pasteElements.add(pe);



				// remove nodes if cutting - this will also remove the connected edges
				if (cutElements) {
					jg.removeNode(node, groupID);

				}
			}

		}

		// Strokes to delete are collected first and removed only after every selected stroke has
		// been wrapped.
		if (strokes != null) {
			Vector<Stroke> toDelete = new Vector<Stroke>();

			// put all selected strokes in the vector
			for (Stroke stroke : strokes) {

				// Layer is the index of the stroke's drawing area among the current page's drawing
				// areas.
				int layer = currentPage.getAllStrokeDrawingAreas().indexOf(
						stroke.getStrokeDrawingArea());
				PasteElement pe = new PasteElement(stroke, stroke.getStrokeDrawingArea(), layer);

				pasteElements.add(pe);


				// collect strokes to remove when cutting
				if (cutElements) {
					toDelete.add(stroke);
				}
			}

			// remove all the strokes
			for (Stroke stroke : toDelete) {
				stroke.getStrokeDrawingArea().deleteStroke(stroke, true, false, groupID);
			}

			// update surface
			this.getCurrentPage().getStrokeDrawingArea().repaint();
		}

		// An empty selection leaves the previous buffer and its cut flag as they were.
		if (pasteElements.size() > 0) {
			// if we are here, we have copied/cut something.
			// overwrite elements to paste vector
			elementsToPaste = pasteElements;
			elementsCut = cutElements;
		}

	}

	public void cutElements(Vector<Node> nodes, Vector<Stroke> strokes) {
		copyCutElements(nodes, strokes, true);
	}

	public void copyElements(Vector<Node> nodes, Vector<Stroke> strokes) {
		copyCutElements(nodes, strokes, false);
	}

	// returns null if not exists in elementsToPaste
	public PasteElement getCorrespondingPasteElement(Node node) {
		// Matches by identity (==), not equals; returns null when the node is not buffered.
		for (PasteElement pasteElement : elementsToPaste) {
			if (pasteElement.getElement() == node) {
				return pasteElement;
			}
		}

		return null;
	}

	// returns null if not exists in elementsToPaste
	public PasteElement getCorrespondingPasteElement(Stroke stroke) {
		for (PasteElement pasteElement : elementsToPaste) {
			if (pasteElement.getElement() == stroke) {
				return pasteElement;
			}
		}

		return null;
	}

	/**
	 * Each node is removed from the current page's main graph; a null array does nothing.
	 */
	public void deleteNodes(Node[] nodes) {
		if (nodes != null) {
			NodeJGraph graph = getCurrentPage().getGraph();
			for (int i = 0; i < nodes.length; i++)
				graph.removeNode(nodes[i]);
		}
	}

	/**
	 * Keeps the page object itself, deletes it from the pane and enables pastePage, which
	 * reinserts the same object under a new ID.
	 */
	public void cutPage() {
		copiedComposer = getCurrentPage();
		deletePage();
		copypasteCheck = true;
	}

	/**
	 * The selected page is looked up before removal so coupling and document event subscribers are
	 * told while it still exists.
	 */
	public void deletePage() {
		int index = freeStyler.pagecomposer.pages.getSelectedIndex();
		NLayerComposer pageToDelete = freeStyler.pagecomposer.pages.getPage(index);

		// --- propagate the delete to coupling

		FSCouplingManager.getInstance(freeStyler).propagatePageDeletion(pageToDelete);

		// --- propagate page deletion to subscribers via document events

		DocumentManager.getInstance(freeStyler).propagateDocumentEvent(
				new DocumentEvent(freeStyler, pageToDelete, DocumentEvent.PAGE_REMOVED));

		// --- delete the page
		freeStyler.pagecomposer.deletePage(index);
	}

	/**
	 * Clears the step-back history, clones the current page and gives the clone one link name: the
	 * localized copy label plus the page's first name, or its 1-based tab number when unnamed,
	 * e.g. the label followed by "3" for an unnamed third tab.
	 */
	public void copyPage() {
		pageHistory.clear();
		FreeStylerProperties.setEditBack(false);
		freeStyler.getMenubar().updateMenuItemStates();

		copiedComposer = getCopiedComposer();

		if (copiedComposer != null) {
			Vector<String> vector = new Vector<String>();
			vector
					.addElement(FreeStylerProperties.langBundle()
							.getString("actions.page.copy.copyofpage")
							+ " "
							+ (getCurrentPage().getFirstNameOfComposer().equals("") ? Integer
									.toString(pages.getSelectedIndex() + 1) : getCurrentPage()
									.getFirstNameOfComposer()));
			copiedComposer.setLinkVector(vector);
			copypasteCheck = true;
		}
	}

	/**
	 * Acts only when a page is waiting; the flag is cleared, so one copy is pasted once.
	 */
	public void pastePage() {
		if (copypasteCheck) {
			pageHistory.clear();
			FreeStylerProperties.setEditBack(false);
			freeStyler.getMenubar().updateMenuItemStates();
			copypasteCheck = false;
			// A fresh ID keeps the pasted page from sharing the ID, and so the workspace metadata
			// entry, of the page it came from.
			copiedComposer.setID(new UniqueID().toString());

			// Inserted right after the selected tab and selected; coupling gets this index for the
			// new page.
			int index = pages.getSelectedIndex() + 1;
			addPageAt(index, copiedComposer);
			gotoPage(index);

			/* propagate page creation to subscribers via coupling */
			FSCouplingManager.getInstance(freeStyler).propagatePageCreation(copiedComposer, index);

			/* propagate page creation to subscribers via document events */
			DocumentManager.getInstance(freeStyler).propagateDocumentEvent(
					new DocumentEvent(freeStyler, copiedComposer, DocumentEvent.PAGE_ADDED));

		}
	}

	/**
	 * The dialog's parent is passed only when the UI frame is a JFrame; wasAccepted is read after
	 * setVisible returns, and on acceptance the page propagates a model update.
	 */
	public void setPageName() {
		PageNameDialog pnd;
		if (freeStyler.userInterface.getFrame() instanceof JFrame) {
			pnd = new PageNameDialog(freeStyler.userInterface.getFrame(), this,
					getCurrentPage().getLinkVector());
		} else {
			pnd = new PageNameDialog(null, this, getCurrentPage().getLinkVector());
		}
		pnd.setVisible(true);

		if (pnd.wasAccepted()) {
			currentPage.propagateModelUpdate();
		}
	}

	public void pasteElements() {
		PasteModeSelector.getPasteModeInstance().pasteElements(this);
	}

	/**
	 * Removes the page at index and shows newIndex, dropping the page's workspace metadata and the
	 * step-back history first.
	 */
	public void deletePage(int index, int newIndex) {
		String id = getPage(index).getID();
		ArchiveService.getInstance().getMetaData().removeWorkspaceMetaData(id);

		cachedComposer = getCurrentPage();
		undoCommand = "actions.page.cut";
		pageHistory.clear();
		FreeStylerProperties.setEditBack(false);
		FreeStylerProperties.setEditUndo(true);
		// The pane must never become empty: a fresh page is inserted at 0 and selected while the
		// old tab still exists, then the old tab, now at index 1, is removed.
		if (pages.getTabCount() == 1) {
			// we always keep one page
			// first change the page while this tab is still open,
			addPageAt(0, newPage());
			gotoPage(0);
			// now remove the old tab
			pages.removePageAt(1);
		} else{
			if (index == pages.getTabCount() - 1) {
				pages.removePageAt(index);
				gotoPage(newIndex);
			} else {
				pages.removePageAt(index);
				gotoPage(newIndex);
			}
		}


		if (freeStyler != null && freeStyler.getDrawtoolbar() != null) {
			freeStyler.getDrawtoolbar().update();
		}

		// show the palettes of the new current page
		if(FreeStylerProperties.isPluginDisplayPerPage()){
			
			// Shows the palettes of whichever page is current after removal.
			getFreeStyler().getPaletteSpace().updatePalettes(getCurrentPage().getID());
		}

		freeStyler.getMenubar().updateMenuItemStates();
	}

	/**
	 * Picks the page to show next: deleting the last of four tabs (index 3) shows index 2;
	 * deleting index 1 shows index 1, which after removal is the former page 2. With a single tab
	 * the -1 target is never used, since that case inserts a fresh page.
	 */
	public void deletePage(int index) {
		if (index == pages.getTabCount() - 1) {
			// if the last page is deleted,the currentpage should be the new last page
			deletePage(index, index - 1);
		} else {
			// currentpage should be one page ahead
			deletePage(index, index);
		}
	}

	public void undo() {

	}


	/** 
	 * Replaces the displayed pages with the given PagePane and selects the first page.
	 * @param mypages 
	 */
	public void setPages(PagePane mypages) {
		// remove old PagePane
		// set new PagePane


		pages.setVisible(false);

		// The old pane is hidden and taken out of the central container before the new one
		// replaces it under the same card name.
		Container centralContainer = freeStyler.userInterface.getCentralContainer();
		centralContainer.remove(pages);

		pages = mypages;

		pages.setFreeStyler(freeStyler);
		pages.addChangeListener(this);

		centralContainer.add(pages, "pagePane");

		// (re-)assign pagemanager
		pages.setPageManager(pageManager);
		((CardLayout) freeStyler.userInterface.getCentralLayoutMgr()).show(freeStyler.userInterface
				.getCentralContainer(), "pagePane");

		// refresh pagemanager
		pageManager.refresh();

		// updateUI and setVisible(true) restore the pane after the swap; the card is shown and the
		// page manager refreshed before the first page is selected.
		pages.updateUI();
		pages.setVisible(true);

		// select first page
		gotoPage(0);

		// check if saved pages already have metadata containers and add if they don't
		for (int i = 0; i < mypages.getPageCount(); i++) {
			// Loaded pages with no metadata entry for their ID get a new one, so every page in the
			// pane has workspace metadata.
			if (ArchiveService.getInstance().getMetaData().getWorkspaceMetaData(
					mypages.getPage(i).getID()) == null) {
				ArchiveService.getInstance().getMetaData().addWorkspaceMetaData(
						new WorkspaceMetaData(mypages.getPage(i).getID()));
				log.finest("New Metadata created");
			}
		}

	}

	/**
	 * This mechanism is needed as a callback for dynamic visual aspects of the page preview.
	 */
	public void refreshPageManager() {
		pageManager.refresh(currentPageIndex);
	}

	public void resetPageManager() {
		pageManager.reset();
	}

	/**
	 * Appends the pages of another pane and refreshes only the new range; with 3 existing and 2
	 * new pages the manager refreshes indices 3 to 4.
	 */
	public void addPages(PagePane newpages) {
		int oldPageCount = pages.getPageCount();
		int newPageCount = oldPageCount + newpages.getPageCount();

		pages.addPages(newpages.getPages());

		// check if saved pages already have metadata containers and add if they don't
		for (int i = 0; i < newpages.getPageCount(); i++) {
			if (ArchiveService.getInstance().getMetaData().getWorkspaceMetaData(
					newpages.getPage(i).getID()) == null) {
				ArchiveService.getInstance().getMetaData().addWorkspaceMetaData(
						new WorkspaceMetaData(newpages.getPage(i).getID()));
			}
		}

		pages.validate();
		pageManager.refresh(oldPageCount, newPageCount - 1);

		this.freeStyler.setUnchangedDocument(false);
	}

	public PagePane getPagePane() {
		return pages;
	}


	/**
	 *  Invoked when the selected page changes.
	 */
	public void stateChanged(ChangeEvent l) {
		if (l.getSource() == pages) {
			// Pushes the newly selected index, so stepBack first pops the entry for the page being
			// shown.
			pageHistory.push(new Integer(pages.getSelectedIndex()));
			FreeStylerProperties.setEditBack(true);
			// The preview of the previously current page is refreshed before currentPageIndex
			// moves on.
			pageManager.refresh(currentPageIndex);
			currentPageIndex = pages.getSelectedIndex();

			// the selected index may lie past the last page, e.g. after a page was removed
			if (currentPageIndex >= pages.getPageCount()) {
				return;
			} else {
				setCurrentPage(getPage(currentPageIndex));
			}

		}
	}

	/**
	 * Returns a clone of the current page with an added "Copy of" name, or null when cloning is
	 * not supported; copyPage checks for null.
	 */
	public NLayerComposer getCopiedComposer() {
		try {
			/* returns a copy of the current page */
			NLayerComposer composer = (NLayerComposer) getCurrentPage().clone();
			composer.addNameToComposer("Copy of " + getCurrentPage().getFirstNameOfComposer());

			return composer;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/**
	 * Drops the entry of the current page, then pops until an index is still a valid tab, skipping
	 * indices of deleted pages. E.g. history [0, 4, 2] with three tabs: 2 is dropped, 4 is
	 * skipped, page 0 is shown. gotoPage pushes the shown index again through stateChanged.
	 */
	public void stepBack() {
		try {
			//pop the current page
			pageHistory.pop();
			//take a page that hasn't been deleted
			int previousPageIndex = 0;
			do {
				previousPageIndex = pageHistory.pop().intValue();
			} while (previousPageIndex >= pages.getTabCount());
			gotoPage(previousPageIndex);
		} catch (EmptyStackException exception) {
			gotoPage(0);
			FreeStylerProperties.setEditBack(false);
			freeStyler.getMenubar().updateMenuItemStates();
		} catch (Exception ex) {
			gotoPage(0);
			FreeStylerProperties.setEditUndo(false);
			freeStyler.getMenubar().updateMenuItemStates();
		}
	}

	public void bringGraphToFront() {
		int layer = getCurrentPage().getGraphLayer();

		// A layer index of -1 means the page has no such layer, so nothing is moved.
		if (layer > -1) {
			getCurrentPage().toFront(layer);
		}
	}

	public void bringStrokeLayerToFront() {
		int layer = getCurrentPage().getStrokeLayer();

		if (layer > -1) {
			getCurrentPage().toFront(layer);
		}
	}

	public Multipart exportAsMultipart(int fromPage, int toPage, int snapWidth, String format) {
		MimeMultipart body = new MimeMultipart();
		if (format.equals("jpg")) {
			ImageWriteParam param = new JPEGImageWriteParam(Locale.getDefault());
			param.setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(0.9f);
		}

		// The range is inclusive of both ends, and empty pages are skipped.
		for (int i = fromPage; i <= toPage; i++) {
			JScrollPane pane = (JScrollPane) pages.getComponentAt(i);
			NLayerComposer page = (NLayerComposer) pane.getViewport().getView();
			if (!page.isEmpty()) {
				try {
					Dimension snapSize = page.getSize();
					// A positive snapWidth scales while keeping the aspect ratio: an 800x600 page
					// at width 400 gives rel 0.75 and 400x300. A value of -1 uses the page's bound
					// size; any other value keeps the full component size.
					if (snapWidth > 0) {
						float rel = (float) snapSize.getHeight() / (float) snapSize.getWidth();
						int snapHeight = (int) (rel * snapWidth);
						snapSize = new Dimension(snapWidth, snapHeight);
					} else if (snapWidth == -1) {
						snapSize = page.getBoundSize();
					}

					BodyPart part;

					// svg, pdf and ps go through the vector graphics utility; any other format
					// name is passed to MailUtility as a raster format.
					if (format.equals("svg")) {
						part = VectorGraphicsUtility.snapComponentAsSVGBodyPart(page, snapSize);
					} else if (format.equals("pdf")) {
						part = VectorGraphicsUtility.snapComponentAsPDFBodyPart(page, snapSize);
					} else if (format.equals("ps")) {
						part = VectorGraphicsUtility.snapComponentAsPSBodyPart(page, snapSize);
					} else {
						part = MailUtility.snapComponentAsBodyPart(page, snapSize, format, false);
					}
					part.setFileName("Page_" + (i + 1) + "." + format);
					part.setDisposition("inline");
					part.setDescription("FreeStyler Page " + (i + 1));
					body.addBodyPart(part);
				} catch (Exception e) {
					freeStyler.userInterface.error(e);
					return null;
				}
			}
		}

		try {
			// Returns null when no non-empty page produced a part.
			if (body.getCount() == 0) {
				return null;
			} else {
				return body;
			}
		} catch (MessagingException e) {
			return null;
		}
	}

	/**
	 * Renders the non-empty pages of the inclusive range into one PDF body part, sized with the
	 * largest width and largest height over all pages.
	 */
	public Multipart exportAsSingleDocumentMultipart(int fromPage, int toPage, int snapWidth) {
		MimeMultipart body = new MimeMultipart();

		Vector<Component> pagesToSend = new Vector<Component>();
		Dimension overallSnapSize = new Dimension(0, 0);

		for (int i = fromPage; i <= toPage; i++) {
			JScrollPane pane = (JScrollPane) pages.getComponentAt(i);
			NLayerComposer page = (NLayerComposer) pane.getViewport().getView();
			if (!page.isEmpty()) {
				pagesToSend.add(page);

				Dimension snapSize = page.getSize();
				if (snapWidth > 0) {
					float rel = (float) snapSize.getHeight() / (float) snapSize.getWidth();
					int snapHeight = (int) (rel * snapWidth);
					snapSize = new Dimension(snapWidth, snapHeight);
				} else if (snapWidth == -1) {
					snapSize = page.getBoundSize();
				}
				// Width and height are maximised separately: pages of 400x300 and 350x500 give
				// 400x500.
				if (snapSize.width > overallSnapSize.width) {
					overallSnapSize.width = snapSize.width;
				}
				if (snapSize.height > overallSnapSize.height) {
					overallSnapSize.height = snapSize.height;
				}
			}
		}

		BodyPart part = VectorGraphicsUtility.snapMultipleComponentsAsPDFBodyPart(pagesToSend,
				overallSnapSize);
		try {
			part.setFileName("FreeStylerPages.pdf");
			part.setDisposition("inline");
			part.setDescription("FreeStylerPages");
			body.addBodyPart(part);
		} catch (Exception e) {
			freeStyler.userInterface.error(e);
			return null;
		}
		try {
			if (body.getCount() == 0) {
				return null;
			} else {
				return body;
			}
		} catch (MessagingException e) {
			return null;
		}
	}

	/**
	 * Remembers the associations for graphs set up later through setGraphAssociations and inserts
	 * them into the node factory of every graph on every existing page.
	 */
	public void addNodeAssociations(Association[] list) {
		for (int i = 0; i < list.length; i++)
			nodeTypes.addElement(list[i]);

		NLayerComposer nlayer;
		Vector jgraphs;
		NodeFactory nf;

		for (int i = 0; i < pages.getTabCount(); i++) {
			nlayer = getPage(i);
			jgraphs = nlayer.getAllJGraphs();

			for (int j = 0; j < jgraphs.size(); j++) {
				nf = ((JGraph) jgraphs.elementAt(j)).getNodeFactory();
				for (int k = 0; k < list.length; k++) {
					nf.insert(list[k].getModelClass(), list[k].getElementClass());
				}
			}
		}
	}

	/**
	 * Same as for nodes, but into each graph's edge factory.
	 */
	public void addEdgeAssociations(Association[] list) {
		for (int i = 0; i < list.length; i++)
			edgeTypes.addElement(list[i]);

		NLayerComposer nlayer;
		Vector jgraphs;

		for (int i = 0; i < pages.getTabCount(); i++) {
			nlayer = getPage(i);
			jgraphs = nlayer.getAllJGraphs();

			for (int j = 0; j < jgraphs.size(); j++)
				for (int k = 0; k < list.length; k++) {
					((JGraph) jgraphs.elementAt(j)).getEdgeFactory().insert(
							list[k].getModelClass(), list[k].getElementClass());
				}
		}
	}

	/**
	 * Replays every stored node and edge association into the graph's factories and adds the
	 * stored rules; only EdgeRule and ForbiddenCycleRule instances are added.
	 */
	public void setGraphAssociations(JGraph graph) {
		Association a;
		NodeFactory nf = graph.getNodeFactory();

		for (int j = 0; j < nodeTypes.size(); j++) {
			a = (Association) nodeTypes.elementAt(j);
			nf.insert(a.getModelClass(), a.getElementClass());
		}

		EdgeFactory ef = graph.getEdgeFactory();

		for (int j = 0; j < edgeTypes.size(); j++) {
			a = (Association) edgeTypes.elementAt(j);
			ef.insert(a.getModelClass(), a.getElementClass());
		}

		for (int j = 0; j < rules.size(); j++) {
			Rule rule;
			rule = (Rule) rules.elementAt(j); 
			if (rule instanceof EdgeRule)
				graph.addRule((EdgeRule) rule);
			else if (rule instanceof ForbiddenCycleRule)
				graph.addRule((ForbiddenCycleRule) rule);

		}
	}

	public Vector getNodeTypes() {
		return nodeTypes;
	}

	/**
	 * Cursor first, then leave edge mode if it was active and bring the graph layer forward; mode
	 * is set last because setNodeModeInternal reads the previous mode.
	 */
	public void setNodeMode() {
		getCurrentPage().changeGraphCursor(nodeCursor);
		setNodeModeInternal(getCurrentPage());
		mode = NODE_MODE;
	}

	/**
	 * Entries that are not an AbstractPalette are logged and skipped.
	 */
	public void setNodeModeOnPalettes() {
		Enumeration e = freeStyler.getPaletteSpace().getPalettes();

		while (e.hasMoreElements()) {
			Object o = null;
			try {
				o = e.nextElement();
				AbstractPalette p = (AbstractPalette) o;
				p.setNodeModeUI();
			} catch (ClassCastException ex) {
				log.severe("Is not an AbstractPalette: " + o);
			}
		}
	}

	public void setDrawMode() {
		setDrawModeInternal(getCurrentPage());
		mode = DRAW_MODE;
	}

	public void setEdgeMode(Edge e) {
		setEdgeMode(e, false, null);
	}

	/**
	 * Delegates to the Palette overload, which records the palette for notifyEdgeDrawn.
	 */
	public void setEdgeMode(Edge e, boolean once, AbstractPalette p) {
		setEdgeMode(e, once, (Palette) p);
	}

	public void activateLastWorkspace() {
	}

	public void loadContent(String filename) {
		log.finer("loadContent");
	}

	/**
	 * Covers only the current page's graphs, in the page's own order.
	 */
	public JGraph[] getGraphs() {
		Vector graphs = getCurrentPage().getAllJGraphs();
		JGraph[] array = new JGraph[graphs.size()];

		for (int i = 0; i < graphs.size(); i++)
			array[i] = (JGraph) graphs.get(i);

		return array;
	}

	public JGraph getActiveGraph() {
		return getCurrentPage().getGraph();
	}

	/**
	 * Unlike getGraphs, gathers the drawing areas of every page, in tab order.
	 */
	public StrokeDrawingArea[] getDrawAreas() {
		Vector areas = new Vector();
		Vector temp = new Vector();

		for (int i = 0; i < pages.getTabCount(); i++) {
			areas = getPage(i).getAllStrokeDrawingAreas();

			for (int j = 0; j < areas.size(); j++) {
				temp.add(areas.elementAt(j));
			}
		}

		StrokeDrawingArea areasArray[] = new StrokeDrawingArea[temp.size()];
		temp.copyInto(areasArray);

		return areasArray;
	}

	/**
	 * Stores the rules for graphs set up later and forwards them to every existing page.
	 */
	public void addRuleSet(Rule[] list) {
		for (int i = 0; i < list.length; i++)
			rules.addElement(list[i]);

		Enumeration<NLayerComposer> e = pages.getPages();

		while (e.hasMoreElements()) {
			NLayerComposer composer = e.nextElement();
			composer.addRuleSet(list);
		}
	}

	// hidden from outside
	private void leaveEdgeMode(NLayerComposer page) {
		page.leaveEdgeMode();
	}

	// hidden from outside
	private void setEdgeModeInternal(Edge e, NLayerComposer page, boolean once) {
		page.setEdgeMode(e, this, once);
	}

	/**
	 * The page argument is used only to leave edge mode; the stroke layer is raised on the current
	 * page.
	 */
	private void setDrawModeInternal(NLayerComposer page) {
		if (mode == EDGE_MODE) {
			leaveEdgeMode(page);
		}

		bringStrokeLayerToFront();
	}

	private void setNodeModeInternal(NLayerComposer page) {
		if (mode == EDGE_MODE) {
			leaveEdgeMode(page);
		}

		bringGraphToFront();
	}

	/** switches to node mode, if an edge mode palette was used, reset it's ui. */
	public void notifyEdgeDrawn() {
		setNodeMode();

		if (oncePalette != null) {
			oncePalette.setNodeModeUI();
		}
	}

	/**
	 * implementation of Pageable, return number of currently open pages (to support printing).
	 * 
	 * @see java.awt.print.Pageable#getNumberOfPages()
	 */
	public int getNumberOfPages() {
		return pages.getTabCount();
	}

	public String getUsername() {
		// Falls back to a fixed anonymous name when no user name is set.
		String username = User.getInstance().getUserName();

		if (username == null)
			username = "anonymousFreeStylist";

		return username;
	}

	/** returns resource provider for query processing. */
	public Object getQueryResourceProvider() {
		return queryResourceProvider != null ? queryResourceProvider : this;
	}

	/**
	 * sets provider of query resources.
	 * 
	 * @param queryResourceProvider the provider to use
	 */
	public void setQueryResourceProvider(Object queryResourceProvider) {
		this.queryResourceProvider = queryResourceProvider;
	}

	public void error(String s, Exception e) {
		log.finer("Error: " + s);
	}

	/**
	 * Any running edge mode is left first, so switching to another edge type starts from node mode
	 * on the current page.
	 */
	public void setEdgeMode(Edge e, boolean once, Palette palette) {
		oncePalette = palette;
		currentEdgeType = e;

		leaveEdgeMode(getCurrentPage());
		setEdgeModeInternal(currentEdgeType, getCurrentPage(), once);
		mode = EDGE_MODE;
	}

	public void activateLastArea() {
	}

	/**
	 * @return Returns the freeStyler.
	 */
	public FreeStyler getFreeStyler() {
		return freeStyler;
	}

	/**
	 * @param currentPage The currentPage to set.
	 */
	public void setCurrentPage(NLayerComposer currentPage) {
		// The old page, null on the first call, is kept for the change event fired at the end.
		NLayerComposer oldPage = this.currentPage;
		this.currentPage = currentPage;

		// Check if components are available before calling
		if (freeStyler.getLayertoolbar() != null) {
			freeStyler.getLayertoolbar().update();
		}

		if (freeStyler.getDrawtoolbar() != null) {
			freeStyler.getDrawtoolbar().update();
		}

		if (freeStyler.getMenubar() != null) {
			freeStyler.getMenubar().updateMenuItemStates();
		}

		// update palettes
		if (FreeStylerProperties.isPluginDisplayPerPage()) {
			// With per-page palettes the new page must be non-null, since its ID selects the
			// palettes.
			getFreeStyler().getPaletteSpace().updatePalettes(getCurrentPage().getID());
		}
		firePageChangedEvent(0, oldPage, currentPage);
	}

	/**
	 * @return Returns the currentPage.
	 */
	public NLayerComposer getCurrentPage() {
		return currentPage;
	}

	public boolean isPasteAllowed() {
		return copypasteCheck;
	}

	public JGraph getBackgroundGraph() {
		return getCurrentPage().getBackgroundLayer();
	}

	/**
	 * True as soon as one page reports being coupled.
	 */
	public boolean isAnyPageCoupled() {

		Enumeration<NLayerComposer> en = getPages();

		while (en.hasMoreElements()) {
			if (en.nextElement().isCoupled()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Leaves all sessions for all NLayerComposers in the PageComposer.
	 * 
	 * @deprecated NLayerComposer has leaveSession(), use that instead.
	 */
	@Deprecated
	public void leaveAllSessions() {

		Enumeration<NLayerComposer> en = getPages();

		while (en.hasMoreElements()) {
			en.nextElement().leaveSession();
		}
	}

	/**
	 * sets mode of all elements to node mode, i.e. they can be selected/moved, but no edges can be drawn.
	 */
	public void leaveAllEdgeModes() {

		Enumeration<NLayerComposer> en = getPages();

		while (en.hasMoreElements()) {
			this.leaveEdgeMode(en.nextElement());
		}

	}

	// ===============================
	// Methods implementing java.awt.print.Pageable interface
	// ===============================

	/** Only supports A4 paper in portrait mode.
	  */ 
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		// Any index beyond the last page is rejected; all valid indices get the same format.
		if (pageIndex > getNumberOfPages() -1) {
			throw new IndexOutOfBoundsException("There is no page with index " + pageIndex);
		}
		
		
		// A4 page format
		PageFormat pageFormat = new PageFormat();
		
		Paper paperFormat = new Paper();
		// A4 in points (1/72 inch): 595x842 with 9-point margins on each side, leaving a 577x824
		// imageable area.
		paperFormat.setSize(595, 842);
		paperFormat.setImageableArea(9, 9, 595 - 18,842 - 18);
		pageFormat.setPaper(paperFormat);
		return pageFormat;
	}

	/**
	 * delegates getting printable to each NLayerComposer, which implements Printable.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		if (pageIndex > getNumberOfPages() -1) {
			throw new IndexOutOfBoundsException("There is no page with index " + pageIndex);
		}

		// Each page is itself the Printable for its index.
		return getPage(pageIndex);
	}

	// ===============================
	// Page composer listener methods
	// ===============================	
	public void addPageComposerListener(PageComposerListener pcl){
		// Duplicates are not checked, so a listener added twice is notified twice.
		pageComposerListeners.add(pcl);
	}
	
	public void removePageComposerListener(PageComposerListener pcl){
		// Vector.remove drops only the first occurrence, so a listener added twice needs two
		// removals.
		if(pageComposerListeners.contains(pcl) == true){
			pageComposerListeners.remove(pcl);
		}
	}
 
	public void firePageComposerEvent(int id, NLayerComposer nlc) {

		PageEvent pe = new PageEvent(this, id, nlc);

		// dispatch event: 1 = page added, 2 = page removed
		synchronized (this) {
			for (PageComposerListener pcl : pageComposerListeners) {
				
				// Id 1 means page added and 2 page removed; other ids reach no listener.
				if(id == 1){
					pcl.pageAdded(pe);
				}else if(id == 2){
					pcl.pageRemoved(pe);
				}
			}
		}
	}
	
	public void firePageChangedEvent(int id, NLayerComposer oldPage, NLayerComposer newPage) {
		// Every listener is told the old and new page, the old one being null on the first call.
		PageChangedEvent pce = new PageChangedEvent(this, 0, oldPage, newPage);
		for (PageComposerListener pcl : pageComposerListeners) {
			pcl.currentPageChanged(pce);
		}
	}
	
	public boolean pasteElementsContainNodes() {
		// True if any buffered element is a Node; a buffer of only edges or strokes gives false.
		for (PasteElement pasteElement : elementsToPaste) {
			if (pasteElement.getElement() instanceof Node) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return Returns the elementsToPaste.
	 */
	public Vector<PasteElement> getElementsToPaste() {
		return elementsToPaste;
	}

	/**
	 * @param elementsToPaste The elementsToPaste to set.
	 */
	public void setElementsToPaste(Vector<PasteElement> elementsToPaste) {
		this.elementsToPaste = elementsToPaste;
	}

	/**
	 * True when the buffered elements came from a cut, false for a copy.
	 */
	public boolean getElementsCut() {
		return elementsCut;
	}
}
