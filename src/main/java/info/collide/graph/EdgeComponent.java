package info.collide.graph;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * A Component on an edge is encapsulated inside this class.
 * Although EdgeComponent is not serializable, an edge that uses it can itself be
 * serializable. Support for serialization of Swing classes is not given by anyone.
 * It is up to the user to provide another way, for example via static Icon objects.
 * 
 */
public class EdgeComponent {
	/**
	 * The position on the edge where this component is drawn. If a position is not 0.5,
	 * the component is drawn closer to one of the Nodes that are adjacent to the edge.
	 */
	private double position = 0.5;
	/**
	 * A normal value > 0 will draw the component 'above' the edge. Any other value
	 * is ignored and the component will be drawn over the edge.
	 */
	private int normal = 20;
	/**
	 * The component itself. Must not be null!
	 */
	private JComponent component = null;

	/**
	 * Edges can put a component on a higher layer, for example so that it stays clickable above
	 * the edge line.
	 */
	private int layer = JLayeredPane.DEFAULT_LAYER;

	/**
	 * Default constructor that should only be used by subclasses.
	 */
	public EdgeComponent() {
	}

	/**
	 * Creates an EdgeComponent to be drawn on an Edge.
	 * @param newComp A JComponent
	 * @param newPos A double between 0 and 1
	 * @param newNormal An integer >= 0
	 */
	public EdgeComponent(JComponent newComp, double newPos,
			int newNormal) {
		component = newComp;
		setPosition(newPos);
		normal = newNormal;
	}

	/**
	 * Sets the position on the edge this component will be drawn.
	 * @param newPos The position on the edge as a double between 0.0 and 1.0
	 */
	public void setPosition(double newPos) {
		// An out-of-range value is not clamped: it falls back to the midpoint 0.5. For example,
		// 1.2 becomes 0.5, not 1.0.
		if(newPos < 0 || newPos > 1) {
			this.position = 0.5;
		} else {
			this.position = newPos;
		}
	}

	/**
	 * Returns the position on an edge this component will be drawn
	 * @return The position as a normalized double between 0.0 and 1.0
	 */
	public double getPosition() {
		return position;
	}

	/**
	 * Sets the distance to the edge
	 * @param newNormal Integer that sets every component being positioned, 
	 * 					can be negative and positive. Is set to lie next to the edge,
	 * 					>= 20 means 20 pixel distance from the edge between from/begin 
	 * 					and to/end.
	 * 					A value of 0 means it is positioned at the edge.
	 * 
	 * 
	 */
	public void setNormal(int newNormal) {
		this.normal = newNormal;
	}

	/**
	 * Returns the distance of the component to the edge: next to the edge
	 * (a positive or a negative integer value) or at 
	 * the edge (value = 0)	 
	 * 
	 * @return int value
	 */
	public int getNormal() {
		return normal;
	}

	/**
	 * Sets the component
	 * @param newComp The component to be shown on an Edge
	 */
	public void setComponent(JComponent newComp) {
		this.component = newComp;
	}

	/**
	 * Returns the component
	 * @return The component that will be shown on an Edge
	 */
	public JComponent getComponent() {
		return this.component;
	}
	
	/**
	 * Sets the layer on which the EdgeComponent layer a constant of JLayeredPane.
	 * Default is DEFAULT_LAYER.
	 * 
	 * @param layer
	 */
	public void setLayer(int layer){
		this.layer = layer;
	}
	
	/**
	 * Returns the layer on which the EdgeComponent should be put.
	 * 
	 * @return The layer
	 */
	public int getLayer(){
		return layer;
	}
}
