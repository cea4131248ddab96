package info.collide.freestyler.general;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A BorderLayout that keeps a margin between the container's edges and its
 * components (the room a node view needs for its drawn outline), and whose
 * preferred and minimum sizes are the smallest that fit the components with
 * that margin.
 */
public class BorderMinimizeLayout extends BorderLayout {

	private static final long serialVersionUID = 1L;

	/** Margin left and right. */
	private int horizontalMargin;

	/** Margin top and bottom. */
	private int verticalMargin;

	/**
	 * @param horizontalMargin
	 *            the margin left and right of the components
	 * @param verticalMargin
	 *            the margin above and below the components
	 */
	public BorderMinimizeLayout(int horizontalMargin, int verticalMargin) {
		super();
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
	}

	public Dimension preferredLayoutSize(Container target) {
		return grow(super.preferredLayoutSize(target));
	}

	public Dimension minimumLayoutSize(Container target) {
		return grow(super.minimumLayoutSize(target));
	}

	private Dimension grow(Dimension d) {
		// The margin counts on both sides; margins 5 and 3 turn 80x20 into 90x26.
		return new Dimension(d.width + 2 * horizontalMargin, d.height + 2
				* verticalMargin);
	}

	/**
	 * Lays the components out as BorderLayout does, inside the margin, but the
	 * center component at no more than its preferred size, in the middle of its
	 * room (a shaped view sized around its text keeps the rest free to grab).
	 */
	public void layoutContainer(Container target) {
		// Holding the tree lock keeps components from being added or removed while the bounds are
		// set.
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int top = insets.top + verticalMargin;
			int bottom = target.getHeight() - insets.bottom - verticalMargin;
			int left = insets.left + horizontalMargin;
			int right = target.getWidth() - insets.right - horizontalMargin;
			Component c;
			// North and south take the full inner width first, then east and west fit between
			// them, as in BorderLayout.
			if ((c = getLayoutComponent(target, NORTH)) != null) {
				Dimension d = c.getPreferredSize();
				c.setBounds(left, top, right - left, d.height);
				top += d.height + getVgap();
			}
			if ((c = getLayoutComponent(target, SOUTH)) != null) {
				Dimension d = c.getPreferredSize();
				c.setBounds(left, bottom - d.height, right - left, d.height);
				bottom -= d.height + getVgap();
			}
			if ((c = getLayoutComponent(target, EAST)) != null) {
				Dimension d = c.getPreferredSize();
				c.setBounds(right - d.width, top, d.width, bottom - top);
				right -= d.width + getHgap();
			}
			if ((c = getLayoutComponent(target, WEST)) != null) {
				Dimension d = c.getPreferredSize();
				c.setBounds(left, top, d.width, bottom - top);
				left += d.width + getHgap();
			}
			if ((c = getLayoutComponent(target, CENTER)) != null) {
				Dimension d = c.getPreferredSize();
				// The center never exceeds its preferred size; with 100x40 of room and a preferred
				// size of 60x20, it sits at (left+20, top+10), 60x20.
				int w = Math.min(d.width, right - left), h = Math.min(d.height, bottom - top);
				c.setBounds(left + (right - left - w) / 2, top + (bottom - top - h) / 2, w, h);
			}
		}
	}
}
