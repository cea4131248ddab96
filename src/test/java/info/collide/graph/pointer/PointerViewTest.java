/*
 * Runs the pointer demo's main method and checks that it leaves a visible frame titled "Pointer"
 * whose content pane holds one PointerView with a nonzero size, then disposes that frame.
 */
package info.collide.graph.pointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.Test;

public class PointerViewTest {

    /** the demo shows a frame with a pointer */
    @Test
    public void mainShowsAPointer() throws Exception {
        PointerView.main(new String[0]);
        JFrame shown = null;
        // Frame.getFrames lists every frame of the JVM, so the title and visibility pick out the
        // demo's frame.
        for (Frame f : Frame.getFrames()) {
            if ("Pointer".equals(f.getTitle()) && f.isVisible()) {
                shown = (JFrame) f;
            }
        }
        try {
            assertEquals(1, shown.getContentPane().getComponentCount());
            PointerView pv = (PointerView) shown.getContentPane().getComponent(0);
            assertTrue(pv.getWidth() > 0 && pv.getHeight() > 0);
        } finally {
            shown.dispose();
        }
    }
}
