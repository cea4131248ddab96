package info.collide.freestyler.actions;

import info.collide.archive.AbstractDBDelivery;
import info.collide.archive.ArchiveService;
import info.collide.archive.DeliveryException;
import info.collide.archive.DeliveryType;
import info.collide.archive.dialogs.metadataedit.MetaDataEditDialog;
import info.collide.archive.lor.Repositories;
import info.collide.archive.lor.RepositoryData;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.repository.DataRepresentationImpl;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractButton;

/**
 * 
 * Repository
 * 
 * Upload
 * 
 */
public class UploadAsSinglePages extends FSAction {

	// Constructors

	public UploadAsSinglePages(FreeStyler fs) {
		// Initialize with name, tooltip, key, icon
		super(fs, "repository.upload.singlePages",
				"info/collide/freestyler/interfaces/standard/icons/uploadAsSinglePages.gif",
				null);

		this.type = 64;
	}

	// Functionality

	/**
	 * Uploads each selected page on its own after editing its metadata.
	 */
	public void actionPerformed(ActionEvent e) {
		// The repository is loaded before the empty-selection check.
		Vector pages = freeStyler.getRepositoryPanel().getIconListPanel()
				.getSelectedPages();

		DeliveryType type = null;
		Repositories repositories = Repositories.getInstance();

		if (repositories != null && repositories.getCurrentRepository() != null) {
			type = Repositories.getInstance().getCurrentRepository()
					.getDeliveryType();
			RepositoryData.getInstance().loadFromRepository();
		}

		// Nothing is uploaded unless pages are selected and the current delivery is connected.
		if (pages.size() > 0 && type != null
				&& ((AbstractDBDelivery) type).isConnected()) {

			// loop through all sessiondata and metadata objects:
			for (int i = 0; i < pages.size(); i++) {

				DataRepresentationImpl data = (DataRepresentationImpl) pages
						.elementAt(i);

				// call the metadata window for this sessiondata and metadata
				// object:
				MetaDataEditDialog dialog = new MetaDataEditDialog(
						freeStyler.getFrame(), freeStyler.getFrameController());

				dialog.setMetaDataContainer(data.getMetaData());
				dialog.setVisible(true);

				// Only closing option 1 uploads, and other pages are still processed.
				if (dialog != null && dialog.getClosingOption() == 1) {
					// override metadata in DataRepresentation:
					data.setMetaData(dialog.getMetaDataContainer());

					// use the deliver()-method of the current archive
					try {
						ArchiveService.getInstance().deliver(data.getSessionData(),
								data.getMetaData(), type);

						// change status of uploaded page
						data.setUploaded();
					} catch (DeliveryException dex) {
						// error handling - ignore !
					}
				}
			}
		}
	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
	}
}
