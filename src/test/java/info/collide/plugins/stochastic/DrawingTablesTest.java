/*
 * Feeds drawings into the collector and converter nodes through their DrawingDrain interface and
 * checks the resulting tables, their reset and an XML round trip. The collector keeps only the
 * latest drawing, with one row per drawn element. The converter appends one row per drawing,
 * numbered by experiment, with one column per element. drawing() builds the row arrays that
 * addDrawing takes.
 */
package info.collide.plugins.stochastic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The collector and the converter taking drawings through DrawingDrain.
 */
public class DrawingTablesTest {

  /**
   * Row i holds its 1-based number as a string and an ordinal UrnContent with the i-th value, so
   * drawing(3, 1) gives {"1", 3} and {"2", 1}.
   */
  private static Object[][] drawing(int... values) {
    Object[][] d = new Object[values.length][2];
    for (int i = 0; i < values.length; i++) {
      d[i][0] = "" + (i + 1);
      d[i][1] = new UrnContent(values[i], UrnContent.LEVEL_ORDINAL);
    }
    return d;
  }

  @Test
  public void collectorTakesDrawingAndResets() {
    SyncCollectorNode node = new SyncCollectorNode();
    DrawingDrain drain = node;
    // Two values make two rows under the default column names. The first column is the row number,
    // so row 1 reads "2" and 7.
    drain.addDrawingNoRefresh(new int[] { 4, 7 }, 2);
    assertEquals(2, node.getCurrentRows());
    assertArrayEquals(DrawingTableModel.DEFAULT_COLNAMES, node.getCurrentColnames());
    assertEquals("2", node.getCell(1, 0));
    assertEquals("7", node.getCell(1, 1).toString());
    // a new drawing replaces the last one
    drain.addDrawing(drawing(1, 2, 3), 3, 2, new String[] { "No", "Ball" }, 1);
    // The new drawing gives three rows, and its column names replace the defaults.
    assertEquals(3, node.getCurrentRows());
    assertEquals("Ball", node.getTableField(1));
    // The reset command empties the table.
    node.actionPerformed(new ActionEvent(node, 0, "reset"));
    assertEquals(0, node.getCurrentRows());
  }

  @Test
  public void converterTurnsEachDrawingIntoOneRow() {
    SyncConverterNode node = new SyncConverterNode();
    DrawingDrain drain = node;
    // Experiment 1 has two elements; experiment 2, {2, 2, 5} added without refresh, has three. The
    // columns therefore grow to Experiment plus El. 1 to El. 3.
    drain.addDrawing(drawing(3, 1), 2, 2, DrawingTableModel.DEFAULT_COLNAMES, 1);
    drain.addDrawingNoRefresh(new int[] { 2, 2, 5 }, 3);
    ConverterModel model = (ConverterModel) node.getModel();
    assertEquals(2, model.getRows());
    assertArrayEquals(new String[] { "Experiment", "El. 1", "El. 2", "El. 3" }, model.getColnames());
    assertEquals("1", model.getCell(0, 0));
    assertEquals("3", model.getCell(0, 1).toString());
    // The first experiment has no third element, so that cell is null.
    assertNull(model.getCell(0, 3));
    assertEquals("2", model.getCell(1, 0));
    // Row 1 is experiment 2, and its third element is 5.
    assertEquals("5", model.getCell(1, 3).toString());
    node.actionPerformed(new ActionEvent(node, 0, "reset"));
    assertEquals(0, model.getRows());
  }

  /**
   * The table comes back from XML with its column names, strings, urn contents and empty cells.
   */
  @Test
  public void tableKeptInXML() throws Exception {
    SyncConverterNode node = new SyncConverterNode();
    // Two experiments are written, {3, 1} and {6}; the second leaves its El. 2 cell empty.
    node.addDrawing(drawing(3, 1), 2, 2, DrawingTableModel.DEFAULT_COLNAMES, 1);
    node.addDrawing(drawing(6), 1, 2, DrawingTableModel.DEFAULT_COLNAMES, 2);
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement("root");
    doc.appendChild(root);
    node.getModel().writeToXMLTree(root);
    SyncConverterModel copy = new SyncConverterModel();
    // The model writes its element under root, and a fresh model reads that first child back.
    copy.configureByXML((Element) root.getFirstChild());
    assertArrayEquals(((ConverterModel) node.getModel()).getColnames(), copy.getColnames());
    assertEquals(2, copy.getRows());
    assertEquals("2", copy.getCell(1, 0));
    // The urn content keeps both its value and its level.
    assertEquals(Integer.valueOf(6), ((UrnContent) copy.getCell(1, 1)).getValue());
    assertEquals(UrnContent.LEVEL_ORDINAL, ((UrnContent) copy.getCell(1, 1)).getLevel());
    // The empty cell comes back as null.
    assertNull(copy.getCell(1, 2));
  }
}
