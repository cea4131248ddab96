/*
 * A filled circle over a node's box that fades a step each time it is drawn; the inherited x and y
 * are the circle's top-left corner. Its counter starts at 150 and is also the colour's alpha, so 0
 * means fully faded.
 */
package info.collide.awareness;

import info.collide.mm.sync.SyncLabel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

public class AwarenessPoint extends Point {

  private Color color;

  private int counter;

  private SyncLabel label;

  private int size;

  public AwarenessPoint(int x, int y, Color color, int width, int height, SyncLabel label) {
    super();
    this.counter = 150;
    this.label = label;
    // A square of side max(width, height) centred on the box: for 40 by 20, size is 40 and y moves
    // up by 10.
    this.size = Math.max(width, height);
    int xDelta = (size - width) / 2;
    int yDelta = (size - height) / 2;
    this.x = x - xDelta;
    this.y = y - yDelta;
    this.color = color;
  }

  public AwarenessPoint(Point p, Color color, int width, int height, SyncLabel label) {
    this(p.x, p.y, color, width, height, label);
  }

  private void fade() {
    // 50 calls of minus 1 take 150 to 100, then 20 calls of minus 5 reach exactly 0.
    if (counter > 100) {
      counter--;
    } else if (counter > 0) {
      counter -= 5;
    }
    this.color = new Color(color.getRed(), color.getGreen(), color.getBlue(), counter);
  }

  public Color getColor() {
    return color;
  }

  public int getCounter() {
    return counter;
  }

  public void resetCounter() {
    counter = 150;
  }

  public SyncLabel getLabel() {
    return label;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public void draw(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    g2d.setColor(this.getColor());
    g2d.fillOval((int) this.getX(), (int) this.getY(), size, size);
    fade();
  }

  /**
   * Size keeps its constructed value; only the offset is recomputed for the new box.
   */
  public void setLocation(Point p, int width, int height) {
    int xDelta = (size - width) / 2;
    int yDelta = (size - height) / 2;
    super.setLocation((int) p.getX() - xDelta, (int) p.getY() - yDelta);
  }
}
