package info.collide.plugins.logiccircuit;

import info.collide.graph.NodeContainer;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.action.ClockConfigPopupAction;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.SimulateTask;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.util.UniqueID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Timer;

/**
 * This is a special gate which oscillate between high and low voltage. This
 * can be used to sync other gates. This gate has no inputs and one "output"
 * which is actually always on the on/off voltage a switch button with this
 * gate as nextgate can be used for full control.
 */
public class Clock extends AbstractGate implements ActionListener {

	/** Timer for timing the clock. */
	private Timer timer = new Timer();

	/**
	 * Constructor which create the view and the model of this gate.
	 */
	public Clock() {
		this(new ClockModel());
	}

	/**
	 * Constructor which init the view of this gate with the given model of this gate.
	 * 
	 * @param model model of this gate
	 */
	public Clock(ClockModel model) {
		super(model);
		initView();
	}

	/**
	 * Constructs this Clock object by a given boolean. The boolean should be false, if this constructor is called by the
	 * xml parser. Otherwise it could be true.
	 * 
	 * @param createModel True to create a new model, false if not.
	 */
	public Clock(boolean createModel) {
		super(false);

		if (createModel) {
			setModel(new ClockModel());
		}
	}

	@Override
	public void initView() {
		ClockView v = new ClockView(getModel());
		setView(v);
		v.initView();
		v.addClockButtonActionListener(this);
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		super.initView();

		addPopupAction(new ClockConfigPopupAction());
	}

	/**
	 * Changes the switch according to the model.
	 */
	public void objectChanged(SyncEvent evt) {
		ClockModel model = (ClockModel) evt.getObject();
		ClockModel thisModel = this.getModel();

		// Only the active flag is taken from the synced model; voltage and speed stay local. The timer
		// follows it, so a clock started or stopped on another program beats or stops here too.
		if (model.isActive() && !thisModel.isActive()) {
			resetTimerSpeed();
		} else if (!model.isActive() && thisModel.isActive()) {
			timer.cancel();
			thisModel.setOnVoltage(false);
		}
		thisModel.setActive(model.isActive());

		view.updateView();
		view.repaint();
		fireChangeEvent();
	}

	public void objectCreated(SyncEvent event) {
		// ignore, created by anyone else does not matter
	}

	public void objectDeleted(SyncEvent evt) {
	}

	public void actionExecuted(SyncActionEvent event) {
	}

	public void localeChanged(LocaleEvent event) {
		// nothing to do here
	}

	/**
	 * Is called by the button. Not part of model or view patterns
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each button press flips the active state, so the model, button icon and timer must stay
		// in step on every call.
		ClockModel model = getModel();
		model.setActive(!model.isActive());
		view.updateView();
		view.repaint();
		if (model.isActive()) {
			try {
				// Only for safety
				timer.cancel();
			} catch (Exception exc) {
				// NOOP Fehler sind erlaubt, nicht alles muss
				// abgefangen werden
			}
			// java.util.Timer cannot be reused after cancel, so a fresh timer is built each time;
			// the first beat comes after one full interval, not at once.
			timer = new Timer();
			// Fixed-rate scheduling keeps the beat count tied to wall time, so late runs are
			// caught up in quick succession rather than dropped.
			timer.scheduleAtFixedRate(new SimulateTask(this), model.getClockSpeedInMilliSeconds(), model.getClockSpeedInMilliSeconds());

		} else {
			// Turning the clock off stops the beats and forces the output low; the cable is not
			// updated here, only on the next simulation.
			timer.cancel();
			model.setOnVoltage(false);
		}
		propagateModel();
	}

	/**
	 * A clock taken off its page stops beating, as its simulation needs the page.
	 */
	@Override
	public void setNodeContainer(NodeContainer container) {
		super.setNodeContainer(container);
		if (container == null) {
			timer.cancel();
		}
	}

	/**
	 * Can be called to stop cancle all the old timings and do a new one with updated speed.
	 */
	public void resetTimerSpeed() {
		try {
			/* Only uses in case of safties */
			timer.cancel();
		} catch (Exception e) {
			/* NOOP Fehler sind erlaubt, nicht alles muss abgefangen werden */
		}
		timer = new Timer();
		// Reads the speed from the model at this moment, so a changed speed only takes effect
		// through this reset or a new activation.
		timer.scheduleAtFixedRate(new SimulateTask(this), getModel().getClockSpeedInMilliSeconds(), getModel().getClockSpeedInMilliSeconds());
	}

	/**
	 * Returns the current model of this clock.
	 * 
	 * @return current model
	 */
	@Override
	public ClockModel getModel() {
		return (ClockModel) super.getModel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected {
		// Only an active clock toggles its voltage and propagates it
		if (getModel().isActive()) {
			// Registers this gate with the simulator before toggling, so each beat flips the
			// voltage exactly once per simulation pass.
			Simulator.AddSimulatedGate(this); // Which means "add me to
			// simulate"
			getModel().setOnVoltage(!getModel().isOnVoltage());

			// The clock has exactly one output, set up in ClockModel as "C" at index 0.
			String nameOfOutput = getModel().getNameOfOutputs().get(0);
			CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
			if (outputCable != null) { 
				outputCable.getModel().setOnVoltage(getModel().isOnVoltage());
				// Set the new voltage to the cable
				// Set the nextObjects for simulate
				HashSet<AbstractGate> next = new HashSet<AbstractGate>();
				// A set holds the single neighbour; an unconnected output stops the propagation
				// above.
				next.add(outputCable.getOtherNode(this));

				// And now simulate the next objects
				addNextToSimulatorAndSimulate(next, getUID());
			}
		}
	}
}
