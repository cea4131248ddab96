/*
 * Keeps an awareness view in step with the page pane, holding one overview panel per page ID. The
 * constructor builds panels for the existing pages and registers two change listeners on the page
 * pane. One is the inner listener, which calls update; the other is this object, whose
 * stateChanged only logs how the page count moved. update drops the panels of vanished pages,
 * refreshes the remaining ones, creates panels for new pages and copies the selected index to the
 * view.
 */
package info.collide.freestyler.swing;

import info.collide.awareness.OverviewPanel;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.mm.sync.SyncTree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AwarenessTool implements ChangeListener {

	private FreeStyler freeStyler;

	private HashMap<String, OverviewPanel> overviewPanels;

	private AwarenessView awView;

	private static final Logger log = Logger.getLogger("info.collide.freestyler");

	public AwarenessTool(AwarenessView view, FreeStyler freeStyler) {
		this.freeStyler = freeStyler;
		overviewPanels = new HashMap<String, OverviewPanel>();
		awView = view;
		PagePane freeStylerPages = freeStyler.getPageComposer().getPagePane();
		for (int i = 0; i < freeStylerPages.getPageCount(); i++) {
			NLayerComposer currentPage = freeStylerPages.getPage(i);
			// Page index i is used as the tab index, so each panel is placed at its page's
			// position.
			makeAware(currentPage, i);
		}
		// Listen for changes of the page pane
		freeStyler.getPageComposer().getPagePane().addChangeListener(new PagePaneChangeListener());
		freeStyler.getPageComposer().getPagePane().addChangeListener(this);
		// Update the overviews
		update();

	}

	private void makeAware(NLayerComposer currentPage, int index) {
		OverviewPanel overviewPanel = new OverviewPanel(currentPage.getID());
		overviewPanels.put(currentPage.getID(), overviewPanel);
		String name = freeStyler.getPageComposer().getPagePane().getTitleAt(index);
		awView.insertOverviewPanel(name, overviewPanel, index);
		updateAware(overviewPanel, currentPage);
	}

	/**
	 * For coupled pages the panel is removed before it is added on the root sync node, so repeated
	 * update calls do not register it twice. Uncoupled pages only get the overviewable added.
	 */
	private void updateAware(OverviewPanel overviewPanel, NLayerComposer currentPage) {
		overviewPanel.addOverviewable(currentPage);
		if (currentPage.isCoupled()) {
			currentPage.getMmClient().removeSyncListener(SyncTree.ROOT, overviewPanel);
			currentPage.getMmClient().addSyncListener(SyncTree.ROOT, overviewPanel);
		}
	}

	public void update() {
		PagePane freeStylerPages = freeStyler.getPageComposer().getPagePane();
		// Remove overviews of pages that no longer exist
		Set<String> keys = overviewPanels.keySet();
		// Removal goes through the iterator so that entries can leave the key set during the
		// traversal. With zero pages, every panel is removed.
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
			String key = it.next();
			boolean delete = true;
			for (int i = 0; i < freeStylerPages.getPageCount(); i++) {
				if (key.equals(freeStylerPages.getPage(i).getID())) {
					delete = false;
				}
			}
			if (delete) {
				OverviewPanel overview = overviewPanels.get(key);
				awView.removeOverviewPanel(overview);
				it.remove();
			}
		}
		// Update pages
		for (int i = 0; i < freeStylerPages.getPageCount(); i++) {
			NLayerComposer currentPage = freeStylerPages.getPage(i);
			OverviewPanel overview = overviewPanels.get(currentPage.getID());
			if (overview != null) {
				// An existing panel is reset, given the page's current tab title and registered
				// again.
				overview.reset();
				awView.setOverviewPanelTitle(overview, freeStylerPages.getTitleAt(i));
				updateAware(overview, currentPage);
			} else {
				makeAware(currentPage, i);
			}
		}
		// This runs after all removals and inserts, so the view's tab indices match the page
		// indices when the selection is copied.
		awView.setSelectedIndex(freeStylerPages.getSelectedIndex());
	}

	private class PagePaneChangeListener extends WindowAdapter implements ChangeListener {

		public void windowClosing(WindowEvent e) {
			((JCheckBoxMenuItem) freeStyler.getMenuMap().get("actions.view.awareness")).setSelected(false);
		}

		public void windowOpened(WindowEvent e) {
			((JCheckBoxMenuItem) freeStyler.getMenuMap().get("actions.view.awareness")).setSelected(true);
			update();

		}

		public void stateChanged(ChangeEvent e) {
			update();
		}
	}

	public AwarenessView getView() {
		return awView;
	}
	
	  // Number of tab pages
	  private int lastTabCount = 0;
	  
	  /**
	   * Handle changes regarding the pages
	   */
	  public void stateChanged(ChangeEvent e) {
	    log.finest("lastTabCount:"  + new Integer(lastTabCount).toString());
	    log.finest("Pagecount:" + new Integer(freeStyler.getPageComposer().getNumberOfPages()).toString());
	  
	    // The current page count is compared with the count from the previous event: fewer means a
	    // deletion, more a creation, and equal a move. For example, going from 3 pages to 2 logs
	    // DeleteAction. Nothing beyond logging happens here.
	    if (freeStyler.getPageComposer().getNumberOfPages() < lastTabCount) {
	      log.finer("DeleteAction");
	    }
	    if (freeStyler.getPageComposer().getNumberOfPages() > lastTabCount) {
	      log.finer("CreateAction");
	    }
	    if (freeStyler.getPageComposer().getNumberOfPages() == lastTabCount) {
	      log.finer("MoveAction");
	    }
	    // This stored count is the baseline for the next event; it starts at 0, so the first event
	    // logs CreateAction whenever pages exist.
	    lastTabCount = freeStyler.getPageComposer().getNumberOfPages();
	  }
}
