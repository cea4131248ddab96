package info.collide.plugins.calcad;

import info.collide.graph.StyledEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Represents an edge in the calculator graph.
 *
 */
public class CalcadEdgeModel extends StyledEdgeModel implements Serializable {

    /**
     * Defaults to false, so a new edge stands for x rather than 1/x.
     */
    private boolean inverse;

    /**
     * Creates a new edge model.
     *
     */
    public CalcadEdgeModel() {
    }

    public CalcadEdgeModel(final boolean inverse) {
        this.inverse = inverse;
    }

    /**
     * Creates a new edge model between the two given nodes.
     *
     */
    public CalcadEdgeModel(final UniqueID node1, final UniqueID node2) {
        super(node1, node2);
    }

    /**
     * Sets the inversion state of the edge: <code>true</code> causes the edge
     * represent the 1/x (inversion) instead of x (no inversion) value of its
     * predecessor.
     *
     * @param inv
     *            the new inversion state.
     *
     */
    public void setInverse(final boolean inv) {
        this.inverse = inv;
    }

    /**
     * Inverts the inversion state of the edge: it represents 1/x (inversion)
     * instead of x (no inversion) of its predecessor node, or vice versa.
     *
     */
    public void toggleInverse() {
        this.inverse = !this.inverse;
    }

    /**
     * Returns <code>true</code> when the edge inverts its predecessor value.
     * Returns <code>false</code> when the edge does not invert.
     *
     * @return the inversionstate
     *
     */
    public boolean isInverse() {
        return this.inverse;
    }

    @Override
	public void configureByXML(final Element element) {
        super.configureByXML(element);
        // Only the exact text "true" sets inversion. A missing attribute or any other text gives
        // false.
        setInverse("true".equals(element.getAttribute("inverse")));
    }

    @Override
	public void writeXMLChildren(final Element element) {
        super.writeXMLChildren(element);
        // Written as "true" or "false", which configureByXML reads back unchanged.
        element.setAttribute("inverse", Boolean.toString(isInverse()));
    }

}
