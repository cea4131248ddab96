package info.collide.plugins.moon;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;

/**
 * Reference frame of the image measuring plugin: the image node and its edge to calcad input
 * nodes.
 */
public class MoonRefFrame extends AbstractReferenceFrame {

	public MoonRefFrame() {
		super();
		// no palette before it is asked for
		this.palette = null;
	}

	@Override
	public Palette getPalette() {
		// The palette is created on the first call only, and later calls reuse it.
		if (palette == null)
			palette = new MoonPalette(this);
		return super.getPalette();
	}

	/**
	 * The calcad package is searched too: measuring adds calcad input nodes.
	 */
	public String[] getPackagePrefixes() {
		// Both packages are listed because the plugin creates and stores calcad input nodes next
		// to its own.
		return new String[] { "info.collide.plugins.moon", "info.collide.plugins.calcad" };
	}

	public String getIdentifier() {
		// The identifier is fixed text and is not taken from MoonProp.
		return "Image Measuring";
	}

	public Association[] getNodeAssociations() {
		return new Association[] { new Association(MoonImageModel.class, MoonImageNode.class) };
	}

	public Association[] getEdgeAssociations() {
		return new Association[] { new Association(MoonInputEdgeModel.class, MoonInputEdge.class) };
	}

	protected String getIconLocation() {
		return "info/collide/plugins/moon/resources/moon.png";
	}
}
