/*
 * Simulates a two-input flip-flop gate that acts as either an RS latch or a clocked D flip-flop,
 * chosen by the type string in RS_D_FlipFlopModel. SimulateMe reads the S and R input cables and
 * computes the stored bit. It writes that bit to Q and its inverse to NQ. Only gates on outputs
 * whose voltage actually changed are handed to addNextToSimulatorAndSimulate, so propagation stops
 * once the outputs settle. A popup menu built in initView switches the type, which relabels the
 * inputs and simulates again.
 */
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

public class RS_D_FlipFlop extends AbstractGate
{
	public RS_D_FlipFlop()
	{
		this(new RS_D_FlipFlopModel());
	}

	public RS_D_FlipFlop(RS_D_FlipFlopModel model)
	{
		super(model);
		initView();
	}

	/**
	 * Unlike the other constructors this one never calls initView, so no view, popup menu or first
	 * simulation exists until initView runs; with createModel false no model is set either.
	 */
	public RS_D_FlipFlop(boolean createModel)
	{
		super(false);
		if (createModel)
			this.setModel(new RS_D_FlipFlopModel());
	}

	@Override
	public void initView()
	{
		this.setView(new RS_D_FlipFlopView((RS_D_FlipFlopModel) getModel()));
		this.getView().initView();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		this.updateBorder();
		// The menu is built after setView because each SetType action keeps the view current at
		// this point.
		createPopUpMenu();
		super.initView();
		((RS_D_FlipFlopModel) this.getModel()).inputChange();
		// Input labels are refreshed from the current type just before this redraw, so a model
		// whose type was changed after construction, for example by configureByXML, shows matching
		// labels.
		this.view.updateView();
		try
		{
			// One pass on creation drives Q and NQ from the stored bit. The gate passes its own ID
			// as caller, and the DFF branch latches only when the caller is mapped to slot S.
			SimulateMe(getUID());
		}
		catch (OscillationDetected e1)
		{
			System.out.println("Error");
		}
	}

	@Override
	public void objectChanged(SyncEvent evt)
	{
		// Only the stored bit is taken from the synced model; the local type and cables are kept,
		// and the output cables are not driven here.
		RS_D_FlipFlopModel model = (RS_D_FlipFlopModel) evt.getObject();

		RS_D_FlipFlopModel thisModel = (RS_D_FlipFlopModel) getModel();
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
		// Any type other than RSFF or DFF skips both branches and only refreshes the view.
		if (((RS_D_FlipFlopModel) this.view.getModel()).getType().equals("RSFF"))
		{
			CableEdge Q = this.getModel().getConfigurationOfCable().getByKey1("Q");
			CableEdge NQ = this.getModel().getConfigurationOfCable().getByKey1("NQ");
			CableEdge S = getModel().getConfigurationOfCable().getByKey1("S");
			CableEdge R = this.getModel().getConfigurationOfCable().getByKey1("R");

			boolean flipflopvoltage = ((RS_D_FlipFlopModel) getModel()).isFlipflopVoltage();
			// A missing input cable counts as low.
			boolean sVoltage = S == null ? false : S.getModel().isOnVoltage();
			boolean rVoltage = R == null ? false : R.getModel().isOnVoltage();

			// Only unequal inputs change the bit: S=1,R=0 sets it and S=0,R=1 resets it, while
			// S=R=0 and S=R=1 both keep the previous value.
			if (sVoltage != rVoltage)
			{
				if (sVoltage)
				{
					flipflopvoltage = true;
				}
				if (rVoltage)
				{
					flipflopvoltage = false;
				}
			}
			((RS_D_FlipFlopModel) this.getModel()).setFlipflopVoltage(flipflopvoltage);
			// A set, so a gate reached through both Q and NQ is simulated once.
			HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();
			// An output is rewritten and its far gate queued only on a real change. For example,
			// with stored true, Q already high and NQ high, Q is left alone and only NQ's gate is
			// queued.
			if (Q != null && Q.getModel().isOnVoltage() != (flipflopvoltage))
			{
				Q.getModel().setOnVoltage(flipflopvoltage);
				nextToSimulate.add(Q.getOtherNode(this));
			}
			if (NQ != null && NQ.getModel().isOnVoltage() != (!flipflopvoltage))
			{
				NQ.getModel().setOnVoltage(!flipflopvoltage);
				nextToSimulate.add(NQ.getOtherNode(this));
			}

			// Downstream gates are simulated with this gate's ID as the caller.
			addNextToSimulatorAndSimulate(nextToSimulate, this.getUID());

			this.getView().updateView();
			this.getView().updateUI();
		}
		else if (((RS_D_FlipFlopModel) this.view.getModel()).getType().equals("DFF"))
		{

			ArrayList<String> InputSlotsOfCaller = new ArrayList<String>();
			// Collects every input slot whose connected ID equals the caller, so the reaction
			// depends on which wire triggered the call; a gate wired to both S and R yields both
			// slots.
			for (Map.Entry<String, UniqueID> entry : this.getModel().getConfigurationByUniqueID().entrySet())
			{
				if (entry.getValue().equals(caller))
				{
					InputSlotsOfCaller.add(entry.getKey());
				}
			}

			boolean flipflopvoltage;
			CableEdge Q = getModel().getConfigurationOfCable().getByKey1("Q");
			CableEdge NQ = getModel().getConfigurationOfCable().getByKey1("NQ");
			CableEdge S = getModel().getConfigurationOfCable().getByKey1("S");
			// a rising clock on S latches the data input R
			if (InputSlotsOfCaller.contains("S") && S.getModel().isOnVoltage())
			{
				CableEdge R = getModel().getConfigurationOfCable().getByKey1("R");
				flipflopvoltage = R == null ? false : R.getModel().isOnVoltage();
				((RS_D_FlipFlopModel) this.getModel()).setFlipflopVoltage(flipflopvoltage);
			}
			else
			{
				// Any other call, including a change on R, keeps the stored bit, so D is sampled
				// only through the clock path.
				flipflopvoltage = ((RS_D_FlipFlopModel) getModel()).isFlipflopVoltage();
			}
			HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();
			if (Q != null && Q.getModel().isOnVoltage() != (flipflopvoltage))
			{
				Q.getModel().setOnVoltage(flipflopvoltage);
				nextToSimulate.add(Q.getOtherNode(this));
			}
			if (NQ != null && NQ.getModel().isOnVoltage() != (!flipflopvoltage))
			{
				NQ.getModel().setOnVoltage(!flipflopvoltage);
				nextToSimulate.add(NQ.getOtherNode(this));
			}

			addNextToSimulatorAndSimulate(nextToSimulate, this.getUID());

			this.getView().updateView();
			this.getView().updateUI();

		}
		// Runs for every type, after the branch's own refresh.
		this.view.updateView();
		this.view.updateUI();
		this.view.initView();
	}

	/**
	 * Adds a submenu with one SetType action per supported type string, both bound to this gate
	 * and its current view.
	 */
	public void createPopUpMenu()
	{
		JMenu menu = new JMenu("Gatter");
		menu.add(new SetType("RSFF", this, this.view));
		menu.add(new SetType("DFF", this, this.view));
		popupMenu.add(menu);
	}

	/**
	 * Popup action that writes its type into the model behind the captured view, relabels the
	 * inputs and simulates the node again.
	 */
	public class SetType extends PopupAction
	{
		private static final long	serialVersionUID	= -5493960530752905900L;
		/**
		 * RSFF is the default only for the no-argument constructor, which sets no view or node.
		 */
		String						gatterType			= "RSFF";
		RS_D_FlipFlopView					view;

		public SetType()
		{
			super("Set Type");
		}

		public SetType(String type, RS_D_FlipFlop node, AbstractGateView controllableView)
		{
			this.putValue(NAME, type);
			gatterType = type;
			// The passed view must be an RS_D_FlipFlopView, or this cast throws.
			view = (RS_D_FlipFlopView) controllableView;
			this.setNode(node);
		}

		@Override
		public void nodeAction(PopupEvent e)
		{
			RS_D_FlipFlopModel model = (RS_D_FlipFlopModel) view.getModel();
			model.setType(gatterType);
			((RS_D_FlipFlopModel) this.view.getModel()).inputChange();
			((RS_D_FlipFlopModel) this.node.getModel()).inputChange();
			this.view.initView();
			this.view.updateUI();
			this.view.updateView();
			// The outer gate's own ID is the caller here, as in initView.
			try
			{
				((RS_D_FlipFlop) node).SimulateMe(RS_D_FlipFlop.this.getUID());
			}
			catch (OscillationDetected e1)
			{
			}

		}

		@Override
		public void strokeAction(PopupEvent e)
		{
		}

		@Override
		public void graphAction(PopupEvent e)
		{
		}

	}
}
