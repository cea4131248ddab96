package info.collide.swing.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class supports the firing of <code>ChangeEvent</code>s.
 */
public class ChangeSupport {
	
    /**
     * A list with all registered listeners
     */
    private List listenerList;
    
    /**
     * The object responsible for calling this support
     */
    private Object source;
    
    /**
     * The last state on which the <code>stateChanged</code> method 
     * of the registered listeners has been invoked.
     */
    private Object lastState;

    /**
     * Creates a new <code>ChangeSupport</code> with <code>source</code> 
     * as the object which is responsible for calling this support
     * 
     * @param source the object responsible for calling this support
     */
    public ChangeSupport(Object source) {
        // Every event fired carries this source, not the ChangeSupport.
        this.source = source;
        this.listenerList = new ArrayList();
    }

    /**
     * Registers a change listener to this support whose <code>stateChanged</code>
     * method will be invoked whenever the <code>fireChangeEvent()</code> method
     * of this support is called.
     * 
     * @param listener the listener whose <code>stateChanged</code> method should
     * be invoked
     */
    public void addChangeListener(final ChangeListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice; remove drops only one
        // copy.
        this.listenerList.add(listener);
    }

    /**
     * Unregisters a change listener, that means the listeners's <code>stateChanged</code>
     * method will not be called any longer.
     * 
     * @param listener the listener to unregister
     */
    public void removeChangeListener(final ChangeListener listener) {
        this.listenerList.remove(listener);
    }
    
    /**
     * This method fires a <code>ChangeEvent</code> only if specified 
     * <code>state</code> differs from the last registered state, that means
     * <code>state</code> differs from the state the last time this method was
     * called.
     * 
     * @param state the current state of the source object which has to be compared
     * to the last state
     */
    public void fireChangeEvent(final Object state) {      
        //Something changed only if the new state was not the the last state
		if (state == null) {
			if (this.lastState == null) {
				return;
			}
		} else if (state.equals(this.lastState)) {
			return;
		}
		// Stored before notifying, so a listener that calls back with the same state does not fire
		// again.
		this.lastState = state;
        this.fireChangeEvent();
    }
    
    /**
     * Fires a <code>ChangeEvent</code>.
     */
    public void fireChangeEvent() {
		// One event object is shared by all listeners and is created only if at least one is
		// registered.
		ChangeEvent event = null;

		// The list is iterated directly, so adding or removing a listener from inside stateChanged
		// throws ConcurrentModificationException.
		final Iterator iterator = this.listenerList.iterator();
		while (iterator.hasNext()) {
			final ChangeListener listener = (ChangeListener)iterator.next();
			if (event == null) {
				event = new ChangeEvent(this.source);
			}
			listener.stateChanged(event);
		}
    }
}
