package info.collide.freestyler.interfaces.standard;

import info.collide.freestyler.main.FreeStyler;

import java.awt.AWTEvent;

/**
 * Event to indicate that a freestyler was fully loaded and initialized.
 */
public class LoadingFinishedEvent extends AWTEvent {

	/**
	 * The FreeStyler that finished loading, which may differ from the event source.
	 */
	private FreeStyler fs;
	
	/**
	 * The id is passed to AWTEvent unchanged; no event id is defined here.
	 */
	public LoadingFinishedEvent(Object source, int id, FreeStyler fs) {
		super(source, id);
		this.fs = fs;
	}
	
	public FreeStyler getFreestyler(){
		return fs;
	}

}
