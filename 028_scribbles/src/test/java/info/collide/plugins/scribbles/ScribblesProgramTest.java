package info.collide.plugins.scribbles;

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
import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.pagecomposer.buttons.ThicknessSlider;
import info.collide.freestyler.pagecomposer.buttons.TransparencySlider;
import info.collide.graph.JGraph;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scribbles plug-in in the running program.
 */
public class ScribblesProgramTest {

  static FreeStyler fs;

  @BeforeClass
  public static void start() throws Exception {
    Locale.setDefault(Locale.ENGLISH);
    File dir = File.createTempFile("freestyler", "scribbles");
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
      if (f instanceof ScribblesRefFrame)
        return f;
    return null;
  }

  /** The Plug-ins menu's entry for the plug-in in its load (0) or remove (1) submenu. */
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
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        entry(0).doClick();
        // the source and the private note
        List<JGraph> graphs = all((Container) frame.getPalette().getUI(), JGraph.class, new ArrayList<JGraph>());
        assertEquals(2, graphs.size());
        assertTrue(graphs.get(0).getNodeArray()[0] instanceof InputNode);
      }
    });
    assertTrue(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        entry(1).doClick();
      }
    });
    assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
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
        entry(0).doClick();
        JGraph graph = fs.getCurrentPage().getGraph();
        InputNode note = new InputNode();
        graph.addNode(note, new Point(20, 20));
        StrokeDrawingArea area = InputNodeTest.area((InputNode) graph.getNode(note.getUID()));
        Container palette = (Container) known().getPalette().getUI();
        List<JToggleButton> pens = all(palette, JToggleButton.class, new ArrayList<JToggleButton>());
        // the rubber and the six pen colours
        assertEquals(1 + InputNode.drawColors.length, pens.size());
        for (int i = 0; i < InputNode.drawColors.length; i++) {
          pens.get(i + 1).doClick();
          assertEquals(InputNode.drawColors[i], area.getForeground());
        }
        pens.get(0).doClick();
        assertEquals(0, area.getForeground().getAlpha());
        all(palette, ThicknessSlider.class, new ArrayList<ThicknessSlider>()).get(0).setValue(3);
        assertEquals(8f, area.getThickness(), 0f);
        all(palette, TransparencySlider.class, new ArrayList<TransparencySlider>()).get(0).setValue(100);
        assertEquals(100, area.getTransparency());
      }
    });
  }

  @Test
  public void foundByThePluginDialogSearch() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        PluginConfiguration configuration = new PluginConfiguration();
        new PluginDialog(fs, fs.getFrameController(), configuration).searchForPlugins();
        boolean found = false;
        for (PluginWrapper plugin : configuration.getKnownPlugins())
          found |= plugin.getRefFrameClassName().equals(ScribblesRefFrame.class.getName());
        assertTrue(found);
      }
    });
  }
}
