/*
 * Models a class with supertypes, realized interfaces, attributes, operations and the associations
 * starting or ending at it, and acts as a Type whose type string is its name. The supertype,
 * interface and association vectors are created lazily by their getters and add methods, and the
 * remove methods do nothing while a vector is still null. Three readers fill the model from XML:
 * configureByXML reads the form writeXMLChildren produces, configureByXML_forUML reads Attributes
 * and Operations nodes with separate Name, Return and Visibility attributes, and
 * configureByXML_forSimpleUML parses whole signature strings through parseAttribute,
 * parseOperation and parseParameter. Each reader also collects elements tagged with the fully
 * qualified Operation and Attribute class names.
 */
package info.collide.plugins.umlcodegen.model;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Class extends NamedElement implements Type
{
    /**
     * Created on first use by getSuperClass or addSuperClass; setSuperClass may put null back,
     * after which the same lazy creation applies again.
     */
    private Vector<Class> superClasses;

    private Vector<Interface> realizedInterfaces;

    /**
     * Attributes and operations start as empty vectors; a setter may still store null, which
     * addAtrribute and addOperation replace with a new vector, but writeXMLChildren iterates both
     * directly, so they must be non-null when writing.
     */
    protected Vector<Attribute> ownedAttributes = new Vector<Attribute>();

    /**
     * Association lists are transient, so Java serialization leaves them out; they come back null
     * and are recreated by the next getter or add call.
     */
    private transient Vector<Association> startingAssociations;

    private transient Vector<Association> endingAssociations;

    private Vector<Operation> ownedOperations = new Vector<Operation>();

    private boolean isAbstract = false;

    public Class()
    {
        super();
    }

    /**
     * @return Returns the typeString.
     */
    @Override
    public String getTypeString()
    {
        // The class name doubles as its type string, so a Class can be used wherever a Type is
        // expected.
        return this.getName();
    }

    /**
     * @return Returns the superClass.
     */
    public Vector<Class> getSuperClass()
    {
        // Never returns null and hands out the live vector, so callers that add to the returned
        // list change this object.
        if (this.superClasses == null)
        {
            this.superClasses = new Vector<Class>();
        }

        return this.superClasses;
    }

    /**
     * @param superClass The superClass to set.
     */
    public void setSuperClass(final Vector<Class> superClass)
    {
        this.superClasses = superClass;
    }

    public void addSuperClass(final Class superClass)
    {
        if (this.superClasses == null)
        {
            this.superClasses = new Vector<Class>();
        }
        this.superClasses.add(superClass);
    }

    public void removeSuperClass(final Class superClass)
    {
        // Removing from a list that was never created is a no-op and does not create an empty one.
        if (this.superClasses != null)
        {
            this.superClasses.remove(superClass);
        }
    }

    /**
     * @param realizedInterfaces The realizedInterfaces to set.
     */
    public void setRealizedInterfaces(final Vector<Interface> realizedInterfaces)
    {
        this.realizedInterfaces = realizedInterfaces;
    }

    /**
     * @return Returns the realizedInterfaces.
     */
    public Vector<Interface> getRealizedInterfaces()
    {
        if (this.realizedInterfaces == null)
        {
            this.realizedInterfaces = new Vector<Interface>();
        }

        return this.realizedInterfaces;
    }

    public void addInterface(final Interface iface)
    {
        if (this.realizedInterfaces == null)
        {
            this.realizedInterfaces = new Vector<Interface>();
        }
        this.realizedInterfaces.add(iface);
    }

    public void removeInterface(final Interface iface)
    {
        if (this.realizedInterfaces != null)
        {
            this.realizedInterfaces.remove(iface);
        }
    }

    /**
     * @return Returns the ownedAttributes.
     */
    public Vector<Attribute> getOwnedAttributes()
    {
        return this.ownedAttributes;
    }

    /**
     * @param ownedAttributes The ownedAttributes to set.
     */
    public void setOwnedAttributes(final Vector<Attribute> ownedAttributes)
    {
        this.ownedAttributes = ownedAttributes;
    }

    /**
     * Recreates the list if a setter left it null, then appends without checking for duplicates.
     */
    public void addAtrribute(final Attribute att)
    {
        if (this.ownedAttributes == null)
        {
            this.ownedAttributes = new Vector<Attribute>();
        }
        this.ownedAttributes.add(att);
    }

    /**
     * @return Returns the ownedOperations.
     */
    public Vector<Operation> getOwnedOperations()
    {
        return this.ownedOperations;
    }

    /**
     * @param ownedOperations The ownedOperations to set.
     */
    public void setOwnedOperations(final Vector<Operation> ownedOperations)
    {
        this.ownedOperations = ownedOperations;
    }

    public void addOperation(final Operation op)
    {
        if (this.ownedOperations == null)
        {
            this.ownedOperations = new Vector<Operation>();
        }
        this.ownedOperations.add(op);
    }

    /**
     * @return Returns the startingAssociations.
     */
    public Vector<Association> getStartingAssociations()
    {
        if (this.startingAssociations == null)
        {
            this.startingAssociations = new Vector<Association>();
        }
        return this.startingAssociations;
    }

    /**
     * @param startingAssociations The startingAssociations to set.
     */
    public void setStartingAssociations(final Vector<Association> startingAssociations)
    {
        this.startingAssociations = startingAssociations;
    }

    public void addStartingAssociation(final Association ass)
    {
        if (this.startingAssociations == null)
        {
            this.startingAssociations = new Vector<Association>();
        }
        this.startingAssociations.add(ass);
    }

    public void removeStartingAssociation(final Association ass)
    {
        if (this.startingAssociations != null)
        {
            this.startingAssociations.remove(ass);
        }
    }

    /**
     * @return Returns the endingAssociations.
     */
    public Vector<Association> getEndingAssociations()
    {
        if (this.endingAssociations == null)
        {
            this.endingAssociations = new Vector<Association>();
        }
        return this.endingAssociations;
    }

    /**
     * @param endingAssociations The endingAssociations to set.
     */
    public void setEndingAssociations(final Vector<Association> endingAssociations)
    {
        this.endingAssociations = endingAssociations;
    }

    public void addEndingAssociation(final Association ass)
    {
        if (this.endingAssociations == null)
        {
            this.endingAssociations = new Vector<Association>();
        }
        this.endingAssociations.add(ass);
    }

    public void removeEndingAssociation(final Association ass)
    {
        if (this.endingAssociations != null)
        {
            this.endingAssociations.remove(ass);
        }
    }

    /**
     * Removes the association from both the starting and the ending associations.
     * 
     * @param assoc
     */
    @SuppressWarnings("unused")
    public void removeAssociation(final Association assoc)
    {
        // Each list is checked separately and a list never created is skipped; Vector.remove drops
        // only the first equal entry, so a duplicate added twice stays once.
        if (this.startingAssociations != null)
        {
            this.startingAssociations.remove(assoc);
        }
        if (this.endingAssociations != null)
        {
            this.endingAssociations.remove(assoc);
        }
    }

    /**
     * @return Returns the isAbstract.
     */
    public boolean isAbstract()
    {
        return this.isAbstract;
    }

    /**
     * @param isAbstract The isAbstract to set.
     */
    public void setIsAbstract(final boolean isAbstract)
    {
        this.isAbstract = isAbstract;
    }

    @Override
    public void configureByXML(final Element element)
    {
        super.configureByXML(element);

        // A missing isAbstract attribute reads as an empty string, which parseBoolean turns into
        // false; only the text true in any case gives true.
        this.isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract"));

        // getElementsByTagName matches all descendants in document order, not only direct
        // children, so operations and attributes at any depth are added in the order they appear;
        // the tag is the fully qualified class name, the same form Attribute.writeToXMLTree
        // produces.
        NodeList elementList = element.getElementsByTagName(Operation.class.getName());
        for (int i = 0; i < elementList.getLength(); i++)
        {
            final Operation op = new Operation();
            op.configureByXML((Element) elementList.item(i));
            this.addOperation(op);
        }

        elementList = element.getElementsByTagName(Attribute.class.getName());
        for (int i = 0; i < elementList.getLength(); i++)
        {
            final Attribute att = new Attribute();
            att.configureByXML((Element) elementList.item(i));
            this.addAtrribute(att);
        }
    }

    /**
     * Reads a layout where Attributes and Operations container nodes hold Attribute and Operation
     * nodes whose details sit in Name, Return and Visibility attributes; abstractness comes from
     * the caller instead of the node.
     */
    public void configureByXML_forUML(final Element element, final boolean isAbstract)
    {
        super.configureByXML_forUML_AbstractClass(element);
        
        this.isAbstract = isAbstract;
        
        // Only direct children of the class node are treated as containers; children of any other
        // name are passed over.
        for( int i = 0 ; i < element.getChildNodes().getLength() ; i++ )
        {
        	Node node = element.getChildNodes().item(i);
        	if( "Attributes".equals(node.getNodeName()) )
        	{
        		for( int at = 0 ; at < node.getChildNodes().getLength() ; at++ )
        		{
        			if( "Attribute".equals(node.getChildNodes().item(at).getNodeName()) )
        			{
        				Attribute attribute = new Attribute();
        				// getNamedItem returns null for a missing attribute, so each Attribute
        				// node must carry Name, Return and Visibility or getNodeValue throws
        				// NullPointerException.
        				attribute.setName(node.getChildNodes().item(at).getAttributes().getNamedItem("Name").getNodeValue());
        				attribute.setType( new SimpleType(node.getChildNodes().item(at).getAttributes().getNamedItem("Return").getNodeValue()));
        				attribute.setVisibility(parseVisibility(node.getChildNodes().item(at).getAttributes().getNamedItem("Visibility").getNodeValue()));
        				// No bounds are read in this layout, so every attribute gets multiplicity
        				// 1..1.
        				attribute.setLower(1);
        				attribute.setUpper(1);
        				this.addAtrribute(attribute);
        			}
        		}
        	}
        	if( "Operations".equals(node.getNodeName()) )
        	{
        		for( int op = 0 ; op < node.getChildNodes().getLength() ; op++ )
        		{
        			if( "Operation".equals(node.getChildNodes().item(op).getNodeName()) )
        			{
        				Operation operation;
        				Node opNode = node.getChildNodes().item(op);
        				operation = new Operation();
    					operation.setName(node.getChildNodes().item(op).getAttributes().getNamedItem("Name").getNodeValue());
    					operation.setType( new SimpleType(node.getChildNodes().item(op).getAttributes().getNamedItem("Return").getNodeValue()));
    					operation.setVisibility(parseVisibility(node.getChildNodes().item(op).getAttributes().getNamedItem("Visibility").getNodeValue()));
    					operation.setLower(1);
    					operation.setUpper(1);
    					
    					// Parameters from every Parameters child of the operation are gathered
    					// into one vector, each from its Name and Type attributes; an operation
    					// without them gets an empty vector, not null.
    					Vector<Parameter> parameters = new Vector<Parameter>();
    					for( int p = 0 ; p < opNode.getChildNodes().getLength() ; p++ )
        				{
        					Node subNode = opNode.getChildNodes().item(p);
        					if( "Parameters".equals(subNode.getNodeName()) )
        					{
        						for( int pa = 0 ; pa < subNode.getChildNodes().getLength() ; pa++ )
        			    		{
        		        			if( "Parameter".equals(subNode.getChildNodes().item(pa).getNodeName()) )
        		        			{
            							Node paNode = subNode.getChildNodes().item(pa);
            							Parameter parameter = new Parameter();
            							parameter.setName(paNode.getAttributes().getNamedItem("Name").getNodeValue());
            							parameter.setType( new SimpleType( paNode.getAttributes().getNamedItem("Type").getNodeValue() ));
            							parameters.add(parameter);
        		        			}
        		        		}
        					}
        				}
    					operation.setOwnedParameters(parameters);
        				this.addOperation(operation);
        			}
        		}
        	}
        }
        	
        // After the container pass, elements tagged with the fully qualified Operation and
        // Attribute class names are read as configureByXML reads them, searching all descendants.
        NodeList elementList = element.getElementsByTagName(Operation.class.getName());
        for (int i = 0; i < elementList.getLength(); i++)
        {
            final Operation op = new Operation();
            op.configureByXML((Element) elementList.item(i));
            this.addOperation(op);
        }

        elementList = element.getElementsByTagName(Attribute.class.getName());
        for (int i = 0; i < elementList.getLength(); i++)
        {
            final Attribute att = new Attribute();
            att.configureByXML((Element) elementList.item(i));
            this.addAtrribute(att);
        }
    }

    /**
     * Walks the same containers as configureByXML_forUML, but each Attribute or Operation node
     * holds its whole signature in its Name attribute, e.g. -count:int or +get(a:int):String,
     * which parseAttribute and parseOperation split; abstractness is always false here.
     */
    @Override
    public void configureByXML_forSimpleUML(final Element element)
    {
        super.configureByXML_forSimpleUML(element);
        this.isAbstract = false;
        
        for( int i = 0 ; i < element.getChildNodes().getLength() ; i++ )
        {
        	Node node = element.getChildNodes().item(i);
        	if( "Attributes".equals(node.getNodeName()) )
        	{
        		for( int at = 0 ; at < node.getChildNodes().getLength() ; at++ )
        		{
        			if( "Attribute".equals(node.getChildNodes().item(at).getNodeName()) )
        			{
        				// Only the Name attribute is read; a node without it throws
        				// NullPointerException from getNodeValue.
        				Attribute attribute = parseAttribute(node.getChildNodes().item(at).getAttributes().getNamedItem("Name").getNodeValue());
        				this.addAtrribute(attribute);
        			}
        		}
        	}
        	if( "Operations".equals(node.getNodeName()) )
        	{
        		for( int op = 0 ; op < node.getChildNodes().getLength() ; op++ )
        		{
        			if( "Operation".equals(node.getChildNodes().item(op).getNodeName()) )
        			{
        				Operation operation = parseOperation(node.getChildNodes().item(op).getAttributes().getNamedItem("Name").getNodeValue());
        				this.addOperation(operation);
        			}
        		}
        	}
        }
        	
        // The generic pass over fully qualified tags runs here as well, after the signature nodes
        // have been added.
        NodeList elementList = element.getElementsByTagName(Operation.class.getName());
        for (int i = 0; i < elementList.getLength(); i++)
        {
            final Operation op = new Operation();
            op.configureByXML((Element) elementList.item(i));
            this.addOperation(op);
        }

        elementList = element.getElementsByTagName(Attribute.class.getName());
        for (int i = 0; i < elementList.getLength(); i++)
        {
            final Attribute att = new Attribute();
            att.configureByXML((Element) elementList.item(i));
            this.addAtrribute(att);
        }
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
    public void writeXMLAttributes(final Element element)
    {
        super.writeXMLAttributes(element);
        // String.valueOf writes true or false, which configureByXML reads back with parseBoolean.
        element.setAttribute("isAbstract", String.valueOf(this.isAbstract));
    }

    @Override
    public void writeXMLChildren(final Element element)
    {
        // Superclass children come first, then attributes, then operations; realized interfaces
        // and associations are not written either.
        super.writeXMLChildren(element);

        // super classes are not written to the XML tree
        if (this.superClasses != null)
        {
            for (final Class c : this.superClasses)
            {
            }
        }

        // Each member appends its own node under this class element, in list order.
        for (final Attribute att : this.ownedAttributes)
        {
            att.writeToXMLTree(element);
        }

        for (final Operation op : this.ownedOperations)
        {
            op.writeToXMLTree(element);
        }
    }
    
    /**
     * Maps the four exact lowercase words to VisibilityKind constants; any other text, including
     * null or a different case such as Public, falls back to public.
     */
    private VisibilityKind parseVisibility(String v)
    {
    	if( "public".equals(v) )
    	{
    		return VisibilityKind.publik;
    	}
    	if( "protected".equals(v) )
    	{
    		return VisibilityKind.protekted;
    	}
    	if( "private".equals(v) )
    	{
    		return VisibilityKind.priwate;
    	}
    	if( "package".equals(v) )
    	{
    		return VisibilityKind.pakage;
    	}
		return VisibilityKind.publik;	
    }
    
    /**
     * All spaces are removed first, so + count : int becomes +count:int; one leading +, - or #
     * sets public, private or protected and is stripped, and any other first character is kept and
     * means public.
     */
    private Attribute parseAttribute(String s)
    {
    	s = s.replace(" ", "");
    	Attribute attribute = new Attribute();
        if( s.startsWith("+") )
    	{
        	attribute.setVisibility(VisibilityKind.publik);
        	s = s.substring(1);
    	}
        else if( s.startsWith("-") )
    	{
        	attribute.setVisibility(VisibilityKind.priwate);
        	s = s.substring(1);
    	}
        else if( s.startsWith("#") )
    	{
        	attribute.setVisibility(VisibilityKind.protekted);
        	s = s.substring(1);
    	}
        else
        {
        	attribute.setVisibility(VisibilityKind.publik);
        }
        
        // split with limit -1 keeps a trailing empty piece, so x: gives name x and an empty type
        // instead of failing at index 1; with several colons, as in a:b:c, the name is a, the type
        // b, and c is dropped.
        if( s.contains(":") )
        {
        	attribute.setType(new SimpleType( s.split(":", -1)[1] ));
        	s = s.split(":", -1)[0];
        }
        else
        {
        	// Without a colon the whole remaining text is the name and the type is the literal
        	// defaultType.
        	attribute.setType(new SimpleType( "defaultType" ));
        }
        
		attribute.setName(s);
		attribute.setLower(1);
		attribute.setUpper(1);
		return attribute;
    }
    
    private Operation parseOperation(String s)
    {
    	s = s.replace(" ", "");
    	Operation operation = new Operation();
    	
        if( s.startsWith("+") )
    	{
        	operation.setVisibility(VisibilityKind.publik);
        	s = s.substring(1);
    	}
        else if( s.startsWith("-") )
    	{
        	operation.setVisibility(VisibilityKind.priwate);
        	s = s.substring(1);
    	}
        else if( s.startsWith("#") )
    	{
        	operation.setVisibility(VisibilityKind.protekted);
        	s = s.substring(1);
    	}
        else
        {
       		operation.setVisibility(VisibilityKind.publik);
        }
        
        // Only the first '(' and the first ')' are used, and that ')' must come after the '(' or
        // substring throws. Example: +get(a:int,b):String gives name get, type String and
        // parameters a of type int and b of type defaultType, because the parameter span is cut
        // out before the return type is split off.
        if( s.contains("(") && s.contains(")") )
        {
        	int start = s.indexOf("(");
        	int end = s.indexOf(")");
        	
        	String param = s.substring(start+1,end);
        	s = s.substring(0,start) + s.substring(end+1);
        	Vector<Parameter> parameters= new Vector<Parameter>();
        	// An empty list () yields one empty piece, which parseParameter maps to null and which
        	// is skipped, leaving an empty vector; split also drops trailing empty pieces, so (x,)
        	// yields one parameter.
        	String p[] = param.split(",");
        	for( int i = 0 ; i < p.length ; i++ )
        	{
        		Parameter newParam = parseParameter(p[i]); 
        		if( newParam != null )
        		{
        			parameters.add(newParam);
        		}
        	}
        	// Parameters are set only when both parentheses are present; otherwise the operation
        	// keeps the list Operation starts with.
        	operation.setOwnedParameters(parameters);
        }
        
        // The return type is read after the parameter span is removed, so colons inside parameters
        // do not affect it.
        if( s.contains(":") )
        {
        	operation.setType(new SimpleType( s.split(":", -1)[1] ));
        	s = s.split(":", -1)[0];
        }
        else
        {
        	operation.setType(new SimpleType( "defaultType" ));
        }
        
        operation.setName(s);
        operation.setLower(1);
        operation.setUpper(1);
		return operation;
    }
    
    /**
     * Parses one comma-separated piece like parseAttribute, visibility prefix included, and
     * returns null when the remaining name is empty, e.g. for an empty piece or for :int.
     */
    private Parameter parseParameter(String s)
    {
    	s = s.replace(" ", "");
    	Parameter parameter = new Parameter();
    	
        if( s.startsWith("+") )
    	{
        	parameter.setVisibility(VisibilityKind.publik);
        	s = s.substring(1);
    	}
        else if( s.startsWith("-") )
    	{
        	parameter.setVisibility(VisibilityKind.priwate);
        	s = s.substring(1);
    	}
        else if( s.startsWith("#") )
    	{
        	parameter.setVisibility(VisibilityKind.protekted);
        	s = s.substring(1);
    	}
        else
        {
        	parameter.setVisibility(VisibilityKind.publik);
        }
        
        if( s.contains(":") )
        {
        	parameter.setType(new SimpleType( s.split(":", -1)[1] ));
        	s = s.split(":", -1)[0];
        }
        else
        {
        	parameter.setType(new SimpleType( "defaultType" ));
        }
        
        parameter.setName(s);
        parameter.setLower(1);
        parameter.setUpper(1);
        if( "".equals(s))
        {
        	return null;
        }
		return parameter;
    }
}
