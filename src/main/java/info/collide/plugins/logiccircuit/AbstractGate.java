/*
 * Gives each gate node in the circuit graph its shared wiring and simulation behaviour, and casts
 * its model and view to the gate types. When a CableEdge between two gates is added, the source
 * gate files the cable under an output slot and the target under an input slot. Each uses the slot
 * names already on the edge if both are set, otherwise the next free slot. Simulation then starts
 * from the source gate, and again from any gate that loses an incoming cable. Subclasses supply
 * SimulateMe, which passes changed neighbours to addNextToSimulatorAndSimulate, and that method
 * drives the simulation queue onward.
 */
package info.collide.plugins.logiccircuit;

import info.collide.graph.AbstractNode;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleListener;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.abstractview.AbstractGateView;
import info.collide.plugins.logiccircuit.action.GateConfigPopupAction;
import info.collide.plugins.logiccircuit.dialog.SlotContainer;
import info.collide.plugins.logiccircuit.exception.NoFreeSlotException;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.GateAndDelay;
import info.collide.plugins.logiccircuit.simulation.SimulateableGate;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.util.UniqueID;

import java.awt.Point;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Container class for Gates, as for example an AndGate, an OrGate. The reason for this class is code doubling of
 * multiple objects.
 */

public abstract class AbstractGate extends AbstractNode implements LocaleListener, SimulateableGate {

	/**
	 * The view.
	 */
	protected AbstractGateView view;

	/**
	 * Default constructor.
	 */
	public AbstractGate() {
		super();
	}

	/**
	 * Construct with the given AbstractNodeModel.
	 * 
	 * @param theModel
	 *            the model to use
	 */
	public AbstractGate(GateNodeModel theModel) {
		super(theModel);
	}

	/**
	 * Construct with the given flag.
	 * 
	 * @param createModel
	 *            whether to create a model.
	 */
	public AbstractGate(boolean createModel) {
		super(createModel);
	}

	@Override
	public GateNodeModel getModel() {
		return (GateNodeModel) model;
	}

	public void setModel(GateNodeModel newModel) {
		this.model = newModel;
	}

	/**
	 * Return the view this Node uses.
	 * 
	 * @return UI this gate uses.
	 */
	public AbstractGateView getView() {
		return this.view;
	}

	public void setView(AbstractGateView view) {
		this.view = view;
	}

	@Override
	public AbstractGateView getUI() {
		return this.view;
	}

	@Override
	public void edgeAdded(NeighborEvent ee) {

		// Only cables between two gates are wired into slots; any other edge goes straight to the
		// superclass.
		if (ee.getEdge().getNode1() instanceof AbstractGate && ee.getEdge().getNode2() instanceof AbstractGate
				&& ee.getEdge() instanceof CableEdge) {

			CableEdge edge = (CableEdge) ee.getEdge();

			AbstractGate fromNode = (AbstractGate) edge.getFrom();
			AbstractGate toNode = (AbstractGate) edge.getTo();

			if (fromNode == this) {
				try {
					// The stored slots are reused only when both are non-empty. A fresh cable gets
					// slot1 here from the source and slot2 later from the target, which still sees
					// slot2 empty and so claims the next free input.
					boolean isXMLLoadCall = false;

					if (edge.getModel().getSlot1() != null && !edge.getModel().getSlot1().equals("")
							&& edge.getModel().getSlot2() != null && !edge.getModel().getSlot2().equals("")) {
						isXMLLoadCall = true;
					}

					if (isXMLLoadCall) {
						String slot = edge.getModel().getFromSlot();
						fromNode.getModel().addToConfiguration(slot, toNode, edge);
					} else {
						String output = fromNode.getModel().getNextFreeOutput();

						edge.getModel().setFromSlot(output);
						fromNode.getModel().addToConfiguration(output, toNode, edge);
					}

				} catch (NoFreeSlotException e) {
					// With no free output, the cable is dropped from the target gate's
					// configuration. The return also skips super.edgeAdded, so the edge is never
					// registered with this node.
					toNode.getModel().deleteCable(edge);
					Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
							"It was not possible to add an edge, because there was no Free Slot: " + e.getMessage());
					return;
				}

			}

			if (toNode == this) {

				try {
					boolean isXMLLoadCall = false;

					if (edge.getModel().getSlot1() != null && !edge.getModel().getSlot1().equals("")
							&& edge.getModel().getSlot2() != null && !edge.getModel().getSlot2().equals("")) {
						isXMLLoadCall = true;
					}

					if (isXMLLoadCall) {
						String slot = edge.getModel().getToSlot();
						toNode.getModel().addToConfiguration(slot, fromNode, edge);
					} else {
						String input = toNode.getModel().getNextFreeInput();
						edge.getModel().setToSlot(input);
						toNode.getModel().addToConfiguration(input, fromNode, edge);
					}

				} catch (NoFreeSlotException e) {
					// This mirrors the output case: with no free input, the cable is dropped from
					// the source gate's configuration and super.edgeAdded is skipped.
					fromNode.getModel().deleteCable(edge);
					Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
							"It was not possible to add an edge, because there was no Free Slot: " + e.getMessage());
					return;
				}

				// This runs only after the target has filed the cable under an input slot. Gates
				// look their input cables up by slot name when simulating, as AndGate.SimulateMe
				// does, so starting earlier would miss the new cable.
				Simulator.StartSimulation(fromNode);

			}
		}

		super.edgeAdded(ee);
	}

	@Override
	public void edgeRemoved(NeighborEvent ee) {

		if (ee.getEdge() instanceof CableEdge) {
			// Only the target gate re-simulates, because it has lost an input. The source gate
			// just forgets the cable.
			getModel().deleteCable((CableEdge) ee.getEdge());

			if (this == ((CableEdge) ee.getEdge()).getTo()) {
				Simulator.StartSimulation(this);
			}
		}

		super.edgeRemoved(ee);
	}

	/**
	 * The cable is looked up by value to get its slot name, and that name gives a position in the
	 * view. CableEdge.getDockingPoints treats a null point as not yet docked.
	 */
	public Point getPositionOfEdgeDockPoint(CableEdge edge) {
		String dock = getModel().getConfigurationOfCable().getByKey2(edge);
		return getUI().getPositionOfInAndOutputs().get(dock);
	}

	@Override
	public void initView() {
		super.initView();

		// The view field must already be set here; AndGate.initView assigns it before calling
		// this.
		view.update(view.getGraphics());
		view.updateUI();

		addPopupAction(new GateConfigPopupAction());
	}

	public void changeConfiguration(KeyPairSet<String, SlotContainer> currentSlotMap) {
		// An empty map leaves the model untouched, but the cables are still repainted and a change
		// event is still fired.
		if (currentSlotMap.size() > 0) {
			getModel().changeConfiguration(currentSlotMap, this);
		}

		for (CableEdge cable : getModel().getConfigurationOfCable().keys2()) {
			cable.repaint();
			cable.updateUI();
		}

		fireChangeEvent();
	}

	@Override
	public abstract void SimulateMe(UniqueID caller) throws OscillationDetected;

	@Override
	public void addNextToSimulatorAndSimulate(Collection<AbstractGate> nextGates, UniqueID caller)
			throws OscillationDetected {
		// CrossGates are queued at the current delay and all other gates one step later. For
		// example, at delay 3 a CrossGate is queued at 3 and an AndGate at 4.
		int currentDelay = Simulator.getCurrentDelay();
		int nextDelay = currentDelay + 1;
		for (AbstractGate gate : nextGates) {
			if (gate instanceof CrossGate) {
				Simulator.addGateForSimulation(gate, currentDelay, caller);
			} else {
				Simulator.addGateForSimulation(gate, nextDelay, caller);
			}
		}
		// Only one queued gate is simulated here. Its own SimulateMe calls back into this method,
		// so the chain recurses until the simulator returns null.
		GateAndDelay next = Simulator.getNextGateToSimulate();
		if (next != null) {
			next.getGate().SimulateMe(next.getCaller());
		}

	}
}
