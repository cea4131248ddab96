package info.collide.graph;

import info.collide.util.UniqueID;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Model for a color choosable edge. Contains colors of edges
 *
 */
public class ColorChoosableEdgeModel extends SimpleEdgeModel implements Serializable {

    /**
     * The color is stored as the decimal string of Color.getRGB() (alpha included). Every reader
     * parses it with Integer.parseInt.
     */
    private static final long serialVersionUID = 8069551681301953821L;
    private String color;
    private String oldColor;
    /**
     * constructor for ColorChoosableEdgeModel (uses default color blue)
     */
    public ColorChoosableEdgeModel() {
	super();
	this.color = Integer.toString(Color.blue.getRGB());
    }

    /**
     * constructor for ColorChoosableEdgeModel with two parameters
     *
     * @param node1 uniqueID 
     * @param node2 uniqueID
     */
    public ColorChoosableEdgeModel(UniqueID node1, UniqueID node2) {
	super(node1, node2);
	this.color = Integer.toString(Color.blue.getRGB());
    }
    
    /**
     * sets color
     
     * @param color new color Color
     */
    public void setColor(Color color) {
	// The conversion to the RGB string happens here; color(String) stores its argument
	// unconverted, so the caller must pass the same format.
	this.color = Integer.toString(color.getRGB());
    }
    
    /**
     * resets color
     * @param color new color String
     */
    public void color(String color) {
	this.color = color;
    }
    
    /**
     * gets color
     * @return current color String
     */
    public String getColor() {
	return this.color;
    }
    
    @Override
    public void configureByXML(Element element) {
	super.configureByXML(element);
	
	// READ und deserialize COLOR
	NodeList children = element.getChildNodes();
	info.collide.xml.helpers.Color cxml = new info.collide.xml.helpers.Color();
	// The color element must be the last child of the element, which matches writeXMLChildren
	// appending it after the superclass children. Trailing whitespace text nodes are passed over.
	int last = children.getLength() - 1;
	while (last > 0 && !(children.item(last) instanceof Element))
		last--;
	cxml.configureByXML((Element) children.item(last));
	
	setColor((java.awt.Color) cxml.getValue());
    }
    
    @Override
    public void writeXMLChildren(Element element) {
	super.writeXMLChildren(element);
	
	// WRITE und serialize COLOR
	info.collide.xml.helpers.Color c=new info.collide.xml.helpers.Color(new java.awt.Color(Integer.parseInt(this.color)));
	// This element is appended last so that configureByXML finds it as the final child.
	Element child = element.getOwnerDocument().createElement("Color");
        c.writeXMLAttributes(child);
        element.appendChild(child);
	}
    
    /**
 * setter for oldColor
 * @param oldColor old color
 */
public void setOldColor(String oldColor){
	this.oldColor = oldColor;
}

/**
 * getter for oldColor
 * @return old color
 */
public String getOldColor(){
	return this.oldColor;
}		
}
