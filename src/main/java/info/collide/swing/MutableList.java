package info.collide.swing;

/**
 * A list of items the user can add to and remove from. Additions and removals
 * are reported to the registered MutableListItemListeners.
 */
public interface MutableList {

    public void setItems(String[] items);

    public String[] getItems();

    public void addItem(String item);

    /**
     * Takes an Object; listeners get the same object back from MutableListEvent.getItem.
     */
    public void removeItem(Object item);

    public String getSelectedItem();

    public void addMutableListItemListener(MutableListItemListener listener);

    public void removeMutableListItemListener(MutableListItemListener listener);
}
