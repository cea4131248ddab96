package info.collide.plugins.logiccircuit;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.util.UniqueID;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

/**
 * 
 * This class is the implementation of a Switch Gate.
 * 
 */
public class Switch extends AbstractGate implements ActionListener {

  /**
   * Constructor which creates a SwitchModel, and initialises the View.
   */
  public Switch() {

    // Delegates so that a fresh model is always followed by initView.
    this(new SwitchModel());
  }

  /**
   * Constructor which sets the SwitchModel and initialises the View.
   * 
   * @param model
   *          The SwitchModel which should be set.
   */
  public Switch(SwitchModel model) {

    super(model);
    initView();
  }

  /**
   * This constructor can be used by subclasses, which creates their own View
   * by themself. If you do not create the new model here, make sure you set
   * the new model by calling setModel(new whatever).
   * 
   * @param initializeModel
   *          If this is false, you are responsible for creating and setting
   *          the model by calling setModel.
   */
  public Switch(boolean initializeModel) {

    // Passing false keeps the superclass from building a model; a subclass must then call setModel
    // and set up its view itself.
    super(false);
    if (initializeModel) {
      setModel(new SwitchModel());
    }
  }

  /**
   * Prepares the view by creating a SwitchView and setting it to the
   * Node.
   */
  public void initView() {

    SwitchView v = new SwitchView(getModel());
    setView(v);

    // The view is set on the node before its own initView, and the button listener is added only
    // after that.
    v.initView();
    v.addSwitchButtonActionListener(this);
    LocaleManager.getLocaleManager().addLocaleListener(this);
    updateBorder();
    super.initView();
  }

  //***************Reaction to Networking********************//

  public void objectChanged(SyncEvent evt) {

    SwitchModel model = (SwitchModel) evt.getObject();
    SwitchModel thisModel = getModel();

    // Only the voltage is taken from the synced copy; other fields of the local model are left as
    // they are.
    thisModel.setOnVoltage(model.isOnVoltage());

    view.updateView();
    view.repaint();
    fireChangeEvent();
    // the gates behind the switch follow here too, as only the switch's model is sent
    Simulator.StartSimulation(this);
  }

  public void objectCreated(SyncEvent event) {

  }

  public void objectDeleted(SyncEvent evt) {

  }

  public void actionExecuted(SyncActionEvent event) {

  }

  //*****************Action when user clicks on it **************//

  /**
   * Implementation of localechanged.
   */
  public void localeChanged(LocaleEvent event) {

  }

  /**
   * Will be called when the button is clicked.
   */
  public void actionPerformed(ActionEvent e) {

    SwitchModel model = getModel();

    // The voltage flips before the simulation starts, so the run sees the new value.
    model.setOnVoltage(!model.isOnVoltage());
    view.updateView();
    view.repaint();
    Simulator.StartSimulation(this);
    propagateModel();
  }

  /* (non-Javadoc)
   * @see info.collide.plugins.logiccircuit.AbstractGate#getModel()
   */
  public SwitchModel getModel() {

    return (SwitchModel) super.getModel();
  }

  /**
   * Adds the AbstractGate to the simulator and then put the output voltage in
   * the cable and extends the simulation with the next gates.
   */
  public void SimulateMe(UniqueID caller) throws OscillationDetected {

    Simulator.AddSimulatedGate(this);
    // The output name is read from index 0; the model always holds exactly one output.
    String nameOfOutput = getModel().getNameOfOutputs().get(0);
    CableEdge outputCable = getModel().getConfigurationOfCable()
        .getByKey1(nameOfOutput);
    // With no cable on the output the gate is marked simulated but nothing further is driven.
    if (outputCable != null) {

      outputCable.getModel().setOnVoltage(getModel().isOnVoltage());

      HashSet<AbstractGate> next = new HashSet<AbstractGate>();
      // A set with only the gate at the far end of the cable is passed to the simulator, tagged
      // with this gate's ID as caller.
      next.add(outputCable.getOtherNode(this));
      addNextToSimulatorAndSimulate(next, this.getUID());
    }
  }
}
