/*
 * Listener for FileOpenEvent, registered through ActiveJTextField.addFileOpenMenuListener.
 */
package info.collide.freestyler.general.event;

import java.util.EventListener;

public interface FileOpenMenuListener extends EventListener{
	public void fileOpenAction(FileOpenEvent fileOpenEvent);
}
