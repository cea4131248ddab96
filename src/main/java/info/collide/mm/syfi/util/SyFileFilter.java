package info.collide.mm.syfi.util;

import info.collide.mm.syfi.core.SyFiParameters;
import info.collide.mm.syfi.syncrules.ExtensionRule;
import info.collide.user.User;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * This file filter is used to filter files/ folders of the JFileChooser GUI element.
 *
 * Filtering just files which's extension are synchronized is the default.
 */
public class SyFileFilter extends FileFilter {
    /**
     * Filters JFileChooser entries. The extension table is static, so it is shared by all filter
     * instances.
     */
    private final static String CSTR = "SyFileFilter";
    
    private static String TYPE_UNKNOWN = "Type Unknown";
    private static String HIDDEN_FILE = "Hidden File";
    private static String DEFAULT_DESCRIPTION = "Allowed extensions";
    
    /**
     * Maps a lower-case extension to "1" (allowed) or "0" (denied). The key ALLEXTENSIONS holds
     * the default, and it must be set through grantAll or revokeAll before any lookup, or parsing
     * the missing value throws.
     */
    private static Hashtable filters = null;
    private String description = null;
    private boolean syncedFilesOnly = true;
    private boolean checkTreeRules = false;
    
    /**
     * Constructor for filter with default description.
     */
    public SyFileFilter() {
        this(DEFAULT_DESCRIPTION);
    }
    
    /**
     * Constructor for filter with given description.
     */
    public SyFileFilter(String description) {
	super();
	if (description != null){
	    setDescription(description);
	}
    }
    
    /**
     * Returns true if the file is an accepted file type.
     * This method decides if a concrete file is visible or not in the Open dialog.
     * Usually not called directly, but by the JFileChooser.
     * @param f The file to be tested.
     * @return boolean True if the file has to be visible.
     */
    public boolean accept(File f) {
        try{
            if (f == null){
                return false;
            }
            //before we do anything let us check if we have a tree rule for this file
           if (checkTreeRules){
                // When tree rule checking is on, files and folders that belong to a tree rule are
                // hidden first.
                if (SyFitility.fileIsTreeRule(f,null,null)){
                        return false;
                }
            }
            
            if (f.isDirectory()) {
                File shared = new File(User.getInstance().getProperty("shared"));
                File rulefile = new File(User.getInstance().getProperty("rules"));
                if (checkTreeRules){
                    // The shared and rules roots are hidden only when tree rule checking is on.
                    // Otherwise every directory is shown.
                    if (f.equals(shared) || f.equals(rulefile)){
                        return false;
                    }
                }
                // we accept directories
                return true;
            }
            // The meta file is always hidden.
            if (f.getName().equals(SyFiParameters.META_FILE_NAME+"."+SyFiParameters.META_FILE_EXTENSION)){
                return false;
            }
            
            String extension = getExtension(f);
            // A file with no extension gets "" here, which is then looked up like any other
            // extension.
            if (extension != null) {
                
                if (extensionGranted(extension)){
                    if (syncedFilesOnly && SyFitility.syncThisFile(f)){
                        return true;
                    }
                    else if (!syncedFilesOnly){
                        return true;
                    }
                    else{
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            return false;
        }
        // we get a null pointer when no file/dir is selected
        catch(NullPointerException e){
            // Any NullPointerException makes the file visible, including one from a missing user
            // property or from an unset ALLEXTENSIONS.
            return true;
        }
    }
    
    /**
     * Returns the extension of a file.
     * This method implements the extension of a file as the String after the last ".".
     * @param f The file the extension from is requested.
     * @return String The extension of the file denoted as a String.
     */
    public static String getExtension(File f) {
        if (f != null) {
            String filename = f.getName();
            int i = filename.lastIndexOf(".");
            // A leading dot or a trailing dot does not count as an extension: ".bashrc" and "a."
            // both give "". For example, "a.tar.gz" gives "gz".
            if (i>0 && i<filename.length()-1) {
		return filename.substring(i+1);
	    }
	    else{
		return "";
	    }
        }
        return null;
    }
    
     /**
     * Returns the filename without the extension.
     * @return String The filename.
     */
    public static String getFilename(File f) {
	if (f != null) {
            String ext = getExtension(f);
	    // Identity comparison works only because getExtension returns the literal "" for the
	    // no-extension case.
	    if(ext=="")
		return f.getName();
	    String name = f.getName();
	    // For example, "report.v2.txt" with extension "txt" gives "report.v2".
	    return name.substring(0,name.lastIndexOf("."+ext));
        }
        return null;
    }
    
    public static File appendToName(String append, File f){
	if (f == null){
	    return f;
	}
	// get the extension and the filename without the extension
	// and append, e.g "test_123456.txt"
	String newname =    f.getParent()+
			    File.separator+
			    getFilename(f)+
			    append+
			    "."+
			    getExtension(f);
	    
	File nf = new File(newname);
	return nf;
    }
    
    /**
     * Adds an extension to this filter.
     * @param extension The extension for which this filter should be applied.
     */
    public void addExtension(String extension) {
        if (filters == null) {
            filters = new Hashtable(5);
        }
        // This instance method writes to the shared static table and always marks the extension as
        // allowed.
        filters.put(extension.toLowerCase(), "1");
    }
    
    /**
     * Adds an extension to this filter.
     * @param extension The extension for which this filter should be applied.
     * @see #removeExtension(ExtensionRule)
     */
    public static void addExtension(ExtensionRule extension) {
        if (filters == null) {
            filters = new Hashtable();
        }
	
	// don't forget to remove old settings and rule!
	if (filters.containsKey(extension.getExtension().toLowerCase())){
	    removeExtension(extension);
	}
	
        // The rule's policy is stored as its decimal text, which extensionGranted parses as 1 or
        // 0.
        filters.put(extension.getExtension().toLowerCase(),""+extension.getPolicy());
    }
    
    public static void removeExtension(ExtensionRule extension) {
        if (filters != null) {
	    if (filters.containsKey(extension.getExtension().toLowerCase())){
		filters.remove(extension.getExtension().toLowerCase());
            }
        }
    }
    
    /**
     * Sets the current filtering policy on all granted.
     */
    public static void grantAll() {
        if (filters == null) {
            filters = new Hashtable();
        }
	filters.remove("ALLEXTENSIONS");
        filters.put("ALLEXTENSIONS","1");
    }
    
    /**
     * Sets the current filtering policy on all denied.
     */
    public static void revokeAll() {
        if (filters == null) {
            filters = new Hashtable();
        }
	filters.remove("ALLEXTENSIONS");
        filters.put("ALLEXTENSIONS","0");
    }
    
    /**
     * Returns the formatted description the user should see in the GUI.
     * @return String The formatted description to be displayed.
     */
    public String getDescription() {
        // if we filter for already synced files, write down that we don't filter the given description
        if (syncedFilesOnly){
            return new String("all granted files");
        }
        // if not we want to see what the setting currently is
        String fulldesc = description;
        // This needs ALLEXTENSIONS to be set, otherwise parseInt(null) throws.
        int policy = Integer.parseInt((String)filters.get("ALLEXTENSIONS"));
        if (policy == 1){
            fulldesc += "(all except ";
        }
        else if(policy == 0){
            fulldesc += "(none except ";
        }
        
        // Because ALLEXTENSIONS takes one entry, at most four specific extensions get listed.
        // Beyond that the text says "some".
        if (filters.size() < 5) {
            Object[] keys = filters.keySet().toArray();
            for (int i=0; i<keys.length;i++){
                int p = Integer.parseInt((String)filters.get(keys[i]));
		if (policy == 1){
                    if (p == 0 && !keys[i].equals("ALLEXTENSIONS")){
                        fulldesc += "."+keys[i];
                    }
                }
		else if (policy == 0){
		     if (p == 1 && !keys[i].equals("ALLEXTENSIONS")){
                        fulldesc += "."+keys[i];
                    }
		}
            }

	    fulldesc += ")";
        }
        else{
            fulldesc += "some)";
        }

        return fulldesc;
    }
    
    /**
     * Sets the description of this filter. For example: "JPEG files" or "Text files".
     * @param description The description of this filter.
     */
    public void setDescription(String description){
        this.description = description;
    }
    
    /**
     * Returns the tree rule check policy. If it is set to true this filter gives no visibility to
     * directories or files contained in tree rules.
     */
    public boolean checkTreeRules(){
        return checkTreeRules;
    }
    
    /**
     * Sets the tree rule check policy.
     */
    public void setTreeCheckPolicy(boolean checkTreeRules){
        this.checkTreeRules = checkTreeRules;
    }
    
    /**
     * Returns the filter policy, i.e. if we should filter for already synced files.
     * @return boolean do we show already synced files only or do we show all files.
     */
    public boolean showSyncedFilesOnly(){
        return syncedFilesOnly;
    }
    
    /**
     * Sets the filter policy to show already synced files only.
     */
    public void filterSyncedFiles(){
        syncedFilesOnly = true;
    }
    
    /**
     * Sets the filter policy to show all files.
     */
    public void showAllFiles(){
        syncedFilesOnly = false;
    }
    
    /**
     * Sets the filter policy, i.e. if we should filter for already synced files.
     */
    public void setFilePolicy(boolean syncedFilesOnly){
        this.syncedFilesOnly = syncedFilesOnly;
    }
    
    /**
     * This method is used to check if the given file is allowed or not.
     * @return true if the file is allowed, false if not.
     */
    public static boolean extensionGranted(File file){
	String extension = getExtension(file);
	return extensionGranted(extension);
    }
    
    /**
     * This method is used to check if the given file (extension) is allowed or not.
     * @return true if the file is allowed, false if not.
     */
    public static boolean extensionGranted(String extension){
	// are we filtering or do we allow all extensions?
	String p = (String) filters.get(extension.toLowerCase());
	int policy = 1;
	// is there a specific setting?
	if (p != null){
	    policy = Integer.parseInt(p);
	}
	// no specific setting, check the general setting - do we allow all extensions
	else{
	    policy = Integer.parseInt((String)filters.get("ALLEXTENSIONS"));
	}
	if (policy == 1){
	    return true;
	}
	else if(policy == 0){
	    return false;
	}

	// Policy values other than 1 or 0 count as allowed.
	return true;
    }
}
