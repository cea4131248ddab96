/*
 * Callbacks ButtonIC.fireEvent invokes, one per event type except NOTHING.
 */
package info.collide.graph;

public interface ButtonICListener {

  public void pressed(ButtonICEvent e);
  public void released(ButtonICEvent e);
  public void clicked(ButtonICEvent e);
  public void mouseOver(ButtonICEvent e);
  public void mouseLeft(ButtonICEvent e);
  
}
