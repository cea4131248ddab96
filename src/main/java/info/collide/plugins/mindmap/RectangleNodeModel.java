/*
 * Model whose no-argument constructor gives empty content, default font settings and a new ID,
 * while the others pass straight through.
 */
package info.collide.plugins.mindmap;

import info.collide.util.UniqueID;

/**
 * Extended model of the flag rectangle node.
 */
public class RectangleNodeModel extends MindMapNodeModel
{

	public RectangleNodeModel()
	{}

	public RectangleNodeModel(UniqueID ID, String content)
	{
		super(ID, content);
	}

	public RectangleNodeModel(UniqueID ID, String content, String font, int style, int fontsize, int align)
	{
		super(ID, content, font, style, fontsize, align);
	}
}
