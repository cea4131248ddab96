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
 * This class contains the logic for NorGate.
 * 
 */
public class NorGate extends AbstractGate
{
	/**
	 * Default Constructor for creating a new NorGate.
	 */
	public NorGate()
	{
		// A new model starts with two inputs.
		this(new NorGateModel());
	}
	
	/**
	 * Constructor for creating a new NorGate with the Model from a loaded Project.
	 * 
	 * @param model the Model which will get loaded.
	 */
	public NorGate(NorGateModel model)
	{
		super(model);
		
		initView();
	}
	
	/**
	 * Constructor for creating a new NorGate with the Model from a loaded Project, but only if the createModel flag is set true.
	 * 
	 * @param createModel flag for creating new Model or not.
	 */
	public NorGate(boolean createModel)
	{
		// No view is built on this path, so initView() must be called before the gate is shown.
		super(false);
		if(createModel)
		{
			this.setModel(new NorGateModel());
		}
	}
	
	@Override
	public void initView()
	{
		setView(new NorGateView((NorGateModel) getModel()));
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
	 * @param evt the Event for the NorGate
	 */
	public void objectChanged(SyncEvent evt)
	{
		NorGateModel model = (NorGateModel) evt.getObject();
		NorGateModel thisModel = (NorGateModel) getModel();
		
		// allowed Inputs and Ident need not be updated
		thisModel.setInputs(model.getInputCount());
		// The local model is updated and put back into the view before redrawing.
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
				.equals(LogicCircuitProp.getProp("identifier.or", oldLocale)))
		{
			// no default identifier so remain nothing.
			return;
		}
		
		// else set default identifier from the property "identifier.or".
		((GateNodeModel) model).setIdentifier(LogicCircuitProp.getProp("identifier.or"));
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
            // true while no input is under voltage
            boolean oneInputUnderVoltage = true;
            // Stops at the first live input; unconnected inputs count as low. Example: inputs 0,0
            // give true; 0,1 give false.
            for(int i=0;i<getModel().getInputCount();i++){
                String nameOfInput = getModel().getNameOfInputs().get(i);
                CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
                if(cable!=null && cable.getModel().isOnVoltage()){oneInputUnderVoltage=false; break;}
            }
                
            // Recorded before the output is compared, so the gate counts as simulated even when
            // its output does not change.
            Simulator.AddSimulatedGate(this);//in jedem fall hinzufügen!
            
            String nameOfOutput = getModel().getNameOfOutputs().get(0); //1 AusgangsGatter nur
            CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);
            
            HashSet<AbstractGate> next = new HashSet<AbstractGate>();
            // Only a change on the output spreads to the next gate.
            if(outputCable != null && oneInputUnderVoltage != outputCable.getModel().isOnVoltage()){
                outputCable.getModel().setOnVoltage(oneInputUnderVoltage);
                next.add(outputCable.getOtherNode(this));
            }
            
            addNextToSimulatorAndSimulate(next, this.getUID());
	}
}
