/*
 * Simulates an unclocked RS flip-flop gate. Each SimulateMe call, whatever its caller, reads S and
 * R, with an unconnected slot counting as low, and updates the stored bit held as the model's
 * flip-flop voltage. It then drives Q with the bit and NQ with its inverse and hands the gates on
 * changed cables to the simulator. objectChanged takes only the stored bit from a synced peer.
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

import java.util.HashSet;

public class RSFlipFlop extends AbstractGate {

	public RSFlipFlop() {
		this(new RSFlipFlopModel());
	}

	public RSFlipFlop(RSFlipFlopModel model) {
		super(model);
		initView();
	}

	/**
	 * This constructor skips initView, so it creates no view.
	 */
	public RSFlipFlop(boolean createModel) {
		super(false);

		if (createModel) {
			setModel(new RSFlipFlopModel());
		}

	}

	@Override
	public void initView() {

		setView(new RSFlipFlopView((RSFlipFlopModel) getModel()));
		getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateBorder();

		super.initView();

	}

	public void objectChanged(SyncEvent evt) {
		RSFlipFlopModel model = (RSFlipFlopModel) evt.getObject();
		RSFlipFlopModel thisModel = (RSFlipFlopModel) getModel();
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

	/**
	 * The caller is not used: with no clock, every call recomputes the state from the current S
	 * and R levels.
	 */
	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected {

		RSFlipFlopModel myModel = (RSFlipFlopModel) getModel();

		CableEdge Q = myModel.getConfigurationOfCable()
				.getByKey1("Q"); //$NON-NLS-1$
		CableEdge NQ = myModel.getConfigurationOfCable()
				.getByKey1("NQ"); //$NON-NLS-1$
		CableEdge S = myModel.getConfigurationOfCable()
				.getByKey1("S"); //$NON-NLS-1$
		CableEdge R = myModel.getConfigurationOfCable()
				.getByKey1("R"); //$NON-NLS-1$

		// Schaltung
		// =========

		// Rückgabewert des R-S-Flipflops
		boolean flipflopvoltage = myModel.isFlipflopVoltage();

		// spannung am Inneren S setzen
		boolean sVoltage = S == null ? false : S.getModel().isOnVoltage();
		// spannung am Inneren R setzen
		boolean rVoltage = R == null ? false : R.getModel().isOnVoltage();

		// wenn Pegel an S,R unterschiedlich
		if (sVoltage != rVoltage) {
			// Only one level is high here: S=1,R=0 gives true and S=0,R=1 gives false. When both
			// are equal no branch runs, so the bit stays as stored.
			if (sVoltage == true)
				flipflopvoltage = true;
			if (rVoltage == true)
				flipflopvoltage = false;
		}

		// Rückgabewert speichern
		myModel.setFlipflopVoltage(flipflopvoltage);

		// Simulationsbedarf messen
		HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();

		// q speise spannung wenn pegel unterschiedlich
		if ((Q != null) && (Q.getModel().isOnVoltage() != flipflopvoltage)) {
			Q.getModel().setOnVoltage(flipflopvoltage);
			nextToSimulate.add(Q.getOtherNode(this));
		}

		// !q speise !spannung wenn pegel unterschiedlich
		if ((NQ != null) && (NQ.getModel().isOnVoltage() != !flipflopvoltage)) {
			// NQ gets the inverse: after a set to true, an NQ cable that is still high is driven
			// low and the gate at its far end is queued.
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
