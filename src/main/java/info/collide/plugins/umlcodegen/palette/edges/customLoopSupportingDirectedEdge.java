package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.graph.LoopSupportingDirectedEdge;
import info.collide.graph.LoopSupportingDirectedEdgeModel;
import info.collide.graph.LoopSupportingEdge;
import info.collide.graph.Node;

import java.awt.Point;
import java.awt.Rectangle;

	/**
	 * A demonstration of how to change the default looping behavior in a
	 * {@link LoopSupportingDirectedEdge}.
	 */
public class customLoopSupportingDirectedEdge extends
		LoopSupportingDirectedEdge implements LoopSupportingEdge {

	/**
	 * Instantiates a new custom directed edge supporting loops.
	 */
	public customLoopSupportingDirectedEdge() {
		super(new LoopSupportingDirectedEdgeModel());
	}

	/**
	 * Instantiates a new custom directed edge supporting loops using an
	 * existing model.
	 * 
	 * @param model
	 *            the model
	 */
	public customLoopSupportingDirectedEdge(LoopSupportingDirectedEdgeModel model) {
		super(model);
	}

	/**
	 * Instantiates a new custom directed edge supporting loops between two
	 * nodes.
	 * 
	 * @param node1
	 *            the start node
	 * @param node2
	 *            the end node
	 */
	public customLoopSupportingDirectedEdge(Node node1, Node node2) {
		super(new LoopSupportingDirectedEdgeModel(node1.getUID(), node2
				.getUID()));
	}

	/**
	 * Does not create a model. Use this constructor if you need a pure view,
	 * for example when creating a new {@link EdgeContainer} object.
	 * 
	 * @param createModel
	 *            if <code>false</code>, a model is not created
	 */
	public customLoopSupportingDirectedEdge(boolean createModel) {
		super(false);
		if (createModel) {
			model = new LoopSupportingDirectedEdgeModel();
		}
	}

	/**
	 * Positions the edge components on a circle centered in the loop bounds.
	 * 
	 * @param position
	 *            the position offset, range 0..1
	 * @return the new location
	 */
	@Override
	public Point edgeComponentPositionInLoop(double position, int normal) {
		// Example: a 100x80 edge gives centre (50,40), dia 60 and radius 30. Position 0.25 is 90
		// degrees, giving (50,10). y is subtracted, so rising positions turn counter-clockwise on
		// screen.
		int width = getSize().width;
		int height = getSize().height;

		int cx = width / 2;
		int cy = height / 2;
		int dia = Math.min(width, height) * 3 / 4;
		double x = cx + dia / 2 * Math.cos(Math.toRadians(position * 360));
		double y = cy - dia / 2 * Math.sin(Math.toRadians(position * 360));

		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Rectangle getPreferredBounds() {

		Rectangle[] r = edgeContainer.getBoundsForNodes(model.getNodes());

		// A loop has one node, so only r[0] is used.
		if (model.hasLoop()) {

			return computeLoopRect(r[0]);
		} else {
			return r[0].union(r[1]);
		}
	}

	/**
	 * Builds a square whose side is the node's smaller dimension, centred on the node's
	 * bottom-right corner. Example: a 40x100 node at (0,0) gives side 40 at (20,80), centred on
	 * (40,100).
	 */
	private Rectangle computeLoopRect(Rectangle nodeRect) {

		int _width = nodeRect.width;
		int _height = nodeRect.height;
		if (_height >= _width) {

			int width = _width;
			int height = _width;

			return new Rectangle(nodeRect.x + width / 2, nodeRect.y
					+ _height - height / 2, width, height);
			

		} else {
			int width = _height;
			int height = _height;
			
			return new Rectangle(nodeRect.x + _width - width / 2, nodeRect.y
					+ height / 2, width, height);

		}

	}
}
