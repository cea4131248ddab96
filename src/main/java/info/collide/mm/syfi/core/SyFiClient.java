package info.collide.mm.syfi.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Interface of the SyFi client
 * 
 */
public interface SyFiClient extends ActionListener {
  /**
   * String constant
   */
  public static final String CSTR = "SyFiClient";

  /**
   * Triggers the init sync remotely
   */
  public void initSynchronisation();

  /**
   * Called from the server to terminate the client in an orderly way.
   * Terminates the {@link SyFiClientSideSyncManager}
   */
  public void terminateSynchronisation();

  /**
   * Client's shutdown procedure
   */
  public void exit();

  /**
   * Called to perform differential sync on Shared Content
   * 
   * @return true if successful operation
   */
  public boolean sync();

  /**
   * Called by {@link SyFiClientSideSyncManager} to associate a new file with
   * SyFi
   * 
   * @param file
   * @return true if successful operation
   */
  public boolean openFile(File file);

  /**
   * Called by flavor client if editors are closed
   * 
   * @param file
   * @return true if successful operation
   */
  public boolean closeFile(File file);

  /**
   * Saves the given SyFile to the destination file.
   * 
   * @param file
   * @param dest
   * @return true if successful operation
   */
  public boolean saveFile(SyFile file, File dest);

  /**
   * Deletes the given file.
   * 
   * @param file
   * @return true if successful operation
   */
  public boolean deleteFile(File file);

  /**
   * Creates the given file.
   * 
   * @param file
   * @return true if successful operation
   */
  public boolean createFile(File file);

  /**
   * creates a new rule in syfi for the given extension
   * 
   * @param extension
   *          extension of file
   */
  public void createRule(String extension);

  /**
   * removes the rule in syfi for the given extension
   * 
   * @param extension
   *          extension of file
   */
  public void removeRule(String extension);

  /***************************************************************************
   * Edits the VersioningPolicy for the given file.
   * 
   * @param file
   *          the file that shall be edited (in java.io.File representation)
   **************************************************************************/
  public void editVersioningPolicy(File file);
  
  /***************************************************************************
   * Set the file write protection
   * 
   * @param abstractFile
   * @param enable
   **************************************************************************/
  public void writeProtectFile(File abstractFile, boolean enable);

  /**
   * Unsyncs a file from Shared Content and deletes local file if desired.
   * 
   * @param jset
   * @param file
   * @return true if successful operation
   */
  public boolean unsyncFile(SyFile jset, File file);

  /**
   * Checks if File file is synchronized in SyFi's Shared Content
   * 
   * @param file
   * @return a SyFile object or null if the File is unknown to SyFi
   */
  public Object fileIsSynced(File file);

  /**
   * Displays Information about a file using {@link SyFiFileInfoView}
   * 
   * @param file
   */
  public void showFileInfo(File file);

  /**
   * Method for action handling, e.g., menu items
   * 
   * @param ae
   */
  public void actionPerformed(ActionEvent ae);
}
