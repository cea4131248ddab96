package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

/**
 * Toggles display of the Layerbar in the FreeStyler UI.
 * 
 */
public class ViewLayerTB extends FSAction {
  /**
   * A UIComponent.
   */
  protected Component comp;

  /**
   * An absrtact frontend-backend FreeStyler.
   */
  public ViewLayerTB(final FreeStyler mp) {
    super(mp, "actions.view.layertoolbar");
    setIcon("info/collide/freestyler/interfaces/standard/icons/view.graphlayer.24.gif");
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
    FreeStylerProperties.setLayertoolbarLoaded(b);
    freeStyler.getLayertoolbar().setVisible(b);
  }

  /**
   * Update the UI view of the button to reflect the state of the layerbar.
   */
  @Override
  public void update(AbstractButton b) {
    setEnabled(FreeStylerProperties.isViewLayerToolbar());
    // No toolbar yet means unselected.
    b.setSelected(freeStyler.getLayertoolbar() != null && freeStyler.getLayertoolbar().isVisible());
  }
}
