package info.collide.plugins.logiccircuit;

import info.collide.graph.LoopSupportingEdge;
import info.collide.graph.Node;
import info.collide.graph.SimpleDirectedEdge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A cable edge connecting two gates.
 */
@SuppressWarnings("serial")
public class CableEdge extends SimpleDirectedEdge implements Serializable, LoopSupportingEdge {

	/**
	 * Static and public, so changing one colour changes it for every cable.
	 */
	public static Color VOLTAGECOLOR = LogicCircuitProp.VOLTAGECOLOR;
	public static Color NOVOLTAGECOLOR = LogicCircuitProp.NOVOLTAGECOLOR;

	/**
	 * Default constructor.
	 */
	public CableEdge() {
		this(new CableEdgeModel());
	}

	/**
	 * Constructor with a model.
	 * 
	 * @param model
	 *            the model
	 */
	public CableEdge(CableEdgeModel model) {
		super(model);
		initView();
	}

	/**
	 * Create a cable edge connecting the nodes.
	 * 
	 * @param node1
	 *            the source node
	 * @param node2
	 *            the target node
	 */
	public CableEdge(Node node1, Node node2) {
		this(new CableEdgeModel(node1.getUID(), node2.getUID()));
	}

	/**
	 * Construct with the given flag.
	 * 
	 * @param createModel
	 *            whether to create a model.
	 */
	public CableEdge(boolean createModel) {
		super(false);
		if (createModel) {
			this.model = new CableEdgeModel();
		}
	}

	@Override
	public void initView() {
		super.initView();
	}

	/**
	 * Set the model.
	 * 
	 * @param model
	 *            the model
	 */
	public void setModel(CableEdgeModel model) {
		this.model = model;
	}

	public CableEdgeModel getModel() {
		return (CableEdgeModel) this.model;
	}

	/**
	 * Get the other node of the edge.
	 * 
	 * @param notMe
	 *            the node currently known
	 * @return the other one
	 */
	public AbstractGate getOtherNode(AbstractGate notMe) {
		if (getNode1() == notMe) {
			return (AbstractGate) getNode2();
		} else {
			return (AbstractGate) getNode1();
		}
	}

	/**
	 * Get the slot name of the other node.
	 * 
	 * @param notMe
	 *            the node currently known
	 * @return the name of the other slot
	 */
	public String getOtherSlotName(AbstractGate notMe) {
		if (getNode1() == notMe) {
			return getModel().getSlot2();
		} else {
			return getModel().getSlot1();
		}
	}

	/**
	 * Get the slot name of the current node.
	 * 
	 * @param notMe
	 *            the node the user wants the slot for
	 * @return the name of the slot
	 */
	public String getThisSlotName(AbstractGate notMe) {
		if (getNode1() == notMe) {
			return getModel().getSlot1();
		} else {
			return getModel().getSlot2();
		}
	}

	public void paintComponent(Graphics g) {
		if (getNode1() instanceof AbstractGate && getNode2() instanceof AbstractGate) {

			Point[] lineEndPoints = getDockingPoints();
			if (lineEndPoints == null) {
				return;
			}
			double splitPercent = ((CableEdgeModel) getEdgeModel()).getCableSplitFactor();
			Point[] lineBreakPoint = new Point[2];
			// When the source dock lies left of the target the cable is drawn with a horizontal
			// jog; otherwise it jogs vertically. With a split of 0.5 and docks at x 0 and 100 both
			// break points are at x 50.
			if (lineEndPoints[0].x <= lineEndPoints[1].x) {
				double xDistance = lineEndPoints[1].getX() - lineEndPoints[0].getX();
				xDistance = xDistance * splitPercent;
				lineBreakPoint[0] = new Point((int) (lineEndPoints[0].getX() + xDistance),
						(int) lineEndPoints[0].getY());
				lineBreakPoint[1] = new Point((int) (lineEndPoints[1].getX() - xDistance),
						(int) lineEndPoints[1].getY());
			} else {
				double yDistance = lineEndPoints[1].getY() - lineEndPoints[0].getY();
				yDistance = yDistance * splitPercent;
				lineBreakPoint[0] = new Point((int) lineEndPoints[0].getX(), (int) (lineEndPoints[0].getY() + yDistance));
				lineBreakPoint[1] = new Point((int) lineEndPoints[1].getX(), (int) (lineEndPoints[1].getY() - yDistance));

				// In the vertical case the x values are clamped to the component width minus one
				// so the line stays inside the bounds.
				int maxX = this.getBounds().width - 1;
				if (lineEndPoints[0].x > maxX) {
					lineEndPoints[0].x = maxX;
				}
				if (lineEndPoints[1].x > maxX) {
					lineEndPoints[1].x = maxX;
				}
				if (lineBreakPoint[0].x > maxX) {
					lineBreakPoint[0].x = maxX;
				}
				if (lineBreakPoint[1].x > maxX) {
					lineBreakPoint[1].x = maxX;
				}

			}
			if (((CableEdgeModel) getEdgeModel()).isOnVoltage()) {
				g.setColor(VOLTAGECOLOR);
			} else {
				g.setColor(NOVOLTAGECOLOR);
			}
			g.drawLine(lineEndPoints[0].x, lineEndPoints[0].y, lineBreakPoint[0].x, lineBreakPoint[0].y);
			g.drawLine(lineBreakPoint[0].x, lineBreakPoint[0].y, lineBreakPoint[1].x, lineBreakPoint[1].y);
			g.drawLine(lineBreakPoint[1].x, lineBreakPoint[1].y, lineEndPoints[1].x, lineEndPoints[1].y);

		} else {
			Rectangle[] r = getNodeRectangles();

			if (r == null) {
				r = getNodeRectsField();
				if (r == null) {
					Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
							"It was not possible to paint an edge, because the nodes rectangles are missing");
					return;
				}
			}
			drawDirectEdge((Graphics2D) g, r);
		}
	}

	public Point[] getDockingPoints() {
		Rectangle[] nodes = getNodeRectangles();
		Point[] result = new Point[2];
		result[0] = ((AbstractGate) this.getNode1()).getPositionOfEdgeDockPoint(this);
		result[1] = ((AbstractGate) this.getNode2()).getPositionOfEdgeDockPoint(this);

		// A cable that arrived from the session before its gates recorded its slots has no dock
		// points yet; it is painted once they have (the target gate's simulation repaints it).
		if (nodes == null || result[0] == null || result[1] == null) {
			return null;
		}

		result[0] = new Point(nodes[0].x + result[0].x, nodes[0].y + result[0].y);
		result[1] = new Point(nodes[1].x + result[1].x, nodes[1].y + result[1].y);

		return result;
	}

	public Rectangle[] getNodeRectangles() {
		// Bounds are shifted into this component's coordinates; null when either node has no
		// bounds.
		Rectangle[] r = this.edgeContainer.getBoundsForNodes(model.getNodes());

		if (r[0] == null || r[1] == null) {
			return null;
		}
		Point p = getLocation();

		r[0].translate(-p.x, -p.y);
		r[1].translate(-p.x, -p.y);

		return r;
	}

	/**
	 * Simply draws an edge from the center of one node to the center of the other node.
	 * 
	 * @param g
	 *            the graphics
	 * @param r
	 *            the array of nodes
	 */
	protected void drawDirectEdge(Graphics2D g, Rectangle[] r) {

		g.setColor(new Color(0, 100, 0));
		int x1, x2;

		if (r[0].x + r[0].width < r[1].x) {
			// node1 is left of node2
			x1 = r[0].x + r[0].width;
			x2 = r[1].x;
		} else {
			if (r[0].x >= r[1].x + r[1].width) {
				// node1 is right of node2:
				x1 = r[0].x;
				x2 = r[1].x + r[1].width;
			} else {
				// Overlapping; that's ugly, so we use the centers:
				x1 = r[0].x + r[0].width / 2;
				x2 = r[1].x + r[1].width / 2;
			}
		}

		// analogously for y:
		int y1, y2;

		if (r[0].y + r[0].height < r[1].y) {
			// node1 is above node2
			y1 = r[0].y + r[0].height; // Bottom center
			y2 = r[1].y; // Top center
		} else {
			if (r[0].y >= r[1].y + r[1].height) {
				// node1 is below node2
				y1 = r[0].y;
				y2 = r[1].y + r[1].height;
			} else {
				// Overlapping; that's ugly, so we take the middle:
				y1 = r[0].y + r[0].height / 2;
				y2 = r[1].y + r[1].height / 2;
			}
		}

		g.drawLine(x1, y1, x2, y2);
		// reset the color
		g.setColor(Color.BLACK);

	}

	@Override
	public void updateUI() {
		super.updateUI();
		repaint();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof CableEdge) {
			CableEdge cable = (CableEdge) obj;
			// Equality goes by model, so two cable components with equal models are equal.
			if (getModel().equals(cable.getModel())) {
				return true;
			}
		}
		return false;
	}

	public Point edgeComponentPositionInLoop(double position, int normal) {
		Dimension size = getSize();
		int w = size.width;
		int h = size.height;

		// This is (1 - 1/√2) / 2, the offset of a circle's 45° point from the corner of its
		// bounding box, as a fraction of width and height.
		double oneMinusRezipSqrtOf2DividedByTwo = 0.1463932107496464;
		double x = oneMinusRezipSqrtOf2DividedByTwo * w;
		double y = oneMinusRezipSqrtOf2DividedByTwo * h;

		// Moves the point along the box diagonal by -normal pixels.
		double fact = (-normal) / Math.sqrt(w * w + h * h);

		x = x - w * fact;
		y = y - h * fact;

		// The fixed 20 px is added to both coordinates.
		return new Point((int) Math.round(x) + 20, (int) Math.round(y) + 20);
	}

}
