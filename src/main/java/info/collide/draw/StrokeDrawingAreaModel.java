package info.collide.draw;

import java.io.Serializable;

/**
 * The object that stands for a {@link StrokeDrawingArea} in a sync tree; its
 * strokes are the children of that tree node.
 */
public class StrokeDrawingAreaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the drawing area and is shown by toString; no setter changes it after
	 * construction.
	 */
	private String areaID;

	public StrokeDrawingAreaModel(String areaID) {
		this.areaID = areaID;
	}

	public String getAreaID() {
		return areaID;
	}

	public String toString() {
		return "StrokeDrawingArea " + areaID;
	}
}
