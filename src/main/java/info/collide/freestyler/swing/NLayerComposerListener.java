/*
 * Receiver of NLayerComposerEvent notifications, with one callback for each added or removed graph
 * or drawing area.
 */
package info.collide.freestyler.swing;


public interface NLayerComposerListener {

	public void graphAdded(NLayerComposerEvent event);

	public void graphRemoved(NLayerComposerEvent event);

	public void drawingareaAdded(NLayerComposerEvent event);

	public void drawingareaRemoved(NLayerComposerEvent event);
}
