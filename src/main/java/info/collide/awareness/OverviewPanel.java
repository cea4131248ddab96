/*
 * Paints a scaled-down picture of every registered Overviewable and overlays awareness highlights
 * for changes made by other users. UI change callbacks trigger throttled repaints, while sync
 * events go through objectCreated, which finds the graph holding the changed object and adds or
 * refreshes coloured points and edges for it. Each highlight then starts a low-priority thread
 * that keeps repainting, and every paint advances and finally removes the fading highlights.
 * pointMap ties each label to its single point, and the point and edge vectors are locked whenever
 * highlights are added or painted.
 */
package info.collide.awareness;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public class OverviewPanel extends JPanel implements UIChangeListener, SyncListener {

  private Vector components;

  private double scale;


  // to reduce paint rate
  private long time;

  private Vector pointVector;

  private Vector edgeVector;

  private HashMap pointMap;

  private HashMap edgeMap;

  private Client client;

  /**
   * Starts as an unstarted placeholder so createPaintThread can call isAlive before any highlight
   * exists.
   */
  private Thread paintThread = new Thread();

  /**
   * True while the paint thread runs; checkForRepaint then skips its own repaints.
   */
  private boolean paintedByThread;

  private int paintDelay;

  private String id;

  public OverviewPanel() {
    super(new GridLayout());
    components = new Vector();
    paintedByThread = false;
    pointVector = new Vector();
    edgeVector = new Vector();
    pointMap = new HashMap();
    edgeMap = new HashMap();
    scale = 1;
    time = System.currentTimeMillis();
    paintDelay = 40;
  }

  public OverviewPanel(String id) {
    this();
    this.id = id;
  }

  public void addOverviewable(Overviewable o) {
    components.add(o);
    o.addUIChangeListener(this);
    repaint();
  }

  public void removeOverviewable(Overviewable o) {
    components.remove(o);
    o.removeUIChangeListener(this);
    repaint();
  }

  public void removeAllOverviewables() {
    Iterator iter = components.iterator();
    while (iter.hasNext()) {
      Overviewable o = (Overviewable) iter.next();
      o.removeUIChangeListener(this);
      iter.remove();
    }
  }

  public void uIChanged() {
    checkForRepaint();
  }

  private void checkForRepaint() {
    // Repaints at most once per paintDelay ms, 40 by default, and not at all while the paint
    // thread already repaints at that rate.
    if (System.currentTimeMillis() - time > paintDelay && !paintedByThread) {
      repaint();
      time = System.currentTimeMillis();
    }
  }

  protected void paintChildren(Graphics g) {
    Rectangle r = calcRect();
    // With no component reporting bounds, nothing is scaled or highlighted.
    if (r == null) {
      super.paintChildren(g);
      return;
    }
    // Largest factor that fits the union bounds in the panel, cut down to two decimals: 0.678
    // becomes 0.67.
    scale = Math.min((double) getWidth() / r.width, (double) getHeight() / r.height);
    //round scale to two digits for best display
    int temp = (int) (scale * 100);
    scale = temp / 100.0;
    Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
    //paint each element that is in components (client components)

    if (scale >= 1) {
      g2d.scale(1, 1);
      g2d.translate(-r.x + (getWidth() - r.width) / 2, -r.y + (getHeight() - r.height) / 2);
    } else {
      g2d.scale(scale, scale);
      g2d.translate(-r.x, -r.y);
    }
    // Edges go beneath the components and points on top; drawing also advances their fade, so fade
    // speed follows the paint rate.
    paintAwarenessEdges(g2d);
    Iterator iter = components.iterator();
    while (iter.hasNext()) {
      Overviewable o = (Overviewable) iter.next();
      o.paintForOverview(g2d);
    }
    paintAwarenessPoints(g2d);
    g2d.dispose();
  }

  private void paintAwarenessPoints(Graphics2D g2d) {
    synchronized (pointVector) {
      Iterator iter = pointVector.iterator();
      while (iter.hasNext()) {
        AwarenessPoint element = (AwarenessPoint) iter.next();
        element.draw(g2d);
        // Finished points also leave pointMap, so a later event for that label creates a fresh
        // point.
        if (element.getCounter() == 0) {
          iter.remove();
          pointMap.remove(element.getLabel());
        }
      }
    }
  }

  private void paintAwarenessEdges(Graphics2D g2d) {
    synchronized (edgeVector) {
      Iterator iter = edgeVector.iterator();
      while (iter.hasNext()) {
        AwarenessEdge element = (AwarenessEdge) iter.next();
        element.draw(g2d);
        if (element.getCounter() == 0) {
          iter.remove();
        }
      }
    }
  }

  private Rectangle calcRect() {
    // Union of all non-null content bounds, or null when there are none.
    Rectangle tempRec = null;
    Iterator iter = components.iterator();
    while (iter.hasNext()) {
      Overviewable element = (Overviewable) iter.next();
      if (element.getContentBounds() != null) {
        if (tempRec != null) {
          tempRec.add(element.getContentBounds());
        } else {
          tempRec = element.getContentBounds();
        }
      }
    }
    return tempRec;
  }

  //Thread to paint additional points when highlighting
  private void createPaintThread() {
    // An earlier paint thread is interrupted so its loop stops, and the new one restarts the
    // count.
    try {
      if (paintThread.isAlive()) {
        paintThread.interrupt();
      }
      paintThread = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    paintThread = new Thread() {
      public void run() {
        int counter = 0;
        paintedByThread = true;
        // 75 repaints at paintDelay intervals, about three seconds at 40 ms, more than a point's
        // 70-step fade needs.
        while (counter++ < 75 && !isInterrupted()) {
          try {
            repaint();
            Thread.sleep(paintDelay);
          } catch (Exception e) {
            // An interrupted sleep throws, and setting the flag again ends the loop.
            this.interrupt();
          }
        }
        paintedByThread = false;
      }
    };
    paintThread.setPriority(Thread.MIN_PRIORITY);
    paintThread.setName("PreviewPainter");
    paintThread.start();
  }

  public void reset() {
    // The client is looked up again from the components on the next sync event.
    client = null;
    pointVector = new Vector();
    edgeVector = new Vector();
    pointMap = new HashMap();
    edgeMap = new HashMap();
    components = new Vector();
    repaint();
  }

  private void highLightNode(Node node, SyncLabel label, Color c) {

    // A label keeps one point: a repeat event restarts its fade at 150, moves it to the node's
    // current box and takes the new colour.
    AwarenessPoint ap = (AwarenessPoint) pointMap.get(label);
    Point p = null;
    int width = 0;
    int height = 0;
    //			get active representation
    p = node.getUI().getLocation();
    width = node.getUI().getWidth();
    height = node.getUI().getHeight();
    if (ap != null) {
      //AwarenessPoint exists already
      ap.resetCounter();
      ap.setLocation(p, width, height);
      ap.setColor(c);
    } else {
      //create AwarenessPoint
      synchronized (pointVector) {
        ap = new AwarenessPoint(p, c, width, height, label);
        pointVector.add(ap);
        pointMap.put(label, ap);
      }
    }
  }

  private void highLightEdge(SyncLabel label, Color c, Node node1, Node node2) {
    synchronized (edgeVector) {

      // The line runs between the centres of both nodes' UI bounds; every call adds a new edge.
      Point p1 = new Point((int) node1.getUI().getBounds().getCenterX(),
          (int) node1.getUI().getBounds().getCenterY());
      Point p2 = new Point((int) node2.getUI().getBounds().getCenterX(),
          (int) node2.getUI().getBounds().getCenterY());
      edgeVector.add(new AwarenessEdge(p1, p2, c, label));
    }
  }

  public void objectCreated(SyncEvent event) {
    // Graphs of every component are gathered, and the client comes from the first component that
    // has one.
    Vector graphs = new Vector();
    Iterator iter = components.iterator();
    while (iter.hasNext()) {
      Overviewable o = (Overviewable) iter.next();
      if (client == null && o.getClient() != null) {
        client = o.getClient();
      }
      graphs.addAll(o.getGraphs());
    }
    SyncLabel label = event.getLabel();
    JGraph graph = null;
    // search all graphs for the one holding the object
    Iterator iter1 = graphs.iterator();
    while (iter1.hasNext()) {
      JGraph element = (JGraph) iter1.next();
      try {
        // The first graph whose map holds the label is used; a null pointer during the lookup
        // skips that graph.
        if (element.getMap().getObject(label) == null) {
          continue;
        } else {
          graph = element;
          break;
        }
      } catch (NullPointerException ex) {
        System.out.println("Warning: null pointer in overview panel calculation.");
        continue;
      }
    }
    if (graph == null) {
      // Objects not in any shown graph cause no highlight.
      return;
    }

    //check if another user has changed an object
    if (event.getUser() != null) {
      // Only events from users other than this client are highlighted, in that user's colour.
      if (!client.getClientLabel().equals(event.getUser().getUserLabel())) {
        //get color of event
        Color c = event.getUser().getUserColor();
        Node node = null;
        Edge edge = null;
        //get the active representation
        if (graph.getMap().getObject(label) instanceof Node) {
          //case node
          node = (Node) graph.getMap().getObject(label);
          highLightNode(node, label, c);
          createPaintThread();
        } else if (graph.getMap().getObject(label) instanceof Edge) {
          //case edge
          edge = (Edge) graph.getMap().getObject(label);
          // An edge highlights both end nodes under their own labels and draws a line between
          // them; objects that are neither nodes nor edges are ignored.
          UniqueID[] ids = edge.getNodeIDs();
          Node node1 = graph.getNode(ids[0]);
          Node node2 = graph.getNode(ids[1]);
          highLightNode(node1, graph.getMap().getLabel(node1), c);
          highLightNode(node2, graph.getMap().getLabel(node2), c);
          highLightEdge(label, c, graph.getNode(ids[0]), graph.getNode(ids[1]));
          createPaintThread();
        }
      }
    }
  }

  public void objectChanged(SyncEvent event) {
    // Changes, deletions and actions are all handled like creation.
    objectCreated(event);
  }

  public void objectDeleted(SyncEvent event) {
    objectCreated(event);
  }

  public void actionExecuted(SyncActionEvent event) {
    objectCreated(event);
  }

  public String getID() {
    return this.id;
  }
}
