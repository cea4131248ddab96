/*
 * Places nodes in rows across the visible area, left to right, remembering the last slot and node
 * size between calls. Rows move down by the tallest node of the finished row. When the area fills,
 * or the slot lies outside it, placement restarts at the margin.
 */
package info.collide.freestyler.graph.layouts;

import info.collide.freestyler.pagecomposer.PageComposer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class GraphFlowLayout extends GeneralGraphLayout
{
	private PageComposer composer;
  public Dimension visibleArea;
  public Dimension currentNodeSize;
  public Dimension formerNodeSize;
  public Rectangle visibleRectangle;
	public int level;
  private double maxNodeHeight;
  private double formerNodeWidth;
  private double formerNodeHeight;

	public GraphFlowLayout()
	{
    nodePlace = new Point(WEST_MARGIN, NORTH_MARGIN);
		level = 0;
    maxNodeHeight = 0;
    formerNodeSize = new Dimension(0,0);
  }

	public Point getNodePlace(Dimension currentNodeSize, Dimension visibleArea)
	{
    // The rectangle sits at the origin with the visible size.
    visibleRectangle = new Rectangle(visibleArea);

    if(visibleRectangle.contains(nodePlace)) // Is nodePlace in the visible area?
    {
      // Is there space enough right from 'nodePlace'?
      if(nodePlace.getX() + formerNodeSize.getWidth() + currentNodeSize.getWidth() + X_SPACING <= visibleArea.getWidth())
      {
        if(currentNodeSize.getHeight() > maxNodeHeight)
        {
          maxNodeHeight = currentNodeSize.getHeight();
        }

        // Example: 800x600 area with 100x50 nodes: the first call gives (20,10), the second gives
        // (130,10). The returned Point is nodePlace itself, which later calls move.
        nodePlace.setLocation(nodePlace.getX() + formerNodeSize.getWidth() + X_SPACING,  nodePlace.getY());
      }
      // Is there space enough for a new row?
      else if(nodePlace.getY() + formerNodeSize.getHeight() + currentNodeSize.getHeight() + Y_SPACING <= visibleArea.getHeight())
      {
        // The new row starts at x 20, and maxNodeHeight restarts from this node's height.
        nodePlace.setLocation(WEST_MARGIN + X_SPACING, nodePlace.getY() + maxNodeHeight + Y_SPACING);
        maxNodeHeight = currentNodeSize.getHeight();
      }
      else
      {
         nodePlace.setLocation(WEST_MARGIN, NORTH_MARGIN);
      }
    }
    else
    {
      nodePlace.setLocation(WEST_MARGIN, NORTH_MARGIN);
    }

    formerNodeSize = currentNodeSize;
    return nodePlace;
	}
}
