/*
 * Model holding an optional colour, left null by the no-argument and ID constructors.
 */
package info.collide.plugins.mindmap;

import info.collide.util.UniqueID;

import java.awt.Color;
import java.io.Serializable;

/**
 * A small point to connect edges
 */

public class PointNodeModel extends MindMapNodeModel implements Serializable
{
	private Color pointcolor;

	public PointNodeModel()
	{}

	public PointNodeModel(Color c)
	{
		pointcolor = c;
	}
	
	public Color getPointColor()
	{
		return pointcolor;
	}

	public PointNodeModel(UniqueID id)
	{
		// The implicit super() first assigns a new UniqueID, which setID then replaces.
		this.setID(id);
	}

}
