/*
 * Freehand line kept in the point arrays of java.awt.Polygon, plus colour, thickness, line style,
 * id and two times. paintElement draws the points as a round-capped polyline whose dash comes from
 * the line style; distanceSq measures a point's distance segment by segment. writeXMLAttributes
 * and writeXMLChildren write a Stroke element with the points as "x,y" pairs separated by spaces,
 * and configureByXML reads that form back.
 */
package info.collide.draw;

import info.collide.modelling.LayerElement;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A freehand stroke: the points of a line with its colour (the alpha value
 * is the transparency), thickness and line style, an id and the times it was
 * created and last changed.
 */
public class Stroke extends Polygon implements Serializable, Cloneable,
		XMLSerializable, LayerElement {

	private static final long serialVersionUID = 1L;

	/** The line styles a stroke can be drawn in. */
	public enum LineStyle {
		/**
		 * Patterns are in units of the thickness: DOTTED {1, 2} at thickness 3 becomes {3, 6}.
		 */
		NORMAL(null), DOTTED(new float[] { 1, 2 }), SEMIDOTTED(new float[] {
				4, 2, 1, 2 }), DASHED(new float[] { 4, 3 });

		private float[] dash;

		LineStyle(float[] dash) {
			this.dash = dash;
		}

		/**
		 * @return the dash pattern in multiples of the thickness, or null
		 *         for a solid line.
		 */
		public float[] getDash(float thickness) {
			if (dash == null) {
				return null;
			}
			// A fresh array each call, so a caller changing it leaves the constant's pattern
			// unchanged.
			float[] d = new float[dash.length];
			for (int i = 0; i < d.length; i++) {
				// Thicknesses below 1 keep the base pattern: 0.5 still gives {1, 2}.
				d[i] = dash[i] * Math.max(thickness, 1f);
			}
			return d;
		}
	}

	/**
	 * setUID and configureByXML replace this id.
	 */
	private UniqueID uid = new UniqueID();

	private Color color = Color.black;

	private float thickness = 1f;

	private LineStyle lineStyle = LineStyle.NORMAL;

	/**
	 * Both times stay 0 until set; the constructors do not stamp them.
	 */
	private long creationTime;

	private long modificationTime;

	/** The area the stroke lies on; not shared. */
	private transient StrokeDrawingArea strokeDrawingArea;

	public Stroke() {
		super();
	}

	public Stroke(Color color, float thickness, LineStyle lineStyle) {
		this();
		this.color = color;
		this.thickness = thickness;
		this.lineStyle = lineStyle;
	}

	public UniqueID getUID() {
		return uid;
	}

	public void setUID(UniqueID uid) {
		this.uid = uid;
	}

	public String getID() {
		return uid.toString();
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getThickness() {
		return thickness;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public long getModificationTime() {
		return modificationTime;
	}

	public void setModificationTime(long modificationTime) {
		this.modificationTime = modificationTime;
	}

	public StrokeDrawingArea getStrokeDrawingArea() {
		return strokeDrawingArea;
	}

	public void setStrokeDrawingArea(StrokeDrawingArea strokeDrawingArea) {
		this.strokeDrawingArea = strokeDrawingArea;
	}

	/**
	 * @return a copy with its own point arrays and a new id.
	 */
	public Stroke clone() {
		// Built through the constructor rather than super.clone, so addPoint fills new arrays and
		// a new id is created.
		Stroke s = new Stroke(color, thickness, lineStyle);
		for (int i = 0; i < npoints; i++) {
			s.addPoint(xpoints[i], ypoints[i]);
		}
		s.creationTime = creationTime;
		s.modificationTime = modificationTime;
		// The drawing area is the same object as the original's.
		s.strokeDrawingArea = strokeDrawingArea;
		return s;
	}

	/**
	 * @return the squared distance of the point from the nearest part of the
	 *         line.
	 */
	public double distanceSq(int x, int y) {
		if (npoints == 0) {
			// An empty stroke is never the nearest.
			return Double.MAX_VALUE;
		}
		if (npoints == 1) {
			return java.awt.geom.Point2D.distanceSq(xpoints[0], ypoints[0], x, y);
		}
		double min = Double.MAX_VALUE;
		// Minimum over all segments: for points (0,0) and (10,0), the point (5,3) gives 9.
		for (int i = 1; i < npoints; i++) {
			min = Math.min(min, java.awt.geom.Line2D.ptSegDistSq(xpoints[i - 1],
					ypoints[i - 1], xpoints[i], ypoints[i], x, y));
		}
		return min;
	}

	public void paintElement(Graphics2D g) {
		if (npoints == 0) {
			return;
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		float[] dash = lineStyle.getDash(thickness);
		// The miter limit of 10 has no effect with round joins.
		g.setStroke(dash == null ? new BasicStroke(thickness,
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) : new BasicStroke(
				thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f,
				dash, 0f));
		if (npoints == 1) {
			// A single point is a zero-length line; the round cap draws it as a dot the width of
			// the thickness.
			g.drawLine(xpoints[0], ypoints[0], xpoints[0], ypoints[0]);
		} else {
			g.drawPolyline(xpoints, ypoints, npoints);
		}
	}

	public void writeToXMLTree(Element parent) {
		Element thisnode = parent.getOwnerDocument().createElement("Stroke");
		parent.appendChild(thisnode);
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
	}

	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("id", getID());
		// getRGB puts alpha in the top byte and toHexString is unsigned, so opaque black is
		// written as "ff000000".
		thisnode.setAttribute("color", Integer.toHexString(color.getRGB()));
		thisnode.setAttribute("thickness", Float.toString(thickness));
		// name() gives the text valueOf expects when reading; an unknown name there throws
		// IllegalArgumentException.
		thisnode.setAttribute("style", lineStyle.name());
		thisnode.setAttribute("created", Long.toString(creationTime));
		thisnode.setAttribute("modified", Long.toString(modificationTime));
	}

	public void writeXMLChildren(Element thisnode) {
		StringBuffer points = new StringBuffer();
		for (int i = 0; i < npoints; i++) {
			if (i > 0) {
				points.append(' ');
			}
			points.append(xpoints[i]).append(',').append(ypoints[i]);
		}
		thisnode.setTextContent(points.toString());
	}

	public void configureByXML(Element e) {
		uid = new UniqueID(e.getAttribute("id"));
		// Parsed as a long because "ff000000" exceeds the int range; the cast keeps the 32 bits
		// and hasAlpha true keeps the alpha byte.
		color = new Color((int) Long.parseLong(e.getAttribute("color"), 16), true);
		thickness = Float.parseFloat(e.getAttribute("thickness"));
		lineStyle = LineStyle.valueOf(e.getAttribute("style"));
		creationTime = Long.parseLong(e.getAttribute("created"));
		modificationTime = Long.parseLong(e.getAttribute("modified"));
		// Clears existing points so configuring a used stroke does not append to it.
		reset();
		// Empty or blank text yields a stroke without points.
		String points = e.getTextContent().trim();
		if (points.length() > 0) {
			for (String p : points.split("\\s+")) {
				// A token without a comma gives -1 here and substring then throws
				// StringIndexOutOfBoundsException.
				int comma = p.indexOf(',');
				addPoint(Integer.parseInt(p.substring(0, comma)), Integer
						.parseInt(p.substring(comma + 1)));
			}
		}
	}
}
