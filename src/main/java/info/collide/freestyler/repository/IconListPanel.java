package info.collide.freestyler.repository;

import info.collide.archive.ArchiveService;
import info.collide.archive.dialogs.ImageOps;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.archive.metadata.WorkspaceMetaData;
import info.collide.freestyler.actions.UploadAsOneDocument;
import info.collide.freestyler.actions.UploadAsSinglePages;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PageManager;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.swing.IconListCellRenderer;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * The pages of the document, as thumbnails, from which the user picks the
 * ones to upload to the repository (as one document or as single pages).
 * The list is built anew each time the panel is shown.
 */
public class IconListPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private FreeStyler freeStyler;

	private DefaultListModel model = new DefaultListModel();

	private JList list = new JList(model);

	public IconListPanel(FreeStyler freeStyler) {
		super(new BorderLayout());
		this.freeStyler = freeStyler;
		list.setCellRenderer(new IconListCellRenderer());
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(new UploadAsOneDocument(freeStyler).getItem());
		toolbar.add(new UploadAsSinglePages(freeStyler).getItem());
		add(toolbar, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// SHOWING_CHANGED fires on hiding too; isShowing() limits the rebuild to being
				// shown.
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
						&& isShowing()) {
					refresh();
				}
			}
		});
	}

	/**
	 * Builds the list from the pages of the document; each page gets the
	 * document's metadata and its own workspace metadata with its thumbnail.
	 */
	public void refresh() {
		// Cleared first, so without a page composer the list stays empty.
		model.clear();
		if (freeStyler.getPageComposer() == null) {
			return;
		}
		MetaDataContainer document = ArchiveService.getInstance().getMetaData();
		for (int i = 0; i < freeStyler.getPageComposer().getNumberOfPages(); i++) {
			NLayerComposer page = freeStyler.getPageComposer().getPage(i);
			// Each page gets its own container; without document metadata an empty one is used.
			MetaDataContainer metaData = document == null ? new MetaDataContainer(true)
					: (MetaDataContainer) document.clone();
			// The cloned container drops the document's workspace entries, so it holds only this
			// page's.
			metaData.getWorkspaceMetaData().clear();
			// The document's workspace metadata for the page is used if it exists; otherwise a new
			// entry is made for the page ID.
			WorkspaceMetaData workspace = document == null ? null : document
					.getWorkspaceMetaData(page.getID());
			if (workspace == null) {
				workspace = new WorkspaceMetaData(page.getID());
			}
			// the thumbnail is the page's image in the metadata editor and the upload
			BufferedImage thumbnail = PageManager.thumbnail(page);
			// JPEG at quality 0.75.
			workspace.setImageRepresentation(ImageOps.encodeAsJpg(thumbnail, 0.75f));
			metaData.addWorkspaceMetaData(workspace);
			ImageIcon icon = new ImageIcon(thumbnail);
			model.addElement(new DataRepresentationImpl(page, metaData, icon,
					(i + 1) + ": " + page.getFirstNameOfComposer()));
		}
	}

	/**
	 * @return the pages chosen (DataRepresentationImpl).
	 */
	public Vector getSelectedPages() {
		Vector pages = new Vector();
		// In the order the list holds the pages.
		for (Object o : list.getSelectedValues()) {
			pages.add(o);
		}
		return pages;
	}
}
