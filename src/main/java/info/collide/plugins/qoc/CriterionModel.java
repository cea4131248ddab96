package info.collide.plugins.qoc;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of a criterion: a description text and a relevance. Every constructor starts relevance at
 * 100.
 */
public class CriterionModel extends AbstractModel implements Serializable {
	private String criterionText;
    private int relevance; 	// relevance of the criterion
    
    public CriterionModel(){
        criterionText = "criterion description";
        relevance = 100;
    }
    
    
    public CriterionModel(UniqueID newID){
    	super(newID);
        criterionText = "criterion description";
        relevance = 100;
    }
    
    
    public CriterionModel(String desc, UniqueID newID){
    	super(newID);
        criterionText = desc;
        relevance = 100;
    }
    
    
    /**
     * each model has to know, how it was encoded and how to configure by xml code.
     * in the graph.xml file each tag has such parameters.
     */
    public void configureByXML(final Element thisnode){
    	super.configureByXML(thisnode);
    	// DOM getAttribute returns an empty string for a missing attribute, so the description
    	// becomes "" and never null.
    	setCriterionText(thisnode.getAttribute("description"));

    	// A missing or non-numeric relevance falls back to 100. A parsed value is stored without a
    	// 0 to 100 check.
    	try {
    		setRelevance(Integer.parseInt(thisnode.getAttribute("relevance")) );
    	} catch (NumberFormatException nfe) {
    		setRelevance(100);
    	}

    }
    
    
    /**
     * each model has to know, how it was encoded and how to write parameters
     * as xml code.
     */
    public void writeXMLAttributes(Element thisnode){
    	super.writeXMLAttributes(thisnode);
    	thisnode.setAttribute("description", getCriterionText());
    	// Written as decimal text so configureByXML can parse it back.
    	thisnode.setAttribute("relevance", ""+getRelevance());
    }
    

	public String getCriterionText() {
		return criterionText;
	}

	public void setCriterionText(String criterionText) {
		this.criterionText = criterionText;
	}
	
	
	public int getRelevance() {
		return relevance;
	}

	public void setRelevance(int relevance) {
		this.relevance = relevance;
	}

}
