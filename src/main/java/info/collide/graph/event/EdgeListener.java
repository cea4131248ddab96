package info.collide.graph.event;

import javax.swing.event.ChangeListener;

/**
 * This is a listener interface for edge changes
 */
public interface EdgeListener extends ChangeListener {
}
