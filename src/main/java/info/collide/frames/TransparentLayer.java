package info.collide.frames;

import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdge;
import info.collide.graph.SimpleEdgeModel;
import info.collide.swing.SwingUtility;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * This class is the transparent layer, which lies above the drawing panels.
 */
public class TransparentLayer extends JPanel implements MouseListener, MouseMotionListener {

    /** The graph the transparent layer lies over. */
    private JGraph graph;

    /**
     * The workspace manager handling the document. It is used to notify about new edge creation when an edge is drawn once.
     */
    private GraphApplication workspaceManager;

    /** Start of drawing a line. */
    private Point start = new Point(0, 0);
    /** End of drawing a line. */
    private Point current = new Point(0, 0);
    /** Whether to paint a line. */
    private boolean paint = false;

    /** The node the mouse is hovering over, from which an edge is drawn. */
    private Node startNode = null;
    /** If the mouse is dragged over a node, it becomes the selected node. */
    private Node selectedNode = null;

    /**
     * The default edge type for drawing edges between nodes, can be null, will be set to whatever edge is selected.
     */
    private Edge edgeType = new SimpleEdge();

    /**
     * Constructor. Sets the graph for which the mouse operates.
     * 
     * @param graph JGraph for which the mouse operates.
     */
    public TransparentLayer(JGraph graph) {
        this.graph = graph;
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * Sets the graph to be added edges to.
     * 
     * @param newGraph new graph when subgraphs are switched.
     */
    public void setGraph(JGraph newGraph) {
        graph = newGraph;
    }

    /**
     * On mouse press, the start point of the line is stored; if a start node is set, the line is painted.
     * 
     * @param event MouseEvent that contains information about where the mouse was clicked.
     */
    @Override
	public void mousePressed(MouseEvent event) {
        start = event.getPoint();
        if (startNode != null) {
            paint = true;
        }
    }

    /**
     * On mouse release, the drawn edge is created and added to the graph if a start and a selected node are set. Besides
     * drawing an edge, removing edges occurs: if a start and a selected node is set and the edge type to be drawn is null,
     * the edges between these nodes are removed.
     * 
     * @param event MouseEvent that contains information about where the mouse was released.
     */
    @Override
	public void mouseReleased(MouseEvent event) {
        // The flag is cleared and repaint requested first, so the red line disappears even when no
        // edge results from this drag.
        paint = false;
        repaint();

        // Both ends must be known; a release outside any node leaves selectedNode null and does
        // nothing. startNode may equal selectedNode when the drag ends on the node where it began.
        if (startNode != null && selectedNode != null) {
            // remove edges, if no edge is to be drawn when a node was dragged to another
            if (edgeType == null && graph.containsEdgeBetween(startNode, selectedNode)) {
                graph.removeEdgeBetween(startNode, selectedNode);

                if (workspaceManager != null) {
                    workspaceManager.notifyEdgeDrawn();
                }
            }

            // draw edges
            if (edgeType != null) {
                // The model of the chosen edge type is duplicated so each drawn edge gets its own
                // model instead of sharing the template's; the cast assumes every edge type
                // carries a SimpleEdgeModel.
                SimpleEdgeModel edgeCopy = ((SimpleEdgeModel) JGraph.duplicateSerializable((SimpleEdgeModel) edgeType
                        .getEdgeModel()));
                // The copy would otherwise keep the template's UID, so every drawn edge would
                // share one identity.
                edgeCopy.resetUID();

                Edge newEdge = graph.getEdgeFactory().createEdge(edgeCopy);
                newEdge.setNode1(startNode);
                newEdge.setNode2(selectedNode);
                newEdge.setEdgeContainer(graph);

                try {
                    graph.addEdge(newEdge);

                    // Notification only follows a successful add; a rejected edge keeps a one-time
                    // edge type armed.
                    if (workspaceManager != null) {
                        workspaceManager.notifyEdgeDrawn();
                    }
                } catch (EdgeNotAllowedException except) {
                    // The dialog is anchored on the grandparent when there is one, otherwise on
                    // the direct parent; this assumes the graph already sits in a container.
                    if (graph.getParent().getParent() != null) {
                        SwingUtility.showExceptionDialog(graph.getParent().getParent(), except, false);
                    } else {
                        SwingUtility.showExceptionDialog(graph.getParent(), except, false);
                    }
                }

            }

        }

        // Selection marks are cleared and both references dropped on every release, so the next
        // drag must start from a fresh hover.
        if (startNode != null) {
            startNode.setSelected(false);
        }
        if (selectedNode != null) {
            selectedNode.setSelected(false);
        }

        startNode = null;
        selectedNode = null;
    }

    /**
     * Currently nothing is done.
     * 
     * @param event MouseEvent containing the mouse position
     */
    @Override
	public void mouseClicked(MouseEvent event) {
        // do nothing
    }

    /**
     * Currently nothing is done.
     * 
     * @param event MouseEvent containing the mouse position
     */
    @Override
	public void mouseEntered(MouseEvent event) {
        // do nothing
    }

    /**
     * Currently nothing is done.
     * 
     * @param event MouseEvent containing the mouse position
     */
    @Override
	public void mouseExited(MouseEvent event) {
        // do nothing
    }

    /**
     * Hovering over a node, it becomes marked (selected property is set to true) and becomes the start node. When the mouse
     * moves away from any node, the start node is unselected.
     * 
     * @param event MouseEvent containing the mouse position
     */
    @Override
	public void mouseMoved(MouseEvent event) {
        Node n = graph.getNodeAtPosition(event.getPoint());

        // Only a change of node re-marks it, so moving within the same node does not repeat
        // setSelected.
        if (n != null && n != startNode) {
            startNode = n;
            startNode.setSelected(true);
        }

        // Leaving every node clears the start node; a later press then starts no line.
        if (n == null && startNode != null) {
            startNode.setSelected(false);
            startNode = null;
        }

        repaint();

    }

    /**
     * While dragging the mouse, a line is painted in the paintComponent method. It is only painted, when the startNode is not
     * null.
     * 
     * @param event MouseEvent that contains the mouse position
     */
    @Override
	public void mouseDragged(MouseEvent event) {
        // Drags that began away from a node are ignored entirely, so neither line nor target is
        // tracked.
        if (startNode != null) {
            current = event.getPoint();

            Node n = graph.getNodeAtPosition(current);

            if (n != selectedNode) {
                // The start node is never unmarked here, so dragging back over it keeps its
                // highlight.
                if (selectedNode != null && selectedNode != startNode) {
                    selectedNode.setSelected(false);
                }
                if (n != null) {
                    n.setSelected(true);
                }
                selectedNode = n;
            }

            repaint();
        }
    }

    /**
     * Sets the edge type, which is drawn upon dragging from one node to another.
     * 
     * @param e New edge type for drawing
     */
    public void setEdgeType(Edge e) {
        // A permanent edge type drops any workspace manager, which also ends one-time mode because
        // isOnce tests that field.
        edgeType = e;
        workspaceManager = null;
    }

    /**
     * Sets the edge of one time use.
     * 
     * @param e Edge for one time drawing.
     * @param w WorkspaceManager where notifications are sent about drawn edges.
     */
    public void setEdgeTypeOnce(Edge e, GraphApplication w) {
        // Passing a manager marks the edge type as one-time; this class only notifies it and never
        // resets the type itself.
        edgeType = e;
        workspaceManager = w;
    }

    /**
     * States, whether the current edge is used once or permanently.
     * 
     * @return true if once, otherwise false.
     */
    public boolean isOnce() {
        return workspaceManager != null;
    }

    /**
     * Returns the current selected edge type for drawing.
     * 
     * @return Edge type to be drawn.
     */
    public Edge getEdgeType() {
        return edgeType;
    }

    /**
     * Paint component paints the straight line from start to current point.
     * 
     * @param g Graphics used for painting.
     */
    @Override
	public void paintComponent(Graphics g) {
        g.setColor(Color.red);
        if (paint) {
            // The red colour is set on every paint, but the line is drawn only between press on a
            // node and release.
            g.drawLine((int) start.getX(), (int) start.getY(), (int) current.getX(), (int) current.getY());
        }
    }

    /**
     * Provides the graph the transparent layer lies over.
     * 
     * @return the graph.
     */
    public JGraph getGraph() {
        return graph;
    }

    /**
     * Provides the workspace manager set for one time edge drawing, or null.
     * 
     * @return the workspaceManager.
     */
    public GraphApplication getWorkspaceManager() {
        return workspaceManager;
    }
}
