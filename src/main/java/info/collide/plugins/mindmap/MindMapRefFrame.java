package info.collide.plugins.mindmap;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;
import info.collide.plugins.argumentation.ArgumentationEdge;
import info.collide.plugins.argumentation.ArgumentationEdgeModel;

public class MindMapRefFrame extends AbstractReferenceFrame
{
	public MindMapRefFrame()
	{
		// The palette is created lazily by getPalette, because MindMapPalette needs this frame in
		// its constructor.
		palette = null;
	}

	public Palette getPalette()
	{
		if (palette == null)
			palette = new MindMapPalette(this);

		return super.getPalette();
	}

	public Association[] getNodeAssociations()
	{
		// The array length must match the number of entries. Each model class is mapped to the
		// node class that renders it, and RectangleNodeModel maps to FlagRectangleNode.
		Association[] list = new Association[9];
		list[0] = new Association(EllipseNodeModel.class, EllipseNode.class);
		list[1] = new Association(NailNodeModel.class, NailNode.class);
		list[2] = new Association(TriangleNodeModel.class, TriangleNode.class);
		list[3] = new Association(RhombNodeModel.class, RhombNode.class);
		list[4] = new Association(AnnotationNodeModel.class, AnnotationNode.class);
		list[5] = new Association(ContactNodeModel.class, ContactNode.class);
		list[6] = new Association(PointNodeModel.class, PointNode.class);
		list[7] = new Association(RectangleNodeModel.class, FlagRectangleNode.class);
		list[8] = new Association(ActiveListNodeModel.class, ActiveListNode.class);
		return list;

	}

	public Association[] getEdgeAssociations()
	{
		Association[] list = new Association[1];
		list[0] = new Association(ArgumentationEdgeModel.class, ArgumentationEdge.class);
		return list;
	}

	/**
	 * Returns a String array of the packages where to search for other persistent classes during the deserialization
	 * process.
	 */
	public String[] getPackagePrefixes()
	{
		// Classes in both packages are needed because mind maps store argumentation edges.
		String[] prefixes = new String[] { "info.collide.plugins.mindmap", "info.collide.plugins.argumentation" };

		return prefixes;
	}

	/**
	 * Returns a unique identifier string the persistent class has to implement (in order to establish a unique ID for
	 * the deserialization process).
	 */
	public String getIdentifier()
	{
		// This string identifies mind map documents and has to stay stable for files that were
		// already saved.
		return "MindMapping";
	}

	protected String getIconLocation()
	{
		return "info/collide/plugins/mindmap/resources/img/mindmap.gif";
	}
}
