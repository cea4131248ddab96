/*
 * Contract for content the overview panel paints scaled: its bounds, graphs, sync client and
 * change notifications.
 */
package info.collide.awareness;

import info.collide.mm.sync.Client;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collection;

public interface Overviewable {

  Rectangle getContentBounds();

  Client getClient();

  void paintForOverview(Graphics g);

  public void addUIChangeListener(UIChangeListener l);

  public boolean removeUIChangeListener(UIChangeListener l);

  Collection getGraphs();
}
