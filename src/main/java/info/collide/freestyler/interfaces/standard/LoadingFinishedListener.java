package info.collide.freestyler.interfaces.standard;

import java.util.EventListener;

/**
 * Use LoadingFinishedListener to get notified when a free styler has finished loading
 */
public interface LoadingFinishedListener extends EventListener {
	/**
	 * Called with the event once the FreeStyler given by getFreestyler has finished loading.
	 */
	public void loadingFinished(LoadingFinishedEvent event);
}
