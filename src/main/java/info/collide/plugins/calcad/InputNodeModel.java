package info.collide.plugins.calcad;

import info.collide.graph.AbstractModel;

import java.awt.Point;

import org.w3c.dom.Element;

/**
 * this class represents the model of the InputNode class
 */
public class InputNodeModel extends AbstractModel {
  //  value of this input node
  protected double value;

  //  headline of this node
  protected String headline;

  //  start point
  private Point startPoint;

  //  end point of this node
  private Point endPoint;


  /**
   *  Default constructor
   */
  public InputNodeModel() {
  }


  /**
   *  Overloaded constructor
   */
  public InputNodeModel(double value, String headline) {
    this.value = value;
    this.headline = headline;
  }


  /**
   *  Another overloaded constructor with start and end point
   */
  public InputNodeModel(double value, String headline, Point startPoint, Point endPoint) {
    // Delegates so value and headline are assigned in one place.
    this(value, headline);
    this.startPoint = startPoint;
    this.endPoint = endPoint;
  }


  /**
   *  Returns the value
   */
  public double getValue() {
    return value;
  }


  /**
   *  Sets the value
   */
  public void setValue(double v) {
    value = v;
  }


  /**
   *  Returns the headline
   */
  public String getHeadline() {
    return headline;
  }


  /**
   *  Sets the headline
   */
  public void setHeadline(String s) {
    headline = s;
  }


  /**
   *  Writes the attributes of this node into an XML-Document
   */
  public void writeXMLAttributes(Element element) {
    super.writeXMLAttributes(element);
    element.setAttribute("value", Double.toString(value));
    // Coordinates are written only for points that are set, so a reload keeps them null.
    if (startPoint != null) {
      element.setAttribute("startX", "" + startPoint.x);
      element.setAttribute("startY", "" + startPoint.y);
    }
    if (endPoint != null) {
      element.setAttribute("endX", "" + endPoint.x);
      element.setAttribute("endY", "" + endPoint.y);
    }
    if (headline != null) {
      element.setAttribute("headline", headline);
    }
  }


  /**
   *  Reads the attributes of this node from an XML-Document
   */
  public void configureByXML(Element element) {
    super.configureByXML(element);
    // A missing "value" attribute yields an empty string, so parsing throws NumberFormatException;
    // writeXMLAttributes always writes it, so only elements it produced are read without error.
    value = Double.parseDouble(element.getAttribute("value"));
    // An absent attribute restores null rather than an empty string, matching writeXMLAttributes,
    // which skips the attribute when headline is null.
    headline = element.hasAttribute("headline") ? element.getAttribute("headline") : null;

    // A point is rebuilt only when both coordinates are present; otherwise the current startPoint
    // is kept unchanged rather than cleared.
    if (element.hasAttribute("startX") && element.hasAttribute("startY")) {
      startPoint = new Point(
          Integer.parseInt(element.getAttribute("startX")),
          Integer.parseInt(element.getAttribute("startY")));
    }

    // As with the start point, a half-written end point leaves endPoint as it was.
    if (element.hasAttribute("endX") && element.hasAttribute("endY")) {
      endPoint = new Point(
          Integer.parseInt(element.getAttribute("endX")),
          Integer.parseInt(element.getAttribute("endY")));
    }
  }


  /**
   *  Returns the end point
   */
  public Point getEndPoint() {
    return endPoint;
  }


  /**
   *  Sets the end point
   */
  public void setEndPoint(Point endPoint) {
    this.endPoint = endPoint;
  }


  /**
   *  Returns the start point
   */
  public Point getStartPoint() {
    return startPoint;
  }


  /**
   *  Sets the start point
   */
  public void setStartPoint(Point startPoint) {
    this.startPoint = startPoint;
  }
}
