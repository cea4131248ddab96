package info.collide.plugins.logiccircuit.staticcircuit;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.AndGateModel;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.exception.OscillationDetected;
import info.collide.util.UniqueID;

import java.util.HashSet;
import java.util.Locale;

/**
 * Adds the inputs A, B and Cin into the sum S and the carry C.
 */
public class FullAdder extends AbstractGate {

  public FullAdder() {
    this(new FullAdderModel());
  }

  /**
   * Builds the view at once, so the model must already be a FullAdderModel.
   */
  public FullAdder(FullAdderModel model) {
    super(model);
    initView();
  }

  /**
   * resolve the inner handling of two constructor types
   * 
   * @param createModel
   *          True if a model must be created, otherwise False
   */
  public FullAdder(boolean createModel) {
    // This constructor never calls initView, so no view or locale listener exists until initView
    // runs.
    super(false);

    if(createModel == true) {
      this.setModel(new FullAdderModel());
    }
  }

  @Override
  public void initView() {
    setView(new FullAdderView((FullAdderModel) this.getModel()));
    this.getView().initView();
    LocaleManager.getLocaleManager().addLocaleListener(this);
    this.updateBorder();
    super.initView();
  }

  public void objectChanged(SyncEvent evt) {
    FullAdderModel model = (FullAdderModel) evt.getObject();
    FullAdderModel thisModel = (FullAdderModel) this.getModel();

    // Update the identifier
    thisModel.setIdentifier(model.getIdentifier());

    // Refresh the view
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
    // The identifier is replaced only if it still equals the old locale's default, keeping a name
    // the user typed.
    Locale oldLocale = event.getOldLocale();
    // Reload language
    LogicCircuitProp.reloadBundle();
    // Check if the identifier isn't changed by the user
    if(!((GateNodeModel) this.model).getIdentifier().equals(LogicCircuitProp.getProp("identifier.fulladder", oldLocale))) {
      // Identifier has changed, don't change it
      return;
    }
    // The identifier hasn't changed by the user, change it
    ((GateNodeModel) this.model).setIdentifier(LogicCircuitProp.getProp("identifier.fulladder"));

    // Refresh the view
    this.view.updateView();
    // Create a new event to force other clients to change their identifier, too
    if(this.getClient() != null) this.getClient().changeObject(this.getLabel(), this.getModel(), false);
  }

  @Override
  public void SimulateMe(UniqueID caller) throws OscillationDetected {
    // We get the model for later easier access
    FullAdderModel myModel = (FullAdderModel) this.getModel();

    // get them all the input cables
    CableEdge A = myModel.getConfigurationOfCable().getByKey1("A");
    CableEdge B = myModel.getConfigurationOfCable().getByKey1("B");
    CableEdge Cin = myModel.getConfigurationOfCable().getByKey1("Cin");
    // S and C are outputs but are looked up in the same cable map as the inputs.
    CableEdge S = myModel.getConfigurationOfCable().getByKey1("S");
    CableEdge C = myModel.getConfigurationOfCable().getByKey1("C");

    // get these boolean values as binary value
    boolean aVoltage = (A == null) ? false : A.getModel().isOnVoltage();
    boolean bVoltage = (B == null) ? false : B.getModel().isOnVoltage();
    // An unconnected input counts as off.
    boolean cInVoltage = (Cin == null) ? false : Cin.getModel().isOnVoltage();
    boolean sVoltage = false;
    boolean cOutVoltage = false;

    // Calculate S and C from A, B and CIn
    int inputAsInt = (aVoltage ? 1 : 0) + (bVoltage ? 1 : 0) + (cInVoltage ? 1 : 0);
    // Only the count of on inputs matters, always 0 to 3: S is on for an odd count and C for two
    // or more. A=1, B=1, Cin=0 gives 2, so S=0 and C=1.
    switch(inputAsInt) {
    case 0:
      sVoltage = false;
      cOutVoltage = false;
      break;
    case 1:
      sVoltage = true;
      cOutVoltage = false;
      break;
    case 2:
      sVoltage = false;
      cOutVoltage = true;
      break;
    case 3:
      sVoltage = true;
      cOutVoltage = true;
      break;
    }

    // Only a changed output is written and has its far node queued, and the set queues a shared
    // neighbour once.
    HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();

    // add the output cables to next to simulate
    if(S != null && S.getModel().isOnVoltage() != sVoltage) {
      S.getModel().setOnVoltage(sVoltage);
      nextToSimulate.add(S.getOtherNode(this));
    }

    if(C != null && C.getModel().isOnVoltage() != cOutVoltage) {
      C.getModel().setOnVoltage(cOutVoltage);
      nextToSimulate.add(C.getOtherNode(this));
    }

    // Runs even when nothing changed, passing this gate's UID as caller.
    this.addNextToSimulatorAndSimulate(nextToSimulate, this.getUID());
  }
}
