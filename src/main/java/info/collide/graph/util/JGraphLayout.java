package info.collide.graph.util;

import info.collide.graph.PreferredBounds;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Leaves component positions as they are; it only sizes them and reports the extent of the area
 * they cover.
 */
public class JGraphLayout implements LayoutManager2 {

  private Vector components = new Vector();

  private Dimension minimumSize = new Dimension(0, 0);

  /**
   * Adds the specified component with the specified name to the layout.
   *
   * @param name name of the component
   * @param comp component to be added
   */
  public void addLayoutComponent(String name, Component comp) {
      addLayoutComponent(comp, name);
  }

  /**
   * Adds the specified component with the specified constraints
   * to the layout.
   *
   * @param comp        component to be added
   * @param constraints constraints of the component
   */
  public void addLayoutComponent(Component comp, Object constraints) {
    // Adding the same component twice throws; removing one that was never added throws too.
    if (components.contains(comp))
      throw new IllegalArgumentException("Component added twice!");
    components.addElement(comp);
  }

  /**
   * Removes the specified component from the layout.
   *
   * @param comp component to be removed
   */
  public void removeLayoutComponent(Component comp) {
    if (components.contains(comp))
      components.removeElement(comp);
    else
      throw new IllegalArgumentException("Component not found!");
  }

  /**
   * Sets the minimum possible layout size.
   *
   * @param minimumSize minimum layout size
   */
  public void setMinimumLayoutSize(Dimension minimumSize) {
    this.minimumSize = minimumSize;
  }

  /**
   * Returns the minimum size of this layout.
   *
   * @param target target to calculate the minimum size for
   * @return minimum size of this layout
   */
  public Dimension minimumLayoutSize(Container target) {
    Insets insets = target.getInsets();
    // The minimum size is only the configured size plus insets; the children are not considered.
    return new Dimension
        (insets.left + insets.right + minimumSize.width,
            insets.top + insets.bottom + minimumSize.height);
  }

  /**
   * Returns the dimension of all components (bounding box).
   */
  protected Dimension childrenDimension() {
    Dimension dim = new Dimension(0, 0);
    Component c;
    Rectangle r;

    for (int i = 0; i < components.size(); i++) {
      c = (Component) components.elementAt(i);
      r = c.getBounds();

      // The extent is the furthest right and bottom edge plus 1; for example, bounds (10,5,20,30)
      // give 31x36.
      if (r.getMaxX() + 1 > dim.width)
        dim.width = (int) r.getMaxX() + 1;
      if (r.getMaxY() + 1 > dim.height)
        dim.height = (int) r.getMaxY() + 1;
    }

    return dim;
  }

  /**
   * Returns the preferred size of this layout.
   *
   * @param target target to calculate the preferred size for
   * @return preferred size of this layout
   */
  public Dimension preferredLayoutSize(Container target) {
    Dimension dim = new Dimension(0, 0);
    Insets insets = target.getInsets();
    Dimension cdim = childrenDimension();

    // The preferred size is never smaller than the configured minimum, in either dimension.
    cdim.width = Math.max(cdim.width, minimumSize.width);
    cdim.height = Math.max(cdim.height, minimumSize.height);

    dim.width += insets.left + insets.right + cdim.width;
    dim.height += insets.top + insets.bottom + cdim.height;

    return dim;
  }

  /**
   * Returns the maximum size of this layout.
   *
   * @param target target to calculate the maximum size for
   * @return maximum size of this layout
   */
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * Returns the alignment x.
   *
   * @param parent the component which needs to be positioned
   * @return alignment x
   */
  public float getLayoutAlignmentX(Container parent) {
    return 0.5f;
  }

  /**
   * Returns the alignment y.
   *
   * @param parent the component which needs to be positioned
   * @return alignment y
   */
  public float getLayoutAlignmentY(Container parent) {
    return 0.5f;
  }

  /**
   * Invalidates the layout, indicating that if the layout manager has cached information it should be
   * discarded.
   *
   * @param target target to invalidate
   */
  public void invalidateLayout(Container target) {
  }

  /**
   * Lays out the container.
   *
   * @param target target to layout
   */
  public void layoutContainer(Container target) {
    Component c;

    for (int i = 0; i < components.size(); i++) {
      c = (Component) components.elementAt(i);
      // PreferredBounds components get their full bounds, location included; the others only get
      // resized, keeping their location.
      if (c instanceof PreferredBounds)
        c.setBounds(((PreferredBounds) c).getPreferredBounds());
      else
      {
        c.setSize(c.getPreferredSize());
      }
    }
  }

  /**
   * Returns a string representation of this object.
   *
   * @return a string representation of this object
   */
  public String toString() {
    return getClass().getName();
  }

}
