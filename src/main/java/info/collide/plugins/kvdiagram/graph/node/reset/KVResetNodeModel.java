/*
 * Stores the character that KVResetNode passes to neighboring diagrams on reset, starting at '0',
 * and saves it in XML as the resetCharacter attribute.
 */
package info.collide.plugins.kvdiagram.graph.node.reset;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

public class KVResetNodeModel extends AbstractModel implements Serializable {

	private static final long serialVersionUID = 5565974849737247843L;
	
	protected final char DEFAULT_RESETCHARACTER = '0';
	
	protected char resetCharacter = DEFAULT_RESETCHARACTER;

	public KVResetNodeModel() {
		super();
	}

	public KVResetNodeModel(UniqueID id) {
		super(id);
	}
	
	public KVResetNodeModel(char resetCharacter, UniqueID id) {
		super(id);
		this.resetCharacter = resetCharacter;
	}

	public char getResetCharacter() {
		return resetCharacter;
	}

	public void setResetCharacter(char resetCharacter) {
		this.resetCharacter = resetCharacter;
	}
	
	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		element.setAttribute("resetCharacter", String.valueOf(getResetCharacter()));
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		try {
			String temp = element.getAttribute("resetCharacter");
			// Only a one-character attribute is taken, and any other length falls back to '0'. DOM
			// getAttribute gives an empty string when the attribute is absent. Example: "1" gives
			// '1', while "10" gives '0'.
			if(temp != null && temp.length() == 1){
				setResetCharacter(element.getAttribute("resetCharacter").charAt(0));
			}else{
				setResetCharacter(DEFAULT_RESETCHARACTER);
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}



}
