/*
 * Holds a reference frame's identifier, package prefixes, node and edge associations, rules, icon
 * location, tooltip, location and palette class name in setters, so it can be filled in from
 * outside after construction. Unset values fall back to empty arrays or to the base class
 * behaviour. The palette is built by reflection the first time it is requested and is given the
 * frame's manager.
 */
package info.collide.frames;

import info.collide.graph.Rule;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A reference frame whose identifier, types, rules, icon and palette are
 * set from outside, as {@link info.collide.frames.dom.ReferenceFrameParser}
 * does from a .frame file.
 */
public class ChangeableReferenceFrame extends AbstractReferenceFrame implements CustomReferenceFrame {

    /**
     * Defaults to an empty string, so the base class tooltip and localised identifier are empty
     * until it is set.
     */
    private String identifier = "";
    private String[] packagePrefixes = new String[0];
    private Association[] nodeAssociations = new Association[0];
    private Association[] edgeAssociations = new Association[0];
    private Rule[] rules = new Rule[0];
    private String iconLocation;
    private String toolTipText;
    /**
     * A fully qualified class name, loaded with Class.forName.
     */
    private String paletteClass;
    private String location;

    public ChangeableReferenceFrame() {
    }

    /**
     * The palette of the class set with {@link #setPaletteClass(String)},
     * created on first use with a constructor taking the frame; null if
     * no palette class is set.
     */
    public Palette getPalette() {
        // Creation is tried only while there is no palette yet, so a failed attempt is retried on
        // the next call.
        if (palette == null && paletteClass != null) {
            try {
                Class c = Class.forName(paletteClass);
                Constructor[] constructors = c.getConstructors();
                for (int i = 0; i < constructors.length && palette == null; i++) {
                    Class[] types = constructors[i].getParameterTypes();
                    // Accepts the first public one-argument constructor whose parameter type this
                    // frame satisfies, such as ReferenceFrame or AbstractReferenceFrame.
                    if (types.length == 1 && types[0].isInstance(this)) {
                        palette = (Palette) constructors[i].newInstance(new Object[] { this });
                    }
                }
                // The manager may still be null if init has not run yet; init passes it on later
                // to an existing palette.
                if (palette instanceof AbstractPalette) {
                    ((AbstractPalette) palette).setManager(getManager());
                }
            } catch (Exception e) {
                // Any failure, such as an unknown class or a constructor that throws, is logged
                // and leaves the palette null.
                Logger.getLogger("info.collide.frames").log(Level.WARNING, "Palette " + paletteClass + " not created", e);
            }
        }
        return super.getPalette();
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String[] getPackagePrefixes() {
        return packagePrefixes;
    }

    public void setPackagePrefixes(String[] packagePrefixes) {
        this.packagePrefixes = packagePrefixes;
    }

    public Association[] getNodeAssociations() {
        return nodeAssociations;
    }

    public void setNodeAssociations(Association[] nodeAssociations) {
        this.nodeAssociations = nodeAssociations;
    }

    public Association[] getEdgeAssociations() {
        return edgeAssociations;
    }

    public void setEdgeAssociations(Association[] edgeAssociations) {
        this.edgeAssociations = edgeAssociations;
    }

    public Rule[] getRules() {
        return rules;
    }

    public void setRules(Rule[] rules) {
        this.rules = rules;
    }

    protected String getIconLocation() {
        return iconLocation;
    }

    public void setIconLocation(String iconLocation) {
        this.iconLocation = iconLocation;
    }

    public String getToolTipText() {
        // An explicit tooltip takes precedence over the identifier-based default.
        return toolTipText != null ? toolTipText : super.getToolTipText();
    }

    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }

    public void setPaletteClass(String paletteClass) {
        this.paletteClass = paletteClass;
    }

    /**
     * The path of the .frame file, once set.
     */
    public String getLocation() {
        // Falls back to the class name when no file path has been set.
        return location != null ? location : super.getLocation();
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
