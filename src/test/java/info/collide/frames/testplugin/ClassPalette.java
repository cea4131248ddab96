/*
 * A palette for the test frames whose UI is a single empty JPanel, created with the palette and
 * returned by every getUI call.
 */
package info.collide.frames.testplugin;

import info.collide.frames.AbstractPalette;
import info.collide.frames.ReferenceFrame;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * The palette of the test plug-ins.
 */
public class ClassPalette extends AbstractPalette {

    private JPanel ui = new JPanel();

    public ClassPalette(ReferenceFrame frame) {
        super(frame);
    }

    public Component getUI() {
        return ui;
    }
}
