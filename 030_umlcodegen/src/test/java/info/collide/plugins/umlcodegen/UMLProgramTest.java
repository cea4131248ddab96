package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static info.collide.freestyler.main.FreeStylerTest.fs;

import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.umlcodegen.sourceoutput.ExportDialog;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;

import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The UML plug-in in the running program: loaded from the Plug-ins menu and from the plug-in
 * dialog's search, its palette, and removed again.
 */
public class UMLProgramTest extends PluginTestSupport {

  @ClassRule
  public static final ExternalResource program = PluginTestSupport.program();

  @Before
  public void unload() throws Exception {
    unloadAll();
  }

  @Test
  public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
    loadFromTheMenuAndRemove(UMLRefFrame.class, frame -> {
      Container palette = (Container) frame.getPalette().getUI();
      // the node types: class, abstract class, interface, object, note
      assertEquals(5, paletteGraph(frame).getNodeArray().length);
      // the five edge types, beside the two display switches
      int edgeModes = 0;
      for (JToggleButton b : find(palette, JToggleButton.class))
        if (!(b instanceof JCheckBox))
          edgeModes++;
      assertEquals(5, edgeModes);
    });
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
          entry(0, known(UMLRefFrame.class)).doClick();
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
          entry(0, known(UMLRefFrame.class)).doClick();
          UMLPageTest.diagram(fs.getCurrentPage().getGraph());
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    final Container palette = (Container) known(UMLRefFrame.class).getPalette().getUI();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (JButton b : find(palette, JButton.class))
          if (b.getText().equals(UMLProp.getProp("palette.export")))
            b.doClick();
      }
    });
    JFileChooser chooser = null;
    for (int i = 0; i < 100 && chooser == null; i++) {
      for (Window w : Window.getWindows())
        if (w.isShowing() && !find((Container) w, ExportDialog.class).isEmpty())
          chooser = find((Container) w, ExportDialog.class).get(0);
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
    PluginTestSupport.foundByThePluginDialogSearch(UMLRefFrame.class);
  }
}
