package info.collide.freestyler.repository;

import info.collide.archive.metadata.MetaDataContainer;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.swing.IconListItem;

import javax.swing.Icon;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A page offered for upload to the repository: the page, its metadata, its
 * thumbnail and whether it was uploaded.
 */
public class DataRepresentationImpl implements IconListItem {

	private NLayerComposer page;

	private MetaDataContainer metaData;

	private Icon icon;

	private String name;

	private boolean uploaded = false;

	public DataRepresentationImpl(NLayerComposer page, MetaDataContainer metaData,
			Icon icon, String name) {
		this.page = page;
		this.metaData = metaData;
		this.icon = icon;
		this.name = name;
	}

	public Icon getIcon() {
		return icon;
	}

	public MetaDataContainer getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaDataContainer metaData) {
		this.metaData = metaData;
	}

	/**
	 * @return a page pane with a copy of the page (made through its XML).
	 */
	public PagePane getSessionData() {
		// Each call writes the page again, so the pane reflects the page as it is at the time of
		// the call.
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();
			Element root = doc.createElement("SessionData");
			doc.appendChild(root);
			page.writeToXMLTree(root);
			PagePane pages = new PagePane();
			pages.configureByXML(root);
			return pages;
		} catch (Exception e) {
			// Parser and XML errors are rethrown unchecked with the cause kept.
			throw new IllegalStateException(e);
		}
	}

	public boolean isUploaded() {
		return uploaded;
	}

	/** Marks the page as uploaded. */
	public void setUploaded() {
		uploaded = true;
	}

	public String toString() {
		// An uploaded page shows a check mark after its name in the list.
		return name + (uploaded ? " \u2713" : "");
	}
}
