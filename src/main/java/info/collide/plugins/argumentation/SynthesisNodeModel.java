package info.collide.plugins.argumentation;

import info.collide.util.UniqueID;

/**
 * A model class thats stores all data of a synthesis node.
 * Contains only a clone method.
 * 
 */
public class SynthesisNodeModel extends ArgumentationNodeModel {

	
	public SynthesisNodeModel()
	{
		super();
		setText("");
	}
	
	public SynthesisNodeModel(UniqueID ID, String content) {
		super(ID, content);
	}
	
	public SynthesisNodeModel(UniqueID ID, String content, String font,
			int style, int fontsize, int align) {
		super(ID, content, font, style, fontsize, align);
	}
	
	//clone method
	public Object clone() {
		// The copy gets a fresh UniqueID, never the original's; text and formatting fields are
		// reused as they are.
		return new SynthesisNodeModel(new UniqueID(),
			this.content, this.font, this.style,
			this.fontsize, this.align);
	}
	
}
