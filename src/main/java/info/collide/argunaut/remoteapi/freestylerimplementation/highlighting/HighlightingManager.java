package info.collide.argunaut.remoteapi.freestylerimplementation.highlighting;

import info.collide.graph.Node;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

/**
 * This is a Highlighting Manager. 
 *
 */
public class HighlightingManager {
	private Hashtable objHigh;
	
	private static HighlightingManager instance;
	
	private Color color;
	private int flashinterval;
	
	/**
	 * creates a new Manager
	 *
	 */
	private HighlightingManager() {
		objHigh = new Hashtable();
	}
	/**
	 * method to get a Manager instance
	 * @return a Manager instance 
	 */
	public static HighlightingManager getInstance(){
		if (instance == null){
			instance = new HighlightingManager();
		}
		return instance;
	}
	/**
	 * Sets the color
	 * @param color
	 */
	protected void setColor(Color color) {
		this.color = color;
	}
	/**
	 * sets the flashinterval for highlighting
	 * @param flashinterval
	 */
	protected void setFlashinterval(int flashinterval) {
		this.flashinterval= flashinterval;
	}

	/** 
	 * Sets Highlightning for an Object. If the Object is ann instance
	 * of the Interface Highlightable the method setHighlighting od tis
	 * Interface will be called.
	 *  
	 * @param isVisible if the Objekt should be highlighted
	 * @param object the object that should be highlighted
	 */
	public synchronized void setHighlight(boolean isVisible,Object object){
		boolean ret = false;
		
		if (object instanceof Highlightable){
			ret = ((Highlightable)object).setHighlighting(isVisible);
			// A true return means the object handles highlighting itself, so no Highlighter is
			// created or stored, and a later unhighlight goes back to the object the same way.
			if (ret)return; // wenn ret == true dann extra behandlung
		}
		// automatische Behandlung sonst
		
		if (isVisible){
		Highlighter hi = (Highlighter) objHigh.get(object);	
			// Only one Highlighter is kept per object, so repeated highlight requests for an
			// already highlighted object do nothing.
			if (hi == null){
				if (object instanceof Node){
					hi = new Highlighter((Node)object);
				}else if (object instanceof Component){
					hi = new Highlighter((Component)object);
				}else {
					System.out.println("Can' highlight :" + object);
					return;
				}
				// A null color or a zero interval leaves the Highlighter with its own defaults.
				if (color != null)hi.setColor(color);
				if (flashinterval != 0)hi.setFlashinterval(flashinterval);
				
				hi.start();
				objHigh.put(object,hi);
			}
		}else {
			Highlighter hi = (Highlighter) objHigh.get(object);
			if (hi == null)
				System.out.println("Object is not highlighted :" + object);
			else{
				// The entry is removed before the Highlighter is ended, so a later highlight
				// request creates a fresh one.
				objHigh.remove(object);
				hi.end();
			}
				
		}
		
	}

}
