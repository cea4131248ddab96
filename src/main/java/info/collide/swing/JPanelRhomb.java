package info.collide.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * the Rhomb is drawn using a java.awt.Polygon. the four corners (x,y) are:
 * v1(20,0) v2(80,0) v3(60,40) v4(0,40)<p>
 *
 * The JPanelRhomb has a JTextPane.
 *
 */
public class JPanelRhomb extends JPanel {

  /**
   * Fallback sizes used when the text pane is small or empty; getPreferredSize never returns a
   * rhomb smaller than these.
   */
  static final int DEFAULT_RHOMB_WIDTH = 80;
  static final int DEFAULT_RHOMB_HEIGTH = 40;
  /**
   * Horizontal shift of the top edge against the bottom edge, so each slanted side spans 20 px;
   * the preferred width reserves it twice.
   */
  static final int DEFAULT_RHOMB_SLOPING = 20;


  static final int XOFFSET = 0; // offset of the the JPanelRhomb to the right
// from the left border
  static final int YOFFSET = 0; // offset of the the JPanelRhomb downwards
// from the top border

  int rhombwidth;
  int rhombheight;
  int panelheight;
  int panelwidth;

  int linewidth;

  JTextPane textarea;

  Color color;

  /**
   * creates a rhomb shaped box
   *
   * new text is not inserted into textarea, but font, alignment etc. are
   * borrowed
   *
   * @param textarea inner textarea
   * @param linewidth framewidth
   * @param color color of the JPanelRhomb
   */
  public JPanelRhomb(JTextPane textarea, int linewidth, Color color) {

    this.linewidth = linewidth;

    // A null argument gets a fresh empty JTextPane, so later calls never need a null check on
    // textarea.
    this.textarea = textarea == null ? new JTextPane() : textarea;

    // set a margin, so the text in the textarea has a little distance
    this.textarea.setMargin(new Insets(1, 5, 1, 5));

    this.color = color;

    rhombwidth = DEFAULT_RHOMB_WIDTH;
    rhombheight = DEFAULT_RHOMB_HEIGTH;

    // The panel is one line width larger than the rhomb so the stroked outline is not clipped at
    // the edges.
    panelwidth = rhombwidth + linewidth;
    panelheight = rhombheight + linewidth;

    // Left transparent so only the filled polygon is painted and the corners outside the rhomb
    // show the parent.
    setOpaque(false);

    this.textarea.setOpaque(false);
  } //creates a rhombshaped box

  public int getXOffset() {
    return XOFFSET;
  }

  public int getYOffset() {
    return YOFFSET;
  }

  public Dimension getPreferredSize() {

    Dimension textdimension;
    int textheight, textwidth;

    // fit the size of the JPanelRhomb to the size of the text
    textdimension = textarea.getPreferredSize();
    textheight = (int) textdimension.getHeight();
    textwidth = (int) textdimension.getWidth();

    // Worked example: a 100x20 text pane with linewidth 2 gives rhombwidth 100+0+40+2 = 142 and
    // rhombheight 20+0+2 = 22.
    rhombwidth = textwidth + getXOffset() + DEFAULT_RHOMB_SLOPING * 2 + linewidth;
    rhombheight = textheight + getYOffset() + linewidth;

    panelwidth = rhombwidth + linewidth;
    // The extra 4 px give the outline room at the bottom; the height fallback below sets
    // panelheight without them.
    panelheight = rhombheight + linewidth + 4;

    // if there is no text, a is at least a small JPanelRhomb
    if (rhombwidth < DEFAULT_RHOMB_WIDTH) {
      rhombwidth = DEFAULT_RHOMB_WIDTH;
      panelwidth = rhombwidth + linewidth;
    }

    if (rhombheight < DEFAULT_RHOMB_HEIGTH) {
      rhombheight = DEFAULT_RHOMB_HEIGTH;
      panelheight = rhombheight + linewidth;
    }

    return (new Dimension(panelwidth, panelheight));

  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  /**
   * Corners are inset by half the line width so a stroke of that width, centred on the path, stays
   * inside the panel. Uses the panel size from the last getPreferredSize call.
   */
  public Polygon getSpanPolygon(int linewidth) {
    final int npoints = 4;

    int xpoints[] = new int[npoints];
    int ypoints[] = new int[npoints];

    xpoints[0] = DEFAULT_RHOMB_SLOPING + (linewidth / 2);
    ypoints[0] = (linewidth / 2) + 1;

    xpoints[1] = panelwidth - (linewidth / 2);
    ypoints[1] = (linewidth / 2) + 1;

    xpoints[2] = panelwidth - DEFAULT_RHOMB_SLOPING - (linewidth / 2);
    ypoints[2] = panelheight - (linewidth / 2) - 1;

    xpoints[3] = (linewidth / 2);
    ypoints[3] = panelheight - (linewidth / 2) - 1;

    return new Polygon(xpoints, ypoints, npoints);
  }

  public void paintComponent(Graphics g) {
    Graphics2D g2D = (Graphics2D) g;

    // renders with antialiasing
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // The fill and outline use the same polygon, so the outline covers the fill edge exactly.
    Polygon spanpolygon = getSpanPolygon(linewidth);

    g2D.setColor(color);
    g2D.fillPolygon(spanpolygon);

    g2D.setColor(Color.black);

    // adjust the strokes to the boundaries of the graphical objects
    BasicStroke stroke = new BasicStroke((float) linewidth,
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
            10);
    g2D.setStroke(stroke);

    // draws a (anti-aliased) closed polygon
    g2D.drawPolygon(spanpolygon);

    // renders without antialiasing
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }
}
