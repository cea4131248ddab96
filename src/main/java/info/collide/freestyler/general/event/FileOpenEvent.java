/*
 * Event carrying an action string and a file location; ActiveJTextField creates it with itself as
 * source, action "open" and its current text.
 */
package info.collide.freestyler.general.event;

import java.util.EventObject;

public class FileOpenEvent extends EventObject{
	private String fileLocation, action;
	
  	public FileOpenEvent(Object popupMenu, String action, String fileLocation){
  		super(popupMenu);
  		this.fileLocation = fileLocation;
  		this.action = action;
  	}
  	
  	public String getActionString(){
  		return action;
  	}
  	
  	public String getFileLocation(){
  		return fileLocation;
  	}
  	
}
