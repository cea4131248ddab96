package info.collide.freestyler.actions;

import info.collide.archive.ArchiveService;
import info.collide.archive.dialogs.ImageOps;
import info.collide.archive.dialogs.metadataedit.MetaDataEditDialog;
import info.collide.archive.lor.RepositoryData;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.swing.SwingUtility;
import info.collide.xml.parsers.BindingParser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.dom4j.DocumentException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Opens up a dialog (within the frame) that asks for metadata.
 * 
 * Uses a ```MetaDataEditDialog``` 
 * Uses a ```MetaDataContainer```.
 * 
 */
public class ShowMetaDataDialog extends FSAction {

	private static final long serialVersionUID = -4020894912622546288L;

	private MetaDataEditDialog dialog;

	public ShowMetaDataDialog(FreeStyler freeStyler) {
		// Initialize with name, key, icon
		super(freeStyler, "actions.file.metadata", null);
		// Marks the action as type 16, as ShowPreferencesDialog does.
		this.type = 16;
	}

	public void actionPerformed(ActionEvent e) {

		// Get meta data from your central archive data class
		freeStyler.fillInMetaData(ArchiveService.getInstance().getMetaData(),
				false);

		// create a separate MetaData section for every page:

		for (int i = 0; i < freeStyler.getPageComposer().getNumberOfPages(); i++) {

			NLayerComposer page = freeStyler.getPageComposer().getPage(i);

			// Each page is drawn onto a white background at its bound size before JPEG encoding at
			// quality 0.75.
			BufferedImage bufImg = SwingUtility.snapComponent(
					freeStyler.pagecomposer.pages.getPage(i), page
							.getBoundSize(), Color.white, null, false);

			// Create a bitmap thumbnail of the page

			byte[] buffer = ImageOps.encodeAsJpg(bufImg, 0.75f);

			// use the first imageRepresentation as Thumbnail
			if (i == 0)
				ArchiveService.getInstance().getMetaData().setImageRepresentation(buffer);

			// Add imageRepresentation for every page
			String id = page.getID();
			// Each page's image is stored in that page's workspace metadata, looked up by page ID.
			ArchiveService.getInstance().getMetaData().getWorkspaceMetaData(id).setImageRepresentation(buffer);

		}

		// init a dialog
		if (dialog == null) {

			// Let the RepositoryData parse the archive
			// information-file-info-xml

			// Ignore if we have no archives available - just pass an empty file
			// to the loaders.
			try {
				// If loading throws DocumentException, the dialog still opens with no archives.
				RepositoryData.getInstance().load();
			} catch (DocumentException ex) {
				// we have no archives available !
			}

			dialog = new MetaDataEditDialog(freeStyler.getFrame(),
					freeStyler.getFrameController());
		}

		dialog.setMetaDataContainer(ArchiveService.getInstance().getMetaData());

		// Start EditDialog
		dialog.setVisible(true);

		// Only closing option 1 stores the edited container back; any other close leaves the
		// archive metadata as filled in above.
		if (dialog.getClosingOption() == 1) {

			ArchiveService.getInstance().setMetaData(dialog.getMetaDataContainer());

		}
	}

	/**
	 * The XML goes into an in-memory buffer as ISO-8859-1 and is never read, and all exceptions
	 * are discarded.
	 */
	private void printMetaData(MetaDataContainer metadata) {

		try {
			Document doc = new BindingParser().newDocument();

			// Add some root element

			Element element = doc.createElement("DocumentRoot");
			doc.appendChild(element);

			metadata.writeToXMLTree(element);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStreamWriter output = new OutputStreamWriter(baos, "ISO-8859-1");
			transform(doc, new StreamResult(output));

			output.flush();
			output.close();
		} catch (Exception ex) {
		}

	}

	/**
	 * Uses a default tranformer to transform a document to a certain stream
	 * 
	 * @param doc
	 * @param result
	 * @throws TransformerException
	 */
	void transform(Document doc, StreamResult result)
			throws TransformerException {

		Transformer trans = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(doc);

		Properties properties = new Properties();
		properties.setProperty("indent", "yes");
		// Uses the Apache-specific indent-amount key, so two-space indenting applies only with a
		// transformer that honours it.
		properties.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");

		// Only the file name of the doctype system ID is kept, so any directory path is dropped.
		if (doc.getDoctype() != null) {

			String systemValue = (new File(doc.getDoctype().getSystemId()))
					.getName();
			trans.setOutputProperty("doctype-system", systemValue);

		}

		trans.setOutputProperties(properties);
		trans.transform(source, result);

	}

	/**
	 * Event to update a widget associated with this action into proper state.
	 */
	public void update(AbstractButton button) {
	}
}
