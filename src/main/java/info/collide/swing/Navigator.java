package info.collide.swing;

import info.collide.swing.event.Navigatable;
import info.collide.swing.event.TouchpadEvent;
import info.collide.swing.event.TouchpadListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Turns slides on a Touchpad into continuous scrolling of Navigatables: while
 * the pad is held in an outer area, every registered Navigatable is scrolled
 * on each tick by the area's offset from the centre times STEP pixels, until
 * the slide ends.
 */
public class Navigator implements TouchpadListener, ActionListener {

    /** Pixels scrolled per tick and per area of offset from the centre. */
    public static final double STEP = 0.25;

    /** Milliseconds between two scroll steps. */
    public static final int TICK = 50;

    private Vector navigatables = new Vector();

    private Point point = new Point();

    private Timer timer = new Timer(TICK, this);

    /**
     * Private, so every navigator is registered with a touchpad through createNavigator.
     */
    private Navigator() {
    }

    /**
     * Creates a navigator that listens to the given touchpad.
     */
    public static Navigator createNavigator(Touchpad touchpad) {
        Navigator n = new Navigator();
        touchpad.addTouchpadListener(n);
        return n;
    }

    public void addNavigatable(Navigatable n) {
        navigatables.add(n);
    }

    public void removeNavigatable(Navigatable n) {
        navigatables.remove(n);
    }

    /** Clicks are left to the touchpad's other listeners. */
    public void padTouched(TouchpadEvent e) {
    }

    public void padSlided(TouchpadEvent e) {
        if (e.isSlideEnded()) {
            // Ending the slide stops scrolling. The stored point stays until the next slide
            // replaces it.
            timer.stop();
            return;
        }
        // Only the latest point counts. The timer keeps scrolling with it between slide events, so
        // a pad held still keeps scrolling.
        point = e.getPoint();
        if (!timer.isRunning()) {
            timer.start();
        }
    }

    /** One scroll step (timer tick). */
    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < navigatables.size(); i++) {
            Navigatable n = (Navigatable) navigatables.get(i);
            // For example, a point of (2, -1) scrolls x by 0.5 and y by -0.25 every 50 ms tick,
            // which is 10 and -5 pixels per second. A zero axis is skipped.
            if (point.x != 0) n.scrollXBy(point.x * STEP);
            if (point.y != 0) n.scrollYBy(point.y * STEP);
        }
    }
}
