package info.collide.frames;

import info.collide.graph.Node;
import info.collide.graph.Rule;
import info.collide.graph.SyncInspector;
import info.collide.locale.LocalizedMessage;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base class of the plug-ins' reference frames. Subclasses create their
 * palette (usually lazily in {@link #getPalette()}) and name their types.
 */
public abstract class AbstractReferenceFrame implements ReferenceFrame {

    /** the frame's palette; subclasses create it */
    protected Palette palette;

    /** decides which of the frame's nodes are synchronized */
    protected SyncInspector syncStrategy;

    /**
     * Set by init and null before it. AbstractPalette's constructor takes over whatever is here at
     * that moment.
     */
    private GraphApplication manager;

    public AbstractReferenceFrame() {
    }

    public Palette getPalette() {
        return palette;
    }

    /**
     * Remembers the application and hands it to the palette, if there is one
     * already.
     */
    public void init(GraphApplication manager) {
        this.manager = manager;
        // A palette created after init instead gets the application in its constructor, through
        // getManager.
        if (palette instanceof AbstractPalette) {
            ((AbstractPalette) palette).setManager(manager);
        }
    }

    /**
     * The application the frame was initialised with, or null.
     */
    public GraphApplication getManager() {
        return manager;
    }

    public abstract String getIdentifier();

    public abstract String[] getPackagePrefixes();

    public abstract Association[] getNodeAssociations();

    /**
     * The class path location of the frame's icon.
     */
    protected abstract String getIconLocation();

    /**
     * Each call returns a fresh empty array. Frames without edges, rules or imported nodes keep
     * these defaults.
     */
    public Association[] getEdgeAssociations() {
        return new Association[0];
    }

    public Rule[] getRules() {
        return new Rule[0];
    }

    public Node[] getImportedNodes() {
        return new Node[0];
    }

    /**
     * The identifier, in every language.
     */
    public LocalizedMessage getLocalizedIdentifier() {
        // The same text is used for all three languages, so a frame without translations still
        // shows its identifier.
        return new LocalizedMessage(getIdentifier(), getIdentifier(), getIdentifier());
    }

    public String getToolTipText() {
        return getLocalizedIdentifier().getMessage();
    }

    public void switchMode(int mode) {
    }

    /**
     * The icon found at {@link #getIconLocation()}, or null.
     */
    public Icon getIcon() {
        String location = getIconLocation();
        // No location means no icon. An AbstractPalette without its own icon then returns null
        // too.
        if (location == null) {
            return null;
        }
        // The leading slash is removed because class loader resource names have none.
        URL url = getClass().getClassLoader().getResource(location.startsWith("/") ? location.substring(1) : location);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * The name of the frame's class.
     */
    public String getLocation() {
        return getClass().getName();
    }
}
