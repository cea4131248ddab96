/*
 * Holds the data of a rights rule (an action, a user group and an int policy) on top of the base
 * rule's state, attribute and ID, and writes it to and reads it back from the attributes of an XML
 * element.
 */
package info.collide.mm.syfi.syncrules;

import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of a RightsRule: an action (e.g. "rules.init"), the user group it
 * is for, and whether the right is granted (1) or revoked (0).
 */
public class RightsRuleModel extends SyFiRuleModel implements Serializable {
    public final static String CSTR = "RightsRuleModel";

    private String action;
    private String userGroup;
    private int policy;

    /**
     * Leaves action and userGroup null and policy 0 until configureByXML fills them.
     */
    public RightsRuleModel() {
    }

    public RightsRuleModel(int state, String attribute, UniqueID ID, String action,
	    String userGroup, int policy) {
	super(state, attribute, ID);
	this.action = action;
	this.userGroup = userGroup;
	this.policy = policy;
    }

    public String getAction() {
	return action;
    }

    public String getUserGroup() {
	return userGroup;
    }

    public int getPolicy() {
	return policy;
    }

    public void writeXMLAttributes(Element element) {
	super.writeXMLAttributes(element);
	element.setAttribute("action", action);
	element.setAttribute("usergroup", userGroup);
	element.setAttribute("policy", "" + policy);
    }

    public void configureByXML(Element element) {
	super.configureByXML(element);
	action = element.getAttribute("action");
	userGroup = element.getAttribute("usergroup");
	// A missing or non-numeric policy attribute makes parseInt throw NumberFormatException.
	policy = Integer.parseInt(element.getAttribute("policy"));
    }
}
