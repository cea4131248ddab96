/*
 * Holds the state of one diagram node: the cell map, the variable count, the simplification mode,
 * and the full and reduced DNF and KNF terms and groups that the node computes and stores here.
 * Each setter stores the passed reference as it is, so the map and lists held here are the
 * caller's own objects. writeXMLAttributes and configureByXML persist only the variable count, the
 * mode and the cell map. Terms and groups are never written to XML.
 */
package info.collide.plugins.kvdiagram.graph.node.diagram;

import info.collide.graph.AbstractModel;
import info.collide.plugins.kvdiagram.model.Term;
import info.collide.util.UniqueID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Diese Klasse stellt ein Model dar.
 */

public class KVDiagramNodeModel extends AbstractModel implements Serializable {

	private static final long serialVersionUID = 1313097582854043535L;

	private Term ungekuerzterKNFTerm;
	private Term ungekuerzterDNFTerm;
	private Term gekuerzterKNFTerm;
	private Term gekuerzterDNFTerm;
	private ArrayList<ArrayList<Integer>> KNFGruppen;
	private ArrayList<ArrayList<Integer>> DNFGruppen;
	/**
	 * Starts as an empty map rather than null, so writeXMLAttributes can iterate it and
	 * configureByXML can insert into it before any setter has run.
	 */
	private HashMap<Integer, Integer> dezimalRepresentation = new HashMap<Integer, Integer>();

	/**
	 * Stays 0 until it is set or loaded; the view treats any value other than 2 to 5 as two
	 * variables.
	 */
	private int variableCount;
	/**
	 * Defaults to DNF, and setSimplification_modus accepts only DNF or KNF, so no other mode can
	 * be stored here.
	 */
	private Term.Mode simplification_modus = Term.Mode.DNF;

	public KVDiagramNodeModel() {
	}

	public KVDiagramNodeModel(UniqueID id) {
		super(id);
	}

	public HashMap<Integer, Integer> getDezimalRepresentation() {
		return dezimalRepresentation;
	}

	/**
	 * Replaces the held map; later configureByXML calls put their entries into whatever map is
	 * held at that time.
	 */
	public void setDezimalRepresentation(HashMap<Integer, Integer> dezimalRepresentation) {
		this.dezimalRepresentation = dezimalRepresentation;
	}

	public int getVariableCount() {
		return variableCount;
	}

	public void setVariableCount(int variableCount) {
		this.variableCount = variableCount;
	}

	public Term getUngekuerzterKNFTerm() {
		return ungekuerzterKNFTerm;
	}

	public void setUngekuerzterKNFTerm(Term ungekuerzterKNFTerm) {
		this.ungekuerzterKNFTerm = ungekuerzterKNFTerm;
	}

	public Term getUngekuerzterDNFTerm() {
		return ungekuerzterDNFTerm;
	}

	public void setUngekuerzterDNFTerm(Term ungekuerzterDNFTerm) {
		this.ungekuerzterDNFTerm = ungekuerzterDNFTerm;
	}

	public Term getGekuerzterKNFTerm() {
		return gekuerzterKNFTerm;
	}

	public void setGekuerzterKNFTerm(Term gekuerzterKNFTerm) {
		this.gekuerzterKNFTerm = gekuerzterKNFTerm;
	}

	public Term getGekuerzterDNFTerm() {
		return gekuerzterDNFTerm;
	}

	public void setGekuerzterDNFTerm(Term gekuerzterDNFTerm) {
		this.gekuerzterDNFTerm = gekuerzterDNFTerm;
	}

	public ArrayList<ArrayList<Integer>> getKNFGruppen() {
		return KNFGruppen;
	}

	public void setKNFGruppen(ArrayList<ArrayList<Integer>> kNFGruppen) {
		KNFGruppen = kNFGruppen;
	}

	public ArrayList<ArrayList<Integer>> getDNFGruppen() {
		return DNFGruppen;
	}

	public void setDNFGruppen(ArrayList<ArrayList<Integer>> dNFGruppen) {
		DNFGruppen = dNFGruppen;
	}

	/**
	 * Löscht alle Informationen im Model
	 */
	public void resetModel() {
		// Terms become null and groups become new empty lists, while the cell map, variable count
		// and mode are left unchanged.
		setUngekuerzterDNFTerm(null);
		setUngekuerzterKNFTerm(null);
		setGekuerzterDNFTerm(null);
		setGekuerzterKNFTerm(null);
		KNFGruppen = new ArrayList<>();
		DNFGruppen = new ArrayList<>();
	}

	public Term.Mode getSimplification_modus() {
		return simplification_modus;
	}

	public void setSimplification_modus(Term.Mode simplification_modus) {
		// Any other mode leaves the current value as it is; a null argument throws
		// NullPointerException from equals.
		if (simplification_modus.equals(Term.Mode.DNF) || simplification_modus.equals(Term.Mode.KNF))
			this.simplification_modus = simplification_modus;
	}

	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);

		element.setAttribute("countVariables", String.valueOf(getVariableCount()));
		// Every mode except DNF is written as "KNF". On reading, any value other than "KNF"
		// becomes DNF, so a missing attribute, read as an empty string, loads as DNF.
		element.setAttribute("modus", getSimplification_modus().equals(Term.Mode.DNF) ? "DNF" : "KNF");

		// Schreibe alle anderen Attribute des Models
		for (Map.Entry<Integer, Integer> entry : getDezimalRepresentation().entrySet()) {
			// One child element per map entry; for example, the entry 5 to 1 becomes an element
			// with Key="5" and Value="1".
			Element Configuration = element.getOwnerDocument().createElement("KVDiagrammEntry");
			Configuration.setAttribute("Key", String.valueOf(entry.getKey()));
			Configuration.setAttribute("Value", String.valueOf(entry.getValue()));
			element.appendChild(Configuration);
		}
	}

	public void configureByXML(Element element) {
		super.configureByXML(element);
		try {
			// A missing attribute reads as an empty string, so Integer.valueOf throws
			// NumberFormatException. The catch below then skips the mode and all entries, leaving
			// them as they were.
			setVariableCount(Integer.valueOf(element.getAttribute("countVariables")));
			setSimplification_modus(element.getAttribute("modus").equals("KNF") ? Term.Mode.KNF : Term.Mode.DNF);

			// Lese alle Configurationen
			NodeList Inputs = element.getChildNodes();
			// Every child element is read as an entry. The entries are added to the existing map,
			// which is not cleared first, and a duplicate key overwrites the earlier value.
			for (int i = 0; i < Inputs.getLength(); i++) {
				Node field = Inputs.item(i);
				// Text and whitespace nodes between the elements are skipped, because only element
				// children carry entries.
				if (!(field instanceof Element))
					continue;
				NamedNodeMap nodeMap = field.getAttributes();

				// For a child without Key or Value, getNamedItem returns null and this call
				// throws. Reading then stops, but entries added before it stay in the map.
				String key = nodeMap.getNamedItem("Key").getTextContent();
				String value = nodeMap.getNamedItem("Value").getTextContent();
				dezimalRepresentation.put(Integer.valueOf(key), Integer.valueOf(value));
			}

		} catch (Exception ex) {
			// Errors are only printed and the caller is not told, so the model keeps whatever was
			// applied before the failure.
			System.out.println(ex);
		}
	}
}
