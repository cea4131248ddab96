/*
 * Event carrying one boolean, set at construction and read through isExitOnClose.
 */
package info.collide.freestyler.general.event;

import java.util.EventObject;

public class CloseEvent extends EventObject{
	private static final long serialVersionUID = 1L;
	private boolean exitOnClose;	
	
  	public CloseEvent(Object source, boolean exitOnClose){
  		super(source);
  		this.exitOnClose = exitOnClose;
  	}
  	
  	public boolean isExitOnClose(){
  		return exitOnClose;
  	}
  	
}
