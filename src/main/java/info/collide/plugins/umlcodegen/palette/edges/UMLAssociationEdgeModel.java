/*
 * Edge model that holds its UML meaning in one Association object and presents it as an A side
 * (the association's starting element) and a B side (its ending element). Every role, navigation,
 * visibility and multiplicity accessor forwards to that object. XML reading and writing put the
 * Association's data alongside the superclass's own. The two transient flags only record whether
 * each end's element has been set, and only their setters change them.
 */
package info.collide.plugins.umlcodegen.palette.edges;

import info.collide.graph.LoopSupportingDirectedEdgeModel;
import info.collide.plugins.umlcodegen.model.Association;
import info.collide.plugins.umlcodegen.model.NamedElement;
import info.collide.plugins.umlcodegen.model.VisibilityKind;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

public class UMLAssociationEdgeModel extends LoopSupportingDirectedEdgeModel implements Serializable {
	
	/**
	 * Being transient, these flags are not kept by Java serialization and read back as false; they
	 * are not written to XML either.
	 */
	private transient boolean startingElementSet = false;
	private transient boolean endingElementSet = false;

	/** The represented model object. */
	protected Association associationObject;

	/** Constructor. */
	public UMLAssociationEdgeModel() {
		super();
		associationObject = new Association();
	}

	/** Constructor. */
	public UMLAssociationEdgeModel(UniqueID startingNode, UniqueID endingNode) {
		super(startingNode, endingNode);
		associationObject = new Association();
	}

	/**
	 * Package-private, so only classes in this package, such as UMLAssociationEdge's node
	 * constructor, can bind the association ends.
	 */
	void setStartingElement(NamedElement e) {
		associationObject.setStartingElement(e);
	}

	void setEndingElement(NamedElement e) {
		associationObject.setEndingElement(e);
	}

	public String getASideNodeName() {
		return associationObject.getStartingElement().getName();
	}

	public String getBSideNodeName() {
		return associationObject.getEndingElement().getName();
	}

	public String getASideRoleName() {
		return associationObject.getStartingRoleName();
	}

	public void setASideRoleName(String name) {
		associationObject.setStartingRoleName(name);
	}

	public Association.NavigationKind getASideNavigation() {
		return associationObject.getStartingElementNavigation();
	}

	public void setASideNavigation(Association.NavigationKind n) {
		associationObject.setStartingElementNavigation(n);
	}

	public void setASideVisibility(VisibilityKind v) {
		associationObject.setStartingElementVisibility(v);
	}

	public VisibilityKind getASideVisibility() {
		return associationObject.getStartingElementVisibility();
	}

	public String getBSideRoleName() {
		return associationObject.getEndingRoleName();
	}

	public void setBSideRoleName(String name) {
		associationObject.setEndingRoleName(name);
	}

	public Association.NavigationKind getBSideNavigation() {
		return associationObject.getEndingElementNavigation();
	}

	public void setBSideNavigation(Association.NavigationKind n) {
		associationObject.setEndingElementNavigation(n);
	}

	public void setBSideVisibility(VisibilityKind v) {
		associationObject.setEndingElementVisibility(v);
	}

	public VisibilityKind getBSideVisibility() {
		return associationObject.getEndingElementVisibility();
	}

	/**
	 * Returns a new [lower, upper] array on each call, so changing the array does not alter the
	 * association.
	 */
	public Integer[] getASideMultiplicity() {
		Integer[] tmpReturn = new Integer[2];
		tmpReturn[0] = associationObject.getStartingElementLower();
		tmpReturn[1] = associationObject.getStartingElementUpper();
		return tmpReturn;
	}

	/**
	 * Reads only index 0 (lower) and index 1 (upper). A shorter array throws
	 * ArrayIndexOutOfBoundsException, and extra entries are ignored.
	 */
	public void setASideMultiplicity(Integer[] multis) {
		associationObject.setStartingElementLower(multis[0]);
		associationObject.setStartingElementUpper(multis[1]);
	}

	public Integer[] getBSideMultiplicity() {
		Integer[] tmpReturn = new Integer[2];
		tmpReturn[0] = associationObject.getEndingElementLower();
		tmpReturn[1] = associationObject.getEndingElementUpper();
		return tmpReturn;
	}

	public void setBSideMultiplicity(Integer[] multis) {
		associationObject.setEndingElementLower(multis[0]);
		associationObject.setEndingElementUpper(multis[1]);
	}

	/*
	 * methods for writing / reading XML
	 */

	@Override
	public void configureByXML(Element element) {
		// Starts from a fresh Association, so defaults set by subclass constructors are replaced
		// by that object and whatever the XML holds.
		associationObject = new Association();

		// The package attribute picks the reader. Each of the two named packages has its own
		// reader, applied to this element itself. Any other value reads the first descendant
		// element named by Association's canonical class name. Every branch then lets the
		// superclass read its part.
		if ("info.collide.plugins.simpleuml".equals(element.getAttribute("package"))) {
			associationObject.configureByXMLForSimpleUML(element);

			super.configureByXML(element);
		} else if ("info.collide.plugins.uml".equals(element.getAttribute("package"))) {
			associationObject.configureByXML_forUML(element);

			super.configureByXML(element);
		} else {
			associationObject.configureByXML((Element) element.getElementsByTagName(
					Association.class.getCanonicalName()).item(0));

			super.configureByXML(element);
		}
	}

	@Override
	public void writeToXMLTree(Element parent) {

		super.writeToXMLTree(parent);

	}

	@Override
	public void writeXMLAttributes(Element element) {

		super.writeXMLAttributes(element);

	}

	@Override
	public void writeXMLChildren(Element element) {
		// Writes the association's XML before the superclass children.
		associationObject.writeToXMLTree(element);
		super.writeXMLChildren(element);
	}
	
	public Association getAssociationObject() {
		return associationObject;
	}

	public boolean isStartingElementSet() {
		return startingElementSet;
	}

	public void setStartingElementSet(boolean startingElementSet) {
		this.startingElementSet = startingElementSet;
	}

	public boolean isEndingElementSet() {
		return endingElementSet;
	}

	public void setEndingElementSet(boolean endingElementSet) {
		this.endingElementSet = endingElementSet;
	}
	
}
