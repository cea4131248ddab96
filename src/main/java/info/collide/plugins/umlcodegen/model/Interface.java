/*
 * Models a UML interface: a name and visibility from NamedElement, a list of operations, two
 * association lists and a list of redefined interfaces. It has two XML readers. configureByXML
 * reads back what writeToXMLTree writes, where elements are named by fully qualified class names.
 * configureByXML_forUML_Interface reads a different tree of Operations, Operation, Parameters and
 * Parameter elements with capitalised attributes. This class writes only the operations as
 * children, not the association or redefined-interface lists.
 */
package info.collide.plugins.umlcodegen.model;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Interface extends NamedElement implements Type {

	/**
	 * Starts as an empty vector and both XML readers append to it, so configuring the same
	 * instance twice keeps the operations read the first time.
	 */
	private Vector<Operation> ownedOperations = new Vector<Operation>();

	/**
	 * Both association lists stay null until the first add call, so their getters can return null;
	 * removals check for null and Vector.remove drops only the first equal entry.
	 */
	private Vector<Association> startingAssociations;
	private Vector<Association> endingAssociations;

	private Vector<Interface> redefinedInterfaces;

	public String getTypeString() {
		return this.getName();
	}

	public Vector<Operation> getOwnedOperations() {
		return ownedOperations;

	}

	public void setOwnedOperations(Vector<Operation> ownedOperations) {
		this.ownedOperations = ownedOperations;
	}

	public Vector<Association> getStartingAssociations() {
		return startingAssociations;
	}

	public void setStartingAssociations(Vector<Association> startingAssociations) {
		this.startingAssociations = startingAssociations;
	}

	public void addStartingAssociation(Association ass) {
		if (this.startingAssociations == null)
			this.startingAssociations = new Vector<Association>();
		this.startingAssociations.add(ass);
	}

	public void removeStartingAssociation(Association ass) {
		if (this.startingAssociations != null) {
			this.startingAssociations.remove(ass);
		}
	}

	public Vector<Association> getEndingAssociations() {
		return endingAssociations;
	}

	public void setEndingAssociations(Vector<Association> endingAssociations) {
		this.endingAssociations = endingAssociations;
	}

	public void addEndingAssociation(Association ass) {
		if (this.endingAssociations == null)
			this.endingAssociations = new Vector<Association>();
		this.endingAssociations.add(ass);
	}

	public void removeEndingAssociation(Association ass) {
		if (this.endingAssociations != null) {
			this.endingAssociations.remove(ass);
		}
	}

	/**
	 * Removes the association from both lists in one call, which also covers an association that
	 * starts and ends at this same interface.
	 */
	public void removeAssociation(Association assoc) {
		if (this.startingAssociations != null) {
			this.startingAssociations.remove(assoc);
		}
		if (this.endingAssociations != null) {
			this.endingAssociations.remove(assoc);
		}
	}

	public void setRedefinedInterfaces(Vector<Interface> redefinedInterfaces) {
		this.redefinedInterfaces = redefinedInterfaces;
	}

	/**
	 * Unlike the association getters, this creates the list on demand, so callers get an empty
	 * vector rather than null when nothing was added.
	 */
	public Vector<Interface> getRedefinedInterfaces() {
		if (redefinedInterfaces == null)
			this.redefinedInterfaces = new Vector<Interface>();
		return redefinedInterfaces;
	}

	public void addRedefinedInterface(Interface iface) {
		if (this.redefinedInterfaces == null)
			this.redefinedInterfaces = new Vector<Interface>();
		this.redefinedInterfaces.add(iface);
	}

	public void removeRedefinedInterface(Interface iface) {
		if (this.redefinedInterfaces != null) {
			this.redefinedInterfaces.remove(iface);
		}
	}

	@Override
	public void configureByXML(org.w3c.dom.Element element) {
		super.configureByXML(element);

		try {
			// Operations are looked up by Operation's fully qualified class name, the element name
			// Operation.writeToXMLTree produces; getElementsByTagName searches all descendants,
			// not only direct children.
			NodeList opsList = element.getElementsByTagName(Operation.class.getName());

			for (int i = 0; i <= opsList.getLength(); i++) {
				Operation op = new Operation();
				op.configureByXML((org.w3c.dom.Element) opsList.item(i));
				this.ownedOperations.add(op);
			}
		} catch (NullPointerException e) {
			// reading past the last item yields null and ends the loop here
		}
	}

	public void configureByXML_forUML_Interface(org.w3c.dom.Element element) {
		// The superclass takes the interface name from the className attribute here, not from
		// name.
		super.configureByXML_forUML_Interface(element);

		for (int i = 0; i < element.getChildNodes().getLength(); i++) {

			Node node = element.getChildNodes().item(i);

			// Only children named Operations are scanned, and inside them only Operation children,
			// so text nodes and other elements in between are skipped by the name checks.
			if ("Operations".equals(node.getNodeName())) {
				for (int op = 0; op < node.getChildNodes().getLength(); op++) {
					if ("Operation".equals(node.getChildNodes().item(op).getNodeName())) {
						Node opNode = node.getChildNodes().item(op);

						Operation operation = new Operation();
						operation.setName(node.getChildNodes().item(op).getAttributes().getNamedItem("Name")
								.getNodeValue());
						// The return type becomes a SimpleType holding the raw Return text.
						operation.setType(new SimpleType(node.getChildNodes().item(op).getAttributes()
								.getNamedItem("Return").getNodeValue()));

						operation.setVisibility(parseVisibility(node.getChildNodes().item(op).getAttributes()
								.getNamedItem("Visibility").getNodeValue()));

						// A 1..1 multiplicity renders as an empty string, so Operation.toString
						// shows the return type without a bracket.
						operation.setLower(1);
						operation.setUpper(1);

						// A new list is built even when there is no Parameters element, so every
						// operation read here gets a non-null, possibly empty parameter list.
						Vector<Parameter> parameters = new Vector<Parameter>();

						for (int p = 0; p < opNode.getChildNodes().getLength(); p++) {
							Node subNode = opNode.getChildNodes().item(p);
							if ("Parameters".equals(subNode.getNodeName())) {

								for (int pa = 0; pa < subNode.getChildNodes().getLength(); pa++) {
									if ("Parameter".equals(subNode.getChildNodes().item(pa).getNodeName())) {
										Node paNode = subNode.getChildNodes().item(pa);

										Parameter parameter = new Parameter();

										parameter.setName(paNode.getAttributes().getNamedItem("Name").getNodeValue());

										parameter.setType(new SimpleType(paNode.getAttributes().getNamedItem("Type")
												.getNodeValue()));
										parameters.add(parameter);

									}
								}

							}

						}

						operation.setOwnedParameters(parameters);
						this.ownedOperations.add(operation);
					}
				}
			}
		}
	}

	/**
	 * Maps the lowercase words to VisibilityKind; anything else, including null or "Public" with a
	 * capital letter, falls back to publik.
	 */
	private VisibilityKind parseVisibility(String v) {
		if ("public".equals(v))
			return VisibilityKind.publik;
		if ("protected".equals(v))
			return VisibilityKind.protekted;
		if ("private".equals(v))
			return VisibilityKind.priwate;
		if ("package".equals(v))
			return VisibilityKind.pakage;
		return VisibilityKind.publik;
	}

	@Override
	public void writeXMLAttributes(org.w3c.dom.Element element) {
		super.writeXMLAttributes(element);
	}

	@Override
	public void writeXMLChildren(org.w3c.dom.Element element) {
		super.writeXMLChildren(element);

		// Each operation becomes a child element of this interface's element, where configureByXML
		// later finds it by tag name.
		for (Operation op : this.ownedOperations) {
			op.writeToXMLTree(element);
		}
	}

	@Override
	public void writeToXMLTree(org.w3c.dom.Element element) {
		// The element takes the fully qualified class name, and it is filled with attributes and
		// children before being attached to the parent.
		org.w3c.dom.Element newElement = element.getOwnerDocument().createElement(
				this.getClass().getName());
		writeXMLAttributes(newElement);
		writeXMLChildren(newElement);
		element.appendChild(newElement);
	}

}
