package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static info.collide.freestyler.main.FreeStylerTest.fs;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.umlcodegen.sourceoutput.ExportDialog;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAbstractClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLAbstractClassNode;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLNodeModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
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

  /**
   * The program is started once for all tests of the class.
   */
  @ClassRule
  public static final ExternalResource program = PluginTestSupport.program();

  /**
   * Every test starts with no plug-in loaded, so the tests do not depend on their order.
   */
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
      // JCheckBox extends JToggleButton, so the display switches are found too and must be left
      // out of the count.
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
    // A one-element array lets the Runnable hand the refusal back to the test thread.
    final Exception[] refused = new Exception[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          fs.newDocument();
          // The UML plug-in is attached to the fresh page before anything is drawn, so its edge
          // rules apply to the joins below.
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
          // The file is loaded into a new document, so the checks see only what the file held.
          fs.loadFile(file, false);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    // The refused join must have thrown. assertDiagram's count of exactly one inheritance edge
    // shows that it also left no edge behind.
    assertNotNull(refused[0]);
    UMLPageTest.assertDiagram(fs.getCurrentPage().getGraph());
  }

  /** The palette's export writes the page as Java source into the folder chosen. */
  @Test
  public void pageExportedFromThePalette() throws Exception {
    // The temp file gives a unique name. It is deleted and a folder of that name is made in its
    // place.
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
    // invokeLater, not invokeAndWait: the chooser opened by the button keeps the click from
    // returning, so the test thread must stay free to find the chooser and approve it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (JButton b : find(palette, JButton.class))
          if (b.getText().equals(UMLProp.getProp("palette.export")))
            b.doClick();
      }
    });
    JFileChooser chooser = null;
    // Polls up to 100 times at 100 ms each, about 10 seconds, for a showing window holding the
    // ExportDialog.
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
    // This empty task returns only after the events queued before it have run on the event thread.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    // One file per named class, interface and object node. The note is not in the list.
    for (String name : new String[] { "Person.java", "Entity.java", "Address.java", "Named.java", "home.java" })
      assertTrue(name, new File(folder, name).isFile());
  }

  /**
   * With the palette and the mouse: Person inherits from the abstract class Entity and
   * implements Named, an association to a note is refused; the page opens again with the same
   * models and its export compiles.
   */
  @Test
  public void abstractClassDrawnSavedOpenedAndExported() throws Exception {
    final File file = File.createTempFile("uml", ".xml");
    freshPage();
    // Palette indices follow the order class, abstract class, interface, object, note. So Entity
    // is an abstract class and index 4 is a note.
    Node person = place(0, "Person", 20, 130), entity = place(1, "Entity", 20, 10);
    Node named = place(2, "Named", 200, 10), note = place(4, null, 200, 130);
    assertNull(draw("inheritance", person, entity));
    assertNull(draw("implementation", person, named));
    assertEquals(UMLProp.getProp("egdeRules.UMLNodesOnly"), draw("association", person, note));
    FreeStylerTest.edt(() -> {
      fs.saveFile(file);
      fs.newDocument();
      fs.loadFile(file, false);
      return null;
    });
    JGraph opened = fs.getCurrentPage().getGraph();
    Node loaded = UMLPageTest.node(opened, UMLAbstractClassNode.class, "Entity");
    assertTrue(loaded.getModel() instanceof UMLAbstractClassModel && ((UMLClassModel) loaded.getModel()).isAbstract());
    // Two edges: the refused association added none.
    assertEquals(2, opened.getEdgeArray().length);
    assertTrue(UMLExportTest.read(UMLExportTest.exportCompiled(opened), "Person.java")
        .contains("public class Person extends Entity implements Named {"));
  }

  /** A second implementation of Named, drawn with the mouse, is refused and leaves no trace. */
  @Test
  public void refusedSecondImplementationLeavesNoTrace() throws Exception {
    JGraph page = freshPage();
    Node person = place(0, "Person", 20, 130), named = place(2, "Named", 200, 10);
    assertNull(draw("implementation", person, named));
    // The same implementation drawn again is refused, and the export still names Named only once.
    assertEquals(UMLProp.getProp("edgeRules.singleInterface"), draw("implementation", person, named));
    assertTrue(UMLExportTest.read(UMLExportTest.exportCompiled(page), "Person.java")
        .contains("public class Person implements Named {"));
  }

  /** A new document with the UML palette. */
  private static JGraph freshPage() throws Exception {
    return FreeStylerTest.edt(() -> {
      fs.newDocument();
      entry(0, known(UMLRefFrame.class)).doClick();
      return fs.getCurrentPage().getGraph();
    });
  }

  /**
   * Screen position of the point x, y inside c. getLocationOnScreen is read on the event thread
   * and needs c to be showing.
   */
  private static Point onScreen(Component c, int x, int y) throws Exception {
    Point p = FreeStylerTest.edt(() -> c.getLocationOnScreen());
    return new Point(p.x + x, p.y + y);
  }

  /** Presses the mouse at from, drags it to to and releases it there. */
  private static void drag(Point from, Point to) throws Exception {
    Robot robot = new Robot();
    robot.mouseMove(from.x, from.y);
    robot.mouseMove(from.x + 1, from.y + 1);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Moves in 20 steps of 20 ms. Step i sits at from + (to - from) * i / 20, so step 20 lands
    // exactly on to.
    for (int i = 1; i <= 20; i++) {
      robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
      Thread.sleep(20);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.waitForIdle();
    // After the release, extra time is given for the drop to be handled before the page is
    // inspected.
    Thread.sleep(300);
  }

  /** Drags the palette's node onto the page at x, y and names it. */
  private static Node place(int paletteNode, String name, int x, int y) throws Exception {
    JGraph page = fs.getCurrentPage().getGraph();
    // The new node is taken to be the last one in the node array, at index count.
    int count = page.getNodeArray().length;
    drag(onScreen(paletteGraph(known(UMLRefFrame.class)).getNodeArray()[paletteNode].getUI(), 8, 6),
        onScreen(page, x, y));
    // Fails unless the drag added exactly one node.
    assertEquals(count + 1, page.getNodeArray().length);
    Node n = page.getNodeArray()[count];
    if (name != null)
      ((UMLNodeModel) n.getModel()).getNamedElement().setName(name);
    return n;
  }

  /** Draws an edge of the palette's type with the mouse; the message of the refusal shown, or null. */
  private static String draw(String type, Node from, Node to) throws Exception {
    Container palette = (Container) known(UMLRefFrame.class).getPalette().getUI();
    JToggleButton button = null;
    for (JToggleButton b : find(palette, JToggleButton.class))
      if (b.getText().equals(UMLProp.getProp("palette.edge." + type)))
        button = b;
    final JToggleButton mode = button;
    FreeStylerTest.edt(() -> {
      mode.doClick();
      return null;
    });
    drag(onScreen(from.getUI(), 10, 8), onScreen(to.getUI(), 10, 8));
    // The second click leaves the edge mode. Only the first showing JOptionPane is closed, and its
    // message is returned.
    return FreeStylerTest.edt(() -> {
      mode.doClick();
      for (Window w : Window.getWindows())
        for (JOptionPane pane : find(w, JOptionPane.class))
          if (w.isShowing()) {
            w.dispose();
            return String.valueOf(pane.getMessage());
          }
      return null;
    });
  }

  @Test
  public void foundByThePluginDialogSearch() throws Exception {
    PluginTestSupport.foundByThePluginDialogSearch(UMLRefFrame.class);
  }
}
