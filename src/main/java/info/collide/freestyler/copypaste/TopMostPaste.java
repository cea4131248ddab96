package info.collide.freestyler.copypaste;

import info.collide.draw.Stroke;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdge;
import info.collide.modelling.Layer;
import info.collide.modelling.LayerElement;
import info.collide.util.UniqueID;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a {@link PasteMode} that pastes the elements onto the layers of the
 * current page of the {@link PageComposer}. Edges will be added as well,
 * after all other elements have been pasted.
 *
 * 
 */
public class TopMostPaste extends PasteMode
{
    /**
     * Order matters. Nodes and strokes are pasted first so their new IDs are in the map, then
     * edges are attached through it, then the map is cleared and each touched layer gets
     * afterPaste.
     */
    @Override
    public void pasteElements(PageComposer pageComposer)
    {
        NLayerComposer currentPage = pageComposer.getCurrentPage();
        Vector<PasteElement> pasteElements = pageComposer.getElementsToPaste();
        
        // generate a new group id:
        UniqueID groupID = new UniqueID();
        
        // now: paste all non-Edge-elements first to create nodes for example
        // then paste edges (for this we collect all edges now and leave them
        // in the list after the others)
        List<Edge> edgesToPaste = new LinkedList<Edge>();
        Set<Layer> changedLayers = new HashSet<Layer>();
        
        // thats all that is necassary to put the elements on the right position:
        for (int i = 0; i < pasteElements.size();)
        {
            // In cut mode i never advances, because every pass shrinks the list: pasteElement
            // removes non-edges, and the edge branch removes edges itself.
            boolean elementsCut = pageComposer.getElementsCut();
            PasteElement pasteElement = pasteElements.get(i);
            LayerElement layerElement = pasteElement.getElement();
            Layer layer = null;
            // Edges also mark the graph as changed, so it gets afterPaste even when only edges
            // were pasted.
            if (layerElement instanceof Node || layerElement instanceof Edge)
            {
                layer = currentPage.getGraph();
            }
            else if (layerElement instanceof Stroke)
            {
                layer = currentPage.getStrokeDrawingArea();
            }
            else
            {
                Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
                        "Found an instance of LayerElement, that contains another type of element"
                + " than Node or Stroke, ignoring");
            }
            if (layer != null)
            {
                changedLayers.add(layer);
            }
            
            if (layerElement instanceof Edge)
            {
                Edge edge = (Edge) layerElement;
                
                // for edges we just note what we have to paste, but will do it later
                if (elementsCut)
                {
                    edgesToPaste.add(edge);
                    // Only this one PasteElement is removed here. pasteElement instead removes
                    // every entry wrapping the same object.
                    pasteElements.remove(pasteElement);
                }
                else
                {
                    edgesToPaste.add(edge);
                }
            }
            else // is not edge, so it is safe to paste now:
            {
                try
                {
                    // For an unknown type, layer is null and pasteElement only logs. In cut mode
                    // it still removes the entry, so the loop keeps progressing.
                    pasteElement(pageComposer, layerElement, layer,
                            false, groupID);
                }
                catch (EdgeNotAllowedException e1)
                {
                    // ignored for non-edge elements
                }
            }
            
            if (!elementsCut)
            {
                i++;
            }
        }
        // now paste the edges:
        for (Edge e : edgesToPaste)
        {
            SimpleEdge se = null;
            if (e instanceof SimpleEdge)
            {
                se = (SimpleEdge) e;
                try
                {
                    // A copied edge whose end node was not pasted finds no mapping in idChanges.
                    pasteElement(pageComposer, se, currentPage.getGraph(),
                            false, groupID);
                }
                catch (EdgeNotAllowedException e1)
                {
                    Logger.getLogger("info.collide.freestyler").log(Level.SEVERE,
                            "An error occured during pasting an edge", e1);
                }
            }
            else
            {
                Logger.getLogger("info.collide.freestyler").log(Level.SEVERE,
                        "Found an instance of Edge that does not extend SimpleEdge."
                + " This is not supported yet, ignoring");
            }
        }
        // The map is cleared only now, because edges look up the new IDs of their nodes in it.
        clearIdChanges();

        for (Layer layer : changedLayers)
        {
            layer.afterPaste();
        }
    }

}
