package info.collide.mm.syfi.util;

import info.collide.util.IOUtility;

import java.io.File;

/**
 * This class is offered for test purposes, replace it for a real problem.
 */
public class ExampleMerger implements MergeAlgorithm{
    
    /**
     * This returns the local bytes unchanged and ignores the remote file. It returns null if
     * reading fails.
     */
    public byte[] mergeFiles(File local, File remote){
	
	byte[] data = null;
	try{
	    data = IOUtility.readBytes(local);
	}
	catch(Exception e){
	}
	
	return data;
    }
    
}
