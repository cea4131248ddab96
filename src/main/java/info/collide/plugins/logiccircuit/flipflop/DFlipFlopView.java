package info.collide.plugins.logiccircuit.flipflop;

import info.collide.plugins.logiccircuit.abstractview.FlipFlopGateView;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * The view for the d-flipflop gate.
 * All the update-methods are implemented in
 * {@link FlipFlopGateView}.
 * <p>
 * More your can read, see {@link AbstractGate}.
 *
 */
public class DFlipFlopView
        extends FlipFlopGateView
{
    public DFlipFlopView(DFlipFlopModel model)
    {
        super(model);
        // Fresh labels are set before the border; the label content is filled by the update
        // methods of the base view.
        setIdentLabel(new JLabel());
        setNameLabel(new JLabel());
        // A one-pixel black square border.
        setBorder(new LineBorder(Color.BLACK, 1, false));
    }
}
