/*
 * Implements an AND gate node that builds its AndGateModel and AndGateView and renames its
 * identifier when the locale changes. It also takes the input count from synced model changes and
 * computes its output during simulation. SimulateMe sets the output high only when every input
 * slot has a cable carrying voltage, writes the output cable only on a change, and then queues
 * that cable's other end.
 */
package info.collide.plugins.logiccircuit;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.util.UniqueID;

import java.util.HashSet;
import java.util.Locale;

/**
 * This class implements an AND-Gate. It has an algorithm to simulate and it's
 * own view.
 */
public class AndGate extends AbstractGate {

    /**
     * Default constructor.
     */
    public AndGate() {
        this(new AndGateModel());
    }

    /**
     * Create a AND-gate with the given model.
     * 
     * @param model
     *            the model
     */
    public AndGate(AndGateModel model) {
        super(model);
        // Building with a model also builds the view.
        initView();
    }

    /**
     * Construct with the given flag.
     *
     * @param createModel
     *            whether to create a model.
     */
    public AndGate(boolean createModel) {
        // Unlike the other constructors, this one never builds a view, and with false it sets no
        // model either.
        super(false);
        if (createModel) {
            setModel(new AndGateModel());
        }
    }

    @Override
    public void initView() {
        // The view is created before super.initView, which needs it to be set.
        setView(new AndGateView((AndGateModel) getModel()));
        getView().initView();

        // The gate registers as a locale listener on every initView call.
        LocaleManager.getLocaleManager().addLocaleListener(this);
        updateBorder();

        super.initView();
    }

    /**
     * Only the input count is copied from the synced model before the view is refreshed.
     */
    public void objectChanged(SyncEvent evt) {
        AndGateModel model = (AndGateModel) evt.getObject();
        AndGateModel thisModel = (AndGateModel) getModel();
        thisModel.setInputs(model.getInputCount());
        this.view.setModel(thisModel);
        this.view.updateView();
        this.view.repaint();

        fireChangeEvent();
    }

    public void objectCreated(SyncEvent event) {
    }

    public void objectDeleted(SyncEvent evt) {
    }

    public void actionExecuted(SyncActionEvent event) {
    }

    public void localeChanged(LocaleEvent event) {
        Locale oldLocale = event.getOldLocale();
        LogicCircuitProp.reloadBundle();

        // The identifier is rewritten only if it still equals the AND label of the old locale, so
        // an identifier the user changed is kept.
        if (!((GateNodeModel) this.model).getIdentifier().equals(LogicCircuitProp.getProp("identifier.and", oldLocale))) {
            return;
        }

        ((GateNodeModel) this.model).setIdentifier(LogicCircuitProp.getProp("identifier.and"));
        this.view.updateView();
        // Without a client the rename stays local.
        if (getClient() != null) {
            getClient().changeObject(getLabel(), getModel(), false);
        }
    }

    @Override
    public void SimulateMe(UniqueID caller) throws OscillationDetected {
        boolean allInputsUnderVoltage = true;

        // A slot with no cable counts as low. With three inputs and B unconnected, the loop stops
        // at B and the result is false.
        for (int i = 0; i < getModel().getInputCount(); i++) {
            String nameOfInput = getModel().getNameOfInputs().get(i);
            CableEdge cable = getModel().getConfigurationOfCable().getByKey1(nameOfInput);

            if (cable == null || !cable.getModel().isOnVoltage()) {
                allInputsUnderVoltage = false;
                break;
            }
        }

        Simulator.AddSimulatedGate(this);

        String nameOfOutput = getModel().getNameOfOutputs().get(0);
        CableEdge outputCable = getModel().getConfigurationOfCable().getByKey1(nameOfOutput);

        HashSet<AbstractGate> next = new HashSet<AbstractGate>();
        // If the output is unchanged, or there is no output cable, no neighbour is queued. The
        // empty set still lets the simulator go on to its next queued gate.
        if (outputCable != null && allInputsUnderVoltage != outputCable.getModel().isOnVoltage()) {
            outputCable.getModel().setOnVoltage(allInputsUnderVoltage);
            next.add(outputCable.getOtherNode(this));
        }

        addNextToSimulatorAndSimulate(next, getUID());
    }
}
