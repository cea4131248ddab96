package info.collide.mm.syfi.syncrules;

import info.collide.mm.syfi.core.SyFiParameters;
import info.collide.mm.syfi.util.SyFiException;
import info.collide.mm.syfi.util.SyFileFilter;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.user.User;
import info.collide.util.UniqueID;
import info.collide.xml.XMLRootElement;
import info.collide.xml.XMLSerializable;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ListIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Describes a RuleContainer The RuleContainer synchronizable contains all Rules
 * with a mapping from their UID to the Rule. You can find any Rule by
 * their UID If you access a rule by its UID it returns the applicable Rule.
 * 
 */
public class RuleContainer implements Synchronizable, SyncListener, Serializable, XMLRootElement {

    public static final String CSTR = "RuleContainer";

    private UniqueID uid;

    /**
     * Static, so every RuleContainer shares one map of rules, keyed by the ID string. The same
     * holds for mm and myLabel.
     */
    private static HashMap rules;

    private String location;

    private static Client mm;

    private static SyncLabel myLabel;

    /**
     * Per instance: maps each model class to the rule constructor that takes exactly that class.
     */
    private Hashtable modelToRuleConstructors;

    /**
     * create a new rule container.
     */
    public RuleContainer() {
        // Each new container replaces the shared map and resets client and label, dropping the
        // rules of any earlier container.
        rules = new HashMap();
        modelToRuleConstructors = new Hashtable();
        location = null;
        mm = null;
        myLabel = null;
        insertAll(SyFiParameters.KNOWN_RULES);
    }

    public RuleContainer(String location) {
        this();
        this.location = location;
    }

    /**
     * For each name X, loads class XModel and class X from the last PACKAGE_PREFIXES entry
     * containing "syncrules", or from the package name if none does. For example, "FileRule" loads
     * FileRuleModel and FileRule. A name that fails to load is printed and skipped.
     */
    public void insertAll(String[] classes) {
        String syncrules_prefix = "";
        for (int i = 0; i < SyFiParameters.PACKAGE_PREFIXES.length; i++) {
            if (SyFiParameters.PACKAGE_PREFIXES[i].indexOf("syncrules") >= 0) {
                syncrules_prefix = SyFiParameters.PACKAGE_PREFIXES[i];
            }
        }
        if (syncrules_prefix.equals("")) {
            syncrules_prefix = "info.collide.mm.syfi.syncrules";
        }

        for (int i = 0; i < classes.length; i++) {
            try {
                Class model = Class.forName(syncrules_prefix + "." + classes[i] + "Model");

                Class rule = Class.forName(syncrules_prefix + "." + classes[i]);
                insert(model, rule);
            } catch (ClassNotFoundException e) {
                System.out.println("COULD NOT MAKE CLASS " + classes[i] + " " + e);
            }
        }
    }

    /**
     * inserts a rule and a model into the container.
     * 
     * @param model
     * @param rule
     */
    public void insert(Class model, Class rule) {
        try {
            // A rule class without a constructor taking exactly this model class is silently left
            // out, and makeRule then fails for that model.
            Constructor con = rule.getConstructor(new Class[] { model });
            modelToRuleConstructors.put(model, con);
        } catch (NoSuchMethodException e) {
        }
    }

    /**
     * creates a rule instance of the specific type of rulemodel.
     * 
     * @param rulemodel
     * @return
     * @throws SyFiException
     */
    public SyFiRule makeRule(Object rulemodel) throws SyFiException {
        try {
            // Looks up the exact runtime class, so a subclass of a registered model finds no
            // constructor. The resulting exception is wrapped below.
            Constructor con = (Constructor) modelToRuleConstructors.get(rulemodel.getClass());
            SyFiRule rule = (SyFiRule) con.newInstance(new Object[] { rulemodel });
            return rule;
        } catch (Exception e) {
            throw new SyFiException("could not build rulemodel from object", e);
        }
    }

    /**
     * adds rule into Hashmap.
     * 
     * @param rule the rule which should be added
     */
    public static void addRule(SyFiRule rule) {
        // A rule with an ID already present replaces the old one. Extension rules also recompute
        // the file filter.
        rules.put(rule.getModel().getID().toString(), rule);
        if (rule instanceof ExtensionRule) {
            updateExtensions();
        }
    }

    /**
     * removes a rule from the container.
     * 
     * @param ID the identifier of the rule
     */
    public static void removeRule(String ID) {
        // An unknown ID yields null, which is not an ExtensionRule, so the filter is left alone.
        SyFiRule rule = (SyFiRule) rules.remove(ID);
        if (rule instanceof ExtensionRule) {
            updateExtensions();
        }
    }

    /**
     * updates a rule with the new rulemodel.
     * 
     * @param rule the rule which should be updated
     */
    public static void updateRule(SyFiRule rule) {
        // Removing first lets both the old and the new rule trigger updateExtensions, even when
        // the class changes under the same ID.
        removeRule(rule.getModel().getID().toString());
        addRule(rule);
    }

    /**
     * 
     * @return true if the container has rules which are applied by scanning a folder tree, false otherwise
     */
    public static boolean hasTreeRules() {
        HashMap r = getRulesByClass("TreeRule");
        if (r.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param ruleclass the actual class of the rule
     * @return all rules which are of the given class
     */
    public static HashMap getRulesByClass(String ruleclass) {
        HashMap r = new HashMap();
        Object[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            String ID = (String) keys[i];
            // Compares simple class names only, so a subclass does not match and same-named
            // classes from other packages do.
            String cname = rules.get(ID).getClass().getName();
            cname = cname.substring(cname.lastIndexOf(".") + 1);
            if (cname.equals(ruleclass)) {
                r.put(ID, rules.get(ID));
            }
        }
        return r;
    }

    /**
     * 
     * @return the sync label
     */
    public static SyncLabel getLabel() {
        return myLabel;
    }

    /**
     * sets the location.
     * 
     * @param loc the location of the directory where the rules are stored
     */
    public void setLocation(String loc) {
        location = loc;
    }

    /**
     * 
     * @return the location of the directory where the rules are stored
     */
    public String getLocation() {
        return location;
    }

    /**
     * 
     * @return the number of rules stored in the container
     */
    public static int getSize() {
        return rules.size();
    }

    /**
     * 
     * @return all keys of the rule models
     */
    public static Object[] getKeys() {
        // Keys come in HashMap order, not insertion order, and indexes shift whenever rules are
        // added or removed.
        return rules.keySet().toArray();
    }

    /**
     * 
     * @param ID the rule identifier
     * @return the rule with the identifier ID
     */
    public static SyFiRule getRule(UniqueID ID) {
        return getRule(ID.toString());
    }

    /**
     * 
     * @param index the position of the rule in the container (index)
     * @return the rule at the position index in the container
     */
    public static SyFiRule getRuleByIndex(int index) {
        // index must lie in 0..getSize()-1. This reads the map directly, so unlike getRule it does
        // not consume "readonce" rules.
        Object[] keys = getKeys();
        return (SyFiRule) rules.get(keys[index].toString());
    }

    /**
     * 
     * @param key the rule identifier
     * @return the rule with the identifier key
     */
    public static SyFiRule getRule(String key) {
        SyFiRule rule = (SyFiRule) rules.get(key);
        // A "readonce" rule is handed out once and then dropped from the map. The extension filter
        // is not recomputed here.
        if (rule != null && rule.getModel().getAttribute().equals("readonce")) {
            rules.remove(key);
        }
        return rule;
    }

    /**
     * Finds the right rule which refers to the specific action Returns null if
     * there is no rightsrule for this action.
     * 
     * @param action the action which requires a specific right
     * @param group the usergroup which has this right
     * @return the right rule for the specified action and user group
     */
    public static RightsRule getRuleByAction(String action, String group) {
        if (group == null) {
            // Without a group, the current user's "usergroup" property is used.
            group = User.getInstance().getProperty("usergroup");
        }
        HashMap rightrules = getRulesByClass("RightsRule");
        Object[] keys = rightrules.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            RightsRule rule = (RightsRule) rightrules.get(keys[i]);
            RightsRuleModel model = (RightsRuleModel) rule.getModel();
            // With several rules for the same action and group, which one matches depends on hash
            // order. A matched "readonce" rule is consumed.
            if (model.getAction().equals(action) && model.getUserGroup().equals(group)) {
                if (rule.getModel().getAttribute().equals("readonce")) {
                    rules.remove(keys[i]);
                }
                return rule;
            }
        }
        return null;
    }

    /**
     * 
     * @param action the action which requires a right
     * @param group the usergroup which has the right
     * @return true if the specified action is granted, false otherwise
     */
    public static boolean hasRightByRule(String action, String group) {
        // No rule means no right, so hasRightByRule and rightRevokedByRule both return false when
        // nothing matches. Each call consumes a matched "readonce" rule.
        RightsRule rule = getRuleByAction(action, group);
        if (rule == null) {
            return false;
        } else {
            return rule.isGranted();
        }
    }

    /**
     * 
     * @param action the action which requires a right.
     * @param group the usergroup which has the right
     * @return true if there is an explicit rule for this action and the right is revoked, false otherwise.
     */
    public static boolean rightRevokedByRule(String action, String group) {
        RightsRule rule = getRuleByAction(action, group);
        if (rule == null) {
            return false;
        } else {
            return !rule.isGranted();
        }
    }

    /**
     * Uses the rules of class extensionrule (or none) to figure out which extensions are accounted for automatic
     * sync/nosync decisions
     * 
     */
    public static void updateExtensions() {
        HashMap extRules = RuleContainer.getRulesByClass("ExtensionRule");
        // Without extension rules every file passes.
        if (extRules == null || extRules.size() < 1) {
            SyFileFilter.grantAll();
            return;
        }
        int revoked = 0;
        int granted = 0;
        Object[] keys = extRules.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            ExtensionRule rule = (ExtensionRule) extRules.get(keys[i].toString());
            if (rule.isGranted()) {
                granted++;
            } else {
                revoked++;
            }
            // Every extension rule is handed to the filter, whatever its policy.
            SyFileFilter.addExtension(rule);
        }
        // The majority decides the default. With 2 granted and 1 revoked, or a 1:1 tie, the
        // default is revokeAll. With 1 granted and 2 revoked, it is grantAll.
        if (revoked <= granted) {
            SyFileFilter.revokeAll();
        } else {
            SyFileFilter.grantAll();
        }
    }

    /**
     * 
     * @param file the file whose FileRule needs to be found
     * @param keys the keys of FileRules
     * @return the FileRule pertaining to file or null if there isn't any
     */
    public static FileRule getFileRule(File file, Object[] keys) {
        // Passing the keys in lets callers such as syncThisTree avoid recollecting them at every
        // level.
        if (keys == null) {
            HashMap filerules = getRulesByClass("FileRule");
            keys = filerules.keySet().toArray();
        }
        for (int i = 0; i < keys.length; i++) {
            SyFiRule rule = (SyFiRule) rules.get(keys[i]);
            if (rule instanceof FileRule) {
                // File.equals compares abstract paths, so a relative and an absolute path to the
                // same file do not match.
                if (((FileRuleModel) rule.getModel()).getFile().equals(file)) {
                    return (FileRule) rule;
                }
            }
        }
        return null;
    }

    /**
     * Finds out if the given file or some ancestor of that file is one of the
     * explicitly nonsynced files which are inside the tree.
     * 
     * @param file the file that is supposed to be synced
     * @param keys the keys of FileRules
     * @return true if this file shall be synced, false if the file or any ancestor of file is an explicitly nonsynced
     *         file inside the tree.
     */
    public static boolean syncThisTree(File file, Object[] keys) {
        // Walks up from file to the root and returns false at the first ancestor with a non-sync
        // FileRule. A sync rule on the file does not override a non-sync ancestor. For example, a
        // rule "/a sync=0" makes /a/b/c false, while a tree with no such rule on the path gives
        // true.
        boolean result = true;
        if (keys == null) {
            HashMap filerules = getRulesByClass("FileRule");
            keys = filerules.keySet().toArray();
        }
        FileRule rule = getFileRule(file, keys);
        if ((rule == null || rule.syncFile()) && file.getParentFile() != null) {
            result = syncThisTree(file.getParentFile(), keys);
        } else if (rule != null && !rule.syncFile()) {
            result = false;
        }
        return result;
    }

    /**
     * is there already a rule with the same data?
     * 
     * @param rule the rule which should be checked
     * @return true if the same rule is contained in the container, false otherwise
     */
    public boolean ruleExists(SyFiRule rule) {
        // toString gives "class pkg.Name", and cutting at the last "." still leaves the simple
        // name.
        String ruleclass = rule.getClass().toString();
        ruleclass = ruleclass.substring(ruleclass.lastIndexOf(".") + 1);
        HashMap r = getRulesByClass(ruleclass);
        Object[] keys = r.keySet().toArray();

        for (int i = 0; i < keys.length; i++) {
            // Only ExtensionRule and RightsRule are compared, so any other type never counts as
            // existing. Extensions are matched by extension alone, and rights by action and group
            // alone, ignoring policy. Each getRule here consumes "readonce" rules.
            if (getRule(keys[i].toString()) instanceof ExtensionRule) {
                String extension = ((ExtensionRule) getRule(keys[i].toString())).getExtension();
                if (((ExtensionRule) rule).getExtension().equals(extension)) {
                    return true;
                }
            } else if (getRule(keys[i].toString()) instanceof RightsRule) {
                RightsRule found = (RightsRule) getRule(keys[i].toString());
                String action = ((RightsRuleModel) found.getModel()).getAction();
                String group = ((RightsRuleModel) found.getModel()).getUserGroup();
                RightsRuleModel model = (RightsRuleModel) rule.getModel();
                if (model.getAction().equals(action) && model.getUserGroup().equals(group)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * sets the sync client and label and adds itself as an listener for these
     * objects.
     * 
     * @param client the sync client for this container
     * @param parentLabel the sync label for this container
     * @return a sync tree which contains synced rules that represents this container
     */
    public SyncTree init(Client client, SyncLabel parentLabel) {
        // Client and label are static, so the last init or join sets them for all containers.
        mm = client;
        myLabel = mm.newChildLabel(parentLabel);
        SyncTree tree = new SyncTree(myLabel, new String("rules"));
        mm.addSyncListener(myLabel, this);

        // Rules are shared only if the current user's group holds "rules.init", and only global
        // ones.
        if (hasRightByRule("rules.init", null)) {
            for (int i = 0; i < rules.size(); i++) {
                SyFiRule rule = getRuleByIndex(i);
                if (rule.isGlobal()) {
                    tree.addChild(rule.init(mm, myLabel));
                }
            }
        }
        // The filter is recomputed once all rules are in place.
        updateExtensions();
        return tree;
    }

    /**
     * is called by the receiver of changes after reception but sets the
     * container and adds the receiver as a sync listener for these objects.
     * 
     * @param client the sync client for this container
     * @param tree the sync tree which contains the rules of this container
     */
    public void join(Client client, SyncTree tree) {
        mm = client;
        myLabel = tree.getLabel();
        mm.addSyncListener(myLabel, this);
        ListIterator children = tree.elements();
        if (children != null) {
            while (children.hasNext()) {
                SyncTree child = (SyncTree) children.next();
                // A child that cannot be turned into a rule is printed and skipped, and the rest
                // still join.
                if (child.getObject() instanceof SyFiRuleModel) {
                    try {
                        SyFiRule rule = makeRule(child.getObject());
                        addRule(rule);
                        rule.join(client, child);
                    } catch (SyFiException e) {
                        System.out.println("could not join rule " + e);
                        e.getCause().printStackTrace();
                    }
                }
            }
        }
        // A revoked "rules.init" right for the "joiner" group removes the rule found for the
        // user's own group. The check below then sees only a remaining match, if any.
        if (rightRevokedByRule("rules.init", "joiner")) {
            RightsRule initrules = getRuleByAction("rules.init", null);
            removeRule(initrules.getID().toString());
        }
        if (rightRevokedByRule("trees.init", "joiner")) {
            RightsRule inittrees = getRuleByAction("trees.init", null);
            removeRule(inittrees.getID().toString());
        }
        // Global rules are offered to the shared tree only when this group holds "rules.init".
        if (hasRightByRule("rules.init", null)) {
            for (int i = 0; i < rules.size(); i++) {
                SyFiRule rule = getRuleByIndex(i);
                if (rule.isGlobal() && !ruleExists(rule)) {
                    mm.createObject(myLabel, rule.getModel());
                }
            }
        }
        updateExtensions();
    }

    /**
     * setting all references to the sync client to null and remove itself as an
     * listener for this container.
     * 
     */
    public void leave() {
        // Requires a prior init or join, since mm is used directly. The rules are rebuilt from the
        // shared tree only to call leave on each one, and failures are ignored. The shared map and
        // myLabel are kept.
        SyncTree tree = mm.readSyncTree(myLabel);
        ListIterator children = tree.elements();
        if (children != null) {
            while (children.hasNext()) {
                SyncTree child = (SyncTree) children.next();
                if (child.getObject() instanceof SyFiRuleModel) {
                    try {
                        SyFiRule rule = makeRule(child.getObject());
                        rule.setLabel(child.getLabel());
                        rule.setClient(mm);
                        rule.leave();
                    } catch (SyFiException e) {
                    }
                }
            }
        }
        mm.removeSyncListener(myLabel, this);
        mm = null;
    }

    /**
     * Is called at the receiver side if a new object was received. Cast the object to a rule model
     * 
     * @param e the sync event that was created at the sender side
     */
    public void objectCreated(SyncEvent e) {
        // Objects other than rule models on this label are ignored.
        if (e.getObject() instanceof SyFiRuleModel) {
            try {
                addRule(makeRule(e.getObject()));
            } catch (SyFiException ex) {
                System.out.println("Could not add rule " + ex);
                ex.getCause().printStackTrace();
            }
        }
    }

    /**
     * Is called at the receiver side if an object was changed. Updates the
     * rule models which are changed and are maintained by the rule container
     * 
     * @param e the sync event that was created at the sender side
     */
    public void objectChanged(SyncEvent e) {
        if (e.getObject() instanceof SyFiRuleModel) {
            try {
                // Replaces the rule with the same ID.
                updateRule(makeRule(e.getObject()));
            } catch (SyFiException ex) {
                System.out.println("Could not update Rule " + ex);
            }
        }
    }

    /**
     * Is called at the receiver side if an object was deleted. Removes and deletes the rules that are deleted
     * 
     * @param e the sync event that was created at the sender side
     */
    public void objectDeleted(SyncEvent e) {
        if (e.getObject() instanceof SyFiRuleModel) {
            SyFiRuleModel model = (SyFiRuleModel) e.getObject();
            // Removal goes by ID only, whatever else the model holds.
            removeRule(model.getID().toString());

        }
    }

    /**
     * is called after an action object was received
     * 
     * @param e the sync action event that was created at the sender side
     */
    public void actionExecuted(SyncActionEvent e) {
    }

    /**
     * Every child node must be an Element, since each is cast; whitespace text between them fails
     * the cast. Unknown tags are skipped. Classes are chosen by tag here, not through the
     * constructor map.
     */
    public void configureByXML(Element element) {
        setLocation(element.getAttribute("location"));
        uid = new UniqueID(element.getAttribute("id"));
        NodeList childnodes = element.getChildNodes();
        for (int i = 0; i < childnodes.getLength(); i++) {
            String nodeclass = ((Element) childnodes.item(i)).getTagName();
            if (nodeclass.equals("TreeRule")) {
                TreeRuleModel model = new TreeRuleModel();
                model.configureByXML((Element) childnodes.item(i));
                addRule(new TreeRule(model));
            } else if (nodeclass.equals("ExtensionRule")) {
                ExtensionRuleModel model = new ExtensionRuleModel();
                model.configureByXML((Element) childnodes.item(i));
                addRule(new ExtensionRule(model));
            } else if (nodeclass.equals("FileRule")) {
                FileRuleModel model = new FileRuleModel();
                model.configureByXML((Element) childnodes.item(i));
                addRule(new FileRule(model));
            } else if (nodeclass.equals("RightsRule")) {
                RightsRuleModel model = new RightsRuleModel();
                model.configureByXML((Element) childnodes.item(i));
                addRule(new RightsRule(model));
            } else if (nodeclass.equals("SyFiRule")) {
                SyFiRuleModel model = new SyFiRuleModel();
                model.configureByXML((Element) childnodes.item(i));
                addRule(new SyFiRule(model));
            }
        }
    }

    public void writeToXMLTree(Document doc) {
        // The tag is the simple class name, "RuleContainer".
        String tag = this.getClass().getName();
        tag = tag.substring(tag.lastIndexOf(".") + 1);
        Element element = doc.createElement(tag);
        // Only this variant writes the id attribute; the one taking a parent element does not.
        element.setAttribute("id", getID());
        // Becomes the document element, so doc must not already have one.
        doc.appendChild(element);
        writeXMLAttributes(element);
        writeXMLChildren(element);
    }

    public void writeToXMLTree(Element parent) {
        String tag = this.getClass().getName();
        tag = tag.substring(tag.lastIndexOf(".") + 1);
        Element element = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(element);
        writeXMLAttributes(element);
        writeXMLChildren(element);
    }

    public void writeXMLAttributes(Element element) {
        element.setAttribute("location", location);
    }

    public void writeXMLChildren(Element element) {
        // Writes every rule, local and global, in HashMap order. Each rule must be
        // XMLSerializable.
        Object[] keys = rules.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            ((XMLSerializable) rules.get(keys[i])).writeToXMLTree(element);
        }
    }

    public String getID() {
        // Created on first use and kept afterwards, so the ID stays stable.
        if (uid == null) {
            uid = new UniqueID();
        }
        return uid.toString();
    }
}
