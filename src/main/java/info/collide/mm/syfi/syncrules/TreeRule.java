package info.collide.mm.syfi.syncrules;

import info.collide.mm.syfi.core.SyFile;
import info.collide.mm.syfi.util.Revision;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import java.io.File;

/**
 * A rule that covers a whole tree of files under one path and states whether that tree is cached.
 */
public class TreeRule extends SyFiRule {
    
    public static final String CSTR="TreeRule";
    
    public static final int NOCACHE = 0;
    public static final int CACHE = 1;
    
    public TreeRule(){
    }
    
    
    /**
     * The view is built only here, so the other constructors leave view unset.
     */
    public TreeRule(TreeRuleModel model){
	this.model = model;
	initView();
    }
    
     /** Constructor for instantiating a new TreeRule, this constructor is needed for the
	XMLTree reading process (the resulting TreeRule has no tree representation.).
     * @param createModel Set to false if you don't want to create a model for the rule.
     */
    public TreeRule(boolean createModel){
	super(false);
	if (createModel){
	    // The model created here is an empty TreeRuleModel, filled in by the XML reading process.
	    this.model = new TreeRuleModel();
	}
    }
    
    /** Constructor for instantiating a new TreeRule. You also have to send a local tree representation of the
     * rule (you have to create it), the path is needed for the model (relative tree files).
     */
    public TreeRule(String attribute, int policy, File path, File tree, String original){
	// Passing a null ID makes the base model generate a new one, and the SyFile below is tied to
	// that same UID.
	model = new TreeRuleModel(attribute,null,policy,path,null,original);
	SyFile file = new SyFile(path,tree,new Revision(),model.getUID(),original);
	((TreeRuleModel)model).setTree(file);
    }

    public void initView(){
	view = new TreeRuleView(this);
    }
    
    public int getPolicy(){
        return ((TreeRuleModel)model).getCachePolicy();
    }
    
    /** 
     * Check with this method if the tree under this rule should be cached or not.
     * @return true if the tree should be cached, false if not.
     */
    public boolean cacheTree(){
	// Only CACHE counts as cached, so any other policy value reads as not cached.
	if (getPolicy() == CACHE){
	    return true;
	}
	return false;
    }
    
    public SyFile getTree(){
	return ((TreeRuleModel)model).getTree();
    }
    
    public File getPath(){
	return ((TreeRuleModel)model).getPath();
    }
    
     /**
     * Stores the file path of the original tree file in the model.
     * @param original
     */
    public void setOriginal(String original){
	((TreeRuleModel)model).setOriginal(original);
    }
    
    /**
     * Check if a separate original tree is used or not.
     * @return true if a separate original is set, false if not (the tree will be used).
     */
    public boolean hasOriginal(){
	String org = getOriginal();
	// Only null counts as no original, so an empty string still counts as a separate original.
	if (org != null){
	    return true;
	}
	return false;
    }
    
    public String getOriginal(){
	return ((TreeRuleModel)model).getOriginal();
    }
    
    /**
     * Creates a new child label under the parent label and listens on it, so each call registers
     * on a new label.
     */
    public SyncTree init(Client client, SyncLabel parentLabel){
	mm = client;
	myLabel = mm.newChildLabel(parentLabel);
	
	SyncTree tree = new SyncTree(myLabel,(TreeRuleModel)model);
	mm.addSyncListener(myLabel,this);

	return tree;
    }
    
    
    /**
     * Reuses the existing tree's label instead of creating one, which is the way to attach to a
     * tree someone else made.
     */
    public void join(Client client, SyncTree tree){
	mm = client;
	myLabel = tree.getLabel();
	mm.addSyncListener(myLabel,this);
    }
    
    public void leave(){
	// After leave, mm is null, so calling leave again throws NullPointerException until init or
	// join runs.
	mm.removeSyncListener(myLabel,this);
	mm = null;
    }
    
    public String toString(){
	// This needs both a path and a tree to be set, otherwise it throws NullPointerException.
	return new String("TreeRule "+getPath().getAbsolutePath()+File.separator+getTree().getFile().getPath()+", "+getTree().getRevision());
    }
}
