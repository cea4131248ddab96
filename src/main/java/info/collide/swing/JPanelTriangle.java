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

public class JPanelTriangle extends JPanel {

  // some useful constants
  static final int DEFAULT_TRIANGLE_WIDTH = 60;
  /**
   * Fallback sizes; the roof part always keeps DEFAULT_TRIANGLE_HEIGTH, while body and width grow
   * with the text.
   */
  static final int DEFAULT_TRIANGLE_HEIGTH = 40;
  static final int DEFAULT_BODY_HEIGTH = 30;

  // initial settings

  // offset of the the JPanelTriangle to the right from the left border
  static final int XOFFSET = 8;

  // offset of the the JPanelTriangle downwards from the top border
  static final int YOFFSET = 0;

  // properties of the Triangle
  // triangle to the JPanelTriangle
  int trianglewidth = DEFAULT_TRIANGLE_WIDTH,
          triangleheight = DEFAULT_TRIANGLE_HEIGTH,
          bodyheight = DEFAULT_BODY_HEIGTH,
          totalheight = bodyheight + triangleheight;
  /**
   * Frame line width; the drawn stroke is 3 px thinner than this, see paintComponent.
   */
  int linewidth;

  // content of the triangle
  JTextPane textarea;

  // color of the triangle
  Color trianglecolor;

  /**
   * creates a Trianglebox
   *
   * new text is not inserted into triangle, but font, alignment etc. are
   * borrowed
   *
   * @param textarea a textarea
   * @param linewidth width of the Triangle box framelines
   * @param trianglecolor the color to paint the Trianglebox in
   */
  public JPanelTriangle(JTextPane textarea, int linewidth, Color trianglecolor) {

    // A null argument gets a fresh empty JTextPane, so later calls never need a null check on
    // textarea.
    this.textarea = textarea == null ? new JTextPane() : textarea;

    // set a margin, so the text in the textarea has a little distance
    // to the border
    this.textarea.setMargin(new Insets(1, 5, 1, 5));

    this.linewidth = linewidth;
    this.trianglecolor = trianglecolor;

    // Left transparent so the area outside the pentagon shows the parent.
    setOpaque(false);

    this.textarea.setOpaque(false);

  } //creates a Trianglebox

  public int getXOffset() {
    return XOFFSET;
  }

  public int getYOffset() {
    return YOFFSET;
  }

  public Dimension getPreferredSize() {

    Dimension textdimension;
    int textheight, textwidth;

    // fit the size of the JPanelTriangle to the size of the textarea
    textdimension = textarea.getPreferredSize();
    textheight = (int) textdimension.getHeight();
    textwidth = (int) textdimension.getWidth();

    // set the height of the trianglearea bigger than the height of the Text inside
    bodyheight = textheight + 2 * linewidth + getYOffset();

    // set the width of the trianglearea bigger than the width of the Text inside
    trianglewidth = textwidth + 2 * linewidth + 2 * getXOffset();

    // totalheight is taken before the bodyheight clamp below, so a clamped body does not enlarge
    // the returned height.
    totalheight = bodyheight + DEFAULT_TRIANGLE_HEIGTH;

    // if there is no text, a is at least a small JPanelTriangle
    if (trianglewidth < DEFAULT_TRIANGLE_WIDTH) {
      trianglewidth = DEFAULT_TRIANGLE_WIDTH;
    }

    if (bodyheight < DEFAULT_BODY_HEIGTH) {
      bodyheight = DEFAULT_BODY_HEIGTH;
    }

    return (new Dimension(trianglewidth, totalheight));

  }

  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  /**
   * Five points trace a house shape: an apex at the top centre, then the right eave, the bottom
   * corners and the left eave. Edges are inset by half the line width and read the fields set by
   * the last getPreferredSize.
   */
  public Polygon getSpanPolygon(int linewidth) {
    final int npoints = 5;
    int xpoints[] = new int[npoints];
    int ypoints[] = new int[npoints];

    xpoints[0] = (trianglewidth) / 2;
    ypoints[0] = YOFFSET + linewidth / 2;

    xpoints[1] = trianglewidth - (linewidth / 2) - 1;
    ypoints[1] = triangleheight - (linewidth / 2);

    xpoints[2] = trianglewidth - (linewidth / 2) - 1;
    ypoints[2] = totalheight - (linewidth / 2) - 1;

    xpoints[3] = (linewidth / 2);
    ypoints[3] = totalheight - (linewidth / 2) - 1;

    xpoints[4] = (linewidth / 2);
    ypoints[4] = triangleheight - (linewidth / 2);

    return (new Polygon(xpoints, ypoints, npoints));
  }

  public void paintComponent(Graphics g) {
    Graphics2D g2D = (Graphics2D) g;

    // renders with antialiasing
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    Polygon spanpolygon = getSpanPolygon(linewidth);

    //  draws the polygon
    g2D.setColor(trianglecolor);
    g2D.fillPolygon(spanpolygon);
    g2D.setColor(Color.black);

    // adjust the strokes to the boundaries of the graphical objects
    // with a line width correction
    BasicStroke stroke = new BasicStroke(Math.max(0f, (float) linewidth - 3),
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
            10);

    g2D.setStroke(stroke);
    g2D.drawPolygon(spanpolygon);

    // renders without antialiasing
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
  }
}
