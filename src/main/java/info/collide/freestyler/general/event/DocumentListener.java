/*
 * One callback for each DocumentEvent id, called by DocumentManager.propagateDocumentEvent.
 */
package info.collide.freestyler.general.event;

public interface DocumentListener{
	public void documentNewCreated(DocumentEvent de);
	public void documentLoaded(DocumentEvent de);
	public void documentAppended(DocumentEvent de);
	public void pageAdded(DocumentEvent de);
	public void pageRemoved(DocumentEvent de);
	
}
