/*
 * AWT event for a switch of the current page, holding the composers shown before and after; the id
 * goes unchanged to AWTEvent.
 */
package info.collide.freestyler.pagecomposer.event;

import info.collide.freestyler.swing.NLayerComposer;

import java.awt.AWTEvent;

public class PageChangedEvent extends AWTEvent {

	private NLayerComposer oldPage;
	private NLayerComposer newPage;

	public PageChangedEvent(Object source, int id, NLayerComposer oldPage, NLayerComposer newPage) {
		super(source, id);
		this.oldPage = oldPage;
		this.newPage = newPage;
	}

	public NLayerComposer getOldPage() {
		return oldPage;
	}

	public NLayerComposer getNewPage() {
		return newPage;
	}
}
