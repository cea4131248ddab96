/*
 * Starts SimpleHTMLEditor through its main method on the event thread, finds the window it opens
 * by title, and inspects it. One test walks the component tree for toggle buttons and checks the
 * toolbar labels and a tooltip text from SwingUtility's bundle. The other focuses the text pane
 * and sends it Shift+Enter, expecting a line break in the HTML. Each test disposes its frame in a
 * finally block, so a failed assertion does not leave a window showing for the next test.
 */
package info.collide.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * SimpleHTMLEditor's main opens the editor window, its toolbar built from
 * SwingUtility's bundle.
 */
public class SimpleHTMLEditorTest {

    /**
     * Returns the first showing frame with exactly this title, or null. Frames that were disposed
     * but are still listed by getFrames are skipped, so a window from an earlier test is not
     * picked up.
     */
    private static JFrame findFrame(String title) {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].isShowing() && title.equals(frames[i].getTitle())) return (JFrame) frames[i];
        }
        return null;
    }

    /**
     * Appends each toggle button's text and a space, in component order and depth first.
     */
    private static void collectToggles(Container c, StringBuffer labels) {
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JToggleButton) labels.append(((JToggleButton) comps[i]).getText()).append(' ');
            if (comps[i] instanceof Container) collectToggles((Container) comps[i], labels);
        }
    }

    /** Shift+Enter in an editor that never lost focus puts a line break at the caret */
    @Test
    public void shiftEnterBreaksTheLine() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SimpleHTMLEditor.main(new String[0]);
            }
        });
        final JFrame frame = findFrame("Simple HTML Editor");
        // The pane is reached by position: the content pane's first child holds a JScrollPane as
        // its own first child, and the scroll pane's viewport view is the text pane. A change to
        // the editor's layout breaks this chain of casts.
        final JTextPane pane = (JTextPane) ((javax.swing.JScrollPane) ((Container) frame.getContentPane()
                .getComponent(0)).getComponent(0)).getViewport().getView();
        try {
            // Focus arrives asynchronously, so the request is repeated every 50 ms, up to 100
            // times (about five seconds), before the assertion.
            for (int i = 0; i < 100 && !pane.hasFocus(); i++) {
                pane.requestFocus();
                Thread.sleep(50);
            }
            assertTrue(pane.hasFocus());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The key event is handed straight to the pane on the event thread, so no real
                    // keyboard or Robot is involved.
                    pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                            InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_ENTER, '\n'));
                }
            });
            assertTrue(pane.getText(), pane.getText().contains("<br>"));
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.dispose();
                }
            });
        }
    }

    @Test
    public void mainOpensEditorWindow() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SimpleHTMLEditor.main(new String[0]);
            }
        });
        final JFrame frame = findFrame("Simple HTML Editor");
        assertNotNull(frame);
        try {
            assertTrue(frame.getContentPane().getComponent(0) instanceof SimpleHTMLEditor);
            StringBuffer labels = new StringBuffer();
            collectToggles(frame.getContentPane(), labels);
            // The trailing space comes from collectToggles, which adds one after every label.
            assertEquals("B I U OL ", labels.toString());
            assertEquals("Bold", SwingUtility.RESOURCE_BUNDLE.getString("format.font-bold.tooltip"));
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.dispose();
                }
            });
        }
    }
}
