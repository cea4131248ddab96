/*
 * Model for exception nodes; the no-arg constructor starts with empty text.
 */
package info.collide.plugins.argumentation;

import info.collide.util.UniqueID;

public class ExceptionNodeModel extends ArgumentationNodeModel{
	
	public ExceptionNodeModel() {

		setText("");
	}
	
	public ExceptionNodeModel(UniqueID ID, String content) {
		super(ID, content);
	}

	public ExceptionNodeModel(UniqueID ID, String content, String font, int style, int fontsize, int align) {
		super(ID, content, font, style, fontsize, align);
	}

	public Object clone() {
		// The clone copies text and font settings under a new UniqueID, so it is a separate node.
		return new ExceptionNodeModel(new UniqueID(), content, font, style, fontsize, align);
	}
}
