package info.collide.plugins.genetics;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** An AllelPair holds the two allels of one gene and the phenotype they give.
 * The character (0 colour, 1 shape, 2 size, 3 none) tells which trait the pair
 * decides; for each of the three states (0 dominant, 1 recessive, 2 heterozygous
 * when intermediary) a colour, a shape and a size are kept.
 */
public class AllelPair implements XMLSerializable, Serializable {

	/** state index of a pair showing the dominant trait */
	public static final int DOMINANT = 0;

	/** state index of a pair showing the recessive trait */
	public static final int RECESSIVE = 1;

	/** state index of a mixed pair under intermediary inheritance */
	public static final int HETEROZYGOUS = 2;

	private UniqueID uid;

	private Allel[] allels = new Allel[0];

	private int character = PhenoView.CHARACTER_NONE;

	private boolean intermediary = false;

	/** the representation of the dominant allel, ' ' if none is chosen */
	private char domRep = ' ';

	private Color[] colors = new Color[3];

	private String[] shapeIDs = { PhenoView.SHAPE_NONE, PhenoView.SHAPE_NONE, PhenoView.SHAPE_NONE };

	private double[] sizes = { 1.0, 1.0, 1.0 };

	/**
	 * Names of the XML attributes and child elements; reading and writing must use the same ones.
	 */
	private final String CHARACTER = "character", INTERMEDIARY = "intermediary", DOMREP = "domRep",
		COLOR = "color", SHAPE = "shape", SIZE = "size", INDEX = "index";

	/** Creates an empty pair, to be filled by configureByXML. */
	public AllelPair() {
	}

	/** Creates a pair from a text like "Aa".
	 *
	 * @param text the two allels
	 * @throws ParseException if the text does not hold two allels of one gene
	 */
	public AllelPair(String text) throws ParseException {
		Allel[] a = Allel.getAllels(text);
		// "Aa", "A_" and "RW" pass; "Ab" throws, and so does any text with other than two allels.
		if (a.length != 2 || !fits(a[0].getRepresentation(), a[1].getRepresentation()))
			throw new ParseException();
		allels = a;
	}

	/** Two allels belong to one gene when they are the same letter, when one of them is '_'
	 * (no allel) or when both are capitals (intermediary inheritance like "RW").
	 */
	private static boolean fits(char a, char b) {
		// Any two capitals fit, so "AB" is accepted as one pair too.
		return a == '_' || b == '_' || Character.toLowerCase(a) == Character.toLowerCase(b)
			|| (Character.isUpperCase(a) && Character.isUpperCase(b));
	}

	/** Splits a genotype like "AaBb" into its pairs.
	 *
	 * @param text the genotype
	 * @return its pairs in order
	 * @throws ParseException if the text is empty, has an odd number of allels or a pair that does not fit
	 */
	public static AllelPair[] getPairs(String text) throws ParseException {
		Allel[] a = Allel.getAllels(text);
		// e.g. "AaBb" gives 4 allels and 2 pairs; "AaB" gives 3 and throws.
		if (a.length == 0 || a.length % 2 != 0)
			throw new ParseException();
		AllelPair[] pairs = new AllelPair[a.length / 2];
		for (int i = 0; i < pairs.length; i++)
			pairs[i] = new AllelPair(a[2 * i].toString() + a[2 * i + 1]);
		return pairs;
	}

	public Allel[] getAllels() {
		return allels;
	}

	/** Returns the representations of the two allels, e.g. {"A", "a"}. */
	public String[] getReps() {
		String[] reps = new String[allels.length];
		for (int i = 0; i < allels.length; i++)
			reps[i] = allels[i].toString();
		return reps;
	}

	public int getCharacter() {
		return character;
	}

	public void setCharacter(int character) {
		this.character = character;
	}

	/** Returns the state the pair shows: DOMINANT when both allels are dominant, RECESSIVE when
	 * none is, and for a mixed pair HETEROZYGOUS under intermediary inheritance, else DOMINANT.
	 * An allel counts as dominant when it is the chosen dominant representation, or, while none
	 * is chosen, when it is marked dominant.
	 */
	public int getType() {
		int dom = 0;
		for (int i = 0; i < allels.length; i++) {
			// ' ' means no representation is chosen. With domRep 'a', the pair "Aa" has one
			// dominant allel and is mixed.
			if (domRep != ' ' ? allels[i].getRepresentation() == domRep : allels[i].isDominant())
				dom++;
		}
		// A pair with no allels counts 0 of 0 and is DOMINANT.
		if (dom == allels.length)
			return DOMINANT;
		if (dom == 0)
			return RECESSIVE;
		return intermediary ? HETEROZYGOUS : DOMINANT;
	}

	public boolean isIntermediary() {
		return intermediary;
	}

	public void setIntermediary(boolean intermediary) {
		this.intermediary = intermediary;
	}

	public char getDomRep() {
		return domRep;
	}

	public void setDomRep(char domRep) {
		this.domRep = domRep;
	}

	public Color getColor(int state) {
		return colors[state];
	}

	public void setColor(Color c, int state) {
		colors[state] = c;
	}

	public Color[] getColors() {
		return colors;
	}

	/**
	 * writeXMLChildren reads indices 0 to 2, so arrays given to setColors, setShapeIDs and
	 * setSizes need at least three entries.
	 */
	public void setColors(Color[] colors) {
		this.colors = colors;
	}

	public String getShapeID(int state) {
		return shapeIDs[state];
	}

	public void setShapeID(String id, int state) {
		shapeIDs[state] = id;
	}

	public String[] getShapeIDs() {
		return shapeIDs;
	}

	public void setShapeIDs(String[] ids) {
		shapeIDs = ids;
	}

	public double getSize(int state) {
		return sizes[state];
	}

	public void setSize(double size, int state) {
		sizes[state] = size;
	}

	public double[] getSizes() {
		return sizes;
	}

	public void setSizes(double[] sizes) {
		this.sizes = sizes;
	}

	@Override
	public String toString() {
		String s = "";
		for (int i = 0; i < allels.length; i++)
			s += allels[i].toString();
		return s;
	}

	public void configureByXML(Element configuredata) {
		uid = new UniqueID(configuredata.getAttribute("id"));
		try {
			// A missing or bad character keeps the value it had.
			character = Integer.parseInt(configuredata.getAttribute(CHARACTER));
		} catch (NumberFormatException nfe) {
		}
		intermediary = configuredata.getAttribute(INTERMEDIARY).equals("true");
		String d = configuredata.getAttribute(DOMREP);
		// An empty attribute means no dominant representation was chosen.
		domRep = d.length() > 0 ? d.charAt(0) : ' ';
		Vector v = new Vector();
		NodeList children = configuredata.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Text and whitespace between elements are skipped.
			if (children.item(i).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) children.item(i);
			if (e.getNodeName().equals("Allel")) {
				Allel a = new Allel();
				a.configureByXML(e);
				v.add(a);
			} else {
				// Every child other than "Allel" needs an index 0 to 2; otherwise parsing or
				// indexing throws. Unknown names with an index are ignored.
				int index = Integer.parseInt(e.getAttribute(INDEX));
				if (e.getNodeName().equals(COLOR))
					colors[index] = new Color(Integer.parseInt(e.getAttribute("R")),
						Integer.parseInt(e.getAttribute("G")), Integer.parseInt(e.getAttribute("B")));
				else if (e.getNodeName().equals(SHAPE))
					shapeIDs[index] = e.getAttribute("id");
				else if (e.getNodeName().equals(SIZE))
					sizes[index] = Double.parseDouble(e.getAttribute("value"));
			}
		}
		// The allels keep the order of their elements.
		allels = (Allel[]) v.toArray(new Allel[v.size()]);
	}

	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("Allelpair");
		element.setAttribute("id", getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute(CHARACTER, "" + character);
		thisnode.setAttribute(INTERMEDIARY, "" + intermediary);
		thisnode.setAttribute(DOMREP, "" + domRep);
	}

	public void writeXMLChildren(Element thisnode) {
		for (int i = 0; i < allels.length; i++)
			allels[i].writeToXMLTree(thisnode);
		// One entry per state; a colour is written only when set, so a missing one reads back as
		// null. Shape and size are always written.
		for (int i = 0; i < 3; i++) {
			if (colors[i] != null) {
				Element c = thisnode.getOwnerDocument().createElement(COLOR);
				c.setAttribute(INDEX, "" + i);
				c.setAttribute("R", "" + colors[i].getRed());
				c.setAttribute("G", "" + colors[i].getGreen());
				c.setAttribute("B", "" + colors[i].getBlue());
				thisnode.appendChild(c);
			}
			Element s = thisnode.getOwnerDocument().createElement(SHAPE);
			s.setAttribute(INDEX, "" + i);
			s.setAttribute("id", shapeIDs[i]);
			thisnode.appendChild(s);
			Element z = thisnode.getOwnerDocument().createElement(SIZE);
			z.setAttribute(INDEX, "" + i);
			z.setAttribute("value", "" + sizes[i]);
			thisnode.appendChild(z);
		}
	}

	public String getID() {
		// The id is made on first request and kept, so every later write uses the same one.
		if (uid == null)
			uid = new UniqueID();
		return uid.toString();
	}
}
