package info.collide.plugins.moon;

import info.collide.graph.Node;
import info.collide.graph.StyledEdge;

/**
 * Edge from an image node to a calcad input node: the input node takes the
 * measures of the image and shows them on it while it is selected.
 */
public class MoonInputEdge extends StyledEdge {

	public MoonInputEdge() {
		this(new MoonInputEdgeModel());
	}

	public MoonInputEdge(MoonInputEdgeModel model) {
		super(model);
		initView();
	}

	/**
	 * @param imageNode the measuring MoonImageNode
	 * @param inputNode the calcad InputNode taking the measure
	 */
	public MoonInputEdge(Node imageNode, Node inputNode) {
		// The model keeps only the UIDs of the two nodes: the image node first, the input node
		// second.
		this(new MoonInputEdgeModel(imageNode.getUID(), inputNode.getUID()));
	}

	/**
	 * For the XML parser: creates a model only if createModel is true, and no view.
	 */
	public MoonInputEdge(boolean createModel) {
		// super(false) builds no view, and initView is not called here, unlike in the other
		// constructors.
		super(false);
		if (createModel) {
			model = new MoonInputEdgeModel();
		}
	}
}
