package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.graph.EdgeComponent;
import info.collide.graph.EdgeContainer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.umlcodegen.palette.nodes.UMLNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLNodeModel;

import java.awt.Stroke;
import java.awt.event.ItemEvent;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * This class contains some basic functionalities for nearly every UML 2 edge. This does not mean, that this class
 * offers functionalities common for edge in general. But these functionalities that are common for UML 2 edges are
 * offered by this class. By this approach redundance in {@link InheritanceEdge}, {@link ImplementationEdge},
 * {@link AssociationEdge}, and {@link CompositionEdge} is prevented. This is the base class for the UML2 Edges.
 */
public class AbstractUMLAssociationEdge extends customLoopSupportingDirectedEdge {
	/** flag to indicate, whether item events should be processed */
	private boolean processItemEvents = true;
	
	/** the multiplicity label and its edge components */
	protected EdgeComponent multLabelSourceEC;
	protected JLabel multLabelSource;
	
	/** the role label and its edge components */
	protected EdgeComponent roleLabelSourceEC;
	protected JLabel roleLabelSource;
	
	/** the edit button and its edge component */
	protected JButton editButton;
	protected EdgeComponent editButtonComponent;
	
	/** the line width of this edge */
	protected static final float LINE_WIDTH = 1.0f;

	/**
	 * Creates a new Edge with a blank model
	 */
	public AbstractUMLAssociationEdge() {
		this(new UMLAssociationEdgeModel());
	}

	/**
	 * Creates a new edge with a given model
	 * 
	 * @param model
	 *            The model for this edge
	 */
	public AbstractUMLAssociationEdge(UMLAssociationEdgeModel model) {
		super(model);
		initView();
	}

	/**
	 * Creates a new edge.
	 * 
	 * @param node1
	 *            One node of this edge
	 * @param node2
	 *            The other node of this edge
	 */
	public AbstractUMLAssociationEdge(Node node1, Node node2) {
		this(new UMLAssociationEdgeModel(node1.getUID(), node2.getUID()));
	}

	/**
	 * Creates a new AbstractUMLEdge without initializing its view.
	 * 
	 * @param createModel
	 *            when true, a new blank model is created.
	 */
	public AbstractUMLAssociationEdge(boolean createModel) {
		// This path never calls initView. The model is only replaced when createModel is true.
		super(false);
		if (createModel) {
			model = new UMLAssociationEdgeModel();
		}
	}
	
	/**
	 * Initializes the edge view
	 */
	@Override
	public void initView() {
		super.initView();
	}

	/**
	 * Creates the area for drawing the arrow for sub classes.
	 * 
	 * @param x
	 *            The x coordinate of the tip.
	 * @param y
	 *            The y coordinate of the tip.
	 * @param sourceSide
	 *            True, if the edge should point to the source of this edge.
	 * @param angle
	 *            The angle of the tip.
	 * @param size
	 *            The base size of the arrow.
	 * @param baseAngle
	 *            The angle, in which the arrow points.
	 * @return The area of the arrow.
	 */
	protected Area createArrowArea(int x, int y, boolean sourceSide, double angle, int size, double baseAngle,
			Stroke stroke) {
		// A sign of -1 flips both wings, so the arrow points back toward the source.
		int sign = sourceSide ? -1 : 1;
		int arrowEnd1X, arrowEnd1Y;
		int arrowEnd2X, arrowEnd2Y;
		Area area;
		// The wings lie at baseAngle - angle and baseAngle + angle, size away from the tip. y is
		// subtracted because screen y grows downward. Example: tip (100,100), baseAngle 0, angle
		// 30 degrees, size 10 on the target side gives wing ends (109,105) and (109,95).
		arrowEnd1X = (int) Math.round(x + sign * Math.cos(baseAngle - angle) * size);
		arrowEnd1Y = (int) Math.round(y - sign * Math.sin(baseAngle - angle) * size);
		arrowEnd2X = (int) Math.round(x + sign * Math.cos(baseAngle + angle) * size);
		arrowEnd2Y = (int) Math.round(y - sign * Math.sin(baseAngle + angle) * size);
		area = new Area();
		// Stroking turns each line into a fillable outline, so the two wings can be merged into
		// one Area.
		area.add(new Area(stroke.createStrokedShape(new Line2D.Float(x, y, arrowEnd1X, arrowEnd1Y))));
		area.add(new Area(stroke.createStrokedShape(new Line2D.Float(x, y, arrowEnd2X, arrowEnd2Y))));
		return area;
	}

	/**
	 * Creates the area for drawing a cross for sub classes.
	 * 
	 * @param x
	 *            The x coordinate of the tip.
	 * @param y
	 *            The y coordinate of the tip.
	 * @param sourceSide
	 *            True, if the edge should point to the source of this edge.
	 * @param baseAngle
	 *            The angle, in which the arrow points.
	 * @param size
	 *            The base size of the arrow.
	 * @param stroke
	 *            The stroke, with which the arrow should be created
	 * @return The area of the arrow.
	 */
	protected Area createCrossArea(int x, int y, boolean sourceSide, double baseAngle, int size, Stroke stroke) {
		int sign = sourceSide ? -1 : 1;
		// The cross arms run at 45 degrees either side of the edge direction.
		double angle = Math.toRadians(45);
		double rightAngle = Math.toRadians(90);
		// The edges source is always anchored at the top left corner of its
		// component
		// Hence it needs to be shifted for the angle to be correct
		x = (int) (x + sign * (size * Math.sin(rightAngle - baseAngle)));
		// The y location of the anchor point is also not always correct
		y = (int) (y - sign * (size * Math.sin(baseAngle)));
		// Let the cross be a bit smaller than the arrow
		size *= 0.7;
		// size is an int, so the preceding compound multiply truncates; for example 10 becomes 7.
		Area area = new Area();
		// Create the four lines that make up the cross
		int endX = (int) Math.round(x + Math.cos(baseAngle - angle) * size);
		int endY = (int) Math.round(y - Math.sin(baseAngle - angle) * size);
		area.add(new Area(stroke.createStrokedShape(new Line2D.Float(x, y, endX, endY))));
		// This arm mirrors the first through the centre; together they form one straight bar.
		endX = (int) Math.round(x - Math.cos(baseAngle - angle) * size);
		endY = (int) Math.round(y + Math.sin(baseAngle - angle) * size);
		area.add(new Area(stroke.createStrokedShape(new Line2D.Float(x, y, endX, endY))));
		// The second bar is rotated 90 degrees from the first, which completes the cross.
		endX = (int) Math.round(x + Math.cos(baseAngle + angle) * size);
		endY = (int) Math.round(y - Math.sin(baseAngle + angle) * size);
		area.add(new Area(stroke.createStrokedShape(new Line2D.Float(x, y, endX, endY))));
		endX = (int) Math.round(x - Math.cos(baseAngle + angle) * size);
		endY = (int) Math.round(y + Math.sin(baseAngle + angle) * size);
		area.add(new Area(stroke.createStrokedShape(new Line2D.Float(x, y, endX, endY))));
		return area;
	}


	public void objectChanged(SyncEvent syncevent) {
		// Item events are switched off while a sync update is applied, so itemStateChanged does
		// not echo it back to the client.
		this.processItemEvents = false;
		UMLAssociationEdgeModel syncModel = (UMLAssociationEdgeModel) syncevent.getObject();
		// the values are copied, so the association keeps its ends in the own model
		UMLAssociationEdgeModel own = getModel();
		own.setASideRoleName(syncModel.getASideRoleName());
		own.setASideMultiplicity(syncModel.getASideMultiplicity());
		own.setASideNavigation(syncModel.getASideNavigation());
		own.setASideVisibility(syncModel.getASideVisibility());
		own.setBSideRoleName(syncModel.getBSideRoleName());
		own.setBSideMultiplicity(syncModel.getBSideMultiplicity());
		own.setBSideNavigation(syncModel.getBSideNavigation());
		own.setBSideVisibility(syncModel.getBSideVisibility());
		repaint();
		this.processItemEvents = true;
	}

	public UMLAssociationEdgeModel getModel() {
		return (UMLAssociationEdgeModel) model;
	}

	/**
	 * Sends the model to the session; called by the edge dialogs when they close.
	 */
	public void itemStateChanged(ItemEvent event) {
		// Changes are sent only when events are enabled and a client is attached.
		if (this.processItemEvents && this.getClient() != null) {
			this.getClient().changeObject(this.getLabel(), (Serializable) this.getEdgeModel(), true);
		}
	}

	/**
	 * Connects all components, if no model is set then connect the associations directly.
	 */
	@Override
	public void setEdgeContainer(EdgeContainer ec) {
		// Each end is wired only once. The set flags keep repeated calls from registering the
		// association on a node again.
		super.setEdgeContainer(ec);
		// A drawn edge gets its container before the rules are checked; the ends are wired only once
		// the graph holds the edge, so a refused edge touches no node.
		if (!(ec instanceof JGraph) || !((JGraph) ec).contains(this))
			return;
		UMLAssociationEdgeModel assocEdgeModel = (UMLAssociationEdgeModel) model;
	
		// Node ID 2 is the ending element and node ID 1 the starting element.
		if (!assocEdgeModel.isEndingElementSet()) {
			UMLNode n = (UMLNode) ec.getNodeByID(assocEdgeModel.getNodeID2());
			UMLNodeModel nodeModel = (UMLNodeModel) n.getModel();
			//FIXME nicht besonders schön gelöst
			addEdgeListener(n);
			assocEdgeModel.setEndingElement(nodeModel.getNamedElement());
			nodeModel.addEndingAssociation(assocEdgeModel.getAssociationObject());
			assocEdgeModel.setEndingElementSet(true);
		}
		if (!assocEdgeModel.isStartingElementSet()) {
			UMLNode n = (UMLNode) ec.getNodeByID(assocEdgeModel.getNodeID1());
			//FIXME nicht besonders schön gelöst
			addEdgeListener(n);
			UMLNodeModel nodeModel = (UMLNodeModel) n.getModel();
			assocEdgeModel.setStartingElement(nodeModel.getNamedElement());
			nodeModel.addStartingAssociation(assocEdgeModel.getAssociationObject());
			assocEdgeModel.setStartingElementSet(true);
		}
	}
	
	/**
	 * Returns the intersection point of a line and a rectangle.
	 * 
	 * @param line
	 *            the line to get intersection point for
	 * @param rect
	 *            the rectangle to get intersection point for
	 * @return the intersection point of the line and the rectangle or null if the line does not intersect the rectangle
	 */
	public static Point2D getLineRectIntersection(Line2D line, Rectangle2D rect) {
		if (!rect.intersectsLine(line)) {
			return null;
		}
		// The sides are tested in the order bottom, left, top, right, and the first one crossed
		// wins. If the line lies wholly inside the rectangle, no side is crossed and the final
		// call returns null.
		Line2D side = new Line2D.Double(rect.getMinX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY());
		if (line.intersectsLine(side)) {
			return getLineLineIntersection(line, side);
		}
		side = new Line2D.Double(rect.getMinX(), rect.getMaxY(), rect.getMinX(), rect.getMinY());
		if (line.intersectsLine(side)) {
			return getLineLineIntersection(line, side);
		}
		side = new Line2D.Double(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMinY());
		if (line.intersectsLine(side)) {
			return getLineLineIntersection(line, side);
		}
		side = new Line2D.Double(rect.getMaxX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY());
		return getLineLineIntersection(line, side);
	}

	/**
	 * Returns the intersection point of two lines.
	 * 
	 * @param lineA
	 *            the first line
	 * @param lineB
	 *            the second line
	 * @return the intersection point of the two lines or null if the lines do not intersect
	 */
	public static Point2D getLineLineIntersection(Line2D lineA, Line2D lineB) {
		if (!lineA.intersectsLine(lineB)) {
			return null;
		}
		double ax = lineA.getX1();
		double ay = lineA.getY1();
		double bx = lineA.getX2();
		double by = lineA.getY2();
		double cx = lineB.getX1();
		double cy = lineB.getY1();
		double dx = lineB.getX2();
		double dy = lineB.getY2();
		// Moves the frame so that A sits at the origin.
		bx -= ax;
		by -= ay;
		cx -= ax;
		cy -= ay;
		dx -= ax;
		dy -= ay;
		// Rotates the frame so that AB lies on the positive x axis. A zero-length lineA makes
		// distAB 0 and the result NaN.
		double distAB = Math.sqrt(bx * bx + by * by);
		double theCos = bx / distAB;
		double theSin = by / distAB;
		double newX = cx * theCos + cy * theSin;
		cy = cy * theCos - cx * theSin;
		cx = newX;
		newX = dx * theCos + dy * theSin;
		dy = dy * theCos - dx * theSin;
		dx = newX;
		// This is where CD crosses the rotated x axis, measured along AB. Example: A(0,0),
		// B(10,0), C(5,-5), D(5,5) give posAB 5, which is the point (5,0). If CD is parallel to
		// AB, dy - cy is 0.
		double posAB = dx + (cx - dx) * dy / (dy - cy);
		return new Point2D.Double(ax + posAB * theCos, ay + posAB * theSin);
	}
}
