package info.collide.plugins.functions;

import info.collide.frames.interoperability.PointSource;
import info.collide.graph.pointer.PointDouble;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Plots the point sources of a FunctionTermSet, each in its draw colour (or one of the default
 * colours, by its place in the set).
 * <p>
 * The visible x range is 20 units times the zoom, centred on translateX; zooming in halves it.
 * With autoscale the y range fits the plotted values (with unit equality at the scale of the x
 * axis, centred on the values); without it, the y range is set like the x range, centred on
 * translateY. A scroll step moves the view by a tenth of its width or height.
 */
public class FunctionDisplay extends JComponent {

	/** colours of terms without a draw colour, by their place in the set */
	public static final Color[] DEFAULT_COLORS = { Color.blue, Color.red, new Color(0, 150, 0),
			Color.magenta, Color.orange, Color.cyan.darker() };

	private static final double BASE_RANGE = 20.0;

	private FunctionTermSet termSet;

	private double translateX = 0;

	private double translateY = 0;

	private double zoom = 1;

	private boolean autoScale = true;

	private boolean preserveUnitEquality = true;

	private boolean drawGrid = true;

	private boolean drawTicks = true;

	public FunctionDisplay(FunctionTermSet termSet) {
		this.termSet = termSet;
		setOpaque(true);
		setBackground(Color.white);
	}

	public void setTermSet(FunctionTermSet termSet) {
		this.termSet = termSet;
		repaint();
	}

	public FunctionTermSet getTermSet() {
		return termSet;
	}

	public double getTranslateX() {
		return translateX;
	}

	public void setTranslateX(double x) {
		translateX = x;
		repaint();
	}

	public double getTranslateY() {
		return translateY;
	}

	public void setTranslateY(double y) {
		translateY = y;
		repaint();
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		repaint();
	}

	public boolean isAutoScale() {
		return autoScale;
	}

	public void setAutoScale(boolean b) {
		autoScale = b;
		repaint();
	}

	public boolean isPreserveUnitEquality() {
		return preserveUnitEquality;
	}

	public void setPreserveUnitEquality(boolean b) {
		preserveUnitEquality = b;
		repaint();
	}

	public boolean isDrawGrid() {
		return drawGrid;
	}

	public void setDrawGrid(boolean b) {
		drawGrid = b;
		repaint();
	}

	public boolean isDrawTicks() {
		return drawTicks;
	}

	public void setDrawTicks(boolean b) {
		drawTicks = b;
		repaint();
	}

	/**
	 * Halves (in) or doubles (out) the visible range.
	 */
	public void zoomView(boolean in) {
		// Zoom 1 shows 20 units of x; one step in gives 10, one step out gives 40.
		setZoom(in ? zoom / 2 : zoom * 2);
	}

	/**
	 * Moves the view a tenth of its size: 1 left, 2 right, 3 up, 4 down.
	 */
	public void scrollView(int direction) {
		double[] r = getRange();
		// A tenth of the current range: a 20 unit wide view moves by 2.
		double dx = (r[1] - r[0]) / 10, dy = (r[3] - r[2]) / 10;
		switch (direction) {
		case 1:
			translateX -= dx;
			break;
		case 2:
			translateX += dx;
			break;
		case 3:
			// Screen y runs downwards, so scrolling up raises translateY.
			translateY += dy;
			break;
		case 4:
			translateY -= dy;
			break;
		}
		repaint();
	}

	/**
	 * @return the colour the i-th term of the set is drawn in.
	 */
	public Color getColor(int i) {
		Color c = termSet.getDrawColor(termSet.getTermAt(i));
		// A term without a draw colour cycles through the defaults, e.g. the 7th term (i = 6) gets
		// blue again.
		return c != null ? c : DEFAULT_COLORS[i % DEFAULT_COLORS.length];
	}

	/**
	 * @return the visible range {minX, maxX, minY, maxY}.
	 */
	public double[] getRange() {
		// With zoom 1 and translateX 3, x runs from -7 to 13.
		double halfX = BASE_RANGE * zoom / 2;
		double minX = translateX - halfX, maxX = translateX + halfX;
		double centerY = translateY, halfY = halfX;
		if (autoScale) {
			double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
			// A null term set leaves lo above hi, so the y centre stays at translateY.
			for (int i = 0; termSet != null && i < termSet.getNumberOfTerms(); i++) {
				Vector points = termSet.getTermAt(i).getPoints(minX, maxX, getStep(minX, maxX));
				for (int j = 0; j < points.size(); j++) {
					double y = ((PointDouble) points.get(j)).getY();
					lo = Math.min(lo, y);
					hi = Math.max(hi, y);
				}
			}
			// lo <= hi only if at least one point was found.
			if (lo <= hi) {
				// With autoscale, translateY is an offset from the centre of the values, not the
				// centre itself.
				centerY = (lo + hi) / 2 + translateY;
				if (!preserveUnitEquality) {
					// A 10% margin on the values; 1e-6 keeps a constant function from giving a
					// zero height.
					halfY = Math.max((hi - lo) / 2 * 1.1, 1e-6);
				}
			}
		}
		// This replaces any autoscaled height: a 400x200 pixel view with halfX 10 gives halfY 5.
		if (preserveUnitEquality || !autoScale) {
			// the same units per pixel on both axes
			double w = Math.max(getWidth(), 1), h = Math.max(getHeight(), 1);
			halfY = halfX * h / w;
		}
		return new double[] { minX, maxX, centerY - halfY, centerY + halfY };
	}

	private double getStep(double minX, double maxX) {
		// One sample per pixel, but at least 100 samples across narrow views.
		return (maxX - minX) / Math.max(getWidth(), 100);
	}

	/**
	 * @return where the point (x, y) is drawn.
	 */
	public Point2D toScreen(double x, double y) {
		double[] r = getRange();
		// Screen y is inverted, so the top edge shows maxY.
		return new Point2D.Double((x - r[0]) / (r[1] - r[0]) * getWidth(),
				(r[3] - y) / (r[3] - r[2]) * getHeight());
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		double[] r = getRange();
		double tick = tickSpacing(r[1] - r[0]);
		Point2D origin = toScreen(0, 0);
		if (drawGrid) {
			g.setColor(new Color(225, 225, 225));
			// Lines start at the first multiple of tick not below minX.
			for (double x = Math.ceil(r[0] / tick) * tick; x <= r[1]; x += tick) {
				int sx = (int) Math.round(toScreen(x, 0).getX());
				g.drawLine(sx, 0, sx, getHeight());
			}
			for (double y = Math.ceil(r[2] / tick) * tick; y <= r[3]; y += tick) {
				int sy = (int) Math.round(toScreen(0, y).getY());
				g.drawLine(0, sy, getWidth(), sy);
			}
		}
		g.setColor(Color.black);
		g.draw(new Line2D.Double(0, origin.getY(), getWidth(), origin.getY()));
		g.draw(new Line2D.Double(origin.getX(), 0, origin.getX(), getHeight()));
		if (drawTicks) {
			g.setFont(FunctionPanel.FONT_STD);
			for (double x = Math.ceil(r[0] / tick) * tick; x <= r[1]; x += tick) {
				Point2D p = toScreen(x, 0);
				g.draw(new Line2D.Double(p.getX(), p.getY() - 3, p.getX(), p.getY() + 3));
				// The label at 0 is left out, where the axes cross.
				if (Math.abs(x) > tick / 2)
					g.drawString(format(x), (float) p.getX() + 2, (float) p.getY() + 12);
			}
			for (double y = Math.ceil(r[2] / tick) * tick; y <= r[3]; y += tick) {
				Point2D p = toScreen(0, y);
				g.draw(new Line2D.Double(p.getX() - 3, p.getY(), p.getX() + 3, p.getY()));
				if (Math.abs(y) > tick / 2)
					g.drawString(format(y), (float) p.getX() + 5, (float) p.getY() - 2);
			}
		}
		g.setStroke(new BasicStroke(2f));
		double step = getStep(r[0], r[1]);
		for (int i = 0; termSet != null && i < termSet.getNumberOfTerms(); i++) {
			PointSource source = termSet.getTermAt(i);
			Vector points = source.getPoints(r[0], r[1], step);
			g.setColor(getColor(i));
			PointDouble last = null;
			for (int j = 0; j < points.size(); j++) {
				PointDouble p = (PointDouble) points.get(j);
				// a gap in the points (values left out) breaks the line
				if (last != null && p.getX() - last.getX() < 2.5 * step) {
					g.draw(new Line2D.Double(toScreen(last.getX(), last.getY()), toScreen(p.getX(), p.getY())));
				}
				last = p;
			}
		}
	}

	/** spacing of grid lines and ticks: 1, 2 or 5 times a power of ten, about ten per width */
	private static double tickSpacing(double range) {
		// For a range of 20, raw is 2 and the spacing 2; for 37, raw is 3.7 (f 3.7) and the
		// spacing 5.
		double raw = range / 10;
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / power;
		return (f < 1.5 ? 1 : f < 3.5 ? 2 : f < 7.5 ? 5 : 10) * power;
	}

	private static String format(double v) {
		// Whole numbers are shown without ".0": 2.0 gives "2", 0.5 gives "0.5".
		return Math.abs(v - Math.round(v)) < 1e-9 ? "" + Math.round(v) : "" + (float) v;
	}
}
