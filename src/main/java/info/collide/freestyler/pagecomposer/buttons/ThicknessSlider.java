/*
 * Snapping slider with five positions from 0 to 4, icon labels at both ends and a localized
 * tooltip. It listens for thickness property changes to move its knob, and getThickness maps the
 * position to a power-of-two value. The tooltip is set in the constructor and again on each locale
 * change.
 */
package info.collide.freestyler.pagecomposer.buttons;

import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.util.ClassLoaderUtility;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JSlider;

public class ThicknessSlider extends JSlider
    implements PropertyChangeListener, LocaleListener {

  private Dimension defaultDimension;

  public ThicknessSlider(int value) {
    setMaximum(4);
    setMinimum(0);
    setValue(value);
    setSnapToTicks(true);
    setMajorTickSpacing(1);
    updateDimension();
    setPaintLabels(true);

    // add the labels
    Dictionary<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
    String imageLocation = "info/collide/freestyler/interfaces/standard/icons/minStroke.gif";
    labelTable.put(
        new Integer(0),
        new JLabel(new ImageIcon(getToolkit().getImage(
            ClassLoaderUtility.getClassLoader().getResource(imageLocation)))));
    imageLocation = "info/collide/freestyler/interfaces/standard/icons/maxStroke.gif";
    labelTable.put(
        new Integer(4),
        new JLabel(new ImageIcon(getToolkit().getImage(
            ClassLoaderUtility.getClassLoader().getResource(imageLocation)))));
    setLabelTable(labelTable);


    // add listener
    LocaleManager.getLocaleManager().addLocaleListener(this);
    // Sets the first tooltip; the event argument is ignored, so null is accepted.
    localeChanged(null);

  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if ("thickness".equals(e.getPropertyName())) {
      // Scales the float by ten and truncates it, e.g. 0.25 gives 2.5 and so position 2; the
      // slider model clamps results outside 0 to 4.
      float newStrokeThickness = ((Float) e.getNewValue()) * 10f;
      setValue((int) newStrokeThickness);
    }
  }

  private void updateDimension() {
    defaultDimension = new Dimension(80, 35);
  }

  @Override
  public Dimension getMinimumSize() {
    return defaultDimension;
  }

  @Override
  public Dimension getPreferredSize() {
    return defaultDimension;
  }
  @Override
  public Dimension getMaximumSize() {
    return defaultDimension;
  }

  public float getThickness() {
    // Returns 2 raised to the position, e.g. position 3 gives 8.0, so the range is 1.0 to 16.0.
    return (float) Math.pow(2, this.getValue());
  }

  public void setThickness(float t) {
    // Truncates t and uses it directly as the position, e.g. 2.7 becomes position 2.
    this.setValue((int) (t));
  }

  public void localeChanged(LocaleEvent le) {
    this.setToolTipText(FreeStylerProperties.langBundle().getString(
        "toolbar.page.stroke.thickness"));
  }
}
