package info.collide.locale;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Singleton that forwards the LocaleEvents of LocaleManager to registered
 * static listener classes and to instance listeners.
 */
public class StaticLocaleManager implements LocaleListener
{
	// the singleton implementation
	private static StaticLocaleManager instance = null;
	// debug level
	private static int DEBUG = 0;
	
	//----------------------------------
	// private variables
	//----------------------------------
	private LinkedList staticListeners = new LinkedList();
	/**
	 * Instance listeners are always notified after every static listener class.
	 */
	private LinkedList instanceListeners = new LinkedList();
	
	//----------------------------------
	// constructor
	//----------------------------------
	/**
	 * Constructor
	 */	
	private StaticLocaleManager(){
		// we are a listener of LocaleManager
        LocaleManager.getLocaleManager().addLocaleListener( this);
	}

	//----------------------------------
	// access
	//----------------------------------
	/**
	* return the singleton instance 
	* and generate it if it does not exist
	* 
	*/
	public static StaticLocaleManager getStaticLocaleManager(){
		// Not synchronized: two threads calling at once could each create an instance, and both
		// would be registered with LocaleManager.
		if (instance==null){
			instance = new StaticLocaleManager();
		}
		
		return instance;
	}
	
	//----------------------------------
	// set
	//----------------------------------
    /**
     * implementation of LocaleListener
     *
     * @param e the event, passed on to all registered listeners
     */
    public void localeChanged(LocaleEvent e){
		// Running inside LocaleManager's loop means any exception thrown by an instance listener
		// is swallowed there.
		fireLocaleEvent(e);
    }

    /**
     * add yourself to the list of instance listeners
     * 
     * @param l the locale listener to add
     */
    public void addLocaleListener( LocaleListener l)
    {
    	instanceListeners.add(l);
    }
	
    /**
     * add yourself to the list of static listeners
     * your class c must contain a method
     * <pre>
     * 	public static void staticLocaleChanged(LocaleEvent e)
     * </pre> 
     * to enable this class to call
     * 
     * @param c the listener class
     */
    public void addStaticLocaleListener ( Class c){
        // Duplicates are refused here but not in addLocaleListener, so an instance listener added
        // twice is notified twice.
        if ( staticListeners.contains( c)) {
            // if the listener is already added, don't add it again
            if (DEBUG>0) System.err.println("The static locale listener you tried to add has already been added!");
        } else {
			// only classes with a public static staticLocaleChanged(LocaleEvent) are accepted
            try {
				// getMethod finds only public methods, including inherited ones. A class with a
				// matching non-static method passes this lookup but is dropped silently by the
				// static check below.
				Method m = c.getMethod("staticLocaleChanged",new Class[] { LocaleEvent.class});
				int modifiers = m.getModifiers();
				if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)){
					staticListeners.add(c);
					if (DEBUG>1) System.out.println("added " + c + " as a static locale listener");
				}
            } catch (NoSuchMethodException ex) {
				if (DEBUG>0) System.err.println("The static locale listener you tried to add does not contain " +
				"a method \"public static void staticLocaleChanged(info.collide.locale.LocaleEvent\"!");
			}
        }
    }

	
	//----------------------------------
	// helper
	//----------------------------------
    /**
     * Calls staticLocaleChanged on every registered static listener class
     * and localeChanged on every instance listener.
     * 
     * @param e the LocaleEvent that should be fired. Called from LocaleManager
     */
    private void fireLocaleEvent( LocaleEvent e)
    {
        Class c;
        Method m;
        Iterator it = staticListeners.iterator();
        
        // first fire to the static listeners
        while( it.hasNext()) {
            try {
                c = (Class) it.next();
                if (DEBUG>1) System.out.println("changing locale at " + c);
                // The method is looked up again on every event instead of being cached. A listener
                // that throws is logged only when DEBUG is above 2, and the remaining classes
                // still run.
                m=c.getMethod( "staticLocaleChanged", new Class[] { LocaleEvent.class});
                if (DEBUG>1) System.out.println("calling method " + m);
                m.invoke( null, new Object[] { e});
                if (DEBUG>1) System.out.println("invoked staticLocaleChanged");
            } catch ( NoSuchMethodException ex) {
                // should not occur since the class was tested before
            	if (DEBUG>2) System.err.println(ex);
            }  catch ( IllegalAccessException ex2){
                // should not occur since the class was tested before
                if (DEBUG>2) System.err.println(ex2);
			} catch ( InvocationTargetException ex3){
				// the listener method itself threw an exception
				if (DEBUG>2) System.err.println(ex3);
			}
		}
        
        // There is no per-listener try here, so an exception stops the remaining instance
        // listeners.
        it = instanceListeners.iterator();
        
        // fire to the non-static local listeners
        while(it.hasNext()){
			((LocaleListener) it.next()).localeChanged(e);
		}
    }

}
