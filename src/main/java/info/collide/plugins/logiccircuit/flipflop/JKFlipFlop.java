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
 * Implements all about the JK-Flipflop-Gate: model and view are combined to
 * logical object.
 * This means, that all needed key values, or algorithm, which let the gate do,
 * what it has to do, can be found here. Every flipflop has an own class.
 * Every Flipflop has:
 * <li> a Q and not Q output
 * <li> a C input: the flipflop reads the J and K inputs when C is switched on
 * and sets, resets or toggles Q. NQ behaves in the other way round.
 * <p>
 * More you can read, see
 * {@link AbstractGate}.
 *
 * @see GateNodeModel#getConfigurationOfCable()
 * @see GateNodeModel#getConfigurationByUniqueID()
 *
 * @see AbstractGate
 */
public class JKFlipFlop
        extends AbstractGate
{
    public JKFlipFlop()
    {
        // Creates a fresh model and builds the view immediately.
        this(new JKFlipFlopModel());
    }

    public JKFlipFlop(JKFlipFlopModel model)
    {
        super(model);
        this.initView();
    }

    /**
     * With false, neither a model nor a view is built; the caller must set a model and call
     * initView before use.
     */
    public JKFlipFlop(boolean createModel)
    {
        super(false);
        if (createModel)
        {
            setModel(new JKFlipFlopModel());
        }
    }    

    @Override
    public void initView()
    {
        // The view must exist before updateBorder and the superclass setup, which work on it.
        setView(new JKFlipFlopView((JKFlipFlopModel) this.getModel()));
        getView().initView();
        LocaleManager.getLocaleManager().addLocaleListener(this);
        updateBorder();
        super.initView();
    }

    /**{@inheritDoc}*/
    public void objectChanged(SyncEvent evt)
    {
        // Only the stored flipflop voltage is taken from the synchronized model.
        JKFlipFlopModel model = (JKFlipFlopModel) evt.getObject();
        JKFlipFlopModel thisModel = (JKFlipFlopModel) getModel();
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
     * This implements the JK-FlipFlop gate. Our model pool has a C input,
     * and also a J and K input: see {@link JKFlipFlopModel}.
     * <p>
     * The algorithm is:
     * <ul>
     * <li> if the caller is connected to the C input and C is on voltage,
     *      the J and K inputs are read (off voltage, if no cable is connected):
     *      <ul>
     *      <li> are both JK inputs on voltage:
     *              then the flipflop voltage changes to the opposite.
     *      <li> else, if J is on voltage, the flipflop voltage is set to
     *              <b>on</b>-voltage, if K is on voltage, it is set to
     *              <b>off</b>-voltage.
     *      </ul>
     * <li> else the stored flipflop voltage is kept
     * <li> then Q is set to the flipflop voltage and NQ to the opposite,
     * see {@link CableEdge}. The gates behind every output, whose voltage
     * changed, are collected in a HashSet and simulated next.
     * </ul>
     */
    @Override
    public void SimulateMe(UniqueID caller) throws OscillationDetected
    {
        //get model
        JKFlipFlopModel myModel = (JKFlipFlopModel) getModel();

        //get the list of all input keys, which are from the caller
        ArrayList<String> InputSlotsOfCaller = new ArrayList<String>();
        // Collects every input key the caller is wired to, since one gate may feed several inputs.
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
        CableEdge J = myModel.getConfigurationOfCable().getByKey1("J");
        CableEdge K = myModel.getConfigurationOfCable().getByKey1("K");
        // Starts from the stored state so toggling and the unclocked case both work from it.
        boolean flipflopvoltage = myModel.isFlipflopVoltage(); //default flipflop voltage

        //the Flipflop C input is on-voltage?
        //probably the caller was the C input, and C is on voltage:
        //then we do now really something:
        //click the flipflop
        if (InputSlotsOfCaller.contains("C") && C.getModel().isOnVoltage())
        {
            // Unconnected J or K counts as off; with both off the state is kept.
            boolean JVoltage = J == null ? false : J.getModel().isOnVoltage();
            boolean KVoltage = K == null ? false : K.getModel().isOnVoltage();

            //check, if flipflop voltage has to change
            if (JVoltage && KVoltage)
            {
                // J and K both on toggles, e.g. stored true becomes false.
                flipflopvoltage = !flipflopvoltage;
            }
            else
            {
                if (JVoltage)
                {
                    flipflopvoltage = true;
                }
                // Only reached when not both are on, so at most one of J and K sets the state
                // here.
                if (KVoltage)
                {
                    flipflopvoltage = false;
                }
            }
        }

        //set the flipflop voltage in the gate model
        myModel.setFlipflopVoltage(flipflopvoltage);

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
