/*
 * Document listener that prints one line to standard output for each of the five callbacks; page
 * messages include the event's composer, which is null for events built without one.
 */
package info.collide.freestyler.general.event;

public class DemoDocumentListener implements DocumentListener{	

	public void documentNewCreated(DocumentEvent event){
		System.out.println("Document Created");
	}

	public void documentLoaded(DocumentEvent event){
		System.out.println("Document Loaded");
	}

	public void documentAppended(DocumentEvent event){
		System.out.println("Document Appended");
	}

	public void pageAdded(DocumentEvent event){
		System.out.println("Page added: " + event.getNLayerComposer());
	}

	public void pageRemoved(DocumentEvent event){
		System.out.println("Page removed: " + event.getNLayerComposer());
	}
}
