/*
 * Layout manager that gives every child of a container the same bounds, the full area inside the
 * insets, so the children overlap completely. Sizes are computed afresh on each call from the
 * children's own sizes, with nothing cached. Constraints objects are only stored in a table keyed
 * by component.
 */
package info.collide.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Layout that stacks all children on top of each other, each filling the
 * whole container (inside its insets). The preferred size is the largest
 * preferred size of the children.
 */
public class LayeredLayout implements LayoutManager2 {

    /**
     * Maps a component to its LayeredLayoutConstraints. Entries come from addLayoutComponent or
     * setConstraints and are dropped when the component is removed.
     */
    private Hashtable constraints = new Hashtable();

    public LayeredLayout() {
    }

    /**
     * Stores the constraints of a child; null removes them.
     */
    public void setConstraints(Component component, LayeredLayoutConstraints c) {
        if (c == null) {
            constraints.remove(component);
        } else {
            constraints.put(component, c);
        }
    }

    /**
     * @return the constraints of a child, or null.
     */
    public LayeredLayoutConstraints getConstraints(Component component) {
        return (LayeredLayoutConstraints) constraints.get(component);
    }

    /**
     * Forgets the constraints of a child.
     */
    public void delConstraints(Component component) {
        constraints.remove(component);
    }

    public void addLayoutComponent(Component comp, Object c) {
        // Any other constraints object, null included, is ignored.
        if (c instanceof LayeredLayoutConstraints) {
            setConstraints(comp, (LayeredLayoutConstraints) c);
        }
    }

    /**
     * Children added by name get no entry in the table.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        delConstraints(comp);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        // For a 200x100 container with 5-pixel insets on every side, each child is placed at (5,5)
        // with size 190x90.
        int w = parent.getWidth() - in.left - in.right;
        int h = parent.getHeight() - in.top - in.bottom;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
            comps[i].setBounds(in.left, in.top, w, h);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension d = new Dimension();
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Dimension p = comps[i].getPreferredSize();
            // Width and height are maximised separately, so children of 50x80 and 120x30 give
            // 120x80 before the insets are added. With no children, only the insets remain.
            d.width = Math.max(d.width, p.width);
            d.height = Math.max(d.height, p.height);
        }
        Insets in = parent.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension minimumLayoutSize(Container parent) {
        Dimension d = new Dimension();
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
            // Same rule as the preferred size, using the children's minimum sizes.
            Dimension p = comps[i].getMinimumSize();
            d.width = Math.max(d.width, p.width);
            d.height = Math.max(d.height, p.height);
        }
        Insets in = parent.getInsets();
        d.width += in.left + in.right;
        d.height += in.top + in.bottom;
        return d;
    }

    public Dimension maximumLayoutSize(Container target) {
        // Sets no upper bound on the container's size.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Nothing is cached, so there is nothing to clear.
     */
    public void invalidateLayout(Container target) {
    }
}
