/*
 * Holds the plot state that a FunctionNode loads into its panel and collects back from it: size,
 * translation, zoom and four display options. All of it except the term set is written as XML
 * attributes. In configureByXML a number that fails to parse keeps its earlier value. Each option
 * is true unless its attribute reads exactly "false", which writeXMLAttributes produces from the
 * boolean.
 */
package info.collide.plugins.functions;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.awt.Dimension;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of a FunctionNode: the state of its plot (size, translation, zoom and the four options).
 * The set of terms is not part of the stored state: the node builds it from the terms joined to
 * it.
 */
public class SimpleFunctionModel extends AbstractModel implements Serializable {

	/**
	 * Transient, so Java serialization skips it and it is null after deserialization. getTermSet
	 * replaces that null with an empty set.
	 */
	private transient FunctionTermSet termSet = new FunctionTermSet();

	/**
	 * Default plot size, in pixels, for a new node.
	 */
	private Dimension size = new Dimension(250, 300);

	private double translateX = 0;

	private double translateY = 0;

	private double zoom = 1;

	private boolean autoScaled = true;

	private boolean unitEqualityPreserved = true;

	private boolean gridDrawn = true;

	private boolean ticksDrawn = true;

	public SimpleFunctionModel() {
		super();
	}

	public SimpleFunctionModel(UniqueID id) {
		super(id);
	}

	public FunctionTermSet getTermSet() {
		// Also covers an explicit setTermSet(null): callers always get a set, never null.
		if (termSet == null)
			termSet = new FunctionTermSet();
		return termSet;
	}

	public void setTermSet(FunctionTermSet termSet) {
		this.termSet = termSet;
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public double getTranslateX() {
		return translateX;
	}

	public void setTranslateX(double translateX) {
		this.translateX = translateX;
	}

	public double getTranslateY() {
		return translateY;
	}

	public void setTranslateY(double translateY) {
		this.translateY = translateY;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public boolean isAutoScaled() {
		return autoScaled;
	}

	public void setAutoScaled(boolean autoScaled) {
		this.autoScaled = autoScaled;
	}

	public boolean isUnitEqualityPreserved() {
		return unitEqualityPreserved;
	}

	public void setUnitEqualityPreserved(boolean unitEqualityPreserved) {
		this.unitEqualityPreserved = unitEqualityPreserved;
	}

	public boolean isGridDrawn() {
		return gridDrawn;
	}

	public void setGridDrawn(boolean gridDrawn) {
		this.gridDrawn = gridDrawn;
	}

	public boolean isTicksDrawn() {
		return ticksDrawn;
	}

	public void setTicksDrawn(boolean ticksDrawn) {
		this.ticksDrawn = ticksDrawn;
	}

	public void configureByXML(Element element) {
		super.configureByXML(element);
		// All four number reads share one try, so the first failure stops the rest. For example, a
		// missing "translateY" (read as the empty string) throws after size and translateX are
		// set, leaving translateY and zoom unchanged.
		try {
			size = new Dimension(Integer.parseInt(element.getAttribute("width")),
					Integer.parseInt(element.getAttribute("height")));
			translateX = Double.parseDouble(element.getAttribute("translateX"));
			translateY = Double.parseDouble(element.getAttribute("translateY"));
			zoom = Double.parseDouble(element.getAttribute("zoom"));
		} catch (NumberFormatException e) {
		}
		// A missing attribute reads as the empty string, not "false", so XML without these options
		// switches all four on.
		autoScaled = !element.getAttribute("autoScale").equals("false");
		unitEqualityPreserved = !element.getAttribute("unitEquality").equals("false");
		gridDrawn = !element.getAttribute("grid").equals("false");
		ticksDrawn = !element.getAttribute("ticks").equals("false");
	}

	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		// Written with plain string concatenation, which Integer.parseInt and Double.parseDouble
		// read back in configureByXML.
		element.setAttribute("width", "" + size.width);
		element.setAttribute("height", "" + size.height);
		element.setAttribute("translateX", "" + translateX);
		element.setAttribute("translateY", "" + translateY);
		element.setAttribute("zoom", "" + zoom);
		// The booleans become "true" or "false", the strings configureByXML compares against.
		element.setAttribute("autoScale", "" + autoScaled);
		element.setAttribute("unitEquality", "" + unitEqualityPreserved);
		element.setAttribute("grid", "" + gridDrawn);
		element.setAttribute("ticks", "" + ticksDrawn);
	}
}
