package info.collide.plugins.logiccircuit.multiplexer;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.util.UniqueID;

import java.util.HashSet;
import java.util.Locale;

/**
 * The multiplexer converts multiple inputs into one output that
 * is selected out of the inputs by address lines.
 */
public class Multiplexer extends AbstractGate {

	/**
	 * Initialises a new {@link Multiplexer} as resizable gate  with default
	 * number of inputs and outputs.
	 * 
	 */
	public Multiplexer() {
		this(new MultiplexerModel());
	}

	/**
	 * Initialises a new {@link Multiplexer} as resizable gate with a given {@link MultiplexerModel}
	 * 
	 * @param m the model
	 */
	public Multiplexer(MultiplexerModel m) {
		super(m);
		initView();
	}

	///////////////////////////////////////////////
	// constructor.
	/**
	 * This constructor creates a multiplexer without a view.
	 * 
	 * @param b whether a new model is created
	 */
	public Multiplexer(boolean b) {
		super(false);
		if (b) {
			setModel(new MultiplexerModel());
		}
	}
	
	///////////////////////////////////////////////
	// Initialization
	/**
	 * Initialize view
	 * Initializes the view and registers instance itself as listener to the
	 * {@link LocaleManager}
	 * to respond to changes in locale.
	 */
	@Override
	public void initView() {
		setView(new MultiplexerView((MultiplexerModel) getModel()));
		getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		super.initView();
	}

	///////////////////////////////////////////////
	// synchronization
	/**
	 * Called when the object has been changed to update the view.
	 * 
	 * @param evt the event
	 */
	public void objectChanged(SyncEvent evt) {
		MultiplexerModel rgm = (MultiplexerModel) evt.getObject();
		MultiplexerModel gm = (MultiplexerModel) getModel();
		gm.setInputs(rgm.getInputCount());
		view.setModel(gm);
		view.updateView();
		view.repaint();
		fireChangeEvent();
	}

	/**
	 * Called when the object has been created.
	 * 
	 * @param event the event
	 */
	public void objectCreated(SyncEvent event) {
	}

	/**
	 * Called when the object has been deleted.
	 * 
	 * @param evt the event
	 */
	public void objectDeleted(SyncEvent evt) {
	}

	///////////////////////////////////////////////
	// SyncActionListener
	/**
	 * Called to execute remote actions.
	 * 
	 * @param event the event
	 */
	public void actionExecuted(SyncActionEvent event) {
		//not needed
	}

	///////////////////////////////////////////////
	// LocaleListener
	/**
	 * Called when the client has changed its locale to update the view correctly.
	 * 
	 * @param localeEvent the event
	 */
	public void localeChanged(LocaleEvent localeEvent) {
		Locale oldLocale = localeEvent.getOldLocale();
		LogicCircuitProp.reloadBundle();
		if (((GateNodeModel) model).getIdentifier().equals(LogicCircuitProp.getProp("identifier.mux", oldLocale))) {
			((GateNodeModel) model).setIdentifier(LogicCircuitProp.getProp("identifier.mux"));

			view.updateView();
			if (getClient() != null) {
				getClient().changeObject(getLabel(), getModel(), false);
			}
		}
	}

	////////////////////////////////////////////
	// Simulation
	/**
	 * Simulates this gate / multiplexer.
	 * Therefore all the channels that are connected to the inputs (
	 * if any ) get there input voltage. 
	 * Now it looks to the address lines and select the info line that will be 
	 * directed to the output.
	 * 
	 * @throws OscillationDetected if the circuit oscillates
	 */
	@Override
	public void SimulateMe(UniqueID uid_of_sender) throws OscillationDetected {		
		MultiplexerModel myModel = (MultiplexerModel) getModel();
		// get the channels that are connected with this gate
		CableEdge I0 = myModel.getConfigurationOfCable().getByKey1("I0");
		CableEdge I1 = myModel.getConfigurationOfCable().getByKey1("I1");
		CableEdge I2 = myModel.getConfigurationOfCable().getByKey1("I2");
		CableEdge I3 = myModel.getConfigurationOfCable().getByKey1("I3");
		CableEdge I4 = myModel.getConfigurationOfCable().getByKey1("I4");
		CableEdge I5 = myModel.getConfigurationOfCable().getByKey1("I5");
		CableEdge I6 = myModel.getConfigurationOfCable().getByKey1("I6");
		CableEdge I7 = myModel.getConfigurationOfCable().getByKey1("I7");

		// D is this gate's output cable, despite being grouped with the inputs.
		CableEdge S0 = myModel.getConfigurationOfCable().getByKey1("S0");
		CableEdge S1 = myModel.getConfigurationOfCable().getByKey1("S1");
		CableEdge S2 = myModel.getConfigurationOfCable().getByKey1("S2");
		CableEdge D = myModel.getConfigurationOfCable().getByKey1("D");
		//get the input values
		boolean s0Voltage = (S0 == null) ? false : S0.getModel().isOnVoltage(),
				s1Voltage = (S1 == null) ? false : S1.getModel().isOnVoltage(),
				s2Voltage = (S2 == null) ? false : S2.getModel().isOnVoltage();
		//create a input vector
		int inputAsInt = (s0Voltage ? 1 : 0) + (s1Voltage ? 2 : 0) + (s2Voltage ? 4 : 0);
		//get the voltage of the selected input
		boolean dOut;
		switch (inputAsInt) {
		case 0:
			dOut = (I0 == null) ? false : I0.getModel().isOnVoltage();
			break;
		case 1:
			dOut = (I1 == null) ? false : I1.getModel().isOnVoltage();
			break;
		case 2:
			dOut = (I2 == null) ? false : I2.getModel().isOnVoltage();
			break;
		case 3:
			dOut = (I3 == null) ? false : I3.getModel().isOnVoltage();
			break;
		case 4:
			dOut = (I4 == null) ? false : I4.getModel().isOnVoltage();
			break;
		case 5:
			dOut = (I5 == null) ? false : I5.getModel().isOnVoltage();
			break;
		case 6:
			dOut = (I6 == null) ? false : I6.getModel().isOnVoltage();
			break;
		case 7:
			dOut = (I7 == null) ? false : I7.getModel().isOnVoltage();
			break;
		// Not reachable, since three bits give only 0 to 7; it keeps dOut definitely assigned for
		// the compiler.
		default:
			dOut = false;
		}

		HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();
		// Simulate the gate an set the new output
		if (D != null) {
			// Writing only on change stops propagation once the output is steady.
			if (D.getModel().isOnVoltage() != dOut) {
				D.getModel().setOnVoltage(dOut);
				nextToSimulate.add(D.getOtherNode(this));
			}
		}

		// test the neighbours
		addNextToSimulatorAndSimulate(nextToSimulate, this.getUID());
	}

}
