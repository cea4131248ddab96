package info.collide.plugins.netsim.abstracts;

import info.collide.argunaut.remoteapi.freestylerimplementation.highlighting.Highlightable;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdge;
import info.collide.graph.SimpleEdgeModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/**
 * An abstract Edge between two Nodes
 * 
 */
public abstract class NetworkEdge extends SimpleEdge implements Highlightable {
	private static final long serialVersionUID = 100L;

	protected static final Color ACTIVE_COLOR = new Color(0, 128, 0);
	private int costs;

	protected Color color;
	protected int stroke;
	protected static final int ACTIVE_STROKE = 6;
	protected static final int INACTIVE_STROKE = 4;

	/**
	 * Creates a new AbstractEdge.
	 */
	public NetworkEdge() {
	}

	public NetworkEdge(boolean createModel) {
		super(createModel);
		// Only this constructor sets a stroke; the others leave it at 0 until setStroke is called.
		setStroke(INACTIVE_STROKE);
	}

	public NetworkEdge(Node node1, Node node2) {
		super(node1, node2);
	}
	
	public NetworkEdge(SimpleEdgeModel model) {
		super(model);
	}

	/**
	 * Returns the other node.
	 * 
	 * @param node
	 *            the node at one end of this edge
	 * @return the other node
	 */
	public NetworkNode getOtherNode(NetworkNode node) {
		// Compared by identity; any node other than node1, including one not on the edge, yields
		// node1.
		if (node == getNode1()) {
			return (NetworkNode) getNode2();
		}
		return (NetworkNode) getNode1();
	}

	/**
	 * Draws the line between the two given rectangles with antialiasing.
	 * 
	 * @param g
	 *            The graphics object to draw on.
	 * @param r
	 *            The bounds of the two connected nodes.
	 */
	protected void drawEdge(Graphics2D g, Rectangle[] r) {
		g.setColor(getColor());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g.setStroke(new BasicStroke(getStroke()));
		// The line joins the centers of the two rectangles, e.g. x 10, width 20 gives center x 20.
		g
				.drawLine(r[0].x + r[0].width / 2, r[0].y + r[0].height / 2,
						r[1].x + r[1].width / 2, r[1].y + r[1].height / 2);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof NetworkEdge) {
			// Equality and hashCode both rest on the model UID, so they stay consistent; a null
			// model or UID throws.
			return this.getModel().getUID().equals(
					((NetworkEdge) obj).getModel().getUID());
		}
		return false;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public int hashCode() {
		return this.getModel().getUID().hashCode() * 31;
	}
	
	public SimpleEdgeModel getModel() {
		return model;
	}

	/**
	 * Gets the color of this AbstractEdge.
	 * 
	 * @return Returns the color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the color of this AbstractEdge.
	 * 
	 * @param color
	 *            The color to set.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Gets the stroke of this AbstractEdge.
	 * 
	 * @return Returns the stroke.
	 */
	public int getStroke() {
		return stroke;
	}

	/**
	 * Sets the stroke of this AbstractEdge.
	 * 
	 * @param stroke
	 *            The stroke to set.
	 */
	public void setStroke(int stroke) {
		this.stroke = stroke;
	}

	/**
	 * Gets the costs of this AbstractEdge.
	 */
	public int getCosts() {
		return costs;
	}

	public void setCosts(int costs) {
		this.costs = costs;
	}
}
