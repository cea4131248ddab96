/*
 * Drives a checkbox menu entry that shows or hides the repository panel, creating the panel on
 * first show and reusing it afterwards. update mirrors whether the panel is showing into the
 * button and enables the action per the repository-access setting; actionPerformed acts only while
 * that setting is on.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.repository.RepositoryPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;

/**
 * Toggles display of the repository panel in the FreeStyler UI.
 * 
 * 
 */
public class ViewRepositoryPanel extends FSAction {

  /**
   * needed for serialization.
   */
  private static final long serialVersionUID = 8260839305601529975L;

  /**
   * Constructor
   * 
   * @param sf An absrtact frontend-backend FreeStyler.
   */
  public ViewRepositoryPanel(FreeStyler sf) {
    super(sf, "actions.view.repository");
    setIcon("info/collide/freestyler/interfaces/standard/icons/repository.24.jpg");
    type = 32;
  }

  @Override
  public void update(AbstractButton b) {
    // The null check is needed because the panel is created lazily on first show.
    b.setSelected(freeStyler.getRepositoryPanel() != null && freeStyler.getRepositoryPanel().isShowing());
    setEnabled(FreeStylerProperties.isRepositoryAccessEnabled());
  }

  @Override
  public void actionPerformed(ActionEvent ae) {
    // The cast requires the event source to be a JCheckBoxMenuItem, otherwise a ClassCastException
    // is thrown.
    boolean show = ((JCheckBoxMenuItem) ae.getSource()).getState();
    if (FreeStylerProperties.isRepositoryAccessEnabled()) {
      if (show) {
        if (freeStyler.getRepositoryPanel() == null) {
          freeStyler.setRepositoryPanel(new RepositoryPanel(freeStyler));
        }
        freeStyler.getRepositoryPanel().setVisible(true);
      } else {
        // Hiding before any panel exists does nothing.
        if (freeStyler.getRepositoryPanel() != null) {
          freeStyler.getRepositoryPanel().setVisible(false);
        }

      }
    }

  }

}
