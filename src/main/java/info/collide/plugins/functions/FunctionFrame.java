/*
 * Tells the frame which node class displays each function model and which edge class each edge
 * model uses, and gives the package prefix, identifier and icon path. The palette is built on the
 * first getPalette call and reused afterwards.
 */
package info.collide.plugins.functions;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;
import info.collide.graph.ColorChoosableEdge;
import info.collide.graph.ColorChoosableEdgeModel;
import info.collide.graph.StyledEdge;
import info.collide.graph.StyledEdgeModel;

/**
 * Reference frame for function plotting: term nodes joined to plot nodes.
 */
public class FunctionFrame extends AbstractReferenceFrame {

	public FunctionFrame() {
		super();
		// The palette is created lazily in getPalette, since it needs this frame.
		palette = null;
	}

	public Palette getPalette() {
		// Built here on first use and kept in the field, so later calls reuse the same palette.
		if (palette == null) {
			palette = new FunctionPalette(this);
		}
		// The palette field is set by now, and the parent method returns it.
		return super.getPalette();
	}

	public Association[] getNodeAssociations() {
		// Each Association pairs a model class with the node class built for it: term models get
		// term nodes, plot models get plot nodes.
		return new Association[] {
				new Association(FunctionTermModel.class, FunctionTermNode.class),
				new Association(SimpleFunctionModel.class, FunctionNode.class) };
	}

	public Association[] getEdgeAssociations() {
		return new Association[] {
				new Association(ColorChoosableEdgeModel.class, ColorChoosableEdge.class),
				new Association(StyledEdgeModel.class, StyledEdge.class) };
	}

	public String[] getPackagePrefixes() {
		// The only package prefix this frame reports.
		String[] s = { "info.collide.plugins.functions" };
		return s;
	}

	public String getIdentifier() {
		return "Functions";
	}

	/**
	 * A classpath-relative resource path.
	 */
	protected String getIconLocation() {
		return "info/collide/plugins/functions/resources/img/Icon.Edges.Color.png";
	}
}
