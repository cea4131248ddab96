package info.collide.frames;

import info.collide.frames.dom.ReferenceFrameParser;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Creates reference frames from the names the plug-in search finds: the path
 * of a .frame file, or the name of a frame class on the class path or in a
 * jar in libs/plugins.
 */
public class ReferenceFrameFactory {

    /**
     * @param name path of a .frame file or name of a class implementing ReferenceFrame
     * @return the frame, or null if none can be created from the name
     */
    public static ReferenceFrame createReferenceFrame(String name) {
        // Names may carry encoded spaces: "my%20frames/a.frame" becomes "my frames/a.frame". Only
        // %20 is decoded.
        name = name.replaceAll("%20", " ");
        // The suffix is compared case-insensitively, so "A.FRAME" is also read as a frame file.
        if (name.toLowerCase().endsWith(".frame")) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // no external entities or DTDs are loaded
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                // Parse errors, a wrong root and classes that can't be loaded all end in the catch
                // below, which logs and returns null.
                ChangeableReferenceFrame frame = new ReferenceFrameParser(
                        factory.newDocumentBuilder().parse(new File(name))).getConfiguredFrame();
                // the same string the plug-in search uses as the frame's key
                frame.setLocation(name);
                return frame;
            } catch (Exception e) {
                Logger.getLogger("info.collide.frames").log(Level.WARNING, "No reference frame in " + name, e);
                return null;
            }
        }
        Class c = null;
        try {
            // The class path is tried first, so a class found there is used even if a plug-in jar
            // holds one of the same name.
            c = Class.forName(name);
        } catch (Throwable e) {
            // not on the class path: look in the plug-in jars
            try {
                // Each call makes a new loader over the plug-in jars, with this class's loader as
                // parent.
                c = Class.forName(name, true, new URLClassLoader(getPluginJars(),
                        ReferenceFrameFactory.class.getClassLoader()));
            } catch (Throwable e2) {
                return null;
            }
        }
        try {
            // Needs a public constructor without arguments. Any failure, or a class that is no
            // ReferenceFrame, gives null.
            Object o = c.getConstructor().newInstance();
            return o instanceof ReferenceFrame ? (ReferenceFrame) o : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The jars in the libs/plugins folder (on the class path, or else in the
     * working directory).
     */
    private static URL[] getPluginJars() throws Exception {
        // A /libs/plugins folder on the class path is used before the working directory.
        URL url = ReferenceFrameFactory.class.getResource("/libs/plugins");
        File dir = url != null ? new File(url.getFile().replaceAll("%20", " "))
                : new File(System.getProperty("user.dir") + File.separator + "libs" + File.separator + "plugins");
        Vector jars = new Vector();
        File[] files = dir.listFiles();
        // listFiles gives null for a missing folder, which yields an empty jar list.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".jar")) {
                jars.add(files[i].toURI().toURL());
            }
        }
        return (URL[]) jars.toArray(new URL[jars.size()]);
    }
}
