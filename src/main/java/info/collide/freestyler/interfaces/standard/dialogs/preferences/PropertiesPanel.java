/*
 * Builds one tab's content. For each property of a group it gets a new editor from the
 * PreferencesDialog singleton, hands it the property, and stacks the editors in a scrollable
 * column.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertiesPanel extends JPanel {
	private PropertyGroup propertyGroup;
	private JPanel panel = new JPanel();

	
	public PropertiesPanel(PropertyGroup propertyGroup) {
		// The group name becomes the tab title when the panel is added to a JTabbedPane.
		setName(propertyGroup.getName());
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// The left-aligned FlowLayout wrapper keeps editors at their preferred width instead of
		// stretching them across the scroll pane.
		JPanel wrapperPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		this.propertyGroup = propertyGroup;
		Property[] properties = this.propertyGroup.getProperties();
		
		for (int i = 0; i < properties.length; i++) {
			// Relies on init having already filled the singleton's editor registry.
			PropertyEditor editor = PreferencesDialog.getInstance().getPropertyEditor(properties[i].getClass());
			editor.setProperty(properties[i]);
			panel.add(editor);
		}
		
		setLayout(new BorderLayout());
		wrapperPanel.add(panel);
		add(new JScrollPane(wrapperPanel));
	}
}
