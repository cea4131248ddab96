/*
 * Draws a contact node as a tab-shaped polygon behind a vertical stack of three titled text areas
 * for name, address and email. getPreferredSize measures the inner panel and stores the resulting
 * width and height in fields that getSpanPolygon reads, so the painted outline follows the size
 * last computed there. The key listener given to the constructor receives typing from all three
 * areas, and the getters and setters read and write the area texts directly.
 */
package info.collide.plugins.mindmap;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.plugins.mindmap.resources.MindMapRessources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel showing the name, address and email fields of a contact node.
 */
public class JPanelContact extends JPanel {

  /**
   * Lower bounds for width and height in getPreferredSize.
   */
  static final int DEFAULT_RECTANGLE_WIDTH = 70;

  static final int DEFAULT_BODY_HEIGTH = 50;

  static final int XOFFSET = 7;

  static final int YOFFSET = 7;

  /**
   * Outline width and height, overwritten by each getPreferredSize call and read when painting.
   */
  int rectanglewidth;

  int bodyheight;

  int linewidth;

  public JTextArea addressArea, nameArea, emailArea;

  private JTextField field;

  private Color color;

  private TitledBorder border;

  private JPanel contactPanel;

  private Font font;

  private Color backgroundColor = Color.white;

  public JPanelContact(KeyListener textpane, int borderwidth, Color color, Font font) {
    bodyheight = DEFAULT_BODY_HEIGTH;
    rectanglewidth = DEFAULT_RECTANGLE_WIDTH;
    linewidth = borderwidth;
    this.color = color;
    this.font = font;
    // Not opaque, so only the polygon is painted and the area outside it stays see-through.
    setOpaque(false);
    border = new TitledBorder(MindMapRessources.getString("contactnode.bordertitle"));
    Font tempfont = new Font("SansSerif", Font.PLAIN, 12);

    // With ContactNode's border width of 5 the layout gets 12 and 13 as its values.
    setLayout(new BorderMinimizeLayout(linewidth + getXOffset(), linewidth + 1 + getYOffset()));

    contactPanel = new JPanel();

    // Fields stack top to bottom in the order name, address, email.
    BoxLayout boxLayout= new BoxLayout(contactPanel,BoxLayout.Y_AXIS);

    contactPanel.setLayout(boxLayout);

    nameArea = new JTextArea();
    nameArea.setColumns(7);
    TitledBorder nameBorder = new TitledBorder(MindMapRessources.getString("contactnode.name"));
    nameBorder.setTitleFont(tempfont);
    nameArea.setBorder(nameBorder);

    addressArea = new JTextArea();
    addressArea.setColumns(7);
    TitledBorder addressBorder = new TitledBorder(MindMapRessources.getString("contactnode.address"));
    addressBorder.setTitleFont(tempfont);
    addressArea.setBorder(addressBorder);

    emailArea = new JTextArea();
    TitledBorder emailBorder = new TitledBorder(MindMapRessources.getString("contactnode.email"));
    emailBorder.setTitleFont(tempfont);
    emailArea.setBorder(emailBorder);
    emailArea.setColumns(7);


    contactPanel.add(nameArea);
    contactPanel.add(addressArea);
    contactPanel.add(emailArea);


    nameArea.setFont(font);
    nameArea.setBackground(backgroundColor);
    addressArea.setFont(font);
    addressArea.setBackground(backgroundColor);
    emailArea.setFont(font);
    emailArea.setBackground(backgroundColor);

    nameArea.addKeyListener(textpane);
    addressArea.addKeyListener(textpane);
    emailArea.addKeyListener(textpane);

    add(contactPanel, BorderLayout.CENTER);

  }

  /**
   * @return Returns the name.
   */
  public String getName() {
    // Returns an empty string while nameArea is still null.
    if (nameArea != null)
      return nameArea.getText();
    else
      return "";
  }

  /**
   * @param name The name to set.
   */
  public void setName(String name) {
    nameArea.setText(name);
  }

  /**
   * @return Returns the address.
   */
  public String getAddress() {
    return addressArea.getText();
  }

  /**
   * @param address The address to set.
   */
  public void setAddress(String address) {
    addressArea.setText(address);
  }

  /**
   * @return Returns the email.
   */
  public String getEmail() {
    return emailArea.getText();
  }

  /**
   * @param email The email to set.
   */
  public void setEmail(String email) {
    emailArea.setText(email);
  }

  public void setContactNodeFont(Font newFont) {
    nameArea.setFont(newFont);
    emailArea.setFont(newFont);
    addressArea.setFont(newFont);

  }

  public void setEditable(boolean choise) {
    nameArea.setEditable(choise);
    addressArea.setEditable(choise);
    emailArea.setEditable(choise);
  }

  /**
   * Builds the outline inset by i on every side: a tab about 40 pixels wide rising 8 pixels at the
   * top left, then the body down to 7 pixels above bodyheight. Example with width 70, height 50
   * and i = 2: (2,10), (7,2), (37,2), (42,10), (68,10), (68,41), (2,41), (2,17).
   */
  public Polygon getSpanPolygon(int i) {
    final int maxNumber = 9;
    int xpoints[] = new int[maxNumber];
    int ypoints[] = new int[maxNumber];
    xpoints[0] = 0 + i;
    ypoints[0] = 8 + i;
    xpoints[1] = 5 + i;
    ypoints[1] = 0 + i;
    xpoints[2] = 35 + i;
    ypoints[2] = 0 + i;
    xpoints[3] = 40 + i;
    ypoints[3] = 8 + i;
    xpoints[4] = rectanglewidth - i;
    ypoints[4] = 8 + i;
    xpoints[5] = rectanglewidth - i;
    ypoints[5] = bodyheight - 7 - i;
    xpoints[6] = 0 + i;
    ypoints[6] = bodyheight - 7 - i;
    xpoints[7] = 0 + i;
    ypoints[7] = 15 + i;
    // Only the first eight of the nine array slots form the outline.
    int npoints = 8;
    return new Polygon(xpoints, ypoints, npoints);
  }

  public void paintComponent(Graphics g) {
    Graphics2D g2D = (Graphics2D) g;

    // Passing the line width insets the outline by that many pixels from each panel edge.
    Polygon spanpolygon = getSpanPolygon(linewidth);
    g2D.setColor(color);
    g2D.fillPolygon(spanpolygon);

    g2D.setColor(Color.darkGray);
    g2D.drawPolygon(spanpolygon);
  }

  public int getXOffset() {
    return XOFFSET;
  }

  public int getYOffset() {
    return YOFFSET;
  }

  public Dimension getPreferredSize() {
    final int yNewAdditionalSpace = 20;
    final int xNewAdditionalSpace = 10;
    int textheight = (int) contactPanel.getPreferredSize().getHeight();
    int textwidth = (int) contactPanel.getPreferredSize().getWidth();
    // Both sizes add twice the line width, twice XOFFSET and fixed extra space, then clamp to the
    // defaults. Example: an inner panel 80 wide and 120 high with line width 5 gives width
    // 80+10+14+10 = 114 and height 120+10+14+20 = 164.
    bodyheight = textheight + 2 * linewidth + XOFFSET * 2 + yNewAdditionalSpace;
    rectanglewidth = textwidth + 2 * linewidth + XOFFSET * 2 + xNewAdditionalSpace;
    if (rectanglewidth < DEFAULT_RECTANGLE_WIDTH)
      rectanglewidth = DEFAULT_RECTANGLE_WIDTH;
    if (bodyheight < DEFAULT_BODY_HEIGTH)
      bodyheight = DEFAULT_BODY_HEIGTH;
    return new Dimension(rectanglewidth, bodyheight);
  }

  /**
   * Maximum and minimum equal the preferred size, so layouts that honour them keep the panel at
   * exactly its computed size.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
}
