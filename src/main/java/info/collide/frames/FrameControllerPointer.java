package info.collide.frames;

/**
 * Something that knows the frame controller.
 */
public interface FrameControllerPointer {

    /**
     * The controller of the reference frames. ReferenceFrameContainer gives it through this
     * interface.
     */
    public FrameController getFrameController();
}
