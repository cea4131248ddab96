package info.collide.argunaut.remoteapi.freestylerimplementation.highlighting;

/**
 * This interface has to be implemented by remotely controllable Objects
 * to highlight them.
 *
 */
public interface Highlightable {
	
	/**
	 * This method requests to highlight or unhighlight this object depending
	 * on the parameter high. If the object can not be highlighted the method returns
	 * false otherwise it returns true.
	 * After this method retuns true the Highlighting Manager will not
	 * automatically highlight this object.
	 * 
	 * @param high true if object should be highlighted else the method should
	 * unhighlight the object
	 * @return false if automatic highlighting should be tryed 
	 */
	public boolean setHighlighting(boolean high);
}
