/*
 * Opens a class node's editor dialog over a plain frame and checks that edits made in the dialog
 * reach both the node's model and the labels drawn on the node. The node is added to a JGraph and
 * shown on the event thread first, so its starting width can be measured. The dialog is built with
 * invokeLater, which does not wait, so the test thread stays free to poll the window list for it.
 * All edits and the close run in one event-thread task, and an empty task queued after it lets the
 * resulting updates settle before anything is read.
 */
package info.collide.plugins.umlcodegen.palette.nodes.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.graph.JGraph;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Editing a class in its dialog, as a double click on the node opens it.
 */
public class UMLClassEditorDialogTest {

  /**
   * Polls the open windows every 100 ms, up to 100 times (about ten seconds), for a showing editor
   * dialog; it returns null when none appears, which the caller's assertNotNull turns into a
   * failure.
   */
  private static UMLClassEditorDialog awaitDialog() throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof UMLClassEditorDialog && w.isShowing())
          return (UMLClassEditorDialog) w;
      }
      Thread.sleep(100);
    }
    return null;
  }

  /**
   * Gathers the text of every JLabel below c, depth first. A JLabel is also a Container, so its
   * own children are walked after its text is added.
   */
  private static void labels(Container c, List<String> texts) {
    for (Component child : c.getComponents()) {
      if (child instanceof JLabel)
        texts.add(((JLabel) child).getText());
      if (child instanceof Container)
        labels((Container) child, texts);
    }
  }

  @Test
  public void editedAttributesAndOperationsShowOnTheNode() throws Exception {
    final JFrame frame = new JFrame();
    final JGraph graph = new JGraph();
    final UMLClassNode node = new UMLClassNode();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        graph.addNode(node, new Point(10, 10));
        frame.add(graph);
        frame.setSize(400, 300);
        frame.setVisible(true);
      }
    });
    // Measured before editing, so the later comparison can show that the node was resized to fit
    // its new, longer lines.
    final int widthBefore = node.getUI().getWidth();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new UMLClassEditorDialog(frame, node);
      }
    });
    final UMLClassEditorDialog dialog = awaitDialog();
    assertNotNull(dialog);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog.nameTextField.setText("Person");
        dialog.attributeEditor.addPropertyButton.doClick();
        dialog.attributeEditor.nameTextField.setText("street");
        dialog.attributeEditor.typeTextField.setText("String");
        dialog.operationEditor.addPropertyButton.doClick();
        dialog.operationEditor.nameTextField.setText("move");
        dialog.operationEditor.typeTextField.setText("void");
        dialog.close();
      }
    });
    // This empty task runs only after every event queued before it, including those raised by
    // close, so the model and layout are settled when read.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    UMLClassModel model = (UMLClassModel) node.getModel();
    assertEquals("Person", model.getName());
    // An attribute's text is its visibility mark, then name:type.
    assertEquals("+street:String", model.getAttributes().get(0).toString());
    assertEquals("move", model.getOperations().get(0).getName());
    List<String> shown = new ArrayList<String>();
    labels(node.getUI(), shown);
    assertTrue(shown.toString(), shown.contains("Person"));
    assertTrue(shown.toString(), shown.contains("+street:String"));
    // An operation is shown with its visibility, empty parentheses and its return type after a
    // colon.
    assertTrue(shown.toString(), shown.contains("+move():void"));
    // the node grew to its wider lines
    assertTrue(node.getUI().getWidth() > widthBefore);
    assertEquals(node.getUI().getPreferredSize(), node.getUI().getSize());
    frame.dispose();
  }
}
