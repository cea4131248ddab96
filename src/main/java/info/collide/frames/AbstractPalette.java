package info.collide.frames;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.util.JGraphLoader;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base class of the plug-ins' palettes. It knows its reference frame and the
 * application (manager), and switches the application between node and edge
 * mode for the palette's buttons.
 */
public abstract class AbstractPalette implements Palette {

    /** the frame this palette belongs to */
    protected ReferenceFrame frame;

    /** the application the palette works in; null until the frame is initialised */
    protected GraphApplication manager;

    /** the package prefixes of the frame, for loading its node graphs */
    protected String[] prefixes;

    /**
     * Creates a palette for the frame; the frame's package prefixes and, if
     * the frame is already initialised, its application are taken over.
     */
    public AbstractPalette(ReferenceFrame frame) {
        // The prefixes are read once here, so prefixes the frame gets later do not reach this
        // palette.
        this.frame = frame;
        this.prefixes = frame.getPackagePrefixes();
        // Only an AbstractReferenceFrame can give its application. For other frames, manager stays
        // null until setManager is called.
        if (frame instanceof AbstractReferenceFrame) {
            manager = ((AbstractReferenceFrame) frame).getManager();
        }
    }

    /**
     * Sets the application the palette works in.
     */
    public void setManager(GraphApplication manager) {
        this.manager = manager;
    }

    /**
     * Hook for palettes that build their content after construction.
     */
    public void init() {
    }

    public abstract Component getUI();

    /**
     * Loads a graph (e.g. the palette's node graph) from a resource of the
     * class path, or returns null if the resource can't be read.
     *
     * @param resource path of the resource, like "a/b/nodes.xml"
     * @param prefixes packages to look for the graph's classes in
     */
    protected JGraph loadJGraph(String resource, String[] prefixes) {
        // Class loader resources are named without a leading slash, so "/a/b/nodes.xml" is looked
        // up as "a/b/nodes.xml".
        String path = resource.startsWith("/") ? resource.substring(1) : resource;
        InputStream is = getClass().getClassLoader().getResourceAsStream(path);
        if (is == null) {
            Logger.getLogger("info.collide.frames").warning("Palette graph not found: " + resource);
            return null;
        }
        // The stream is closed whether loading returns or throws. A failing close is ignored,
        // because reading is over by then.
        try {
            return JGraphLoader.loadJGraph(is, prefixes);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
    }

    /**
     * Shows the palette's controls as in node mode; palettes with mode
     * buttons override it.
     */
    public void setNodeModeUI() {
    }

    /**
     * Lets the user draw edges like e, or delete edges if e is null.
     *
     * @param once whether node mode returns after one edge
     */
    public void toEdgeMode(Edge e, boolean once) {
        // Needs the manager. Before the frame is initialised it is null and this call throws a
        // NullPointerException.
        manager.setEdgeMode(e, once, this);
    }

    public void toEdgeMode(Edge e) {
        toEdgeMode(e, false);
    }

    /**
     * Switches the application and this palette to node mode.
     */
    public void toNodeMode() {
        // The application switches first, and then the palette's controls are made to match it.
        manager.setNodeMode();
        setNodeModeUI();
    }

    public void activateLastWorkspace() {
        manager.activateLastWorkspace();
    }

    public void enterPalette() {
    }

    public void leavePalette() {
    }

    /**
     * The graph the palette works on: the application's active graph.
     */
    public JGraph getFSJGraph() {
        // Needs the manager set, as toEdgeMode does.
        return manager.getActiveGraph();
    }

    public String getToolTipText() {
        return frame.getToolTipText();
    }

    /**
     * The icon at {@link #getIconLocation()}, else the frame's icon.
     */
    public Icon getIcon() {
        String location = getIconLocation();
        if (location != null) {
            // The leading slash is stripped as in loadJGraph. A location that is not found falls
            // back to the frame's icon.
            URL url = getClass().getClassLoader().getResource(location.startsWith("/") ? location.substring(1) : location);
            if (url != null) {
                return new ImageIcon(url);
            }
        }
        return frame.getIcon();
    }

    /**
     * The class path location of the palette's own icon, or null to use the
     * frame's icon.
     */
    protected String getIconLocation() {
        return null;
    }

    public ReferenceFrame getReferenceFrame() {
        return frame;
    }

    public void switchMode(int mode) {
    }
}
