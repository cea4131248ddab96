package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.draw.Arrow2DDashed;
import info.collide.graph.EdgeContainer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.SimpleDirectedEdge;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLInterfaceModel;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Dashed-arrow edge from a class node (node 1) to an interface node (node 2). Once both endpoints
 * are known and the graph holds the edge, the interface is added to the class model, at most once
 * per model.
 */
public class UMLImplementationEdge extends SimpleDirectedEdge {

	public UMLImplementationEdge() {
		this(new UMLImplementationEdgeModel());
	}

	public UMLImplementationEdge(UMLImplementationEdgeModel newModel) {
		super(newModel);
		initView();
	}

	/**
	 * Unlike the other constructors this one does not call initView, and with false it leaves the
	 * model to the superclass.
	 */
	public UMLImplementationEdge(boolean createModel) {
		super(false);
		if (createModel) {
			model = new UMLImplementationEdgeModel();
		}
	}

	/**
	 * sets the first node of the edge
	 * 
	 * @param node
	 *            the node that serves as first endpoint for the edge. the node
	 *            needs to be already added to the edgecontainer as a component!
	 */
	@Override
	public void setNode1(Node node) {
		super.setNode1(node);
		// Nodes and container may arrive in any order, so every setter retries the link; it
		// completes on whichever call supplies the last piece.
		createModelLink();
	}

	/**
	 * sets the second node of the edge
	 * 
	 * @param node
	 *            the node that serves as second endpoint for the edge. the node
	 *            needs to be already added to the edgecontainer as a component!
	 */
	@Override
	public void setNode2(Node node) {
		super.setNode2(node);
		createModelLink();
	}

	@Override
	public void setEdgeContainer(EdgeContainer ec) {
		super.setEdgeContainer(ec);
		createModelLink();
	}

	private void createModelLink() {
		UMLImplementationEdgeModel model = (UMLImplementationEdgeModel) this.model;
		if (model.isIfaceClassLinked())
			return;
		// Linking needs both endpoint IDs; a single missing one postpones it.
		for (UniqueID id : model.getNodes()) {
			if (id == null)
				return;
		}

		EdgeContainer edgeContainer = getEdgeContainer();
		// A drawn edge gets its container before the rules are checked; the link is made only once
		// the graph holds the edge, so a refused edge leaves the models as they were.
		if (!(edgeContainer instanceof JGraph) || !((JGraph) edgeContainer).contains(this))
			return;
		try {

			UniqueID classId = model.getNodeID1();
			// Node 1 must be the class and node 2 the interface. All casts happen before
			// addInterface, so a wrong pair changes nothing.
			UMLClassNode classNode = (UMLClassNode) edgeContainer
					.getNodeByID(classId);

			UMLClassModel classModel = (UMLClassModel) classNode.getModel();
			UMLInterfaceModel ifaceModel = (UMLInterfaceModel) getEdgeContainer()
					.getNodeByID(model.getNodeID2()).getModel();
			classModel.addInterface(ifaceModel.getInterfaceObject());
			addEdgeListener(classNode);
			// The flag is set only after a successful link. After a ClassCastException it stays
			// false, so later setter calls try again.
			model.setIfaceClassLinked(true);
		} catch (ClassCastException e) {
			// the endpoints are not a class and an interface; nothing to link
		}
	}

	/**
	 * sets the endpoints of this edge. The order is start node of the edge -
	 * end node of the edge.
	 * 
	 * @param nodes
	 */
	public void setNodes(Node[] nodes) {
		// Array order matters: index 0 becomes the class endpoint and index 1 the interface
		// endpoint.
		setNode1(nodes[0]);
		setNode2(nodes[1]);
	}

	public void paintComponent(Graphics g) {

		Rectangle[] r = edgeContainer.getBoundsForNodes(model.getNodes());
		// edge bounds are calculated by edge container. translate it to local
		// coordinate system
		Point p = getLocation(); // p is to translate the geometry into
		// the components coordinate system
		r[0].translate(-p.x, -p.y);
		r[1].translate(-p.x, -p.y);

		drawEdge((Graphics2D) g, r);
	}

	protected void drawEdge(Graphics2D g2d, Rectangle[] r) {
		// r2 holds the start node's bounds and r1 the end node's, the reverse of what the names
		// suggest.
		Rectangle r2 = r[0];
		Rectangle r1 = r[1];

		// Overlapping boxes get no arrow, and so no border points are computed for them.
		if (r1.intersects(r2)) {
			// don't paint connections between nodes that are close to each
			// other.. doesn't make sense anyway
			return;
		}

		// compute the intersection point of the surrounding box of node 1 with
		// a line from the center of node 1 to the center of node 2
		Line2D line1 = new Line2D.Double(r1.getCenterX(), r1.getCenterY(), r2
				.getCenterX(), r2.getCenterY());
		// p1 lies on the start node's border and p2 on the end node's, so the arrow runs between
		// box edges, not centres.
		Point2D p1 = UMLAssociationEdge.getLineRectIntersection(line1, r2
				.getBounds2D());
		// compute the intersection point of the surrounding box of node 2 with
		// a line from the center of node 1 to the center of node 2
		Line2D line2 = new Line2D.Double(r2.getCenterX(), r2.getCenterY(), r1
				.getCenterX(), r1.getCenterY());
		Point2D p2 = UMLAssociationEdge.getLineRectIntersection(line2, r1
				.getBounds2D());

		new Arrow2DDashed(p1, p2, 1.0, Math.toRadians(45), 20, Color.BLACK,
				Color.WHITE).paint(g2d);
	}

}
