package info.collide.freestyler.swing;

import info.collide.freestyler.main.FreeStyler;

import javax.swing.JToolBar;

/**
 * Base for toolbars that need the shared FreeStyler instance and must refresh when its content
 * changes.
 */
public abstract class AbstractToolBar extends JToolBar {

  /**
   * Reference to the FreeStyler object
   */
  protected FreeStyler freeStyler;

  /**
   * Should be used to instantiate a new object.
   *
   * @param freeStyler
   * reference to the FreeStyler object
   */
  public AbstractToolBar(FreeStyler freeStyler) {
    this.freeStyler = freeStyler;
  }

  /**
   * Update notifier method.
   * The toolbar can reset its content when new elements have occurred.
   */
  public abstract void update();
}
