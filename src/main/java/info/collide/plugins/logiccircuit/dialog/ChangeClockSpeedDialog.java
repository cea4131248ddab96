package info.collide.plugins.logiccircuit.dialog;

import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.Clock;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.SwitchAndClock;
import info.collide.plugins.logiccircuit.simulation.ClockSpeed;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog to allow changing the clock speed.
 * 
 */
public class ChangeClockSpeedDialog extends JDialog
{

	/**
	 * Creates the dialog with the speed types, based on the ClockSpeed class.
	 * 
	 * @param clock
	 *            The selected clock (Clock or SwitchAndClock) to change the speed for.
	 */
	public ChangeClockSpeedDialog(AbstractGate clock)
	{
		this.setModal(true);
		this.setTitle(LogicCircuitProp.getProp("clockspeed.popup.title"));
		this.setLocationRelativeTo(clock.getUI()); // center dialog near clock node.
		this.setResizable(false);
		// The dialog has a fixed size and cannot be resized, so it holds only one label and one
		// combo box.
		this.setSize(260, 50);

		JPanel clockpanel = new JPanel();
		clockpanel.setLayout(new GridLayout(1, 2));

		// left container with label
		JLabel clockLabel = new JLabel(LogicCircuitProp.getProp("clockspeed.label"));
		clockpanel.add(clockLabel);

		// right container with combobox
		JComboBox clockSpeed = new JComboBox<>();
		clockSpeed.setBackground(Color.WHITE);

		// The order of these calls sets the order in the combo box, slowest speed first.
		clockSpeed.addItem(ClockSpeed.HALFHZ_CLOCK_SPEED);
		clockSpeed.addItem(ClockSpeed.ONEHZ_CLOCK_SPEED);
		clockSpeed.addItem(ClockSpeed.TWOHZ_CLOCK_SPEED);
		clockSpeed.addItem(ClockSpeed.FOURHZ_CLOCK_SPEED);
		clockSpeed.addItem(ClockSpeed.EIGHTHZ_CLOCK_SPEED);
		clockSpeed.addItem(ClockSpeed.SIXTEENHZ_CLOCK_SPEED);

		// set selected item based on current speed
		int oldClockSpeed = clock instanceof Clock ? ((Clock) clock).getModel().getClockSpeedInMilliSeconds()
				: ((SwitchAndClock) clock).getModel().getClockSpeedInMilliSeconds();
		// JComboBox ignores a selection that is not in its list. A stored speed with no matching
		// entry leaves the first added item selected.
		ClockSpeed cs = ClockSpeed.getClockSpeedByMilliseconds(oldClockSpeed);
		clockSpeed.setSelectedItem(cs);

		// The listener is added after the initial selection. Otherwise setSelectedItem would write
		// back to the model and reset the timer while the dialog opens.
		clockSpeed.addItemListener(new ChangeClockSpeedItemListener(clock));
		clockpanel.add(clockSpeed);

		add(clockpanel);
	}
}
