/*
 * Stores an edge's integer weight, 100 by default, and reads and writes it as the weight XML
 * attribute alongside the inherited edge data.
 */
package info.collide.plugins.qoc;

import info.collide.graph.SimpleEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

public class EvaluationEdgeModel extends SimpleEdgeModel implements Serializable{
	private int weight;

    public EvaluationEdgeModel(){
        weight = 100;
    }
    
    
    public EvaluationEdgeModel(UniqueID un1, UniqueID un2){
		super(un1, un2);
		weight = 100;
	}
	
	
	public int getWeight() {
		return weight;
	}

	/**
	 * No range check here; EvaluationEdge limits typed values to 0 to 100, but values read from
	 * XML are not limited.
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	
	public void configureByXML(final Element element){
		super.configureByXML(element);
		
		// parse weight
		try {
			// A missing attribute yields an empty string, which fails to parse and falls back to
			// 100.
			weight = Integer.parseInt(element.getAttribute("weight"));
		} catch (NumberFormatException nfe) {
			// missing or malformed weight attribute
			weight = 100;
		}
	}

	
	public void writeXMLAttributes(Element element){
		super.writeXMLAttributes(element);
		// save weight properly
		element.setAttribute("weight", Integer.toString(getWeight()));
	}
}
