/*
 * Callback interface that receives a CloseEvent through windowClosing.
 */
package info.collide.freestyler.general.event;

public interface CloseListener{
	public void windowClosing(CloseEvent closeEvent);
}
