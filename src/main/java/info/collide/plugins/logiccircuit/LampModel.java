package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.SingleGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * This class is the implementation of LampModel which extends the
 * SingleGateModel: one input, no output.
 * 
 */
public class LampModel extends SingleGateModel implements Serializable {

  /**
   * Constructor which only sets the gate to 1 Input.
   */
  public LampModel() {

    // One input named "I" and no outputs; Lamp reads its input through index 0.
    setInputs(1);
    setOutputs(0);
    ArrayList<String> NameOfInputs = this.getNameOfInputs();
    // Inserted at index 0 so that getNameOfInputs().get(0), read by Lamp and LampView, is this
    // name.
    NameOfInputs.add(0, "I");
    this.setIdentifier("");

  }
}
