/*
 * Adds a name and an optional visibility to Element, and toString returns the bare name.
 * configureByXML reads the name and visibility attributes that writeXMLAttributes writes. The
 * configureByXML_for variants instead take the name from a className attribute and handle
 * visibility the same way.
 */
package info.collide.plugins.umlcodegen.model;

public abstract class NamedElement extends Element {

	private String name;
	private VisibilityKind visibility;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public VisibilityKind getVisibility() {
		return visibility;
	}

	public void setVisibility(VisibilityKind visibility) {
		this.visibility = visibility;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public void configureByXML(org.w3c.dom.Element element) {
		super.configureByXML(element);
		this.name = element.getAttribute("name");
		// writeXMLAttributes stores a null visibility as the text "null" through String.valueOf,
		// so that text is skipped here and the field keeps its current value.
		if (!element.getAttribute("visibility").equals("null"))
			this.visibility = VisibilityKind.reverseToString(element.getAttribute("visibility"));
	}

	public void configureByXML_forSimpleUML(org.w3c.dom.Element element) {
		// This calls Element's configureByXML, not the override above, so the name attribute is
		// not read; the name comes from className instead.
		super.configureByXML(element);
		this.name = element.getAttribute("className");
		if (!element.getAttribute("visibility").equals("null"))
			this.visibility = VisibilityKind.reverseToString(element.getAttribute("visibility"));
	}

	public void configureByXML_forUML(org.w3c.dom.Element element) {
		super.configureByXML(element);
		this.name = element.getAttribute("className");
		if (!element.getAttribute("visibility").equals("null"))
			this.visibility = VisibilityKind.reverseToString(element.getAttribute("visibility"));
	}

	public void configureByXML_forUML_AbstractClass(org.w3c.dom.Element element) {
		super.configureByXML(element);
		this.name = element.getAttribute("className");
		if (!element.getAttribute("visibility").equals("null"))
			this.visibility = VisibilityKind.reverseToString(element.getAttribute("visibility"));
	}

	public void configureByXML_forUML_Interface(org.w3c.dom.Element element) {
		super.configureByXML(element);
		// Interface.configureByXML_forUML_Interface calls this to set the name before it reads the
		// operations.
		this.name = element.getAttribute("className");
		if (!element.getAttribute("visibility").equals("null"))
			this.visibility = VisibilityKind.reverseToString(element.getAttribute("visibility"));
	}

	@Override
	public void writeXMLAttributes(org.w3c.dom.Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("name", this.name);
		element.setAttribute("visibility", String.valueOf(visibility));
	}

	@Override
	public void writeXMLChildren(org.w3c.dom.Element element) {
		super.writeXMLChildren(element);
	}

}
