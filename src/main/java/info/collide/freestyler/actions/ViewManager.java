package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Toggles to manager mode in UI
 */
public class ViewManager extends FSAction {

  /**
   * Constructor
   * @param mp An absrtact frontend-backend FreeStyler.
   */
  public ViewManager(FreeStyler mp) {
    super(mp, "actions.view.pagemanager");
    // Same type value as ViewPages, which shows the opposite state.
    type = 256;
  }

  /**
   * Toggle manage mode
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    freeStyler.setViewPageManager();
  }

  /**
   * Update the UI view of the button.
   */
  @Override
  public void update(AbstractButton b) {
    // Mirrors freeStyler.viewPageManager; ViewPages shows its inverse, so only one of the two is
    // selected.
    b.setSelected(freeStyler.viewPageManager);
  }
}
