/*
 * Stores the label of a weak relation node together with the identifier managed by AbstractModel,
 * and persists that label as the "text" attribute of its XML element.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractModel;
import info.collide.plugins.erplugin.ERProp;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * The model for weak relations in an ER diagram
 */
public class WeakRelationNodeModel extends AbstractModel implements Serializable {

	protected String text;
	
	public WeakRelationNodeModel() {
		this(ERProp.getProp("node.weakRelation")); //$NON-NLS-1$
	}

	public WeakRelationNodeModel(String text) {
		this(text, new UniqueID());

	}

	/**
	 * With this constructor the text stays null until setText or configureByXML assigns it.
	 */
	public WeakRelationNodeModel(UniqueID id) {
		super(id);
	}

	public WeakRelationNodeModel(String text, UniqueID id) {
		super(id);
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String s) {
		this.text = s;
	}

	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("text", getText()); //$NON-NLS-1$
	}

	@Override
	public void configureByXML(Element element) {
		// Reads back the attribute written by writeXMLAttributes, after the base class has
		// restored its own state.
		super.configureByXML(element);
		setText(element.getAttribute("text")); //$NON-NLS-1$
	}
	
}
