package info.collide.freestyler.swing;

import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu for composers, with ability to add new menu entries.
 */
public class ComposerPopupMenu extends JPopupMenu {
  /**
   * Create a new instance.
   */
  public ComposerPopupMenu() {
    super();
    // Same font as each item added below, so the menu and its entries look the same.
    setFont(new Font("SansSerif", Font.PLAIN, 12));
  }

  /**
   * Create a new named instance.
   */
  public ComposerPopupMenu(final String name) {
    super(name);
    setFont(new Font("SansSerif", Font.PLAIN, 12));
  }
  
  /**
   * Append a new popup menu action to this menu.
   */
  public void appendPopupMenuItem(String title, String command, ActionListener listener) {
    JMenuItem item = new JMenuItem(title);
    item.setFont(new Font("SansSerif", Font.PLAIN, 12));
    // Listeners can use the command string to tell entries apart when one listener serves several
    // items.
    item.setActionCommand(command);
    item.addActionListener(listener);
    add(item);
  }
}
