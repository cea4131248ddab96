/*
 * Renders IconAndTextListItem values as their text beside their icon; any other value is rendered
 * as DefaultListCellRenderer would.
 */
package info.collide.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class IconAndTextListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isCellSelected,
                                                  boolean cellHasFocus) {
        Component component;
        if (value instanceof IconAndTextListItem) {
            String text = ((IconAndTextListItem) value).getText();
            Icon icon = ((IconAndTextListItem) value).getIcon();
            // This call sets colors, border and the label text and also clears the icon, so
            // setIcon has to follow it.
            super.getListCellRendererComponent(list, text, index, isCellSelected, cellHasFocus);
            this.setIcon(icon);
            component = this;
        } else {
            component = super.
                     getListCellRendererComponent(list, value, index, isCellSelected, cellHasFocus);
        }
        return component;
    }

}
