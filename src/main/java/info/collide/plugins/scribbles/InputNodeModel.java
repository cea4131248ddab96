package info.collide.plugins.scribbles;

import info.collide.draw.Stroke;
import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Model for the InputNode
 * 
 */
public class InputNodeModel extends AbstractModel {
  // ################################################################
  // MEMBERS
  // ################################################################

  /**
   * This is a dummy object that is used to synchronize the strokeDrawingArea
   * 
   * It wouldn't be possible to sync the StrokeDrawingArea directly because the
   * synchronization assumption requires that there is one independent model for
   * each view.
   */
  private Vector<Stroke> strokes;

  /**
   * The background color
   */
  private Color backgroundColor;

  /**
   * size
   */
  private Dimension size;

  /**
   * the background pattern
   */
  private PatternType bgPattern;

  /**
   * and the line space for the pattern
   */
  private Integer bgPatternLineSpace;

  // ################################################################
  // METHODS
  // ################################################################

  /**
   * Creates an input node model with default settings
   */
  public InputNodeModel() {
    super();
    initDefaults();
  }

  /**
   * Creates an input node model with default settings
   */
  public InputNodeModel(UniqueID id) {
    super(id);
    initDefaults();
  }

  /**
   * Set initial values
   */
  private void initDefaults() {
    // Stays null until InputNode.initView() or configureByXML sets it. writeXMLChildren iterates
    // it, so it must be set before writing.
    strokes = null;
    backgroundColor = InputNode.DEFAULT_BACKGROUND;
    size = InputNode.DEFAULT_NOTE_SIZE;
    bgPattern = InputNode.DEFAULT_BACKGROUND_PATTERN;
    bgPatternLineSpace = new Integer(InputNode.DEFAULT_BACKGROUND_LINE_SPACE);
  }

  // ################################################################
  // STROKES
  // ################################################################

  public Vector<Stroke> getStrokes() {
    return strokes;
  }

  public void setStrokes(Vector<Stroke> strokes) {
    this.strokes = strokes;
  }

  // ################################################################
  // BACKGROUND COLOR
  // ################################################################

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(Color color) {
    backgroundColor = color;
  }

  // ################################################################
  // nodeview SIZE
  // ################################################################

  public void setSize(Dimension size) {
    this.size = size;
  }

  public Dimension getSize() {
    return size;
  }

  // ################################################################
  // BACKGROUND PATTERN
  // ################################################################
  /**
   * set background pattern
   * 
   * @param type
   * @param lineSpace
   */
  public void setBackgroundPattern(PatternType type, int lineSpace) {
    this.bgPattern = type;
    // The int is autoboxed, so the line space is never null after this call.
    this.bgPatternLineSpace = lineSpace;
  }

  /**
   * @return line space
   */
  public Integer getBackgroundPatternLineSpace() {
    return this.bgPatternLineSpace;
  }

  /**
   * @return pattern
   */
  public PatternType getBackgroundPattern() {
    return this.bgPattern;
  }

  // ################################################################
  // (De)serialization
  // ################################################################

  /**
   * @see info.collide.graph.AbstractModel#writeXMLAttributes(Element)
   */
  @Override
  public void writeXMLAttributes(org.w3c.dom.Element thisnode) {
    // Line space is written as a decimal string. The pattern must stay readable by
    // PatternType.valueOf in configureByXML.
    super.writeXMLAttributes(thisnode);

    // background pattern and line space
    thisnode.setAttribute("bgPatternLineSpace", new Integer(bgPatternLineSpace.intValue()).toString());
    thisnode.setAttribute("bgPattern", this.bgPattern.toString());

  }

  /**
   * @see info.collide.graph.AbstractModel#writeXMLChildren(Element)
   */
  @Override
  public void writeXMLChildren(org.w3c.dom.Element thisnode) {
    super.writeXMLChildren(thisnode);

    // serialize the background color
    info.collide.xml.helpers.Color backgroundColor = new info.collide.xml.helpers.Color(this.backgroundColor);
    // Children are written as color, strokes, size. Reading matches them by element name, so their
    // order does not matter.
    backgroundColor.writeToXMLTree(thisnode);

    for (Stroke s : strokes) {
      s.writeToXMLTree(thisnode);
    }

    info.collide.xml.helpers.Dimension size = new info.collide.xml.helpers.Dimension(this.size);
    size.writeToXMLTree(thisnode);
  }

  /**
   * @see info.collide.graph.AbstractModel#configureByXML(Element)
   */
  @Override
  public void configureByXML(org.w3c.dom.Element thisnode) {
    super.configureByXML(thisnode);

    // set background pattern
    bgPatternLineSpace = Integer.parseInt(thisnode.getAttribute("bgPatternLineSpace"));
    bgPattern = PatternType.valueOf(thisnode.getAttribute("bgPattern"));

    // and now all the children fun :)
    NodeList children = thisnode.getChildNodes();

    // A fresh list replaces any previous strokes, so loading does not append to existing ones.
    strokes = new Vector<Stroke>();

    for (int i = 0; i < children.getLength(); i++) {
      // text between the elements (e.g. the line breaks of pretty-printed XML) is skipped
      if (!(children.item(i) instanceof Element)) {
        continue;
      }
      Element element = (Element) children.item(i);

      // Children are recognized by the simple class names Stroke, Color and Dimension, and other
      // names are skipped. If Color or Dimension appears twice, the last one wins.
      if (children.item(i).getNodeName().equals(Stroke.class.getSimpleName())) {
        Stroke s = new Stroke();
        s.configureByXML(element);
        strokes.add(s);
      } else if (children.item(i).getNodeName().equals(Color.class.getSimpleName())) {
        info.collide.xml.helpers.Color backgroundColor = new info.collide.xml.helpers.Color();
        backgroundColor.configureByXML(element);
        this.backgroundColor = (java.awt.Color) backgroundColor.getValue();
      } else if (children.item(i).getNodeName().equals(Dimension.class.getSimpleName())) {
        info.collide.xml.helpers.Dimension size = new info.collide.xml.helpers.Dimension();
        size.configureByXML(element);
        this.size = (java.awt.Dimension) size.getValue();
      }
    }
  }
}
