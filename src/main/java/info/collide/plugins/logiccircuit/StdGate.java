/*
 * Provides a logic gate node whose type, held in its model, picks AND, NAND, OR, NOR, XOR or NXOR
 * behaviour. initView builds the view, listens for locale changes, adds a popup submenu of SetType
 * actions and runs a first simulation. SimulateMe reads the voltage of each input cable, computes
 * the result for the current type, and sets the output cable only when the value changes. It then
 * passes the gate at the far end of that cable to addNextToSimulatorAndSimulate. Synced changes
 * and menu choices update the model and then simulate again.
 */
package info.collide.plugins.logiccircuit;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.abstractview.AbstractGateView;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;
import info.collide.util.UniqueID;

import java.util.HashSet;
import java.util.Locale;

import javax.swing.JMenu;

public class StdGate extends AbstractGate {

	private static final long serialVersionUID = 1L;


	public StdGate() {
		this(new StdGateModel());
	}

	/**
	 * This constructor builds the view at once. The boolean constructor below skips both the view
	 * and, when given false, the model.
	 */
	public StdGate(StdGateModel model) {
		super(model);
		initView();
	}

	public StdGate(boolean createModel) {
		super(false);
		if (createModel) {
			setModel(new StdGateModel());
		}
	}

	@Override
	public void initView() {
		// The order matters: the view needs the model before its own initView. The popup menu
		// needs the view, because each SetType keeps a reference to it. The first simulation runs
		// after the view is updated.
		setView(new StdGateView((StdGateModel) getModel()));
		view.setModel((GateNodeModel) model);
		getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		createPopUpMenu();
		super.initView();
		view.updateUI();
		view.updateView();
		// The first simulation pushes the initial output onto the connected cable. A detected
		// oscillation is ignored here.
		try {
			SimulateMe(getUID());
		} catch (OscillationDetected e1) {
		}
	}

	public void objectChanged(SyncEvent evt) {
		// The synced object is expected to be a StdGateModel. Only the input count, the type and
		// the identifier are copied into the local model; the model object is not replaced.
		StdGateModel model = (StdGateModel) evt.getObject();
		StdGateModel thisModel = (StdGateModel) getModel();
		// The input count, type and identifier are taken over from the synced model.
		thisModel.setInputs(model.getInputCount());
		thisModel.setType(model.getType());
		thisModel.setIdentifier(model.getIdentifier());
		view.setModel(thisModel);
		view.updateView();
		view.repaint();
		fireChangeEvent();
		// the gates behind follow the new logic here too, as only the gate's model is sent
		Simulator.StartSimulation(this);
	}

	public void objectCreated(SyncEvent event) {
	}

	public void objectDeleted(SyncEvent evt) {
	}

	public void actionExecuted(SyncActionEvent event) {
	}

	/**
	 * The bundle is reloaded before the old and new texts are looked up, so that the new text
	 * comes from the new locale.
	 */
	public void localeChanged(LocaleEvent event) {
		Locale oldLocale = event.getOldLocale();
		LogicCircuitProp.reloadBundle();
		// Only an identifier that equals the AND text of the old locale is translated. Every other
		// identifier is left as it is and returns early, without a view update or a sync.
		if (!((GateNodeModel) model).getIdentifier()
				.equals(LogicCircuitProp.getProp("identifier.and", oldLocale))) {
			return;
		}
		((GateNodeModel) model).setIdentifier(LogicCircuitProp
				.getProp("identifier.and"));
		view.updateView();
		// The changed model is sent to other clients only when a sync client is attached.
		if (getClient() != null) {
			getClient().changeObject(getLabel(), getModel(), false);
		}
	}

	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected {
		// The gate type held by the model decides the logic; any type outside the six handled
		// here leaves the output untouched.
		if (((StdGateModel) view.getModel()).getType()
				.equals("AND")) {
			// A missing cable counts as no voltage, and the loop stops at the first low input.
			// With zero inputs the result stays true.
			boolean allInputsUnderVoltage = true;
			for (int i = 0; i < getModel().getInputCount(); i++) {
				String nameOfInput = getModel().getNameOfInputs().get(i);
				CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
				if (cable == null || !cable.getModel().isOnVoltage()) {
					allInputsUnderVoltage = false;
					break;
				}
			}
			// The gate is registered with the simulator before its output is written.
			Simulator.AddSimulatedGate(this);
			String nameOfOutput = getModel().getNameOfOutputs().get(0);
			CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
			HashSet<AbstractGate> next = new HashSet<AbstractGate>();
			// The cable is written only when the new value differs from its current one. So only a
			// real change adds the gate at the other end to next; otherwise next stays empty.
			if (outputCable != null && allInputsUnderVoltage != outputCable.getModel().isOnVoltage()) {
				outputCable.getModel().setOnVoltage(allInputsUnderVoltage);
				next.add(outputCable.getOtherNode(this));
			}
			addNextToSimulatorAndSimulate(next, getUID());
		} else if (((StdGateModel) view.getModel()).getType().equals("NAND")) {
			boolean allInputsUnderVoltage = true;
			for (int i = 0; i < getModel().getInputCount(); i++) {
				String nameOfInput = getModel().getNameOfInputs().get(i);
				CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
				if (cable == null || !cable.getModel().isOnVoltage()) {
					allInputsUnderVoltage = false;
					break;
				}
			}
			Simulator.AddSimulatedGate(this);
			String nameOfOutput = getModel().getNameOfOutputs().get(0);
			CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
			// NAND reuses the AND test and inverts the result. For example, two high inputs give
			// true, which becomes false.
			allInputsUnderVoltage = !allInputsUnderVoltage;
			HashSet<AbstractGate> next = new HashSet<AbstractGate>();
			if (outputCable != null && allInputsUnderVoltage != outputCable.getModel().isOnVoltage()) {
				outputCable.getModel().setOnVoltage(allInputsUnderVoltage);
				next.add(outputCable.getOtherNode(this));
			}
			addNextToSimulatorAndSimulate(next, getUID());
		} else if (((StdGateModel) view.getModel()).getType().equals("OR")) {
			// OR stops at the first high input. A missing cable counts as low, so a gate with no
			// cables gives false.
			boolean oneInputUnderVoltage = false;
			for (int i = 0; i < getModel().getInputCount(); i++) {
				String nameOfInput = getModel().getNameOfInputs().get(i);
				CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
				if (cable != null && cable.getModel().isOnVoltage()) {
					oneInputUnderVoltage = true;
					break;
				}
			}
			Simulator.AddSimulatedGate(this);
			String nameOfOutput = getModel().getNameOfOutputs().get(0);
			CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
			HashSet<AbstractGate> next = new HashSet<AbstractGate>();
			if (outputCable != null && oneInputUnderVoltage != outputCable.getModel().isOnVoltage()) {
				outputCable.getModel().setOnVoltage(oneInputUnderVoltage);
				next.add(outputCable.getOtherNode(this));
			}
			addNextToSimulatorAndSimulate(next, getUID());
		} else if (((StdGateModel) view.getModel()).getType().equals("NOR")) {
			// NOR starts high and drops to low at the first high input, which gives the inverse of
			// OR.
			boolean oneInputUnderVoltage = true;
			for (int i = 0; i < getModel().getInputCount(); i++) {
				String nameOfInput = getModel().getNameOfInputs().get(i);
				CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
				if (cable != null &&  cable.getModel().isOnVoltage()) {
					oneInputUnderVoltage = false;
					break;
				}
			}
			Simulator.AddSimulatedGate(this);
			String nameOfOutput = getModel().getNameOfOutputs().get(0);
			CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
			HashSet<AbstractGate> next = new HashSet<AbstractGate>();
			if (outputCable != null && oneInputUnderVoltage != outputCable.getModel().isOnVoltage()) {
				outputCable.getModel().setOnVoltage(oneInputUnderVoltage);
				next.add(outputCable.getOtherNode(this));
			}
			addNextToSimulatorAndSimulate(next, getUID());
		} else if (((StdGateModel) view.getModel()).getType().equals("XOR")) {
			// Every input is counted, with no early exit, because the result depends on the exact
			// number of high inputs.
			int inputUnderVoltage = 0;
			for (int i = 0; i < getModel().getInputCount(); i++) {
				String nameOfInput = getModel().getNameOfInputs().get(i);
				CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
				if (cable != null && cable.getModel().isOnVoltage()) {
					inputUnderVoltage++;
				}
			}
			Simulator.AddSimulatedGate(this);
			String nameOfOutput = getModel().getNameOfOutputs().get(0);
			CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
			// The output is high only for exactly one high input. For example, three inputs that
			// are all high give a count of 3 and a low output.
			boolean outputOnVoltage = (inputUnderVoltage == 1);
			HashSet<AbstractGate> next = new HashSet<AbstractGate>();
			if (outputCable != null && outputOnVoltage != outputCable.getModel().isOnVoltage()) {
				outputCable.getModel().setOnVoltage(outputOnVoltage);
				next.add(outputCable.getOtherNode(this));
			}
			addNextToSimulatorAndSimulate(next, getUID());
		} else if (((StdGateModel) view.getModel()).getType().equals("NXOR")) {
			int inputUnderVoltage = 0;
			for (int i = 0; i < getModel().getInputCount(); i++) {
				String nameOfInput = getModel().getNameOfInputs().get(i);
				CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
				if (cable != null && cable.getModel().isOnVoltage()) {
					inputUnderVoltage++;
				}
			}
			Simulator.AddSimulatedGate(this);
			String nameOfOutput = getModel().getNameOfOutputs().get(0);
			CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
			// This is the inverse of the XOR rule: high unless exactly one input is high. For
			// example, no high inputs give true, and two high inputs also give true.
			boolean outputOnVoltage = (inputUnderVoltage != 1);
			HashSet<AbstractGate> next = new HashSet<AbstractGate>();
			if (outputCable != null && outputOnVoltage != outputCable.getModel().isOnVoltage()) {
				outputCable.getModel().setOnVoltage(outputOnVoltage);
				next.add(outputCable.getOtherNode(this));
			}
			addNextToSimulatorAndSimulate(next, getUID());
		}
	}
	
	public void createPopUpMenu() {
		// A submenu with one entry for each of the six types that SetType and SimulateMe handle is
		// added to the gate's popup menu.
		JMenu menu = new JMenu("Gatter");
		menu.add(new SetType("AND", this, view));
		menu.add(new SetType("NAND", this, view));
		menu.add(new SetType("OR", this, view));
		menu.add(new SetType("NOR", this, view));
		menu.add(new SetType("XOR", this, view));
		menu.add(new SetType("NXOR", this, view));
		popupMenu.add(menu);
	}

	public class SetType extends PopupAction {

		private static final long serialVersionUID = -5493960530752905900L;

		/**
		 * This defaults to AND when no type is passed in.
		 */
		String gatterType = "AND";

		StdGateView view;

		/**
		 * This constructor leaves the view and the node unset, so nodeAction cannot run on an
		 * instance made this way.
		 */
		public SetType() {
			super("Set Type");
		}

		public SetType(String type, StdGate node, AbstractGateView view) {
			// "Name" is the Action.NAME key, so the menu item shows the type string as its text.
			putValue("Name", type);
			gatterType = type;
			this.view = (StdGateView) view;
			setNode(node);
		}

		/**
		 * Each type is paired with its base identifier: NAND shares the AND identifier, NOR the OR
		 * one, and NXOR the XOR one.
		 */
		public void nodeAction(PopupEvent e) {
			StdGateModel model = ((StdGateModel) view.getModel());
			model.setType(gatterType);
			if (gatterType.equals("AND")) {
				model.setIdentifier(LogicCircuitProp.getProp("identifier.and"));
			} else if (gatterType.equals("NAND")) {
				model.setIdentifier(LogicCircuitProp.getProp("identifier.and"));
			} else if (gatterType.equals("OR")) {
				model.setIdentifier(LogicCircuitProp.getProp("identifier.or"));
			} else if (gatterType.equals("NOR")) {
				model.setIdentifier(LogicCircuitProp.getProp("identifier.or"));
			} else if (gatterType.equals("XOR")) {
				model.setIdentifier(LogicCircuitProp.getProp("identifier.xor"));
			} else if (gatterType.equals("NXOR")) {
				model.setIdentifier(LogicCircuitProp.getProp("identifier.xor"));
			}
			// The view is refreshed before simulating, so the new identifier and layout show even
			// if the simulation stops early.
			view.calculatePositionOfOutputs();
			view.updateUI();
			view.updateView();
			// The gate is simulated with the outer gate's UID. propagateModel still runs when an
			// oscillation is detected, because the exception is swallowed.
			try {
				((StdGate) node).SimulateMe(StdGate.this.getUID());
			} catch (OscillationDetected e1) {
			}
			((StdGate) node).propagateModel();
		}

		public void strokeAction(PopupEvent e) {
		}

		public void graphAction(PopupEvent e) {
		}

	}
}
