package info.collide.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.AndGate;
import info.collide.plugins.logiccircuit.Clock;
import info.collide.plugins.logiccircuit.Lamp;
import info.collide.plugins.logiccircuit.LogicCircuitRefFrame;
import info.collide.plugins.logiccircuit.NotGate;
import info.collide.plugins.logiccircuit.OrGate;
import info.collide.plugins.logiccircuit.Switch;
import info.collide.plugins.logiccircuit.SwitchAndClock;
import info.collide.plugins.logiccircuit.XorGate;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The user's mouse on the nodes of the running program, with java.awt.Robot: nodes dragged from
 * the palette onto the page and moved there, held on their views' children too, and a child
 * button of a node view clicked. The static methods serve the plug-ins' tests too.
 */
public class NodeMouseTest {

    private static Robot robot;

    /**
     * Made once and shared, with a 15 ms pause after every event it sends.
     */
    private static Robot robot() throws Exception {
        if (robot == null) {
            robot = new Robot();
            robot.setAutoDelay(15);
        }
        return robot;
    }

    /** the point (x, y) of the component on the screen */
    public static Point on(final Component c, final int x, final int y) throws Exception {
        // Screen positions are read on the event thread, like the rest of the views' state.
        return FreeStylerTest.edt(() -> {
            Point p = c.getLocationOnScreen();
            p.translate(x, y);
            return p;
        });
    }

    /** waits for the events of the mouse (not for an idle event queue: some views repaint all the time) */
    private static void settle() throws Exception {
        // A fixed pause, then an empty task waited for on the event thread, so the mouse's events
        // have been handled.
        robot().delay(300);
        FreeStylerTest.edt(() -> null);
    }

    /** presses the left button at one point, moves to the other and releases it there */
    public static void drag(Point from, Point to) throws Exception {
        Robot r = robot();
        r.mouseMove(from.x, from.y);
        r.delay(150);
        r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Ten steps on the way, so the move is seen as a drag. Integer division puts the tenth
        // step exactly on `to`.
        for (int i = 1; i <= 10; i++) {
            r.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
        }
        r.delay(150);
        // Java's drag and drop starts when the event thread sees the moves and drops only where
        // it has moved since: as under load the event thread may see them late, the mouse moves
        // once more after it has caught up, and is let go once it has seen that move too
        FreeStylerTest.edt(() -> null);
        // Moves 1 px and back, so there is a move after the event thread has caught up.
        r.mouseMove(to.x + 1, to.y);
        r.mouseMove(to.x, to.y);
        r.delay(150);
        FreeStylerTest.edt(() -> null);
        r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();
    }

    public static void click(Point p) throws Exception {
        robot().mouseMove(p.x, p.y);
        robot().delay(150);
        robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();
    }

    /** types the text on the keyboard (US layout) */
    public static void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            // On a US layout, these characters are typed as shift with the key of the character at
            // the same place in "6890=": ^ is 6, * is 8, ( is 9, ) is 0, + is =.
            int shifted = "^*()+".indexOf(c);
            int key = KeyEvent.getExtendedKeyCodeForChar(shifted < 0 ? c : "6890=".charAt(shifted));
            if (shifted >= 0) {
                robot().keyPress(KeyEvent.VK_SHIFT);
            }
            robot().keyPress(key);
            robot().keyRelease(key);
            if (shifted >= 0) {
                robot().keyRelease(KeyEvent.VK_SHIFT);
            }
        }
        settle();
    }

    public static JGraph page() {
        return FreeStylerTest.fs.getCurrentPage().getGraph();
    }

    /**
     * Drags the palette's node of the type, held at the middle of its top, onto the page at (x, y)
     * and returns the node the page got.
     */
    public static <T extends Node> T fromThePalette(Class<T> type, int x, int y) throws Exception {
        return fromThePalette(type, 5, x, y);
    }

    /** as above, held at the middle of the view's row heldY */
    public static <T extends Node> T fromThePalette(Class<T> type, int heldY, int x, int y) throws Exception {
        // Only the exact class counts, not subclasses. If several palette nodes match, the last
        // one found is taken.
        Node shown = null;
        for (JGraph palette : PluginTestSupport.find(FreeStylerTest.fs.getPaletteSpace(), JGraph.class)) {
            for (Node n : palette.getNodeArray()) {
                shown = n.getClass() == type ? n : shown;
            }
        }
        assertNotNull(type.getName(), shown);
        final JComponent v = shown.getUI();
        FreeStylerTest.edt(() -> {
            // Scrolled into view before its screen position is read, so the drag starts on it.
            v.scrollRectToVisible(new Rectangle(v.getWidth(), v.getHeight()));
            return null;
        });
        settle();
        List<Node> before = Arrays.asList(page().getNodeArray());
        drag(on(v, v.getWidth() / 2, heldY), on(page(), x, y));
        // Exactly one node must be added by the drop.
        assertEquals(type.getName(), before.size() + 1, page().getNodeArray().length);
        for (Node n : page().getNodeArray()) {
            if (!before.contains(n)) {
                return type.cast(n);
            }
        }
        return null;
    }

    /** moves the node on its page by the mouse, held at the middle of its top */
    public static void move(Node n, int dx, int dy) throws Exception {
        move(n, 5, dx, dy);
    }

    /** as above, held at the middle of the view's row heldY */
    public static void move(Node n, int heldY, int dx, int dy) throws Exception {
        JComponent v = n.getUI();
        Point at = v.getLocation();
        drag(on(v, v.getWidth() / 2, heldY), on(v, v.getWidth() / 2 + dx, heldY + dy));
        // The view must end up moved by exactly the mouse's offset.
        PluginTestSupport.waitFor(n.getClass().getName() + " moved", () -> new Point(at.x + dx, at.y + dy).equals(v.getLocation()));
    }

    /** draws an edge from the middle of one node to the middle of the other */
    public static void edge(Node from, Node to) throws Exception {
        int edges = page().getEdgeArray().length;
        drag(on(from.getUI(), from.getUI().getWidth() / 2, from.getUI().getHeight() / 2),
                on(to.getUI(), to.getUI().getWidth() / 2, to.getUI().getHeight() / 2));
        // The drag must add exactly one edge.
        assertEquals(edges + 1, page().getEdgeArray().length);
    }

    /** clicks the palette's tool button with the text or the icon file, as a menu item is clicked */
    public static void tool(final String textOrIcon) throws Exception {
        FreeStylerTest.edt(() -> {
            for (JToggleButton b : PluginTestSupport.find(FreeStylerTest.fs.getPaletteSpace(), JToggleButton.class)) {
                // && binds tighter than ||, so a button matches by its text, or by an ImageIcon
                // whose description ends with the name. String.valueOf turns a missing description
                // into "null" instead of failing.
                if (textOrIcon.equals(b.getText()) || b.getIcon() instanceof ImageIcon
                        && String.valueOf(((ImageIcon) b.getIcon()).getDescription()).endsWith(textOrIcon)) {
                    b.doClick();
                    return null;
                }
            }
            // Thrown on the event thread when no tool button matches.
            throw new AssertionError(textOrIcon);
        });
        settle();
    }

    /** a switch and a lamp from the palette, cabled by mouse; a click flips both (moving it, or a clock or a switch-and-clock, by its button doesn't) */
    @Test
    public void aSwitchFlipsOnAClickAndTheLampFollows() throws Exception {
        // Uses the static helpers above on the running program.
        PluginTestSupport.inTheProgram(f -> {
            PluginTestSupport.click(0, PluginTestSupport.known(LogicCircuitRefFrame.class));
            Switch s = fromThePalette(Switch.class, 80, 80);
            Lamp lamp = fromThePalette(Lamp.class, 300, 80);
            tool("cableButton.png");
            edge(s, lamp);
            // off again: while the cable tool is on, the page's cable layer takes every click
            tool("cableButton.png");
            JToggleButton button = PluginTestSupport.find(s.getUI(), JToggleButton.class).get(0);
            // held on its button, the switch's view's child, it moves and keeps its state and its lamp's
            move(s, 20, 40);
            // The move by its button must not flip the switch or the lamp it cables.
            assertFalse(s.getModel().isOnVoltage());
            assertFalse(lamp.getModel().isOnVoltage());
            click(on(button, button.getWidth() / 2, button.getHeight() / 2));
            assertTrue(s.getModel().isOnVoltage());
            assertTrue(lamp.getModel().isOnVoltage());
            click(on(button, button.getWidth() / 2, button.getHeight() / 2));
            assertFalse(s.getModel().isOnVoltage());
            assertFalse(lamp.getModel().isOnVoltage());
            // so do a clock and a switch-and-clock held on their buttons; a click starts or flips them
            Clock clock = fromThePalette(Clock.class, 80, 250);
            SwitchAndClock both = fromThePalette(SwitchAndClock.class, 300, 250);
            for (Node n : Arrays.asList(clock, both)) {
                button = PluginTestSupport.find(n.getUI(), JToggleButton.class).get(0);
                // Held at the vertical middle of the button: the button's y in the view plus half
                // its height.
                move(n, button.getY() + button.getHeight() / 2, 20, 40);
                // Checked after each move, so neither move starts the clock or switches on the
                // switch-and-clock.
                assertFalse(clock.getModel().isActive());
                assertFalse(both.getModel().isOnVoltage());
            }
            for (Node n : Arrays.asList(clock, both)) {
                button = PluginTestSupport.find(n.getUI(), JToggleButton.class).get(0);
                click(on(button, button.getWidth() / 2, button.getHeight() / 2));
            }
            assertTrue(clock.getModel().isActive());
            assertTrue(both.getModel().isOnVoltage());
        });
    }

    /** AND, OR, NOT and XOR gates dragged quickly up and down by their centre label move with the mouse */
    @Test
    public void gatesMoveWhenDraggedQuicklyByTheirLabel() throws Exception {
        PluginTestSupport.inTheProgram(f -> {
            PluginTestSupport.click(0, PluginTestSupport.known(LogicCircuitRefFrame.class));
            int x = 80;
            for (Class<? extends AbstractGate> type : Arrays.asList(AndGate.class, OrGate.class, NotGate.class, XorGate.class)) {
                AbstractGate gate = fromThePalette(type, x, 150);
                // Each gate is dropped 150 px right of the last.
                x += 150;
                JLabel label = gate.getUI().getIdentLabel();
                // the first motion, a tenth of 100 px, leaves the label before the drag starts
                move(gate, label.getY() + label.getHeight() / 2, 0, 100);
                // Back up by the same 100 px.
                move(gate, label.getY() + label.getHeight() / 2, 0, -100);
            }
        });
    }
}
