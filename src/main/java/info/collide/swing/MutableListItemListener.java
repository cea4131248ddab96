package info.collide.swing;

import java.util.EventListener;

/**
 * Listener informed when an item is added to or removed from a MutableList.
 */
public interface MutableListItemListener extends EventListener {

    /**
     * Called after an item was added or removed.
     *
     * @param event tells the list, the kind of change and the item.
     */
    public void listStateChanged(MutableListEvent event);
}
