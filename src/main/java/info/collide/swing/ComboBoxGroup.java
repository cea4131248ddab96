/*
 * Keeps a set of combo boxes so that an item selected in one box is removed from all the others
 * and returns to them when deselected. Each box gets its own copy of one master model. The master
 * model is never edited and only gives each item's original position. A shared listener routes
 * selection events to the remove and re-add steps.
 */
package info.collide.swing;

import info.collide.util.Utility;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

public class ComboBoxGroup {
    
    /**
     * Every registered box, the box that fired an event included.
     */
    private Vector comboBoxes = new Vector();
    private GroupedComboBoxModel model;
    private ItemAdapter itemAdapter;
    
    public ComboBoxGroup(Object[] items) {
        model = new GroupedComboBoxModel(items);
        itemAdapter = new ItemAdapter();
    }
    
    public void add(JComboBox comboBox) {
        // Each box needs a separate model because items are removed from and inserted into each
        // box's list on its own.
        comboBox.setModel(cloneModel(model));
        comboBox.addItemListener(itemAdapter);
        comboBoxes.add(comboBox);
    }
    
    public void remove(JComboBox comboBox) {
        if (this.contains(comboBox)) {
            comboBox.removeItemListener(itemAdapter);
            comboBoxes.remove(comboBox);
        }
    }

    public boolean contains(JComboBox box) {
        return comboBoxes.contains(box);
    }
    
    private GroupedComboBoxModel cloneModel(GroupedComboBoxModel model) {
        return (GroupedComboBoxModel) Utility.seriaClone(model);
    }
    
    private void removeItemFromOtherBoxes(ItemEvent event) {
        Object item = event.getItem();
        Iterator itr = comboBoxes.iterator();
        while (itr.hasNext()) {
            JComboBox box = (JComboBox) itr.next();
            box.invalidate();
            // The source box is skipped because its selected item is the event's item, so it keeps
            // that item while every other box drops it.
            if (!box.getSelectedItem().equals(item))
                ((GroupedComboBoxModel) box.getModel()).removeElement(item);
            box.validate();
        }
    }
    
    private void addItemToOtherBoxes(ItemEvent event) {
        JComboBox source = (JComboBox) event.getSource();
        Object item = event.getItem();
        Iterator itr = comboBoxes.iterator();
        while (itr.hasNext()) {
            JComboBox box = (JComboBox) itr.next();
            // Only boxes that lack the item get it back; the master index is lowered to the box's
            // size. For example, index 4 in a box holding 2 items becomes an insert at 2, the end.
            if (((GroupedComboBoxModel) box.getModel()).getIndexOf(item) < 0) {
                int index = model.getIndexOf(item);
                while (index > box.getModel().getSize()){
                    index--;
                }
                ((GroupedComboBoxModel) box.getModel()).insertElementAt(item,index);
            }
        }        
    }

    private class ItemAdapter implements ItemListener {
        public void itemStateChanged(ItemEvent event) {
            // A selection change fires DESELECTED for the old item, which goes back to the other
            // boxes, and SELECTED for the new one, which leaves them.
            switch (event.getStateChange()) {
                case ItemEvent.SELECTED :
                    removeItemFromOtherBoxes(event);
                    break;
                case ItemEvent.DESELECTED :
                    addItemToOtherBoxes(event);
            }
        }
    }

}
