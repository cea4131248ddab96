package info.collide.plugins.stochastic;

import info.collide.plugins.stochastic.help.BrowserFrame;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;
import info.collide.swing.SwingUtility;

/**
 * Popup entry of the stochastic nodes that opens the help browser on the help page of the
 * plugin.
 */
public class HTMLHelpPopAct extends PopupAction {

  public HTMLHelpPopAct() {
    // The name is read once, from the bundle loaded at construction.
    super(Prop.getProp("helppopup.name"));
  }

  /**
   * Opens the help browser.
   */
  public void nodeAction(PopupEvent e) {
    try {
      // Any failure while opening the help is shown in a dialog instead of reaching the popup.
      new BrowserFrame();
    } catch (Exception ex) {
      SwingUtility.showExceptionDialog(null, ex, true);
    }
  }

  /**
   * Does nothing.
   */
  public void graphAction(PopupEvent e) {
  }

  /**
   * Does nothing.
   */
  public void strokeAction(PopupEvent e) {
  }
}
