/*
 * Simulates a toggle flip-flop. When the gate connected to input C calls SimulateMe while C is
 * high, the stored bit in TFlipFlopModel inverts. Q and NQ are then driven with the bit and its
 * inverse. Unlike RS_D_FlipFlop, both outputs are rewritten and their gates queued on every call,
 * even when the values are unchanged. Sync events copy the stored bit from a remote model into the
 * local one.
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

public class TFlipFlop extends AbstractGate
{
	public TFlipFlop()
	{
		this(new TFlipFlopModel());
	}

	public TFlipFlop(TFlipFlopModel model)
	{
		super(model);
		this.initView();
	}

	/**
	 * This constructor never calls initView, so the view exists only once initView is called; with
	 * createModel false no model is set.
	 */
	public TFlipFlop(boolean createModel)
	{
		super(false);
		if (createModel)
			this.setModel(new TFlipFlopModel());
	}

	@Override
	public void initView()
	{
		this.setView(new TFlipFlopView((TFlipFlopModel) getModel()));
		this.getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		this.updateBorder();
		super.initView();
	}

	@Override
	public void objectChanged(SyncEvent evt)
	{
		TFlipFlopModel model = (TFlipFlopModel) evt.getObject();

		TFlipFlopModel thisModel = (TFlipFlopModel) getModel();
		thisModel.setFlipflopVoltage(model.isFlipflopVoltage());
		this.view.setModel(thisModel);
		this.view.updateView();
		this.view.repaint();
		this.fireChangeEvent();
	}

	@Override
	public void objectCreated(SyncEvent event)
	{
	}

	@Override
	public void objectDeleted(SyncEvent evt)
	{
	}

	@Override
	public void actionExecuted(SyncActionEvent event)
	{
	}

	@Override
	public void localeChanged(LocaleEvent event)
	{
	}

	@Override
	public void SimulateMe(UniqueID caller) throws OscillationDetected
	{
		TFlipFlopModel myModel = (TFlipFlopModel) getModel();

		ArrayList<String> InputSlotsOfCaller = new ArrayList<String>();
		// Collects every input slot wired to the caller; only slot C matters below.
		for (Map.Entry<String, UniqueID> entry : myModel.getConfigurationByUniqueID().entrySet())
		{
			if (entry.getValue().equals(caller))
			{
				InputSlotsOfCaller.add(entry.getKey());
			}
		}

		CableEdge Q = myModel.getConfigurationOfCable().getByKey1("Q");
		CableEdge NQ = myModel.getConfigurationOfCable().getByKey1("NQ");
		CableEdge C = myModel.getConfigurationOfCable().getByKey1("C");

		boolean flipflopvoltage;
		flipflopvoltage = ((TFlipFlopModel) getModel()).isFlipflopVoltage();
		// toggle when the clock input C is high
		if (InputSlotsOfCaller.contains("C") && C.getModel().isOnVoltage())
		{
			// The check is on level, not edge: stored false, C high and a call from C gives true,
			// and a second call from C while C is still high gives false again.
			flipflopvoltage = !flipflopvoltage;
		}
		myModel.setFlipflopVoltage(flipflopvoltage);
		HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();
		// Outputs are written without comparing to the old value, so each call propagates
		// downstream again.
		if (Q != null)
		{
			Q.getModel().setOnVoltage(flipflopvoltage);
			nextToSimulate.add(Q.getOtherNode(this));
		}
		if (NQ != null)
		{
			NQ.getModel().setOnVoltage(!flipflopvoltage);
			nextToSimulate.add(NQ.getOtherNode(this));
		}

		// Downstream gates are simulated with this gate's ID as the caller.
		addNextToSimulatorAndSimulate(nextToSimulate, this.getUID());

		this.getView().updateView();
		this.getView().updateUI();

	}

}
