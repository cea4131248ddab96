/*
 * Stores a function term as text, together with the model's identity, and parses it into a
 * Function only when points are requested or validity is checked. getPoints reparses the term on
 * every call and samples it the same way as FunctionTerm. The XML methods persist the term in a
 * "Term" child element, and configureByXML reads it back from "Term", "STRING" or "Text" children.
 */
package info.collide.plugins.functions;

import info.collide.frames.interoperability.PointSource;
import info.collide.graph.AbstractModel;
import info.collide.graph.pointer.PointDouble;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.gjt.fredgc.function.Function;
import org.gjt.fredgc.function.Parser;
import org.gjt.fredgc.function.Variable;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class FunctionTermModel extends AbstractModel implements PointSource,
		Serializable {

	public Function function;

	public Hashtable variables;

	private String term;

	public FunctionTermModel(String term) {
		this(term, new UniqueID());
	}

	public FunctionTermModel(String term, UniqueID id) {
		super(id);	
		this.term = term;
	}

	/**
	 * Defaults to the identity term "x".
	 */
	public FunctionTermModel() {
		this("x");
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

		// The term is reparsed on each call, so a change made through setTerm shows up in the next
		// plot. Any exception, including one from setFunction, sets function to null and yields an
		// empty vector.
		Parser parser = new Parser(getTerm());		
		
		try {
			setFunction(parser.getFunction());
		} catch (Exception e) {
			// A term that doesn't parse is not plotted.
			function = null;
		}

		if (function == null)
			return ret;

		// Binds x to the first dependent variable. With no dependent variables, a detached
		// Variable receives x, so the term is evaluated as a constant.
		Enumeration parameters = variables.elements();
		Variable v = new Variable(null);
		try {
			v = (Variable) parameters.nextElement();
		} catch (NoSuchElementException e1) {
		}
		if (parameters.hasMoreElements());
		
		x = minx;
		v.set(x);
		y = function.eval();

		if (!Double.isNaN(y) && !Double.isInfinite(y)) {
			ret.addElement(new PointDouble(x, y));
		}
		// Same sampling as FunctionTerm: from minx in increments of steps up to maxx, skipping NaN
		// and infinite values; steps must be positive.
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

	public void setFunction(Function f) {
		function = f;
		variables = function.dependent();
	}
	
	public void setTerm(String term) {
		this.term = term;
	}

	public String getTerm() {
		return this.term;
	}

	/**
	 * @return true if the term parses.
	 */
	public boolean isValid() {
		try {
			// Only checks that parsing throws nothing; the function itself is not evaluated.
			new Parser(getTerm()).getFunction();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	
	@Override
	public void configureByXML(Element node) {
		super.configureByXML(node);

		NodeList children = node.getChildNodes();
		// The first child named "STRING", "Text" or "Term" that has content supplies the term and
		// ends the loop. Each non-matching child before it sets "x", which is then overwritten. If
		// no child matches, the term ends as "x", and with no children at all the existing term is
		// kept.
		for (int i = 0; i < children.getLength(); i++) {
			String tag = children.item(i).getNodeName();

			if ((tag.equals("STRING") || tag.equals("Text") || tag.equals("Term"))
					&& children.item(i).hasChildNodes()) {
				term = children.item(i).getFirstChild().getNodeValue();
				break;
			} else {
				term = "x";
			}
		}
	}

	@Override
	public void writeXMLAttributes(Element node) {
		super.writeXMLAttributes(node);
	}

	@Override
	public void writeXMLChildren(Element node) {
		super.writeXMLChildren(node);

		// Writes the term as the text of a "Term" child element, one of the tags configureByXML
		// accepts on reload.
		Element child = node.getOwnerDocument().createElement("Term");
		Text textNode = node.getOwnerDocument().createTextNode(getTerm());
		node.appendChild(child);
		child.appendChild(textNode);
	}
}
