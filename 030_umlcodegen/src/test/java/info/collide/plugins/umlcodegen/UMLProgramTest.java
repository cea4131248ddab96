package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.general.pluginloader.PluginConfiguration;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.freestyler.general.pluginloader.PluginWrapper;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.umlcodegen.sourceoutput.ExportDialog;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UML plug-in in the running program: loaded from the Plug-ins menu and from the plug-in
 * dialog's search, its palette, and removed again.
 */
public class UMLProgramTest {

  static FreeStyler fs;

  @BeforeClass
  public static void start() throws Exception {
    Locale.setDefault(Locale.ENGLISH);
    File dir = File.createTempFile("freestyler", "uml");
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

  static JMenuItem entry(int submenu, String name) {
    fs.getMenubar().updateMenuItemStates();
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

  static ReferenceFrame known() {
    for (ReferenceFrame f : fs.getFrameController().getKnownReferenceFrames())
      if (f instanceof UMLRefFrame)
        return f;
    return null;
  }

  @Test
  public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
    final ReferenceFrame frame = known();
    assertNotNull(frame);
    final String name = frame.getLocalizedIdentifier().getMessage();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        entry(0, name).doClick();
      }
    });
    assertTrue(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
    assertSame(frame.getPalette(), fs.getPaletteSpace().getCurrentPalette());
    Container palette = (Container) frame.getPalette().getUI();
    // the node types: class, abstract class, interface, object, note
    assertEquals(5, all(palette, JGraph.class, new ArrayList<JGraph>()).get(0).getNodeArray().length);
    // the five edge types, beside the two display switches
    int edgeModes = 0;
    for (JToggleButton b : all(palette, JToggleButton.class, new ArrayList<JToggleButton>()))
      if (!(b instanceof JCheckBox))
        edgeModes++;
    assertEquals(5, edgeModes);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        entry(1, name).doClick();
      }
    });
    assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
  }

  /**
   * On a page of the program the plug-in's rules hold, and a saved document comes back with its
   * nodes, values and edges.
   */
  @Test
  public void placedJoinedSavedAndReopened() throws Exception {
    final File file = File.createTempFile("uml", ".xml");
    final Exception[] refused = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          fs.newDocument();
          entry(0, known().getLocalizedIdentifier().getMessage()).doClick();
          JGraph graph = fs.getCurrentPage().getGraph();
          Node[] nodes = UMLPageTest.diagram(graph);
          try {
            // Person already inherits from Entity
            UMLExportTest.join(graph, new UMLInheritanceEdge(), nodes[1], nodes[0]);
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
    UMLPageTest.assertDiagram(fs.getCurrentPage().getGraph());
  }

  /** The palette's export writes the page as Java source into the folder chosen. */
  @Test
  public void pageExportedFromThePalette() throws Exception {
    final File folder = File.createTempFile("export", "");
    folder.delete();
    folder.mkdirs();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          fs.newDocument();
          entry(0, known().getLocalizedIdentifier().getMessage()).doClick();
          UMLPageTest.diagram(fs.getCurrentPage().getGraph());
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    final Container palette = (Container) known().getPalette().getUI();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (JButton b : all(palette, JButton.class, new ArrayList<JButton>()))
          if (b.getText().equals(UMLProp.getProp("palette.export")))
            b.doClick();
      }
    });
    JFileChooser chooser = null;
    for (int i = 0; i < 100 && chooser == null; i++) {
      for (Window w : Window.getWindows())
        if (w.isShowing() && !all((Container) w, ExportDialog.class, new ArrayList<ExportDialog>()).isEmpty())
          chooser = all((Container) w, ExportDialog.class, new ArrayList<ExportDialog>()).get(0);
      Thread.sleep(100);
    }
    final JFileChooser dialog = chooser;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        dialog.setSelectedFile(folder);
        dialog.approveSelection();
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    for (String name : new String[] { "Person.java", "Entity.java", "Address.java", "Named.java", "home.java" })
      assertTrue(name, new File(folder, name).isFile());
  }

  @Test
  public void foundByThePluginDialogSearch() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        PluginConfiguration configuration = new PluginConfiguration();
        new PluginDialog(fs, fs.getFrameController(), configuration).searchForPlugins();
        boolean found = false;
        for (PluginWrapper plugin : configuration.getKnownPlugins())
          found |= plugin.getRefFrameClassName().equals(UMLRefFrame.class.getName());
        assertTrue(found);
      }
    });
  }
}
