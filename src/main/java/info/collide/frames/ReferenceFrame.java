package info.collide.frames;

import info.collide.graph.Node;
import info.collide.graph.Rule;
import info.collide.locale.LocalizedMessage;

import javax.swing.Icon;

/**
 * A plug-in: the node and edge types, rules and palette of one kind of
 * diagram. Implementations need a public constructor without arguments,
 * through which the plug-in search creates them.
 */
public interface ReferenceFrame {

    /**
     * May be null, and FrameController then shows no palette for the frame.
     */
    public Palette getPalette();

    /**
     * Called once the frame is used in an application.
     */
    public void init(GraphApplication manager);

    /** a stable name of the frame; the mode of its palette is "mode." + identifier */
    public String getIdentifier();

    /**
     * AbstractReferenceFrame gives the identifier for every language.
     */
    public LocalizedMessage getLocalizedIdentifier();

    /**
     * May be null when no icon location is set or found.
     */
    public Icon getIcon();

    /** the class name, or the path of the .frame file the frame came from */
    public String getLocation();

    /** the nodes' model classes and node classes */
    public Association[] getNodeAssociations();

    /** the edges' model classes and edge classes */
    public Association[] getEdgeAssociations();

    /** nodes of other frames that this frame uses */
    public Node[] getImportedNodes();

    public Rule[] getRules();

    /** the packages of the frame's classes */
    public String[] getPackagePrefixes();

    public String getToolTipText();

    /**
     * The shown base implementations ignore the mode.
     */
    public void switchMode(int mode);
}
