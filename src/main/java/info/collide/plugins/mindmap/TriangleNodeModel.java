/*
 * Model whose constructors pass content, ID and font settings to MindMapNodeModel; the no-argument
 * one yields empty content, a new ID and the default font.
 */
package info.collide.plugins.mindmap;

import info.collide.util.UniqueID;

/**
 * Extended model. Designed to use for ideas.
 */
public class TriangleNodeModel extends MindMapNodeModel
{

	public TriangleNodeModel()
	{}

	public TriangleNodeModel(UniqueID ID, String content)
	{
		super(ID, content);
	}

	public TriangleNodeModel(String content)
	{
		super(content);
	}

	public TriangleNodeModel(UniqueID id, String content, String font, int style, int	 fontsize, int align)
	{
		super(id, content, font, style, fontsize, align);
	}
}
