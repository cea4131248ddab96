package info.collide.plugins.logiccircuit.flipflop;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.abstractview.AbstractGateView;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;
import info.collide.util.UniqueID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JMenu;

/**
 * Gate that simulates either a clocked RS flip-flop or a JK flip-flop, chosen by the model's type
 * string "RSCFF" or "JKFF"; any other type leaves the outputs untouched.
 */
public class RSC_JK_FlipFlop extends AbstractGate {

	public RSC_JK_FlipFlop() {
		this(new RSC_JK_FlipFlopModel());
	}

	public RSC_JK_FlipFlop(RSC_JK_FlipFlopModel model) {
		super(model);
		initView();
	}

	/**
	 * With createModel false no model is set and no view is built, so a model must be set before
	 * initView or SimulateMe runs.
	 */
	public RSC_JK_FlipFlop(boolean createModel) {
		super(false);

		if (createModel) {
			setModel(new RSC_JK_FlipFlopModel());
		}

	}

	@Override
	public void initView() {

		// The view is built from the current model, so the model must already be set here.
		setView(new RSC_JK_FlipFlopView((RSC_JK_FlipFlopModel) getModel()));
		getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);

		updateBorder();

		createPopUpMenu();

		super.initView();

		// inputs entfernen falsch gezeichnet, workarround inputs neuzeichnen
		((RSC_JK_FlipFlopModel) getModel())
				.inputChange();
		view.updateView();

		// RSC_JK_FlipFlopZeichnen
		try {
			// Runs one simulation pass so a freshly shown gate drives its outputs from the stored
			// state; an oscillation reported at this point is ignored.
			SimulateMe(getUID());
		} catch (OscillationDetected e1) {
		}

	}

	/**
	 * Copies the stored flip-flop state and the type from the synced model, so a peer's type
	 * change reaches this gate too.
	 */
	public void objectChanged(SyncEvent evt) {
		RSC_JK_FlipFlopModel model = (RSC_JK_FlipFlopModel) evt.getObject();
		RSC_JK_FlipFlopModel thisModel = (RSC_JK_FlipFlopModel) getModel();
		thisModel.setFlipflopVoltage(model.isFlipflopVoltage());
		thisModel.setType(model.getType());
		thisModel.inputChange();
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
	 * Reacts only when the caller drives the C input and C is high, so S/R or J/K changes alone
	 * never change the state. Outputs and followers are then updated only where the cable level
	 * differs.
	 */
	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected {

		// ### Flipflop
		if (((RSC_JK_FlipFlopModel) view.getModel()).getType().equals("RSCFF")) {//$NON-NLS-1$

			RSC_JK_FlipFlopModel myModel = (RSC_JK_FlipFlopModel) getModel();

			ArrayList<String> InputSlotsOfCaller = new ArrayList<String>();

			// Collects every input slot wired to the caller; one caller may feed several slots,
			// e.g. both S and C.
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
						// Only one of these two branches can hold, since the levels differ.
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
				Q.getModel().setOnVoltage(flipflopvoltage);
				// Only gates whose input level really changed are queued, so unchanged outputs
				// stop the propagation. The set drops duplicates when Q and NQ lead to the same
				// gate.
				nextToSimulate.add(Q.getOtherNode(this));
			}

			// !q speise !spannung wenn pegel unterschiedlich
			if ((NQ != null)
					&& (NQ.getModel().isOnVoltage() != !flipflopvoltage)) {
				NQ.getModel().setOnVoltage(!flipflopvoltage);
				nextToSimulate.add(NQ.getOtherNode(this));
			}

			// simulieren lassen
			addNextToSimulatorAndSimulate(nextToSimulate, getUID());

			// zurückzeichnen
			getView().updateView();
			getView().updateUI();

		}

		// ### Jk Flipflop
		else if (((RSC_JK_FlipFlopModel) view.getModel()).getType().equals(
				"JKFF")) {//$NON-NLS-1$

			RSC_JK_FlipFlopModel myModel = (RSC_JK_FlipFlopModel) getModel();

			ArrayList<String> InputSlotsOfCaller = new ArrayList<String>();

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
			// The JK type reuses the S and R slots as J and K; only the shown labels differ.
			CableEdge S = myModel.getConfigurationOfCable()
					.getByKey1("S"); //$NON-NLS-1$
			CableEdge R = myModel.getConfigurationOfCable()
					.getByKey1("R"); //$NON-NLS-1$

			// Schaltung
			// =========

			// Rückgabewert des J-K-Flipflops
			boolean flipflopvoltage = myModel.isFlipflopVoltage();

			// wenn C ein eingang ist
			if (InputSlotsOfCaller.contains("C")) { //$NON-NLS-1$
				// wenn C Spannung anliegen hat
				if (C.getModel().isOnVoltage()) {

					// spannung am inneren J setzen
					boolean jVoltage = S == null ? false : S.getModel()
							.isOnVoltage();
					// spannung am inneren K setzen
					boolean kVoltage = R == null ? false : R.getModel()
							.isOnVoltage();

					// J und K gesetzt: umschalten, sonst setzen bzw. ruecksetzen
					if (jVoltage == true && kVoltage == true) {
						// J and K both high toggles the state on each high clock event, e.g. false
						// becomes true and then false on the next one.
						flipflopvoltage = !flipflopvoltage;
					} else if (jVoltage == true) {
						flipflopvoltage = true;
					} else if (kVoltage == true) {
						flipflopvoltage = false;
					}

				}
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
			if ((NQ != null)
					&& (NQ.getModel().isOnVoltage() != !flipflopvoltage)) {
				NQ.getModel().setOnVoltage(!flipflopvoltage);
				nextToSimulate.add(NQ.getOtherNode(this));
			}

			// simulieren lassen
			addNextToSimulatorAndSimulate(nextToSimulate, getUID());

			// zurückzeichnen
			getView().updateView();
			getView().updateUI();

		}

		// Runs for every type, including an unknown type that skipped both branches above.
		view.updateView();
		view.updateUI();
		view.initView();

	}

	public void createPopUpMenu() {
		JMenu menu = new JMenu("Gatter"); //$NON-NLS-1$
		// The menu offers only these two types; each entry switches the type and resimulates.
		menu.add(new SetType("RSCFF", this, view)); //$NON-NLS-1$
		menu.add(new SetType("JKFF", this, view)); //$NON-NLS-1$
		popupMenu.add(menu);
	}

	public class SetType extends PopupAction {

		private static final long serialVersionUID = -5493960530752905900L;
		/**
		 * This default holds only for the no-argument constructor and matches neither simulated
		 * type.
		 */
		String gatterType = "RSFF"; //$NON-NLS-1$
		RSC_JK_FlipFlopView view;

		public SetType() {
			super("Set Type"); //$NON-NLS-1$
		}

		public SetType(String type, RSC_JK_FlipFlop node, AbstractGateView view) {
			// The action name is the raw type string, which is also the menu label.
			putValue("Name", type); //$NON-NLS-1$

			gatterType = type;

			this.view = (RSC_JK_FlipFlopView) view;
			setNode(node);
		}

		public void nodeAction(PopupEvent e) {
			// set type
			((RSC_JK_FlipFlopModel) (view.getModel())).setType(gatterType);

			// wenn typenwechsel einganze hängen dann inputzeichnen
			((RSC_JK_FlipFlopModel) view.getModel())
					.inputChange();
			((RSC_JK_FlipFlopModel) node.getModel())
					.inputChange();
			// The view is rebuilt because the input labels have changed.
			view.initView();

			// zurückzeichnen
			view.updateUI();
			view.updateView();

			// simulieren damit output aktualisiert wird
			try {
				((RSC_JK_FlipFlop) node).SimulateMe(RSC_JK_FlipFlop.this.getUID());
			} catch (OscillationDetected e1) {
			}
			((RSC_JK_FlipFlop) node).propagateModel();
		}

		public void strokeAction(PopupEvent e) {
		}

		public void graphAction(PopupEvent e) {
		}

	}

}
