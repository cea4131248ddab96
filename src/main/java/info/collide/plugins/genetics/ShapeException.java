package info.collide.plugins.genetics;

/**
 * Wenn keine ID (der Weg auf der Platte) einem Shapeobjekt (dem Bild)
 * zugeordnet werden kann. 
 */
public class ShapeException extends Exception {
	
	
	/**
	 * Message used when no shape matches a requested identifier.
	 */
	static final public String ID_NOT_FOUND 	= "id does not exist";
	
	
		
	public ShapeException() {
		super();
	}
	
	public ShapeException(String message) {
		super(message);
	}
	
	
}
