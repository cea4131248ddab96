/*
 * Drives the picture collections plug-in inside the running program. Before the class, a temporary
 * folder is set as the user's home and filled with three pictures and a text file, and the program
 * is started. Before each test, all plug-ins are unloaded. The main test chooses the folder
 * through the palette's file chooser, changes the column count and an option, drops a preview on
 * the page, saves the page and reopens it, then builds a new palette to see that the folder and
 * the option were kept.
 */
package info.collide.plugins.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static info.collide.freestyler.main.FreeStylerTest.fs;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The picture collections plug-in in the running program.
 */
public class PuzzleProgramTest extends PluginTestSupport {

  static File pictures;

  /**
   * The real home, put back after the class.
   */
  static String home = System.getProperty("user.home");

  @BeforeClass
  public static void start() throws Exception {
    File dir = java.nio.file.Files.createTempDirectory("puzzle").toFile();
    // the plug-in keeps its settings in the user's home
    System.setProperty("user.home", dir.getPath());
    pictures = new File(dir, "pictures");
    pictures.mkdirs();
    // The three pictures have different sizes, 64×48, 80×40 and 40×80, so a placed picture's width
    // tells which one it is; the text file is not expected among the previews.
    ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "a.png"));
    ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "b.png"));
    ImageIO.write(new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "c.jpg"));
    new File(pictures, "notes.txt").createNewFile();
    FreeStylerTest.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    FreeStylerTest.stop();
    System.setProperty("user.home", home);
  }

  @Before
  public void unload() throws Exception {
    unloadAll();
  }

  /** The preview graphs of the palette, once it has read its folder. */
  static List<JGraph> thumbnails(final PuzzlePalette palette, int expected) throws Exception {
    // Polls the palette up to 100 times, 100 ms apart, for the expected number of preview graphs,
    // and returns the last list found even if the count never matched, so the caller's assertion
    // reports the actual count.
    List<JGraph> graphs = null;
    for (int i = 0; i < 100; i++) {
      graphs = find((Container) palette.getUI(), JGraph.class);
      if (graphs.size() == expected)
        break;
      Thread.sleep(100);
    }
    return graphs;
  }

  static void edt(Runnable r) throws Exception {
    // invokeAndWait blocks until the code has run on the Swing event thread, and passes on an
    // exception from it as an InvocationTargetException.
    SwingUtilities.invokeAndWait(r);
  }

  @Test
  public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
    loadFromTheMenuAndRemove(PuzzleRefFrame.class, frame -> assertTrue(frame.getPalette() instanceof PuzzlePalette));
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
        entry(0, known(PuzzleRefFrame.class)).doClick();
      }
    });
    final PuzzlePalette palette = (PuzzlePalette) known(PuzzleRefFrame.class).getPalette();
    final JButton choose = find((Container) palette.getUI(), JButton.class).get(0);
    // The chooser button is clicked with invokeLater, so the test thread can go on and look for
    // the dialog while the click may still be waiting on it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        choose.doClick();
      }
    });
    JFileChooser chooser = null;
    for (int i = 0; i < 100 && chooser == null; i++) {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog && !find((Container) w, JFileChooser.class).isEmpty())
          chooser = find((Container) w, JFileChooser.class).get(0);
      Thread.sleep(100);
    }
    final JFileChooser fc = chooser;
    edt(new Runnable() {
      public void run() {
        // Selecting a picture inside the folder picks that folder for the palette, which then
        // shows all three pictures.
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
        find((Container) palette.getUI(), JComboBox.class).get(0).setSelectedIndex(1);
        assertEquals(2, ((GridLayout) previews.get(0).getParent().getLayout()).getColumns());
        // The check box turns on the option that a picture placed on the page is used only once.
        find((Container) palette.getUI(), JCheckBox.class).get(0).doClick();
        // a drop hands the model of the dragged thumbnail to the page
        Node thumbnail = previews.get(1).getNodeArray()[0];
        JGraph page = fs.getCurrentPage().getGraph();
        page.dropData(thumbnail.getModel(), new Point(30, 40));
        placed[0] = page.getNodeArray()[0];
        assertFalse(thumbnail.getUI().isVisible());
        // The dropped thumbnail is hidden while the first one stays visible, which is the
        // used-once option at work.
        assertTrue(previews.get(0).getNodeArray()[0].getUI().isVisible());
        fs.saveFile(file);
        fs.newDocument();
        fs.loadFile(file, false);
      }
    });
    Dimension full = ((PuzzleNodeModel) placed[0].getModel()).getSize();
    // Which picture sits at preview index 1 is not fixed here, so any of the three widths is
    // accepted; the node's view must have the model's full size.
    assertTrue(full.width == 64 || full.width == 80 || full.width == 40);
    assertEquals(full, placed[0].getUI().getSize());
    JGraph reopened = fs.getCurrentPage().getGraph();
    assertEquals(1, reopened.getNodeArray().length);
    assertEquals(full, reopened.getNodeArray()[0].getUI().getSize());

    // the next start reads the folder and the option back
    final PuzzlePalette next = new PuzzlePalette(new PuzzleRefFrame());
    assertEquals(3, thumbnails(next, 3).size());
    assertTrue(find((Container) next.getUI(), JCheckBox.class).get(0).isSelected());
  }

  @Test
  public void foundByThePluginDialogSearch() throws Exception {
    PluginTestSupport.foundByThePluginDialogSearch(PuzzleRefFrame.class);
  }
}
