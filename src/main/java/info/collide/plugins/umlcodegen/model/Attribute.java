/*
 * Represents a typed member with multiplicity and serializes it: configureByXML lets the
 * superclass read its part and wraps the type attribute text in a SimpleType, while writeToXMLTree
 * creates a node named after the runtime class and writes that type string back through
 * writeXMLAttributes.
 */
package info.collide.plugins.umlcodegen.model;

import org.w3c.dom.Element;

public class Attribute extends MultiplicityNamedElement
{
    private Type type;

    /**
     * @return Returns the type.
     */
    public Type getType()
    {
        return type;
    }

    /**
     * @param type The type to set.
     */
    public void setType(final Type type)
    {
        this.type = type;
    }
    
    @Override
    public void configureByXML(final Element element)
    {
        super.configureByXML(element);
        
        // A missing type attribute reads as an empty string, so the type becomes a SimpleType of
        // empty text rather than null.
        this.type = new SimpleType(element.getAttribute("type"));
    }
    
    @Override
    public void writeXMLAttributes(final Element element)
    {
        super.writeXMLAttributes(element);
        // The type must be set before writing; a null type throws NullPointerException here.
        element.setAttribute("type", this.type.getTypeString());
    }
    
    @Override
    public void writeXMLChildren(final Element element)
    {
        super.writeXMLChildren(element);
    }
    

    @Override
    public void writeToXMLTree(final Element element)
    {
        final Element newElement = element.getOwnerDocument().createElement(getClass().getName());
        this.writeXMLAttributes(newElement);
        this.writeXMLChildren(newElement);
        element.appendChild(newElement);
    }
    
    @Override
    public String toString()
    {
        final StringBuffer sb = new StringBuffer();
        if (this.getVisibility() != null)
            sb.append(this.getVisibility().getVisibilityChar());
        sb.append(this.getName());
        sb.append(':');
        sb.append(this.getType().getTypeString());
        sb.append(this.getMultiplicityString());
        return sb.toString().trim();
    }
}
