package info.collide.mm.syfi.core;

import info.collide.mm.syfi.meta.MetaFile;
import info.collide.mm.syfi.meta.MetaReader;
import info.collide.mm.syfi.meta.MetaRoot;
import info.collide.mm.syfi.syncrules.FileRule;
import info.collide.mm.syfi.syncrules.FileRuleModel;
import info.collide.mm.syfi.syncrules.RuleContainer;
import info.collide.mm.syfi.syncrules.TreeRule;
import info.collide.mm.syfi.syncrules.TreeRuleModel;
import info.collide.mm.syfi.util.Revision;
import info.collide.mm.syfi.util.SyFiException;
import info.collide.mm.sync.SyncLabel;
import info.collide.user.User;
import info.collide.util.UniqueID;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

/**
 * class SyFileModel holds the important information of a shared file and the file's synchronization status
 * 
 */
public class SyFileModel implements Serializable {

	public static final String CSTR = "SyFileModel";

	/**
	 * SyncLabel identifying the client where the file is locked currently
	 */
	private SyncLabel clientLabel;

	/**
	 * UniqueID storing the reference to the rule this file was matched against by its directory subtree
	 */
	private UniqueID ruleID;  

	/**
	 * relative system file defining the location of this file, relative to the root of the subtree where SyFi synchronises, see {@link TreeRuleModel:getPath() TreeRuleModel:getPath()}
	 */
	private File file;  
	
	/**
	 * byte array holding the data belonging to this file
	 */
	private byte[] data;	
	
	private Vector activeClients; 
	

	/**
	 * the FileRuleModel that belongs to this file
	 */
	private FileRuleModel fileRule;

	/**
	 * the metaFile belonging to this file
	 */
	private MetaFile meta;

  public SyFileModel(final File file, final boolean makeRule) {
    this(file, 1, makeRule);
  }

  /**
   * sync is passed to a default FileRule only when the RuleContainer has no matching rule; data
   * starts as an empty array, never null.
   */
  public SyFileModel(final File f, final int sync, final boolean makeRule) {
    this.file = f;
    this.clientLabel = null;
    this.ruleID = null;
    this.meta = null;
    this.data = new byte[0];
    if (makeRule) {
      final FileRule fr = RuleContainer.getFileRule(f, null);
      if (fr == null) {
        this.fileRule = (FileRuleModel) new FileRule(1, "", sync, 0, f).getModel();
      } else {
        this.fileRule = (FileRuleModel) fr.getModel();
      }
    }
  }

  /**
   * creates a child file based on the current model for a given absolute filename on the current file system
   * 
   * @param filename
   *          the absolute filename on the file system for which the childfile description is created
   * @param relativeFile
   *          the relative file, derived from filename if null
   */
  public SyFileModel makeChildModel(final File filename, final File relativeFile) {
    SyFileModel childmodel;
    if (filename == null) {
      return null;
    }
    File newFile = null;
    if (relativeFile == null) {
      newFile = this.makeRelative(filename);
    } else {
      newFile = relativeFile;
    }
    final int sync = this.getFileRule().getSync();
    childmodel = new SyFileModel(newFile, sync, true);
    // The child's metadata is linked to this model's metadata as its parent, so this model's meta
    // must already be set.
    childmodel.makeMeta(filename, this.meta.getUID());
    // A freshly created child inherits the parent's revision instead of starting at 0.0.
    if (childmodel.getRevision().getRevision() == 0.0) {
      childmodel.setRevision(this.getRevision());
    }
    return childmodel;
  }

  /**
   * create the metaFile belonging to this file. if the filename cannot be found in the filesystem, create a new metaFile otherwise set the metaFile to the existing metaFile
   * 
   * @param filename
   *          the name and path of the file in the filesystem
   * @param parentID
   *          the UniqueID of the parent of this file in the parent table
   */
  public void makeMeta(final File filename, final UniqueID parentID) {
    MetaRoot root = null;
    // Metadata is first looked up in the directory that holds the file, keyed by the model's file
    // name rather than the absolute name passed in.
    try {
      Class[] inserts = null;
      root = MetaReader.makeRoot(filename.getParentFile(), inserts);
      this.meta = (MetaFile) root.getChildForName(this.getFilename());
      this.meta.setState(MetaFile.SYNCED);
      this.meta.setReplacedLocation(null);
    } catch (final ClassNotFoundException e) {
    } catch (final Exception e) {
      // Other failures, including a missing entry giving a null cast result, retry against the
      // directory under the shared location when readMetaReplica is set.
      if (SyFiParameters.readMetaReplica) {
        try {
          Class[] inserts = null;
          final File replica = new File(this.getAbsolutePath());
          final File parent = replica.getParentFile();
          root = MetaReader.makeRoot(parent, inserts);
          this.meta = (MetaFile) root.getChildForName(this.getFilename());
          this.meta.setState(MetaFile.SYNCED);
          this.meta.setReplacedLocation(null);
        } catch (final Exception e1) {
        }
      }
    }
    // Whatever failed above, meta is never left null: new metadata with revision 0.0 is created.
    if (this.meta == null) {
      this.meta = MetaReader.makeFile(filename, parentID, 0.0, false, "", null);
    }
  }

  private File makeRelative(final File filename) {
    // The prefix is matched case-insensitively, so "C:\Shared\a.txt" under root "c:\shared\"
    // becomes "a.txt"; a path outside the root is kept whole.
    String toReplace = filename.getPath();
    if ( toReplace.toLowerCase().indexOf((this.getAbsolute()).toLowerCase())==0 ) {
      toReplace = toReplace.substring(this.getAbsolute().length());
    } 
    return new File(toReplace);
  }

	
  /**
   * edit the file metadata with the current user, time and other information
   * 
   * @param username
   *          the editing user
   * @param revision
   *          the revision number
   * @param current
   *          additional information on the edit
   * @param keywords
   *          the keywords of the file
   */

  public void editFile(final String username, final Revision revision, final String current, final Vector keywords) {
    this.meta.editFile(username, revision, current, keywords);
  }
  
	/**
	 * Mark file as opened by client X (local people are X==localhost), or mark closed by client X.
	 */
	public void markOpened( final SyncLabel clientLabel, boolean open )
		throws SyFiException
	{
		// A client may hold a file open only once; opening twice or closing a file it never opened
		// throws.
		if ( open )	{
			if ( this.activeClients == null ){
				this.activeClients = new Vector();
			}
			if (activeClients.contains(clientLabel)){
				throw new SyFiException( "client "+clientLabel+" has already opened file "+this.file.getPath() );
			}
			activeClients.addElement( clientLabel );
		} else {
			// Closing before any client opened the file is silently ignored rather than reported.
			if ( this.activeClients == null ){
				return;
			}
			if ( !activeClients.contains(clientLabel)){
				throw new SyFiException( "client "+clientLabel+" never opened file "+this.file.getPath() );
			}
			activeClients.removeElement( clientLabel );
		}
	}

	/**
	 * returns whether the file is opened by the given client, or by any client if clientLabel is null
	 */
	public boolean isOpened( final SyncLabel clientLabel )
	{
		if ( this.activeClients == null ){
			return false;
		}
		// A null label asks whether any client at all has the file open.
		if ( clientLabel == null ){
			if ( activeClients.size() < 1 ){
				return false;
			}
			return true;
		}
		return activeClients.contains(clientLabel);
	}	


	/**
	 * return the string of the absolute path belonging to the Directory root of the subtree the file belongs to, disregarding the relative position of the file
	 * 
	 * 
	 * @return returns the absolute path, by getting the directory root of the subtree the file is assigned, by assuming that the fileRule of the file points to the subtree it has been matched against, having a reference to the Directory root.
	 */

	public String getAbsolute() {
		// A tree rule with a readable model supplies the root; a cached tree, no rule, or an
		// unknown rule ID fall back to the user's shared directory.
		String path = "";
		TreeRule rule = null;
		if (this.ruleID != null) {
			rule = (TreeRule) RuleContainer.getRule(this.ruleID.toString());
		}
		if ((rule != null) && !rule.cacheTree()) {
			final TreeRuleModel rulemodel = (TreeRuleModel) rule.getModel();
			if (rulemodel != null) {
				// The separator is appended so the relative path can be joined directly, as in
				// getAbsolutePath.
				path = rulemodel.getPath().getAbsolutePath() + File.separator;
			}
		}
		if (path.equals("")) {
			path = User.getInstance().getProperty("shared");
		}
		return path;
	}

	/**
	 * returns the relative path including the filename. If the rule has an original location, the tree's path is replaced by it.
	 * 
	 * 
	 * @return returns the relative path
	 */
	public String getRelative(boolean getOriginal) {

		TreeRule rule = null;
		if (this.ruleID != null) {
			rule = (TreeRule) RuleContainer.getRule(this.ruleID.toString());
		}
		String path = this.file.getPath();
		// The tree's own path prefix is swapped for the original location: tree "proj" with
		// original "orig" turns "proj/a.txt" into "orig/a.txt".
		if ((rule != null) && rule.hasOriginal() ){
			// For cached trees the original is used only when asked for explicitly.
			if ( !( rule.cacheTree() ) || getOriginal ) {
				String filename = rule.getOriginal();
				String toBeReplaced = rule.getTree().getFile().getPath();
				path = filename + path.substring(toBeReplaced.length());
			}
		}
		return path;
	}

  public String getRelative() {
    return this.getRelative(false);
  }
	
	
	/**
	 * @return the absolute path including the filename
	 */
	public String getAbsolutePath()
	{
		return this.getAbsolute()+this.getRelative();
	}
	
	
	/**
	 * return the clients that have opened this file
	 *
	 * @return
	 */
	public Vector getActiveClients()
	{
		return activeClients;
	}
	
	/**
	 * sets the MetaFile to the given metadata
	 * 
	 * @param meta
	 *          the metadata to be set
	 */
	public void setMetaFile(final MetaFile meta) {
		this.meta = meta;
	}

	/**
	 * returns the metadata belonging to this file
	 * 
	 * @return returns the current metadata
	 */
	public MetaFile getMetaFile() {
		return this.meta;
	}

	/**
	 * @param rule
	 */
	public void setFileRule(final FileRuleModel rule) {
		this.fileRule = rule;
	}

	/**
	 * @return
	 */
	public FileRuleModel getFileRule() {
		return this.fileRule;
	}

	public void setRevision(final Revision revision) {
		this.meta.setRevision(revision.getRevision());
	}

  public Revision getRevision() {
    return this.meta.getRevision();
  }
 

	/**
	 * set the ID of the rule
   * @param id the UniqueID reference to the Rule to be used
	 */
	public void setRuleID(final UniqueID id) {
		this.ruleID = id;
	}

	/**
	 * @return returns the ruleID
	 */
	public UniqueID getRuleID() {
		return this.ruleID;
	}

	/**
	 * return the name of the file without path
	 * 
	 * @return
	 */
	public String getFilename()
	{
		return this.file.getName();
	}
	
	/**
	 * @return return the file
	 */
	public File getFile()
	{
		return this.file;
	}
	
	/**
	 * set the relative file
	 * 
	 * @param relative
	 */
	public void setFile( File relative )
	{
		this.file = relative;
	}
  
  public void setLocation(File location) {
  }
	
	/**
	 * returns true if MetaRoot says that the file is read-only
	 */
  public boolean readOnly() {
    if (this.meta != null) {
      return this.meta.readOnly();
    } 
    return false;
  }
  
	/**
	 * set or reset the write protection for the file via the MetaNode
	 */
	public void writeProtect( boolean readonly )
	{
		if (( this.meta != null )&&(readonly)){
			this.meta.setReadOnly();
		} else if (( this.meta != null )&&(!readonly)){
			this.meta.writeAccess();
		}
	}
	
	/**
	 * set the current data of the file to @p data
	 * @param data the data to be set
	 */
	public void setData( byte[] data )
	{
		this.data = data;
	}
	
	/**
	 * get the data belonging to this file
	 * @return returns the data
	 */
	public byte[] getData()
	{
		return this.data;
	}
	
	/**
	 * sets the clientLabel synclabel identifying the client where the file is locked currently
	 * @param clientLabel
	 */
	public void setClientLabel(SyncLabel clientLabel) {
		this.clientLabel = clientLabel;
	}

	/**
	 * gets the synclabel identifying the client where the file is locked currently
	 * @return clientLabel the current clientlabel
	 */
	public SyncLabel getClientLabel() {
		return clientLabel;
	}
	
	/**
	 * is the file a directory or not?
	 * @return returns whether the file is a directory
	 */
	public boolean isDir() {
		// Fails with a NullPointerException if no metadata has been made yet.
		return this.meta.isDir();
	}

	/**
	 * sets the isDir flag
	 * @param isDir the flag that is set
	 */
	public void isDir(final boolean isDir) {
		this.meta.isDir(isDir);
	}
	
	
  /**
   * gets the root of the file model
   * 
   * @return the current root of the model
   */
  public Object getRoot() {
    return this;
  }
  
	
	@Override
	public String toString()
	{
	  return new String( this.getClass() + " - "+this.file.getPath()+", "+this.meta.getRevision() );
  }
  
}
