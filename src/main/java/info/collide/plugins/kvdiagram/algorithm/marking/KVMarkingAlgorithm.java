/*
 * Paints groups of KV-diagram cells onto a table's Graphics, either as translucent fills or as
 * dashed outlines. Each group is a list of decimal cell numbers that the KVTable resolves to
 * cells. A cell's row and column position becomes a pixel rectangle by multiplying it by a cell
 * size, which is the table's pixel size divided evenly by its column or row count. drawGroups
 * gives each group one color from a 64-entry palette. When several groups outline the same cell,
 * each later outline is inset further so every group's border stays visible.
 */
package info.collide.plugins.kvdiagram.algorithm.marking;

import info.collide.plugins.kvdiagram.table.KVTable;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JTable;

/**
 * Implements all logic and calculation for marking cells of the KV-Diagram
 */
public class KVMarkingAlgorithm
{

    /**
     * The constant of pixels to move the rectangle into the table cell
     */
    private static final int MOVE_LINE_PIXEL = 2;

    /**
     * The predefined colors which are used
     */
    public static final Color[]      PREDEFINED_COLORS =
            { new Color(255, 0, 0), new Color(0, 0, 230), new Color(255, 153, 0), new Color(97, 255, 97),
                    new Color(0, 51, 51), new Color(184, 0, 0), new Color(230, 0, 115), new Color(230, 0, 230),
                    new Color(0, 184, 92), new Color(92, 0, 184), new Color(204, 102, 0), new Color(232, 179, 255),
                    new Color(255, 51, 0), new Color(204, 255, 0), new Color(51, 0, 51), new Color(143, 145, 255),
                    new Color(0, 173, 173), new Color(26, 7, 0), new Color(184, 92, 0), new Color(184, 184, 0),
                    new Color(255, 97, 97), new Color(0, 255, 153), new Color(255, 198, 107), new Color(51, 0, 0),
                    new Color(51, 0, 26), new Color(0, 230, 230), new Color(0, 0, 82), new Color(0, 230, 0),
                    new Color(0, 230, 115), new Color(230, 36, 36), new Color(255, 255, 31), new Color(179, 201, 255),
                    new Color(0, 115, 230) };

    /**
     * Returns the width of one cell of the KV Diagram
     * 
     * @param table
     * @return
     */
    public static int getWidth(JTable table)
    {
        // Integer division drops the remainder, e.g. 403 px over 8 columns gives 50. A table with
        // zero columns throws ArithmeticException.
        return table.getWidth() / table.getColumnCount();
    }

    /**
     * Returns the height of one cell of the Diagram
     * 
     * @param table
     * @return
     */
    public static int getHeight(JTable table)
    {
        return table.getHeight() / table.getRowCount();
    }

    /**
     * Chooses a random color
     * 
     * @return
     */
    public static Color getRandomColor()
    {
        // A new Random is made on each call, so the colors are not repeatable between calls.
        Random r = new Random();
        return new Color(r.nextInt(256), r.nextInt(256), r.nextInt(256));
    }

    /**
     * 64 Colors at least for a max count of 64 groups
     * 
     * @return
     */
    public static Color[] get64Colors()
    {
        // Slots 0 to 31 copy the fixed palette and slots 32 to 63 get fresh random colors, so
        // groups past the 32nd may change color each time this is called.
        Color[] temp = new Color[64];
        for (int i = 0; i < 64; i++)
        {
            if (i < 32)
            {
                temp[i] = PREDEFINED_COLORS[i];
            }
            else
            {
                temp[i] = getRandomColor();
            }
        }
        return temp;
    }

    /**
     * Draws all groups in the KV Diagram
     * 
     * @param g
     * @param groups
     * @param table
     * @param filloutRects
     */
    public static void drawGroups(Graphics g, ArrayList<ArrayList<Integer>> groups, KVTable table, boolean filloutRects)
    {
        // i counts groups and picks each group's color.
        int i = 0;
        int correction = 0;
        Color[] colors = get64Colors();
        Color c = colors[i];
        // Per cell number, the inset in pixels of that cell's most recent outline: 0 for the first
        // group, then 2 more for each later group.
        HashMap<Integer, Integer> usedFields = new HashMap<>();
        for (ArrayList<Integer> cells : groups)
        {
            for (Integer decimal : cells)
            {
                // Cell numbers the table cannot resolve are skipped, but the group still uses up
                // its color.
                KVTableCell cell = table.getCell(decimal);
                if (cell != null)
                {
                    g.setColor(c);
                    if (filloutRects)
                    {
                        ((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
                        // The 0.3 alpha lets overlapping groups show through each other. The width
                        // and height are one pixel short so neighbouring fills leave a gap.
                        g.fillRect(cell.getPosition().getCol() * getWidth(table.getTable()),
                                cell.getPosition().getRow() * getHeight(table.getTable()),
                                getWidth(table.getTable()) - 1, getHeight(table.getTable()) - 1);
                    }
                    else
                    {
                        ((Graphics2D) g).setStroke(new BasicStroke(MOVE_LINE_PIXEL, BasicStroke.CAP_BUTT,
                                BasicStroke.JOIN_MITER, 10f, new float[] { 5 }, 0f));
                        // The first outline of a cell gets inset 0, and each later one gets 2
                        // more.
                        if (usedFields.get(decimal) == null)
                        {
                            usedFields.put(decimal, 0);
                        }
                        else
                        {
                            usedFields.put(decimal, usedFields.get(decimal) + MOVE_LINE_PIXEL);
                        }
                        // Worked example with a 50 px cell: the first group draws at x+1 with
                        // width 48; the second at x+3 with width 44 (inset 2, correction 2); the
                        // third at x+5 with width 42.
                        correction = usedFields.get(decimal) == 0 ? 0 : MOVE_LINE_PIXEL;
                        g.drawRect(
                                cell.getPosition().getCol() * getWidth(table.getTable()) + 1 + usedFields.get(decimal),
                                cell.getPosition().getRow() * getHeight(table.getTable()) + 1 + usedFields.get(decimal),
                                getWidth(table.getTable()) - 2 - usedFields.get(decimal) - correction,
                                getHeight(table.getTable()) - 2 - usedFields.get(decimal) - correction);
                    }
                }
            }
            i++;
            // The modulo wraps the color index, so group 64 reuses the first color.
            c = colors[i % colors.length];
        }
    }

}
