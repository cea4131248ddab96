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
 * This class contains the logic for Nandgate.
 * 
 */
public class NandGate extends AbstractGate
{
	/**
	 * Default Constructor for creating a new NandGate with two inputs.
	 */
	public NandGate()
	{
		// A new model starts with two inputs.
		this(new NandGateModel());
	}
	
	/**
	 * Constructor for creating a new NandGate with the Model from a loaded Project.
	 * 
	 * @param model the Model which will get loaded.
	 */
	public NandGate(NandGateModel model)
	{
		super(model);
		
		initView();
	}
	
	/**
	 * Constructor for creating a new NandGate with the Model from a loaded Project, but only if the createModel flag is set true.
	 * 
	 * @param createModel flag for creating new Model or not.
	 */
	public NandGate(boolean createModel)
	{
		// No view is built on this path, so initView() must be called before the gate is shown.
		super(false);
		if(createModel)
		{
			this.setModel(new NandGateModel());
		}
	}
	
	@Override
	public void initView()
	{
		// The view wraps the current model, so a model must be set before this runs.
		setView(new NandGateView((NandGateModel) getModel()));
		getView().initView();
		// Each initView() call registers the gate again as a locale listener.
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		
		// Do the super work
		super.initView();
	}
	
	/**
	 * Handels ObjectChangeEvents. As the change of the Name will be updated by the AbstractFrames ChangeListener, we only update here the inputs.
	 * 
	 * @param evt the Event for the NandGate
	 */
	public void objectChanged(SyncEvent evt)
	{
		NandGateModel model = (NandGateModel) evt.getObject();
		NandGateModel thisModel = (NandGateModel) getModel();
		
		// allowed Inputs and Ident need not be updated
		thisModel.setInputs(model.getInputCount());
		// The local model is updated and put back into the view before redrawing, so the view
		// shows the new input count.
		view.setModel(thisModel);
		view.updateView();
		view.repaint();
		
		fireChangeEvent();
	}
	
	public void objectCreated(SyncEvent event)
	{
		// not needed
		
	}
	
	public void objectDeleted(SyncEvent evt)
	{
		// not needed
		
	}
	
	public void actionExecuted(SyncActionEvent event)
	{
		// not needed
	}
	
	/**
	 * Method for handring Locale Changes. Default-identifier and the Languageproperties is updated.
	 * 
	 * @param event the generated LocalEvent
	 * @see info.collide.frames.AbstractFrame#localeChanged(info.collide.locale.LocaleEvent)
	 */
	public void localeChanged(LocaleEvent event)
	{
		// Language before the languagechange
		Locale oldLocale = event.getOldLocale();
		
		// reload Resource-Bundles with new Locale
		LogicCircuitProp.reloadBundle();
		
		// check whether current ident is default ident or not
		if(!((GateNodeModel) model).getIdentifier()
				.equals(LogicCircuitProp.getProp("identifier.and", oldLocale)))
		{
			// no default identifier so remain nothing.
			return;
		}
		
		// else set default identifier from the property "identifier.and".
		((GateNodeModel) model).setIdentifier(LogicCircuitProp.getProp("identifier.and"));
		// Updated only when the identifier changed; the client is then told so other participants
		// see it.
		view.updateView();
		
		// set an objectchangemessage
		if(getClient() != null)
		{
			getClient().changeObject(getLabel(), getModel(), false);
		}
	}

        @Override
        public void SimulateMe(UniqueID caller) throws OscillationDetected {
            // Output is the negated AND: true only while every used input has a cable carrying
            // voltage.
            boolean allInputsUnderVoltage = true;
            for(int i=0;i<getModel().getInputCount();i++){
                String nameOfInput = getModel().getNameOfInputs().get(i);
                CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
                // An unconnected input counts as low, so the output turns high.
                if(cable!=null && cable.getModel().isOnVoltage()){}else{allInputsUnderVoltage=false; break;}
            }
                
            // Recorded before the output is compared, so the gate counts as simulated even when
            // its output does not change.
            Simulator.AddSimulatedGate(this);//in jedem fall hinzufügen!
            
            String nameOfOutput = getModel().getNameOfOutputs().get(0); //1 AusgangsGatter nur
            CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);

            // Negation turns the AND result into the NAND output. Example: inputs 1,1 give false;
            // 1,0 give true.
            allInputsUnderVoltage = !allInputsUnderVoltage;
            HashSet<AbstractGate> next = new HashSet<AbstractGate>();
            
            // Only a change on the output spreads to the next gate; an unchanged or unconnected
            // output schedules nothing.
            if(outputCable != null && allInputsUnderVoltage != outputCable.getModel().isOnVoltage()){
                outputCable.getModel().setOnVoltage(allInputsUnderVoltage);
                next.add(outputCable.getOtherNode(this));
            }
            
            // The set is passed on even when empty.
            addNextToSimulatorAndSimulate(next, this.getUID());
	}
}
