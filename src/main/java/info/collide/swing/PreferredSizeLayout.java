package info.collide.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays out components like a null layout: every component keeps its
 * location, but its size is always set to its preferred size. The container's
 * preferred size encloses all children at their locations.
 */
public class PreferredSizeLayout implements LayoutManager {

    public PreferredSizeLayout() {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
            // Locations are left untouched, so the owner places children with setLocation.
            comps[i].setSize(comps[i].getPreferredSize());
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension d = new Dimension();
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Dimension p = comps[i].getPreferredSize();
            // Uses the right and bottom edges of the farthest children. For example, a 50x20 child
            // at (100, 10) needs 150x30. Insets are not added.
            d.width = Math.max(d.width, comps[i].getX() + p.width);
            d.height = Math.max(d.height, comps[i].getY() + p.height);
        }
        return d;
    }

    public Dimension minimumLayoutSize(Container parent) {
        // The container asks for no less than the space its children occupy.
        return preferredLayoutSize(parent);
    }
}
