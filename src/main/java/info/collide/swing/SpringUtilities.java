package info.collide.swing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helpers for containers laid out by a SpringLayout.
 */
public class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Arranges the first rows * cols children of the parent in a grid, row by
     * row. Each column is as wide as its widest child and each row as high as
     * its highest child; the parent's size is set to enclose the grid.
     *
     * @param parent  container whose layout is a SpringLayout.
     * @param rows    number of rows.
     * @param cols    number of columns.
     * @param initialX x of the first column.
     * @param initialY y of the first row.
     * @param xPad    gap between columns.
     * @param yPad    gap between rows.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols,
                                       int initialX, int initialY, int xPad, int yPad) {
        // Throws ClassCastException if the parent uses another layout.
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                // The column width is the widest Spring among its cells. That one Spring is then
                // set on every cell, so the whole column resizes together.
                width = Spring.max(width, getConstraints(parent, layout, r, c, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cons = getConstraints(parent, layout, r, c, cols);
                cons.setX(x);
                cons.setWidth(width);
            }
            // The next column starts after this one plus xPad. For example, initialX 5, width 40
            // and xPad 3 put column 1 at 48.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, getConstraints(parent, layout, r, c, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cons = getConstraints(parent, layout, r, c, cols);
                cons.setY(y);
                cons.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        // The parent's south and east edges follow the last row and column, including one trailing
        // pad.
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints getConstraints(Container parent, SpringLayout layout,
                                                           int row, int col, int cols) {
        // Children are taken row by row at index row*cols+col. For example, with 3 columns, row 1
        // col 2 is child 5. Fewer than rows*cols children throws ArrayIndexOutOfBoundsException.
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}
