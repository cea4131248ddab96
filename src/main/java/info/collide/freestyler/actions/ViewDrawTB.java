package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

/**
 * Toggles display of the Drawtoolbar in the FreeStyler UI.
 */
public class ViewDrawTB extends FSAction {

  /**
   * A UIComponent.
   */
  protected Component comp;

  /**
   * Constructor
   * @param mp An absrtact frontend-backend FreeStyler.
   */
  public ViewDrawTB(FreeStyler mp) {
    super(mp, "actions.view.drawtoolbar");
    setIcon("info/collide/freestyler/interfaces/standard/icons/view.strokebar.24.gif");
    type = 32;
  }

  /**
   * Toggles the display of the toolbar on ActionPerformed.
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    // The source must be a JCheckBoxMenuItem; its new state decides both the stored property and
    // the visibility.
    boolean b = ((JCheckBoxMenuItem) ae.getSource()).getState();
    // The loaded property follows the check box, so the choice is recorded together with the
    // toolbar's visibility.
    FreeStylerProperties.setDrawtoolbarLoaded(b);
    freeStyler.getDrawtoolbar().setVisible(b);
  }

  /**
   * Update the UI view of the button to reflect the state of the drawtoolbar.
   */
  @Override
  public void update(AbstractButton b) {
    setEnabled(FreeStylerProperties.isViewDrawToolbar());
    // No toolbar yet means unselected.
    b.setSelected(freeStyler.getDrawtoolbar() != null && freeStyler.getDrawtoolbar().isVisible());
  }
}
