package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractmodel.FlipFlopGateModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * contains all key values like: C, J, K, Q, NQ, dynamic gate values.
 * Read here to find out, what keys are for the <code>JK</code> flipflop.
 * <p>
 * More your can read, see {@link AbstractGate}.<br>
 *
 * @see AbstractGate
 */
public class JKFlipFlopModel
        extends FlipFlopGateModel
        implements Serializable
{
    public JKFlipFlopModel()
    {
        //3 inputs total
        setInputs(3);
        // Two outputs: Q and NQ.
        setOutputs(2);

        ArrayList<String> NameOfInputs = getNameOfInputs();
        // Key order places C in the middle, index 1, matching the display names at the same
        // indices.
        NameOfInputs.add(0, "J");
        NameOfInputs.add(1, "C"); // this C stands for Clk, but it has only one character, like all key elements in here.
        NameOfInputs.add(2, "K");

        ArrayList<String> InputShowNames = getInputShowName();
        InputShowNames.add(0, "J");
        InputShowNames.add(1, ">C");
        InputShowNames.add(2, "K");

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
