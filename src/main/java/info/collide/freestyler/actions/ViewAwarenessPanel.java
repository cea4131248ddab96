package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.swing.AwarenessPanel;
import info.collide.freestyler.swing.AwarenessTool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

/**
 * Toggles display of the awareness panel in the FreeStyler UI.
 */
public class ViewAwarenessPanel extends FSAction {

  /**
   * Constructor
   * @param mp An absrtact frontend-backend FreeStyler.
   */
  public ViewAwarenessPanel(FreeStyler mp) {
    // The two lines below are common to every panel and toolbar toggle shown here. The icon is
    // loaded from a classpath resource path.
    super(mp, "actions.view.awareness");
    setIcon("info/collide/freestyler/interfaces/standard/icons/awareness.24.png");
    type = 32;
  }

  /**
   * Update the UI view of the button to reflect the state of the awareness panel.
   */
  @Override
  public void update(AbstractButton b) {
    // Selected only if the tool exists and its view is on screen, so a tool that exists but is
    // hidden shows as unselected.
    b.setSelected(freeStyler.getAwarenessTool() != null && freeStyler.getAwarenessTool().getView().isShowing());
    setEnabled(FreeStylerProperties.isAwarenessEnabled());
  }
  
  /**
   * Toggles the display of the awareness panel on ActionPerformed.
   */
  @Override
  public void actionPerformed(ActionEvent ae) {
    // The source is cast to JCheckBoxMenuItem, so this action only works when attached to a
    // check-box menu item.
    boolean show = ((JCheckBoxMenuItem) ae.getSource()).getState();
    // With awareness disabled, the click changes nothing.
    if (FreeStylerProperties.isAwarenessEnabled()) {
      if (show) {
        if (freeStyler.getAwarenessTool() == null) {
          // Created on first show and reused on every later show.
          freeStyler.setAwarenessTool(new AwarenessTool(new AwarenessPanel(), freeStyler));
        }
        
        freeStyler.getAwarenessTool().getView().setVisible(true);
        freeStyler.setAwarenessPanelInUI();
      } else {
        if (freeStyler.getAwarenessTool() != null) {
          freeStyler.removeAwarenessPanelFromUI();
        }
      }
    }
  }
}
