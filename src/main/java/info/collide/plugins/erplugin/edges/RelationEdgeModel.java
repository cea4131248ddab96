package info.collide.plugins.erplugin.edges;

import info.collide.graph.SimpleEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Class which defines an Relation Edge
 */
public class RelationEdgeModel extends SimpleEdgeModel implements Serializable
{
	
	/**
	 * Nothing is the only value with no button label in RelationEdge.
	 */
	public static enum functionality {ONE,N,M,Nothing};
	public static enum edgeType {RELATION_EDGE,WEAK_EDGE,ATTRIBUT_EDGE};
	private functionality func;
	private edgeType edgeT;

	/**
	 * Creates a RelationEdgeMode.
	 */
	public RelationEdgeModel()
	{
		func = RelationEdgeModel.functionality.ONE;
		edgeT = RelationEdgeModel.edgeType.RELATION_EDGE;
	}
	
	
	
	/**
	 * @param functionality The functionality of the Edge 1 N or M
	 * @param edgeType Indicates the type of edge
	 * Creates a RelationEdgeMode.
	 */
	public RelationEdgeModel(UniqueID node1, UniqueID node2, functionality functionality, edgeType edgeType )
	{
		super(node1,node2);
		func = functionality;
		edgeT = edgeType;	
	}
	

	public functionality getFunctionality()
	{
		return func;
	}
	
	public void setFunctionality(functionality func)
	{
		this.func = func;
	}
	
	public edgeType getEdgeType()
	{
		return edgeT;
	}
	
	public void setEdgeType(edgeType edgeT)
	{
		this.edgeT = edgeT;
	}

	
	
	/**
	 * Gets the needed XML attributes from relation edge and writes them
	 * @param element The element the attributes are written to.
	 */
	@Override
	public void writeXMLAttributes(Element element)
	{
		super.writeXMLAttributes(element);

		// Exactly one branch matches, so each attribute is written once; a null functionality or
		// edge type throws NullPointerException here.
		if (this.getFunctionality().equals(functionality.Nothing))
			element.setAttribute("functionality", "Nothing");
		
		if (this.getFunctionality().equals(functionality.ONE))
			element.setAttribute("functionality", "ONE");
		
		if (this.getFunctionality().equals(functionality.N))
			element.setAttribute("functionality", "N");
		
		if (this.getFunctionality().equals(functionality.M))
			element.setAttribute("functionality", "M");

		if (this.getEdgeType().equals(edgeType.RELATION_EDGE))
			element.setAttribute("edgeType", "RELATION_EDGE");

		if (this.getEdgeType().equals(edgeType.ATTRIBUT_EDGE))
			element.setAttribute("edgeType", "ATTRIBUT_EDGE");
		
		if (this.getEdgeType().equals(edgeType.WEAK_EDGE))
			element.setAttribute("edgeType", "WEAK_EDGE");
		
	}

	/**
	 * Reads the XML attributes from the element and configures this model
	 * @param element The element, which contains the given attributes from relation edge
	 */
	@Override
	public void configureByXML(Element element)
	{
		super.configureByXML(element);

		// An unknown or missing attribute reads as an empty string and matches no branch, so the
		// current values, by default ONE and RELATION_EDGE, stay unchanged.
		if (element.getAttribute("functionality").equals("Nothing"))
			this.setFunctionality(RelationEdgeModel.functionality.Nothing);
		
		if (element.getAttribute("functionality").equals("ONE"))
			this.setFunctionality(RelationEdgeModel.functionality.ONE);
			
		if (element.getAttribute("functionality").equals("N"))
			this.setFunctionality(RelationEdgeModel.functionality.N);
	
		if (element.getAttribute("functionality").equals("M"))
			this.setFunctionality(RelationEdgeModel.functionality.M);
		
		if (element.getAttribute("edgeType").equals("RELATION_EDGE"))
			this.setEdgeType(RelationEdgeModel.edgeType.RELATION_EDGE);
	
		if (element.getAttribute("edgeType").equals("ATTRIBUT_EDGE"))
			this.setEdgeType(RelationEdgeModel.edgeType.ATTRIBUT_EDGE);
		
		if (element.getAttribute("edgeType").equals("WEAK_EDGE"))
			this.setEdgeType(RelationEdgeModel.edgeType.WEAK_EDGE);
			
	}
	
}
