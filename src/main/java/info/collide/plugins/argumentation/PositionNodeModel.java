/*
 * Model for position nodes, built by the no-arg PositionNode constructor. clone gives a copy with
 * the same text and font settings but a new UniqueID, so the copy is a separate node.
 */
package info.collide.plugins.argumentation;

import info.collide.util.UniqueID;

/**
 * Data model for a position node.
 * 
 */
public class PositionNodeModel extends ArgumentationNodeModel{
	
	public PositionNodeModel() {

		// Start with empty text
		setText("");
	}
	
	public PositionNodeModel(UniqueID ID, String content) {
		super(ID, content);
	}

	public PositionNodeModel(UniqueID ID, String content, String font, int style, int fontsize, int align) {
		super(ID, content, font, style, fontsize, align);
	}
	
	public Object clone() {
		return new PositionNodeModel(new UniqueID(), content, font, style, fontsize, align);
	}
}
