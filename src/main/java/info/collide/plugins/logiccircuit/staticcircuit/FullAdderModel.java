/*
 * Defines the full adder model with three inputs A, B and Cin, two outputs S and C, and a default
 * identifier taken from the property bundle.
 */
package info.collide.plugins.logiccircuit.staticcircuit;

import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.FunctionGateModel;

import java.io.Serializable;
import java.util.ArrayList;

public class FullAdderModel extends FunctionGateModel implements Serializable {

  public FullAdderModel() {
    super();
    this.setInputs(3);
    this.setOutputs(2);
    // Full Adder has two outputs

    ArrayList<String> NameOfInputs = this.getNameOfInputs();
    // FullAdder.SimulateMe looks up its cables by exactly these names, so they must match it.
    NameOfInputs.add(0, "A");
    NameOfInputs.add(1, "B");
    NameOfInputs.add(2, "Cin");

    ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
    NameOfOutputs.add(0, "S");
    NameOfOutputs.add(1, "C");

    // Set the default identifier
    this.setIdentifier(LogicCircuitProp.getProp("identifier.fulladder"));
  }
}
