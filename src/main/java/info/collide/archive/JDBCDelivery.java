/*
 * Stores a serialized document in a relational archive through JdbcUpload and JdbcDownload, which
 * share the JdbcConnection instance. The archive service's metadata drives the process: a task id
 * is looked up from project and activity, the document is uploaded, and its id is read back. That
 * id then links either the authors or the editors to the document, plus any palettes that were
 * used.
 */
package info.collide.archive;

import info.collide.archive.jdbc.JdbcConnection;
import info.collide.archive.jdbc.JdbcDownload;
import info.collide.archive.jdbc.JdbcException;
import info.collide.archive.jdbc.JdbcUpload;
import info.collide.archive.metadata.MetaData;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.xml.helpers.XMLOps;

import java.util.Vector;

import org.w3c.dom.Document;

public class JDBCDelivery implements DeliveryType {
	
	private JdbcUpload upload;
	private JdbcDownload download;	
	@Override
	public void deliver(Document doc) throws DeliveryException {
		String content = XMLOps.transformDocumentToString(doc);
		try {
			this.download = new JdbcDownload(JdbcConnection.getInstance());
			this.upload = new JdbcUpload(JdbcConnection.getInstance());
			MetaData meta = ArchiveService.getInstance().getMetaData();
			// A non-zero document id means the document was stored before, so editors are linked
			// instead of authors.
			boolean newDoc = true;
			//if DocId is explicitly set (not zero), document has been saved before
			if(meta.getDocumentId() != 0) newDoc = false;			
			//prelookup of ci_id: activity, project -> tiId
			long tiID = download.getTiId(meta.getProjectName(), meta.getActivityName());	
			//upload document
			this.upload.uploadDocument(meta, content, tiID);
			//relookup for docID after upload
			//insert authorIDs in user_doc_linker
			meta.setDocumentId(download.getDocumentId(meta, tiID));
			String userId = "";
			// newDoc was fixed before setDocumentId overwrote the id, so a first upload still
			// links authors.
			if (newDoc){
				Vector authors = meta.getAuthors();
				for (int i = 0; i < authors.size(); i++) {
					MetaDataUser author = (MetaDataUser) authors.elementAt(i);
					userId = author.getUserId();
					this.upload.uploadAuthorDoc(userId, meta.getDocumentId());
				}
			} else{
				Vector editors = meta.getEditors();
				for (int i = 0; i < editors.size(); i++){
				    MetaDataUser editor = (MetaDataUser) editors.elementAt(i);
				    userId = editor.getUserId();
				    this.upload.uploadEditorDoc(userId, meta.getDocumentId());
				}
			}
			//insert paletteIDs in pal_doc_linker
			if(meta.getUsedPalettes() != null && meta.getUsedPalettes().size() > 0){
				// Palette names from the metadata are mapped to database ids before linking.
				Vector paletteIds = download.getPaletteIds(meta.getUsedPalettes());
				for (int i = 0; i < paletteIds.size(); i++){
					this.upload.uploadPaletteDoc((Long)paletteIds.elementAt(i), meta.getDocumentId());			
				} 				
			}
		} catch (JdbcException e) {
			throw new DeliveryException(e.getMessage(), e);
		}
	}

}
