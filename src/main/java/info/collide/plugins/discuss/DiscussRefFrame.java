/*
 * Describes discussion graphs to the framework: topic models are shown by TopicNode, no edge type
 * is offered, and classes are looked up under the plugin's package.
 */
package info.collide.plugins.discuss;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;

/**
 * Reference frame for discussion graphs.
 */
public class DiscussRefFrame extends AbstractReferenceFrame {

	public DiscussRefFrame() {
		// The palette is created lazily in getPalette, since it needs this frame.
		palette = null;
	}

	public Palette getPalette() {
		// DiscussPalette needs this frame, so it is made on the first request and kept in the
		// field from then on.
		if (palette == null) {
			palette = new DiscussPalette(this);
		}
		return super.getPalette();
	}

	public Association[] getNodeAssociations() {
		return new Association[] { new Association(TopicModel.class, TopicNode.class) };
	}

	public Association[] getEdgeAssociations() {
		// An empty array, so discussion graphs get no edge associations from this frame.
		return new Association[0];
	}

	public String[] getPackagePrefixes() {
		String[] s = { "info.collide.plugins.discuss" };
		return s;
	}

	public String getIdentifier() {
		return "Discussion";
	}

	protected String getIconLocation() {
		return "info/collide/plugins/discuss/resources/img/discuss.gif";
	}
}
