package info.collide.graph;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * The ability to choose a color.
 * 
 */

public interface ColorChooser {

    /**
     * Shows a dialog or another GUI representation so the user can select a
     * color.
     */
    public abstract void chooseColor();

    /**
     * Uses the given color.
     * 
     * @param color
     *            A color
     */
    public abstract void chooseColor(Color color);

    /**
     * Resets the chosen color to the given one. Does not show an
     * representation. Is used, e.g., for synchronization.
     * 
     * @param color
     */
    public abstract void setChosenColor(Color color);

    /**
     * Returns the Color the user has chosen or the default color given to this
     * color chooser.
     * 
     * @return The selected color
     */
    public abstract Color getChosenColor();

    /**
     * JGraph and GraphComponent will always be PropertyChangeListeners when
     * added to the current graph. Furthermore, other Listeners can be added to
     * ColorChooser for color property changes.
     * 
     * addColorChangeListener and removeColorChangeListener are synonymous to
     * (and might be implemented by) addPropertyChangeListener("color") and
     * removePropertyChangeListener("color").
     * 
     * @param l
     */
    public abstract void addColorChangeListener(PropertyChangeListener l);

    /**
     * Removes a listener added with addColorChangeListener. It is the counterpart of
     * removePropertyChangeListener("color").
     */
    public abstract void removeColorChangeListener(PropertyChangeListener l);
}
