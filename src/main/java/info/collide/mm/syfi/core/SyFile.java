package info.collide.mm.syfi.core;

import info.collide.mm.syfi.meta.MetaFile;
import info.collide.mm.syfi.syncrules.FileRule;
import info.collide.mm.syfi.syncrules.FileRuleModel;
import info.collide.mm.syfi.syncrules.RuleContainer;
import info.collide.mm.syfi.util.Revision;
import info.collide.mm.syfi.util.SyFiException;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;
import info.collide.user.User;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * class SyFile models a file under SyFi Synchronization, it holds the important information of a shared file and the file's synchronization status
 * 
 */
public class SyFile implements XMLSerializable {

  /**
   * UniqueID which this class instances are identified within the MindMerger multi-user setting
   */
  private UniqueID uid;

  public static final String CSTR = "SyFile";

  /**
   * reference to the client used for synchronisation
   */
  private Client mm;

  /**
   * the model holding the file, its rule and its metadata
   */
  private SyFileModel model;
  
  /**
   * sync label identifying this file over all clients
   */
  private SyncLabel myLabel;

  /**
   * Constructor 1 - returns the empty instance only.
   * 
   * method is called when loading the file collection from the XML container, to read the shared files collection, while controlling the
   * importing of rule and meta data.
   */
  public SyFile() {}

  public SyFile(SyFileModel model) {
    this.model = model;
  }

  /**
   * Constructor 2 - creates a File object for given relative path names.
   * 
   * @param parent
   *          the directory the relative path is resolved against
   * @param path
   *          the relative path and filename of the shared file as to be shown in the user interface
   * @param revision
   *          the revision used if the metadata holds none
   * @param ruleID
   *          the ID of the rule along which the file gets synced
   * @param original
   *          if not null, the relative name of the original file used instead of path
   */
  public SyFile(final File parent, final File path, final Revision revision, final UniqueID ruleID, final String original) {
    // The model is always null here, so this block always runs; the check only guards against a
    // model already being set.
    File absolute;
    if (this.model == null) {
      absolute = new File(parent.getAbsolutePath() + File.separator + path.getPath());
      // When an original name is given, metadata is read from the original file while the model
      // keeps path as its relative name.
      if (original != null) {
        absolute = new File(parent.getAbsolutePath() + File.separator + original);
      }
      this.model = new SyFileModel(path, true);
      this.setRuleID(ruleID);

      // makeMeta needs the model's file name, so it must run after the model is created; the rule
      // ID is set first because the model's path lookups use it.
      this.model.makeMeta(absolute, null);

      // A revision of 0.0 marks metadata that was newly created rather than read from disk, so
      // only then is the caller's revision applied.
      if (this.model.getRevision().getRevision() == 0.0) {
        this.model.setRevision(revision);
      }
      // The directory flag is taken from the file system at construction time and is not refreshed
      // later.
      this.model.isDir(absolute.isDirectory());
    }
  }
  
  public SyFileModel getModel() {
    return this.model;
  }
	
	/**
	 * sync label identifying this file over all clients
	 */
	public SyncLabel getLabel()
	{
		return myLabel;
	}
	
	public void setLabel( SyncLabel label )
	{
		myLabel = label;
	}
	
	
	/**
	 * set the client used for synchronisation
	 */
	public void setClient( Client client )
	{
		mm = client;
	}
	
	/**
	 * @return the revision of the file
	 */
	public Revision getRevision()
	{
		return this.model.getRevision();
	}

	/**
	 * set the ID of the rule
	 * @param id
	 */
	public void setRuleID( UniqueID id )
	{
		this.model.setRuleID(id );
	}
	
	/**
	 * @return returns the ruleID
	 */
	public UniqueID getRuleID()
	{
		return this.model.getRuleID();
	}
	
	
	/**
	 * @return return the file
	 */
	public File getFile()
	{
		return this.model.getFile();
	}
	
	/**
	 * set the relative file
	 * 
	 * @param relative
	 */
	public void setFile( File relative )
	{
		this.model.setFile( relative );
	}
	
	/**
	 * is this file a directory?
	 */
	public boolean isDir()
	{
		return this.model.isDir();
	}
	
	/**
	 * returns true if MetaRoot says that the file is read-only
	 */
	public boolean readOnly()
	{
		return this.model.readOnly();
	}
	
	/**
	 * set or reset the write protection for the file via the MetaNode
	 */
	public void writeProtect( boolean readonly )
	{
		this.model.writeProtect( readonly );
	}
	
	/**
	 * edit the file metadata with the current user, time and other information
	 * 
	 * if revision is null, the current revision is incremented and used
	 */
	public void editFile( final Revision revision, final String comment, Vector keywords )
	{
		Revision rev = revision;
		// Without an explicit revision, the stored revision is incremented in place, so every call
		// with null raises it by one.
		if (revision == null) {
			this.getRevision().increment();
			rev = this.getRevision();
		}
		this.model.editFile( User.getInstance().getProperty("username"), rev, comment, keywords);
	}
	
	
	/**
	 * Mark file as opened by client X (local people are X==localhost), or mark closed by client X.
	 */
	public void markOpened( final SyncLabel clientLabel, final boolean open )
		throws SyFiException
	{
		this.model.markOpened( clientLabel, open);
	}

  @Override
  public void writeToXMLTree(final Element parent) {
    // The id attribute is written before the children so configureByXML can restore the same
    // UniqueID on reload.
    final Element element = parent.getOwnerDocument().createElement("SyFile");
    element.setAttribute("id", this.getID());
    parent.appendChild(element);
    this.writeXMLAttributes(element);
    this.writeXMLChildren(element);
  }

  /**
   * writes the attributes of the SyFile to the Element element given
   * 
   * @param element
   *          the root of the own SyFile tree in the XML file
   */
  @SuppressWarnings("all")
  public void writeXMLAttributes(final Element element) {
    element.setAttribute("path", this.model.getRelative());
  }

  /**
   * writes the children of the SyFile to the Element element given
   * 
   * @param element
   *          the root of the own SyFile tree in the XML file
   */
  @SuppressWarnings("all")
  public void writeXMLChildren(final Element element) {
    if (this.model.getFileRule() != null) {
      // The rule is serialised only when present; on reading, a missing FileRule element is
      // replaced by a container lookup or a default rule.
      new FileRule(this.model.getFileRule()).writeToXMLTree(element);
    }
    this.getModel().getMetaFile().writeToXMLTree(element);
  }

  @Override
  @SuppressWarnings("all")
  public void configureByXML(final Element element) {
    // The model is built without a rule because the rule comes from the XML child or from the
    // fallback below.
    final File f = new File(element.getAttribute("path"));
    this.uid = new UniqueID(element.getAttribute("id"));
    this.model = new SyFileModel(f, false);
    FileRule fr = null;
    final NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      // Children other than MetaFile and FileRule, such as whitespace text nodes, are skipped.
      if (children.item(i).getNodeName().equals("MetaFile")) {
        final MetaFile meta = new MetaFile();
        meta.configureByXML((Element) children.item(i));
        this.model.setMetaFile(meta);
      } else if (children.item(i).getNodeName().equals("FileRule")) {
        fr = new FileRule(true);
        fr.configureByXML((Element) children.item(i));
      }
    }
    // Fallback order: saved rule, then the rule matching the path in the RuleContainer, then a new
    // default rule for the file.
    if (fr == null) {
      fr = RuleContainer.getFileRule(f, null);
      if (fr == null) {
        fr = new FileRule(1, "", 1, 0, f);
      }
    }
    this.model.setFileRule((FileRuleModel) fr.getModel());
  }

  /**
   * The id is created lazily, so a SyFile that is never configured from XML gets a fresh id on its
   * first write.
   */
  public String getID() {
    if (this.uid == null) {
      this.uid = new UniqueID();
    }
    return this.uid.toString();
  }
  
}
