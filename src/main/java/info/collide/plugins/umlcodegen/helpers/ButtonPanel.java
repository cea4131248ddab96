/*
 * Lays out a single row of buttons inside a BorderLayout, with 10-pixel vertical struts above and
 * below. The constructor adds a 10-pixel edge strut and then passes each given button to
 * addButton, which also serves later callers and appends a 5-pixel gap after every button.
 */
package info.collide.plugins.umlcodegen.helpers;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class ButtonPanel extends JPanel {

	private JPanel buttonArea;

	public ButtonPanel() {
		this(new JButton[] {});
	}

	public ButtonPanel(final JButton[] buttons) {
		setLayout(new BorderLayout());

		buttonArea = new JPanel();
		buttonArea.setLayout(new BoxLayout(buttonArea, BoxLayout.LINE_AXIS));
		// Right-to-left orientation makes the line axis start at the right edge, so the first
		// strut pads the right side and buttons run leftward in the order added.
		buttonArea.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

		buttonArea.add(Box.createHorizontalStrut(10));
		for (final JButton b : buttons) {
			addButton(b);
		}

		add(Box.createVerticalStrut(10), BorderLayout.NORTH);
		add(buttonArea, BorderLayout.CENTER);
		add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
	}

	public void addButton(final JButton button) {
		buttonArea.add(button);
		buttonArea.add(Box.createHorizontalStrut(5));
	}

}
