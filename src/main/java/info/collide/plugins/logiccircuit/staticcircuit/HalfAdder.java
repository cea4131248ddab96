package info.collide.plugins.logiccircuit.staticcircuit;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.AndGateModel;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.util.UniqueID;

import java.util.HashSet;
import java.util.Locale;

/**
 * Adds the inputs A and B into the sum S and the carry C.
 */
public class HalfAdder extends AbstractGate {

	public HalfAdder() {
		this(new HalfAdderModel());
	}

	/**
	 * Builds the view at once, so the model must already be a HalfAdderModel.
	 */
	public HalfAdder(HalfAdderModel model) {
		super(model);
		initView();
	}
	
	/*
	 * resolve the inner handling of two constructor types
	 * @param createModel True if a model must be created, otherwise False
	 */
	public HalfAdder(boolean createModel) {
		// This constructor never calls initView, so no view or locale listener exists until
		// initView runs.
		super(false);
		
		if(createModel == true) {
			this.setModel(new HalfAdderModel());
		}
	}

	@Override
	public void initView() {
		setView(new HalfAdderView((HalfAdderModel)this.getModel()));
		this.getView().initView();
		
		// add a locale listener
		LocaleManager.getLocaleManager().addLocaleListener(this);
	
		this.updateBorder();
        super.initView();
    }

	public void objectChanged(SyncEvent evt) {
		HalfAdderModel model = (HalfAdderModel)evt.getObject();
		HalfAdderModel thisModel = (HalfAdderModel)this.getModel();
		
		// Update the identifier
		thisModel.setIdentifier(model.getIdentifier());
		
		// Refresh the view
		view.setModel(thisModel);
		view.updateView();
		view.repaint();
		
		fireChangeEvent();
    }

	public void objectCreated(SyncEvent event) {
	}

	public void objectDeleted(SyncEvent evt) {
    }

	public void actionExecuted(SyncActionEvent event) {
		
	}

	public void localeChanged(LocaleEvent event) {
		// The identifier is replaced only if it still equals the old locale's default, keeping a
		// name the user typed.
		Locale oldLocale = event.getOldLocale();
		// Reload language
		LogicCircuitProp.reloadBundle();
		// Check if the identifier isn't changed by the user
		if(!((GateNodeModel)this.model).getIdentifier().equals(LogicCircuitProp.getProp("identifier.halfadder", oldLocale))) {
			// Identifier has changed, don't change it
			return;
		}
		// The identifier hasn't changed by the user, change it
		((GateNodeModel)this.model).setIdentifier(LogicCircuitProp.getProp("identifier.halfadder"));
		
		// Refresh the view
		this.view.updateView();
		// Create a new event to force other clients to change their identifier, too
		if (this.getClient() != null) this.getClient().changeObject(this.getLabel(), this.getModel(), false);
    }

	@Override
	public void SimulateMe(info.collide.util.UniqueID caller) throws OscillationDetected {
		// We get the model for later easier access
		HalfAdderModel myModel = (HalfAdderModel)this.getModel();
		
		// get them all the input cables
		CableEdge A = myModel.getConfigurationOfCable().getByKey1("A");
		CableEdge B = myModel.getConfigurationOfCable().getByKey1("B");
		CableEdge S = myModel.getConfigurationOfCable().getByKey1("S");
		CableEdge C = myModel.getConfigurationOfCable().getByKey1("C");

		// calculate the inputs
		boolean aVoltage = (A == null) ? false : A.getModel().isOnVoltage();
		// An unconnected input counts as off.
		boolean bVoltage = (B == null) ? false : B.getModel().isOnVoltage();
		boolean sVoltage;
		boolean cVoltage;
		
		// calculate S and C
		if(aVoltage != bVoltage) {
			sVoltage = true;
			cVoltage = false;
		} else {
			sVoltage = false;
			cVoltage = aVoltage && bVoltage;
		}
		
		// Only a changed output is written and queued, and the set queues a shared neighbour once.
		HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();
		
		// add them to next to simulate
		if (S!=null && S.getModel().isOnVoltage() != sVoltage) {
			S.getModel().setOnVoltage(sVoltage);
			nextToSimulate.add(S.getOtherNode(this));
		}
		
		if(C!=null && C.getModel().isOnVoltage() != cVoltage) {
			C.getModel().setOnVoltage(cVoltage);
			nextToSimulate.add(C.getOtherNode(this));
		}
		
		// Runs even when nothing changed, passing this gate's UID as caller.
		this.addNextToSimulatorAndSimulate(nextToSimulate, this.getUID());
	}
}
