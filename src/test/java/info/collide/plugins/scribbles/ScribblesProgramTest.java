/*
 * Drives the scribbles plug-in in the running program: its palette after loading from the menu,
 * pen settings chosen in the palette as seen by a note on the page, and the plug-in dialog search.
 * The program is started once for the class, and every plug-in is unloaded before each test. The
 * pen test runs entirely on the event thread inside invokeAndWait.
 */
package info.collide.plugins.scribbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static info.collide.freestyler.main.FreeStylerTest.fs;

import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.pagecomposer.buttons.ThicknessSlider;
import info.collide.freestyler.pagecomposer.buttons.TransparencySlider;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Container;
import java.awt.Point;
import java.util.List;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The scribbles plug-in in the running program.
 */
public class ScribblesProgramTest extends PluginTestSupport {

  @ClassRule
  public static final ExternalResource program = PluginTestSupport.program();

  @Before
  public void unload() throws Exception {
    unloadAll();
  }

  @Test
  public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
    loadFromTheMenuAndRemove(ScribblesRefFrame.class, frame -> {
      // the source and the private note
      List<JGraph> graphs = find((Container) frame.getPalette().getUI(), JGraph.class);
      assertEquals(2, graphs.size());
      // The first palette graph must offer an InputNode to drag out.
      assertTrue(graphs.get(0).getNodeArray()[0] instanceof InputNode);
    });
  }

  /**
   * The pen colour, the rubber, the thickness and the transparency chosen in the palette reach
   * the notes on the pages.
   */
  @Test
  public void penChosenInThePaletteReachesTheNotesOnThePage() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        fs.newDocument();
        // The first menu entry for the frame loads the plug-in into the new document.
        entry(0, known(ScribblesRefFrame.class)).doClick();
        JGraph graph = fs.getCurrentPage().getGraph();
        InputNode note = new InputNode();
        graph.addNode(note, new Point(20, 20));
        // The note is read back from the graph by UID, so the area belongs to the instance the
        // page holds.
        StrokeDrawingArea area = InputNodeTest.area((InputNode) graph.getNode(note.getUID()));
        Container palette = (Container) known(ScribblesRefFrame.class).getPalette().getUI();
        List<JToggleButton> pens = find(palette, JToggleButton.class);
        // the rubber and the six pen colours
        assertEquals(1 + InputNode.drawColors.length, pens.size());
        for (int i = 0; i < InputNode.drawColors.length; i++) {
          // Pen buttons follow drawColors in order after the rubber at index 0, and each click
          // sets the area's foreground to its colour.
          pens.get(i + 1).doClick();
          assertEquals(InputNode.drawColors[i], area.getForeground());
        }
        // The rubber is a fully transparent colour, with alpha 0.
        pens.get(0).doClick();
        assertEquals(0, area.getForeground().getAlpha());
        // Slider value 3 gives a thickness of 2^3 = 8.
        find(palette, ThicknessSlider.class).get(0).setValue(3);
        assertEquals(8f, area.getThickness(), 0f);
        // The transparency slider's value must reach the area unchanged.
        find(palette, TransparencySlider.class).get(0).setValue(100);
        assertEquals(100, area.getTransparency());
      }
    });
  }

  @Test
  public void foundByThePluginDialogSearch() throws Exception {
    PluginTestSupport.foundByThePluginDialogSearch(ScribblesRefFrame.class);
  }
}
