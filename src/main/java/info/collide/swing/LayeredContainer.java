/*
 * Stacks children in a JLayeredPane by giving each child its own layer number, so the layer number
 * is its stacking order. When children are added only through these methods, the layers form the
 * sequence 0 to n-1. add puts a child on top, insertLayer shifts higher layers up to open a slot,
 * moveLayer shifts the layers between the old and new positions, and removeLayer shifts higher
 * layers down to close the gap. Per-child constraints live in a LayeredLayout and are set, carried
 * over or deleted alongside each of these changes.
 */
package info.collide.swing;

import info.collide.util.Utility;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLayeredPane;

/**
 * a container that can stack it´s children
 */
public class LayeredContainer extends JLayeredPane {
   
   private static final String CSTR = "LayeredContainer";
   /**
    * Kept as a field because this class sets and deletes per-component constraints on it directly.
    */
   private LayeredLayout layout;
   
   public LayeredContainer() {
      
      layout = new LayeredLayout();      
      setLayout(layout);
   }
   
   
   /**
    * The layer is the child count before adding, so with 3 children the new one gets layer 3 and
    * lies on top; position -1 appends within that layer.
    */
   public Component add(Component component) {
      super.add(component, new Integer(getComponentCount()), -1);
      return component;
   }
   
   /**
    * A non-null constraint of another type is rejected before anything changes; the constraints
    * are registered before the component is added so the layout can find them.
    */
   public void add(Component component, Object constraints) {      
      if (constraints != null && !(constraints instanceof LayeredLayoutConstraints)) {
         throw new IllegalArgumentException("Constraints must be LayeredLayoutConstraints");
      }
      layout.setConstraints(component, (LayeredLayoutConstraints)constraints);
      super.add(component, new Integer(getComponentCount()), -1);      
   }

   
   
   public void insertLayer(Component component, int index) {
      insertLayer(component, null, index);      
   } 
   
   /**
    * index may equal the count, which places the component on top; the gap is opened first so the
    * new component is alone in its layer, e.g. with layers 0,1,2 an insert at 1 moves the old 1
    * and 2 to 2 and 3.
    */
   public void insertLayer(Component component, Object constraints, int index) {
      if (constraints != null && !(constraints instanceof LayeredLayoutConstraints)) {
         throw new IllegalArgumentException("Constraints must be LayeredLayoutConstraints");
      }
      if (index < 0 || index > getComponentCount()) {
         throw new IndexOutOfBoundsException();
      } else {
         generateLayerGapFor(index);  
         layout.setConstraints(component, (LayeredLayoutConstraints)constraints);
         super.add(component, new Integer(index), -1);
      }
      
   }

   
   /**
    * replaces the <code>oldComponent</code> with the <code>newComponent</code>
    */
   public void replaceComponent(Component newComponent, Component oldComponent) {
      // The new component takes the old one's layer number and constraints, and the old
      // component's constraints entry is deleted.
      int index = getLayer(oldComponent);
      LayeredLayoutConstraints constraints = layout.getConstraints(oldComponent);      
      super.remove(oldComponent);
      layout.delConstraints(oldComponent);
      layout.setConstraints(newComponent, constraints);
      super.add(newComponent, new Integer(index), -1);
   }
   
   
   /**
    * index must be an existing layer, 0 to count-1; nothing happens if the component is already
    * there.
    */
   public void moveLayer(Component component, int index) {   
      if (index < 0 || index >= getComponentCount()) {
         throw new IndexOutOfBoundsException();
      } else {
         int from = getLayer(component);
         if (from == index) {
            return;
         }
         Component[] comps = getComponents();
         int i;
         Vector toMove = new Vector();
         Vector newIndex = new Vector();
         toMove.add(component);      
         newIndex.add(new Integer(index));  
         
         // Moving up shifts the layers from from+1 to index down by one, e.g. from 1 to 3: the
         // component goes to 3 and the old 2 and 3 go to 1 and 2; moving down is the mirror,
         // shifting those layers up.
         if (from < index) {
            for (int j = 0; j < comps.length; j++) {
               int cIndex = getLayer(comps[j]);
               if (cIndex > from && cIndex <= index) {            
                  toMove.add(comps[j]);                  
                  newIndex.add(new Integer(cIndex - 1));                  
               }
            }            
         } else {
            for (int j = 0; j < comps.length; j++) {
               int cIndex = getLayer(comps[j]);
               if (cIndex < from && cIndex >= index) {            
                  toMove.add(comps[j]);                  
                  newIndex.add(new Integer(cIndex + 1));                  
               }
            }
         }
         
         // All new numbers are collected before any setLayer call, so every getLayer read above
         // sees the old numbering.
         for (i = 0; i < toMove.size(); i++) {
            setLayer((Component)toMove.elementAt(i), ((Integer)newIndex.elementAt(i)).intValue());
            Utility.debugln(toMove.elementAt(i).getClass() + " moved to " + ((Integer)newIndex.elementAt(i)).intValue()); 
         }           
      }      
   }
   
   
   /**
    * Layers above the removed one move down by one, e.g. removing 1 from 0 to 3 turns 2 and 3 into
    * 1 and 2; the removed component's bounds are repainted to clear its old area.
    */
   public void removeLayer(Component component) {
      int index = getLayer(component);
      super.remove(component);
      layout.delConstraints(component);
      Component[] comps = getComponents();
      int i;
      Vector toMove = new Vector();
      Vector newIndex = new Vector();
      for (int j = 0; j < comps.length; j++) {
         int cIndex = getLayer(comps[j]);
         if (cIndex > index) {
            toMove.add(comps[j]);                  
            newIndex.add(new Integer(cIndex - 1));                  
         }
      }      
      for (i = 0; i < toMove.size(); i++) {
         setLayer((Component)toMove.elementAt(i), ((Integer)newIndex.elementAt(i)).intValue());
      }     
      repaint(component.getBounds());
   }
 
   
   public void printLayerInfo() {
      Utility.debugln("LayerInfo:");
      Component[] comps = getComponents();
      for (int i = 0; i < comps.length; i++) {
         Utility.debugln(comps[i].getClass() + " in layer " + getLayer(comps[i]));
      }      
   } 
   
   /**
    * Shifts every child at layer index or above up by one, leaving index free; the moves are
    * collected first for the same reason as in moveLayer.
    */
   protected void generateLayerGapFor(int index) {
      Component[] comps = getComponents();
      int i;
      Vector toMove = new Vector();
      Vector newIndex = new Vector();
      for (int j = 0; j < comps.length; j++) {
         int cIndex = getLayer(comps[j]);
         if (cIndex >= index) {
            toMove.add(comps[j]);                  
            newIndex.add(new Integer(cIndex + 1));                  
         }
      }      
      for (i = 0; i < toMove.size(); i++) {         
         setLayer((Component)toMove.elementAt(i), ((Integer)newIndex.elementAt(i)).intValue()); 
      }           
   }  
}
