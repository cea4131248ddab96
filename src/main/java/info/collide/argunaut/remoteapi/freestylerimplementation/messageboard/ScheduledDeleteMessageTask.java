package info.collide.argunaut.remoteapi.freestylerimplementation.messageboard;

import java.util.TimerTask;

/**
 * Task which deletes an awareness message at a specified time
 *
 */
class ScheduledDeleteMessageTask extends TimerTask {
	
	private ScheduledDeletable deletableObject;
	
	protected ScheduledDeleteMessageTask(ScheduledDeletable deletableObject) {
		this.deletableObject = deletableObject;
	}
	
	@Override
	public void run() {
		deletableObject.removeMe();
	}
	
	
}
