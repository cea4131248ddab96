package info.collide.plugins.logiccircuit;

import info.collide.graph.TextNodeModel;
import info.collide.util.UniqueID;

/**
 * A MemoModel is a combinated Text- and Node-Model, so it cannot have Descendants and it cannot be connected with Edges. In other words a MemoNode is an upgraded Annotation.
 * 
 */
public class MemoModel extends TextNodeModel
{
	
	/**
	 * Creates a new default MemoModel.
	 */
	public MemoModel()
	{
		// Default model with the inherited default text and attributes.
		super();
	}
	
	/**
	 * Creates a new MemoModel with the given text and default attributes.
	 * 
	 * @param Text the memotext.
	 */
	public MemoModel(String Text)
	{
		// Only the text is given; the other attributes keep their defaults.
		super(Text);
	}
	
	/**
	 * Creates a new MemoModel with the given parameters.
	 * 
	 * @param ID the UUID.
	 * @param Text the memotext.
	 */
	public MemoModel(UniqueID ID, String Text)
	{
		// The ID is passed on so a loaded memo keeps its identity.
		super(ID, Text);
	}
	
	/**
	 * Creates a MemoModel with the given Parameters.
	 * 
	 * @param ID the UUID.
	 * @param Text the memotext.
	 * @param font the fontname.
	 * @param style the fontstyle.
	 * @param fontsize the fontsize.
	 * @param align the alignment.
	 */
	public MemoModel(UniqueID ID, String Text, String font, int style, int fontsize, int align)
	{
		// Every attribute is passed straight through to the text node model.
		super(ID, Text, font, style, fontsize, align);
	}
	
}
