package info.collide.mm.syfi.core;

import info.collide.mm.syfi.meta.MetaFile;
import info.collide.mm.syfi.meta.MetaReader;
import info.collide.mm.syfi.meta.MetaWriter;
import info.collide.mm.syfi.syncrules.RuleContainer;
import info.collide.mm.syfi.syncrules.TreeRule;
import info.collide.mm.syfi.syncrules.TreeRuleModel;
import info.collide.mm.syfi.util.FileOutOfDateException;
import info.collide.mm.syfi.util.Revision;
import info.collide.mm.syfi.util.SyFIO;
import info.collide.mm.syfi.util.SyFiException;
import info.collide.mm.syfi.util.SyFileFilter;
import info.collide.mm.syfi.util.SyFitility;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.user.User;
import info.collide.util.IOUtility;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The SyFiTable holds the synchronised SyFileModels and listens to sync events to perform file operations.
 */
public class SyFiTable implements Synchronizable, SyncListener, XMLSerializable
{
  private UniqueID                uid;
  private static final String     CSTR = "SyFiTable";
  private static SyncLabel        myLabel;
  private Client                  mm;
  private HashMap                 requestedFiles;
  private SyFiClient              sfclient;
  private boolean                 deleteTableObject;
  
  /**
   * Constructs a SyFiTable, in which synchronised trees are shared
   * 
   */
  public SyFiTable(SyFiClient sfclient)
  {
    requestedFiles = new HashMap();
    this.sfclient = sfclient;
  }
  
  /**
   * Leaves the synchronised session; when not called internally, the trees of all TreeRules are removed from the
   * session.
   */
  public void terminateSync(boolean calledInternally)
  {
    if (calledInternally && sync())
    {
      sfclient.terminateSynchronisation();
      deleteTableObject = false;
    }
    else
    {
      System.out.println("Leaving synchronised session ... ");
      // delete tables from synchronisation session
      if (sync())
      {
        mm.readSyncTree(myLabel);
        Object[] treekeys = RuleContainer.getRulesByClass("TreeRule").keySet().toArray();
        
        for (int i = 0; i < treekeys.length; ++i)
        {
          TreeRule rule = (TreeRule) RuleContainer.getRule(treekeys[i].toString());
          TreeRuleModel rulemodel = (TreeRuleModel) rule.getModel();
          SyFile tree = rulemodel.getTree();
          
          if (deleteTableObject)
          {
            try
            {
              removeFile(tree);
            }
            catch (SyFiException e)
            {}
          }
        }
      }
    }
  }
  
  /**
   * Adds all rules of type TreeRule, which are already present at the beginning of the synchronisation session, to the
   * table.
   */
  public void addTreesFromRules()
  {
    if (RuleContainer.hasRightByRule("trees.init", null))
    {
      HashMap r = RuleContainer.getRulesByClass("TreeRule");
      Object[] keys = r.keySet().toArray();
      for (int i = 0; i < keys.length; i++)
      {
        // get rule by id
        String id = (String) keys[i];
        TreeRule rule = (TreeRule) r.get(id);
        addFileTree(rule);
      }
    }
  }
  
  /**
   * Adds the file tree as application data to the synchronised tree.
   * 
   * @param rule
   *          The rule, that contains a file tree.
   */
  public void addFileTree(TreeRule rule)
  {
    SyFile file = ((TreeRuleModel) rule.getModel()).getTree();
    file.getModel().setClientLabel(mm.getClientLabel());
    
    addFile(file, null, rule);
  }
  
  /**
   * Adds a file to the synchronised file structure.
   * 
   * @param absolute
   *          Absolute path of the file.
   * @throws SyFiException
   *           File could not be added.
   */
  public void addFile(File absolute, String info, Vector keywords) throws SyFiException
  {
    if (absolute == null) { throw new SyFiException("no file passed to be added"); }
    File p = absolute.getParentFile();
    SyFile parent = SyFitility.searchFile(getSyncTree(), p, true, false);
    System.out.println("PARENT FOR " + absolute + " found at " + parent);
    if (parent == null)
      throw new SyFiException("file " + absolute + " is not inside existing tree structure, add TreeRule to create file");
    SyFile child = new SyFile(parent.getModel().makeChildModel(absolute, null));
    child.editFile(new Revision(), info, keywords);
    
    if (SyFitility.syncThisTree(child))
      addFile(child, parent, null);
    else
      throw new SyFiException("you are not allowed to add this file");
  }
  
  /**
   * Adds a file to the synchronised file structure.
   * 
   * @param file
   *          The file to be added, can be a normal file or a directory, whose views are equal.
   * @param parent
   *          The parent directory.
   * @param rule
   *          The TreeRule of the file, can be null, then the file's is set to the parent's rule
   */
  public void addFile(SyFile file, SyFile parent, TreeRule rule)
  {
    if (file == null) return;
    
    SyncLabel parentLabel = myLabel;
    if (parent != null)
    {
      parentLabel = parent.getLabel();
      file.setRuleID(parent.getRuleID());
    }
    else if (rule != null)
    {
      file.setRuleID(new UniqueID(rule.getID()));
    }
    
    // the file should be added to the file structure,
    // if there is a file with the same absolute path and the same rule id,
    // then its just a resub of a foreign file
    
    File absolute = null;
    if (rule != null && rule.hasOriginal())
    {
      absolute = new File(rule.getPath().getAbsolutePath() + File.separator + file.getModel().getRelative(true));
    }
    else if (rule != null)
    {
      absolute = new File(rule.getPath().getAbsolutePath() + File.separator + file.getModel().getRelative());
    }
    else
    { // just to make sure
      absolute = new File(file.getModel().getAbsolutePath());
    }
    
    if (rule != null && SyFitility.fileIsTreeRule(absolute, null, new UniqueID(rule.getID())))
    {
      if (SyFiParameters.childInRulePolicy == 3) return;
      if (SyFiParameters.childInRulePolicy == 2)
      {
        SyncTree container = mm.readSyncTree(myLabel);
        SyFile original = null;
        SyFileModel m;
        ListIterator list = container.elements();
        SyncTree t;
        if (list != null)
        {
          while (list.hasNext())
          {
            t = (SyncTree) list.next();
            m = (SyFileModel) t.getObject();
            String p = "";
            if (m.getRuleID() == null)
              p = User.getInstance().getProperty("shared");
            else
            {
              TreeRule r = (TreeRule) RuleContainer.getRule(m.getRuleID());
              p = r.getPath().getAbsolutePath();
            }
            
            File f = new File(p + File.separator + m.getRelative());
            if (absolute.equals(f))
            {
              original = new SyFile(m);
              original.setLabel(t.getLabel());
            }
          }
        }
        
        if (original != null)
        {
          SyncTree replace = mm.readSyncTree(original.getLabel());
          replaceSyncTree(replace, parent);
          
          mm.deleteObject(original.getLabel());
          RuleContainer.removeRule(SyFitility.getFileIsTreeRule(absolute, null, new UniqueID(rule.getID()), false).getID()
              .toString());
          return;
        }
      }
    }
    if (sync() && SyFitility.syncThisTree(file))
    {
      if (!file.getModel().isDir()) // its a file
      {
        try
        {
          file.getModel().setData(IOUtility.readBytes(absolute));
        }
        catch (IOException e)
        {
          file.getModel().setData(new byte[0]);
        }
        SyncLabel label = mm.createObject(parentLabel, file.getModel());
        if (file.getModel().getData().length > 0)
        { // remove data from file object after registration at server
          file.getModel().setData(new byte[0]);
          mm.changeObject(label, file.getModel());
        }
      }
      else
      {
        SyncLabel label = mm.createObject(parentLabel, file.getModel());
        
        // its a dir, add children
        SyFile child;
        File childAbsolute, childRelative;
        File[] children = absolute.listFiles();
        
        for (int i = 0; i < children.length; i++)
        {
          File shared = new File(User.getInstance().getProperty("shared"));
          File rulefile = new File(User.getInstance().getProperty("rules"));
          String metafile = SyFiParameters.META_FILE_NAME + "." + SyFiParameters.META_FILE_EXTENSION;
          if (!children[i].getName().equals(metafile) && !children[i].equals(shared) && !children[i].equals(rulefile))
          {
            if (SyFileFilter.extensionGranted(children[i]) || children[i].isDirectory())
            {
              childAbsolute = new File(absolute.getAbsolutePath() + File.separator + children[i].getName());
              childRelative = new File(file.getModel().getFile().getPath() + File.separator + children[i].getName());
              
              child = new SyFile(file.getModel().makeChildModel(childAbsolute, childRelative));
              child.setRuleID(file.getRuleID());
              child.getModel().setClientLabel(file.getModel().getClientLabel());
              file.setLabel(label);
              
              if (SyFitility.syncThisTree(child)) addFile(child, file, rule);
            }
          }
        }
      }
    }
  }
  
  private void replaceSyncTree(SyncTree replace, SyFile parent)
  {
    SyncTree t;
    ListIterator list;
    SyFileModel m = (SyFileModel) replace.getObject();
    SyncLabel l = replace.getLabel();
    SyFile original = new SyFile(m);
    original.setLabel(l);
    
    File infile = new File(original.getModel().getAbsolutePath());
    if (!original.getModel().isDir())
    {
      try
      {
        original.getModel().setData(IOUtility.readBytes(infile));
      }
      catch (IOException e)
      {
        System.out.println("Data not read from file " + infile);
      }
    }
    File newrelative = new File(parent.getFile().getPath() + File.separator + m.getFilename());
    // set replacement in metafile
    original.getModel().getMetaFile().setReplacedLocation(newrelative);
    mm.execAction(original.getLabel(), "file.delete.duplicate", original.getModel());
    original.setFile(newrelative);
    original.getModel().getMetaFile().setReplacedLocation(null);
    original.setRuleID(parent.getRuleID());
    SyncLabel newlabel = mm.createObject(parent.getLabel(), original.getModel());
    original.setLabel(newlabel);
    if (!original.isDir())
    {
      original.getModel().setData(new byte[0]);
      mm.changeObject(newlabel, original.getModel());
    }
    list = replace.elements();
    if (list != null)
    {
      while (list.hasNext())
      {
        t = (SyncTree) list.next();
        replaceSyncTree(t, original);
      }
    }
  }
  
  /**
   * Removes a file from the synchronised file structure.
   * 
   * @param file
   *          The file to be removed, can be a normal file or a directory.
   */
  public void removeFile(SyFile file) throws SyFiException
  {
    if (file == null) { throw new SyFiException("no file passed to be removed"); }
    
    file.getModel().getMetaFile().setState(MetaFile.REMOVED);
    updateMetaFile(file, true, "state");
    mm.deleteObject(file.getLabel());
    
    if (!file.isDir())
    {
      TreeRule r = SyFitility.getFileIsTreeRule(new File(file.getModel().getRelative()), null, null, true);
      RuleContainer.removeRule(r.getID().toString());
    }
  }
  
  /**
   * Deletes a file from the local file system without further notice.
   * 
   * @param file
   *          The file to be deleted.
   */
  public void deleteFile(SyFile file) throws SyFiException
  {
    if (file == null) { throw new SyFiException("no file passed to be deleted"); }
    mm.execAction(file.getLabel(), "file.delete", file.getModel());
    mm.deleteObject(file.getLabel());
  }
  
  /**
   * Updates a file in the synchronised file structure.
   * 
   * @param file
   *          The file to be updated, can be a normal file or a directory.
   */
  public void updateFile(SyFile file, MetaFile local) throws SyFiException
  {
    if (file == null) throw new SyFiException("no file passed to be updated.");
    if (local == null) local = MetaReader.readFile(new File(file.getModel().getAbsolutePath()));
    byte[] data;
    if (!file.isDir())
    {
      File absolute = new File(file.getModel().getAbsolutePath());
      try
      {
        data = IOUtility.readBytes(absolute);
      }
      catch (IOException e)
      {
        data = new byte[0];
      }
      
      // get policy
      int policy = file.getModel().getFileRule().getVersioningPolicy();
      // if current revision is not get revision, check policy
      if (local.getRevision().getRevision() == file.getRevision().getRevision() || policy == 2)
      { // no newer version created yet
        file.editFile(null, null, null);
        file.getModel().setClientLabel(mm.getClientLabel());
        file.getModel().setData(data);
      }
      else
      { // check policy
        if (policy == 0)
        {
          throw new FileOutOfDateException("File has been updated, please set Versioning-Policy");
        }
        else if (policy == 3)
        {
          Revision newRevision = new Revision(file.getRevision());
          File newfile = SyFileFilter.appendToName("_" + newRevision.getRevision(), absolute);
          SyFIO.writeFile(newfile, data);
          addFile(newfile, local.getInfo() + "\nNew Version of " + file.getModel().getRelative()
              + " created from version " + file.getRevision(), local.getKeywords());
          return;
        }
        else if (policy == 1)
        {
          syncFile(file);
          File tempfile = SyFileFilter.appendToName("_temp", absolute);
          try
          {
            IOUtility.writeBytes(tempfile, data);
            // wait until the requested remote data has been written to the local file
            long end = System.currentTimeMillis() + 20000;
            synchronized (requestedFiles)
            {
              while (requestedFiles.containsKey(file.getLabel()) && System.currentTimeMillis() < end)
                requestedFiles.wait(1000);
              if (requestedFiles.containsKey(file.getLabel())) throw new SyFiException("merging was not completed, the remote data did not arrive");
            }
          }
          catch (IOException | InterruptedException e)
          {
            throw new SyFiException("merging was not completed", e);
          }
          data = SyFitility.mergeFiles(tempfile, absolute);
          file.editFile(null, "##Data merged." /* append info */, null);
          file.getModel().setClientLabel(mm.getClientLabel());
          file.getModel().setData(data);
        }
      }
    }
    mm.changeObject(file.getLabel(), file.getModel());
    if (file.getModel().getData().length > 0)
    { // remove data from file object after registration at server
      file.getModel().setData(new byte[0]);
      mm.changeObject(file.getLabel(), file.getModel());
    }
    if (file.isDir())
    {
      SyncTree tree = mm.readSyncTree(file.getLabel());
      ListIterator children = tree.elements();
      if (children != null)
      {
        while (children.hasNext())
        {
          SyncTree t = (SyncTree) children.next();
          SyFileModel model = (SyFileModel) t.getObject();
          SyFile child = new SyFile(model);
          child.setLabel(t.getLabel());
          updateFile(child, null);
        }
      }
    }
  }
  
  /**
   * Updates the metafiles in the synchronised file structure or writes the file again.
   * 
   * @param file
   *          The file to be updated.
   * @param recursive
   *          Whether the children should be updated too.
   */
  public void updateMetaFile(SyFile file, boolean recursive, String changed)
  {
    if (file == null) return;
    
    if (sync())
    {
      mm.changeObject(file.getLabel(), file.getModel());
      if (file.isDir() && recursive)
      {
        SyncTree tree = mm.readSyncTree(file.getLabel());
        ListIterator children = tree.elements();
        if (children != null)
        {
          while (children.hasNext())
          {
            SyncTree t = (SyncTree) children.next();
            SyFileModel model = (SyFileModel) t.getObject();
            if (changed.equals("versioning"))
            {
              model.getFileRule().setVersioningPolicy(file.getModel().getFileRule().getVersioningPolicy());
            }
            else if (changed.equals("readonly"))
            {
              model.writeProtect(file.readOnly());
            }
            else if (changed.equals("state"))
            {
              model.getMetaFile().setState(file.getModel().getMetaFile().getState());
            }
            
            SyFile child = new SyFile(model);
            child.setLabel(t.getLabel());
            updateMetaFile(child, recursive, changed);
          }
        }
      }
    }
    else
    // write file to local filesystem if not connected to mm
    {
      try
      {
        MetaWriter.writeFile(file);
      }
      catch (SyFiException e)
      {}
    }
  }
  
  /**
   * Marks the file as opened and synchronises all clients, in order to warn writing operations on same file.
   * 
   * @param file
   *          The file to be marked.
   */
  public void markFileOpened(SyFile file, boolean open) throws SyFiException
  {
    if (file == null) throw new SyFiException("no file passed to mark as opened");
    
    file.markOpened(mm.getClientLabel(), open);
    if (sync())
    {
      mm.changeObject(file.getLabel(), file.getModel());
    }
  }
  
  /**
   * Requests the data of the given file from its owning client.
   * 
   * @param file
   *          The file to be synchronised.
   */
  public void syncFile(SyFile file)
  {
    requestedFiles.put(file.getLabel(), file.getModel());
    mm.execAction(file.getLabel(), "file.request", file.getModel(), file.getModel().getClientLabel());
  }
  
  /**
   * Synchronises an entire tree for the local application.
   * 
   * @param tree
   *          The tree to be synchronised.
   */
  public void syncTree(SyncTree tree)
  {
    SyncTree t;
    SyncLabel l;
    SyFileModel model = (SyFileModel) tree.getObject();
    SyFile file = new SyFile(model);
    
    if (model.getClientLabel().equals(mm.getClientLabel()))
    { // do not synchronise your own files
    }
    else
    {
      l = tree.getLabel();
      file.setLabel(l);
      syncFile(file);
      
      ListIterator m = tree.elements();
      if (m != null)
      {
        while (m.hasNext())
        {
          t = (SyncTree) m.next();
          syncTree(t);
        }
      }
    }
  }
  
  /**
   * @return Whether the data is synchronized with server or not.
   */
  public boolean sync()
  {
    return mm != null;
  }
  
  /**
   * @return The synchronized tree including entire application data.
   */
  public SyncTree getSyncTree()
  {
    return mm.readSyncTree(myLabel);
  }
  
  /**
   * @return The label of this file table.
   */
  public static SyncLabel getLabel()
  {
    return myLabel;
  }
  
  // ///////SyncListener ///////
  /**
   * A new Object is created, session is a client.
   */
  @Override
  public void objectCreated(SyncEvent event)
  {
    if (event.getObject() instanceof SyFileModel)
    {
      SyFileModel model = (SyFileModel) event.getObject();
      
      try
      {
        SyFIO.writeFile(model, mm);
      }
      catch (SyFiException e)
      {}
    }
  }
  
  /**
   * An existing Object has changed, session is a client.
   */
  @Override
  public void objectChanged(SyncEvent event)
  {
    if (event.getObject() instanceof SyFileModel)
    {
      SyFileModel model = (SyFileModel) event.getObject();
      if (!model.isOpened(mm.getClientLabel()))
      {
        if (model.getData().length > 0)
        {
          try
          {
            SyFIO.writeFile(model, mm);
          }
          catch (SyFiException e)
          {}
        }
        else /* update not for non-empty files during change process */
        {
          try
          {
            MetaWriter.writeFile(new SyFile(model));
          }
          catch (SyFiException e)
          {}
        } // else
      } // if open
    }
  }
  
  /**
   * An existing Object has been removed, session is a client.
   */
  @Override
  public void objectDeleted(SyncEvent event)
  {
    if (event.getObject() instanceof SyncTree && ((SyncTree) event.getObject()).getObject() instanceof SyFileModel)
    {
      SyncTree tree = (SyncTree) event.getObject();
      SyFileModel model = (SyFileModel) tree.getObject();
    }
  }
  
  /**
   * An Action has been performed, session is a server or client.
   */
  @Override
  public void actionExecuted(SyncActionEvent event)
  {
    if (event.getArgument() instanceof SyFileModel)
    {
      String action = event.getAction();
      
      try
      {
        if (action.equals("file.delete.duplicate"))
        {
          SyFileModel model = (SyFileModel) event.getArgument();
          TreeRule rule = (TreeRule) RuleContainer.getRule(model.getRuleID());
          // file is being changed?
          if (model.isOpened(mm.getClientLabel()))
          {
            // delete file after changed is saved
            model.getMetaFile().setState(MetaFile.REPLACED);
            File replaced = model.getMetaFile().getReplacedLocation();
            if (rule != null)
            {
              replaced = new File(rule.getPath().getAbsolutePath() + File.separator + replaced.getPath());
            }
            else
            {
              replaced = new File(User.getInstance().getProperty("shared") + replaced.getPath());
            }
            model.getMetaFile().setReplacedLocation(replaced);
            MetaWriter.writeFile(model.getMetaFile(), new File(model.getAbsolutePath()));
          }
          else if (rule == null || rule.cacheTree())
          {
            // delete instantly
            SyFIO.deleteFile(model);
          }
        }
        else if (action.equals("file.delete"))
        {
          SyFileModel model = (SyFileModel) event.getArgument();
          if (model.isOpened(mm.getClientLabel()))
          { // delete file after changed is saved
            TreeRule rule = (TreeRule) RuleContainer.getRule(model.getRuleID());
            if (rule != null && !rule.cacheTree())
            { // client does not cache its file tree
              model.getMetaFile().setState(MetaFile.REMOVED);
            }
            else
            {
              model.getMetaFile().setState(MetaFile.DELETED);
            }
            SyFile file = new SyFile(model);
            MetaWriter.writeFile(file);
          }
          else
          {
            SyFIO.deleteFile(model);
          }
        }
        else if (action.equals("file.request"))
        {
          SyFIO.deliverFile((SyFileModel) event.getArgument(), event.getLabel(), mm);
        }
        else if (action.equals("file.deliver"))
        {
          SyFileModel model = (SyFileModel) event.getArgument();
          synchronized (requestedFiles)
          {
            if (requestedFiles.containsKey(event.getLabel()))
            {
              SyFIO.writeFile(model, mm);
              requestedFiles.remove(event.getLabel());
              requestedFiles.notifyAll();
            }
          }
        }
        else if (action.equals("terminate"))
        {
          terminateSync(true);
        }
      }
      catch (SyFiException e)
      {
        System.out.println("could not perform actionEvent " + event + ",\n" + e);
      }
    }
  }
  
  /**
   * Removes all files and directories of the shared directory.
   */
  public void clearSharedDirectory(File directory)
  {
    String shared = User.getInstance().getProperty("shared");
    // clear deepest levels recursive
    if (directory == null) directory = new File(shared);
    if (directory.isDirectory())
    {
      File[] children = directory.listFiles();
      for (int i = 0; i < children.length; i++)
      {
        if (children[i].isDirectory())
        {
          clearSharedDirectory(children[i]);
        }
        children[i].delete();
      }
    }
    String dirpath = directory.getAbsolutePath().toLowerCase() + File.separator;
    if (!dirpath.equals(shared.toLowerCase()))
    {
      // clear top level dirs and files
      directory.delete();
    }
  }
  
  // ////Synchronizable ///////
  
  @Override
  public SyncTree init(Client mm, SyncLabel label)
  {
    this.mm = mm;
    myLabel = mm.newChildLabel(label);
    SyncTree tree = new SyncTree(myLabel, new String("trees"));
    mm.addSyncListener(myLabel, this);
    deleteTableObject = true;
    return tree;
  }
  
  @Override
  public void join(Client mm, SyncTree tree)
  {
    this.mm = mm;
    SyncTree t;
    myLabel = tree.getLabel();
    mm.addSyncListener(myLabel, this);
    deleteTableObject = true;
    ListIterator m = tree.elements();
    if (m != null)
    {
      while (m.hasNext())
      {
        t = (SyncTree) m.next();
        syncTree(t);
      }
    }
  }
  
  @Override
  public void leave()
  {
    mm.removeSyncListener(myLabel, this);
    mm = null;
  }
  
  // ///// Serializable //////

  @Override
  public void writeToXMLTree(Element parent)
  {
    Element element = parent.getOwnerDocument().createElement(CSTR);
    element.setAttribute("id", getID());
    
    parent.appendChild(element);
    
    writeXMLAttributes(element);
    
    writeXMLChildren(element);
  }
  
  public void writeXMLChildren(Element element)
  {
    ListIterator children;
    SyncTree tree, child;
    SyFileModel model;
    
    tree = mm.readSyncTree(myLabel);
    children = tree.elements();
    if (children != null)
    {
      while (children.hasNext())
      {
        child = (SyncTree) children.next();
        model = (SyFileModel) child.getObject();
        SyFile file = new SyFile(model);
        file.setLabel(child.getLabel());
        
        file.setClient(mm);
        
        file.writeToXMLTree(element);
      }
    }
  }
  
  public void writeXMLAttributes(Element element) {}
  
  @Override
  public void configureByXML(Element element)
  {
    uid = new UniqueID(element.getAttribute("id"));
  }
  
  public String getID()
  {
    if (uid == null) uid = new UniqueID();
    return uid.toString();
  }
}
