package info.collide.plugins.scribbles;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;

/**
 * ReferenceFrame of ScribblesPlugin.
 * 
 * @see ScribblesPalette
 */
public class ScribblesRefFrame extends AbstractReferenceFrame {

    /**
     * Constructor.
     */
    public ScribblesRefFrame() {
        // Left null so that getPalette builds the palette on first use.
        palette = null;
    }

    /**
     * Initializes the ScribblesPalette.
     * 
     * @see AbstractReferenceFrame#getPalette()
     */
    public Palette getPalette() {
        // The palette is created only once, on the first request. The superclass then returns this
        // field.
        if (palette == null) {
            palette = new ScribblesPalette(this);
        }

        return super.getPalette();
    }

    /**
     * The node associations for this reference frame.
     * 
     * @return Node associations for this frame.
     * @see info.collide.frames.ReferenceFrame#getNodeAssociations()
     */
    public Association[] getNodeAssociations() {
        // Same InputNodeModel to InputNode pair that the palette registers on its private graph.
        return new Association[]{
            new Association(InputNodeModel.class, InputNode.class)
            };
    }

    /**
     * The identifier for this reference frame.
     * 
     * @return Identifier for this frame.
     * @see info.collide.frames.ReferenceFrame#getIdentifier()
     */
    public String getIdentifier() {
        return "Scribbles";
    }

    /**
     * The prefix for the package from which resources are loaded.
     * 
     * @return Package prefix.
     * @see info.collide.frames.ReferenceFrame#getPackagePrefixes()
     */
    public String[] getPackagePrefixes() {
        String[] s = new String[1];
        // Single package prefix, the package of this plugin.
        s[0] = "info.collide.plugins.scribbles";
        return s;
    }

    /**
     * The location of the icon for this frame.
     * 
     * @return Location of icon for this frame.
     */
    protected String getIconLocation() {
        // Resource path with slashes, relative to the class path root.
        return "info/collide/plugins/scribbles/resources/img/scribbles.gif";
    }
}
