package info.collide.swing.event;

/**
 * Classes that implement this interface can navigate by scrolling
 * without having to know what things means that they are scrolling.
 * It tells other classes how to move components with respect to the 
 * current zoom factor.
 *
 */ 
public interface Navigatable {
	
	/**
	 * Scrolls the horizontal axis by a certain amount given in pixels.
	 * This amount has to be immune to whatever concepts might be
	 * used for zooming.
	 * 
	 * @param pixels amount of pixels to scroll
	 */
	public void scrollXBy(final double pixels);
	
	/**
	 * Scrolls the vertical axis by a certain amount given in pixels.
	 * This amount has to be immune to whatever concepts might be
	 * used for zooming.
	 * 
	 * @param pixels amount of pixels to scroll
	 */	
	public void scrollYBy(final double pixels); 
}
