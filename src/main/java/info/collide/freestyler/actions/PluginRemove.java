/*
 * Removes a loaded reference frame, either the one given at construction or, for the generic
 * action, the frame of the current mode. Both cases are matched by the mode string "mode." plus
 * the frame identifier. With per-page plugin display, a matching palette among those displayed for
 * the current page is removed from this page only. Otherwise the frame is removed from the frame
 * controller. The document is then marked changed.
 */
package info.collide.freestyler.actions;

import info.collide.frames.Palette;
import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractButton;

/**
 * Action adapter for the removing an added plugin command.
 */
public class PluginRemove extends FSAction {
	
	/**
	 * the frame the plugin represents, null if it is the remove...
	 */
	private ReferenceFrame frame;
	/**
	 * constructor for the remove action
	 */
	public PluginRemove(FreeStyler fs) {
		super(fs, "actions.plugin.remove");
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/plugin.remove.24.gif");
	}
	
	/**
	 * constructor for this plugin
	 */
	public PluginRemove(FreeStyler fs, ReferenceFrame frame) {
		super(fs, "actions.plugin.remove");
		this.frame = frame;
		if (frame.getPalette() != null) {
			this.setIcon(frame.getPalette().getIcon());
		} else {
			// Frames without a palette get an icon generated from their identifier.
			this.setIcon(new PalettelessRefFrameIcon(frame.getIdentifier()));
		}
		this.setName(frame.getLocalizedIdentifier().getMessage());
	}
	
	/**
	 * start the plugin remove action
	 */
	public void actionPerformed(ActionEvent e) {
		String modeString;
		if (frame == null) {
			modeString = freeStyler.getFrameController().getCurrentMode();
		} else {
			modeString = "mode." + frame.getIdentifier();
		}
		
		// Without per-page display the frame is removed from the frame controller at once.
		if (!FreeStylerProperties.isPluginDisplayPerPage()) {
			freeStyler.getFrameController().removeReferenceFrame(modeString);
		} else {
			Collection<Palette> palettes = freeStyler.getPaletteSpace().getOtherDisplayedPalettes(freeStyler.getPageComposer().getCurrentPage().getID());
			for (Palette p : palettes) {
				String s = "mode." + p.getReferenceFrame().getIdentifier();
				if (s.equals(modeString)) {
					// remove palette only on this page
					freeStyler.getPaletteSpace().removePalette(p, freeStyler.getPageComposer().getCurrentPage().getID());
					freeStyler.setUnchangedDocument(false);
					// This page-only removal returns early, so the coupling propagation below is
					// skipped.
					return;
				}
			}
			// remove reference frame from frame controller
			freeStyler.getFrameController().removeReferenceFrame(modeString);
		}
		freeStyler.setUnchangedDocument(false);
		if (frame != null) {
			// Only the constructor that takes a frame leads here; the generic action never
			// propagates a deletion.
			FSCouplingManager.getInstance(freeStyler).propagatePluginDeleted(frame);
		}
	}
	
	public void update(AbstractButton b){
		// The null check keeps hasPalettes from being called when no palette space exists.
		this.setEnabled(FreeStylerProperties.isPalettesLoad() && freeStyler.getPaletteSpace() != null && freeStyler.getPaletteSpace().hasPalettes());
	}
}
