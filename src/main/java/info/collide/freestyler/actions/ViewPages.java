package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Toggles to page mode in UI.
 */
public class ViewPages extends FSAction {

  /**
   * Constructor
   * @param mp An absrtact frontend-backend FreeStyler.
   */
  public ViewPages(FreeStyler mp) {
    super(mp, "actions.view.pages");
    type = 256;
  }

  /**
   * Toggle Page Mode mode
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    freeStyler.setViewPages();
  }

  /**
   * Update the UI view of the button.
   */
  @Override
  public void update(AbstractButton b) {
    // The inverse of ViewManager, so the two buttons are never selected together.
    b.setSelected(!freeStyler.viewPageManager);
  }
}
