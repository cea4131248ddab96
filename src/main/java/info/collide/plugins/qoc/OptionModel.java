package info.collide.plugins.qoc;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of an option: a description text and the score computed by OptionNode.evaluate.
 */
public class OptionModel extends AbstractModel implements Serializable {
	private String optionText;
	/**
	 * Starts at 0 and is not written to or read from XML. The node recomputes it from the
	 * connected edges.
	 */
	private int score;
    
    
    public OptionModel(){
        optionText = "option description";
    }
    
    
    public OptionModel(UniqueID newID){
    	super(newID);
        optionText = "option description";
    }
    
    
    public OptionModel(String desc, UniqueID newID){
    	super(newID);
        optionText = desc;
    }

    
    /**
     * each model has to know, how it was encoded and how to configure by xml code.
     * in the graph.xml file each tag has such parameters.
     */
    public void configureByXML(final Element thisnode){
    	super.configureByXML(thisnode);
    	// A missing attribute gives an empty description.
    	setOptionText(thisnode.getAttribute("description"));
    }
    
    
    /**
     * each model has to know, how it was encoded and how to write parameters
     * as xml code.
     */
    public void writeXMLAttributes(Element thisnode){
    	super.writeXMLAttributes(thisnode);
    	thisnode.setAttribute("description", getOptionText());
    }
    

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}
	
	
	public int getScore() {
		return score;
	}


	public void setScore(int newScore) {
		score = newScore;
	}
}
