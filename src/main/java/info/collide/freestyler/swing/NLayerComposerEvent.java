/*
 * AWT event whose source is an NLayerComposer and which carries a modelling layer. The type passed
 * to the constructor is one of the four constants and becomes the event id.
 */
package info.collide.freestyler.swing;

import java.awt.AWTEvent;


public class NLayerComposerEvent extends AWTEvent {


	public static final int GRAPH_ADDED = 1001;

	public static final int GRAPH_REMOVED = 1002;

	public static final int DRAWINGAREA_ADDED = 1003;

	public static final int DRAWINGAREA_REMOVED = 1004;

	protected info.collide.modelling.Layer layer;

	public NLayerComposerEvent(NLayerComposer page, info.collide.modelling.Layer layer, int type) {
		super(page, type);
		this.layer = layer;
	}

	public info.collide.modelling.Layer getLayer() {
		return layer;
	}

}
