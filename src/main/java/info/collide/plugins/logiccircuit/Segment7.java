package info.collide.plugins.logiccircuit;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.GateAndDelay;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.util.UniqueID;

/**
 * Seven segment display with seven inputs and no outputs; it stores one on or off state per
 * segment and passes no voltage on.
 */
public class Segment7 extends AbstractGate{
	/**
	 * Default constructor, creates a new model and initializes the view
	 */
	public Segment7(){
		this(new Segment7Model());
	}
	
	/**
	 * Constructor also initializing the model
	 * @param model the model of the seven segment display
	 */
	public Segment7(Segment7Model model){
		super(model);
		initView();
	}
	
	/**
	 * Constructor which is only used internally to prevent multiple initViews()
	 * @param createModel whether a new model should be created
	 */
	public Segment7(boolean createModel){
	
		super(false);
		if (createModel){
			setModel(new Segment7Model());
		}
		
	}
	
	@Override
	public void initView() {
		// Unlike the other gates, it does not call the superclass initView here.
		Segment7View v = new Segment7View(getModel());
		this.setView(v);
		v.initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		v.repaint();
	}
	
	public void objectChanged(SyncEvent evt) {
		System.out.println("Segment7 Sync Event!");
		Segment7Model model = (Segment7Model) evt.getObject();
		Segment7Model thisModel = this.getModel();

		// Takes over the synced segment list as it is.
		thisModel.setOnVoltage(model.getOnVoltage());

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
	}
	@Override
	public Segment7Model getModel(){
		return (Segment7Model)super.getModel();
	}

	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected{
		// set each segment according to the voltage of its input cable;
		// an unconnected input turns the segment off
		Simulator.AddSimulatedGate(this);
		for (String nameOfInput : this.getModel().getNameOfInputs()){
			CableEdge inputCable = this.getModel().getConfigurationOfCable().getByKey1(nameOfInput);
			// input names are "I0".."I6", the digit is the segment index
			String inputNumber = String.valueOf(nameOfInput.charAt(1));
			if (inputCable==null){
				this.getModel().getOnVoltage().set(Integer.valueOf(inputNumber),false);
			}else{
				this.getModel().getOnVoltage().set(Integer.valueOf(inputNumber),inputCable.getModel().isOnVoltage());
			}
			
			//check if simulation should go on
			GateAndDelay next = Simulator.getNextGateToSimulate();
			if (next != null){
				//simulate next gates...
				next.getGate().SimulateMe(next.getCaller());
			}
		}
		// The view is refreshed once, after all seven segments are set.
		this.getView().updateView();

		
	}
	
}
