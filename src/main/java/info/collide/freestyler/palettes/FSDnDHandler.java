package info.collide.freestyler.palettes;

import info.collide.frames.Palette;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.dnd.DnDHandler;

import java.awt.dnd.DragGestureEvent;

/**
 * The DnDHandler is responsible for handling drag and drop events
 */
public class FSDnDHandler extends DnDHandler {
  
  Palette palette;

  /**
   * Initializes the &quot;Drag and Drop logic&quot; with the basic structures
   * 
   * @param parent
   *          graph the handler works on
   */
  public FSDnDHandler(JGraph parent, Palette p) {
    super(parent);
    palette = p;
  }

  /**
   * Does nothing here; the drag node is not stored.
   */
  public void setDragNode(Node dragNode) {
  }

  public void dragGestureRecognized(DragGestureEvent dge) {
    // The graph's palette handler must be a PageComposer, or this cast throws ClassCastException.
    PageComposer pc = (PageComposer) getJGraph().getPaletteHandler();
    
    // The current page leaves edge mode before the palettes switch, so the drag starts in node
    // mode.
    pc.getFreeStyler().getCurrentPage().leaveEdgeMode();
    //bring the pagecomposer in nodemode
    pc.setNodeModeOnPalettes();
  }

}
