/*
 * Carries one button event: source, type code, click count and location. Type codes run from
 * NOTHING (-1) to MOUSELEFT (4).
 */
package info.collide.graph;

import java.awt.Point;

public class ButtonICEvent {
  
  public static final int NOTHING = -1;
  public static final int PRESSED = 0;
  public static final int RELEASED = 1;
  public static final int CLICKED = 2;
  public static final int MOUSEOVER = 3;
  public static final int MOUSELEFT = 4;
  
  private ButtonIC source;
  private int type;
  private Point location;
  private int clickCount;
  
  /**
   * ButtonIC starts with this as lastEvent, so a new button reads as neither over nor down.
   */
  public ButtonICEvent() {
    this(null, NOTHING, 0, new Point(0,0));
  }
  public ButtonICEvent(final ButtonIC source, final int type, final int clickCount, final Point location) {
    this.source = source;
    this.type = type;
    this.clickCount = clickCount;
    this.location = location;
  }
  
  public void setSource(final ButtonIC source) {
    this.source = source; 
  }
  public ButtonIC getSource() {
    return source;
  }
  
  public void setType(final int type) {
    // Codes outside -1 to 4 are ignored here; the constructor stores any value.
    if (type < -1 || type > 4) return;
    this.type = type;
  }
  public int getType() {
    return type;
  }
  
  public void setClickCount(final int clickCount) {
    this.clickCount = clickCount;
  }
  public int getClickCount() {
    return clickCount;
  }
  
  public void setLocation(final Point location) {
    this.location = location;
  }
  public Point getLocation() {
    return location;
  }
  
}
