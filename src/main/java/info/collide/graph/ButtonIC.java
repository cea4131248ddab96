/*
 * Draws a clickable button inside an AbstractView and turns the view's mouse events into
 * ButtonICEvents. Each button registers itself as a mouse listener on its parent, filters events
 * by its own rectangle and hands hits to fireEvent, which records the latest event in lastEvent,
 * flips the toggle state on release and notifies listeners. isDown and isOver derive the visual
 * state from lastEvent, and paint uses them to choose the border template and state image while
 * rendering into an off-screen buffer. The size follows the text or the standard image and is
 * recomputed on each paint.
 */
package info.collide.graph;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ButtonIC extends InfoComponent implements MouseListener, MouseMotionListener {
 
  protected static final Font DEFAULT_FONT = new Font("System", Font.PLAIN, 12);
  protected static final Color DEFAULT_COLOR = Color.lightGray;
  protected static final Color DEFAULT_TEXT_COLOR = Color.black;

  /**
   * Border templates; paintBorder reads only their outer 4-pixel bands and the pixel at (4,4), and
   * takes just the brightness from them.
   */
  protected static final Image BORDER_STANDARD=
    new ImageIcon(ButtonIC.class.getResource("/info/collide/graph/resources/img/buttonic_standard.png")).getImage();
  protected static final Image BORDER_OVER=
    new ImageIcon(ButtonIC.class.getResource("/info/collide/graph/resources/img/buttonic_over.png")).getImage();
  protected static final Image BORDER_PRESSED=
    new ImageIcon(ButtonIC.class.getResource("/info/collide/graph/resources/img/buttonic_pressed.png")).getImage();
  
  /**
   * Holds ButtonICListeners without duplicates, since addListener checks contains first.
   */
  private Vector listener = new Vector();
  /**
   * True while the pointer is inside this button; mouseMoved and mouseExited use it so MOUSEOVER
   * and MOUSELEFT fire once per crossing.
   */
  private boolean mouseEntered = false;
  /**
   * Starts as a NOTHING event so a new button is neither over nor down.
   */
  private ButtonICEvent lastEvent = new ButtonICEvent();
  
  private Image standard = null;
  private Image over = null;
  private Image pressed = null;
  
  private String text = null;
  private boolean opaque = true;
 
 
  private Color background = DEFAULT_COLOR;
  private Color foreground = DEFAULT_TEXT_COLOR;
  private Font font = DEFAULT_FONT;
  private boolean drawBorder = true;
  
  private boolean toggleButton = false;
  /**
   * Only used when toggleButton is set; fireEvent flips it on each RELEASED.
   */
  private boolean down = false;
  
  private String actionCommand = "";

  
  private boolean visible = true;
  private boolean enabled = true;
  
  /**
   * The starting 21x21 size is replaced on the first paint by a size computed from the text.
   */
  public ButtonIC(final AbstractView parent, final int x, final int y, final int horizontalAlignment, final int verticalAlignment, final String text) {
    super(parent, x, y, 21, 21, horizontalAlignment, verticalAlignment);
    this.text = text;
    // Each button hears every mouse event of the whole view and filters them through contains.
    parent.addMouseListener(this);
    parent.addMouseMotionListener(this);
  }
  public ButtonIC(final AbstractView parent, final int x, final int y, final int horizontalAlignment, final int verticalAlignment, final Image standard, final Image pressed, final Image over) {
    super(parent, x, y, 21, 21, horizontalAlignment, verticalAlignment);
    this.standard = standard;
    this.over = over;
    this.pressed = pressed;
    // standard must not be null here; its own size becomes the button size.
    setSize(new Dimension(standard.getWidth(null), standard.getHeight(null)));
    parent.addMouseListener(this);
    parent.addMouseMotionListener(this);
  }
  
  /**
   * Ignored for non-toggle buttons, so their down state only ever comes from the last event.
   */
  public void setDown(final boolean down) {
    if (toggleButton) { 
      this.down = down;
    }
  }
  public boolean isDown() {
    // A plain button shows pressed only while the last event is PRESSED; a toggle button released
    // once stays down until the next release.
    return (lastEvent.getType() == ButtonICEvent.PRESSED || toggleButton && down);
  }
  public boolean isOver() {
    // PRESSED, RELEASED and CLICKED also count as over, since they are only fired while the
    // pointer is inside the rectangle.
    return (lastEvent.getType() != ButtonICEvent.MOUSELEFT && lastEvent.getType() != ButtonICEvent.NOTHING);
  }
  
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled; 
  }
  public boolean getEnabled() {
    return enabled;
  }

  public void setVisible(final boolean visible) {
    // Returns early when nothing changes so no repaint is queued.
    if (this.visible == visible) return;
    
    this.visible = visible; 
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public boolean isVisible() {
    return visible;
  }
  
  public void setActionCommand(final String actionCommand) {
    this.actionCommand = actionCommand;
  }
  public String getActionCommand() {
    return actionCommand;
  }

  public void setToggleButton(final boolean toggleButton) {
    this.toggleButton = toggleButton;
  }
  public boolean isToggleButton() {
    return toggleButton;
  }
  
  public void setDrawBorder(final boolean drawBorder) {
    this.drawBorder = drawBorder;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public boolean getDrawBorder() {
    return drawBorder;
  }
  
  public void setStandardImage(final Image standard) {
    this.standard = standard;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public Image getStandardImage() {
    return standard;
  }
  
  public void setMouseOverImage(final Image over) {
    this.over = over;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public Image getMouseOverImage() {
    return over;
  }
  
  public void setPressedImage(final Image pressed) {
    this.pressed = pressed;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public Image getPressedImage() {
    return pressed;
  }
  
  public void setOpaque(final boolean opaque) {
    this.opaque = opaque;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public boolean isOpaque() {
    return opaque;
  }
  
  public void setFont(final Font font) {
    this.font = font;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public Font getFont() {
    return font;
  }
  
  public void setBackground(final Color background) {
    this.background = background;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public Color getBackground() {
    return background;
  }
  
  public void setForeground(final Color foreground) {
    this.foreground = foreground;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public Color getForeground() {
    return foreground;
  }
  
  public void setText(final String text) {
    this.text = text;
    getParent().repaint(getParent().getInfoComponentRect(this));
  }
  public String getText() {
    return text;
  }
  
  public void addListener(final ButtonICListener bicl) {
    if (!listener.contains(bicl)) {
      listener.add(bicl);
    }
    
  }
  public void removeListener(final ButtonICListener bicl) {
    listener.remove(bicl);
  }
  
  protected void fireEvent(final ButtonICEvent e) {
    
    // Events for a hidden or disabled button are dropped before lastEvent is set, so its look and
    // toggle state stay as they were.
    if (!visible || !enabled) return;
    getParent().repaint(getParent().getInfoComponentRect(this));
    // Toggling on release rather than press means a press that is never released inside the button
    // leaves the toggle unchanged.
    if (toggleButton && e.getType() == ButtonICEvent.RELEASED) {
      down = !down;
    }
    // Only one button in the view is hovered at a time: every ButtonIC in the parent gets a
    // MOUSELEFT first. If this button is in that list it receives one too, which the assignment to
    // lastEvent below then replaces. MOUSELEFT does not enter this branch, so these calls do not
    // recurse further.
    if (e.getType() == ButtonICEvent.MOUSEOVER) {
      //make all other InfoComponent (ButtonICs) send "mouseLeft"
      for (final Iterator it = getParent().getInfoComponents().iterator(); it.hasNext();) {
        final InfoComponent ic = (InfoComponent)it.next();
        if (ic instanceof ButtonIC) {
          ((ButtonIC)ic).fireEvent(new ButtonICEvent((ButtonIC)ic, ButtonICEvent.MOUSELEFT, 0, e.getLocation()));
        }
      }
    }
    // Recorded before listeners run, so a listener calling isDown or isOver already sees the new
    // state.
    lastEvent = e;
    
    // Uses the Vector's iterator, so a listener that adds or removes a listener from inside its
    // callback makes the iteration throw ConcurrentModificationException.
    for (final Iterator it = listener.iterator(); it.hasNext(); ) {
      final ButtonICListener bicl = (ButtonICListener)it.next();
      switch (e.getType()) {
        case ButtonICEvent.PRESSED:
          bicl.pressed(e);
          break;
        case ButtonICEvent.RELEASED:
          bicl.released(e);
          break;
        case ButtonICEvent.CLICKED:
          bicl.clicked(e);
          break;
        case ButtonICEvent.MOUSEOVER:
          bicl.mouseOver(e);
          break;
        case ButtonICEvent.MOUSELEFT:
          bicl.mouseLeft(e);
          break;
      }
    }
    
  }
  
  /**
   * Pressed takes priority over hover, and hover over the standard image.
   */
  protected Image getCurrentImage() {
    if (isDown()) {
      return pressed;
    } else if (isOver()) {
      return over;
    } else {
      return standard;
    }
  }
  
  private void paintBackground(final Graphics2D g) {
    g.setColor(background);
    g.fillRect(0, 0, (int)getSize().getWidth(), (int)getSize().getHeight());
  }
  
  /**
   * Copies a 4x4 corner of the template onto the button: each target pixel keeps its own hue and
   * saturation but takes the template pixel's brightness. On the lightGray background
   * (192,192,192, hue 0, saturation 0) a template pixel of brightness 0.5 gives gray 128.
   * divx1/divy1 locate the corner in source, divx2/divy2 in the template.
   */
  private void paintCorner(final BufferedImage source, final BufferedImage image, final int divx1, final int divy1, final int divx2, final int divy2) {
    
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 4; y++) {
        
        Color c = new Color(image.getRGB(x+divx2, y+divy2));
        float[] comps = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        final float val = comps[2];
        c = new Color(source.getRGB(x+divx1, y+divy1));
        comps = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), comps);
        source.setRGB(x+divx1, y+divy1, Color.HSBtoRGB(comps[0], comps[1], val));
      }
      
    }
    
  }
  /**
   * Stretches the template's top or bottom band to any button width: one brightness per row is
   * sampled at template column 4 and applied across source columns 4 to width-5. A button narrower
   * than 9 pixels gets no row pixels, only corners.
   */
  private void paintRow(final BufferedImage source, final BufferedImage image, final int divy1, final int divy2) {
    
    final float[] vals = new float[4];
    Color c;
    float[] comps;
    
    for (int y = 0; y < 4; y++) {
      c = new Color(image.getRGB(4, y+divy2));
      comps = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
      vals[y] = comps[2];
      
    }
    
    for (int x = 4; x < source.getWidth() - 4; x++) {
      for (int y = 0; y < 4; y++) {
        c = new Color(source.getRGB(x, y+divy1));
        comps = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        source.setRGB(x, y+divy1, Color.HSBtoRGB(comps[0], comps[1], vals[y]));
        
      }
      
    }
    
  }
  /**
   * The same stretching vertically: one brightness per column is sampled at template row 4 and
   * applied to source rows 4 to height-5.
   */
  private void paintColumn(final BufferedImage source, final BufferedImage image, final int divx1, final int divx2) {
    
    final float[] vals = new float[4];
    Color c;
    float[] comps;
    
    for (int x = 0; x < 4; x++) {
      c = new Color(image.getRGB(x+divx2, 4));
      comps = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
      vals[x] = comps[2];
      
    }
    
    for (int y = 4; y < source.getHeight()-4; y++) {
      for (int x = 0; x < 4; x++) {
        c = new Color(source.getRGB(x+divx1, y));
        comps = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        source.setRGB(x+divx1, y, Color.HSBtoRGB(comps[0], comps[1], vals[x]));
        
      }
      
    }
    
  }
  
  /**
   * Sized from getSize() when the field initializers run, before either constructor body, and
   * never reallocated, so the right and bottom template bands are always read relative to that
   * fixed size.
   */
  private BufferedImage image = new BufferedImage((int)getSize().getWidth(), (int)getSize().getHeight(), BufferedImage.TYPE_INT_ARGB );
  private void paintBorder(final BufferedImage source) {
    
    final Graphics2D g = image.createGraphics();
    Image img = null;
    if (isDown()) {
      img = BORDER_PRESSED;
    } else if (isOver()) {
      img = BORDER_OVER;
    } else {
      img = BORDER_STANDARD;
    }
    
    g.drawImage(img, 0, 0, null);
    
    paintCorner(source, image, 0,0,0,0); //left-top
    paintCorner(source, image, source.getWidth() - 4,0, image.getWidth() - 4, 0); //right-top
    paintCorner(source, image, source.getWidth() - 4,source.getHeight() - 4, image.getWidth() - 4, image.getHeight() - 4); //right-bottom
    paintCorner(source, image, 0,source.getHeight() - 4, 0, image.getHeight() - 4); //left-bottom
    
    paintRow(source, image,0,0); //top
    paintRow(source, image, source.getHeight() - 4, image.getHeight() - 4); //bottom
    
    paintColumn(source, image,0,0); //left
    paintColumn(source, image, source.getWidth() - 4, image.getWidth() - 4); //right
    
    //fill the middle
    Color c = new Color(image.getRGB(4, 4));
    float[] comps = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
    final float val = comps[2];
    // The interior takes the single brightness of template pixel (4,4). Color.HSBtoRGB returns
    // fully opaque pixels, so every pixel written here ends opaque even when opaque is false.
    for (int y = 4; y < source.getHeight() - 4; y++) {
      for (int x = 4; x < source.getWidth() - 4; x++) {
        c = new Color(source.getRGB(x, y));
        comps = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), comps);
        source.setRGB(x, y, Color.HSBtoRGB(comps[0], comps[1], val));
      }
      
    }
    
  }
  private void paintText(final Graphics2D g) {
    
    g.setColor(foreground);
    g.setFont(font);
    // Text starts 4 pixels in with its baseline at font size + 2 and shifts 1 pixel right and down
    // while down; a 12-point font puts the baseline at y 14, or 15 when pressed.
    g.drawString(text, 4 + (isDown() ? 1 : 0), font.getSize() + 2 + (isDown() ? 1 : 0));
    
  }

  /**
   * Reallocated in paint only when the button size changes; its content is redrawn completely on
   * every paint.
   */
  private BufferedImage buffer = null;
  
  public void paint(final Graphics2D g) {

    if (!visible) return;
    
    Dimension newSize = null;
    if (text != null) {
      final FontMetrics fm = getParent().getGraphics().getFontMetrics(font);
      // Adds 4 pixels of padding on each side of the text and uses font size + 9 as height; "OK"
      // measuring 16 pixels at 12 points gives 24x21.
      newSize = new Dimension(8 + fm.stringWidth(text), font.getSize() + 9);
    } else if (standard != null && (standard.getWidth(null) != (int)getSize().getWidth() ||
        standard.getHeight(null) != (int)getSize().getHeight())) {
      newSize = new Dimension(standard.getWidth(null), standard.getHeight(null));
    }
    // Resizing inside paint queues a repaint of the new rectangle so the changed area is drawn
    // again.
    if (newSize != null && !newSize.equals(getSize())) {
      setSize(newSize);
      getParent().repaint(getParent().getInfoComponentRect(this));
    }

    if (buffer == null || buffer.getWidth() != (int)getSize().getWidth() ||
                    buffer.getHeight() != (int)getSize().getHeight()) {
      buffer = new BufferedImage((int)getSize().getWidth(), (int)getSize().getHeight(), BufferedImage.TYPE_INT_ARGB );
    }
    final Graphics2D bufDC = buffer.createGraphics();
    
    // Non-opaque buttons start from fully transparent pixels instead of the background colour.
    if (opaque) {
      paintBackground(bufDC);
      
    } else {
      bufDC.setBackground(new Color(0,0,0,0));
      bufDC.clearRect(0, 0, buffer.getWidth(), buffer.getHeight());
    }
    if (drawBorder) {
      paintBorder(buffer);
    }
    // State images are drawn only when all three exist, so an image button missing one of them
    // shows only background, border and text.
    if (standard != null && over != null && pressed != null) {
      bufDC.drawImage(getCurrentImage(), 0,0,null);
    }
    if (text != null) {
      paintText(bufDC);
    }
    
    g.drawImage(buffer, 0,0,null);
    
  }
  
  /**
   * Uses the rectangle the parent reports for this component, in the same coordinates as the
   * view's mouse events.
   */
  public boolean contains(final Point p) {
    
    if (getParent().getInfoComponentRect(this).contains(p)) {
      return true;
    } else {
      return false;
    }
    
  }
  
  public void mousePressed(final MouseEvent e) {
    // Only the primary mouse button inside the rectangle counts; other buttons and clicks
    // elsewhere in the view are ignored.
    if (contains(e.getPoint()) && e.getButton() == MouseEvent.BUTTON1) {
      final ButtonICEvent e2 = new ButtonICEvent(this, ButtonICEvent.PRESSED, e.getClickCount(), e.getPoint());
      fireEvent(e2);
    }
  }
  public void mouseReleased(final MouseEvent e) {
    if (contains(e.getPoint()) && e.getButton() == MouseEvent.BUTTON1) {
      final ButtonICEvent e2 = new ButtonICEvent(this, ButtonICEvent.RELEASED, e.getClickCount(), e.getPoint());
      fireEvent(e2);
    }
  }
  public void mouseClicked(final MouseEvent e) {
    if (contains(e.getPoint()) && e.getButton() == MouseEvent.BUTTON1) {
      final ButtonICEvent e2 = new ButtonICEvent(this, ButtonICEvent.CLICKED, e.getClickCount(), e.getPoint());
      fireEvent(e2);
    }
  }
  /**
   * Entering the view says nothing about this button, so hover starts in mouseMoved instead.
   */
  public void mouseEntered(final MouseEvent e) {
  }
  public void mouseExited(final MouseEvent e) {
    // Leaving the view ends the hover, but only if it had begun.
    if (mouseEntered) {
      final ButtonICEvent e2 = new ButtonICEvent(this, ButtonICEvent.MOUSELEFT, 0, e.getPoint());
      fireEvent(e2);
      mouseEntered = false;
    }
  }
  /**
   * Drags are not tracked, so moving with a button held does not change the hover state.
   */
  public void mouseDragged(final MouseEvent e) {
    
  }
  public void mouseMoved(final MouseEvent e) {
    if (contains(e.getPoint())) {
      // MOUSEOVER fires only on the move that enters the rectangle, and MOUSELEFT only on the move
      // that leaves it.
      if (!mouseEntered) {
        final ButtonICEvent e2 = new ButtonICEvent(this, ButtonICEvent.MOUSEOVER, 0, e.getPoint());
        fireEvent(e2);
      }
      mouseEntered = true;
    } else if (mouseEntered) {
      final ButtonICEvent e2 = new ButtonICEvent(this, ButtonICEvent.MOUSELEFT, 0, e.getPoint());
      fireEvent(e2);
      mouseEntered = false;
    }
  }
  
}
