/*
 * Drives the QOC plug-in inside the running program: loading it from the menu and removing it,
 * building, saving and reopening a diagram, and finding it in the plug-in dialog. The program is
 * started once for the class through the class rule. Every plug-in is unloaded before each test,
 * so each test begins with none loaded. Swing work runs on the event thread through
 * FreeStylerTest.edt or invokeAndWait. Results needed by the asserts come out as a returned value
 * or through a one-element array.
 */
package info.collide.plugins.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static info.collide.freestyler.main.FreeStylerTest.fs;

import info.collide.frames.TransparentLayer;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The QOC plug-in in the running program.
 */
public class QocProgramTest extends PluginTestSupport {

  @ClassRule
  public static final ExternalResource program = PluginTestSupport.program();

  @Before
  public void unload() throws Exception {
    unloadAll();
  }

  @Test
  public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
    // The palette graph holds three node kinds to drag out. The check runs inside edt, and its
    // boolean result is what assertTrue tests.
    loadFromTheMenuAndRemove(QocRefFrame.class, frame -> assertTrue(FreeStylerTest.edt(() -> {
      Container palette = (Container) frame.getPalette().getUI();
      assertEquals(3, paletteGraph(frame).getNodeArray().length);
      List<JToggleButton> buttons = find(palette, JToggleButton.class);
      // positive, negative, question-option, delete edge and the "once" box
      assertEquals(5, buttons.size());
      // Ticking the once box and then selecting the first edge tool must put the page's
      // transparent layer in once mode. The tool is then clicked a second time to toggle it off.
      buttons.get(4).doClick();
      assertTrue(buttons.get(4) instanceof JCheckBox);
      buttons.get(0).doClick();
      boolean once = find(fs.getCurrentPage(), TransparentLayer.class).get(0).isOnce();
      buttons.get(0).doClick();
      return once;
    })));
  }

  @Test
  public void placedJoinedSavedAndReopened() throws Exception {
    final File file = File.createTempFile("qoc", ".xml");
    // A one-element array carries the expected refusal out of the Runnable, whose run cannot throw
    // checked exceptions.
    final Exception[] refused = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          fs.newDocument();
          entry(0, known(QocRefFrame.class)).doClick();
          JGraph graph = fs.getCurrentPage().getGraph();
          OptionNode o = QocPageTest.diagram(graph);
          OptionNode other = new OptionNode();
          graph.addNode(other, new Point(300, 150));
          // A question-option edge from one option to another breaks the QOC rules, so join must
          // throw and the edge never reaches the saved file.
          try {
            QocScoringTest.join(graph, new QuestionOptionEdge(), o, other);
          } catch (EdgeNotAllowedException e) {
            refused[0] = e;
          }
          fs.saveFile(file);
          fs.newDocument();
          fs.loadFile(file, false);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    assertNotNull(refused[0]);
    JGraph graph = fs.getCurrentPage().getGraph();
    // The five nodes are the diagram's four plus the extra option. Three edges show that the
    // refused edge was never added.
    assertEquals(5, graph.getNodeArray().length);
    assertEquals(3, graph.getEdgeArray().length);
    NegativeEdge negative = QocPageTest.first(graph, NegativeEdge.class);
    assertEquals("20", negative.weightField.getText());
    // The best score over all options must again be the diagram's 3000 after the file is reopened.
    int best = Integer.MIN_VALUE;
    for (info.collide.graph.Node n : graph.getNodeArray())
      if (n instanceof OptionNode)
        best = Math.max(best, ((OptionNode) n).getScore());
    assertEquals(3000, best);
  }

  @Test
  public void foundByThePluginDialogSearch() throws Exception {
    PluginTestSupport.foundByThePluginDialogSearch(QocRefFrame.class);
  }
}
