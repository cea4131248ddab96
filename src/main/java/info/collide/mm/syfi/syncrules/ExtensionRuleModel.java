/*
 * Stores an extension rule's extension and policy on top of SyFiRuleModel's state, attribute and
 * ID, and round-trips them through the XML attributes "extension" and "policy" after the
 * superclass's own.
 */
package info.collide.mm.syfi.syncrules;

import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of an ExtensionRule: a file extension and whether files with it
 * are granted (1) or revoked (0).
 */
public class ExtensionRuleModel extends SyFiRuleModel implements Serializable {
    public final static String CSTR = "ExtensionRuleModel";

    private String extension;
    private int policy;

    public ExtensionRuleModel() {
    }

    /**
     * State, attribute and ID are passed to SyFiRuleModel; only extension and policy are kept
     * here.
     */
    public ExtensionRuleModel(int state, String attribute, UniqueID ID, String extension, int policy) {
	super(state, attribute, ID);
	this.extension = extension;
	this.policy = policy;
    }

    public String getExtension() {
	return extension;
    }

    public int getPolicy() {
	return policy;
    }

    public void writeXMLAttributes(Element element) {
	super.writeXMLAttributes(element);
	element.setAttribute("extension", extension);
	element.setAttribute("policy", "" + policy);
    }

    public void configureByXML(Element element) {
	super.configureByXML(element);
	extension = element.getAttribute("extension");
	// A missing policy attribute reads as the empty string, so parseInt throws
	// NumberFormatException.
	policy = Integer.parseInt(element.getAttribute("policy"));
    }
}
