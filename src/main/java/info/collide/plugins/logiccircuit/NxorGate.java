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
 * Gate whose output carries voltage unless exactly one input carries voltage.
 */
public class NxorGate extends AbstractGate{
	/**
	 * Default constructor, creates a new model and initializes the view
	 */
	public NxorGate(){
		this(new NxorGateModel());
	}
	
	/**
	 * Constructor also initializing the model
	 * @param model the model of the xnorgate
	 */
	public NxorGate(NxorGateModel model){
		super(model);
		initView();
	}
	
	/**
	 * Constructor which is only used internally to prevent multiple initViews()
	 * @param createModel whether a new model should be created
	 */
	public NxorGate(boolean createModel){
		// Skips initView in the superclass call; the caller must call initView itself once a model
		// is set.
		super(false);
		if (createModel)
			setModel(new NxorGateModel());
	}
	
	@Override
	public void initView() {
		setView(new NxorGateView(getModel()));
		getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		// The view is created and the locale listener registered before the superclass initView
		// runs.
		super.initView();
	}
	
	public void objectChanged(SyncEvent evt) {
		// Only the input count is copied from the synced model; the local model instance is kept
		// and handed back to the view.
		NxorGateModel model = (NxorGateModel) evt.getObject();
		NxorGateModel thisModel = this.getModel();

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
				LogicCircuitProp.getProp("identifier.xor", oldLocale)))
			return;
		((GateNodeModel) model).setIdentifier(LogicCircuitProp
				.getProp("identifier.xor"));

		view.updateView();
		// The change is forwarded only when a client is attached.
		if (this.getClient() != null)
			this.getClient().changeObject(this.getLabel(), this.getModel(),
					false);
	}
	
	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected{
		int inputUnderVoltage = 0;
		for (int i=0;i< this.getModel().getInputCount();i++){
			String nameOfInput = this.getModel().getNameOfInputs().get(i);
			CableEdge cable = this.getModel().getConfigurationOfCable().getByKey1(nameOfInput);
			// An unconnected input counts as having no voltage.
			if ((cable!=null)&&(cable.getModel().isOnVoltage())){
				inputUnderVoltage++;
			}
		}
		Simulator.AddSimulatedGate(this);
		/* we need to check if an output has changed! */
		// get the output cable according to the model
		String nameOfOutput = this.getModel().getNameOfOutputs().get(0);
		CableEdge outputCable = this.getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
		// Exactly one live input gives false; 0, 2 or more give true. With two inputs this is the
		// inverse of XOR.
		boolean outputOnVoltage = inputUnderVoltage != 1;
		HashSet<AbstractGate> next = new HashSet<AbstractGate>();
		// The next gate is queued only when the output cable's voltage actually changes, so an
		// unchanged output stops propagation there.
		if((outputCable != null) && (outputOnVoltage != outputCable.getModel().isOnVoltage())){
			outputCable.getModel().setOnVoltage(outputOnVoltage);
			next.add(outputCable.getOtherNode(this));
		}
		this.addNextToSimulatorAndSimulate(next, getUID());
		
	}
	
	@Override	
	public NxorGateModel getModel(){
		return (NxorGateModel)super.getModel();
	}
}
