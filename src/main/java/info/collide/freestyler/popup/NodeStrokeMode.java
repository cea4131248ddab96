/*
 * Chooses which parts of a freehand selection an action reads.
 */
package info.collide.freestyler.popup;

public enum NodeStrokeMode {
	NODES_ONLY, STROKES_ONLY, NODES_AND_STROKES
}
