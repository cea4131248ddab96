package info.collide.graph.dnd;

import java.awt.Component;
import java.awt.event.InputEvent;

/**
 * An object that can get data given a component, usually when dragging is about to start.
 */
public interface DataSource {

    /**
     * Gets the proper data object given a component, usually when dragging is about to start.
     * This gives the developer control over the object that is transfered.
     *
     * @param component    The component that is a possible source component.
     * @param triggerEvent The input event that triggered the drag.
     */
    Object getData(Component component, InputEvent triggerEvent);
}
