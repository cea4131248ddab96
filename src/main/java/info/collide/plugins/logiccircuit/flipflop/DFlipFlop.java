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

/**
 * Implements all about the D-Flipflop-Gate: model and view are combined to
 * logical object.
 * This means, that all needed key values, or algorithm, which let the gate do,
 * what it has to do, can be found here. Every flipflop has an own class.
 * Every Flipflop has:
 * <li> a Q and not Q output
 * <li> a C input: the flipflop reads the D input when C is switched on
 * and transmit the value of D to Q. NQ behaves in the other way round.
 * <p>
 * More your can read, see
 * {@link AbstractGate}.
 *
 * @see GateNodeModel#getConfigurationOfCable()
 * @see GateNodeModel#getConfigurationByUniqueID()
 *
 * @see AbstractGate
 *
 */
public class DFlipFlop
        extends AbstractGate
{
    public DFlipFlop()
    {
        // Creates a fresh model and builds the view immediately.
        this(new DFlipFlopModel());
    }

    public DFlipFlop(DFlipFlopModel model)
    {
        super(model); 
        initView();
    }

    /**
     * With false, neither a model nor a view is built; the caller must set a model and call
     * initView before use.
     */
    public DFlipFlop(boolean createModel)
    {
        super(false);
        if (createModel)
        {
            setModel(new DFlipFlopModel());
        }
    }    

    @Override
    public void initView()
    {
        // The view must be created before updateBorder and the superclass setup, which work on it.
        setView(new DFlipFlopView((DFlipFlopModel) this.getModel()));
        getView().initView();
        LocaleManager.getLocaleManager().addLocaleListener(this);
        updateBorder();        
        super.initView();
    }

    /**{@inheritDoc}*/
    public void objectChanged(SyncEvent evt)
    {
        // Only the stored flipflop voltage is copied from the synchronized model; other fields of
        // the local model are kept.
        DFlipFlopModel model = (DFlipFlopModel) evt.getObject();
        DFlipFlopModel thisModel = (DFlipFlopModel) getModel();
        thisModel.setFlipflopVoltage(model.isFlipflopVoltage());
        view.setModel(thisModel);
        view.updateView();
        view.repaint();
        fireChangeEvent();

    }

    /**{@inheritDoc}*/
    public void objectCreated(SyncEvent event)
    {
    }

    /**{@inheritDoc}*/
    public void objectDeleted(SyncEvent evt)
    {
    }

    /**{@inheritDoc}*/
    public void actionExecuted(SyncActionEvent event)
    {
    }

    /**{@inheritDoc}*/
    public void localeChanged(LocaleEvent event)
    {
    }

    /**
     * This implements the D-FlipFlop gate:
     * <ul>
     * <li> if the caller is connected to the C input and C is on voltage,
     * the value of D (off voltage, if no cable is connected to D) is stored
     * as the flipflop voltage
     * <li> else the stored flipflop voltage is kept
     * <li> then Q is set to the flipflop voltage and NQ to the opposite,
     * see {@link CableEdge}. The gates behind every output, whose voltage
     * changed, are collected in a HashSet and simulated next.
     * </ul>
     */
    @Override
    public void SimulateMe(UniqueID caller) throws OscillationDetected
    {
        DFlipFlopModel myModel = (DFlipFlopModel) getModel();
        ArrayList<String> InputSlotsOfCaller = new ArrayList<String>();
        // Collects every input key the caller is wired to, since one gate may feed several inputs
        // of this flipflop.
        for (Map.Entry<String, UniqueID> entry : myModel.getConfigurationByUniqueID().entrySet())
        {
            if (entry.getValue().equals(caller))
            {
                InputSlotsOfCaller.add(entry.getKey());
            }
        }

        //getting all important edges
        CableEdge Q = myModel.getConfigurationOfCable().getByKey1("Q");
        CableEdge NQ = myModel.getConfigurationOfCable().getByKey1("NQ");
        CableEdge C = myModel.getConfigurationOfCable().getByKey1("C");
        boolean flipflopvoltage;

        //the Flipflop C input is on-voltage?
        //probably the caller was the C input: then we do now really something:
        //click the flipflop
        if (InputSlotsOfCaller.contains("C") && C.getModel().isOnVoltage())
        {
            //get the value, what is now on D, and put it in the flipflop
            CableEdge D = myModel.getConfigurationOfCable().getByKey1("D");
            // An unconnected D counts as off, so clocking stores false.
            flipflopvoltage = D == null ? false : D.getModel().isOnVoltage();
            myModel.setFlipflopVoltage(flipflopvoltage);
        }
        else //C was off voltage: we do not change the flipflopvoltage, but we need it,
            //e.g. the C input was on-voltage before, so we simulate it now with
            //the old flipflop voltage
        {
            flipflopvoltage = myModel.isFlipflopVoltage();
        }

        HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();

        //if Q is not null, then there is a cable connected to the Q output:
        //set the new value!
        //if the new voltage is not the same as the old one, we have a new target
        //for the simulation: add it to the next to simulate slot
        if (Q != null && Q.getModel().isOnVoltage() != (flipflopvoltage))
        {
            Q.getModel().setOnVoltage(flipflopvoltage);
            nextToSimulate.add(Q.getOtherNode(this));
        }

        //and do the same for NQ
        if (NQ != null && NQ.getModel().isOnVoltage() != (!flipflopvoltage))
        {
            NQ.getModel().setOnVoltage(!flipflopvoltage);
            nextToSimulate.add(NQ.getOtherNode(this));
        }

        // Downstream gates are simulated before this view refreshes.
        addNextToSimulatorAndSimulate(nextToSimulate, getUID());

        getView().updateView();
        getView().updateUI();
    }
}
