/*
 * Formats each relation in a map of RelationObjects as one HTML line of the form
 * Name:{[attr:type,...]}, with key attributes underlined, and shows these lines in a JList. The
 * constructors fill the map and call makemeList once, which prebuilds one JLabel per relation.
 * getListCellRendererComponent then copies the text of the label at the cell index into this
 * single reused label and sets the selection colors. The lines are built only at construction, so
 * later changes to the map do not show until a new renderer is made.
 */
package info.collide.plugins.erplugin;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the relations of a list as HTML schema lines
 */
public class CustomCellRenderer extends JLabel implements ListCellRenderer {

  // [ID:Objekt]
  private HashMap<String, RelationObjects> relationArray = new HashMap<String, RelationObjects>();

  /**
   * Prebuilt lines in the key iteration order of the HashMap, which is not sorted, so cell index i
   * shows the i-th key visited. Stays null when the no-argument constructor is used.
   */
  private JLabel[] List;

  public CustomCellRenderer() {
    setOpaque(true);
  }

  /**
   * Constructor
   * 
   * @param arraylist :: HashMap arraylist with Objects
   */
  public CustomCellRenderer(HashMap<String, RelationObjects> arraylist) {
    setOpaque(false);
    // Keeps a reference to the caller's map rather than copying its entries, so the caller and the
    // renderer share it.
    relationArray = arraylist;
    makemeList();
  }

  /**
   * Constructor
   * 
   * @param arraylist :: HashMap arraylist with Objects
   * @param array :: HashMap with Objects
   */
  public CustomCellRenderer(HashMap<String, RelationObjects> arraylist, HashMap<String, RelationObjects> array) {
    setOpaque(false);
    // For a key present in both maps, the entry from array replaces the one from arraylist because
    // it is put last.
    relationArray.putAll(arraylist);
    relationArray.putAll(array);
    makemeList();
  }

  /*
   * This is the only method defined by ListCellRenderer. We just reconfigure the Jlabel each time we're called.
   */
  @Override
  public Component getListCellRendererComponent(JList list, Object value,// value to display
      int index, // cell index
      boolean isSelected, // is the cell selected
      boolean cellHasFocus // the list and the cell have the focus
  ) {

    // Without prebuilt lines the text is left as it was. The index is used directly, so the list
    // must not show more cells than there are relations.
    if (List != null)
      setText("" + List[index].getText());

    Color Hellblau = new Color(0, 192, 255);

    if (isSelected) {
      setBorder(BorderFactory.createEtchedBorder());
      setBackground(Hellblau);
      setForeground(Color.black);
    } else {
      setBorder(BorderFactory.createEmptyBorder());
      setBackground(Color.white);
      setForeground(Color.black);
    }
    // The same label is returned for every cell and painted once per cell, so each call must reset
    // text, border and colors, as both branches do.
    return this;
  }

  /**
   * Create the List
   */
  private void makemeList() {
    List = new JLabel[relationArray.size()];
    for (int k = 0; k < List.length; k++)
      List[k] = new JLabel();

    Iterator<String> it = relationArray.keySet().iterator();
    String current = null;
    // Create List
    int i = 0;
    while (it.hasNext()) {
      current = it.next();
      List[i].setText("<html>" + relationArray.get(current).getName() + ":{[");
      Iterator<String> it2 = relationArray.get(current).getAttributeIterator();
      String current2 = null;
      int j = 0;
      while (it2.hasNext()) {
        current2 = it2.next();

        // The first attribute gets no leading comma. Example: relation Kunde with key id:int, then
        // name:text, gives <html>Kunde:{[<u>id</u><u>:int</u>,name:text]}.
        if (j == 0) {
          if (relationArray.get(current).getAttribute(current2).getKey() == true) {
            List[i].setText(List[i].getText() + "<u>" + relationArray.get(current).getAttribute(current2).getName()
                + "</u>");

            List[i].setText(List[i].getText() + "<u>" + ":"
                + relationArray.get(current).getAttribute(current2).getType() + "</u>");
          } else {
            List[i].setText(List[i].getText() + relationArray.get(current).getAttribute(current2).getName());
            List[i].setText(List[i].getText() + ":"
                + relationArray.get(current).getAttribute(current2).getType());
          }
        } else {
          if (relationArray.get(current).getAttribute(current2).getKey() == true) {
            List[i]
                .setText(List[i].getText() + "," + "<u>"
                    + relationArray.get(current).getAttribute(current2).getName() + "</u>");
            List[i].setText(List[i].getText() + "<u>" + ":"
                + relationArray.get(current).getAttribute(current2).getType() + "</u>");
          } else {
            List[i].setText(List[i].getText() + ","
                + relationArray.get(current).getAttribute(current2).getName());
            List[i].setText(List[i].getText() + ":"
                + relationArray.get(current).getAttribute(current2).getType());
          }
        }

        j++;
      }
      // The brackets are closed even when the relation has no attributes, giving Name:{[]}.
      List[i].setText(List[i].getText() + "]}");
      i++;
    }
  }
}
