package info.collide.mm.syfi.util;

import info.collide.mm.syfi.core.SyFiParameters;
import info.collide.mm.syfi.core.SyFile;
import info.collide.mm.syfi.core.SyFileModel;
import info.collide.mm.syfi.meta.MetaWriter;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;
import info.collide.util.IOUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;

/**
 * @brief The file system for syfi.
 * 
 * This utility class provides some means to save files to disk and delete them again.
 */
public class SyFIO{
    
    public final static String CSTR="SyFIO";
    /**
     * Directories waiting for removal. They are removed only once they are empty, starting from
     * the top of the stack.
     */
    public static Stack deleteStack = new Stack();
    
    /**
     * Delivers the given file to the client in question. We assume here that the model has the right revision and pseudo name.
     * @param model The model of the file we want to send.
     * @param label The label of the client we want to send the file.
     * @param client The Client we want to send the file.
     */
    public static void deliverFile(SyFileModel model, SyncLabel label, Client client) throws SyFiException{

        // Directories are sent with no data. Files carry their whole content in the model.
        try{
            // if its a directory we don't need to deliver the content.
            if (!model.isDir()){
                // create file object
                File infile = new File(model.getAbsolute()+model.getRelative());
                // set data of model
                model.setData(IOUtility.readBytes(infile));
            }
            // send file data
            client.execAction(label,"file.deliver",model,false);
        }
        catch(IOException e){
            throw new SyFiException("could not read byte array from file "+model.getFile());
        }
    }
    
    /**
     * Write a synced file to the file system.
     * @param model The model of the synced file which is to be written to the file system.
     * @param client optional parameter; if the model comes from this client itself an existing file is not overwritten.
     */
    public static void writeFile(SyFileModel model, Client client) throws SyFiException{

        boolean writePermission = true;
        
        // A model that came from this client is not written back over an existing local file.
        if (client != null && model.getClientLabel().equals(client.getClientLabel())){
            writePermission = false;
        }
        
        File outfile = null;
        
        outfile = new File(model.getAbsolutePath());
        // The path check runs before any read or write, so a model cannot reach files outside its
        // base folder.
        checkInsideBase(model, outfile);
        // if the model is a directory we don't need to read a file
        if (!outfile.isDirectory()){
            try{
                // This read only probes whether the file exists. A missing file restores
                // permission, and other read errors keep the current decision.
                IOUtility.readBytes(outfile);
            }
            catch(FileNotFoundException e1){
                // ok we are allowed to write this file
                writePermission = true;
            }
            catch(IOException e2){
            }
        }
        
        if (writePermission){
            if (model.isDir()){
                outfile.mkdirs();
            }
            else{
                // Missing parent folders are created first, so writing into a new subtree works.
                outfile.getParentFile().mkdirs();
                writeFile(outfile, model.getData());
            }
            // Meta data is written only when the file itself was written.
            MetaWriter.writeFile(new SyFile(model));
        }
    }
    
     public static void writeFile(File outfile, byte[] data) throws SyFiException{
        try{
            IOUtility.writeBytes(outfile,data);
        }
        catch (IOException e){
            throw new SyFiException("could not write file from bytes");
        }
    }

     /**
     * Deletes the file represented by the given model.
     * @param model The model we want to delete.
     */
    public static void deleteFile(SyFileModel model) throws SyFiException{
	
	if (model == null)
	    throw new SyFiException("no model for deletion");
	
	if (model.readOnly())
	    throw new SyFiException("model is write protected");

	File toBeDeleted = new File(model.getAbsolutePath());
	checkInsideBase(model, toBeDeleted);
	deleteFile(toBeDeleted);
    }
    
    /**
     * Ensures that the given file lies within the base folder of the model.
     */
    private static void checkInsideBase(SyFileModel model, File file) throws SyFiException{
	try{
	    String base = new File(String.valueOf(model.getAbsolute())).getCanonicalPath();
	    String target = file.getCanonicalPath();
	    // Adding the separator stops a sibling such as /base2 from passing as inside /base.
	    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	    if (!target.equals(base) && !target.startsWith(prefix)){
		throw new SyFiException("file lies outside of its base folder: "+file.getPath());
	    }
	}
	catch(IOException e){
	    throw new SyFiException("could not resolve file path "+file.getPath(), e);
	}
    }
    
    public static void deleteFile(File absolute) throws SyFiException{
	//TODO Case: a directory with files and subdirs is deleted -> it may be a write request of a file contained
	// in another tree, so we must not allow that the complete tree saved under that writer rule gets deleted.
	
	if (!absolute.isDirectory()){
	    // A failed delete is not reported. The meta entry is still removed.
	    absolute.delete();
	    MetaWriter.deleteFile(absolute);
	}
	else{
	    // Directories are only queued here. They are removed once they are empty.
	    deleteStack.push(absolute);
	}
	deleteQueuedDirectories();
    }
    
    /**
     * This method deletes all empty directories in the delete stack.
     */
    public static void deleteQueuedDirectories(){
	
	while (!deleteStack.empty()){
	    File queued = (File)deleteStack.peek();
	    // listFiles returns null for a path that no longer exists or cannot be read, and such an
	    // entry is dropped from the queue.
	    File[] children = queued.listFiles();
	    if (children == null){
		deleteStack.pop();
		continue;
	    }
	    // A directory that holds only the meta file counts as empty, and that file is removed
	    // first.
	    if (children.length == 1){
		//check if we have the meta file in this directory
		String meta = new String(SyFiParameters.META_FILE_NAME+"."+SyFiParameters.META_FILE_EXTENSION);
		if (children[0].getName().equals(meta)){
		    children[0].delete();
		    children = new File[0];
		}
	    }
	    
	    if (children.length < 1){
		queued.delete();
		try{
		    MetaWriter.deleteFile(queued);
		}
		catch(SyFiException e){}
		// Popping happens only after a delete, so a non-empty top directory stops the loop and
		// stays queued for a later call.
		deleteStack.pop();
	    }
	    else{
		// ok we break, we can't delete so far.
		break;
	    }
	}
    }
}
