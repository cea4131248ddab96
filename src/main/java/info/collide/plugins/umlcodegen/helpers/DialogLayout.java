package info.collide.plugins.umlcodegen.helpers;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the children of a dialog panel out as rows of label/editor pairs, in the order they were
 * added: the first, third, fifth... child form the left column, the others the right column.
 * Each column is as wide as its widest child, each row as high as its higher child.
 */
public class DialogLayout implements LayoutManager {

	/** Space between the two columns and between the rows. */
	private static final int GAP = 5;

	/**
	 * Nothing is kept per child; the children are read in order on every layout.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Widths of the two columns.
	 */
	private int[] columnWidths(Container parent) {
		int[] widths = new int[2];
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			// Even indices go to the left column and odd ones to the right; a lone trailing label
			// leaves the right column at width 0.
			widths[i % 2] = Math.max(widths[i % 2], d.width);
		}
		return widths;
	}

	private int rowHeight(Container parent, int row) {
		int height = 0;
		for (int i = row * 2; i < row * 2 + 2 && i < parent.getComponentCount(); i++) {
			height = Math.max(height, parent.getComponent(i).getPreferredSize().height);
		}
		return height;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int[] widths = columnWidths(parent);
		// Rounded up: 5 children give 3 rows, the last holding only a label.
		int rows = (parent.getComponentCount() + 1) / 2;
		int height = 0;
		for (int r = 0; r < rows; r++) {
			height += rowHeight(parent, r);
		}
		// Gaps fall only between rows, e.g. 3 rows of 20 give 60 + 2 * 5 = 70.
		if (rows > 1)
			height += (rows - 1) * GAP;
		return new Dimension(insets.left + widths[0] + GAP + widths[1] + insets.right, insets.top + height
				+ insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		// Minimum equals preferred, so the dialog is never laid out smaller.
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int[] widths = columnWidths(parent);
		int y = insets.top;
		int rows = (parent.getComponentCount() + 1) / 2;
		for (int r = 0; r < rows; r++) {
			int height = rowHeight(parent, r);
			Component label = parent.getComponent(r * 2);
			Dimension ld = label.getPreferredSize();
			// labels are centred vertically in their row
			label.setBounds(insets.left, y + (height - ld.height) / 2, widths[0], ld.height);
			// With an odd number of children, the last row has no editor.
			if (r * 2 + 1 < parent.getComponentCount()) {
				Component editor = parent.getComponent(r * 2 + 1);
				Dimension ed = editor.getPreferredSize();
				editor.setBounds(insets.left + widths[0] + GAP, y + (height - ed.height) / 2, ed.width, ed.height);
			}
			y += height + GAP;
		}
	}
}
