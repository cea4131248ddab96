/*
 * Draws a 30-pixel-wide coloured line between two points that blinks and then fades, one step per
 * draw call. The counter doubles as the colour's alpha, and a counter of 0 tells the owner the
 * edge can be dropped.
 */
package info.collide.awareness;

import info.collide.mm.sync.SyncLabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class AwarenessEdge {
  private Point points[];

  private Color color;

  private boolean paint;

  private int counter;

  private SyncLabel label;

  public AwarenessEdge(Point p1, Point p2, Color c, SyncLabel label) {
    super();
    points = new Point[2];
    this.points[0] = p1;
    this.points[1] = p2;
    this.counter = 150;
    this.color = c;
    this.label = label;
    this.paint = true;
  }

  public void draw(Graphics2D g2d) {
    if (paint) {
      g2d.setColor(color);
      BasicStroke s = (BasicStroke) g2d.getStroke();
      g2d.setStroke(
          new BasicStroke(
              30));
      g2d.drawLine((int) points[0].getX(), (int) points[0].getY(), (int) points[1].getX(),
          (int) points[1].getY());

      // Restores the caller's stroke so later drawing is not 30 pixels wide.
      g2d.setStroke(s);
    }
    // The animation advances even on frames where the line is hidden.
    togglePaint();
  }

  // blinks while the counter is above 100, then fades out
  private void togglePaint() {
    if (counter > 100) {
      counter--;
      // Toggles when the decremented counter hits 140, 130, 120, 110 and 100; after that it drops
      // by 5 per call, reaching exactly 0 after 20 more calls.
      if (counter % 10 == 0) {
        paint = !paint;
      }
    } else if (counter > 0) {
      counter -= 5;
    }
    color = new Color(color.getRed(), color.getGreen(), color.getBlue(), counter);
  }

  public Color getColor() {
    return color;
  }

  public int getCounter() {
    return counter;
  }

  public SyncLabel getLabel() {
    return label;
  }


  public void setColor(Color color) {
    this.color = color;
  }

}
