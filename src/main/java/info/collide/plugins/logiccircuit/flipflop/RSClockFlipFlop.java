/*
 * Simulates a clocked RS flip-flop gate in the logic circuit. The stored bit lives in the model's
 * flip-flop voltage. SimulateMe changes it only when the calling gate feeds the C slot while C is
 * high, then drives Q and the inverted NQ cable and passes each gate whose cable changed to the
 * simulator. objectChanged copies the stored bit from a synced peer model and repaints.
 */
package info.collide.plugins.logiccircuit.flipflop;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.util.UniqueID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class RSClockFlipFlop extends AbstractGate {

	public RSClockFlipFlop() {
		this(new RSClockFlipFlopModel());
	}

	public RSClockFlipFlop(RSClockFlipFlopModel model) {
		super(model);
		initView();
	}

	/**
	 * Unlike the other constructors, this one builds no view, and with createModel false it sets
	 * no model either.
	 */
	public RSClockFlipFlop(boolean createModel) {
		super(false);

		if (createModel) {
			setModel(new RSClockFlipFlopModel());
		}

	}

	@Override
	public void initView() {

		setView(new RSClockFlipFlopView((RSClockFlipFlopModel) getModel()));
		getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();

		super.initView();

	}

	/**
	 * Only the stored bit is copied; cable voltages are not touched here and no simulation runs.
	 */
	public void objectChanged(SyncEvent evt) {
		RSClockFlipFlopModel model = (RSClockFlipFlopModel) evt.getObject();
		RSClockFlipFlopModel thisModel = (RSClockFlipFlopModel) getModel();
		thisModel.setFlipflopVoltage(model.isFlipflopVoltage());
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

	}

	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected {

		RSClockFlipFlopModel myModel = (RSClockFlipFlopModel) getModel();

		ArrayList<String> InputSlotsOfCaller = new ArrayList<String>();

		// Collects every slot name whose configured source is the caller, so a caller wired to
		// several inputs is found in each of them.
		for (Map.Entry<String, UniqueID> entry : myModel
				.getConfigurationByUniqueID().entrySet()) {
			if (entry.getValue().equals(caller)) {
				InputSlotsOfCaller.add(entry.getKey());
			}
		}

		CableEdge Q = myModel.getConfigurationOfCable()
				.getByKey1("Q"); //$NON-NLS-1$
		CableEdge NQ = myModel.getConfigurationOfCable()
				.getByKey1("NQ"); //$NON-NLS-1$
		CableEdge C = myModel.getConfigurationOfCable()
				.getByKey1("C"); //$NON-NLS-1$
		CableEdge S = myModel.getConfigurationOfCable()
				.getByKey1("S"); //$NON-NLS-1$
		CableEdge R = myModel.getConfigurationOfCable()
				.getByKey1("R"); //$NON-NLS-1$

		// Schaltung
		// =========

		// Rückgabewert des R-S-Flipflops
		boolean flipflopvoltage = myModel.isFlipflopVoltage();

		// wenn C ein eingang ist
		if (InputSlotsOfCaller.contains("C")) { //$NON-NLS-1$
			// wenn C Spannung anliegen hat
			if (C.getModel().isOnVoltage()) {

				// spannung am Inneren S setzen
				boolean sVoltage = S == null ? false : S.getModel()
						.isOnVoltage();
				// spannung am Inneren R setzen
				boolean rVoltage = R == null ? false : R.getModel()
						.isOnVoltage();

				// wenn Pegel an S,R unterschiedlich
				if (sVoltage != rVoltage) {
					// The levels differ, so exactly one is high: S=1,R=0 sets the bit and S=0,R=1
					// clears it, while equal levels keep it. For example, a bit of false with C
					// high, S high and R low becomes true.
					if (sVoltage == true)
						flipflopvoltage = true;
					if (rVoltage == true)
						flipflopvoltage = false;
				} else {
					// kardinalfehler, status halten
					flipflopvoltage = myModel.isFlipflopVoltage();
				}

			}
		}

		// Rückgabewert speichern
		myModel.setFlipflopVoltage(flipflopvoltage);

		// Simulationsbedarf messen
		HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();

		// q speise spannung wenn pegel unterschiedlich
		if ((Q != null) && (Q.getModel().isOnVoltage() != flipflopvoltage)) {
			// The cable is written only when its level changes, so an unchanged output queues no
			// neighbour and propagation stops here.
			Q.getModel().setOnVoltage(flipflopvoltage);
			nextToSimulate.add(Q.getOtherNode(this));
		}

		// !q speise !spannung wenn pegel unterschiedlich
		if ((NQ != null) && (NQ.getModel().isOnVoltage() != !flipflopvoltage)) {
			NQ.getModel().setOnVoltage(!flipflopvoltage);
			nextToSimulate.add(NQ.getOtherNode(this));
		}

		// simulieren lassen
		addNextToSimulatorAndSimulate(nextToSimulate, getUID());

		// zurückzeichnen
		getView().updateView();
		getView().updateUI();

	}
}
