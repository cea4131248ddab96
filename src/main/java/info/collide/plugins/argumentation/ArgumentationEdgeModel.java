/*
 * Holds an argumentation edge's label text and editable flag on top of the styled edge data and
 * moves them to and from XML. writeXMLAttributes stores both as attributes. configureByXML reads
 * them from attributes, or from the child nodes at indexes 7 and 8 when the element has more than
 * seven children.
 */
package info.collide.plugins.argumentation;

import info.collide.graph.StyledEdgeModel;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ArgumentationEdgeModel extends StyledEdgeModel implements
        Serializable, XMLSerializable {

    String                   label;

    boolean                  editable = false;

    /**
     * Leaves label null and editable false until configureByXML or setLabel fills them.
     */
    public ArgumentationEdgeModel() {

    }

    public ArgumentationEdgeModel(Color color, String label, boolean editable) {
        super(color);
        this.label = label;
        this.editable = editable;
    }

    public ArgumentationEdgeModel(UniqueID node1, UniqueID node2, double angle,
            float thickness, Color color, String label, boolean editable) {
        super(node1, node2, angle, thickness, color);
        this.label = label;
        this.editable = editable;
    }

    public void configureByXML(Element element) {
        super.configureByXML(element);

        NodeList children = element.getChildNodes();

        if (children.getLength() > 7) {
            label = children.item(7).getNodeValue();
            editable = Boolean.parseBoolean(children.item(8).getNodeValue());
        } else {
            // Reads back what writeXMLAttributes stores. editable is true only for the exact
            // string true, so a missing attribute gives false, while the child-node branch uses
            // parseBoolean, which ignores case.
            label = element.getAttribute("label");
            editable = element.getAttribute("editable").equals("true");
        }
    }

    public void writeXMLAttributes(Element element) {
        super.writeXMLAttributes(element);

        // Add own attributes
        element.setAttribute("label", label);
        element.setAttribute("editable", Boolean.toString(editable));
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }
}
