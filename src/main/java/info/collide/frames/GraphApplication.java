package info.collide.frames;

import info.collide.draw.StrokeDrawingArea;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Rule;

import java.util.Vector;

/**
 * The application the reference frames work in: it holds the graphs and
 * drawing areas and switches between node, edge and draw mode.
 */
public interface GraphApplication {

    /** the graphs of the current page */
    public JGraph[] getGraphs();

    /**
     * The graph palettes work on. AbstractPalette.getFSJGraph returns it.
     */
    public JGraph getActiveGraph();

    public StrokeDrawingArea[] getDrawAreas();

    /**
     * AbstractPalette.toNodeMode calls this before it updates the palette's controls.
     */
    public void setNodeMode();

    public void setDrawMode();

    public void setEdgeMode(Edge e);

    /**
     * Lets the user draw edges like e (null: delete edges); with once, only one.
     */
    public void setEdgeMode(Edge e, boolean once, Palette palette);

    /** called when an edge was drawn in edge mode */
    public void notifyEdgeDrawn();

    /** registers node types with all graphs, present and future */
    public void addNodeAssociations(Association[] list);

    /** registers edge types with all graphs, present and future */
    public void addEdgeAssociations(Association[] list);

    /** adds rules to all graphs, present and future */
    public void addRuleSet(Rule[] list);

    /** gives a new graph the registered node and edge types and rules */
    public void setGraphAssociations(JGraph graph);

    public Vector getNodeTypes();

    /**
     * Called through AbstractPalette.activateLastWorkspace.
     */
    public void activateLastWorkspace();

    public void activateLastArea();

    public void loadContent(String filename);

    public String getUsername();

    public Object getQueryResourceProvider();

    public void setQueryResourceProvider(Object queryResourceProvider);

    public void error(String s, Exception e);
}
