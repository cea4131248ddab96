/*
 * Tests drawing on a scribbles note and keeping the note through XML saving and loading. draw
 * simulates a pen drag by calling the drawing area's mouse handlers directly. saveAndLoad writes
 * the graph to a DOM, serialises it with indentation and parses the text back with the frame's
 * package prefixes. Because of the indentation, the loader sees whitespace text nodes as it would
 * in a real file. Recursive component searches walk the note's view to reach its colour combo box
 * and its clear button.
 */
package info.collide.plugins.scribbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.draw.Stroke;
import info.collide.draw.StrokeDrawingArea;
import info.collide.graph.JGraph;
import info.collide.graph.util.JGraphLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.swing.JComboBox;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Drawing on a note, its background and size, kept through saving and loading.
 */
public class InputNodeTest {

  static StrokeDrawingArea area(InputNode node) {
    // The view is cast to InputNodeView to reach the area that holds the strokes.
    return ((InputNodeView) node.getUI()).getStrokeDrawingArea();
  }

  /** Drags the pen from one point to another. */
  static void draw(InputNode node, int x1, int y1, int x2, int y2) {
    StrokeDrawingArea a = area(node);
    // A press, a drag to the midpoint, a drag to the end and a release make one stroke through
    // start, midpoint and end, all with button 1 and no modifiers.
    a.mousePressed(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
    a.mouseDragged(new MouseEvent(a, MouseEvent.MOUSE_DRAGGED, 0, 0, (x1 + x2) / 2, (y1 + y2) / 2, 1, false,
        MouseEvent.BUTTON1));
    a.mouseDragged(new MouseEvent(a, MouseEvent.MOUSE_DRAGGED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
    a.mouseReleased(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * A depth-first search returning the first JComboBox, or null. A matching subtree is searched
   * twice: once to test it and once to return the result.
   */
  static JComboBox colorChooser(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JComboBox)
        return (JComboBox) child;
      if (child instanceof Container && colorChooser((Container) child) != null)
        return colorChooser((Container) child);
    }
    return null;
  }

  /** Saves the graph as indented XML and loads it back, as a file on disk would be. */
  static JGraph saveAndLoad(JGraph graph) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    graph.writeToXMLTree(doc);
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    StringWriter xml = new StringWriter();
    t.transform(new DOMSource(doc), new StreamResult(xml));
    return JGraphLoader.loadJGraph(new ByteArrayInputStream(xml.toString().getBytes("UTF-8")),
        new ScribblesRefFrame().getPackagePrefixes());
  }

  @Test
  public void drawingWithColourThicknessAndTransparency() {
    InputNode node = new InputNode();
    // Each colour gets thickness value i % 3, transparency 100 + 20i and a horizontal stroke 10
    // pixels below the previous one.
    for (int i = 0; i < InputNode.drawColors.length; i++) {
      node.setDrawingColor(InputNode.drawColors[i]);
      node.setThickness(i % 3);
      node.setTransparency(100 + i * 20);
      draw(node, 10, 10 + i * 10, 100, 10 + i * 10);
    }
    assertEquals(InputNode.drawColors.length, area(node).getStrokes().size());
    Stroke last = area(node).getStrokes().lastElement();
    // For the last index i, the transparency 100 + 20i is asserted as alpha 200, which holds when
    // drawColors has six entries (i = 5).
    Color pen = InputNode.drawColors[InputNode.drawColors.length - 1];
    assertEquals(new Color(pen.getRed(), pen.getGreen(), pen.getBlue(), 200), last.getColor());
    // the thickness is 2 to the power of the slider value
    assertEquals(4f, last.getThickness(), 0f);
    // The area and the model hold equal stroke lists, so drawing reaches the model that gets
    // saved.
    assertEquals(area(node).getStrokes(), ((InputNodeModel) node.getModel()).getStrokes());
    // the clear button empties the note
    node.actionPerformed(new ActionEvent(clearButton(node), 0, ""));
    assertEquals(0, area(node).getStrokes().size());
  }

  static Object clearButton(InputNode node) {
    return find(node.getUI(), node);
  }

  /**
   * A depth-first search that asks the view which JButton is its clear button, returning null when
   * none is found.
   */
  private static Object find(Container c, InputNode node) {
    for (Component child : c.getComponents()) {
      if (child instanceof javax.swing.JButton && ((InputNodeView) node.getUI()).isClearButton((javax.swing.JButton) child))
        return child;
      if (child instanceof Container && find((Container) child, node) != null)
        return find((Container) child, node);
    }
    return null;
  }

  @Test
  public void noteKeptThroughSaveAndLoad() throws Exception {
    JGraph graph = new JGraph();
    InputNode node = new InputNode();
    graph.addNode(node, new Point(20, 30));
    // Colour, stroke, background index 4, the plaid pattern with spacing 25 and a 300 by 180
    // preferred size are all set before saving, so each can be checked after loading.
    node.setDrawingColor(Color.blue);
    draw(node, 10, 10, 80, 40);
    JComboBox chooser = colorChooser(node.getUI());
    chooser.setSelectedIndex(4);
    node.setBackgroundPattern(PatternType.PLAID_LINES, 25);
    node.getUI().setPreferredSize(new Dimension(300, 180));

    JGraph loaded = saveAndLoad(graph);
    InputNode copy = (InputNode) loaded.getNodeArray()[0];
    InputNodeModel m = (InputNodeModel) copy.getModel();
    assertEquals(InputNode.bgColors[4], m.getBackgroundColor());
    assertEquals(PatternType.PLAID_LINES, m.getBackgroundPattern());
    assertEquals(25, m.getBackgroundPatternLineSpace().intValue());
    // The loaded view's actual size must equal the saved preferred size.
    assertEquals(new Dimension(300, 180), copy.getUI().getSize());
    assertEquals(1, area(copy).getStrokes().size());
    assertEquals(Color.blue.getRGB(), area(copy).getStrokes().get(0).getColor().getRGB());
    // The combo box must show index 4 again, not only the model's colour.
    assertEquals(4, colorChooser(copy.getUI()).getSelectedIndex());

    // drawing on the loaded note is kept by the next save too
    draw(copy, 5, 50, 60, 50);
    // The loaded graph goes through a second round trip, and the stroke drawn after loading must
    // survive it.
    InputNode again = (InputNode) saveAndLoad(loaded).getNodeArray()[0];
    assertEquals(2, area(again).getStrokes().size());
    assertTrue(again.getUI().getWidth() == 300);
  }
}
