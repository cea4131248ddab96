package info.collide.plugins.logiccircuit;

import info.collide.graph.JGraph;
import info.collide.graph.NodeContainer;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.abstractview.AbstractGateView;
import info.collide.plugins.logiccircuit.action.ClockConfigPopupAction;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.SimulateTask;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;
import info.collide.util.UniqueID;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Timer;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * 
 * This class is the implementation of a Switch or Clock Gate.
 * 
 */
public class SwitchAndClock extends AbstractGate implements ActionListener {
	// Drives the clock ticks while the clock is active
	protected Timer timer = new Timer();

	/**
	 * Constructor which creates a SwitchClockModel, and initialises the
	 * View.
	 */
	public SwitchAndClock() {

		this(new SwitchAndClockModel());
	}

	/**
	 * Constructor which sets the SwitchClockModel and initialises the View.
	 * 
	 * @param model The SwitchClockModel which should be set.
	 */
	public SwitchAndClock(SwitchAndClockModel model) {

		super(model);
		initView();
	}

	/**
	 * This constructor can be used by subclasses, which creates their own
	 * View by themself. If you do not create the new model here, make sure
	 * you set the new model by calling setModel(new whatever).
	 * 
	 * @param initializeModel If this is false, you are responsible for
	 * creating and setting the model by calling setModel.
	 */
	public SwitchAndClock(boolean initializeModel) {

		super(false);
		if (initializeModel)
			setModel(new SwitchAndClockModel());
	}

	/**
	 * Prepares the view by creating an SwitchClockGateView and setting it
	 * to the Node.
	 */
	public void initView() {
		// A switch wires the button as a switch; any other type is treated as a clock and also
		// gets the clock configuration popup action.
		if (this.getModel().getType().equals("Switch")) {
			SwitchAndClockView v = new SwitchAndClockView(getModel());
			setView(v);

			v.initView();
			v.addSwitchButtonActionListener(this);
			LocaleManager.getLocaleManager().addLocaleListener(this);

			updateBorder();
			super.initView();
		}

		else {
			SwitchAndClockView v = new SwitchAndClockView(getModel());
			setView(v);

			v.initView();
			v.addClockButtonActionListener(this);
			LocaleManager.getLocaleManager().addLocaleListener(this);
			updateBorder();
			super.initView();

			this.addPopupAction(new ClockConfigPopupAction());

		}
		// The type menu is built for both kinds, after the view exists, because SetType keeps the
		// current view.
		createPopUpMenu();
	}



	//***************Reaction to Networking********************//

	public void objectChanged(SyncEvent evt) {
		// A switch syncs only its voltage; a clock syncs only whether it is running.
		if (this.getModel().getType().equals("Switch")) {
			SwitchAndClockModel model = (SwitchAndClockModel) evt.getObject();
			SwitchAndClockModel thisModel = getModel();

			thisModel.setOnVoltage(model.isOnVoltage());

			view.updateView();
			view.repaint();
			fireChangeEvent();
			// the gates behind the switch follow here too, as only the switch's model is sent
			Simulator.StartSimulation(this);
		}

		else {
			SwitchAndClockModel model = (SwitchAndClockModel) evt.getObject();
			SwitchAndClockModel thisModel = getModel();

			boolean activeChanged = thisModel.isActive() != model.isActive();
			thisModel.setActive(model.isActive());
			if (activeChanged) {
				if (thisModel.isActive()) {
					resetTimerSpeed();
				} else {
					timer.cancel();
					thisModel.setOnVoltage(false);
				}
			}

			view.updateView();
			view.repaint();
			fireChangeEvent();

		}
	}



	public void objectCreated(SyncEvent event) {

	}

	public void objectDeleted(SyncEvent evt) {

	}

	public void actionExecuted(SyncActionEvent event) {

	}

	//*****************Action when user clicks on it **************//

	/**
	 * Implementation of localechanged.
	 */
	public void localeChanged(LocaleEvent event) {

	}



	/**
	 * Will be called when the button is clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		if (this.getModel().getType().equals("Switch")) {
			SwitchAndClockModel model = getModel();

			model.setOnVoltage(!model.isOnVoltage());
			view.updateView();
			view.repaint();
			Simulator.StartSimulation(this);
			propagateModel();
		}

		else {
			SwitchAndClockModel model = getModel();
			model.setActive(!model.isActive());
			view.updateView();
			view.repaint();
			// Turning the clock on replaces the timer. A Timer cannot be scheduled again once
			// cancelled, so a new one is always created.
			if (model.isActive()) {
				try{
					timer.cancel();	
				} catch (Exception exc) {
				}

				timer = new Timer(); 

				// The first tick fires one period after start, and after that every period. For
				// example, at 1000 ms the output first toggles after one second.
				timer.scheduleAtFixedRate(new SimulateTask(this), model.getClockSpeedInMilliSeconds(), model.getClockSpeedInMilliSeconds()); 

			} else {
				// Stopping a clock also forces its output low, but the change is not simulated
				// onward here.
				timer.cancel();
				model.setOnVoltage(false);
			}
			propagateModel();
		}
	}

	/**
	 * A clock taken off its page stops beating, as its simulation needs the page.
	 */
	public void setNodeContainer(NodeContainer container) {
		super.setNodeContainer(container);
		if (container == null)
			timer.cancel();
	}

	/**
	 * Restarts ticking with the model's current period, even if the clock was inactive.
	 */
	public void resetTimerSpeed() {
		try {
			timer.cancel();
		} catch (Exception e) {
		}
		timer = new Timer(); 
		timer.scheduleAtFixedRate(new SimulateTask(this), getModel().getClockSpeedInMilliSeconds(), getModel().getClockSpeedInMilliSeconds()); 
	}

	/* (non-Javadoc)
	 * @see info.collide.plugins.logiccircuit.AbstractGate#getModel()
	 */
	public SwitchAndClockModel getModel() {

		return (SwitchAndClockModel) super.getModel();
	}

	/**
	 * Adds the AbstractGate to the simulator and then put the output voltage
	 * in the cable and extends the simulation with the next gates.
	 */
	public void SimulateMe(UniqueID caller) throws OscillationDetected {
		if (this.getModel().getType().equals("Switch")) {
			Simulator.AddSimulatedGate(this);
			String nameOfOutput = getModel().getNameOfOutputs().get(0);
			CableEdge outputCable = getModel()
			.getConfigurationOfCable().getByKey1(nameOfOutput);
			if (outputCable != null) {

				outputCable.getModel().setOnVoltage(getModel().isOnVoltage());

				HashSet<AbstractGate> next = new HashSet<AbstractGate>();
				next.add(outputCable.getOtherNode(this));
				addNextToSimulatorAndSimulate(next, this.getUID());
			}
		} else {
			// A clock toggles its own voltage once per simulation call, so every SimulateTask tick
			// makes one half-period. An inactive clock is not even added as simulated.
			if (getModel().isActive()) {
				Simulator.AddSimulatedGate(this);
				getModel().setOnVoltage(!getModel().isOnVoltage());
				String nameOfOutput = getModel().getNameOfOutputs().get(
				0);
				CableEdge outputCable = getModel()
				.getConfigurationOfCable().getByKey1(nameOfOutput);
				if (outputCable != null) {

					outputCable.getModel().setOnVoltage(
							getModel().isOnVoltage());

					HashSet<AbstractGate> next = new HashSet<AbstractGate>();
					next.add(outputCable.getOtherNode(this));
					addNextToSimulatorAndSimulate(next, this.getUID());
				}
			}
		}
	}


	// Popup action that switches the gate type between switch and clock
	public class SetType extends PopupAction {
		private static final long serialVersionUID = -5493960530752905900L;
		String gatterType;
		SwitchAndClockView view;
		public SetType() {
			super("Set Type");
		}

		/**
		 * The view argument must be a SwitchAndClockView or the cast throws.
		 */
		public SetType(String type, SwitchAndClock node, AbstractGateView view) {
			this.putValue(Action.NAME, type);
			gatterType = type;
			this.view = (SwitchAndClockView)view;
			this.setNode(node);
		}

		/* (non-Javadoc)
		 * @see info.collide.popup.PopupAction#nodeAction(info.collide.popup.PopupEvent)
		 */
		public void nodeAction(PopupEvent e) {
			SwitchAndClockModel model = (SwitchAndClockModel)view.getModel();
			model.setType(gatterType);
			((JGraph)(Object)node.getNodeContainer()).getNodeArray();
			((JGraph)(Object)node.getNodeContainer()).setSize(10, 10);

			// When changing type, the preferred size is reset: a switch is StandardWidth wide, a
			// clock 44 (16 * 2 + 12). Both are yspace + 35 high.
			if (model.getType().equals("Switch")){
				int yspace = view.getYSpace();
				int h = 16 * 2;

				int width = view.StandardWidth;
				int height = yspace + h + 3;

				view.setPreferredSize(new Dimension(width, height));
				((SwitchAndClock)node).timer.cancel();
				((SwitchAndClockModel)node.getModel()).setType("Switch"); 
			} else { 
				((SwitchAndClockModel)view.getModel()).setActive(false);
				((SwitchAndClockModel)view.getModel()).setOnVoltage(false);
				int yspace = view.getYSpace();
				int h = 16 * 2;

				int width = 16 * 2 + 12;
				int height = view.getYSpace() + h + 3;

				view.setPreferredSize(new Dimension(width, height));
				((SwitchAndClockModel)node.getModel()).setType("Clock");
				((SwitchAndClock)node).timer.cancel();

			}
			// Output positions and the view are recalculated after the type changes, so the wire
			// anchor follows the new width.
			view.calculatePositionOfOutputs();
			view.updateUI();
			view.updateView();

			// A detected oscillation from the immediate re-simulation is ignored.
			try {
				((SwitchAndClock)node).SimulateMe(SwitchAndClock.this.getUID());
			} catch (OscillationDetected e1) {
			}
		}

		/* (non-Javadoc)
		 * @see info.collide.popup.PopupAction#strokeAction(info.collide.popup.PopupEvent)
		 */
		public void strokeAction(PopupEvent e) {

		}

		/* (non-Javadoc)
		 * @see info.collide.popup.PopupAction#graphAction(info.collide.popup.PopupEvent)
		 */
		public void graphAction(PopupEvent e) {

		}

	}


	public void createPopUpMenu() {

		// Holds one "Switch" and one "Clock" entry; each sets that type when chosen.
		JMenu menu = new JMenu("Gatter");

		menu.add(new SetType("Switch", this, view));
		menu.add(new SetType("Clock", this, view));

		popupMenu.add(menu);

	}

}
