/*
 * Defines the binary-to-seven-segment gate model with four named inputs and seven named outputs,
 * and gives it a default identifier read from the property bundle.
 */
package info.collide.plugins.logiccircuit.staticcircuit;

import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.FunctionGateModel;

import java.io.Serializable;
import java.util.ArrayList;

public class BinTo7SegmentModel extends FunctionGateModel implements Serializable {

  public BinTo7SegmentModel() {
    super();
    this.setInputs(4);
    this.setOutputs(7);
    // Bin to Segment has 7 Outputs
    ArrayList<String> NameOfInputs = this.getNameOfInputs();
    // These names are the keys BinTo7Segment.SimulateMe passes to getByKey1 to find its cables, so
    // a renamed input must be renamed there too.
    NameOfInputs.add(0, "I0");
    NameOfInputs.add(1, "I1");
    NameOfInputs.add(2, "I2");
    NameOfInputs.add(3, "I3");

    ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
    // O0 to O6 carry segments a to g in that order, and the view labels output i by the same
    // index.
    NameOfOutputs.add(0, "O0");
    NameOfOutputs.add(1, "O1");
    NameOfOutputs.add(2, "O2");
    NameOfOutputs.add(3, "O3");
    NameOfOutputs.add(4, "O4");
    NameOfOutputs.add(5, "O5");
    NameOfOutputs.add(6, "O6");

    // Set the default identifier
    this.setIdentifier(LogicCircuitProp.getProp("identifier.binto7segment"));
  }
}
