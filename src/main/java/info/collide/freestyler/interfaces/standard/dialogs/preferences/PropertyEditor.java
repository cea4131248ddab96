/*
 * Base panel, with an 8-pixel margin, for editors that are built with no arguments and then given
 * one Property.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class PropertyEditor extends JPanel{
	public PropertyEditor(){
		setBorder(new EmptyBorder(8, 8, 8, 8));
	}
	
	public abstract void setProperty(Property property);
}
