/*
 * Plugs the argumentation graph type into the frame framework. It names the type, gives its
 * package prefix and icon path, and builds its palette on demand. It also tells the framework
 * which view class shows each model class, with eight node pairs and one edge pair.
 */
package info.collide.plugins.argumentation;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;

/**
 * Reference frame for argumentation graphs.
 */
public class ArgumentationRefFrame extends AbstractReferenceFrame {
	public ArgumentationRefFrame() {
		// Starts with no palette so that getPalette builds one on first use.
		palette = null;
	}

	/**
	 * @see info.collide.frames.AbstractReferenceFrame#getPalette()
	 */
	public Palette getPalette() {
		// Creates the palette once, passing this frame, and then defers to the superclass
		// implementation.
		if (palette == null) {
			palette = new ArgumentationPalette(this);
		}
		
		return super.getPalette();
	}

	public Association[] getNodeAssociations() {
		// Array size must match the eight pairs; each model class maps to the node class that shows
		// it.
		Association[] list = new Association[8];
		list[0] = new Association(PositionNodeModel.class, PositionNode.class);
		list[1] = new Association(ConclusionNodeModel.class, ConclusionNode.class);
		list[2] = new Association(ExceptionNodeModel.class, ExceptionNode.class);
		list[3] = new Association(ExpositionNodeModel.class, ExpositionNode.class);
		list[4] = new Association(FactNodeModel.class, FactNode.class);
		list[5] = new Association(ModalOperatorNodeModel.class, ModalOperatorNode.class);
		list[6] = new Association(SynthesisNodeModel.class, SynthesisNode.class);
		list[7] = new Association(SupportNodeModel.class, SupportNode.class);
		return list;
	}

	public Association[] getEdgeAssociations() {
		Association[] list = new Association[1];
		// Every edge model, whatever its color or label, maps to the same ArgumentationEdge class.
		list[0] = new Association(ArgumentationEdgeModel.class,
				ArgumentationEdge.class);
		return list;
	}

	public String[] getPackagePrefixes() {
		String[] s = { "info.collide.plugins.argumentation" };
		return s;
	}

	public String getIdentifier() {
		return "Argumentation";
	}

	protected String getIconLocation() {
		return "info/collide/plugins/argumentation/resources/img/argumentation.gif";
	}
}
