package info.collide.plugins.qoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.frames.TransparentLayer;
import info.collide.freestyler.general.pluginloader.PluginConfiguration;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.freestyler.general.pluginloader.PluginWrapper;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The QOC plug-in in the running program.
 */
public class QocProgramTest {

  static FreeStyler fs;

  @BeforeClass
  public static void start() throws Exception {
    Locale.setDefault(Locale.ENGLISH);
    File dir = File.createTempFile("freestyler", "qoc");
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

  static ReferenceFrame known() {
    for (ReferenceFrame f : fs.getFrameController().getKnownReferenceFrames())
      if (f instanceof QocRefFrame)
        return f;
    return null;
  }

  /** The Plug-ins menu's entry for QOC in its load (0) or remove (1) submenu. */
  static JMenuItem entry(int submenu) {
    fs.getMenubar().updateMenuItemStates();
    String name = known().getLocalizedIdentifier().getMessage();
    for (Component c : ((JMenu) fs.getMenubar().getMenu(4).getMenuComponent(submenu)).getMenuComponents())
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
  public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
    final ReferenceFrame frame = known();
    assertNotNull(frame);
    final boolean[] once = new boolean[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        entry(0).doClick();
        Container palette = (Container) frame.getPalette().getUI();
        assertEquals(3, all(palette, JGraph.class, new ArrayList<JGraph>()).get(0).getNodeArray().length);
        List<JToggleButton> buttons = all(palette, JToggleButton.class, new ArrayList<JToggleButton>());
        // positive, negative, question-option, delete edge and the "once" box
        assertEquals(5, buttons.size());
        buttons.get(4).doClick();
        assertTrue(buttons.get(4) instanceof JCheckBox);
        buttons.get(0).doClick();
        once[0] = all(fs.getCurrentPage(), TransparentLayer.class, new ArrayList<TransparentLayer>()).get(0).isOnce();
        buttons.get(0).doClick();
      }
    });
    assertTrue(once[0]);
    assertTrue(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        entry(1).doClick();
      }
    });
    assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
  }

  @Test
  public void placedJoinedSavedAndReopened() throws Exception {
    final File file = File.createTempFile("qoc", ".xml");
    final Exception[] refused = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          fs.newDocument();
          entry(0).doClick();
          JGraph graph = fs.getCurrentPage().getGraph();
          OptionNode o = QocPageTest.diagram(graph);
          OptionNode other = new OptionNode();
          graph.addNode(other, new Point(300, 150));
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
    assertEquals(5, graph.getNodeArray().length);
    assertEquals(3, graph.getEdgeArray().length);
    NegativeEdge negative = QocPageTest.first(graph, NegativeEdge.class);
    assertEquals("20", negative.weightField.getText());
    int best = Integer.MIN_VALUE;
    for (info.collide.graph.Node n : graph.getNodeArray())
      if (n instanceof OptionNode)
        best = Math.max(best, ((OptionNode) n).getScore());
    assertEquals(3000, best);
  }

  @Test
  public void foundByThePluginDialogSearch() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        PluginConfiguration configuration = new PluginConfiguration();
        new PluginDialog(fs, fs.getFrameController(), configuration).searchForPlugins();
        boolean found = false;
        for (PluginWrapper plugin : configuration.getKnownPlugins())
          found |= plugin.getRefFrameClassName().equals(QocRefFrame.class.getName());
        assertTrue(found);
      }
    });
  }
}
