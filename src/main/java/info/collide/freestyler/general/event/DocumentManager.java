/*
 * Keeps one listener registry per FreeStyler and delivers document events to its listeners.
 * getInstance creates a manager the first time a FreeStyler asks and returns that same one
 * afterwards. Adding, removing and notifying listeners all happen under one lock.
 */
package info.collide.freestyler.general.event;

import info.collide.freestyler.main.FreeStyler;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

public class DocumentManager{
	private LinkedList<DocumentListener> docListeners;
	private final Object docListenerLock = new Object();
	
	private static Hashtable<FreeStyler, DocumentManager> documentManagers = new Hashtable<FreeStyler, DocumentManager>();
	
	/*
	 * this constructor is only available for the factory-method
	 */
	DocumentManager(){
		docListeners = new LinkedList<DocumentListener>();		
	}
	
	public static DocumentManager getInstance(FreeStyler fs){
		DocumentManager dm = documentManagers.get(fs);
		if(dm == null){
			dm = new DocumentManager();
			documentManagers.put(fs, dm);
		}		
		return dm;
	}
	
	public void addDocumentListener(DocumentListener dl){
		synchronized (docListenerLock){
			// Duplicates are kept, so a listener added twice is called twice for each event, and
			// one remove drops only one copy.
			docListeners.add(dl);		
		}			
	}

	public void removeDocumentListener(DocumentListener dl){
		synchronized (docListenerLock){
			docListeners.remove(dl);		
		}
	}	
	
	public void propagateDocumentEvent(DocumentEvent de){
		synchronized (docListenerLock){
			Iterator it = docListeners.iterator();
			// Listeners run in insertion order while the lock is held. A callback that adds or
			// removes a listener on this manager changes the list during iteration, and the
			// iterator then throws. An id outside the five constants reaches no method.
			while(it.hasNext()){
				DocumentListener dl = (DocumentListener) it.next();
				if(de.getID() == DocumentEvent.DOCUMENT_CREATED){
					dl.documentNewCreated(de);
				}else if(de.getID() == DocumentEvent.DOCUMENT_LOADED){
					dl.documentLoaded(de);
				}else if(de.getID() == DocumentEvent.DOCUMENT_APPENDED){
					dl.documentAppended(de);	
				}else if(de.getID() == DocumentEvent.PAGE_ADDED){
					dl.pageAdded(de);
				}else if(de.getID() == DocumentEvent.PAGE_REMOVED){
					dl.pageRemoved(de);        					
				}				
			}	
		}	
	}	
}
