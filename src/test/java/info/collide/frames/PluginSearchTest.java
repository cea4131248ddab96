/*
 * Sets up plug-ins of three kinds and checks how the plug-in dialog, the frame controller, the
 * program's PluginSearch and the compatibility tool handle them. Class setup points user.dir at a
 * temporary home, compiles a JarFrame source with the system compiler into
 * libs/plugins/jarplugin.jar, and writes a flow.frame XML file beside it. It also limits the
 * class-folder search to the testplugin package, whose compatibility.properties each test writes
 * before use. Application records what the controller registers so the tests can count nodes,
 * edges, rules and palettes; teardown puts user.dir back and deletes the properties file.
 */
package info.collide.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.draw.StrokeDrawingArea;
import info.collide.frames.compatibility.UpdateCompatibilityFlag;
import info.collide.frames.dialogs.PluginDialog;
import info.collide.frames.dom.ReferenceFrameParser;
import info.collide.frames.testplugin.ClassFrame;
import info.collide.frames.testplugin.ClassPalette;
import info.collide.graph.DotNode;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Rule;
import info.collide.plugins.discuss.DiscussRefFrame;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in search finds reference frames in a class folder, in a jar in
 * libs/plugins and in .frame files; the frame controller loads them into
 * the application.
 */
public class PluginSearchTest {

    /**
     * The compatibility.properties file beside the compiled ClassFrame; several tests rewrite it
     * and restore deletes it.
     */
    private static File compatibility;

    /**
     * user.dir as it was before setup, put back by restore.
     */
    private static String userDir;

    @BeforeClass
    public static void plugins() throws Exception {
        File home = Files.createTempDirectory("plugins").toFile();
        userDir = System.getProperty("user.dir");
        // the searches look for libs/plugins in the working directory
        System.setProperty("user.dir", home.getPath());
        File dir = new File(home, "libs/plugins");
        dir.mkdirs();

        // a frame class in a jar
        File src = new File(home, "src/jarplugin/JarFrame.java");
        src.getParentFile().mkdirs();
        // The source is compiled against the test class path; it names one node association,
        // ImageModel to ImageNode, and its identifier is the text the dialog's button shows.
        Files.write(src.toPath(), ("package jarplugin;\n"
                + "public class JarFrame extends info.collide.frames.AbstractReferenceFrame {\n"
                + "  public String getIdentifier() { return \"Jar frame\"; }\n"
                + "  public String[] getPackagePrefixes() { return new String[] {\"jarplugin\"}; }\n"
                + "  public info.collide.frames.Association[] getNodeAssociations() { return new info.collide.frames.Association[] {\n"
                + "    new info.collide.frames.Association(info.collide.graph.ImageModel.class, info.collide.graph.ImageNode.class)}; }\n"
                + "  protected String getIconLocation() { return null; }\n}\n").getBytes(StandardCharsets.UTF_8));
        File classes = new File(home, "classes");
        classes.mkdirs();
        // The compiler's run returns 0 on success; null streams send its messages to the standard
        // streams.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp",
                System.getProperty("java.class.path"), src.getPath()));
        // The jar holds just the class file at its package path, which is how the class is later
        // found through libs/plugins.
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "jarplugin.jar")));
        jar.putNextEntry(new JarEntry("jarplugin/JarFrame.class"));
        jar.write(Files.readAllBytes(new File(classes, "jarplugin/JarFrame.class").toPath()));
        jar.close();

        // a frame file
        Files.write(new File(dir, "flow.frame").toPath(), ("<ReferenceFrame identifier=\"Flow\" palette=\""
                + ClassPalette.class.getName() + "\">\n"
                + "  <Package name=\"info.collide.graph\"/>\n"
                + "  <NodeAssociation model=\"info.collide.graph.InvisibleNode$InvisibleNodeProxyModel\" element=\"info.collide.graph.InvisibleNode\"/>\n"
                + "  <EdgeRule start=\"info.collide.graph.InvisibleNode\" edge=\"info.collide.graph.SimpleEdge\" message=\"no\"/>\n"
                + "</ReferenceFrame>\n").getBytes(StandardCharsets.UTF_8));

        // the class folder
        PluginDialog.setPluginSearchPath(new String[] { "/info/collide/frames/testplugin" });
        // The dialog and the compatibility tool both search only the testplugin resource folder.
        UpdateCompatibilityFlag.setPluginSearchPath(new String[] { "/info/collide/frames/testplugin" });
        // The properties file goes in the folder ClassFrame was loaded from, found from its class
        // file URL; this needs that class to come from a plain folder, not a jar.
        compatibility = new File(new File(ClassFrame.class.getResource("ClassFrame.class").toURI()).getParentFile(),
                "compatibility.properties");
    }

    @AfterClass
    public static void restore() {
        System.setProperty("user.dir", userDir);
        // The file is deleted so a later run of the suite starts without it.
        compatibility.delete();
    }

    private static void writeCompatibility(String content) throws Exception {
        // ISO 8859-1 is the encoding Properties.load reads from an InputStream.
        Files.write(compatibility.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Collects every button in the tree keyed by its text, so a later button with the same text
     * replaces an earlier one; unlike find in the JDBC test, combo boxes are entered too.
     */
    private static Map<String, AbstractButton> buttons(Container c, Map<String, AbstractButton> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton) {
                found.put(((AbstractButton) child).getText(), (AbstractButton) child);
            }
            if (child instanceof Container) {
                buttons((Container) child, found);
            }
        }
        return found;
    }

    /** the dialog lists the frames it finds; choosing one loads it */
    @Test(timeout = 120000)
    public void dialogListsAndLoadsFoundFrames() throws Exception {
        // The key 1.0 set to 1 leaves the Class frame enabled; lockedFrameIsDisabled writes -1 for
        // the same key.
        writeCompatibility("1.0=1\n");
        Application app = new Application();
        FrameController controller = new FrameController(app);
        PluginDialog dialog = new PluginDialog("Plug-ins", controller);
        Map<String, AbstractButton> b = buttons(dialog.getContentPane(), new HashMap<String, AbstractButton>());
        // Only the buttons are needed; they are kept and clicked after the dialog is gone.
        dialog.dispose();
        // The key set is the failure message, so a miss shows what the dialog found.
        assertTrue(b.keySet().toString(), b.keySet().containsAll(java.util.Arrays.asList("Class frame", "Jar frame", "Flow")));
        assertTrue(b.get("Class frame").isEnabled());

        // The click loads the frame into the controller, which registers it with app and sets the
        // mode to 'mode.' plus the identifier.
        b.get("Class frame").doClick();
        ReferenceFrame frame = controller.getLoadedReferenceFrames().get(0);
        assertEquals("Class frame", frame.getIdentifier());
        assertSame(app, ((AbstractReferenceFrame) frame).getManager());
        // The Class frame brings one node association for DotNode, one edge association, one rule
        // and a ClassPalette.
        assertEquals(DotNode.class, app.nodes.get(0).getElementClass());
        assertEquals(1, app.edges.size());
        assertEquals(1, app.rules.size());
        assertTrue(app.palettes.get(0) instanceof ClassPalette);
        assertSame(frame.getPalette(), app.palettes.get(0));
        assertEquals("mode.Class frame", controller.getCurrentMode());
        assertEquals("Class frame", controller.getDefinedTypes().get(DotNode.class));

        b.get("Jar frame").doClick();
        b.get("Flow").doClick();
        // With the Jar and Flow frames loaded, the first three node associations hold ImageNode
        // second, and rules and palettes each reach two.
        assertEquals(3, controller.getLoadedReferenceFrames().size());
        assertEquals("info.collide.graph.ImageNode", app.nodes.get(1).getElementClass().getName());
        assertEquals(2, app.rules.size());
        assertEquals(2, app.palettes.size());

        // loading a loaded frame again registers nothing twice
        controller.addReferenceFrame(new ClassFrame(), true);
        assertEquals(3, controller.getLoadedReferenceFrames().size());
        // addNodeAssociations keeps duplicates, so the count staying at three shows the controller
        // skipped the second registration.
        assertEquals(3, app.nodes.size());

        // Removing by mode name drops the frame and its palette, and with that mode gone the
        // current mode reads 'mode.null'.
        controller.removeReferenceFrame("mode.Class frame");
        assertEquals(2, controller.getLoadedReferenceFrames().size());
        assertEquals(1, app.palettes.size());
        assertEquals("mode.null", controller.getCurrentMode());
    }

    /** the program's plug-in search finds the three frames too */
    @Test(timeout = 120000)
    public void programSearchFindsFrames() throws Exception {
        info.collide.freestyler.general.pluginloader.PluginSearch search = new info.collide.freestyler.general.pluginloader.PluginSearch();
        // The program's own search runs on start; its table values are the frames it found, and
        // the found plugin list must hold ClassFrame's class name.
        search.start();
        List<String> names = new ArrayList<String>();
        for (ReferenceFrame f : search.getRfTable().values()) {
            names.add(f.getIdentifier());
        }
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Class frame", "Jar frame", "Flow")));
        assertTrue(search.getFoundPlugins().contains(ClassFrame.class.getName()));
    }

    /** a frame locked for this version can't be chosen */
    @Test(timeout = 120000)
    public void lockedFrameIsDisabled() throws Exception {
        // -1 for the key 1.0 locks the class-folder frame.
        writeCompatibility("1.0=-1\n");
        // Clears ResourceBundle's cache so bundles are loaded afresh for this dialog instead of
        // reusing an earlier test's.
        java.util.ResourceBundle.clearCache();
        PluginDialog dialog = new PluginDialog("Plug-ins", new FrameController(new Application()));
        Map<String, AbstractButton> b = buttons(dialog.getContentPane(), new HashMap<String, AbstractButton>());
        dialog.dispose();
        assertFalse(b.get("Class frame").isEnabled());
        // Only the Class frame is locked; the frame from flow.frame stays enabled.
        assertTrue(b.get("Flow").isEnabled());
    }

    /** the old tag's value moves to the new tag, the old one gets -1 */
    @Test(timeout = 120000)
    public void updateCompatibilityFlag() throws Exception {
        writeCompatibility("1.0=1\n0.9=0\n");
        UpdateCompatibilityFlag.main(new String[] { "1.0", "2.0" });
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(compatibility);
        p.load(in);
        in.close();
        assertEquals("1", p.getProperty("2.0"));
        assertEquals("-1", p.getProperty("1.0"));
        // A key not named on the command line, 0.9, keeps its value.
        assertEquals("0", p.getProperty("0.9"));
    }

    /** the program ends by itself, the files rewritten (a plug-in's copy, first on its class path) */
    @Test(timeout = 120000)
    public void updateCompatibilityFlagEndsByItself() throws Exception {
        File home = Files.createTempDirectory("update").toFile();
        File plugin = new File(DiscussRefFrame.class.getResource(".").toURI());
        // The copy sits under the package path info/collide/plugins/discuss, so it takes the built
        // class folder's place when home comes first on the class path.
        File copy = new File(home, "info/collide/plugins/discuss");
        copy.getParentFile().mkdirs();
        // Files.walk lists the folder itself first; its relative path is empty, so copying it
        // creates copy itself, and walk order creates each folder before the files in it.
        for (File f : Files.walk(plugin.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
            Files.copy(f.toPath(), new File(copy, plugin.toURI().relativize(f.toURI()).getPath()).toPath());
        }
        // home is both the first class path entry and the working directory of the child process.
        Process update = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                home + File.pathSeparator + System.getProperty("java.class.path"), UpdateCompatibilityFlag.class.getName(),
                "1.0", "2.0").directory(home).inheritIO().start();
        try {
            // waitFor with a timeout returns false if the process still runs after 30 seconds;
            // destroy in finally ends it in either case.
            assertTrue("ends by itself", update.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
        } finally {
            update.destroy();
        }
        Properties p = new Properties();
        // Reading the copy's file, not the one in the built classes, shows the child rewrote the
        // first one on its class path.
        FileInputStream in = new FileInputStream(new File(copy, "compatibility.properties"));
        p.load(in);
        in.close();
        assertEquals("1", p.getProperty("2.0"));
        assertEquals("-1", p.getProperty("1.0"));
    }

    @Test
    public void factoryAndParserRefuseWhatIsNoFrame() throws Exception {
        // A class that is no frame and a class that doesn't exist both give null rather than an
        // exception; jarplugin.JarFrame is compiled only into the jar in libs/plugins, so creating
        // it shows the factory reads that jar.
        assertNull(ReferenceFrameFactory.createReferenceFrame("java.lang.String"));
        assertNull(ReferenceFrameFactory.createReferenceFrame("no.such.Plugin"));
        assertEquals("Jar frame", ReferenceFrameFactory.createReferenceFrame("jarplugin.JarFrame").getIdentifier());
        try {
            // An element without an identifier is refused with IllegalArgumentException; one whose
            // association names unknown classes ends in ClassNotFoundException.
            new ReferenceFrameParser(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                    new ByteArrayInputStream("<ReferenceFrame/>".getBytes()))).getConfiguredFrame();
            fail("a frame needs an identifier");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new ReferenceFrameParser(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                    new ByteArrayInputStream("<ReferenceFrame identifier=\"x\"><NodeAssociation model=\"no.Such\" element=\"no.Such\"/></ReferenceFrame>".getBytes()))).getConfiguredFrame();
            fail("classes must exist");
        } catch (ClassNotFoundException expected) {
        }
    }

    /** the application and its palette space, as the frame controller sees them */
    static class Application implements ReferenceFrameContainer, GraphApplication, PaletteContainer {
        /**
         * Each list keeps what the controller passed in, in call order and with duplicates, except
         * palettes, which addPalette keeps free of equal entries.
         */
        List<Association> nodes = new ArrayList<Association>();
        List<Association> edges = new ArrayList<Association>();
        List<Rule> rules = new ArrayList<Rule>();
        List<Palette> palettes = new ArrayList<Palette>();

        /**
         * getFrameController returns null; the tests hand a FrameController this object directly.
         */
        public FrameController getFrameController() { return null; }
        public GraphApplication getGraphApplication() { return this; }
        public PaletteContainer getPaletteSpace() { return this; }

        public void addNodeAssociations(Association[] list) { nodes.addAll(java.util.Arrays.asList(list)); }
        public void addEdgeAssociations(Association[] list) { edges.addAll(java.util.Arrays.asList(list)); }
        public void addRuleSet(Rule[] list) { rules.addAll(java.util.Arrays.asList(list)); }
        public void addPalette(Palette palette, String name) { if (!palettes.contains(palette)) palettes.add(palette); }
        public void removePalette(Palette palette) { palettes.remove(palette); }

        /**
         * The remaining members give empty or fixed answers: no graphs or draw areas, no active
         * graph or current palette, and a fixed user name.
         */
        public JGraph[] getGraphs() { return new JGraph[0]; }
        public JGraph getActiveGraph() { return null; }
        public StrokeDrawingArea[] getDrawAreas() { return new StrokeDrawingArea[0]; }
        public void setNodeMode() { }
        public void setDrawMode() { }
        public void setEdgeMode(Edge e) { }
        public void setEdgeMode(Edge e, boolean once, Palette palette) { }
        public void notifyEdgeDrawn() { }
        public void setGraphAssociations(JGraph graph) { }
        /**
         * getNodeTypes returns the node associations in a new Vector, so changing it leaves nodes
         * as it was.
         */
        public Vector getNodeTypes() { return new Vector(nodes); }
        public void activateLastWorkspace() { }
        public void activateLastArea() { }
        public void loadContent(String filename) { }
        public String getUsername() { return "tester"; }
        public Object getQueryResourceProvider() { return null; }
        public void setQueryResourceProvider(Object provider) { }
        public void error(String s, Exception e) { }
        public void showPalette(Palette palette, String mode) { }
        public void showNoPalettes() { }
        public Palette getCurrentPalette() { return null; }
        /**
         * hasPalettes follows the palette list, which removeReferenceFrame shrinks in the first
         * test.
         */
        public boolean hasPalettes() { return !palettes.isEmpty(); }
    }
}
