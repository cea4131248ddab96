package info.collide.plugins.logiccircuit;

import info.collide.frames.interoperability.KVLogicSource;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.action.GenerateDNFPopupAction;
import info.collide.plugins.logiccircuit.dialog.GenerateDNFDialog;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.plugins.logiccircuit.simulation.Simulator;
import info.collide.util.UniqueID;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 
 * This class is the implementation of a Lamp, the output of a circuit. It is
 * lit while its input cable carries voltage. As a KVLogicSource it hands its
 * truth table over the switches and clocks of its circuit to the KV plug-in.
 * 
 */
public class Lamp extends AbstractGate implements KVLogicSource {

  /**
   * Constructor which creates a LampModel, and initialises the View.
   */
  public Lamp() {

    this(new LampModel());
  }

  /**
   * Constructor which sets the LampModel and initialises the View.
   * 
   * @param model
   *          The LampModel which should be set.
   */
  public Lamp(LampModel model) {

    super(model);
    initView();
  }

  /**
   * Constructor for the xml parser, which creates no view.
   * 
   * @param initializeModel
   *          If this is false, you are responsible for creating and setting
   *          the model by calling setModel.
   */
  public Lamp(boolean initializeModel) {

    super(false);
    // Without a model no view is made. setModel and initView must come before the lamp is shown.
    if (initializeModel) {
      setModel(new LampModel());
    }
  }

  /**
   * Prepares the view by creating a LampView and setting it to the Node.
   */
  public void initView() {

    LampView v = new LampView(getModel());
    setView(v);
    v.initView();
    LocaleManager.getLocaleManager().addLocaleListener(this);
    updateBorder();
    super.initView();

    addPopupAction(new GenerateDNFPopupAction());
  }

  //***************Reaction to Networking********************//

  public void objectChanged(SyncEvent evt) {

    LampModel model = (LampModel) evt.getObject();
    // Only the voltage is copied, so the local model object and its cable configuration stay.
    getModel().setOnVoltage(model.isOnVoltage());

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

  /* (non-Javadoc)
   * @see info.collide.plugins.logiccircuit.AbstractGate#getModel()
   */
  public LampModel getModel() {

    return (LampModel) super.getModel();
  }

  /**
   * Takes the voltage of the input cable (none without a cable) and goes on
   * with the next gate of the simulator.
   */
  public void SimulateMe(UniqueID caller) throws OscillationDetected {

    Simulator.AddSimulatedGate(this);
    String nameOfInput = getModel().getNameOfInputs().get(0);
    CableEdge inputCable = getModel().getConfigurationOfCable()
        .getByKey1(nameOfInput);
    // No cable, or a cable without voltage, turns the lamp off.
    getModel().setOnVoltage(inputCable != null && inputCable.getModel().isOnVoltage());
    view.updateView();
    // Starts the successors with an empty set of gates and this lamp as caller.
    addNextToSimulatorAndSimulate(new HashSet<AbstractGate>(), getUID());
  }

  //***************KVLogicSource********************//

  /**
   * Runs every combination of the circuit's inputs, see GenerateDNFDialog.
   * Each row holds the inputs and, last, the lamp's "0" or "1".
   */
  public ArrayList<ArrayList<String>> getTruthTable() {

    GenerateDNFDialog dialog = new GenerateDNFDialog(this);
    // Only the data the dialog holds after its constructor is used, so it is disposed at once.
    dialog.dispose();
    return dialog.tableData;
  }

  /**
   * The canonical DNF over the names of the circuit's inputs, "0" when the
   * lamp is never lit.
   */
  public String getDNF() {

    return normalForm(true);
  }

  /**
   * The canonical KNF over the names of the circuit's inputs, "1" when the
   * lamp is always lit.
   */
  public String getKNF() {

    return normalForm(false);
  }

  private String normalForm(boolean dnf) {

    GenerateDNFDialog dialog = new GenerateDNFDialog(this);
    dialog.dispose();
    // The last column is the lamp's output, and the ones before it are the inputs.
    int inputs = dialog.tableColumns.size() - 1;
    StringBuilder result = new StringBuilder();
    for (ArrayList<String> row : dialog.tableData) {
      // DNF: a minterm for each row where the lamp is on; KNF: a maxterm for each row where it is off
      if (row.get(inputs).equals(dnf ? "1" : "0")) {
        // Example with inputs A and B where the lamp is on only for B=1: the DNF is "(¬A ∧ B) ∨ (A
        // ∧ B)" and the KNF is "(A ∨ B) ∧ (¬A ∨ B)".
        result.append(result.length() > 0 ? (dnf ? " \u2228 " : " \u2227 ") : "").append('(');
        for (int i = 0; i < inputs; i++) {
          if (i > 0) {
            result.append(dnf ? " \u2227 " : " \u2228 ");
          }
          // DNF negates inputs that are 0, KNF those that are 1
          result.append(row.get(i).equals(dnf ? "0" : "1") ? "\u00AC" : "")
              .append(dialog.tableColumns.get(i));
        }
        result.append(')');
      }
    }
    // With no matching row, the DNF of a lamp never lit is "0" and the KNF of a lamp always lit is
    // "1".
    return result.length() > 0 ? result.toString() : (dnf ? "0" : "1");
  }
}
