/*
 * Supplies the icon that IconListCellRenderer shows in place of text.
 */
package info.collide.swing;

import javax.swing.Icon;

public interface IconListItem {
    
    public Icon getIcon();
    
}
