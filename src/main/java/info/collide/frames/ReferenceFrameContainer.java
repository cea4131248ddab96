package info.collide.frames;

/**
 * The application window that hosts reference frames: it gives the frame
 * controller the graph application and the palette space.
 */
public interface ReferenceFrameContainer extends FrameControllerPointer {

    public GraphApplication getGraphApplication();

    /**
     * The place where FrameController adds and removes the frames' palettes.
     */
    public PaletteContainer getPaletteSpace();
}
