package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.SingleGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * This class is the implementation of SwitchModel which extends the
 * SingleGateModel.
 * 
 */
public class SwitchModel extends SingleGateModel implements Serializable {

  /**
   * Constructor which only sets the gate to 1 Output.
   */
  public SwitchModel() {

    // No inputs and one output named "X"; Switch reads its output through index 0.
    setInputs(0);
    setOutputs(1);
    ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
    NameOfOutputs.add(0, "X");
    this.setIdentifier("");

  }
}
