package info.collide.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

/**
 * Gives every child the whole area inside the insets, so all children overlap; despite the name,
 * nothing is centered.
 */
public class CenterLayout implements LayoutManager2 {
    public CenterLayout() {
    }

    /**
     * Adds the specified component to the layout.
     * Not used by this class.
     * @param name the name of the component
     * @param comp the component to be added
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Removes the specified component from the layout.
     * Not used by this class.
     * @param comp the component to remove
     */
    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }

    @Override
    public Dimension maximumLayoutSize(Container target) { 
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns the minimum size needed to contain the children components.
     * @param parent the component to be laid out
     */
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Insets mi = parent.getInsets();
        // The minimum size covers only the insets and ignores the children.
        return new Dimension(mi.left + mi.right, 
                             mi.top + mi.bottom);
    }

    /**
     * Returns the preferred size of the container 
     * based on its children's preferred sizes. 
     * @param target the <code>Container</code> that needs to be laid out
     * @return a <code>Dimension</code> object containing the preferred size 
     */
    @Override
    public Dimension preferredLayoutSize(Container target) {
        // Preferred size is the largest child width and height, each taken separately, plus the
        // insets.
        Dimension min = minimumLayoutSize(target);
        Dimension size = new Dimension(0, 0);
        Component comps[] = target.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Dimension d = comps[i].getPreferredSize();
            if (d.width > size.width) {
                size.width = d.width;
            }
            if (d.height > size.height) {
                size.height = d.height;
            }
        }
        size.width += min.width;
        size.height += min.height;
        return size;
    }

    /**
     * Override point for placing a child differently within the inner area.
     */
    protected void layoutComponent(Component c, Rectangle parentRect) {
        c.setBounds(parentRect.x,
                    parentRect.y,
                    parentRect.width,
                    parentRect.height);
    }
    
    /**
     * Lays out the target container.
     * @param target the <code>Container</code> that needs to be laid out
     */
    @Override
    public void layoutContainer(Container target) {
	Dimension size = target.getSize();
        Insets insets = target.getInsets();
        int x = insets.left;
        // Width or height can be negative when the insets exceed the container size.
        int w = size.width - insets.left - insets.right;
        int y = insets.top; 
        int h = size.height - insets.top - insets.bottom;
        Rectangle r = new Rectangle(x, y, w, h);
        for (Component c : target.getComponents()) {
            layoutComponent(c, r);
        }
    }

}
