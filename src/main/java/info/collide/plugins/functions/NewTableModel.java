/*
 * Stores a table as a grid of Double cells, where null marks an empty cell, plus column names and
 * the editor size. writeXMLAttributes writes the row and column counts, the width and height, and
 * one "v<row>_<col>" attribute per filled cell. configureByXML rebuilds the grid from those
 * attributes, so a cell at row 1, column 0 travels as "v1_0".
 */
package info.collide.plugins.functions;

import info.collide.graph.AbstractModel;

import java.awt.Dimension;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The stored data of a table of values (see NewTableContent): its rows of numbers, the number of
 * rows, the column names and the size of the editor.
 */
public class NewTableModel extends AbstractModel implements Serializable {

	/**
	 * Starts with no rows but two columns; the column count that gets written is taken from the
	 * first row only.
	 */
	public Double[][] data = new Double[0][2];

	/**
	 * Set only by configureByXML; writing uses data.length instead.
	 */
	public int rows;

	public String[] colname = {"x", "y1", "y2", "y3", "y4", "y5", "y6", "y7", "y8", "y9"};

	public Dimension size = new Dimension(150, 150);

	public NewTableModel() {
	}

	public void configureByXML(Element element) {
		super.configureByXML(element);
		// Integer.parseInt throws on a missing count, because getAttribute then returns the empty
		// string.
		rows = Integer.parseInt(element.getAttribute("rows"));
		int cols = Integer.parseInt(element.getAttribute("cols"));
		size = new Dimension(Integer.parseInt(element.getAttribute("width")),
				Integer.parseInt(element.getAttribute("height")));
		data = new Double[rows][cols];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				String v = element.getAttribute("v" + i + "_" + j);
				// A cell skipped on writing comes back as an empty attribute and turns into null
				// again.
				data[i][j] = v.length() == 0 ? null : Double.valueOf(v);
			}
		}
	}

	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		// With no rows the column count is 0, so no cell attributes are written.
		int cols = data.length > 0 ? data[0].length : 0;
		element.setAttribute("rows", "" + data.length);
		element.setAttribute("cols", "" + cols);
		element.setAttribute("width", "" + size.width);
		element.setAttribute("height", "" + size.height);
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < cols; j++) {
				if (data[i][j] != null)
					element.setAttribute("v" + i + "_" + j, data[i][j].toString());
			}
		}
	}
}
