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
 * Gate whose output carries voltage when at least one input carries voltage.
 */
public class OrGate extends AbstractGate{
	/**
	 * Default constructor, creates a new model and initializes the view
	 */
	public OrGate(){
		this(new OrGateModel());
	}
	
	/**
	 * Constructor also initializing the model
	 * @param model the model of the orgate
	 */
	public OrGate(OrGateModel model){
		super(model);
		initView();
	}
	
	/**
	 * Constructor which is only used internally to prevent multiple initViews()
	 * @param createModel whether a new model should be created
	 */
	public OrGate(boolean createModel){
		// Skips initView in the superclass call; the caller must call initView itself once a model
		// is set.
		super(false);
		if (createModel)
			setModel(new OrGateModel());
	}
	
	@Override
	public void initView() {
		setView(new OrGateView((OrGateModel)getModel()));
		getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		super.initView();
	}
	
	public void objectChanged(SyncEvent evt) {
		OrGateModel model = (OrGateModel) evt.getObject();
		OrGateModel thisModel = (OrGateModel) this.getModel();

		thisModel.setInputs(model.getInputCount());

		view.setModel(thisModel);
		view.updateView();
		view.repaint();

		fireChangeEvent();
	}
	
	public void actionExecuted(SyncActionEvent event) {
	}


	public void objectCreated(SyncEvent event) {
	}

	public void objectDeleted(SyncEvent evt) {	
	}
	
	public void localeChanged(LocaleEvent event) {
		Locale oldLocale = event.getOldLocale();
		// reload locales for current object
		LogicCircuitProp.reloadBundle();

		// change identifier if the gate has the old identifier
		if (!((GateNodeModel) model).getIdentifier().equals(
				LogicCircuitProp.getProp("identifier.or", oldLocale)))
			return;
		((GateNodeModel) model).setIdentifier(LogicCircuitProp
				.getProp("identifier.or"));

		view.updateView();
		if (this.getClient() != null)
			this.getClient().changeObject(this.getLabel(), this.getModel(),
					false);
	}

	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected{
		boolean oneInputUnderVoltage = false; //oder
		for (int i=0;i< this.getModel().getInputCount();i++){
			String nameOfInput = this.getModel().getNameOfInputs().get(i);
			CableEdge cable = this.getModel().getConfigurationOfCable().getByKey1(nameOfInput);
			if ((cable!=null)&&(cable.getModel().isOnVoltage())){
				oneInputUnderVoltage = true;
				// The first live input decides the result, so the rest are not read. Unconnected
				// inputs count as off.
				break;
			}
		}
		Simulator.AddSimulatedGate(this);
		//we need to check if an output has changed!
		//get the output cable according to the model
		String nameOfOutput = ((OrGateModel) this.getModel()).getNameOfOutputs().get(0);
		CableEdge outputCable = ((OrGateModel) this.getModel()).getConfigurationOfCable().getByKey1(nameOfOutput);
		HashSet<AbstractGate> next = new HashSet<AbstractGate>();
		// The next gate is queued only when the output cable's voltage actually changes.
		if((outputCable != null) && (oneInputUnderVoltage != outputCable.getModel().isOnVoltage())){
			outputCable.getModel().setOnVoltage(oneInputUnderVoltage);
			next.add(outputCable.getOtherNode(this));
		}
		this.addNextToSimulatorAndSimulate(next, getUID());
	}
}
