package info.collide.plugins.calcad;

import info.collide.graph.AbstractModel;

import org.w3c.dom.Element;

/**
 * model for the output node
 */
public class OutputNodeModel extends AbstractModel {
  // operation of this node, true for sum, false for product
  protected boolean operation;
  
  // headline of this node
  protected String headline;
  
  /**
   * Public constructor
   */
  public OutputNodeModel() {
  }


  /**
   * overloaded constructor which can set operation and headline
   * @param operation true for sum, false for product
   * @param headline headline of this node
   */
  public OutputNodeModel(boolean operation, String headline) {
    // true selects sum, false selects product; the default constructor leaves false, so a new
    // model is a product.
    this.operation = operation;
    this.headline = headline;
  }


  /**
   * @return true if the operation is a sum
   */
  public boolean isSum() {
    return this.operation;
  }


  /**
   * @return true if the operation is a product
   */
  public boolean isProduct() {
    return !this.operation;
  }


  /**
   * sets the operation of this output node to sum
   */
  public void setSum() {
    this.operation = true;
  }


  /**
   * sets the operation of this output node to product
   */
  public void setProduct() {
    this.operation = false;
  }


  /**
   * toggles the operation and switches from sum to product and the other way round
   */
  public void toggleOperation() {
    this.operation = !this.operation;
  }


  /**
   * returns the headline of this output node
   */
  public String getHeadline() {
    return this.headline;
  }


  /**
   * sets headline for this output node
   * @param s String given as headline
   */
  public void setHeadline(String s) {
    this.headline = s;
  }


  /**
   * writes the attributes of the output node as attributes of the DOM element
   * @param element DOM element which will be written in the file
   */
  public void writeXMLAttributes(Element element) {
    super.writeXMLAttributes(element);
    // The operation is written as "sum" or "product" rather than as a boolean.
    element.setAttribute("operation", this.operation ? "sum" : "product");

    if (this.headline != null) {
      element.setAttribute("headline", this.headline);
    }
  }


  /**
   * configures the attributes of this output node using the attributes of the DOM element
   * @param element DOM element to read the attributes from
   */
  public void configureByXML(Element element) {
    super.configureByXML(element);
    // Any value other than "sum", including a missing attribute, reads as product.
    this.operation = element.getAttribute("operation").equals("sum");
    // An absent attribute restores null, mirroring writeXMLAttributes, which omits a null
    // headline.
    this.headline = element.hasAttribute("headline") ? element.getAttribute("headline") : null;
  }
}
