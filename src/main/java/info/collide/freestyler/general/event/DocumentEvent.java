/*
 * AWT event whose id selects the DocumentListener method that DocumentManager calls; page events
 * can also carry an NLayerComposer.
 */
package info.collide.freestyler.general.event;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.swing.NLayerComposer;

import java.awt.AWTEvent;

public class DocumentEvent extends AWTEvent{
	/**
	 * These ids lie above AWTEvent.RESERVED_ID_MAX, 1999, so they do not clash with built-in AWT
	 * ids.
	 */
	public final static int DOCUMENT_CREATED = 2001;
	public final static int DOCUMENT_LOADED = 2002;
	public final static int DOCUMENT_APPENDED = 2003;
	public final static int PAGE_ADDED = 3001;
	public final static int PAGE_REMOVED = 3002;
	protected NLayerComposer nlc;

	public DocumentEvent(FreeStyler fs, int i){
		super(fs, i);
	}

	public DocumentEvent(FreeStyler fs, NLayerComposer nlc, int i){
		this(fs, i);
		this.nlc = nlc;		
	}
	
	public NLayerComposer getNLayerComposer(){
		return nlc;
	}
	

}
