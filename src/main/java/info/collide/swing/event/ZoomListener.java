package info.collide.swing.event;

import java.util.EventListener;

/**
 * A listener for <code>ZoomEvent</code>.
 * 
 */
public interface ZoomListener extends EventListener {

	/**
	 * Is called, if the all registered table panels should be 
	 * rezoomed in.
	 * 
	 * @param e the corresponding <code>ZoomEvent</code> 
	 */
	public void zoomIn(final ZoomEvent e);

	/**
	 * Is called, if the all registered table panels should be 
	 * rezoomed out.
	 * 
	 * @param e the corresponding <code>ZoomEvent</code> 
	 */	
	public void zoomOut(final ZoomEvent e);
}
