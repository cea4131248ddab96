package info.collide.freestyler.coupling;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.mm.core.CouplingClient;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.util.UniqueID;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Couples the page list with a sync session. Local page changes are written out, and remote
 * creations and deletions are applied to the page composer.
 */
public class DocumentController implements Synchronizable, SyncListener {
	
	FreeStyler freeStyler;
	CouplingClient client;
	SyncLabel label;
	DocumentModel model;
	ImageIcon coupledIcon;
	
	public DocumentController(FreeStyler freeStyler) {
		this.freeStyler = freeStyler;
		this.model = new DocumentModel();
		coupledIcon = new ImageIcon(freeStyler.getClass().getResource(
				"/info/collide/freestyler/interfaces/standard/icons/icon_initsession.gif"));

	}
	
	public CouplingClient getClient() {
		return client;
	}
	
	public SyncLabel getLabel() {
		return label;
	}

    /**
     * When a page is deleted, we must not forget to remove it from the coupling. This
     * method takes care of this.
     * @param pageToDelete the page, that is about to be deleted.
     */
    public void propagatePageDeletion(NLayerComposer pageToDelete)
    {
        if (isCoupled())
        {
            // The label is read before the page leaves, and then the session object under it is
            // deleted.
            SyncLabel label = pageToDelete.getLabel();
            pageToDelete.leave();
            client.deleteObject(label, false);
        }
    }
    
	/**
	 * When a page is created, we must not forget to add the page also to the coupling session. This method takes care of this.
	 * @param newPage the page, that has been created.
	 * @param index the position at which the page gets inserted. 
	 */
	public void propagatePageCreation(NLayerComposer newPage, int index) {
		if (isCoupled()) {
			SyncTree pageTree = newPage.init(client, label);
			((PageModel) pageTree.getObject()).setPageIndex(index);
			client.writeSyncTree(pageTree, false);
            // Any non-undo client gets the coupled icon, but an UndoClient only while it is in an
            // MM session. The same rule guards every icon update here.
            if (!(client instanceof UndoClient) || ((UndoClient) client).isInMMSession())
            {
                freeStyler.getPageComposer()
                        .getPagePane().setIconAt(index, coupledIcon);
            }
		}
	}
	
	public void propagateDocumentAppend(Enumeration<NLayerComposer> appendedPages) {
		if (isCoupled() && 
                (!(client instanceof UndoClient) || ((UndoClient) client).isInMMSession())) {
			int index;
			while (appendedPages.hasMoreElements()) {
				NLayerComposer page = appendedPages.nextElement();
				index = freeStyler.getPageComposer().getPagePane().getPositionOfPage(page);
				freeStyler.getPageComposer().getPagePane().setIconAt(index, coupledIcon);
			}
		}
	}
	
	public boolean isCoupled() {
		// Coupled means a client is set, which holds from init or join until leave.
		return (client == null) ? false : true;
	}

	@Override
	public void actionExecuted(SyncActionEvent event) {
	}

	/**
	 * When a document has been loaded, all of its pages must be written to the coupling session.
	 */
	public void documentLoaded(PagePane pages, boolean append) {
		Enumeration<NLayerComposer> newPages = pages.getPages();
		// All pages of one load share a group ID, so an ExtendedCouplingClient records them as one
		// group.
		UniqueID groupID = new UniqueID();
		int pageIndex = 0;
		// Appended pages are numbered after the existing ones, and are in the page composer already;
		// for example, with 3 pages present and 2 appended the first appended page gets index 3.
		if (append) pageIndex = freeStyler.getPageComposer().getNumberOfPages() - pages.getPageCount();
		while (newPages.hasMoreElements()) {
			NLayerComposer newPage = newPages.nextElement();
			SyncTree newPageTree = newPage.init(client, label);
			((PageModel) newPageTree.getObject()).setPageIndex(pageIndex);
			pageIndex++;
			
			// let the undo client join the group of pages:
			if (client instanceof ExtendedCouplingClient)
			{
			    UndoProperties properties = new UndoProperties();
			    properties.setGroupID(groupID);
			    ((ExtendedCouplingClient) client).writeSyncTree(newPageTree, false, properties);
			}
			else
			{
			    client.writeSyncTree(newPageTree, false);			    
			}
			
			int index = -1;
			// Finds the first position holding this page. If the page is not in the composer, no
			// icon is set.
			for (int i = 0; i < freeStyler.getPageComposer().getNumberOfPages() && index < 0; i++) {
				if (freeStyler.getPageComposer().getPage(i).equals(newPage)) {
					index = i;
				}
			}
			if (index > -1 && (!(client instanceof UndoClient) || ((UndoClient) client).isInMMSession())) {
				freeStyler.getPageComposer().getPagePane().setIconAt(index, coupledIcon);
			}
		}
	}

	/**
	 * When a document has replaced the pages, the coupled ones among the replaced pages must leave the coupling, as a
	 * deleted page does. The undo history keeps no entry for it; it starts anew with the loaded pages.
	 */
	public void propagateDocumentReplacement(PagePane replaced) {
		for (int i = 0; i < replaced.getPageCount(); i++) {
			if (replaced.getPage(i).isCoupled()) {
				UndoProperties properties = new UndoProperties();
				properties.setIgnoredAction(true);
				SyncLabel label = replaced.getPage(i).getLabel();
				replaced.getPage(i).leave();
				if (client instanceof ExtendedCouplingClient) {
					((ExtendedCouplingClient) client).deleteObject(label, false, properties);
				} else {
					client.deleteObject(label, false);
				}
			}
		}
	}

	@Override
	/**
	 * When a document-session is initialized, we must also propagate all pages, that are already created.
	 */
	public SyncTree init(Client client, SyncLabel parentLabel) {
		this.client = (CouplingClient) client;
        this.label = client.newChildLabel(parentLabel);
        
		SyncTree tree = new SyncTree(label, model);
		Enumeration<NLayerComposer> pages = freeStyler.getPageComposer().getPages();
		int index = 0;
		while (pages.hasMoreElements()) {
			NLayerComposer nlc = pages.nextElement();
			// Pages are renumbered from 0 in their current order before being written, so joining
			// clients can sort them.
			nlc.getPageModel().setPageIndex(index);
			tree.addChild(nlc.init(client, label));
			index++;
		}
        client.addSyncListener(label, this);
        
		return tree;
	}

	@SuppressWarnings("unchecked")
	@Override
	/**
	 * As we must add the pages to our model, we must traverse the whole structure, we got with the message. This method builds the pages
	 * and takes care about that.
	 */
	public void join(Client client, SyncTree tree) {
		this.client = (CouplingClient) client;
        this.label = tree.getLabel();
        client.addSyncListener(label, this);
        
        LinkedList<NLayerComposer> unorderedNLCs = new LinkedList<NLayerComposer>();
		NLayerComposer newPage;
		for (SyncTree childTree : tree.getChildren()) {
			newPage = new NLayerComposer(freeStyler);
			newPage.join(client, childTree);
			unorderedNLCs.add(newPage);
		}
		Vector<NLayerComposer> orderedNLCs = new Vector<NLayerComposer>();
		// Pages arrive in tree order, so each is placed by its stored page index. Null slots are
		// skipped when the pages are added.
		orderedNLCs.setSize(unorderedNLCs.size());
		for (NLayerComposer page : unorderedNLCs) {
			// A stored index is the position a page was inserted at and is not renumbered when
			// other pages are inserted or deleted, so a taken or too large slot keeps the page.
			int index = page.getPageModel().getPageIndex();
			if (index < orderedNLCs.size() && orderedNLCs.get(index) == null) {
				orderedNLCs.set(index, page);
			} else {
				orderedNLCs.add(Math.min(index, orderedNLCs.size()), page);
			}
		}

		for (NLayerComposer page : orderedNLCs) {
			if (page != null) {
				freeStyler.getPageComposer().addPage(page);
			}
		}
        
	}

	@Override
	/**
	 * When this client leaves the Document-Session, we must inform all pages, that they have left too. 
	 */
	public void leave() {
		if (isCoupled()) {
			Enumeration<NLayerComposer> pages = freeStyler.getPageComposer().getPages();
			while (pages.hasMoreElements()) {
				pages.nextElement().leave();
			}
			// Pages leave first, then the listener is removed and the fields are cleared, which
			// makes isCoupled false.
			client.removeSyncListener(label, this);
			label = null;
			client = null;
		}
	}

	@Override
	public void objectChanged(SyncEvent event) {
	}

	@Override
	/**
	 * If a new object gets created, and it contains a PageModel, we must create a page and add it. 
	 */
	public void objectCreated(SyncEvent event) {
		if (event.getObject() instanceof SyncTree) {
			SyncTree createdTree = (SyncTree) event.getObject();
			if (createdTree.getObject() instanceof PageModel) {
				NLayerComposer newPage = new NLayerComposer(freeStyler);
				newPage.join(client, createdTree);
				int index = ((PageModel) createdTree.getObject()).getPageIndex();
				// A negative stored index means the page is appended at the end; the new page is
				// then shown.
				if (index < 0) index = freeStyler.getPageComposer().getNumberOfPages();
				freeStyler.getPageComposer().addPageAt(index, newPage);
				freeStyler.getPageComposer().gotoPage(index);
                if (!(client instanceof UndoClient) || ((UndoClient) client).isInMMSession())
                {
                    freeStyler.getPageComposer().getPagePane().setIconAt(index, coupledIcon);                    
                }
			}
		}
	}

	@Override
	/**
	 * If a NLayerComposer gets deleted, we must remove it also from the FreeStyler.
	 */
	public void objectDeleted(SyncEvent event) {
		// Only deletions of direct children of this document's label are handled. If several pages
		// match, the last one is deleted.
		if (event.getLabel().getParentLabel().equals(label)) {
			int deletionIndex = -1;
			for (int index = 0; index < freeStyler.getPageComposer().getNumberOfPages(); index++) {
				if (freeStyler.getPageComposer().getPage(index).getLabel().equals(event.getLabel())) deletionIndex = index;
			}
			if (deletionIndex > -1) {
				freeStyler.getPageComposer().deletePage(deletionIndex);
			}
		}
	}

}
