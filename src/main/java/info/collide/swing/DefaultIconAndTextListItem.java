/*
 * Holds a text and an icon for display by IconAndTextListCellRenderer; an Image given to the
 * second constructor is wrapped in an ImageIcon.
 */
package info.collide.swing;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DefaultIconAndTextListItem implements IconAndTextListItem {

    private String text;
    private Icon icon;

    public DefaultIconAndTextListItem(String text, Icon icon) {
        this.text = text;
        this.icon = icon;
    }

    public DefaultIconAndTextListItem(String text, Image image) {
        this(text, new ImageIcon(image));
    }

    public String getText() {
        return text;
    }

    public Icon getIcon() {
        return icon;
    }

}
