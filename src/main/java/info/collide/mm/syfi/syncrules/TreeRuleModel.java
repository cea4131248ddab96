package info.collide.mm.syfi.syncrules;

import info.collide.mm.syfi.core.SyFiParameters;
import info.collide.mm.syfi.core.SyFile;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.File;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * This model stores the root of a tree of files which are cached or not.
 */
public class TreeRuleModel extends SyFiRuleModel implements Serializable, XMLSerializable{
    public final static String CSTR="TreeRuleModel";
    
    private int policy;
    private SyFile tree;
    private File path;
    // this property is used for storing the info of an filled tree, in case the tree is not available (e.g. after replication)
    private String original;
    
    public TreeRuleModel(){
    }
    
    public TreeRuleModel(String attribute, UniqueID ID, int policy){
	this(attribute,ID,policy,null,null);
    }
    
    public TreeRuleModel(String attribute, UniqueID ID, int policy, File path, SyFile tree){
	this(attribute,ID,policy,path,tree,null);
    }
    
     /**
     * Creates the model; original is the file path of the original tree file.
     * @param original
     */
    public TreeRuleModel(String attribute, UniqueID ID, int policy, File path, SyFile tree, String original){
	// The state always starts at 0 for tree rules.
	super(0,attribute,ID);
	if (attribute.equals("cache")){
	    this.policy = TreeRule.CACHE;
	}
	else if (attribute.equals("nocache")){
	    this.policy = TreeRule.NOCACHE;
	}
	
	// This assignment overrides the values from the "cache" and "nocache" checks above, so the
	// policy parameter always decides. A null attribute still throws at the equals call above.
	this.policy = policy;
	this.path = path;
	this.tree = tree;
        this.original = original;
    }

    public void setTree(SyFile tree){
	this.tree = tree;
    }

    public SyFile getTree(){
	return tree;
    }
    
    public File getPath(){
	return path;
    }
    
    public void setPath(File path){
	this.path = path;
    }
    
    public int getCachePolicy(){
	return policy;
    }
    
    public void setCachePolicy(int policy){
	this.policy = policy;
    }
    
    public void setOriginal(String original){
	this.original = original;
    }
    
     /**
     * Returns the original tree file of the rule.
     */
    public String getOriginal(){
	return original;
    }
    
    public void writeXMLAttributes(Element element) {
	element.setAttribute("attribute", attribute);
	element.setAttribute("ID", ID.toString());
	element.setAttribute("policy", "" + policy);
	element.setAttribute("state", "" + state);
	// Path must be set before writing, or this throws NullPointerException.
	element.setAttribute("path", path.getAbsolutePath());
    }
    
    public void writeXMLChildren(Element element){
	// The tree is written as the first child, and configureByXML depends on that order.
	tree.writeToXMLTree(element);
    }

    public void configureByXML(Element element) {
	attribute = element.getAttribute("attribute");
	path = new File(element.getAttribute("path"));
	ID = new UniqueID(element.getAttribute("ID"));
	state = Integer.parseInt(element.getAttribute("state"));
	policy = Integer.parseInt(element.getAttribute("policy"));
	
	tree = new SyFile();
	// The tree is read from the first child node, so whitespace text before it in the XML would
	// break the cast.
	tree.configureByXML((Element)element.getFirstChild());
	// The rebuilt tree is linked to this rule's ID, which was just read from the XML.
	tree.setRuleID(ID);
	
	// The meta data is rebuilt from the path plus the relative name when none was stored, or when
	// readMetaReplica forces it.
	if (tree.getModel().getMetaFile() == null || SyFiParameters.readMetaReplica){
	    //create File representation and create default meta
	    File absolute = new File(path+File.separator+tree.getModel().getRelative());
	    tree.getModel().makeMeta(absolute,null);
	}
    }
}
