package info.collide.plugins.argumentation;

import info.collide.util.UniqueID;

/**
 * Unlike the other node models, this one does not override clone.
 */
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
}
