package info.collide.mm.syfi.syncrules;

import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.xml.XMLSerializable;

import java.io.Serializable;

import javax.swing.JComponent;

import org.w3c.dom.Element;

/**
 * Describes a rule which can be applied to an event.
 * 
 */
public class SyFiRule implements Serializable, Synchronizable, SyncListener, XMLSerializable {

    public static final String CSTR = "SyFiRule";

    public static final int LOCAL = 0;

    public static final int GLOBAL = 1;

    protected Client mm;

    protected SyncLabel myLabel;

    protected RuleView view;

    protected SyFiRuleModel model;

    protected boolean sticky = false;

    /**
     * creates a new rule.
     */
    public SyFiRule() {
    }

    /**
     * creates a new rule.
     * @param model the according model
     */
    public SyFiRule(SyFiRuleModel model) {
        this.model = model;
    }

    /**
     * With false, the model stays null, and the state and XML methods fail until one exists.
     */
    public SyFiRule(boolean createModel) {
        if (createModel) {
            model = new SyFiRuleModel();
        }
    }

    /**
     * 
     * @return the rule view
     */
    public JComponent getUI() {
        // This returns null unless a subclass assigns view.
        return view;
    }

    /**
     * sets the rule to global.
     *
     */
    public void setGlobal() {
        model.setState(GLOBAL);
    }

    /**
     * sets the rule to local.
     *
     */
    public void setLocal() {
        model.setState(LOCAL);
    }

    /**
     * Sets the state of this rule (local or global).
     * @param state local or global rule
     */
    public void setState(int state) {
        model.setState(state);
    }

    /**
     * 
     * @return true if this rule is global, false otherwise.
     */
    public boolean isGlobal() {
        // Only GLOBAL counts as global; any other state value reads as local.
        if (model.getState() == GLOBAL) {
            return true;
        } else
            return false;
    }

    /**
     * Set sync label associated with this rule
     * @param label Sync label
     */
    public void setLabel(SyncLabel label) {
        myLabel = label;
    }

    /**
     * Set sync client associated with this rule
     * @param mm Sync client
     */
    public void setClient(Client mm) {
        this.mm = mm;
    }

    /**
     * Get associated model of rule
     * @return model
     */
    public SyFiRuleModel getModel() {
        return model;
    }

    /**
     * Get ID of rule
     * @return rule ID
     */
    public String getID() {
        // This is the one model accessor here that tolerates a rule created without a model.
        if (getModel() != null) {
            return getModel().getID();
        } else
            return null;
    }

    /**
     * Set whether a rule is "sticky" or not.
     * 
     * @param sticky true for setting rule to sticky
     */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * Initializes the synchronization of this rule; the base rule shares nothing.
     * 
     * @param client the Sync client to use
     * @param parentLabel  the parent
     * @return always null
     */
    public SyncTree init(Client client, SyncLabel parentLabel) {
        // do nothing
        return null;
    }

    /**
     * 
     * @param client the Sync client to use
     * @param tree the Sync tree to be joined
     */
    public void join(Client client, SyncTree tree) {
    }

    /**
     * Leaves the synchronization; the base rule does nothing.
     *
     */
    public void leave() {
    }

    /**
     * Is called at the receiver side if a new object was received.
     * 
     * @param e sync event to handle
     */
    public void objectCreated(SyncEvent e) {
    }

    /**
     * Is called at the receiver side if an object was changed.
     * 
     * @param e sync event to handle
     */
    public void objectChanged(SyncEvent e) {
    }

    /**
     * Is called at the receiver side if an object was deleted.
     * 
     * @param e sync event to handle
     */
    public void objectDeleted(SyncEvent e) {
    }

    /**
     * is called after an action object was received.
     * 
     * @param e sync action event to handle
     */
    public void actionExecuted(SyncActionEvent e) {
    }

    /**
     * Configure rule by XML element.
     * @param element XML element containing information
     */
    public final void configureByXML(Element element) {
        // The model must be set before this call; the no-argument constructor and SyFiRule(false)
        // leave it null.
        model.configureByXML(element);
        // A missing attribute reads as an empty string, so a rule is sticky only when the
        // attribute is "true" in any letter case.
        setSticky(element.getAttribute("sticky").toLowerCase().equals("true") ? true : false);
    }

    /**
     * Write rule as XML to given element.
     * @param parent parent element
     */
    public void writeToXMLTree(Element parent) {
        // The runtime class is used, so a subclass is written under its own name. For example,
        // "info.collide.mm.syfi.syncrules.SyFiRule" gives the tag "SyFiRule" and the package
        // "info.collide.mm.syfi.syncrules". The class must have a package, or the substring call
        // throws.
        String tag = this.getClass().getName();
        String packagename = tag.substring(0, tag.lastIndexOf("."));
        tag = tag.substring(tag.lastIndexOf(".") + 1);
        Element element = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(element);
        element.setAttribute("package", packagename);
        // Rule attributes and model attributes and children all go onto the same element.
        writeXMLAttributes(element);
        getModel().writeXMLAttributes(element);
        getModel().writeXMLChildren(element);
    }

    /**
     * Write rule attributes as XML to given element.
     * @param thisnode XML element
     */
    public final void writeXMLAttributes(Element thisnode) {
        // This writes "true" or "false", the form configureByXML reads back.
        thisnode.setAttribute("sticky", String.valueOf(sticky));
    }

    /**
     * Write rule children as XML to given element.
     * @param thisnode XML element
     */
    public final void writeXMLChildren(Element thisnode) {
    }

}
