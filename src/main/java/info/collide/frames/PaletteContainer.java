package info.collide.frames;

/**
 * The place where palettes are shown.
 */
public interface PaletteContainer {

    /** adds a palette (once per palette class) and selects it */
    public void addPalette(Palette palette, String name);

    /**
     * FrameController calls this when the palette's frame is unloaded.
     */
    public void removePalette(Palette palette);

    /** shows an added palette again */
    public void showPalette(Palette palette, String mode);

    public void showNoPalettes();

    public Palette getCurrentPalette();

    public boolean hasPalettes();
}
