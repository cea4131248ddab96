package info.collide.freestyler.copypaste;

import info.collide.freestyler.interfaces.standard.dialogs.preferences.PreferencesDialog;
import info.collide.freestyler.main.FreeStylerProperties;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is responsible for the paste mode selection managed by
 * {@link FreeStylerProperties} and necassary if you create a new {@link PasteMode}.
 *
 * 
 */
public class PasteModeSelector
{
    /**
     * Returns an {@link PasteMode} instance supplied and selected by FreeStyler
     * by reading the selected paste mode from the {@link FreeStylerProperties}.
     * @return the selected and instantiated {@link PasteMode}.
     */
    public static PasteMode getPasteModeInstance()
    {
        // valueOf throws IllegalArgumentException for a stored name that is no PasteModeSelection
        // constant, and NullPointerException for null. The default branch only catches constants
        // not listed here, and then callers get null.
        switch (PreferencesDialog.PasteModeSelection.valueOf(FreeStylerProperties.getSelectedPasteMode()))
        {
        case PASTE_TOPMOST:
            return new TopMostPaste();
        case SHOW_DIALOG:
            return new DialogPaste();
        default:
            Logger.getLogger("info.collide.freestyler").log(Level.SEVERE,
                    "Unknown PasteModeSelection, returning null.");
            return null;
        }
    }
}
