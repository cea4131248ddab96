/*
 * Model whose no-argument constructor takes its content from the "decision" resource string, while
 * the other constructors pass their arguments straight to MindMapNodeModel.
 */
package info.collide.plugins.mindmap;

import info.collide.plugins.mindmap.resources.MindMapRessources;
import info.collide.util.UniqueID;

/** Extended model. Designed to use for decisions. */
public class NailNodeModel extends MindMapNodeModel
{

	public NailNodeModel()
	{
		super(MindMapRessources.getString("decision"));
	}

	public NailNodeModel(String content)
	{
		super(content);
	}

	public NailNodeModel(UniqueID ID, String content)
	{
		super(ID, content);
	}

	public NailNodeModel(UniqueID ID, String content, String font, int style, int fontsize, int align)
	{
		super(ID, content, font, style, fontsize, align);
	}
}
