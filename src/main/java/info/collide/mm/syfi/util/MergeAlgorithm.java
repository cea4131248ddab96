package info.collide.mm.syfi.util;

import java.io.File;

/**
 * An algorithm merging a local and a remote version of a file.
 */
public interface MergeAlgorithm{
    
    /**
     * Returns the merged content. The caller decides where to write it.
     */
    public byte[] mergeFiles(File local, File remote);
    
}
