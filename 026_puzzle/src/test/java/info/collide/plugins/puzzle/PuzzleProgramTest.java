package info.collide.plugins.puzzle;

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
import info.collide.graph.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The picture collections plug-in in the running program.
 */
public class PuzzleProgramTest {

  static FreeStyler fs;

  static File pictures;

  static String home = System.getProperty("user.home");

  @BeforeClass
  public static void start() throws Exception {
    Locale.setDefault(Locale.ENGLISH);
    File dir = File.createTempFile("freestyler", "puzzle");
    dir.delete();
    dir.mkdirs();
    FreeStyler.userConfigFilePath = new File(dir, "user.config").getPath();
    // the plug-in keeps its settings in the user's home
    System.setProperty("user.home", dir.getPath());
    pictures = new File(dir, "pictures");
    pictures.mkdirs();
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "a.png"));
    ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "b.png"));
    ImageIO.write(new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "c.jpg"));
    new File(pictures, "notes.txt").createNewFile();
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
    System.setProperty("user.home", home);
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
      if (f instanceof PuzzleRefFrame)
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

  /** The preview graphs of the palette, once it has read its folder. */
  static List<JGraph> thumbnails(final PuzzlePalette palette, int expected) throws Exception {
    List<JGraph> graphs = null;
    for (int i = 0; i < 100; i++) {
      graphs = all((Container) palette.getUI(), JGraph.class, new ArrayList<JGraph>());
      if (graphs.size() == expected)
        break;
      Thread.sleep(100);
    }
    return graphs;
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  @Test
  public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
    final ReferenceFrame frame = known();
    assertNotNull(frame);
    edt(new Runnable() {
      public void run() {
        entry(0).doClick();
      }
    });
    assertTrue(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
    assertTrue(fs.getPaletteSpace().getCurrentPalette() instanceof PuzzlePalette);
    edt(new Runnable() {
      public void run() {
        entry(1).doClick();
      }
    });
    assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
  }

  /**
   * A folder chosen in the palette shows its three pictures in the chosen columns; a picture
   * dropped on the page comes at full size and, used only once, leaves the palette; folder and
   * option are kept for the next start; the page is saved and opened again.
   */
  @Test
  public void picturesChosenPlacedUsedOnceAndKept() throws Exception {
    edt(new Runnable() {
      public void run() {
        fs.newDocument();
        entry(0).doClick();
      }
    });
    final PuzzlePalette palette = (PuzzlePalette) known().getPalette();
    final JButton choose = all((Container) palette.getUI(), JButton.class, new ArrayList<JButton>()).get(0);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        choose.doClick();
      }
    });
    JFileChooser chooser = null;
    for (int i = 0; i < 100 && chooser == null; i++) {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog && !all((Container) w, JFileChooser.class, new ArrayList<JFileChooser>()).isEmpty())
          chooser = all((Container) w, JFileChooser.class, new ArrayList<JFileChooser>()).get(0);
      Thread.sleep(100);
    }
    final JFileChooser fc = chooser;
    edt(new Runnable() {
      public void run() {
        fc.setSelectedFile(new File(pictures, "a.png"));
        fc.approveSelection();
      }
    });
    final List<JGraph> previews = thumbnails(palette, 3);
    assertEquals(3, previews.size());
    final File file = File.createTempFile("puzzle", ".xml");
    final Node[] placed = new Node[1];
    edt(new Runnable() {
      public void run() {
        all((Container) palette.getUI(), JComboBox.class, new ArrayList<JComboBox>()).get(0).setSelectedIndex(1);
        assertEquals(2, ((GridLayout) previews.get(0).getParent().getLayout()).getColumns());
        all((Container) palette.getUI(), JCheckBox.class, new ArrayList<JCheckBox>()).get(0).doClick();
        // a drop hands the model of the dragged thumbnail to the page
        Node thumbnail = previews.get(1).getNodeArray()[0];
        JGraph page = fs.getCurrentPage().getGraph();
        page.dropData(thumbnail.getModel(), new Point(30, 40));
        placed[0] = page.getNodeArray()[0];
        assertFalse(thumbnail.getUI().isVisible());
        assertTrue(previews.get(0).getNodeArray()[0].getUI().isVisible());
        fs.saveFile(file);
        fs.newDocument();
        fs.loadFile(file, false);
      }
    });
    Dimension full = ((PuzzleNodeModel) placed[0].getModel()).getSize();
    assertTrue(full.width == 64 || full.width == 80 || full.width == 40);
    assertEquals(full, placed[0].getUI().getSize());
    JGraph reopened = fs.getCurrentPage().getGraph();
    assertEquals(1, reopened.getNodeArray().length);
    assertEquals(full, reopened.getNodeArray()[0].getUI().getSize());

    // the next start reads the folder and the option back
    final PuzzlePalette next = new PuzzlePalette(new PuzzleRefFrame());
    assertEquals(3, thumbnails(next, 3).size());
    assertTrue(all((Container) next.getUI(), JCheckBox.class, new ArrayList<JCheckBox>()).get(0).isSelected());
  }

  @Test
  public void foundByThePluginDialogSearch() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        PluginConfiguration configuration = new PluginConfiguration();
        new PluginDialog(fs, fs.getFrameController(), configuration).searchForPlugins();
        boolean found = false;
        for (PluginWrapper plugin : configuration.getKnownPlugins())
          found |= plugin.getRefFrameClassName().equals(PuzzleRefFrame.class.getName());
        assertTrue(found);
      }
    });
  }
}
