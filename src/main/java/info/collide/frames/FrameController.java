package info.collide.frames;

import info.collide.graph.Node;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the reference frames (plug-ins) of the application: those known
 * (found by the plug-in search) and those loaded. Loading a frame
 * initialises it, registers its node and edge types and rules with the
 * graph application and shows its palette. The mode is "mode." followed by
 * the identifier of the frame whose palette is in use, or "mode.null".
 */
public class FrameController {

    /**
     * The mode while no frame's palette is in use. It is also set when the current frame is
     * removed.
     */
    public static final String NO_MODE = "mode.null";

    /** the key of this program version in the plug-ins' compatibility.properties */
    public static final String COMPATIBILITY_TAG = "1.0";

    private ReferenceFrameContainer container;
    /**
     * removeReferenceFrame leaves known frames and knownTypes as they are, so a frame stays known
     * after it is unloaded.
     */
    private Vector<ReferenceFrame> knownFrames = new Vector<ReferenceFrame>();
    private Vector<ReferenceFrame> loadedFrames = new Vector<ReferenceFrame>();
    /** node class -> identifier of the loaded frame that defines it */
    private Hashtable definedTypes = new Hashtable();
    /** node class name -> Vector of the identifiers of the known frames that define it */
    private Hashtable knownTypes = new Hashtable();
    private String currentMode = NO_MODE;

    /**
     * @param container the application window, which gives the graph
     *        application and the palette space
     */
    public FrameController(ReferenceFrameContainer container) {
        this.container = container;
    }

    /**
     * Adds a frame to the known ones, unless one of the same location is known.
     */
    public void addKnownReferenceFrame(ReferenceFrame frame) {
        // Frames are told apart by location, which is the class name or the .frame path. A
        // duplicate is dropped before its types are recorded.
        for (ReferenceFrame known : knownFrames) {
            if (known.getLocation().equals(frame.getLocation())) {
                return;
            }
        }
        knownFrames.add(frame);
        Association[] nodes = frame.getNodeAssociations();
        for (int i = 0; i < nodes.length; i++) {
            String name = nodes[i].getElementClass().getName();
            Vector ids = (Vector) knownTypes.get(name);
            if (ids == null) {
                ids = new Vector();
                knownTypes.put(name, ids);
            }
            // Each frame's identifier appears once per class, even if the frame names a node class
            // twice.
            if (!ids.contains(frame.getIdentifier())) {
                ids.add(frame.getIdentifier());
            }
        }
    }

    /**
     * Loads a frame, unless one of the same identifier is loaded: it is
     * initialised with the graph application, which gets the frame's node
     * types (imported ones too), edge types and rules.
     *
     * @param frame the frame to load
     * @param show whether to show the frame's palette and switch to its mode
     */
    public void addReferenceFrame(ReferenceFrame frame, boolean show) {
        // Every loaded frame therefore has a known frame of the same location.
        addKnownReferenceFrame(frame);
        // Loaded frames are matched by identifier, while known ones are matched by location. A
        // second frame with an already loaded identifier is not loaded, and show uses the loaded
        // one.
        ReferenceFrame loaded = getLoadedReferenceFrame("mode." + frame.getIdentifier());
        if (loaded == null) {
            GraphApplication application = container.getGraphApplication();
            // init runs before registration, so a palette created from here on already gets the
            // application.
            frame.init(application);

            Association[] nodes = frame.getNodeAssociations();
            Node[] imported = frame.getImportedNodes();
            Association[] all = new Association[nodes.length + imported.length];
            System.arraycopy(nodes, 0, all, 0, nodes.length);
            for (int i = 0; i < imported.length; i++) {
                // Imported nodes are registered by their model's class and their own class. They
                // stay out of definedTypes, which keeps only the defining frame.
                all[nodes.length + i] = new Association(imported[i].getModel().getClass(), imported[i].getClass());
            }
            application.addNodeAssociations(all);
            application.addEdgeAssociations(frame.getEdgeAssociations());
            application.addRuleSet(frame.getRules());

            // A later frame defining the same node class takes that class over in definedTypes.
            for (int i = 0; i < nodes.length; i++) {
                definedTypes.put(nodes[i].getElementClass(), frame.getIdentifier());
            }
            loadedFrames.add(frame);
            loaded = frame;
        }
        // For a frame that is already loaded, show only brings its palette and mode back.
        if (show) {
            Palette palette = loaded.getPalette();
            if (palette != null) {
                container.getPaletteSpace().addPalette(palette, palette.getToolTipText());
            }
            setMode("mode." + loaded.getIdentifier());
        }
    }

    /**
     * Unloads the frame of the given mode and removes its palette.
     *
     * @param mode "mode." followed by the frame's identifier
     */
    public void removeReferenceFrame(String mode) {
        ReferenceFrame frame = getLoadedReferenceFrame(mode);
        if (frame == null) {
            return;
        }
        loadedFrames.remove(frame);
        Association[] nodes = frame.getNodeAssociations();
        for (int i = 0; i < nodes.length; i++) {
            // Only entries still pointing to this frame are removed, so a class taken over by
            // another loaded frame stays defined.
            if (frame.getIdentifier().equals(definedTypes.get(nodes[i].getElementClass()))) {
                definedTypes.remove(nodes[i].getElementClass());
            }
        }
        // The application keeps the frame's node types, edge types and rules. Only the palette and
        // this controller's records are removed.
        if (frame.getPalette() != null) {
            container.getPaletteSpace().removePalette(frame.getPalette());
        }
        // Removing any other frame leaves the current mode unchanged.
        if (mode.equals(currentMode)) {
            currentMode = NO_MODE;
        }
    }

    private ReferenceFrame getLoadedReferenceFrame(String mode) {
        for (ReferenceFrame frame : loadedFrames) {
            if (("mode." + frame.getIdentifier()).equals(mode)) {
                return frame;
            }
        }
        return null;
    }

    /**
     * This is the live vector rather than a copy, so changes made by callers affect this
     * controller.
     */
    public Vector<ReferenceFrame> getKnownReferenceFrames() {
        return knownFrames;
    }

    public Vector<ReferenceFrame> getLoadedReferenceFrames() {
        return loadedFrames;
    }

    /**
     * The key of this program version in the plug-ins' compatibility.properties.
     */
    public String getCompatibilityTag() {
        return COMPATIBILITY_TAG;
    }

    public String getCurrentMode() {
        return currentMode;
    }

    public void setMode(String mode) {
        currentMode = mode;
    }

    /**
     * Only records the mode. Palettes and the application are not switched here.
     */
    public void switchMode(String mode) {
        setMode(mode);
    }

    /**
     * @return node class -> identifier of the loaded frame that defines it
     */
    public Hashtable getDefinedTypes() {
        return definedTypes;
    }

    /**
     * @return node class name -> Vector of identifiers of the known frames that define it
     */
    public Hashtable getKnownTypes() {
        return knownTypes;
    }

    /**
     * The package prefixes of all known frames.
     */
    public Vector getKnownPackages() {
        // Prefixes are kept in order of first appearance over the known frames, without
        // duplicates.
        Vector packages = new Vector();
        for (ReferenceFrame frame : knownFrames) {
            String[] prefixes = frame.getPackagePrefixes();
            for (int i = 0; i < prefixes.length; i++) {
                if (!packages.contains(prefixes[i])) {
                    packages.add(prefixes[i]);
                }
            }
        }
        return packages;
    }
}
