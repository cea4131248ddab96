/*
 * Uploads the pages selected in the repository panel as one combined document. With several
 * selected pages, their metadata is merged into a new MetaDataContainer, and the first page of
 * each goes into a new PagePane. A single selection reuses its own metadata and session data
 * directly. When the current repository's delivery is connected, the user edits the metadata in a
 * dialog. On confirmation the document is delivered and each selected page is marked uploaded.
 */
package info.collide.freestyler.actions;

import info.collide.archive.AbstractDBDelivery;
import info.collide.archive.ArchiveService;
import info.collide.archive.DeliveryException;
import info.collide.archive.DeliveryType;
import info.collide.archive.dialogs.metadataedit.MetaDataEditDialog;
import info.collide.archive.lor.Repositories;
import info.collide.archive.lor.RepositoryData;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.archive.metadata.WorkspaceMetaData;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.repository.DataRepresentationImpl;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractButton;

public class UploadAsOneDocument extends FSAction {

	public UploadAsOneDocument(FreeStyler fs) {
		super(fs, "repository.upload.document",
				"info/collide/freestyler/interfaces/standard/icons/uploadAsOneDocument.gif",
				null);
		this.type = 64;
	}

	public void actionPerformed(ActionEvent e) {

		Vector pages = freeStyler.getRepositoryPanel().getIconListPanel()
				.getSelectedPages();

		// An empty selection does nothing.
		if (pages.size() > 0) {

			MetaDataContainer metadata = new MetaDataContainer();
			PagePane sessiondata = new PagePane();

			if (pages.size() > 1) {

				// loop through all sessiondata and metadata objects:
				for (int i = 0; i < pages.size(); i++) {

					DataRepresentationImpl data = (DataRepresentationImpl) pages
							.elementAt(i);

					metadata.mergeMetaData(data.getMetaData());

					// Appending at getPageCount keeps the pages in selection order; only page 0 of
					// each selected item is taken.
					sessiondata
							.addPageAt(sessiondata.getPageCount(), data
									.getSessionData().getPage(0));

				}
			} else {
				// get meta data from single selected object:
				DataRepresentationImpl data = (DataRepresentationImpl) pages
						.elementAt(0);
				// A single selection keeps its own metadata object.
				metadata = data.getMetaData();
				sessiondata = data.getSessionData();
			}

			// The metadata must hold at least one workspace entry; the image of the first entry
			// becomes the whole document's thumbnail.
			WorkspaceMetaData m = metadata
					.getWorkspaceMetaData().elementAt(0);
			metadata.setImageRepresentation(m.getImageRepresentation());

			DeliveryType type = null;
			Repositories repositories = Repositories.getInstance();

			if (repositories != null
					&& repositories.getCurrentRepository() != null) {
				type = Repositories.getInstance().getCurrentRepository()
						.getDeliveryType();
				RepositoryData.getInstance().loadFromRepository();
			}

			// Without a current repository, type stays null and nothing is uploaded; the cast
			// requires the delivery type to be an AbstractDBDelivery.
			if (type != null && ((AbstractDBDelivery) type).isConnected()) {
				// create a fill dialog
				MetaDataEditDialog dialog = new MetaDataEditDialog(freeStyler
						.getFrame(), freeStyler.getFrameController());
				dialog.setMetaDataContainer(metadata);
				dialog.setVisible(true);

				// Selected pages are marked uploaded only when deliver() succeeds.
				if (dialog != null && dialog.getClosingOption() == 1) {
					// Reached only with closing option 1; the dialog's edited container replaces
					// the merged one before delivery.
					metadata = dialog.getMetaDataContainer();
					// use the deliver() method of the current archive to
					// 'upload' the
					// data to the target server:
					try {

						ArchiveService.getInstance().deliver(sessiondata, metadata,
								type);
					} catch (DeliveryException dex) {
						// The delivery error is only printed, and the user sees no message.
						dex.printStackTrace();
						return;
		
					}
					// change status of uploaded pages
					for (int i = 0; i < pages.size(); i++) {

						((DataRepresentationImpl) pages.elementAt(i))
								.setUploaded();
					}
				}
			}
		}
	}

	public void update(AbstractButton button) {
	}
}
