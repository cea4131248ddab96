/*
 * Builds a note node from a model with text and checks that its view shows that text and has a
 * size, then runs the shape demo's main method and closes the window it opened.
 */
package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.plugins.umlcodegen.helpers.SimpleUMLJPanelAnnotation;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAnnotationNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAnnotationNodeModel;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The note node and the demo of its shape.
 */
public class UMLAnnotationTest {

  @Test
  public void noteShowsItsText() {
    UMLAnnotationNode note = new UMLAnnotationNode(new UMLAnnotationNodeModel("Persons are saved nightly"));
    // The text pane is expected as the first child of the node's view.
    JTextPane pane = (JTextPane) note.view.getComponent(0);
    assertEquals("Persons are saved nightly", pane.getText());
    assertTrue(note.getUI().getWidth() > 0 && note.getUI().getHeight() > 0);
  }

  @Test
  public void demoOpens() throws Exception {
    SimpleUMLJPanelAnnotation.main(new String[0]);
    // An empty task run with invokeAndWait returns only after the event queue has handled the
    // tasks queued before it, so the demo frame is showing by then.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    JFrame shown = null;
    for (Frame f : Frame.getFrames()) {
      if (f instanceof JFrame && f.isShowing()
          && ((JFrame) f).getContentPane().getComponent(0) instanceof SimpleUMLJPanelAnnotation)
        shown = (JFrame) f;
    }
    assertTrue(shown != null);
    shown.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    shown.dispose();
  }
}
