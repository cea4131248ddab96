package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * contains all key values like: C, D, Q, NQ, dynamic gate values.
 * Read here to find out, what keys are for the <code>D</code> flipflop.
 * <p>
 * More your can read, see {@link AbstractGate}.
 *
 * @see AbstractGate
 *
 */
public class DFlipFlopModel
        extends FlipFlopGateModel
        implements Serializable
{
    public DFlipFlopModel()
    {
        //2 inputs total
        setInputs(2);
        // Two outputs: Q and NQ.
        setOutputs(2);

        ArrayList<String> NameOfInputs = getNameOfInputs();
        // Key order matters: index 0 is C and index 1 is D, matching the display names below at
        // the same indices.
        NameOfInputs.add(0, "C"); // this C stands for Clk, but it has only one character, like all key elements in here.
        NameOfInputs.add(1, "D");

        ArrayList<String> InputShowNames = getInputShowName();
        InputShowNames.add(0, ">C");
        InputShowNames.add(1, "D");

        ArrayList<String> NameOfOutputs = getNameOfOutputs();
        NameOfOutputs.add(0, "Q");
        NameOfOutputs.add(1, "NQ");

        ArrayList<String> OutputShowNames = getOutputShowName();
        OutputShowNames.add(0, "Q");
        // The display label is Q with a negation sign; the key stays "NQ".
        OutputShowNames.add(1, "\u00acQ");

        // Flipflops show no identifier text.
        setIdentifier("");

    }
}
