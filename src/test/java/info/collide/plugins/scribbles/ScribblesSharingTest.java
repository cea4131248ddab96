/*
 * Checks that a scribbles note placed on one of two synchronised pages appears on the other page.
 * It then checks that its stroke, background colour, line pattern and spacing, size and clearing
 * all follow. Each change is made on the first page's note and then awaited on the second with
 * waitFor. The pattern is chosen in the background dialog, which is opened on the event thread and
 * found by scanning open windows.
 */
package info.collide.plugins.scribbles;

import static org.junit.Assert.assertTrue;

import info.collide.frames.Association;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A note on a page shared with a second program: its strokes and its background.
 */
public class ScribblesSharingTest extends PluginTestSupport {

  /**
   * Only the frame's node associations are registered; this test adds no edges.
   */
  static JGraph page() {
    JGraph graph = new JGraph();
    for (Association a : new ScribblesRefFrame().getNodeAssociations())
      graph.getNodeFactory().insert(a.getModelClass(), a.getElementClass());
    return graph;
  }

  @Test
  public void noteSharedWithSecondProgram() throws Exception {
    try (Session session = new Session("Notes", true, page(), page())) {
      final JGraph ga = session.ga, gb = session.gb;

      InputNode note = new InputNode();
      ga.addNode(note, new Point(10, 10));
      waitFor("note reaches bob", () -> gb.getNodeArray().length == 1);
      // Both notes are looked up by the UID of the note added, so each side works with the
      // instance its own graph holds.
      final InputNode mine = (InputNode) ga.getNode(note.getUID());
      final InputNode theirs = (InputNode) gb.getNode(note.getUID());
      mine.setDrawingColor(Color.red);
      InputNodeTest.draw(mine, 10, 10, 90, 60);
      waitFor("stroke reaches bob", () -> InputNodeTest.area(theirs).getStrokes().size() == 1);
      // Index 3 of the colour box must arrive as bgColors[3] in the other note's model.
      InputNodeTest.colorChooser(mine.getUI()).setSelectedIndex(3);
      waitFor("background reaches bob",
          () -> InputNode.bgColors[3].equals(((InputNodeModel) theirs.getModel()).getBackgroundColor()));
      // the stroke drawn before stays with bob's note
      assertTrue(((InputNodeModel) theirs.getModel()).getStrokes().size() == 1);
      // the line pattern and its spacing, chosen in the background dialog
      for (final JButton b : find(mine.getUI(), JButton.class))
        if (((InputNodeView) mine.getUI()).isBgChangeButton(b))
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              b.doClick();
            }
          });
      BackgroundChangeDialog dialog = null;
      // Polls the open windows every 100 ms for up to 100 rounds, about ten seconds, and stops
      // once a showing BackgroundChangeDialog is found.
      for (int i = 0; i < 100 && dialog == null; i++) {
        for (Window w : Window.getWindows())
          if (w instanceof BackgroundChangeDialog && w.isShowing())
            dialog = (BackgroundChangeDialog) w;
        Thread.sleep(100);
      }
      final BackgroundChangeDialog bcd = dialog;
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // Picks the second radio button, sets the first slider to 30 and presses the first
          // button. The awaited state shows these choose horizontal lines with spacing 30 and
          // confirm the dialog.
          find(bcd, JRadioButton.class).get(1).doClick();
          find(bcd, JSlider.class).get(0).setValue(30);
          find(bcd, JButton.class).get(0).doClick();
        }
      });
      waitFor("pattern reaches bob", () -> ((InputNodeModel) theirs.getModel()).getBackgroundPattern() == PatternType.HORIZONTAL_LINES
          && ((InputNodeModel) theirs.getModel()).getBackgroundPatternLineSpace() == 30);
      // resizing with the grip ends in the view's preferred size
      mine.getUI().setPreferredSize(new java.awt.Dimension(260, 150));
      waitFor("size reaches bob", () -> theirs.getUI().getWidth() == 260);
      // Clearing the first note must empty the other note's drawing area too.
      mine.actionPerformed(new java.awt.event.ActionEvent(InputNodeTest.clearButton(mine), 0, ""));
      waitFor("clearing reaches bob", () -> InputNodeTest.area(theirs).getStrokes().isEmpty());
    }
  }
}
