/*
 * Model whose default content is the "association" resource string; the other constructors pass
 * content, ID and font settings unchanged to MindMapNodeModel.
 */
package info.collide.plugins.mindmap;

import info.collide.plugins.mindmap.resources.MindMapRessources;
import info.collide.util.UniqueID;

public class RhombNodeModel extends MindMapNodeModel
{
	public RhombNodeModel()
	{
		super(MindMapRessources.getString("association"));
	}

	public RhombNodeModel(String content)
	{
		super(content);
	}

	public RhombNodeModel(UniqueID id, String content)
	{
		super(id, content);
	}

	public RhombNodeModel(UniqueID id, String content, String font, int style, int fontsize, int align)
	{
		super(id, content, font, style, fontsize, align);
	}
}
