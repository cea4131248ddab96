/*
 * Models a link between two named elements, keeping for each end its multiplicity bounds, role
 * name, navigation kind and visibility, and moves these values to and from a DOM tree.
 * configureByXML first lets NamedElement read its part, then scans the direct child elements for
 * startingSide and endingSide nodes. writeToXMLTree builds a node named after the runtime class
 * and fills it through writeXMLAttributes and writeXMLChildren, which emit the same two side nodes
 * with the same attribute names. configureByXMLForSimpleUML instead assigns fixed values to both
 * ends, and every side field has a default, so a side absent from the XML keeps it.
 */
package info.collide.plugins.umlcodegen.model;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Association extends NamedElement
{
    /**
     * Navigation of one association end; writeXMLChildren stores the constant name through
     * toString and configureByXML reads it back with valueOf, so renaming a constant makes
     * previously written text unreadable.
     */
    public static enum NavigationKind
    {
        unspecified, allowed, forbidden
    }

    /**
     * The starting element is not among the values written to or read from the side nodes, so
     * after configureByXML it stays null until setStartingElement is called.
     */
    private NamedElement startingElement;

    /**
     * Role name of the starting end; empty until set and copied as is into the roleName attribute.
     */
    private String startingRoleName = "";

    /**
     * Bounds of the starting end default to 1..1; the setters accept any int and nothing keeps
     * lower at or below upper.
     */
    private int startingElementLower = 1;

    private int startingElementUpper = 1;

    private NavigationKind startingElementNavigation = NavigationKind.unspecified;
    
    private VisibilityKind startingElementVisibility = VisibilityKind.publik;

    /**
     * Like the starting element, the ending element is not part of the XML side nodes and stays
     * null until setEndingElement is called.
     */
    private NamedElement endingElement;

    private String endingRoleName = "";

    /**
     * Bounds of the ending end also default to 1..1.
     */
    private int endingElementLower = 1;

    private int endingElementUpper = 1;

    private NavigationKind endingElementNavigation = NavigationKind.unspecified;
    
    private VisibilityKind endingElementVisibility = VisibilityKind.publik;

    public Association()
    {
        super();
    }

    /**
	 * @return Returns the startingElement.
	 */
    public NamedElement getStartingElement()
    {
        return startingElement;
    }

    /**
     * @param startingElement The startingElement to set.
     */
    public void setStartingElement(final NamedElement startingElement)
    {
        this.startingElement = startingElement;
    }

    /**
     * @return Returns the endingElement.
     */
    public NamedElement getEndingElement()
    {
        return endingElement;
    }

    /**
     * @param endingElement The endingElement to set.
     */
    public void setEndingElement(final NamedElement endingElement)
    {
        this.endingElement = endingElement;
    }

    /**
     * @return Returns the startingElementLower.
     */
    public int getStartingElementLower()
    {
        return startingElementLower;
    }

    /**
     * @param startingElementLower The startingElementLower to set.
     */
    public void setStartingElementLower(final int startingElementLower)
    {
        this.startingElementLower = startingElementLower;
    }

    /**
     * @return Returns the startingElementUpper.
     */
    public int getStartingElementUpper()
    {
        return startingElementUpper;
    }

    /**
     * @param startingElementUpper The startingElementUpper to set.
     */
    public void setStartingElementUpper(final int startingElementUpper)
    {
        this.startingElementUpper = startingElementUpper;
    }

    /**
     * @return Returns the endingElementLower.
     */
    public int getEndingElementLower()
    {
        return endingElementLower;
    }

    /**
     * @param endingElementLower The endingElementLower to set.
     */
    public void setEndingElementLower(final int endingElementLower)
    {
        this.endingElementLower = endingElementLower;
    }

    /**
     * @return Returns the endingElementUpper.
     */
    public int getEndingElementUpper()
    {
        return endingElementUpper;
    }

    /**
     * @param endingElementUpper The endingElementUpper to set.
     */
    public void setEndingElementUpper(final int endingElementUpper)
    {
        this.endingElementUpper = endingElementUpper;
    }

    /**
     * @return Returns the startingRoleName.
     */
    public String getStartingRoleName()
    {
        return startingRoleName;
    }

    /**
     * @param startingRoleName The startingRoleName to set.
     */
    public void setStartingRoleName(final String startingRoleName)
    {
        this.startingRoleName = startingRoleName;
    }

    /**
     * @return Returns the endingRoleName.
     */
    public String getEndingRoleName()
    {
        return endingRoleName;
    }

    /**
     * @param endingRoleName The endingRoleName to set.
     */
    public void setEndingRoleName(final String endingRoleName)
    {
        this.endingRoleName = endingRoleName;
    }

    /**
     * @return the startingElementNavigation
     */
    public NavigationKind getStartingElementNavigation()
    {
        return startingElementNavigation;
    }

    /**
     * @param startingElementNavigation the startingElementNavigation to set
     */
    public void setStartingElementNavigation(final NavigationKind startingElementNavigation)
    {
        this.startingElementNavigation = startingElementNavigation;
    }

    /**
     * @return the endingElementNavigation
     */
    public NavigationKind getEndingElementNavigation()
    {
        return endingElementNavigation;
    }

    /**
     * @param endingElementNavigation the endingElementNavigation to set
     */
    public void setEndingElementNavigation(final NavigationKind endingElementNavigation)
    {
        this.endingElementNavigation = endingElementNavigation;
    }

    /**
     * @param startingElementVisibility the startingElementVisibility to set
     */
    public void setStartingElementVisibility(final VisibilityKind startingElementVisibility)
    {
        this.startingElementVisibility = startingElementVisibility;
    }

    /**
     * @return the startingElementVisibility
     */
    public VisibilityKind getStartingElementVisibility()
    {
        return startingElementVisibility;
    }
    
    /**
     * @param endingElementVisibility the endingElementVisibility to set
     */
    public void setEndingElementVisibility(final VisibilityKind endingElementVisibility)
    {
        this.endingElementVisibility = endingElementVisibility;
    }
    
    /**
     * @return the endingElementVisibility
     */
    public VisibilityKind getEndingElementVisibility()
    {
        return endingElementVisibility;
    }
    
    /**
     * Only direct children are scanned, so side nodes nested deeper are ignored and unknown tags
     * are skipped; if a side appears twice the later one wins because each occurrence overwrites
     * the same fields. A missing lower or upper attribute reads as an empty string, which makes
     * Integer.parseInt throw NumberFormatException, and a navigation text other than exactly
     * unspecified, allowed or forbidden makes valueOf throw IllegalArgumentException.
     */
    @Override
    public void configureByXML(final Element element)
    {
        super.configureByXML(element);

        final NodeList childs = element.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++)
        {
            // Text, comment and other non-element nodes are skipped here, since the cast below
            // only holds for elements.
            if (childs.item(i) instanceof Element)
            {
                final Element ele = (Element) childs.item(i);
                if (ele.getTagName().equals("startingSide"))
                {
                    setStartingElementLower(Integer.parseInt(ele.getAttribute("lower")));
                    setStartingElementUpper(Integer.parseInt(ele.getAttribute("upper")));
                    setStartingElementNavigation(Association.NavigationKind.valueOf(ele
                        .getAttribute("navigation")));
                    setStartingRoleName(ele.getAttribute("roleName"));
                    setStartingElementVisibility(VisibilityKind.reverseToString(ele.getAttribute("visibility")));
                }
                else if (ele.getTagName().equals("endingSide"))
                {
                    setEndingElementLower(Integer.parseInt(ele.getAttribute("lower")));
                    setEndingElementUpper(Integer.parseInt(ele.getAttribute("upper")));
                    setEndingElementNavigation(Association.NavigationKind.valueOf(ele
                        .getAttribute("navigation")));
                    setEndingRoleName(ele.getAttribute("roleName"));
                    setEndingElementVisibility(VisibilityKind.reverseToString(ele.getAttribute("visibility")));
                }
            }
        }
    }
    
    
    /**
     * Resets both ends to fixed values: bounds 0..0, navigation allowed, the literal role name
     * roleName and public visibility.
     */
    public void configureByXMLForSimpleUML(final Element e)
    {
        setStartingElementLower(0);
        setStartingElementUpper(0);
        setStartingElementNavigation(Association.NavigationKind.allowed);
        setStartingRoleName("roleName");
        setStartingElementVisibility(VisibilityKind.publik);
        setEndingElementLower(0);
        setEndingElementUpper(0);
        setEndingElementNavigation(Association.NavigationKind.allowed);
        setEndingRoleName("roleName");
        setEndingElementVisibility(VisibilityKind.publik);

    }
    
    /**
     * The tag is the fully qualified runtime class name, e.g.
     * info.collide.plugins.umlcodegen.model.Association, so a subclass instance writes its own
     * name; attributes and children are filled before the node is appended to the given parent.
     */
    @Override
    public void writeToXMLTree(final Element element)
    {
        final Element newElement = element.getOwnerDocument().createElement(getClass().getName());
        this.writeXMLAttributes(newElement);
        this.writeXMLChildren(newElement);
        element.appendChild(newElement);
    }

    /**
     * Adds nothing beyond NamedElement's attributes; all end data goes into the two child side
     * nodes.
     */
    @Override
    public void writeXMLAttributes(final Element element)
    {
        super.writeXMLAttributes(element);
    }

    /**
     * Writes startingSide then endingSide, each with navigation, roleName, lower, upper and
     * visibility, the same names configureByXML looks for; bounds go through Integer.toString, so
     * an upper bound of 3 becomes "3". A null navigation or visibility makes its toString call
     * throw NullPointerException.
     */
    @Override
    public void writeXMLChildren(final Element element)
    {
        final Element startingSideElement = element.getOwnerDocument().createElement("startingSide");
        startingSideElement.setAttribute("navigation", startingElementNavigation.toString());
        startingSideElement.setAttribute("roleName", startingRoleName);
        startingSideElement.setAttribute("lower", Integer.toString(startingElementLower));
        startingSideElement.setAttribute("upper", Integer.toString(startingElementUpper));
        startingSideElement.setAttribute("visibility", startingElementVisibility.toString());

        final Element endingSideElement = element.getOwnerDocument().createElement("endingSide");
        endingSideElement.setAttribute("navigation", endingElementNavigation.toString());
        endingSideElement.setAttribute("roleName", endingRoleName);
        endingSideElement.setAttribute("lower", Integer.toString(endingElementLower));
        endingSideElement.setAttribute("upper", Integer.toString(endingElementUpper));
        endingSideElement.setAttribute("visibility", endingElementVisibility.toString());


        element.appendChild(startingSideElement);
        element.appendChild(endingSideElement);

        // NamedElement's children are appended after the two side nodes, so they follow them in
        // document order.
        super.writeXMLChildren(element);
    }
}
