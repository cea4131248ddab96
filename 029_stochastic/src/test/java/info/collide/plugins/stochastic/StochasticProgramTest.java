package info.collide.plugins.stochastic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.general.pluginloader.PluginConfiguration;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.freestyler.general.pluginloader.PluginWrapper;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.graph.JGraph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stochastic plug-in in the running program. (The program's list of known plug-ins does not
 * name it yet, so it is loaded through the plug-in dialog's search.)
 */
public class StochasticProgramTest {

  static FreeStyler fs;

  @BeforeClass
  public static void start() throws Exception {
    Locale.setDefault(Locale.ENGLISH);
    File dir = File.createTempFile("freestyler", "stochastic");
    dir.delete();
    dir.mkdirs();
    FreeStyler.userConfigFilePath = new File(dir, "user.config").getPath();
    FreeStylerProperties.setProperty("remotecontrol.port", "0");
    FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        fs = new FreeStyler();
        fs.start();
      }
    });
  }

  @AfterClass
  public static void stop() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        fs.getFrame().dispose();
      }
    });
  }

  @Before
  public void unload() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (ReferenceFrame f : new ArrayList<ReferenceFrame>(fs.getFrameController().getLoadedReferenceFrames()))
          fs.getFrameController().removeReferenceFrame("mode." + f.getIdentifier());
      }
    });
  }

  static ReferenceFrame loaded() {
    for (ReferenceFrame f : fs.getFrameController().getLoadedReferenceFrames())
      if (f instanceof StochasticRefFrame)
        return f;
    return null;
  }

  /** Loads the plug-in as the plug-in dialog does after its search finds it. */
  static void loadThroughTheDialog() {
    PluginConfiguration configuration = new PluginConfiguration();
    PluginDialog dialog = new PluginDialog(fs, fs.getFrameController(), configuration);
    dialog.searchForPlugins();
    boolean found = false;
    for (PluginWrapper plugin : configuration.getKnownPlugins())
      found |= plugin.getRefFrameClassName().equals(StochasticRefFrame.class.getName());
    assertTrue(found);
    dialog.showDialog();
    for (AbstractButton b : all(dialog.getContentPane(), AbstractButton.class, new ArrayList<AbstractButton>()))
      if (StochasticRefFrame.class.getName().equals(b.getActionCommand()))
        b.doClick();
  }

  /** The Plug-ins menu's entry in its remove submenu. */
  static JMenuItem removeEntry() {
    fs.getMenubar().updateMenuItemStates();
    String name = loaded().getLocalizedIdentifier().getMessage();
    for (Component c : ((JMenu) fs.getMenubar().getMenu(4).getMenuComponent(1)).getMenuComponents())
      if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText()))
        return (JMenuItem) c;
    return null;
  }

  static <T> List<T> all(Container c, Class<T> type, List<T> found) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        all((Container) child, type, found);
    }
    return found;
  }

  @Test
  public void foundAndLoadedByTheDialogShowsItsPaletteAndIsRemoved() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        loadThroughTheDialog();
      }
    });
    final ReferenceFrame frame = loaded();
    assertNotNull(frame);
    // collector, converter and estimation
    assertEquals(3, all((Container) frame.getPalette().getUI(), JGraph.class, new ArrayList<JGraph>()).get(0)
        .getNodeArray().length);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        removeEntry().doClick();
      }
    });
    assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
  }

  @Test
  public void placedSavedAndReopened() throws Exception {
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
        fs.saveFile(file);
        fs.newDocument();
        fs.loadFile(file, false);
      }
    });
    JGraph loaded = fs.getCurrentPage().getGraph();
    assertEquals(3, loaded.getNodeArray().length);
    assertNotNull(StochasticPageTest.first(loaded, EstimationNode.class));
    SyncCollectorNode c = StochasticPageTest.first(loaded, SyncCollectorNode.class);
    assertEquals(2, c.getCurrentRows());
    assertEquals("7", c.getCell(1, 1).toString());
    SyncConverterNode v = StochasticPageTest.first(loaded, SyncConverterNode.class);
    assertEquals(1, v.getCurrentRows());
    assertEquals(4, v.getCurrentColumns());
  }
}
