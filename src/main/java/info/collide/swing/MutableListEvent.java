package info.collide.swing;

import java.util.EventObject;

/**
 * Event of a MutableList: an item was added or removed.
 */
public class MutableListEvent extends EventObject {

    /** An item was added. */
    public static final int ITEM_ADDED = 1;

    /** An item was removed. */
    public static final int ITEM_REMOVED = 2;

    private int type;

    private Object item;

    /**
     * @param source the list.
     * @param type   ITEM_ADDED or ITEM_REMOVED.
     * @param item   the item added or removed.
     */
    public MutableListEvent(Object source, int type, Object item) {
        super(source);
        // Stored as given; values other than ITEM_ADDED or ITEM_REMOVED are not rejected.
        this.type = type;
        // Not checked, so it may be null.
        this.item = item;
    }

    /**
     * @return ITEM_ADDED or ITEM_REMOVED.
     */
    public int getType() {
        return type;
    }

    /**
     * @return the item added or removed.
     */
    public Object getItem() {
        return item;
    }
}
