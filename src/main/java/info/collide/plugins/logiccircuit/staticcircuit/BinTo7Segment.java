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
 * Converts a 4-bit binary input into the seven segment signals a to g.
 */
public class BinTo7Segment extends AbstractGate {

  public BinTo7Segment() {
    this(new BinTo7SegmentModel());
  }

  /**
   * Builds the view at once, so the model must already be a BinTo7SegmentModel or the cast in
   * initView fails.
   */
  public BinTo7Segment(BinTo7SegmentModel model) {
    super(model);
    initView();
  }

  /**
   * resolve the inner handling of two constructor types
   * 
   * @param createModel
   *          True if a model must be created, otherwise False
   */
  public BinTo7Segment(boolean createModel) {
    // Unlike the other constructors this one never calls initView, so no view or locale listener
    // exists until initView runs.
    super(false);

    if(createModel == true) {
      this.setModel(new BinTo7SegmentModel());
    }
  }

  @Override
  public void initView() {
    setView(new BinTo7SegmentView((BinTo7SegmentModel) this.getModel()));
    this.getView().initView();

    // add a locale listener
    LocaleManager.getLocaleManager().addLocaleListener(this);
    this.updateBorder();
    super.initView();
  }

  public void objectChanged(SyncEvent evt) {
    BinTo7SegmentModel model = (BinTo7SegmentModel) evt.getObject();
    BinTo7SegmentModel thisModel = (BinTo7SegmentModel) this.getModel();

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
    // The identifier is replaced only if it still equals the old locale's default text, so a name
    // the user typed survives a language switch.
    Locale oldLocale = event.getOldLocale();
    // Reload language
    LogicCircuitProp.reloadBundle();
    // Check if the identifier isn't changed by the user
    if(!((GateNodeModel) this.model).getIdentifier().equals(LogicCircuitProp.getProp("identifier.binto7segment", oldLocale))) {
      // Identifier has changed, don't change it
      return;
    }
    // The identifier hasn't changed by the user, change it
    ((GateNodeModel) this.model).setIdentifier(LogicCircuitProp.getProp("identifier.binto7segment"));

    // Refresh the view
    this.view.updateView();
    // Create a new event to force other clients to change their identifier, too
    if(this.getClient() != null) this.getClient().changeObject(this.getLabel(), this.getModel(), false);
  }

  /**
   * @see info.collide.plugins.logiccircuit.AbstractGate#SimulateMe(UniqueID)
   */
  @Override
  public void SimulateMe(UniqueID caller) throws OscillationDetected {
    // We get the model for later easier access
    BinTo7SegmentModel myModel = (BinTo7SegmentModel) this.getModel();

    // get them all the basis inputs
    CableEdge basis0 = myModel.getConfigurationOfCable().getByKey1("I0");
    CableEdge basis1 = myModel.getConfigurationOfCable().getByKey1("I1");
    CableEdge basis2 = myModel.getConfigurationOfCable().getByKey1("I2");
    CableEdge basis3 = myModel.getConfigurationOfCable().getByKey1("I3");

    // get their boolean value for easier use
    boolean b0Voltage = (basis0 == null) ? false : basis0.getModel().isOnVoltage();
    // An input without a cable counts as off, so a gate with nothing connected shows the pattern
    // for 0.
    boolean b1Voltage = (basis1 == null) ? false : basis1.getModel().isOnVoltage();
    boolean b2Voltage = (basis2 == null) ? false : basis2.getModel().isOnVoltage();
    boolean b3Voltage = (basis3 == null) ? false : basis3.getModel().isOnVoltage();

    // now get the value of the bin input as int value
    int inputAsInt = (b0Voltage ? 1 : 0) + (b1Voltage ? 2 : 0) + (b2Voltage ? 4 : 0) + (b3Voltage ? 8 : 0);

    // Map bin number to segment
    boolean a, b, c, d, e, f, g;
    // I0 to I3 weigh 1, 2, 4 and 8, so inputAsInt is always 0 to 15. I0 and I2 on gives 5, which
    // lights a, c, d, f and g. 0 lights all but g and 8 lights all seven.
    a = (inputAsInt == 0 || inputAsInt == 2 || inputAsInt == 3 || (inputAsInt >= 5 && inputAsInt <= 10) || inputAsInt == 12 || inputAsInt == 14 || inputAsInt == 15);
    b = (inputAsInt <= 4 || inputAsInt == 7 || inputAsInt == 8 || inputAsInt == 9 || inputAsInt == 10 || inputAsInt == 13);
    c = (inputAsInt <= 1 || (inputAsInt >= 3 && inputAsInt <= 11) || inputAsInt == 13);
    d = (inputAsInt == 0 || inputAsInt == 2 || inputAsInt == 3 || inputAsInt == 5 || inputAsInt == 6 || inputAsInt == 8 || inputAsInt == 9 || (inputAsInt >= 11 && inputAsInt <= 14));
    e = (inputAsInt == 0 || inputAsInt == 2 || inputAsInt == 6 || inputAsInt == 8 || inputAsInt > 9);
    // In f, && binds tighter than ||, so the last term reads as (inputAsInt >= 8 && inputAsInt !=
    // 13).
    f = (inputAsInt == 0 || (inputAsInt >= 4 && inputAsInt <= 6) || inputAsInt >= 8 && inputAsInt != 13);
    g = ((inputAsInt >= 2 && inputAsInt <= 6) || (inputAsInt >= 8 && inputAsInt != 12));

    // receive the output cables
    CableEdge outA = myModel.getConfigurationOfCable().getByKey1("O0");
    // O0 to O6 drive segments a to g in order, and these keys must match the names set in
    // BinTo7SegmentModel.
    CableEdge outB = myModel.getConfigurationOfCable().getByKey1("O1");
    CableEdge outC = myModel.getConfigurationOfCable().getByKey1("O2");
    CableEdge outD = myModel.getConfigurationOfCable().getByKey1("O3");
    CableEdge outE = myModel.getConfigurationOfCable().getByKey1("O4");
    CableEdge outF = myModel.getConfigurationOfCable().getByKey1("O5");
    CableEdge outG = myModel.getConfigurationOfCable().getByKey1("O6");

    // Only outputs whose level changes are written and have their far node queued. Unchanged or
    // unconnected outputs trigger nothing, and the set queues a gate wired to several outputs only
    // once.
    HashSet<AbstractGate> nextToSimulate = new HashSet<AbstractGate>();

    // add the new created segments to next to simulate
    if(outA != null && outA.getModel().isOnVoltage() != a) {
      outA.getModel().setOnVoltage(a);
      nextToSimulate.add(outA.getOtherNode(this));
    }
    if(outB != null && outB.getModel().isOnVoltage() != b) {
      outB.getModel().setOnVoltage(b);
      nextToSimulate.add(outB.getOtherNode(this));
    }
    if(outC != null && outC.getModel().isOnVoltage() != c) {
      outC.getModel().setOnVoltage(c);
      nextToSimulate.add(outC.getOtherNode(this));
    }
    if(outD != null && outD.getModel().isOnVoltage() != d) {
      outD.getModel().setOnVoltage(d);
      nextToSimulate.add(outD.getOtherNode(this));
    }
    if(outE != null && outE.getModel().isOnVoltage() != e) {
      outE.getModel().setOnVoltage(e);
      nextToSimulate.add(outE.getOtherNode(this));
    }
    if(outF != null && outF.getModel().isOnVoltage() != f) {
      outF.getModel().setOnVoltage(f);
      nextToSimulate.add(outF.getOtherNode(this));
    }
    if(outG != null && outG.getModel().isOnVoltage() != g) {
      outG.getModel().setOnVoltage(g);
      nextToSimulate.add(outG.getOtherNode(this));
    }

    // Runs even when the set is empty, with this gate's own UID as the caller of the next step.
    this.addNextToSimulatorAndSimulate(nextToSimulate, this.getUID());
  }
}
