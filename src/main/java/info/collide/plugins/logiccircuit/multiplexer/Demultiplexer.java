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
 * Demultiplexer converts an information from one input to multiple outputs that
 * are selected by address lines.
 */
public class Demultiplexer extends AbstractGate {

	/**
	 * Initialises a new {@link Demultiplexer} as resizable gate with default
	 * number of inputs and outputs.
	 */
	public Demultiplexer() {
		// Delegates so that the no-argument form always builds a view, unlike the boolean
		// constructor.
		this(new DemultiplexerModel());
	}

	/**
	 * Initialises a new {@link Demultiplexer} as resizable gate with a given
	 * {@link DemultiplexerModel}
	 * 
	 * @param m
	 *            the model
	 */
	public Demultiplexer(DemultiplexerModel m) {
		super(m);
		initView();
	}

	// /////////////////////////////////////////////
	// constructor.

	/**
	 * This constructor creates a demultiplexer without a view.
	 * 
	 * @param b
	 *            whether a new model is created
	 */
	public Demultiplexer(boolean b) {
		// Passing false to the superclass skips view creation, so initView is never called here
		// and no locale listener is registered.
		super(false);
		if (b) {
			// With b false the gate has no model until one is set later; callers must set it
			// before simulating.
			setModel(new DemultiplexerModel());
		}
	}

	// /////////////////////////////////////////////
	// Initialization

	/**
	 * Initialize view Initializes the view and registers instance itself as
	 * listener to the {@link LocaleManager} to respond to changes in locale.
	 */
	@Override
	public void initView() {
		setView(new DemultiplexerView((DemultiplexerModel) getModel()));
		getView().initView();
		// Registering here means only instances with a view react to locale changes.
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();
		// The superclass step runs last, after the view, listener and border exist.
		super.initView();
	}

	// /////////////////////////////////////////////
	// synchronization

	/**
	 * Called when the object has been changed to update the view.
	 * 
	 * @param evt
	 *            the event
	 */
	public void objectChanged(SyncEvent evt) {
		DemultiplexerModel rgm = (DemultiplexerModel) evt.getObject();
		DemultiplexerModel gm = (DemultiplexerModel) getModel();
		// Only the input and output counts are copied from the remote model; other fields of the
		// incoming model are not applied.
		gm.setInputs(rgm.getInputCount());
		gm.setOutputs(rgm.getOutputCount());
		view.setModel(gm);
		view.updateView();
		view.repaint();
		fireChangeEvent();
	}

	/**
	 * Called when the object has been created.
	 * 
	 * @param event
	 *            the event
	 */
	public void objectCreated(SyncEvent event) {
	}

	/**
	 * Called when the object has been deleted.
	 * 
	 * @param evt
	 *            the event
	 */
	public void objectDeleted(SyncEvent evt) {
	}

	// /////////////////////////////////////////////
	// SyncActionListener

	/**
	 * Called to execute remote actions.
	 * 
	 * @param event
	 *            the event
	 */
	public void actionExecuted(SyncActionEvent event) {
		// not needed
	}

	// /////////////////////////////////////////////
	// LocaleListener

	/**
	 * Called when the client has changed its locale to update the view
	 * correctly.
	 * 
	 * @param localeEvent
	 *            the event
	 */
	public void localeChanged(LocaleEvent localeEvent) {
		Locale oldLocale = localeEvent.getOldLocale();
		// The bundle is reloaded before comparing, so the new-locale lookup below reads fresh
		// text.
		LogicCircuitProp.reloadBundle();
		// The identifier is replaced only if it still equals the old locale's default, so a
		// user-edited identifier survives a locale change.
		if (((GateNodeModel) model).getIdentifier().equals(
				LogicCircuitProp.getProp("identifier.demux", oldLocale))) {
			((GateNodeModel) model).setIdentifier(LogicCircuitProp
					.getProp("identifier.demux"));

			view.updateView();
			if (getClient() != null) {
				// The rename is pushed to other clients only when connected; the false flag is
				// passed through unchanged.
				getClient().changeObject(getLabel(), getModel(), false);
			}
		}
	}

	// //////////////////////////////////////////
	// Simulation

	/**
	 * Simulates this gate / demultiplexer. Therefore all the channels that are
	 * connected to the inputs ( if any ) get there input voltage. Now it looks
	 * to the address lines, open the channel to this output and select the data
	 * that will be directed to the outputs.
	 * 
	 * @throws OscillationDetected
	 *             if the circuit oscillates
	 */
	@Override
	public void SimulateMe(UniqueID uid_of_sender) throws OscillationDetected {
		DemultiplexerModel myModel = (DemultiplexerModel) getModel();
		// get the channels that are connected with this gate
		CableEdge I[] = new CableEdge[8];

		// Although named I, these are the output cables, looked up by the output names O0 to O7.
		I[0] = myModel.getConfigurationOfCable().getByKey1("O0");
		I[1] = myModel.getConfigurationOfCable().getByKey1("O1");
		I[2] = myModel.getConfigurationOfCable().getByKey1("O2");
		I[3] = myModel.getConfigurationOfCable().getByKey1("O3");
		I[4] = myModel.getConfigurationOfCable().getByKey1("O4");
		I[5] = myModel.getConfigurationOfCable().getByKey1("O5");
		I[6] = myModel.getConfigurationOfCable().getByKey1("O6");
		I[7] = myModel.getConfigurationOfCable().getByKey1("O7");

		// Address lines; a missing cable reads as low voltage.
		CableEdge S[] = new CableEdge[3];
		S[0] = myModel.getConfigurationOfCable().getByKey1("S0");
		S[1] = myModel.getConfigurationOfCable().getByKey1("S1");
		S[2] = myModel.getConfigurationOfCable().getByKey1("S2");
		CableEdge D = myModel.getConfigurationOfCable().getByKey1(
				"D");

		// get the input values
		boolean s0Voltage = ((S[0] == null) ? false : S[0].getModel()
				.isOnVoltage()), s1Voltage = ((S[1] == null) ? false : S[1]
				.getModel().isOnVoltage()), s2Voltage = ((S[2] == null) ? false
				: S[2].getModel().isOnVoltage());
		// S0 is the least significant bit, so S0 and S2 high with S1 low gives 1 + 4 = 5,
		// selecting O5; the result is always 0 to 7.
		int inputAsInt = (s0Voltage ? 1 : 0) + (s1Voltage ? 2 : 0)
				+ (s2Voltage ? 4 : 0);
		// Simulate the gate an set the new output
		HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();
		// All eight outputs are visited; every unselected output is driven low.
		for (int i = 0; i < 8; i++) {
			boolean outputOnVoltage = (I[i] == null) ? false : I[i].getModel()
					.isOnVoltage();
			boolean newOutputVoltage = false;
			if (i == inputAsInt)
				// the selected output gets the voltage of the data input
				newOutputVoltage = (D == null) ? false : D.getModel()
						.isOnVoltage();
			// Only cables whose voltage actually changes are written and their far gate queued,
			// which stops propagation once values settle.
			if (I[i] != null && outputOnVoltage != newOutputVoltage) {
				I[i].getModel().setOnVoltage(newOutputVoltage);
				// The HashSet keeps a neighbour from being queued twice when it sits on two
				// changed outputs.
				nextToSimulate.add(I[i].getOtherNode(this));
			}
		}
		// test the neighbours
		addNextToSimulatorAndSimulate(nextToSimulate, getUID());

	}

}
