/*
 * Callback fired when a view's displayed content changes.
 */
package info.collide.awareness;

public interface UIChangeListener {

  public void uIChanged();
}
