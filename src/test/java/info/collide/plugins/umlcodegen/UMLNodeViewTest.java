/*
 * Checks that a UML abstract class node's view shows the name and operations set on its model
 * after the node was built. It also checks that an operation or attribute with no visibility
 * prints without a visibility mark. The view's text is read by walking its Swing component tree
 * for label texts.
 */
package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.plugins.umlcodegen.model.Attribute;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.plugins.umlcodegen.model.SimpleType;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAbstractClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAbstractClassNode;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The views of the UML nodes follow their models.
 */
public class UMLNodeViewTest {

  /**
   * Walks the component tree depth first and adds every JLabel's text to the given list, which it
   * also returns. A JLabel is itself a Container, so the walk also descends into labels.
   */
  static List<String> labels(Container c, List<String> texts) {
    for (Component child : c.getComponents()) {
      if (child instanceof JLabel)
        texts.add(((JLabel) child).getText());
      if (child instanceof Container)
        labels((Container) child, texts);
    }
    return texts;
  }

  @Test
  public void abstractClassViewFollowsItsModel() {
    UMLAbstractClassModel model = new UMLAbstractClassModel();
    UMLAbstractClassNode node = new UMLAbstractClassNode(model);
    model.setName("Shape");
    model.setOperations(new Vector<Operation>(Arrays.asList(UMLExportTest.operation("area", "double"))));
    // The labels are read only after the setters ran, so this passes only if the node's view picks
    // up model changes made after construction. On failure, the message lists every label that was
    // found.
    List<String> shown = labels(node.getUI(), new ArrayList<String>());
    assertTrue(shown.toString(), shown.contains("Shape"));
    // The leading + is the mark the helper-built operation carries; the next test shows it is
    // dropped once visibility is null.
    assertTrue(shown.toString(), shown.contains("+area():double"));
  }

  @Test
  public void anOperationOrAttributeWithoutVisibilityIsShownWithoutItsMark() {
    Operation op = UMLExportTest.operation("area", "double");
    op.setVisibility(null);
    assertEquals("area():double", op.toString());
    Attribute attribute = new Attribute();
    attribute.setName("side");
    attribute.setType(new SimpleType("int"));
    assertEquals("side:int", attribute.toString());
  }
}
