package info.collide.graph.pointer;

import info.collide.user.User;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;

/**
 * The pointer server shows the pointers of several users.
 * Each pointer has an owner. This owner may be anonyme.
 */
public class PointerServer
        extends Thread {

    /**
     * Delay time in millisecs for invisibility of an invalid pointer.
     */
    private static final long DELAY = 500;

    /**
     * All pointer are added to the global layeredpane.
     * This pane can show pointer between menubar adn rest of the application.
     */
    private final static Integer LAYER = javax.swing.JLayeredPane.DRAG_LAYER;

    /**
     * Store for all current user pointer.
     */
    private Hashtable pointers = new Hashtable();

    /**
     * LayeredPane which stores all pointers.
     */
    private JLayeredPane layeredPane;

    private String status;

    private boolean showNames = true;

    private boolean showIcons = true;

    /**
     * Creates a new pointer server.
     *
     * @param lp The layerdPane which should store all pointers.
     */
    public PointerServer(JLayeredPane lp) {
        status = "off";
        layeredPane = lp;
    }

    public String getLocalName() {
        return User.getInstance().getProperty("username");
    }

    public String getStatus() {
        return status;
    }

    public boolean isShowIcons() {
        return showIcons;
    }

    public boolean isShowNames() {
        return showNames;
    }


    /**
     * Hides any visible pointer not refreshed within DELAY ms, checking every DELAY/2 ms, so a
     * pointer disappears between 500 and 750 ms after its last update.
     */
    public void run() {
        while (!interrupted()) {
            // Holds the table's lock while walking it, so the walk waits for puts and gets on the
            // table to finish.
            synchronized (pointers) {
                Enumeration en = pointers.elements();
                while (en.hasMoreElements()) {
                    PointerView pointer = (PointerView) en.nextElement();
                    if (pointer.isVisible() &&
                            pointer.getLastActivation() + DELAY < System.currentTimeMillis()) {
                        // Hiding the pointer resets its activation time through
                        // PointerView.setVisible.
                        pointer.setVisible(false);
                    }
                }
            }
            try {
                sleep(DELAY / 2);
            } catch (InterruptedException ie) {
                // restore the interrupt flag so the loop ends
                interrupt();
            }
        }
    }

    /**
     * Every setter pushes the new flags to all existing pointers at once.
     */
    public void setStatus(String s) {
        status = s;
        updatePointers();
    }

    public void setShowIcons(boolean b) {
        showIcons = b;
        updatePointers();
    }

    public void setShowNames(boolean b) {
        showNames = b;
        updatePointers();
    }

    /**
     * Add a new pointer.
     * If Pointer with that is already created an updated icon will be set.
     */
    public void setIcon(String name, ImageIcon icon) {

        // Pointers are keyed by name; the first call for a name creates the view and adds it to
        // the layered pane, and later calls reuse it.
        PointerView pointer = (PointerView) pointers.get(name);
        if (pointer == null) {
            pointer = new PointerView(name);
            pointer.setShowIcon(showIcons);
            pointer.setShowName(showNames);
            layeredPane.add(pointer, LAYER);
            pointers.put(name, pointer);
        }
        pointer.setIcon(icon);
    }

    /**
     * Set a pointer on a point or update location.
     *
     * @param name     Name of the pointer. Unique idendification for the pointer.
     * @param location Position of the pointer.
     */
    public void showPointer(String name, Point location) {

        // Creating the view here works the same way as in setIcon, so either call may come first
        // for a name.
        PointerView pointer = (PointerView) pointers.get(name);
        if (pointer == null) {
            pointer = new PointerView(name);
            pointer.setShowIcon(showIcons);
            pointer.setShowName(showNames);
            layeredPane.add(pointer, LAYER);
            pointers.put(name, pointer);
        }
        // Moving the pointer refreshes its activation time, which keeps run() from hiding it.
        pointer.setLocation(location);
        pointer.setVisible(true);
        // Repaints the whole pane so the old position is cleared too.
        layeredPane.repaint();
    }

    /**
     * Updates all Pointers with the new properties of this pointer server.
     */
    private void updatePointers() {
        // Walks the table without holding its lock, unlike run().
        Enumeration en = pointers.elements();
        while (en.hasMoreElements()) {
            PointerView pointer = (PointerView) en.nextElement();
            pointer.setShowIcon(showIcons);
            pointer.setShowName(showNames);
        }
    }
}
