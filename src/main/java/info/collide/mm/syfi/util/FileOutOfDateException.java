package info.collide.mm.syfi.util;

/**
 * This exception is used to indicate that a local file is not up to date any more.
 */
public class FileOutOfDateException extends SyFiException {
    
    public final static String CSTR="FileOutOfDateException";

    /**
     * Constructor of class. 
     */
    public FileOutOfDateException(String msg){
        super(msg);
    }
}
