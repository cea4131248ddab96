package info.collide.freestyler.copypaste;

import info.collide.draw.Stroke;
import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.AbstractModel;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdge;
import info.collide.graph.SimpleEdgeModel;
import info.collide.graph.util.EdgeFactory;
import info.collide.graph.util.NodeFactory;
import info.collide.mm.undo.DeSerializer;
import info.collide.modelling.Layer;
import info.collide.modelling.LayerElement;
import info.collide.util.UniqueID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class specifies the interface for a PasteMode class like the
 * {@link TopMostPaste} implementation. Instances are retrieved by calling
 * {@link PasteModeSelector#getPasteModeInstance()}.
 * 
 * 
 */
public abstract class PasteMode
{
    /**
     * This method is used by FreeStyler to give an implementation the possibility to
     * establish a new paste implementation.
     * 
     * 
     */
    public abstract void pasteElements(PageComposer pageComposer);
    
    /**
     * This map contains link connections of ids for recreating edges to their former nodes.
     * During such a paste mode the old edges also need to be recreated (and if needed to be
     * snapped to their afore existing nodes). However, also new ids of nodes or edges must be
     * applied (i.e. the uuids of their models). In order to recreate edges properly we have
     * to store old node ids and place them in edges in combination with their new ids.
     * For example, when the {@link UniqueID} of Node with id NODEOLD1 has changed to a certain
     * NODENEW1, then this map contains an entry from NODEOLD1 to NODENEW1
     */
    private static Map<UniqueID, UniqueID> idChanges = new HashMap<UniqueID, UniqueID>();
    
    /**
     * Clears the array {@link #idChanges}.
     * Call this method after you have pasted all elements to clean up everything.
     */
    public static void clearIdChanges()
    {
        // The map is static and shared by every paste mode, so entries stay visible to later
        // pastes until this runs. TopMostPaste calls it once all edges are in.
        idChanges.clear();
    }
    
    /**
     * Pastes a {@link PasteElement} onto a {@link Layer}. Classes implementing {@link PasteMode} should
     * call this method after they have determined, on which position of the ordered list of pasteElements
     * and on which layer to paste the element.
     * <p>
     * Please note, that the pasteElement element will not be added to the layer as if it was created
     * by the user. That means this element will not be treated as an element for the current drawing
     * mode but as new element. Old IDs get lost during this process.
     */
    public static void pasteElement(PageComposer pageComposer,
            LayerElement layerElement, Layer layer, boolean repaint, UniqueID groupID)
            throws EdgeNotAllowedException
    {
        // This is the composer's own list. In cut mode the pasted element is removed from it
        // below, so a caller walking it by index must not advance after a cut paste.
        List<PasteElement> elementsToPaste = pageComposer.getElementsToPaste();
        boolean elementsCut = pageComposer.getElementsCut();
        // Without a group from the caller, each call gets its own group. Passing the same groupID
        // lets a paste mode bundle a whole paste into one group.
        if (groupID == null)
        {
            groupID = new UniqueID();
        }
        
        StrokeDrawingArea sda = null;
        // Only strokes use sda. For other layer types it stays null and is never touched.
        if (layer instanceof StrokeDrawingArea)
        {
            sda = (StrokeDrawingArea) layer;
        }
        
        // for setting the changes IDs (with this and we will draw the new paste element):
        UniqueID oldID = null;
        UniqueID newID = null;
        if (layerElement instanceof Node)
        {
            // A mismatched element and layer throws before any ID, layer or list is changed.
            if (!(layer instanceof JGraph))
            { // type mismatch
                throw new IllegalArgumentException("LayerElement and Layer do not fit together");
            }
            else
            {
                Node node = (Node) layerElement;
                JGraph jGraph = (JGraph) layer;
                
                // save old id:
                oldID = node.getUID();
                
                // The cut node object itself is reinserted, only under a fresh ID.
                if (elementsCut)
                {
                    // we re-use old node, because it was cut, so it is not referenced anymore
                    // and we just need to set a new ID in the model:
                    
                    // generate new id and set it in node (and in its child model):
                    newID = new UniqueID();
                    node.setID(newID);

                    // add new element to layer:
                    jGraph.addNode(node, node.getUI().getLocation(), groupID, false);
                }
                else
                {
                    // we: create new nodes, because otherwise we get two nodes
                    // that refer to the same model, and that is
                    // absolutely a BAD idea (tm)
                    
                    // we copy the old model first as it is indirectly reused in nraw: 
                    NodeFactory nf = jGraph.getNodeFactory();
                    // The model is copied before the factory sees it, so the new node and the
                    // original never share one model object.
                    AbstractModel modelClone = (AbstractModel)
                                DeSerializer.makeIndependentCopy(node.getModel());
                    Node[] nodeCopies = nf.createNodes(modelClone);
                    // An empty result from the factory makes this throw
                    // ArrayIndexOutOfBoundsException.
                    Node nodeCopy = nodeCopies[0];
                    
                    // Only nodeCopies[0] is pasted and mapped. Any further nodes from the factory
                    // are dropped.
                    if (nodeCopies.length > 1)
                    {
                        Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
                                "NodeFactory created more than one nodes out of a model, but "
                                + "only the first one is considered. The rest is unhandled.");
                    }
                    
                    // add new element to layer:
                    jGraph.dropNode(nodeCopy, node.getUI().getLocation(), groupID);
                    // The copy's ID comes from the factory, not from a UniqueID created here, and
                    // it is what edges get remapped to.
                    newID = nodeCopy.getUID();
                }
            }
        }
        else if (layerElement instanceof Stroke)
        {
            if (!(layer instanceof StrokeDrawingArea))
            { // type mismatch
                throw new IllegalArgumentException("LayerElement and Layer must fit together");
            }
            else
            {
                Stroke stroke = (Stroke) layerElement;

                // save old id:
                oldID = stroke.getUID();

                if (elementsCut)
                {
                    // we re-use old stroke, because it was cut, so it is not referenced anymore
                    // and we just need to set a new ID:
                    
                    // generate new id and set it in stroke (and in its model):
                    newID = new UniqueID();
                    stroke.setUID(newID);
                    
                    // add new element to layer:
                    sda.addStroke(stroke, true, false, groupID);
                }
                else
                {
                    // we: create new strokes, because otherwise we get two strokes
                    // that refer to the same UID (not a nice situation)
                    Stroke strokeCopy = stroke.clone();
                    
                    // add new element to layer:
                    sda.addStroke(strokeCopy, true, false, groupID);
                    newID = strokeCopy.getUID();
                }
            }
        }
        else if (layerElement instanceof SimpleEdge)
        {
            if (!(layer instanceof JGraph))
            { // type mismatch
                throw new IllegalArgumentException("LayerElement and Layer do not fit together");
            }
            else
            {   
                SimpleEdge edge = (SimpleEdge) layerElement;
                // The cast requires every SimpleEdge to carry a SimpleEdgeModel; any other model
                // type throws ClassCastException.
                SimpleEdgeModel sem = (SimpleEdgeModel) edge.getEdgeModel();
                JGraph jGraph = (JGraph) layer;
                
                // Both branches end with edgeToPaste. Its ends are then resolved through
                // idChanges, so the nodes pasted in this run must already be recorded there.
                SimpleEdge edgeToPaste = null;

                // save old id:
                oldID = sem.getUID();
                
                if (elementsCut)
                {
                    // we re-use old edge, because it was cut, so it is not referenced anymore
                    // and we just need to set a new ID:
                    edgeToPaste = edge;
                    
                    // generate new id and set it in edge (and in its model):
                    newID = new UniqueID();
                    sem.setUID(newID);
                }
                else
                {
                    // we: create new edges, because otherwise we get two edges
                    // that refer to the same UID (not a nice situation)
                    EdgeFactory ef = new EdgeFactory();
                    edgeToPaste = (SimpleEdge)
                            ef.createEdge(DeSerializer.makeIndependentCopy(sem));
                    newID = ((SimpleEdgeModel) edgeToPaste.getEdgeModel()).getUID();
                }
                
                // fix old model IDs in the edge:
                // (if the map contains such an id, otherwise we have a fresh edge without one)
                edgeToPaste.setNode1(jGraph.getNode(idChanges.get(edgeToPaste.getNode1ID())));
                edgeToPaste.setNode2(jGraph.getNode(idChanges.get(edgeToPaste.getNode2ID())));

                // add new element to layer:
                jGraph.addEdge(edgeToPaste, false, groupID);
            }
        }
        else
        {
            // Other element types are logged and skipped. oldID stays null, so no mapping is
            // stored, but in cut mode the element is still removed from the list below.
            Logger.getLogger("info.collide.freestyler").log(Level.WARNING,
                    "Found an instance of LayerElement, that contains another type of element"
            + " than Node or Stroke, ignoring");
        }
        // Example: a node copied with old ID A and new ID B stores A to B. A later edge whose
        // node1 ID is A is then attached to the node found under B.
        if (oldID != null && newID != null)
        {
            // save the changed id to allow recreating of edges, if needed:
            idChanges.put(oldID, newID);
        }
        
        // remove this element, if needed:
        if (elementsCut)
        {
            // collect all PasteElements, that are identical to this one:
            Vector<PasteElement> toDelete = new Vector<PasteElement>();
            // Matching is by identity, so every PasteElement wrapping this same object is removed,
            // not just the first one.
            for (PasteElement pasteElement : elementsToPaste)
            {
                if (pasteElement.getElement() == layerElement)
                {
                    toDelete.add(pasteElement);
                }
            }
            // remove them all:
            elementsToPaste.removeAll(toDelete);
        }
        
    }
}
