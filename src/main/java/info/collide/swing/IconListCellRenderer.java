/*
 * Renders IconListItem values as their icon alone; any other value is rendered as
 * DefaultListCellRenderer would.
 */
package info.collide.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class IconListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isCellSelected,
                                                  boolean cellHasFocus) {
        Component component;
        if (value instanceof IconListItem) {
            Icon icon = ((IconListItem) value).getIcon();
            // Passing the Icon itself as the value makes DefaultListCellRenderer set it as the
            // label's icon with empty text.
            super.getListCellRendererComponent(list, icon, index, isCellSelected, cellHasFocus);
            component = this;
        } else {
            component = super.
                     getListCellRendererComponent(list, value, index, isCellSelected, cellHasFocus);
        }
        return component;
    }

}
