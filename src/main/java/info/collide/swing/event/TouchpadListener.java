package info.collide.swing.event;

import java.util.EventListener;

/**
 * A listener for <code>TouchpadEvent</code>.
 * 
 */
public interface TouchpadListener extends EventListener {

	/**
	 * Is called, if the all registered table panels should be 
	 * rezoomed by a new selected point.
	 * 
	 * @param e the corresponding <code>TouchpadEvent</code> 
	 */
	public void padTouched(final TouchpadEvent e);

	/**
	 * Is called, if the scroll point of all registered table panels
	 * should be changed.
	 * 
	 * @param e the corresponding <code>TouchpadEvent</code> 
	 */	
	public void padSlided(final TouchpadEvent e);
}
