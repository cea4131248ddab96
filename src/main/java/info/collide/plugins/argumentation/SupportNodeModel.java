package info.collide.plugins.argumentation;

import info.collide.util.UniqueID;

/**
 * A model class thats stores all data of a support node.
 * Contains only a clone method.
 * 
 */
public class SupportNodeModel extends ArgumentationNodeModel {

	
	public SupportNodeModel()
	{
		super();
		setText("");
	}
	
	public SupportNodeModel(UniqueID ID, String content) {
		super(ID, content);
	}
	
	public SupportNodeModel(UniqueID ID, String content, String font,
			int style, int fontsize, int align) {
		super(ID, content, font, style, fontsize, align);
	}
	
	//clone method
	public Object clone() {
		// The copy gets a fresh UniqueID rather than this node's ID, so it never shares identity
		// with the original; content and formatting are carried over.
		return new SupportNodeModel(new UniqueID(),
			this.content, this.font, this.style,
			this.fontsize, this.align);
	}
	
}
