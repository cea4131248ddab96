/*
 * Runs the stochastic plug-in inside one program shared by the whole class and loads it by
 * clicking its button in the plug-in dialog. Each test first calls unloadAll. One test then checks
 * the palette and that a click removes the frame; the other places three nodes, saves, reloads and
 * checks what was rebuilt from the file. Swing work runs through invokeAndWait, so the assertions
 * after it see the finished result.
 */
package info.collide.plugins.stochastic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static info.collide.freestyler.main.FreeStylerTest.fs;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The stochastic plug-in in the running program. (The program's list of known plug-ins does not
 * name it yet, so it is loaded through the plug-in dialog's search.)
 */
public class StochasticProgramTest extends PluginTestSupport {

  /**
   * The class rule starts the program once, and both tests use it.
   */
  @ClassRule
  public static final ExternalResource program = PluginTestSupport.program();

  @Before
  public void unload() throws Exception {
    // Unloading before each test lets every test load the plug-in itself, whatever an earlier test
    // left loaded.
    unloadAll();
  }

  /**
   * Returns the loaded reference frame that is a StochasticRefFrame, or null if the plug-in is not
   * loaded.
   */
  static ReferenceFrame loaded() {
    for (ReferenceFrame f : fs.getFrameController().getLoadedReferenceFrames())
      if (f instanceof StochasticRefFrame)
        return f;
    return null;
  }

  /** Loads the plug-in as the plug-in dialog does after its search finds it. */
  static void loadThroughTheDialog() {
    // Checked exceptions are rethrown as RuntimeException because the callers run this inside
    // Runnable.run, which cannot throw them.
    try {
      PluginDialog dialog = foundByThePluginDialogSearch(StochasticRefFrame.class);
      dialog.showDialog();
      // Clicks every button whose action command equals the frame's class name.
      for (AbstractButton b : find(dialog.getContentPane(), AbstractButton.class))
        if (StochasticRefFrame.class.getName().equals(b.getActionCommand()))
          b.doClick();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Test
  public void foundAndLoadedByTheDialogShowsItsPaletteAndIsRemoved() throws Exception {
    // Loading works through Swing components, so it runs on the event thread, and invokeAndWait
    // returns only when it is done.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        loadThroughTheDialog();
      }
    });
    final ReferenceFrame frame = loaded();
    assertNotNull(frame);
    // collector, converter and estimation
    assertEquals(3, paletteGraph(frame).getNodeArray().length);
    // After the click with index 1 on this frame, the frame must no longer be among the loaded
    // ones.
    click(1, frame);
    assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
  }

  @Test
  public void placedSavedAndReopened() throws Exception {
    // createTempFile gives a new file name on each run, so the save and load never meet an older
    // file.
    final File file = File.createTempFile("stochastic", ".xml");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        fs.newDocument();
        loadThroughTheDialog();
        JGraph graph = fs.getCurrentPage().getGraph();
        SyncCollectorNode collector = new SyncCollectorNode();
        SyncConverterNode converter = new SyncConverterNode();
        graph.addNode(collector, new Point(0, 0));
        graph.addNode(converter, new Point(200, 0));
        graph.addNode(new EstimationNode(), new Point(400, 0));
        // the graph holds the nodes the sync layer of the page made from the models
        ((SyncCollectorNode) graph.getNode(collector.getUID())).addDrawingNoRefresh(new int[] { 4, 7 }, 2);
        ((SyncConverterNode) graph.getNode(converter.getUID())).addDrawingNoRefresh(new int[] { 1, 2, 3 }, 3);
        // Saving, opening a new document and loading the file makes the checks below read nodes
        // rebuilt from the file rather than the objects added above.
        fs.saveFile(file);
        fs.newDocument();
        fs.loadFile(file, false);
      }
    });
    JGraph loaded = fs.getCurrentPage().getGraph();
    assertEquals(3, loaded.getNodeArray().length);
    assertNotNull(StochasticPageTest.first(loaded, EstimationNode.class));
    SyncCollectorNode c = StochasticPageTest.first(loaded, SyncCollectorNode.class);
    // The drawing 4, 7 of the collector comes back as two rows, with 7 in cell (1, 1); the
    // converter's drawing 1, 2, 3 comes back as one row of four columns.
    assertEquals(2, c.getCurrentRows());
    assertEquals("7", c.getCell(1, 1).toString());
    SyncConverterNode v = StochasticPageTest.first(loaded, SyncConverterNode.class);
    assertEquals(1, v.getCurrentRows());
    assertEquals(4, v.getCurrentColumns());
  }
}
