package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

/**
 * Toggles display of the PaletteSpace in the FreeStyler UI.
 * 
 * 
 */
public class ViewPaletteSpace extends FSAction {
  /**
   * A UIComponent.
   */
  protected Component comp;

  /**
   * An absrtact frontend-backend FreeStyler.
   */
  public ViewPaletteSpace(final FreeStyler mp) {
    super(mp, "actions.view.palettespace");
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
    // The load property follows the check box, so the choice is recorded together with the palette
    // space's visibility.
    FreeStylerProperties.setPalettesLoad(b);
    freeStyler.getPaletteSpace().setVisible(b);
  }

  /**
   * Update the UI view of the button to reflect the state of the Palettespace.
   */
  @Override
  public void update(AbstractButton b) {
    setEnabled(FreeStylerProperties.isViewPaletteSpace());
    // No palette space yet means unselected.
    b.setSelected(freeStyler.getPaletteSpace() != null && freeStyler.getPaletteSpace().isVisible());
  }
}
