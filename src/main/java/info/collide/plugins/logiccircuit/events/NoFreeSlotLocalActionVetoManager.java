package info.collide.plugins.logiccircuit.events;

import info.collide.graph.Node;
import info.collide.graph.event.LocalActionVetoManager;
import info.collide.graph.event.LocalEdgeEvent;
import info.collide.graph.event.LocalNodeEvent;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.exception.NoFreeInputException;
import info.collide.plugins.logiccircuit.exception.NoFreeOutputException;

import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This manager checks, if the in- and output slots of gates are free.
 * For this, it checks each AddEdge event, which means: creating a cable
 * between two gates.
 *
 * If no slot was found, a message is shown, and false (false==do not allow the action).
 * Else true.
 *
 */
public class NoFreeSlotLocalActionVetoManager
        implements LocalActionVetoManager
{
    /**
     * Used only to find the root window for the error dialog; null lets the dialog use a default
     * parent.
     */
    public Container frame;

    /**
     * Default constructor. If the frame is null, then null is given to {@code JOptionPane.showMessageDialog}
     *
     * @see NoFreeSlotLocalActionVetoManager#getFrame()
     * @see NoFreeSlotLocalActionVetoManager#setFrame(Container)
     */
    public NoFreeSlotLocalActionVetoManager()
    {
        this(null);
    }

    /**
     * Constructor, which uses the given container a frame for the window dialog
     *
     * @param frame a container for the root frame, or null
     *
     * @see NoFreeSlotLocalActionVetoManager#getFrame()
     * @see NoFreeSlotLocalActionVetoManager#setFrame(Container)
     *
     * @see JOptionPane#showMessageDialog(java.awt.Component, Object, String, int)
     */
    public NoFreeSlotLocalActionVetoManager(Container frame)
    {
        this.frame = frame;
    }

    /**
     * @return the frame
     */
    public Container getFrame()
    {
        return frame;
    }

    /**
     * @param frame the frame to set
     */
    public void setFrame(Container frame)
    {
        this.frame = frame;
    }

    /**
     * check, if the in- and output slots of gates are free, when an edge is between.
     *
     * @param e    the event, which should be checked
     *
     * @return     true, if there are in- and output slots left (on gates),
     *             false ow.
     *
     * @see LocalEdgeEvent
     *
     * @see GateNodeModel#getNextFreeInput()
     * @see GateNodeModel#getNextFreeOutput()
     */
    public boolean allowAddEdge(LocalEdgeEvent e)
    {
        // Only cables between two gates are checked; every other edge, and every other action, is
        // always allowed.
        if (e.getEdge() instanceof CableEdge)
        {
            Node FromNode = ((CableEdge) e.getEdge()).getFrom();
            Node ToNode = ((CableEdge) e.getEdge()).getTo();
            if (FromNode instanceof AbstractGate && ToNode instanceof AbstractGate)
            {
                GateNodeModel FromModel = ((AbstractGate) FromNode).getModel();
                GateNodeModel ToModel = ((AbstractGate) ToNode).getModel();
                try
                {
                    // Return values are ignored: these calls serve only as checks that throw when
                    // no slot is free. The output is checked first, so a full output is reported
                    // even if the input is also full.
                    FromModel.getNextFreeOutput();
                    ToModel.getNextFreeInput();
                }
                catch (NoFreeOutputException e1)
                {
                    String title = LogicCircuitProp.getProp("nofreeslotexception.message");
                    String text = LogicCircuitProp.getProp("nofreeoutputexception.message");
                    // Shows a modal dialog on the calling thread, then vetoes the edge by
                    // returning false.
                    JOptionPane.showMessageDialog(SwingUtilities.getRoot(frame), text, title, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                catch (NoFreeInputException e1)
                {
                    String title = LogicCircuitProp.getProp("nofreeslotexception.message");
                    String text = LogicCircuitProp.getProp("nofreeinputexception.message");
                    JOptionPane.showMessageDialog(SwingUtilities.getRoot(frame), text, title, JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    public boolean allowDeleteNode(LocalNodeEvent e)
    {
        return true;
    }

    public boolean allowAddNode(LocalNodeEvent e)
    {
        return true;
    }

    public boolean allowDeleteEdge(LocalEdgeEvent e)
    {
        return true;
    }

}
