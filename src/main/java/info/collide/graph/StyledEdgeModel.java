/*
 * Holds the arrow-head angle, line thickness and colour of a directed edge, on top of the
 * endpoints kept by SimpleDirectedEdgeModel. It writes and reads these as XML attributes beside
 * the superclass's own. writeXMLAttributes and configureByXML use the same three attribute names,
 * so a written model can be restored, with the colour stored as one integer that includes its
 * alpha.
 */
package info.collide.graph;

import info.collide.util.UniqueID;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of a {@link StyledEdge}: a directed edge with the angle of its
 * arrow head (in radians, 0 for none), the thickness and the colour of its line.
 */
public class StyledEdgeModel extends SimpleDirectedEdgeModel implements Serializable {

    /** default angle of the arrow head: 30 degrees */
    public static final double DEFAULT_ANGLE = Math.PI / 6;

    /**
     * These defaults stay in effect for every constructor that doesn't set the value, such as the
     * no-argument one or the one taking only the endpoints.
     */
    private double lineAngle = DEFAULT_ANGLE;
    private float lineThickness = 1f;
    private Color lineColor = Color.black;

    public StyledEdgeModel() {
    }

    public StyledEdgeModel(Color lineColor) {
        this.lineColor = lineColor;
    }

    public StyledEdgeModel(UniqueID node1, UniqueID node2) {
        super(node1, node2);
    }

    public StyledEdgeModel(UniqueID node1, UniqueID node2, double lineAngle, float lineThickness,
            Color lineColor) {
        super(node1, node2);
        this.lineAngle = lineAngle;
        this.lineThickness = lineThickness;
        this.lineColor = lineColor;
    }

    public double getLineAngle() {
        return lineAngle;
    }

    public void setLineAngle(double lineAngle) {
        this.lineAngle = lineAngle;
    }

    public float getLineThickness() {
        return lineThickness;
    }

    public void setLineThickness(float lineThickness) {
        this.lineThickness = lineThickness;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void configureByXML(Element element) {
        super.configureByXML(element);
        try {
            // A missing attribute reads as an empty string, which makes the parse throw; the three
            // values are parsed in order, so a later failure keeps the values already read.
            lineAngle = Double.parseDouble(element.getAttribute("lineAngle"));
            lineThickness = Float.parseFloat(element.getAttribute("lineThickness"));
            // getRGB packs alpha into the top byte, so an opaque black is stored as -16777216;
            // passing true restores that alpha instead of forcing it opaque.
            lineColor = new Color(Integer.parseInt(element.getAttribute("lineColor")), true);
        } catch (NumberFormatException e) {
            // attributes missing: keep the defaults
        }
    }

    public void writeXMLAttributes(Element element) {
        super.writeXMLAttributes(element);
        element.setAttribute("lineAngle", Double.toString(lineAngle));
        element.setAttribute("lineThickness", Float.toString(lineThickness));
        // With a null colour no lineColor attribute is written, so reading it back keeps the angle
        // and thickness but leaves the colour at its current value.
        if (lineColor != null) {
            element.setAttribute("lineColor", Integer.toString(lineColor.getRGB()));
        }
    }
}
