/*
 * Keeps one veto manager and one auto-rename listener attached to the graphs of a document's layer
 * composer. Document, page and graph events from the composer call the helpers, which attach or
 * detach both listeners together. The same two instances serve every graph, so state set on them,
 * such as the veto manager's dialog parent, applies to all graphs at once.
 */
package info.collide.plugins.logiccircuit.events;

import info.collide.freestyler.general.event.DocumentEvent;
import info.collide.freestyler.general.event.DocumentListener;
import info.collide.freestyler.pagecomposer.event.PageChangedEvent;
import info.collide.freestyler.pagecomposer.event.PageComposerListener;
import info.collide.freestyler.pagecomposer.event.PageEvent;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.freestyler.swing.NLayerComposerEvent;
import info.collide.freestyler.swing.NLayerComposerListener;
import info.collide.graph.JGraph;

import java.awt.Container;
import java.util.Collection;

/**
 * This implements all listener type, which the freestyler uses.
 * If you want to add your Listener, add it to your class, and register it in here.
 *
 */
public class LogicCircuitFreestylerChangeListener
        implements DocumentListener, NLayerComposerListener,
                PageComposerListener
{
    /**
     * A single instance shared by every graph this class attaches to.
     */
    public NoFreeSlotLocalActionVetoManager vetoManager = new NoFreeSlotLocalActionVetoManager();
    /**
     * Also shared across all graphs; it holds no per-graph state.
     */
    public AutoRenameGraphListener autoRenameListener = new AutoRenameGraphListener();

    /**
     * The container becomes the parent for the veto manager's error dialogs on every graph, since
     * all graphs share the one manager.
     */
    public void setFrameOfVetoManager(Container parent)
    {
        vetoManager.setFrame(parent);
    }

    /**
     * A new document attaches both listeners to every graph the composer returns.
     */
    public void documentNewCreated(DocumentEvent documentEvent)
    {
        NLayerComposer composer = documentEvent.getNLayerComposer();
        if (composer != null)
        {
            addListenerToAllGraphs(composer.getGraphs());
        }
        else
        {
            // With no composer nothing is attached; the event is only reported on standard error.
            System.err.print("NLayerComposer is null! cannot add Event Listener!");
        }
    }

    /**
     * A loaded document goes through the same attach step as a new one.
     */
    public void documentLoaded(DocumentEvent documentEvent)
    {
        NLayerComposer composer = documentEvent.getNLayerComposer();
        if (composer != null)
        {
            addListenerToAllGraphs(composer.getGraphs());
        }
        else
        {
            System.err.print("NLayerComposer is null! cannot add Event Listener!");
        }
    }

    /**
     * Appending calls the attach step for every graph the composer returns, including any that
     * already had the listeners, which addListener tolerates.
     */
    public void documentAppended(DocumentEvent documentEvent)
    {
        NLayerComposer composer = documentEvent.getNLayerComposer();
        if (composer != null)
        {
            addListenerToAllGraphs(composer.getGraphs());
        }
        else
        {
            System.err.print("NLayerComposer is null! cannot add Event Listener!");
        }
    }

    /**
     * Page additions reach this class through this DocumentEvent overload as well as the PageEvent
     * overload below; addListener allows a graph to be handled twice.
     */
    public void pageAdded(DocumentEvent documentEvent)
    {
        NLayerComposer composer = documentEvent.getNLayerComposer();
        if (composer != null)
        {
            addListenerToAllGraphs(composer.getGraphs());
        }
        else
        {
            System.err.print("NLayerComposer is null! cannot add Event Listener!");
        }
    }

    /**
     * Detaches both listeners from every graph the composer returns at this moment.
     */
    public void pageRemoved(DocumentEvent documentEvent)
    {
        NLayerComposer composer = documentEvent.getNLayerComposer();
        if (composer != null)
        {
            removeListenerToAllGraphs(composer.getGraphs());
        }
        else
        {
            System.err.print("NLayerComposer is null! cannot add Event Listener!");
        }
    }

    // <editor-fold defaultstate="collapsed" desc="NLayerComposerListener">
    public void graphAdded(NLayerComposerEvent nLayerComposerEvent)
    {
        // Layers that are not JGraph instances get no listeners.
        if (nLayerComposerEvent.getLayer() instanceof JGraph)
        {
            addListener((JGraph)nLayerComposerEvent.getLayer());
        }
    }

    public void graphRemoved(NLayerComposerEvent nLayerComposerEvent)
    {
        if (nLayerComposerEvent.getLayer() instanceof JGraph)
        {
            removeListener((JGraph)nLayerComposerEvent.getLayer());
        }
    }

    public void drawingareaAdded(NLayerComposerEvent nLayerComposerEvent)
    {
    }

    public void drawingareaRemoved(NLayerComposerEvent nLayerComposerEvent)
    {
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="PageComposerListener">
    public void pageAdded(PageEvent event)
    {
        // Same attach step as the DocumentEvent overload, but the composer is used directly.
        addListenerToAllGraphs(event.getNLayerComposer().getGraphs());
    }

    public void pageRemoved(PageEvent event)
    {
        // Detaches from all graphs the composer currently returns.
        removeListenerToAllGraphs(event.getNLayerComposer().getGraphs());
    }

    public void currentPageChanged(PageChangedEvent event)
    {
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helper">
    public void addListenerToAllGraphs(Collection<JGraph> graphs)
    {
        for (JGraph graph : graphs)
        {
            addListener(graph);
        }
    }

    public void addListenerToAllGraphs(JGraph[] graphs)
    {
        for (JGraph graph : graphs)
        {
            addListener(graph);
        }
    }

    /**
     * Each listener is removed before it is added, so a graph handled by several events ends up
     * registered once rather than receiving duplicate callbacks.
     */
    public void addListener(JGraph graph)
    {
        graph.removeLocalActionVetoListener(vetoManager);
        graph.addLocalActionVetoListener(vetoManager);

        graph.removeGraphListener(autoRenameListener);
        graph.addGraphListener(autoRenameListener);
    }


   public void removeListenerToAllGraphs(Collection<JGraph> graphs)
    {
        for (JGraph graph : graphs)
        {
            removeListener(graph);
        }
    }

    public void removeListenerToAllGraphs(JGraph[] graphs)
    {
        for (JGraph graph : graphs)
        {
            removeListener(graph);
        }
    }

    /**
     * Detaches both shared listeners together, mirroring addListener.
     */
    public void removeListener(JGraph graph)
    {
        graph.removeLocalActionVetoListener(vetoManager);
        graph.removeGraphListener(autoRenameListener);
    }
    // </editor-fold>
}
