package info.collide.mm.syfi.util;

/**
 * This exception is used to indicate a failure in the syfi file handling.
 */
public class SyFiException extends Exception {
    
    public final static String CSTR="SyFiException";
        
    /**
     * Empty constructor of class. 
     */    
    public SyFiException(){
    }
    
    /**
     * Constructor of class.
     * @param message Message explaining the exception.
     */
    public SyFiException(String message){
        super(message);
    }
    
    /**
     * Constructor of class.
     * @param message Message explaining the exception.
     * @param cause Another exception together with information or cause.
     */
    public SyFiException(String message, Throwable cause){
        super(message,cause);
    }
}
