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
 * This class contains the logic for Notgate.
 * 
 */
public class NotGate extends AbstractGate
{

	/**
	 * Default Constructor for creating a new NotGate.
	 */
	public NotGate()
	{
		this(new NotGateModel());
	}
	
	/**
	 * Constructor for creating a new NotGate with the Model from a loaded Project.
	 * 
	 * @param model the Model which will get loaded.
	 */
	public NotGate(NotGateModel model)
	{
		super(model);
		
		initView();
	}
	
	/**
	 * Constructor for creating a new NotGate with the Model from a loaded Project, but only if the createModel flag is set true.
	 * 
	 * @param createModel flag for creating new Model or not.
	 */
	public NotGate(boolean createModel)
	{
		// No view is built on this path, so initView() must be called before the gate is shown.
		super(false);
		if(createModel)
		{
			this.setModel(new NotGateModel());
		}
	}

	
	@Override
	public void initView()
	{
		setView(new NotGateView((NotGateModel) getModel()));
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
	 * @param evt the Event for the NotGate
	 */
	public void objectChanged(SyncEvent evt)
	{
		NotGateModel model = (NotGateModel) evt.getObject();
		NotGateModel thisModel = (NotGateModel) getModel();
		
		// allowed Inputs and Ident need not be updated
		thisModel.setInputs(model.getInputCount());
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
				.equals(LogicCircuitProp.getProp("identifier." + getModel().getClass().getSimpleName().substring(0, 3).toLowerCase(), oldLocale)))
		{
			// no default identifier so remain nothing.
			return;
		}
		
		// else set default identifier named with the property "identifier." plus the abbr. for the model.
		((GateNodeModel) model).setIdentifier(LogicCircuitProp.getProp("identifier."
				+ getModel().getClass().getSimpleName().substring(0, 3).toLowerCase()));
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
	public void SimulateMe(UniqueID caller) throws OscillationDetected
{
		boolean inputUnderVoltage = false;
		
		// Only input 0 is read; an unconnected input counts as low, so the output turns high.
		String nameOfInput = getModel().getNameOfInputs().get(0); // 1 Inputgatter nur
		CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);
		if(cable != null && cable.getModel().isOnVoltage())
		{
			inputUnderVoltage = true;
		}

		// Recorded before the output is compared, so the gate counts as simulated even when its
		// output does not change.
		Simulator.AddSimulatedGate(this); // in jedem fall hinzufügen!

		String nameOfOutput = getModel().getNameOfOutputs().get(0); // 1 AusgangsGatter nur
		CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);

		inputUnderVoltage = !inputUnderVoltage;
        HashSet<AbstractGate> next = new HashSet<AbstractGate>();
        // Only a change on the output spreads to the next gate.
        if(outputCable != null && inputUnderVoltage != outputCable.getModel().isOnVoltage()){
			outputCable.getModel().setOnVoltage(inputUnderVoltage);
            next.add(outputCable.getOtherNode(this));
		}

		addNextToSimulatorAndSimulate(next, this.getUID());
	}
	
}
