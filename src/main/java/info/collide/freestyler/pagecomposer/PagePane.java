package info.collide.freestyler.pagecomposer;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.parsers.BindingParser;

import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is MeetingPad's internal representation of sets of pages. Each
 * page is shown in its own scrollable tab.
 */
public class PagePane extends JTabbedPane implements XMLSerializable, Cloneable {

	/**
	 * Internal ID of the PagePane.
	 */
	private UniqueID uid;

	/**
	 * Logger object.
	 */
	private static final Logger log = Logger.getLogger("info.collide.freestyler");

	private Font font = new Font("SansSerif", Font.PLAIN, 12);

	/**
	 * Reference to MeetingPad.
	 * 
	 * @see info.collide.freestyler.main.FreeStyler
	 */
	protected FreeStyler freeStyler = null;

	/**
	 * Vector that holds pages.
	 */
	protected Vector<NLayerComposer> fspages;

	/**
	 * The PageManager that handles this PagePane.
	 */
	protected PageManager pageManager;

        protected Hashtable fs;
        protected Hashtable tabs;

        protected static int UNIT_INCREMENT = 50;

	/**
	 * ReferenceFrames element read from XML that still has to be applied.
	 * This requires the palette space, which is only available once
	 * MeetingPad is set.
	 */
	private Element referenceFramesToBeConfigured;

	/**
	 * Creates a new PagePane with tabs on top and a scrolling tab layout.
	 */
	public PagePane() {
		// The scrolling layout keeps all tabs in one row instead of wrapping them.
		super(TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
                setFont(font);
		this.fspages = new Vector<NLayerComposer>();
	}

	/**
	 * Sets the MeetingPad.
	 * 
	 * @param freeStyler
	 *            Application that PagePane belongs to.
	 */
	public void setFreeStyler(FreeStyler freeStyler) {
		this.freeStyler = freeStyler;

		// all pages must know that they belong to MeetingPad
		for (int i = 0; i < fspages.size(); i++)
			getPage(i).setFreeStyler(freeStyler);

		// Applied once, then cleared so a later call does not apply it again.
		if (referenceFramesToBeConfigured != null) {
			// the palette space is available only, if the MeetingPad is set
			freeStyler.getPaletteSpace().configureByXML(referenceFramesToBeConfigured);
			referenceFramesToBeConfigured = null;
		}
	}

	/**
	 * Returns all pages.
	 * 
	 * @return An Enumeration of all pages.
	 */
	public Enumeration<NLayerComposer> getPages() {
		return fspages.elements();
	}

	/**
	 * Returns the FreeStylerPage in the given position.
	 * 
	 * @param index
	 *            Position of the FreeStylerPage in Vector.
	 * @return A FreeStylerPage in the given position.
	 */
	public NLayerComposer getPage(int index) {
		return fspages.get(index);
	}

	/**
	 * Returns the position of a FreeStylerPage in the appropriate Vector.
	 * 
	 * @param page
	 *            The FreeStylerPage which position we need.
	 * @return The position of the FreeStylerPage or -1 if it is not found.
	 */
	public int getPositionOfPage(NLayerComposer page) {
		return fspages.indexOf(page);
	}

	/**
	 * Adds the specified user interface in the given position, and possibly
	 * respective data pages to the associated PageManager.
	 * 
	 * @param index
	 *            The position in the Vector to put the page.
	 * @param fsp
	 *            The FreeStylerPage to put into the pane.
	 */
	public void addPageAt(int index, NLayerComposer fsp) {
		// index may equal the size, which appends. The check runs before any change, so a bad
		// index leaves both lists untouched.
		if (index < 0 || index > fspages.size()) {
			throw new IndexOutOfBoundsException("current index=" + index + "\n current fspages.size()=" + fspages.size());
		}

		JScrollPane fsps = new JScrollPane(fsp);
                setIncrements(fsps);
                add(fsps, index);
                // The tab and the page are inserted at the same index, keeping getPage(i) aligned
                // with tab i.
                fspages.add(index, fsp);

		if (pageManager != null)
			pageManager.addPageAt(index);

		updateTabNames();
	}

	/**
	 * Adds a set of pages to the PagePane. The tab names are updated only
	 * once after all pages have been added.
	 * 
	 * @param en
	 *            An Enumeration of pages; it is consumed by this call.
	 */
	public void addPages(Enumeration<NLayerComposer> en) {
		NLayerComposer comp;

		while (en.hasMoreElements()) {
			comp = en.nextElement();
			// setFreeStyler only reaches pages present when it was called, so pages added later
			// are linked here.
			comp.setFreeStyler(this.freeStyler);
			JScrollPane fsps = new JScrollPane(comp);
                        setIncrements(fsps);
                        add(fsps);
			this.fspages.add(comp);
		}
		updateTabNames();
	}

	/**
	 * Removes the selected page and, possibly, the respective data pages from
	 * the associated PageManager.
	 * 
	 * @param index
	 *            The position of the page to be removed.
	 */
	public void removePageAt(int index) {
		// The PageManager is told while the page is still in the Vector; both lists then shrink at
		// the same index.
		if (pageManager != null)
			pageManager.removePageAt(index);
		fspages.remove(index);
		remove(index);
		updateTabNames();
	}

	/**
	 * Gets the number of pages.
	 * 
	 * @return The total number of pages.
	 */
	public int getPageCount() {
		return fspages.size();
	}

        /**
         * Maps each page, and each tab component, to its current index; the two "swapping" keys
         * hold the pair being moved and share the table with the page keys.
         */
        public void initHashes(int i, int j) {
          fs = new Hashtable();
          fs.put("swapping i", new Integer(i));
          fs.put("swapping j", new Integer(j));
          tabs = new Hashtable();
          tabs.put("swapping i", new Integer(i));
          tabs.put("swapping j", new Integer(j));
          
          for (int k = 0; k < fspages.size(); k++) {
              fs.put(fspages.get(k), new Integer(k));
          }
          for (int k = 0; k < getTabCount(); k++) {
              tabs.put(getComponentAt(k), new Integer(k));
          }
        }

        /**
         * Requires initHashes first. Both headers read from fs, so the texts differ only when a
         * page and its tab ended up at different indices, and only then is anything logged.
         */
        public void printResults() {
          StringBuffer fspagessb = new StringBuffer("swapping " + fs.get("swapping i") + " and " + fs.get("swapping j"));
          for (int i=0; i<fspages.size();i++) {
            int original_pos = ((Integer) fs.get(fspages.get(i))).intValue(); 
            if (original_pos != i) {
              fspagessb.append("\n" + original_pos + " -> " + i);
            }
          }

          StringBuffer tabssb = new StringBuffer("swapping " + fs.get("swapping i") + " and " + fs.get("swapping j"));
          for (int i=0; i<getTabCount();i++) {
            int original_pos = ((Integer) tabs.get(getComponentAt(i))).intValue(); 
            if (original_pos != i) {
              tabssb.append("\n" + original_pos + " -> " + i);
            }
          }

          if  (!tabssb.toString().equals(fspagessb.toString())) {
            log.fine("fspages: " + fspagessb.toString() 
                + "\ntabs " + tabssb.toString());
          }
        }

        /**
         * Moves a page to another position.
         *
         * @param orig original position of the page
         * @param dest target position of the page
         */
        public void movePage(int orig, int dest) {
          // Moving to the same index is a no-op, so nothing is logged or renumbered.
          if (orig == dest) {
            return;
          }
          log.finer("Swapping pages " + orig + " and " + dest);
          
          // Positions are recorded before the move so printResults can compare the tab order with
          // the page order afterwards.
          initHashes(orig, dest);

          if (pageManager != null)
            pageManager.movePage(orig, dest);

          // Removing the page first shifts every later index down by one, so a forward move
          // targets one less. Example: orig 1, dest 4 inserts at 3 after removal. The PageManager
          // above still gets the unadjusted pair.
          if (orig < dest)
            dest--;
          Component c = getComponentAt(orig);
          NLayerComposer fsp = fspages.get(orig);
          remove(c);
          fspages.remove(fsp);
          add(c, dest);
          fspages.add(dest, fsp);
          setSelectedIndex(orig);

          // freeStyler must be set before any page is moved.
          if (freeStyler.getDrawtoolbar() != null) {
              freeStyler.getDrawtoolbar().update();
          }
          updateTabNames();

          printResults();
        }


	/**
	 * Sets the icon of the given page.
	 */
	@Override
	public void setIconAt(int index, Icon icon) {
		// Overridden so the titles are rebuilt after every icon change.
		super.setIconAt(index, icon);
		updateTabNames();
	}

	/**
	 * Sets the names of the PagePane tabs.
	 */
	public void updateTabNames() {
            int i = 0;
            try {
		// Every title is rebuilt from its position, so inserts and removals renumber all tabs.
		// Example: index 0 with name "A" becomes "1 A". A NullPointerException stops the loop, and
		// later tabs keep their old titles.
		for (i = 0; i < fspages.size(); i++) {
                        this.setTitleAt(i, Integer.toString(i + 1) + " " + fspages.get(i).getFirstNameOfComposer());
		}
            } catch (NullPointerException npe) {
                log.severe("Error: Page " + (i+1) + " not available!");
            }
	}

	/**
	 * Sets the Page Manager
	 */
	public void setPageManager(PageManager pm) {
		this.pageManager = pm;
	}


        public void setIncrements(JScrollPane scrollPane) {
                JScrollBar sb = scrollPane.getVerticalScrollBar();
                // Both scroll bars move 50 units per step.
                sb.setUnitIncrement(UNIT_INCREMENT);
                sb = scrollPane.getHorizontalScrollBar();
                sb.setUnitIncrement(UNIT_INCREMENT);
        }

	private void configureWorkspacesByXML(Element e) {
                NodeList children = e.getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                        Node child = children.item(j);

                        // Whitespace text nodes also reach the warning branch, named "#text".
                        if (child.getNodeName().equals("NLayerComposer") || child.getNodeName().equals("Workspace")) {

                                NLayerComposer pagecomposer = new NLayerComposer();
                                pagecomposer.configureByXML((Element) child);

				JScrollPane fsps = new JScrollPane(pagecomposer);
                                setIncrements(fsps);
                                add(fsps, fspages.size());

                                this.fspages.add(pagecomposer);
                        } else {
                                log.info("Warning: unknown element '" + child.getNodeName() + "'");
                        }
                }
	}

	public void configureByXML(Element e) {
		this.uid = new UniqueID(e.getAttribute("id"));

		// A WhiteBoardPageArray root holds WhiteBoardPage children. Any other root holds pages
		// directly or inside a Workspaces or workspaces element.
		if (e.getNodeName().equals("WhiteBoardPageArray")) {
			configureWhiteBoardPageArrayByXML(e);
		} else {
			NodeList children = e.getChildNodes();

			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);

                                if (child.getNodeName().equals("NLayerComposer") || child.getNodeName().equals("Workspace")) {

					NLayerComposer pagecomposer = new NLayerComposer();
					pagecomposer.configureByXML((Element) child);

					JScrollPane fsps = new JScrollPane(pagecomposer);
                                        setIncrements(fsps);
                                        add(fsps, fspages.size());

					this.fspages.add(pagecomposer);
                                } else if (child.getNodeName().equals("Workspaces") || child.getNodeName().equals("workspaces")) {
                                        configureWorkspacesByXML((Element) child);
                                } else if (child.getNodeName().equals("ReferenceFrames")) {
					// Deferred because the palette space exists only after setFreeStyler.
					this.referenceFramesToBeConfigured = (Element) child;
				} else {
					log.info("Warning: unknown element '" + child.getNodeName() + "'");
                                }

			}
		}
		// configure all tabs
		updateTabNames();
	}

	private void configureWhiteBoardPageArrayByXML(Element e) {
		NodeList children = e.getChildNodes();

		for (int j = 0; j < children.getLength(); j++) {
			Node child = children.item(j);

			if (child.getNodeName().equals("WhiteBoardPage")) {
				NLayerComposer pagecomposer = new NLayerComposer();
				pagecomposer.configureByXML((Element) child);

				JScrollPane fsps = new JScrollPane(pagecomposer);
                                setIncrements(fsps);
                                add(fsps, fspages.size());

				this.fspages.add(pagecomposer);
			} else {
				log.info("Warning: unknown element '" + child.getNodeName() + "'");
			}

		}
	}
	
	public void writeXMLChildren(Element thisnode){
		Element pages = thisnode.getOwnerDocument().createElement("Workspaces");

		// Loops over tabs but reads pages, relying on both lists having the same size. Pages are
		// always written under "Workspaces", which configureByXML reads back.
		for (int i = 0; i < this.getTabCount(); i++) {
			NLayerComposer page = getPage(i);
			page.writeToXMLTree(pages);
		}
		thisnode.appendChild(pages);

		if ( freeStyler!=null && freeStyler.getPaletteSpace() != null) {
			freeStyler.getPaletteSpace().writeToXMLTree(thisnode);
		}
	}
	
	@Override
	public void writeToXMLTree(Element parent) {
		Element thisnode = parent.getOwnerDocument().createElement("SessionData");
		thisnode.setAttribute("id", getID());

		// Appended before it is filled; clone relies on this element being the parent's first
		// child.
		parent.appendChild(thisnode);

		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
	}
	
	/**
	 * Writes all Attributes related to this object.
	 * 
	 * @param thisnode
	 */
	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("alt_classname", this.getClass().getName());
	}

	 /**
	   * Creates a clone of this object, including all of its contents,
	   * by writing it to XML and configuring a new PagePane from that.
	   *
	   * @return A clone of this PagePane.
	   */
	@Override
	public Object clone() {
		PagePane newPagePane = new PagePane();

		try {
	        // Round trip through XML. The copy keeps the same id, and it has no MeetingPad and no
	        // PageManager. If the document cannot be built, an empty pane is returned.
	        Element util = new BindingParser().newDocument().createElement("root");

	        this.writeToXMLTree(util);
	        Element j = (Element) util.getChildNodes().item(0);
	        newPagePane.configureByXML(j);
	        
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		log.finer("old count = " + this.getPageCount());
		log.finer("new count = " + newPagePane.getPageCount());
			
		
		return newPagePane;
	}

	public String getID() {
		// Created lazily once, so later calls return the same id.
		if (uid == null) {
			uid = new UniqueID();
		}
		return uid.toString();
	}
}
