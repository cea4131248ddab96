/*
 * AWT event naming the page composer that was added or removed.
 */
package info.collide.freestyler.pagecomposer.event;

import info.collide.freestyler.swing.NLayerComposer;

import java.awt.AWTEvent;

public class PageEvent extends AWTEvent {

	/**
	 * Ids meant for the id argument; the constructor does not check them.
	 */
	public static final int PAGE_ADDED = 1;
	public static final int PAGE_REMOVED = 2;
	
	private NLayerComposer nlc;

	public PageEvent(Object source, int id, NLayerComposer nlc) {
		super(source, id);
		this.nlc = nlc;
	}

	public NLayerComposer getNLayerComposer() {
		return nlc;
	}
}
