/*
 * Ties an XorGateModel to an XorGateView, renames the gate's identifier on locale changes and
 * copies the input count from synced models. SimulateMe turns the output on when exactly one
 * connected input carries voltage. If the output cable's voltage changes, the node at its other
 * end is passed on for simulation.
 */
package info.collide.plugins.logiccircuit;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.util.UniqueID;

import java.util.HashSet;
import java.util.Locale;

/**
 * The XOR Gate class
 */
public class XorGate extends AbstractGate {

	/**
	 * Default constructor
	 */
	public XorGate() {
		this(new XorGateModel());
	}

	/**
	 * Constructor
	 * 
	 * @param model
	 *            model of this gate
	 */
	public XorGate(XorGateModel model) {
		super(model);
		initView();
	}

	/**
	 * This constructor builds no view, and it creates a model only when createModel is true.
	 */
	public XorGate(boolean createModel) {
		super(false);
		if (createModel) {
			setModel(new XorGateModel());
		}
	}
	
	/**
	 * initialize the view of this gate
	 * 
	 * @see AbstractGate#initView()
	 */
	@Override
	public void initView() {
		setView(new XorGateView(getModel()));
		getView().initView();
		LocaleManager lm = LocaleManager.getLocaleManager();
		lm.addLocaleListener(this);
		// Set proper new border
		updateBorder();
		super.initView();
	}


	@Override
	public void objectChanged(SyncEvent evt) {
		XorGateModel model = (XorGateModel) evt.getObject();
		XorGateModel thisModel = getModel();
		// Only the input count is taken from the received model; the local model and view are
		// kept.
		thisModel.setInputs(model.getInputCount());

		view.setModel(thisModel);
		view.updateView();
		view.repaint();

		fireChangeEvent();
	}

	/**
	 * does nothing
	 * 
	 * @param event
	 *            the event
	 */
	@Override
	public void objectCreated(SyncEvent event) {
		// nothing
	}

	/**
	 * does nothing
	 * 
	 * @param evt
	 *            event
	 */
	@Override
	public void objectDeleted(SyncEvent evt) {
		// nothing
	}

	/**
	 * does nothing
	 * 
	 * @param event
	 *            the event
	 */
	@Override
	public void actionExecuted(SyncActionEvent event) {
		// nothing
	}

	@Override
	public void localeChanged(LocaleEvent event) {
		Locale oldLocale = event.getOldLocale();
		// The bundle is reloaded first so that the new identifier text comes from the new locale.
		LogicCircuitProp.reloadBundle();
		// The identifier is renamed only if it still equals the old locale's default XOR text, so
		// an identifier that differs from that default is left as it is.
		if (!((GateNodeModel) model).getIdentifier().equals(
				LogicCircuitProp.getProp("identifier.xor", oldLocale))) {
			return;
		}
		((GateNodeModel) model).setIdentifier(LogicCircuitProp
				.getProp("identifier.xor"));
		view.updateView();
		if (getClient() != null) {
			getClient().changeObject(getLabel(), getModel(), false);
		}
	}

	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected {
		int inputUnderVoltage = 0;
		for (int i = 0; i < getModel().getInputCount(); i++) {
			String nameOfInput = getModel()
					.getNameOfInputs().get(i);
			CableEdge cable = getModel()
					.getConfigurationOfCable().getByKey1(nameOfInput);
			// An unconnected input counts as off.
			if ((cable != null && cable.getModel().isOnVoltage())) {
				inputUnderVoltage++;
			}
		}
		Simulator.AddSimulatedGate(this);
		String nameOfOutput = getModel()
				.getNameOfOutputs().get(0);
		CableEdge outputCable = getModel()
				.getConfigurationOfCable().getByKey1(nameOfOutput);
		// The output is on only when exactly one input is on. For example, with three inputs of
		// which two are on, the count is 2, so the output is off.
		boolean outputOnVoltage = inputUnderVoltage == 1;
		HashSet<AbstractGate> next = new HashSet<AbstractGate>();
		// The next gate is queued only when the output voltage actually changes, so an unchanged
		// output stops propagation here.
		if ((outputCable != null)
				&& (outputOnVoltage != outputCable.getModel().isOnVoltage())) {
			outputCable.getModel().setOnVoltage(outputOnVoltage);
			next.add(outputCable.getOtherNode(this));
		}
		addNextToSimulatorAndSimulate(next, getUID());
	}

	@Override
	public XorGateModel getModel() {
		return (XorGateModel) super.getModel();
	}	

}
