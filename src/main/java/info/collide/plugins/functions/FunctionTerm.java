package info.collide.plugins.functions;

import info.collide.frames.interoperability.PointSource;
import info.collide.graph.pointer.PointDouble;
import info.collide.plugins.discuss.ShapedNodeModel;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.gjt.fredgc.function.Function;
import org.gjt.fredgc.function.Variable;

/**
 * A node model holding a parsed Function, which it samples into plot points. setFunction must be
 * called with a non-null function before sampling; until then getPoints returns an empty vector.
 * The sampled variable is the first element of the function's dependent-variable table.
 */
public class FunctionTerm extends ShapedNodeModel implements PointSource, Serializable {

	public Function function;

	public Hashtable variables;

	public FunctionTerm(String text) {
		super(text);
	}

	public FunctionTerm(String text, UniqueID id) {
		super(text, id);
	}

	public FunctionTerm() {
		super();
	}

	@Override
	public int getDrawStyle() {
		return 1;
	}

	@Override
	public Vector getPoints() {
		return null;
	}

	@Override
	public Vector getPoints(double minx, double maxx, double steps) {

		Vector ret = new Vector();
		double x;
		double y;

		if (function == null)
			return ret;

		// The first dependent variable receives each x value. If the table is empty, a detached
		// Variable is set instead, so the function is evaluated without x.
		Enumeration parameters = variables.elements();
		Variable v = new Variable(null);
		try {
			v = (Variable) parameters.nextElement();
		} catch (NoSuchElementException ex) {
		}
		if (parameters.hasMoreElements());

		x = minx;
		v.set(x);
		y = function.eval();

		// NaN and infinite results are skipped, which leaves gaps in the point list.
		if (!Double.isNaN(y) && !Double.isInfinite(y)) {
			ret.addElement(new PointDouble(x, y));
		}
		// Samples minx, then successive steps while x + steps stays at or below maxx; steps must
		// be positive for the loop to end. For example, minx 0, maxx 1 and steps 0.25 give x = 0,
		// 0.25, 0.5, 0.75, 1.
		while (x + steps <= maxx) {
			x += steps;
			v.set(x);
			y = function.eval();

			if (Double.isNaN(y) || Double.isInfinite(y)) {
			} else {
				ret.addElement(new PointDouble(x, y));
			}
		}
		
		return ret;
	}

	@Override
	public double getMinX() {
		return 0;
	}

	@Override
	public double getMaxX() {
		return 0;
	}

	@Override
	public double getStepWidth() {
		return 0;
	}

	public Rectangle getPrefferedViewPort() {
		return null;
	}

	public Color getColor() {
		return null;
	}

	/**
	 * f must be non-null, since its dependent-variable table is read immediately.
	 */
	public void setFunction(Function f) {
		function = f;
		variables = function.dependent();
	}
}
