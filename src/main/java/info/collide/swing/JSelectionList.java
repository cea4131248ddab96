/*
 * Shows two sorted lists side by side, with ">" and "<" buttons that move the selected item from
 * one list to the other. The panel is its own listener. Button clicks are routed by action
 * command, and any list selection change enables each button only while its source list has a
 * selected value. Every change rebuilds the affected list's data: adding copies the model, appends
 * and sorts, and removing copies all entries except those equal to the item. Because setListData
 * installs a new model, the selection in that list is cleared after each move.
 */
package info.collide.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

public class JSelectionList extends javax.swing.JPanel
   implements  java.awt.event.ActionListener,
               javax.swing.event.ListSelectionListener {

   
   private static final long serialVersionUID = -2385019033713598709L;
   
   public final static Font LIST_FONT = new Font("sans-serif", Font.PLAIN, 10);
   
   /**
    * Left (WEST) and right (EAST) lists; the buttons sit between them.
    */
   protected javax.swing.JList elementsList1, elementsList2;
   private javax.swing.JButton toList1Button, toList2Button;
   
   
   /**
    * Starts with both lists empty.
    */
   public JSelectionList(Dimension listDimension) {
      this(new String[0], listDimension);
   }
   
   
   /**
    * elements1 fills the left list and the right list starts empty; both buttons start disabled
    * until something is selected.
    */
   public JSelectionList(String[] elements1, Dimension listDimension) {
      setLayout(new BorderLayout());
      
      elementsList1 = createList(elements1);
      elementsList2 = createList(new String[0]);
      toList1Button = createButton("<");
      toList2Button = createButton(">");
      
      addElementsList1(listDimension);
      addElementsList2(listDimension);
      addButtons();
   }  
   
   
   /**
    * Adds each item to the left list and removes every equal item from the right one; existing
    * left entries are kept, and an item already in the left list is added again.
    */
   public void setItemsForList1(Vector items) {
      Iterator itr = items.iterator();
      while (itr.hasNext()) {
         Object item = itr.next();
         addItemToList(item, elementsList1);
         removeItemFromList(item, elementsList2);
      }
   }
   
   
   public void setItemsForList2(Vector items) {
      Iterator itr = items.iterator();
      while (itr.hasNext()) {
         Object item = itr.next();
         addItemToList(item, elementsList2);
         removeItemFromList(item, elementsList1);
      }
   }
   
   
   /**
    * Returns a new Vector holding the model's current entries, in displayed (sorted) order.
    */
   public Vector getItemsOfList1() {
      return getItems(elementsList1);
   }
   
   
   public Vector<String> getStringItemsOfList1() {
      return getStringItems(elementsList1);
   }
   
   
   public Vector getItemsOfList2() {
      return getItems(elementsList2);
   }
   
   
   public Vector<String> getStringItemsOfList2() {
      return getStringItems(elementsList2);
   }
   
   
   public boolean isContainedInList1(Object item) {
      return isContainedInList(item, elementsList1);
   }
   
   
   public boolean isContainedInList2(Object item) {
      return isContainedInList(item, elementsList2);
   }
   
   
   /**
    * The command strings match the button labels set in createButton.
    */
   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals(">")) moveItemToList2();
      else if (event.getActionCommand().equals("<")) moveItemToList1();
   }
   
   
   /**
    * Called for selection changes in either list; both buttons are re-evaluated each time.
    */
   public void valueChanged(ListSelectionEvent event) {
      toList1Button.setEnabled(elementsList2.getSelectedValue() != null);
      toList2Button.setEnabled(elementsList1.getSelectedValue() != null);
   }
   
   /**
    * Removes every entry equal to the selected value from the right list, then adds a single copy
    * to the left list.
    */
   private void moveItemToList1() {
      Object item = elementsList2.getSelectedValue();
      removeItemFromList(item, elementsList2);
      addItemToList(item, elementsList1);
   }
   
   private void moveItemToList2() {
      Object item = elementsList1.getSelectedValue();
      removeItemFromList(item, elementsList1);
      addItemToList(item, elementsList2);
   }
   
   /**
    * Rebuilding the list with setListData replaces the model, which also clears the list's
    * selection.
    */
   private void removeItemFromList(Object item, JList list) {
      Vector<Object> items = new Vector<Object>();
      for (int i = 0; i < list.getModel().getSize(); i++) {
         Object o = list.getModel().getElementAt(i);
         if (!o.equals(item)) items.add(o);
      }
      list.setListData(items);
   }
   
   
   /**
    * Collections.sort needs mutually comparable elements, so mixing types, e.g. String and
    * Integer, throws ClassCastException; Strings sort by character code, so "B" comes before "a".
    */
   protected void addItemToList(Object item, JList list) {
      Vector items = new Vector();
      for (int i = 0; i < list.getModel().getSize(); i++) {
         Object o = list.getModel().getElementAt(i);
         items.add(o);
      }
      items.add(item);
      Collections.sort(items);
      list.setListData(items); 
   }
   
   
   private JList createList(String[] elements) {
      JList list = new JList(elements);
      list.setFont(LIST_FONT);
      list.addListSelectionListener(this);
      return list;
   }
   
   
   /**
    * The fixed 40x30 size keeps the buttons small in the grid, and they stay disabled until
    * valueChanged enables them.
    */
   protected javax.swing.JButton createButton(String label) {
      javax.swing.JButton button = new javax.swing.JButton(label);
      button.setActionCommand(label);
      button.addActionListener(this);
      Dimension d = new Dimension(40,30);
      button.setSize(d);
      button.setPreferredSize(d); 
      button.setMaximumSize(d);
      button.setEnabled(false);
      return button;
   }
   
   private void addElementsList1(Dimension d) {
      javax.swing.JScrollPane scroller = new javax.swing.JScrollPane(elementsList1);
      scroller.setSize(d);
      scroller.setPreferredSize(d); 
      add(scroller, java.awt.BorderLayout.WEST);
   }
   
   
   private void addElementsList2(Dimension d) {
      javax.swing.JScrollPane scroller = new javax.swing.JScrollPane(elementsList2);
      scroller.setSize(d);
      scroller.setPreferredSize(d); 
      add(scroller, java.awt.BorderLayout.EAST);
   }
   
   
   /**
    * Empty labels in the first and last of the four grid rows keep the two buttons in the middle
    * cells.
    */
   private void addButtons() {
      javax.swing.JPanel panel = new javax.swing.JPanel();
      panel.setLayout(new java.awt.GridLayout(4, 1));      
      panel.add(new javax.swing.JLabel());
      panel.add(toList2Button);
      panel.add(toList1Button);
      panel.add(new javax.swing.JLabel());
      add(panel, java.awt.BorderLayout.CENTER);  
      panel.setMaximumSize(getSize());
   }
   
   
   private Vector getItems(JList list) {
      Vector<Object> result = new Vector<Object>();
      for (int i = 0; i < list.getModel().getSize(); i++)
         result.add(list.getModel().getElementAt(i));
      return result;
   }
   
   private Vector<String> getStringItems(JList list) {
      Vector<String> result = new Vector<String>();
      for (int i = 0; i < list.getModel().getSize(); i++)
         result.add(list.getModel().getElementAt(i).toString());
      return result;
   }
   
   
   /**
    * Linear scan comparing each entry's equals against item.
    */
   private boolean isContainedInList(Object item, JList list) {
      for (int i = 0; i < list.getModel().getSize(); i++)
         if (list.getModel().getElementAt(i).equals(item)) return true;
      return false;
   }
   
   
}
