package info.collide.plugins.logiccircuit;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.util.UniqueID;

import java.util.ArrayList;

/**
 * This class expands gate model. So a Cross Gate is a Gate with special
 * behavior. (@linkplain AbstractGate) This gate can be used to cross cables
 * between two point with out changing their direction. WARNING: This always
 * assumes that the gate will have only one Input and all other edges are
 * Output!!!
 */
public class CrossGate extends AbstractGate {

	/**
	 * Constructor which create a cross gate with a new cross gate model.
	 */
	public CrossGate() {
		this(new CrossGateModel());
	}

	/**
	 * Constructor which init the gate with the given model.
	 * 
	 * @param model The model of this gate.
	 */
	public CrossGate(CrossGateModel model) {
		super(model);
		initView();
	}

	/**
	 * Constructs this CrossGate object by a given boolean. The boolean should be
	 * false, if this constructor is called by the xml parser. Otherwise it
	 * could be true.
	 * 
	 * @param createModel
	 *            True to create a new model, false if not.
	 */
	public CrossGate(boolean createModel) {
		super(false);

		if (createModel) {
			setModel(new CrossGateModel());
		}
	}

	@Override
	public void initView() {
		setView(new CrossGateView((CrossGateModel) getModel()));
		getView().initView();

		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		super.initView();
	}

	/**
	 * {@inheritDoc}
	 */
	public void objectChanged(SyncEvent evt) {
		CrossGateModel model = (CrossGateModel) evt.getObject();
		CrossGateModel thisModel = (CrossGateModel) this.getModel();

		// The input and output counts are copied from the synced model; voltage is kept local and
		// recomputed by simulation.
		thisModel.setInputs(model.getInputCount());
		thisModel.setOutputs(model.getOutputCount());
		view.setModel(thisModel);
		view.updateView();
		view.repaint();
		fireChangeEvent();
	}

	/**
	 * {@inheritDoc}
	 */
	public void objectCreated(SyncEvent event) {
		// nothing to do here
	}

	/**
	 * {@inheritDoc}
	 */
	public void objectDeleted(SyncEvent evt) {
		// nothing to do here
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionExecuted(SyncActionEvent event) {
		// nothing to do here
	}

	/**
	 * {@inheritDoc}
	 */
	public void localeChanged(LocaleEvent event) {
		// nothing to do here
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected {
		boolean inputUnderVoltage = false;

		// The gate assumes exactly one input, named "I" at index 0 by its model.
		String nameOfInput = this.getModel().getNameOfInputs().get(0);
		CableEdge inputCable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
		if (inputCable != null) {
			if (inputCable.getModel().isOnVoltage()) {
				inputUnderVoltage = true;
			}
		}
		Simulator.AddSimulatedGate(this);

		ArrayList<AbstractGate> outputNodesToSimulate = new ArrayList<AbstractGate>();
		
		// keys2 returns a copy, so voltages can be set while iterating without touching the cable
		// map itself.
		for (CableEdge outputCable : getModel().getConfigurationOfCable().keys2()) {
			if (outputCable != inputCable) {
				if (outputCable != null) {
					// Only cables with a different voltage need an update
					if (inputUnderVoltage != outputCable.getModel().isOnVoltage()) {
						outputCable.getModel().setOnVoltage(inputUnderVoltage);
						AbstractGate otherGate = outputCable.getOtherNode(this);
						// A list with a contains check keeps each neighbour once even when several
						// cables lead to the same gate.
						if (!outputNodesToSimulate.contains(otherGate)) {
							// Because it doesn't add on a set, but we want the
							// nextObjects for simulate to list
							// so I take the other object of this cable as nextObj
							outputNodesToSimulate.add(otherGate);
						}
					}
				}
			}
		}

		((CrossGateModel) getModel()).setOnVoltage(inputUnderVoltage);

		// And now simulate the next objects
		addNextToSimulatorAndSimulate(outputNodesToSimulate, getUID());
	}
}
