/*
 * Shows a truth table for two to five input variables as a Swing panel, with a header label on top
 * and a disabled, gridless JTable below. The table's own paint method draws the input combinations
 * and output values as text over the table's area. The constructor builds a blank two-variable
 * table whose output column is all dashes. generateTruthTable later swaps in a table chosen by how
 * many values the node's model holds (4, 8, 16 or 32), adds the header and table back, and fixes
 * the panel's size. Each generated table reads the model's cells on every repaint, so changed cell
 * data shows without regenerating, but a change in the number of values needs another
 * generateTruthTable call.
 */
package info.collide.plugins.kvdiagram.graph.node.truth;

import info.collide.graph.AbstractView;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * The KV truth table view.<br>
 * <br>
 * This class renders the truth table as a {@link JTable}.
 *
 */
public class KVTruthtableNodeView extends AbstractView implements Serializable {

  /**
   * The default font of the KV truth table.
   */
  public static final Font DEFAULT_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 12);
  // The tables set it in paint(): one font, as a new one each time would repaint them again.
  private static final Font TABLE_FONT = new Font("Arial", Font.BOLD, 12);
  private static final long serialVersionUID = -2165148234780900314L;
  /**
   * Model node whose value count decides the table layout and whose cells supply the output
   * column; the generated tables read it again on every repaint.
   */
  private KVTruthtableNode node;
  /**
   * Table shown at the bottom of the panel; generateTruthTable replaces it, and the previous
   * instance stays when the value count matches no supported size.
   */
  private JTable placeholder;
  /**
   * Label shown at the top of the panel; it is created once here and added back after each
   * removeAll in generateTruthTable.
   */
  private JLabel header;

  /**
   * Constructor, which gets a model node {@link #node} as a parameter.
   *
   * @param node ({@link KVTruthtableNode}) A model node
   */
  public KVTruthtableNodeView(KVTruthtableNode node) {
    // Stores the model so that the tables built later by generateTruthTable can read its values
    // and cells.
    this.node = node;

    // The label is created before getHeader() is passed to add below, which would otherwise
    // receive a null component.
    header = new JLabel();
    header.setBackground(Color.DARK_GRAY.brighter());
    header.setForeground(Color.WHITE);
    header.setHorizontalAlignment(SwingConstants.CENTER);
    header.setVerticalAlignment(SwingConstants.CENTER);

    setBackground(Color.WHITE);
    // BorderLayout puts the header at the top (NORTH) and the table at the bottom edge (PAGE_END).
    setLayout(new BorderLayout());
    add(getHeader(), BorderLayout.NORTH);
    setBackground(Color.darkGray);

    // Until generateTruthTable runs, the panel shows a fixed two-variable table with rows 00, 01,
    // 10, 11 and a dash in every output position; the seven table rows supply the empty area the
    // text is painted over.
    placeholder = new JTable(7, 1) {
      @Override
      public void paint(Graphics g) {
        // The superclass paint runs first so the text and lines drawn below land on top of the
        // table's own rendering rather than under it.
        super.paint(g);
        super.setFont(TABLE_FONT);
        // Column letters share baseline 25, just above the rule drawn at y 30.
        g.drawString("A", 30, 25);
        g.drawString("B", 55, 25);

        // Horizontal rule under the column letters, from x 18 to 110.
        g.drawLine(18, 30, 110, 30);

        // Each row's digits share one baseline, and rows are 17 pixels apart (53, 70, 87, 104).
        g.drawString("0", 32, 53);
        g.drawString("0", 57, 53);
        // The dash baseline is two pixels above the row's digits (51 against 53), the same place
        // the generated table draws an empty cell.
        g.drawString("-", 93, 51);

        g.drawString("0", 32, 70);
        g.drawString("1", 57, 70);
        g.drawString("-", 93, 68);

        g.drawString("1", 32, 87);
        g.drawString("0", 57, 87);
        g.drawString("-", 93, 85);

        g.drawString("1", 32, 104);
        g.drawString("1", 57, 104);
        g.drawString("-", 93, 102);

        ((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{5f}, 0f));
        // A dash array with one element gives equal 5-pixel on and off lengths; the dashed
        // vertical line at x 79 divides the input columns from the output column.
        g.drawLine(79, 11, 79, 105);
      }
    };
    placeholder.setShowGrid(false);
    // A disabled JTable ignores mouse selection and editing, so clicks leave the painted table
    // unchanged.
    placeholder.setEnabled(false);
    // 135 by 135 matches the size generateTruthTable sets for four values, so the panel keeps its
    // size when the real two-variable table replaces this one.
    setDimension(135, 135);
    // PAGE_END is the bottom region, the same one generateTruthTable uses when it adds the
    // replacement table.
    add(placeholder, BorderLayout.PAGE_END);
  }

  /**
   * Paints this graph node with a resize handler.
   *
   * @param g (Graphics2D) The current graphics representation of the area
   */
  public void paintWithGrip(Graphics2D g) {
    // Fills the node's whole current area with its background colour, with no border.
    g.setColor(getBackground());
    g.fillRect(0, 0, (int) getSize().getWidth(), (int) getSize().getHeight());
  }

  /**
   * Paints this graph node without a resize handler.
   *
   * @param g (Graphics2D) The current graphics representation of the area
   */
  public void paintWithoutGrip(Graphics2D g) {
    // The border uses a darker shade of the background colour so it stands out against that
    // colour.
    g.setColor(getBackground().darker());
    g.setStroke(new BasicStroke(2));
    // A 2-pixel stroke is centred on the path, so the 1-pixel inset and the 2-pixel shrink keep
    // the border inside the node. For a width of 135 the rectangle runs from x 1 to 134 and the
    // stroke covers 0 to 135.
    g.drawRect(1, 1, (int) getSize().getWidth() - 2, (int) getSize().getHeight() - 2);
  }

  /**
   * This method generates the {@link JTable} for the truth table.
   */
  public void generateTruthTable() {
    // With no values there is nothing to size the table by, so the current table and layout stay
    // as they are.
    if (node.getModel().getValues() == null) {
      return;
    }

    // All children are removed first so the header and the new table can be added again without
    // the old table staying as a second child; the header label itself is reused.
    removeAll();

    // The value count picks the layout: 4, 8, 16 and 32 give 2, 3, 4 and 5 input columns. Any
    // other count leaves placeholder unchanged, so the previous table is added back at the
    // previous size.
    int size = node.getModel().getValues().size();

    // Each branch builds a new anonymous JTable whose paint draws one line per input combination,
    // counting up in binary from all zeros, followed by the matching model cell in the output
    // column.
    if (size == 4) { // Truth table A, B
      // Same layout as the constructor's table, except that the output column comes from the model
      // instead of fixed dashes.
      placeholder = new JTable(7, 1) {
        @Override
        public void paint(Graphics g) {
          super.paint(g);
          super.setFont(TABLE_FONT);
          g.drawString("A", 30, 25);
          g.drawString("B", 55, 25);

          g.drawLine(18, 30, 110, 30);

          g.drawString("0", 32, 53);
          g.drawString("0", 57, 53);

          // A null cell shows as a dash; otherwise the cell's data is turned into text. With two
          // inputs the first cell index follows B and the second follows A, so row A=1, B=0 reads
          // getCell(0, 1).
          String temp = node.getModel().getCell(0, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 0).getData());
          // The baseline depends on the text shown: 51 for a dash, 52 for a 0 and 53 for anything
          // else, placing each against the row's input digits at 53.
          g.drawString(temp, 93, temp.equals("-") ? 51 : (temp.equals("0") ? 52 : 53));

          g.drawString("0", 32, 70);
          g.drawString("1", 57, 70);

          temp = node.getModel().getCell(1, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 0).getData());
          g.drawString(temp, 93, temp.equals("-") ? 68 : (temp.equals("0") ? 69 : 70));

          g.drawString("1", 32, 87);
          g.drawString("0", 57, 87);

          temp = node.getModel().getCell(0, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 1).getData());
          g.drawString(temp, 93, temp.equals("-") ? 85 : (temp.equals("0") ? 86 : 87));

          g.drawString("1", 32, 104);
          g.drawString("1", 57, 104);

          temp = node.getModel().getCell(1, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 1).getData());
          g.drawString(temp, 93, temp.equals("-") ? 102 : (temp.equals("0") ? 103 : 104));

          ((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{5f}, 0f));
          // Dashed divider between inputs and output, as in the constructor's table.
          g.drawLine(79, 11, 79, 105);
        }
      };
      // Same fixed size as the constructor's table, so a two-variable node does not change size
      // here.
      setDimension(135, 135);
    } else if (size == 8) { // Truth table A, B, C
      // Three inputs: eleven table rows give a taller empty area, and rows are drawn 15 pixels
      // apart from y 53 to 160.
      placeholder = new JTable(11, 1) {
        @Override
        public void paint(Graphics g) {
          super.paint(g);
          super.setFont(TABLE_FONT);
          g.drawString("A", 22, 25);
          g.drawString("B", 47, 25);
          g.drawString("C", 73, 25);

          g.drawLine(14, 30, 118, 30);

          g.drawString("0", 22, 53);
          g.drawString("0", 47, 53);
          g.drawString("0", 73, 53);

          // Cells are read in reflected (Gray) order: the first index follows C, and the second is
          // the position of AB in the sequence 00, 01, 11, 10.
          String temp = node.getModel().getCell(0, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 0).getData());
          // A dash sits two pixels above any other text (50 against 52); there is no separate case
          // for 0 as in the two-input table.
          g.drawString(temp, 104, temp.equals("-") ? 50 : 52);

          g.drawString("0", 22, 70);
          g.drawString("0", 47, 70);
          g.drawString("1", 73, 70);

          temp = node.getModel().getCell(1, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 0).getData());
          g.drawString(temp, 104, temp.equals("-") ? 67 : 69);

          g.drawString("0", 22, 85);
          g.drawString("1", 47, 85);
          g.drawString("0", 73, 85);

          temp = node.getModel().getCell(0, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 1).getData());
          g.drawString(temp, 104, temp.equals("-") ? 82 : 84);

          g.drawString("0", 22, 100);
          g.drawString("1", 47, 100);
          g.drawString("1", 73, 100);

          temp = node.getModel().getCell(1, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 1).getData());
          g.drawString(temp, 104, temp.equals("-") ? 97 : 99);

          g.drawString("1", 22, 115);
          g.drawString("0", 47, 115);
          g.drawString("0", 73, 115);

          // AB=10 is the fourth entry of 00, 01, 11, 10, so rows 100 and 101 use second index 3,
          // while AB=11 gives index 2 for rows 110 and 111.
          temp = node.getModel().getCell(0, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 3).getData());
          g.drawString(temp, 104, temp.equals("-") ? 112 : 114);

          g.drawString("1", 22, 130);
          g.drawString("0", 47, 130);
          g.drawString("1", 73, 130);

          temp = node.getModel().getCell(1, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 3).getData());
          g.drawString(temp, 104, temp.equals("-") ? 128 : 130);

          g.drawString("1", 22, 145);
          g.drawString("1", 47, 145);
          g.drawString("0", 73, 145);

          temp = node.getModel().getCell(0, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 2).getData());
          g.drawString(temp, 104, temp.equals("-") ? 143 : 145);

          g.drawString("1", 22, 160);
          g.drawString("1", 47, 160);
          g.drawString("1", 73, 160);

          temp = node.getModel().getCell(1, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 2).getData());
          g.drawString(temp, 104, temp.equals("-") ? 159 : 161);

          ((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{5f}, 0f));
          // The divider moves to x 93 to clear the third input column and runs down to 166, below
          // the last row at 160.
          g.drawLine(93, 11, 93, 166);
        }
      };
      // Fixed size for the three-input table, taller than the two-input 135 by 135.
      setDimension(138, 199);
    } else if (size == 16) { // Truth table A, B, C, D
      // Four inputs: the table has 18 rows and two columns, and 16 rows are drawn 15 pixels apart
      // from y 53 to 278.
      placeholder = new JTable(18, 2) {
        @Override
        public void paint(Graphics g) {
          super.paint(g);
          super.setFont(TABLE_FONT);
          g.drawString("A", 28, 25);
          g.drawString("B", 53, 25);
          g.drawString("C", 78, 25);
          g.drawString("D", 103, 25);

          g.drawLine(18, 30, 153, 30);

          g.drawString("0", 28, 53);
          g.drawString("0", 53, 53);
          g.drawString("0", 78, 53);
          g.drawString("0", 103, 53);

          // Both indices follow the reflected order 00, 01, 11, 10: the first is the position of
          // CD and the second the position of AB. For example row 0010 reads getCell(3, 0) and row
          // 1010 reads getCell(3, 3).
          String temp = node.getModel().getCell(0, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 0).getData());
          // Here a dash sits one pixel above other text (51 against 52).
          g.drawString(temp, 138, temp.equals("-") ? 51 : 52);

          g.drawString("0", 28, 68);
          g.drawString("0", 53, 68);
          g.drawString("0", 78, 68);
          g.drawString("1", 103, 68);

          temp = node.getModel().getCell(1, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 0).getData());
          g.drawString(temp, 138, temp.equals("-") ? 66 : 67);

          g.drawString("0", 28, 83);
          g.drawString("0", 53, 83);
          g.drawString("1", 78, 83);
          g.drawString("0", 103, 83);

          temp = node.getModel().getCell(3, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 0).getData());
          g.drawString(temp, 138, temp.equals("-") ? 81 : 82);

          g.drawString("0", 28, 98);
          g.drawString("0", 53, 98);
          g.drawString("1", 78, 98);
          g.drawString("1", 103, 98);

          temp = node.getModel().getCell(2, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 0).getData());
          g.drawString(temp, 138, temp.equals("-") ? 96 : 97);

          g.drawString("0", 28, 113);
          g.drawString("1", 53, 113);
          g.drawString("0", 78, 113);
          g.drawString("0", 103, 113);

          temp = node.getModel().getCell(0, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 1).getData());
          g.drawString(temp, 138, temp.equals("-") ? 111 : 112);

          g.drawString("0", 28, 128);
          g.drawString("1", 53, 128);
          g.drawString("0", 78, 128);
          g.drawString("1", 103, 128);

          temp = node.getModel().getCell(1, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 1).getData());
          g.drawString(temp, 138, temp.equals("-") ? 126 : 127);

          g.drawString("0", 28, 143);
          g.drawString("1", 53, 143);
          g.drawString("1", 78, 143);
          g.drawString("0", 103, 143);

          temp = node.getModel().getCell(3, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 1).getData());
          g.drawString(temp, 138, temp.equals("-") ? 141 : 142);

          g.drawString("0", 28, 158);
          g.drawString("1", 53, 158);
          g.drawString("1", 78, 158);
          g.drawString("1", 103, 158);

          temp = node.getModel().getCell(2, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 1).getData());
          g.drawString(temp, 138, temp.equals("-") ? 156 : 157);

          g.drawString("1", 28, 173);
          g.drawString("0", 53, 173);
          g.drawString("0", 78, 173);
          g.drawString("0", 103, 173);

          temp = node.getModel().getCell(0, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 3).getData());
          g.drawString(temp, 138, temp.equals("-") ? 171 : 172);

          g.drawString("1", 28, 188);
          g.drawString("0", 53, 188);
          g.drawString("0", 78, 188);
          g.drawString("1", 103, 188);

          temp = node.getModel().getCell(1, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 3).getData());
          g.drawString(temp, 138, temp.equals("-") ? 186 : 187);

          g.drawString("1", 28, 203);
          g.drawString("0", 53, 203);
          g.drawString("1", 78, 203);
          g.drawString("0", 103, 203);

          temp = node.getModel().getCell(3, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 3).getData());
          g.drawString(temp, 138, temp.equals("-") ? 201 : 202);

          g.drawString("1", 28, 218);
          g.drawString("0", 53, 218);
          g.drawString("1", 78, 218);
          g.drawString("1", 103, 218);

          temp = node.getModel().getCell(2, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 3).getData());
          g.drawString(temp, 138, temp.equals("-") ? 216 : 217);

          g.drawString("1", 28, 233);
          g.drawString("1", 53, 233);
          g.drawString("0", 78, 233);
          g.drawString("0", 103, 233);

          temp = node.getModel().getCell(0, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 2).getData());
          g.drawString(temp, 138, temp.equals("-") ? 231 : 232);

          g.drawString("1", 28, 248);
          g.drawString("1", 53, 248);
          g.drawString("0", 78, 248);
          g.drawString("1", 103, 248);

          temp = node.getModel().getCell(1, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 2).getData());
          g.drawString(temp, 138, temp.equals("-") ? 246 : 247);

          g.drawString("1", 28, 263);
          g.drawString("1", 53, 263);
          g.drawString("1", 78, 263);
          g.drawString("0", 103, 263);

          temp = node.getModel().getCell(3, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 2).getData());
          g.drawString(temp, 138, temp.equals("-") ? 261 : 262);

          g.drawString("1", 28, 278);
          g.drawString("1", 53, 278);
          g.drawString("1", 78, 278);
          g.drawString("1", 103, 278);

          temp = node.getModel().getCell(2, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 2).getData());
          g.drawString(temp, 138, temp.equals("-") ? 276 : 277);

          ((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{5f}, 0f));
          // Divider at x 122, between column D at 103 and the output at 138, spanning y 10 to 283
          // past the last row at 278.
          g.drawLine(122, 10, 122, 283);
        }
      };
      // Fixed size for the four-input table.
      setDimension(179, 313);
    } else if (size == 32) { // Truth table A, B, C, D, E
      // Five inputs: 33 rows by two columns, with the drawn rows running from y 52 to 517, mostly
      // 15 pixels apart.
      placeholder = new JTable(33, 2) {
        @Override
        public void paint(Graphics g) {
          super.paint(g);
          super.setFont(TABLE_FONT);
          g.drawString("A", 15, 25);
          g.drawString("B", 38, 25);
          g.drawString("C", 63, 25);
          g.drawString("D", 88, 25);
          g.drawString("E", 113, 25);

          g.drawLine(3, 30, 168, 30);

          g.drawString("0", 15, 52);
          g.drawString("0", 38, 52);
          g.drawString("0", 63, 52);
          g.drawString("0", 88, 52);
          g.drawString("0", 112, 52);

          // The first index is the position of DE in 00, 01, 11, 10, and the second the position
          // of ABC in the three-bit sequence 000, 001, 011, 010, 110, 111, 101, 100. For example
          // row 10000 has ABC=100, the eighth entry, so it reads getCell(0, 7); row 11100 has
          // ABC=111, the sixth entry, so it reads getCell(0, 5).
          String temp = node.getModel().getCell(0, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 0).getData());
          // A dash is drawn three pixels above other text (48 against 51).
          g.drawString(temp, 151, temp.equals("-") ? 48 : 51);

          g.drawString("0", 15, 67);
          g.drawString("0", 38, 67);
          g.drawString("0", 63, 67);
          g.drawString("0", 88, 67);
          g.drawString("1", 112, 67);

          temp = node.getModel().getCell(1, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 0).getData());
          g.drawString(temp, 151, temp.equals("-") ? 63 : 66);

          g.drawString("0", 15, 82);
          g.drawString("0", 38, 82);
          g.drawString("0", 63, 82);
          g.drawString("1", 88, 82);
          g.drawString("0", 112, 82);

          temp = node.getModel().getCell(3, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 0).getData());
          g.drawString(temp, 151, temp.equals("-") ? 78 : 81);

          g.drawString("0", 15, 97);
          g.drawString("0", 38, 97);
          g.drawString("0", 63, 97);
          g.drawString("1", 88, 97);
          g.drawString("1", 112, 97);

          temp = node.getModel().getCell(2, 0) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 0).getData());
          g.drawString(temp, 151, temp.equals("-") ? 93 : 96);

          g.drawString("0", 15, 112);
          g.drawString("0", 38, 112);
          g.drawString("1", 63, 112);
          g.drawString("0", 88, 112);
          g.drawString("0", 112, 112);

          temp = node.getModel().getCell(0, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 1).getData());
          g.drawString(temp, 151, temp.equals("-") ? 108 : 111);

          g.drawString("0", 15, 127);
          g.drawString("0", 38, 127);
          g.drawString("1", 63, 127);
          g.drawString("0", 88, 127);
          g.drawString("1", 112, 127);

          temp = node.getModel().getCell(1, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 1).getData());
          g.drawString(temp, 151, temp.equals("-") ? 123 : 126);

          g.drawString("0", 15, 142);
          g.drawString("0", 38, 142);
          g.drawString("1", 63, 142);
          g.drawString("1", 88, 142);
          g.drawString("0", 112, 142);

          temp = node.getModel().getCell(3, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 1).getData());
          g.drawString(temp, 151, temp.equals("-") ? 138 : 141);

          g.drawString("0", 15, 157);
          g.drawString("0", 38, 157);
          g.drawString("1", 63, 157);
          g.drawString("1", 88, 157);
          g.drawString("1", 112, 157);

          temp = node.getModel().getCell(2, 1) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 1).getData());
          g.drawString(temp, 151, temp.equals("-") ? 153 : 156);

          g.drawString("0", 15, 173);
          g.drawString("1", 38, 173);
          g.drawString("0", 63, 173);
          g.drawString("0", 88, 173);
          g.drawString("0", 112, 173);

          temp = node.getModel().getCell(0, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 3).getData());
          g.drawString(temp, 151, temp.equals("-") ? 169 : 172);

          g.drawString("0", 15, 187);
          g.drawString("1", 38, 187);
          g.drawString("0", 63, 187);
          g.drawString("0", 88, 187);
          g.drawString("1", 112, 187);

          temp = node.getModel().getCell(1, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 3).getData());
          g.drawString(temp, 151, temp.equals("-") ? 183 : 186);

          g.drawString("0", 15, 202);
          g.drawString("1", 38, 202);
          g.drawString("0", 63, 202);
          g.drawString("1", 88, 202);
          g.drawString("0", 112, 202);

          temp = node.getModel().getCell(3, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 3).getData());
          g.drawString(temp, 151, temp.equals("-") ? 198 : 201);

          g.drawString("0", 15, 217);
          g.drawString("1", 38, 217);
          g.drawString("0", 63, 217);
          g.drawString("1", 88, 217);
          g.drawString("1", 112, 217);

          temp = node.getModel().getCell(2, 3) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 3).getData());
          g.drawString(temp, 151, temp.equals("-") ? 213 : 216);

          g.drawString("0", 15, 232);
          g.drawString("1", 38, 232);
          g.drawString("1", 63, 232);
          g.drawString("0", 88, 232);
          g.drawString("0", 112, 232);

          temp = node.getModel().getCell(0, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 2).getData());
          g.drawString(temp, 151, temp.equals("-") ? 228 : 231);

          g.drawString("0", 15, 247);
          g.drawString("1", 38, 247);
          g.drawString("1", 63, 247);
          g.drawString("0", 88, 247);
          g.drawString("1", 112, 247);

          temp = node.getModel().getCell(1, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 2).getData());
          g.drawString(temp, 151, temp.equals("-") ? 243 : 246);

          g.drawString("0", 15, 262);
          g.drawString("1", 38, 262);
          g.drawString("1", 63, 262);
          g.drawString("1", 88, 262);
          g.drawString("0", 112, 262);

          temp = node.getModel().getCell(3, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 2).getData());
          g.drawString(temp, 151, temp.equals("-") ? 258 : 261);

          g.drawString("0", 15, 277);
          g.drawString("1", 38, 277);
          g.drawString("1", 63, 277);
          g.drawString("1", 88, 277);
          g.drawString("1", 112, 277);

          temp = node.getModel().getCell(2, 2) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 2).getData());
          g.drawString(temp, 151, temp.equals("-") ? 273 : 276);

          g.drawString("1", 15, 292);
          g.drawString("0", 38, 292);
          g.drawString("0", 63, 292);
          g.drawString("0", 88, 292);
          g.drawString("0", 112, 292);

          // From here on A is 1, and the second index goes 7, 6, 4, 5 as BC runs 00, 01, 10, 11.
          temp = node.getModel().getCell(0, 7) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 7).getData());
          g.drawString(temp, 151, temp.equals("-") ? 288 : 291);

          g.drawString("1", 15, 307);
          g.drawString("0", 38, 307);
          g.drawString("0", 63, 307);
          g.drawString("0", 88, 307);
          g.drawString("1", 112, 307);

          temp = node.getModel().getCell(1, 7) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 7).getData());
          g.drawString(temp, 151, temp.equals("-") ? 303 : 306);

          g.drawString("1", 15, 322);
          g.drawString("0", 38, 322);
          g.drawString("0", 63, 322);
          g.drawString("1", 88, 322);
          g.drawString("0", 112, 322);

          temp = node.getModel().getCell(3, 7) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 7).getData());
          g.drawString(temp, 151, temp.equals("-") ? 318 : 321);

          g.drawString("1", 15, 337);
          g.drawString("0", 38, 337);
          g.drawString("0", 63, 337);
          g.drawString("1", 88, 337);
          g.drawString("1", 112, 337);

          temp = node.getModel().getCell(2, 7) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 7).getData());
          g.drawString(temp, 151, temp.equals("-") ? 333 : 336);

          g.drawString("1", 15, 352);
          g.drawString("0", 38, 352);
          g.drawString("1", 63, 352);
          g.drawString("0", 88, 352);
          g.drawString("0", 112, 352);

          temp = node.getModel().getCell(0, 6) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 6).getData());
          g.drawString(temp, 151, temp.equals("-") ? 348 : 351);

          g.drawString("1", 15, 367);
          g.drawString("0", 38, 367);
          g.drawString("1", 63, 367);
          g.drawString("0", 88, 367);
          g.drawString("1", 112, 367);

          temp = node.getModel().getCell(1, 6) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 6).getData());
          g.drawString(temp, 151, temp.equals("-") ? 363 : 366);

          g.drawString("1", 15, 382);
          g.drawString("0", 38, 382);
          g.drawString("1", 63, 382);
          g.drawString("1", 88, 382);
          g.drawString("0", 112, 382);

          temp = node.getModel().getCell(3, 6) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 6).getData());
          g.drawString(temp, 151, temp.equals("-") ? 378 : 381);

          g.drawString("1", 15, 397);
          g.drawString("0", 38, 397);
          g.drawString("1", 63, 397);
          g.drawString("1", 88, 397);
          g.drawString("1", 112, 397);

          temp = node.getModel().getCell(2, 6) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 6).getData());
          g.drawString(temp, 151, temp.equals("-") ? 393 : 396);

          g.drawString("1", 15, 412);
          g.drawString("1", 38, 412);
          g.drawString("0", 63, 412);
          g.drawString("0", 88, 412);
          g.drawString("0", 112, 412);

          temp = node.getModel().getCell(0, 4) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 4).getData());
          g.drawString(temp, 151, temp.equals("-") ? 408 : 411);

          g.drawString("1", 15, 427);
          g.drawString("1", 38, 427);
          g.drawString("0", 63, 427);
          g.drawString("0", 88, 427);
          g.drawString("1", 112, 427);

          temp = node.getModel().getCell(1, 4) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 4).getData());
          g.drawString(temp, 151, temp.equals("-") ? 423 : 426);

          g.drawString("1", 15, 442);
          g.drawString("1", 38, 442);
          g.drawString("0", 63, 442);
          g.drawString("1", 88, 442);
          g.drawString("0", 112, 442);

          temp = node.getModel().getCell(3, 4) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 4).getData());
          g.drawString(temp, 151, temp.equals("-") ? 438 : 441);

          g.drawString("1", 15, 457);
          g.drawString("1", 38, 457);
          g.drawString("0", 63, 457);
          g.drawString("1", 88, 457);
          g.drawString("1", 112, 457);

          temp = node.getModel().getCell(2, 4) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 4).getData());
          g.drawString(temp, 151, temp.equals("-") ? 453 : 456);

          g.drawString("1", 15, 472);
          g.drawString("1", 38, 472);
          g.drawString("1", 63, 472);
          g.drawString("0", 88, 472);
          g.drawString("0", 112, 472);

          temp = node.getModel().getCell(0, 5) == null
              ? "-" : String.valueOf(node.getModel().getCell(0, 5).getData());
          g.drawString(temp, 151, temp.equals("-") ? 468 : 471);

          g.drawString("1", 15, 487);
          g.drawString("1", 38, 487);
          g.drawString("1", 63, 487);
          g.drawString("0", 88, 487);
          g.drawString("1", 112, 487);

          temp = node.getModel().getCell(1, 5) == null
              ? "-" : String.valueOf(node.getModel().getCell(1, 5).getData());
          g.drawString(temp, 151, temp.equals("-") ? 483 : 486);

          g.drawString("1", 15, 502);
          g.drawString("1", 38, 502);
          g.drawString("1", 63, 502);
          g.drawString("1", 88, 502);
          g.drawString("0", 112, 502);

          temp = node.getModel().getCell(3, 5) == null
              ? "-" : String.valueOf(node.getModel().getCell(3, 5).getData());
          g.drawString(temp, 151, temp.equals("-") ? 498 : 501);

          g.drawString("1", 15, 517);
          g.drawString("1", 38, 517);
          g.drawString("1", 63, 517);
          g.drawString("1", 88, 517);
          g.drawString("1", 112, 517);

          temp = node.getModel().getCell(2, 5) == null
              ? "-" : String.valueOf(node.getModel().getCell(2, 5).getData());
          g.drawString(temp, 151, temp.equals("-") ? 513 : 517);

          ((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{5f}, 0f));
          // Divider at x 134, between column E at 112 and the output at 151, reaching y 533 below
          // the last row.
          g.drawLine(134, 10, 134, 533);
        }
      };
      // Fixed size for the five-input table, the tallest of the four layouts.
      setDimension(178, 552);
    }

    // The new table, or the one kept for an unsupported count, gets the same settings as the
    // constructor's table: no grid and no mouse selection or editing.
    if (placeholder != null) {
      placeholder.setShowGrid(false);
      placeholder.setEnabled(false);
    }
    // Header and table go back into the regions they had before removeAll, with the header added
    // first as in the constructor.
    add(getHeader(), BorderLayout.NORTH);
    add(placeholder, BorderLayout.PAGE_END);
  }

  /**
   * @return ({@link JLabel}) The {@link #header}
   */
  public JLabel getHeader() {
    return header;
  }

  public void setLanguageHeaderLabel(String str) {
    // The text is wrapped in HTML so the JLabel renders it through Swing's HTML support, inside a
    // span styled to centre its text.
    header.setText("<html><span style='text-align: center;'>" + str + "</span></html>");
  }

  /**
   * Sets the dimension of the {@link KVTruthtableNodeView}.
   *
   * @param width  ({@link Integer}) The node width
   * @param height ({@link Integer}) The node height
   */
  public void setDimension(int width, int height) {
    // Minimum, preferred and maximum are all set to the same size so that layout managers which
    // honour them keep the node at exactly this size instead of stretching or shrinking it.
    setMinimumSize(new Dimension(width, height));
    setPreferredSize(new Dimension(width, height));
    setMaximumSize(new Dimension(width, height));
  }
}
