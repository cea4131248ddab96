/*
 * Models a UML class-like element with its abstract flag, super classes, realized interfaces,
 * owned attributes and the associations that start or end at it, and reads and writes that state
 * as XML DOM elements. Most collections are created on first get or add, and setters store
 * whatever Vector they are given, including null. configureByXML reads the fully qualified
 * Attribute elements, while configureByXML_forSimpleUML also turns short attribute text such as
 * "+name:Type" into attributes through parseAttribute. The two association lists are transient, so
 * Java serialization leaves them out.
 */
package info.collide.plugins.umlcodegen.model;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A UMLObject that can be mirrored into UML2Java structures.
 */
public class UMLObject extends NamedElement implements Type
{

    @Override
    public String getTypeString()
    {
        return this.getName();
    }

    /**
     * The super classes of this class.
     */
    private Vector<info.collide.plugins.umlcodegen.model.Class> superClasses;

    /**
     * The interfaces that this class implements.
     */
    private Vector<Interface> realizedInterfaces;

    /**
     * The attributes that this class owns.
     */
    protected Vector<Attribute>           ownedAttributes   = new Vector<Attribute>();

    /**
     * All associations starting at this object.
     */
    private transient Vector<Association> startingAssociations;

    /**
     * All associations ending at this object.
     */
    private transient Vector<Association> endingAssociations;

    /**
     * Whether this object is abstract.
     */
    private boolean isAbstract = false;

    public Vector<info.collide.plugins.umlcodegen.model.Class> getSuperClass()
    {
        // Creates the list on first access, so this never returns null, even after
        // setSuperClass(null); the caller gets the live Vector, not a copy.
        if (this.superClasses == null) this.superClasses = new Vector<info.collide.plugins.umlcodegen.model.Class>();
        return this.superClasses;
    }

    public void setSuperClass(Vector<info.collide.plugins.umlcodegen.model.Class> superClass)
    {
        this.superClasses = superClass;
    }

    public void addSuperClass(info.collide.plugins.umlcodegen.model.Class superClass)
    {
        if (this.superClasses == null) this.superClasses = new Vector<info.collide.plugins.umlcodegen.model.Class>();
        this.superClasses.add(superClass);
    }

    public void removeSuperClass(info.collide.plugins.umlcodegen.model.Class superClass)
    {
        // Does nothing when no list was ever created, so removing from an untouched object is
        // harmless.
        if (this.superClasses != null) this.superClasses.remove(superClass);
    }

    public void setRealizedInterfaces(Vector<Interface> realizedInterfaces)
    {
        this.realizedInterfaces = realizedInterfaces;
    }

    public Vector<Interface> getRealizedInterfaces()
    {
        if (this.realizedInterfaces == null) this.realizedInterfaces = new Vector<Interface>();
        return this.realizedInterfaces;
    }

    public void addInterface(Interface iface)
    {
        if (this.realizedInterfaces == null) this.realizedInterfaces = new Vector<Interface>();
        this.realizedInterfaces.add(iface);
    }

    public void removeInterface(Interface iface)
    {
        if (this.realizedInterfaces != null) this.realizedInterfaces.remove(iface);
    }

    public Vector<Attribute> getOwnedAttributes()
    {
        // Unlike the other getters there is no lazy creation here, so after
        // setOwnedAttributes(null) this returns null until the next add.
        return this.ownedAttributes;
    }

    public void setOwnedAttributes(Vector<Attribute> ownedAttributes)
    {
        this.ownedAttributes = ownedAttributes;
    }

    public void addAtrribute(Attribute att)
    {
        if (this.ownedAttributes == null) this.ownedAttributes = new Vector<Attribute>();
        this.ownedAttributes.add(att);
    }

    public Vector<Association> getStartingAssociations()
    {
        if (this.startingAssociations == null) this.startingAssociations = new Vector<Association>();
        return this.startingAssociations;
    }

    public void setStartingAssociations(Vector<Association> startingAssociations)
    {
        this.startingAssociations = startingAssociations;
    }

    public void addStartingAssociation(Association ass)
    {
        if (this.startingAssociations == null) this.startingAssociations = new Vector<Association>();
        this.startingAssociations.add(ass);
    }

    public void removeStartingAssociation(Association ass)
    {
        if (this.startingAssociations != null) this.startingAssociations.remove(ass);
    }

    public Vector<Association> getEndingAssociations()
    {
        if (this.endingAssociations == null) this.endingAssociations = new Vector<Association>();
        return this.endingAssociations;
    }

    public void setEndingAssociations(Vector<Association> endingAssociations)
    {
        this.endingAssociations = endingAssociations;
    }

    public void addEndingAssociation(Association ass)
    {
        if (this.endingAssociations == null) this.endingAssociations = new Vector<Association>();
        this.endingAssociations.add(ass);
    }

    public void removeEndingAssociation(Association ass)
    {
        if (this.endingAssociations != null) this.endingAssociations.remove(ass);
    }

    /**
     * Tries both lists, so the caller need not know which end this object is; Vector.remove drops
     * only the first match in each list.
     */
    public void removeAssociation(Association assoc)
    {
        if (this.startingAssociations != null) this.startingAssociations.remove(assoc);
        if (this.endingAssociations != null) this.endingAssociations.remove(assoc);
    }

    public boolean isAbstract()
    {
        return this.isAbstract;
    }

    public void setIsAbstract(boolean isAbstract)
    {
        this.isAbstract = isAbstract;
    }

    @Override
    public void configureByXML(org.w3c.dom.Element element)
    {
        super.configureByXML(element);
        // parseBoolean gives true only for "true" in any case, so a missing or other value leaves
        // the object concrete.
        this.isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract"));
        // getElementsByTagName searches all descendants, not just direct children; the found
        // attributes are appended, so configuring the same object twice duplicates them.
        NodeList elementList = element.getElementsByTagName(Attribute.class.getName());
        for (int i = 0; i < elementList.getLength(); i++)
        {
            Attribute att = new Attribute();
            att.configureByXML((org.w3c.dom.Element) elementList.item(i));
            this.addAtrribute(att);
        }
    }

    @Override
    public void configureByXML_forSimpleUML(org.w3c.dom.Element element)
    {
        super.configureByXML_forSimpleUML(element);
        // The simple format carries no abstract flag, so it is always reset to false.
        this.isAbstract = false;
        
        // Only direct children named "Attributes" are scanned, and each of their "Attribute"
        // children must carry a "Name" XML attribute holding the short text.
        for (int i = 0; i < element.getChildNodes().getLength(); i++){
        	Node node = element.getChildNodes().item(i);
        	if ("Attributes".equals(node.getNodeName())) // iterate attributes here
        		for (int at = 0; at<node.getChildNodes().getLength();at++)
        			if ("Attribute".equals(node.getChildNodes().item(at).getNodeName())){
        				Attribute attribute = parseAttribute(node.getChildNodes().item(at).getAttributes().getNamedItem("Name").getNodeValue());
        				this.addAtrribute(attribute);
        			}	
        }
        // Full Attribute elements are added after the parsed short ones, so those come first in
        // ownedAttributes.
        NodeList elementList = element.getElementsByTagName(Attribute.class.getName());
        for (int i = 0; i < elementList.getLength(); i++)
        {
            Attribute att = new Attribute();
            att.configureByXML((org.w3c.dom.Element) elementList.item(i));               
            this.addAtrribute(att);
        }
    }

    @Override
    public void writeToXMLTree(org.w3c.dom.Element element)
    {
        // The tag is the runtime class's fully qualified name, so a subclass instance writes its
        // own class name.
        org.w3c.dom.Element newElement = element.getOwnerDocument().createElement(this.getClass().getName());
        this.writeXMLAttributes(newElement);
        this.writeXMLChildren(newElement);
        element.appendChild(newElement);
    }

    @Override
    public void writeXMLAttributes(org.w3c.dom.Element element)
    {
        super.writeXMLAttributes(element);
        element.setAttribute("isAbstract", String.valueOf(this.isAbstract));
    }

    @Override
    public void writeXMLChildren(org.w3c.dom.Element element)
    {
        super.writeXMLChildren(element);
        if (this.superClasses != null)
        {
            for (info.collide.plugins.umlcodegen.model.Class c : this.superClasses)
            {
            }
        }
        // Each attribute appends its own element as a child of this object's element.
        for (Attribute att : this.ownedAttributes)
        {
            att.writeToXMLTree(element);
        }
    }
    
    private Attribute parseAttribute(String s){
    	  // Removes only spaces, so "+ count : int" becomes "+count:int"; tabs are kept.
    	  s = s.replace(" ", "");
	      //handle visibility of attribute
	      Attribute attribute = new Attribute();
	      // Example: "-count:int" sets private and leaves "count:int". With no marker the
	      // visibility is public, and an unmatched leading character such as "~" stays in the
	      // name.
	      if (s.startsWith("+")) {attribute.setVisibility(VisibilityKind.publik) ; s=s.substring(1);}
	      else if (s.startsWith("-")) {attribute.setVisibility(VisibilityKind.priwate) ; s=s.substring(1);}
	      else if (s.startsWith("#")) {attribute.setVisibility(VisibilityKind.protekted) ; s=s.substring(1);}
	      else {attribute.setVisibility(VisibilityKind.publik);}
	        
	      //handle type of attribute
	      if (s.contains(":")){
	    	  // Only the parts before and after the first colon are used, so "a:b:c" gives name
	    	  // "a" and type "b"; "a:" gives an empty type.
	    	  attribute.setType(new SimpleType(s.split(":", -1)[1]));
	    	  s=s.split(":", -1)[0];
	      } else {
	    	  // Text without a colon gets the type name "defaultType", so "x" becomes name "x" of
	    	  // type "defaultType".
	    	  attribute.setType(new SimpleType("defaultType"));
	      }
	      attribute.setName(s);
	      // The short form has no multiplicity, so every parsed attribute is fixed at exactly one.
	      attribute.setLower(1);
	      attribute.setUpper(1);
	      return attribute;
    }
}
