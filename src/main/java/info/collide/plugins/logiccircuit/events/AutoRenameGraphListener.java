/*
 * Gives each gate node added to a graph a unique name within its graph. It collects the names of
 * existing nodes of a matching class, then appends the smallest counter, starting at 1, that is
 * not among them, and refreshes the gate's view; all other graph events are ignored.
 */
package info.collide.plugins.logiccircuit.events;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.event.EdgeEvent;
import info.collide.graph.event.GraphListener;
import info.collide.graph.event.NodeEvent;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.abstractview.AbstractGateView;

import java.util.ArrayList;

/**
 * Event listener for JGraph events. This event listener auto renames new
 * objects created on the jgraph element.
 */
public class AutoRenameGraphListener implements GraphListener
{
    public void nodeAdded(NodeEvent e)
    {
        ArrayList<String> usedNames = new ArrayList<String>();

        if (e.getNode() instanceof AbstractGate)
        {
            JGraph graph = (JGraph) e.getNode().getNodeContainer();

            // The new node's class is an instance of each collected node's class, so nodes of that
            // class or of a supertype contribute their names.
            for (Node instance : graph.getNodeVector())
            {
                if (instance.getClass().isInstance(e.getNode()))
                    usedNames.add(((AbstractGate) instance).getModel().getName());
            }

            GateNodeModel model = (GateNodeModel) e.getNode().getModel();

            // Example: base name "AND" with "AND1" and "AND2" taken gives counter 3, so the gate
            // becomes "AND3".
            int counter = 1;
            while (usedNames.contains(model.getName() + counter))
                counter++;

            // The counter is appended to whatever name the model holds at this point.
            model.setName(model.getName() + counter);

            ((AbstractGateView) e.getNode().getUI()).updateView();
        }
    }

    public void nodeRemoved(NodeEvent e)
    {
    }

    public void nodeMoved(NodeEvent e)
    {
    }

    public void edgeAdded(EdgeEvent e)
    {
    }

    public void edgeRemoved(EdgeEvent e)
    {
    }

    public void edgeMoved(EdgeEvent e)
    {
    }
}
