/*
 * Gives a list value the text and icon that IconAndTextListCellRenderer shows.
 */
package info.collide.swing;

import javax.swing.Icon;

public interface IconAndTextListItem {
    
    public String getText();
    
    public Icon getIcon();
    
}
