package info.collide.frames;

import java.awt.Component;

import javax.swing.Icon;

/**
 * The tool area of a reference frame (plug-in), shown in the palette space.
 */
public interface Palette {

    /** the component shown in the palette space */
    public Component getUI();

    /**
     * The icon of the palette's tab. AbstractPalette falls back to its frame's icon.
     */
    public Icon getIcon();

    /** the name of the palette's tab */
    public String getToolTipText();

    /** called when the palette becomes the selected one */
    public void enterPalette();

    /** called when another palette is selected or this one is removed */
    public void leavePalette();

    /**
     * The frame this palette belongs to. ChangeableReferenceFrame creates palettes with that frame
     * as argument.
     */
    public ReferenceFrame getReferenceFrame();

    /** shows the palette's controls as in node mode */
    public void setNodeModeUI();

    /** switches the palette to one of its own modes */
    public void switchMode(int mode);
}
