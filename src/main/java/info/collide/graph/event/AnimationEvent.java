package info.collide.graph.event;

import java.util.EventObject;

/**
 * Tells an {@link AnimationListener} that an animation started, stopped or looped.
 */
public class AnimationEvent extends EventObject {

    /**
     * Carries only the source; the event itself holds no further data.
     */
    public AnimationEvent(Object source) {
        super(source);
    }
}
