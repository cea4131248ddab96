package info.collide.freestyler.export;

import info.collide.draw.Stroke;
import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.swing.ExportDialog;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.AbstractModel;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdgeModel;
import info.collide.graph.util.EdgeFactory;
import info.collide.graph.util.NodeFactory;
import info.collide.mm.undo.DeSerializer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Exports a replay: one output page per drawn element, showing that element's page with all
 * elements created up to and including it.
 */
public class ExportReplayThread extends ExportThread
{

  /**
   * Entry i lists the elements visible on replay step i, in creation order.
   */
  private ArrayList<LinkedList<ReplayElement>> replayPageElements;
  /**
   * Row 0 holds the JGraph count and row 1 the stroke drawing area count per document page.
   */
  private int[][] numberOfLayers;
  private Dimension[] dimensions;

  /**
   * Sets up a thread that exports a range of pages of a document to the disk.
   * 
   * @param freeStyler The freeStyler object, not <code>null</code>.
   * @param sizeType
   * @param snapSize
   * @param fileNameStart
   * @param fileNameEnding
   * @param fileType
   * @param fromIndex
   * @param toIndex
   */
  public ExportReplayThread(FreeStyler freeStyler, ExportSizeType sizeType, Dimension snapSize,
      String fileNameStart, String fileNameEnding, ExportFileType fileType, int fromIndex, int toIndex,
      ExportDialog exportDialog)
  {
    super(freeStyler, sizeType, snapSize, fileNameStart, fileNameEnding, fileType, fromIndex, toIndex, exportDialog);
  }


  @Override
  protected int prepareExport()
  {

    // Build all replay pages
    replayPageElements = buildReplayPageElements(freeStyler, fromIndex, toIndex, true);
    // From here on indices address replay steps, not document pages; the base run loop reads these
    // fields after this call.
    fromIndex = 0;
    // With no elements this becomes -1 and the returned count of 0 stops the export.
    toIndex = replayPageElements.size() - 1;
    // Layer counts and sizes are taken for all pages, indexed by the original page number stored
    // in each element.
    numberOfLayers = this.getNumberOfJGraphsAndSdasArray(freeStyler);
    dimensions = this.getSizeDimensions(freeStyler);
    return replayPageElements.size();
  }


  @Override
  protected NLayerComposer getExportPage(int index)
  {
    return getReplayPage(freeStyler, replayPageElements, index, numberOfLayers, dimensions);
  }


  /**
   * 
   * @param freeStyler The freeStyler object, not <code>null</code>.
   * @return
   */
  public int[][] getNumberOfJGraphsAndSdasArray(FreeStyler freeStyler)
  {
    // Indexes by page pane number, matching the page numbers stored in ReplayElements.
    int numberOfPages = freeStyler.getPageComposer().getPagePane().getPageCount();
    int[][] numberOfJGraphsAndSdasArray = new int[2][numberOfPages];
    for (int pageNr = 0; pageNr < numberOfPages; pageNr++)
    {
      NLayerComposer page = freeStyler.getPageComposer().getPagePane().getPage(pageNr);
      numberOfJGraphsAndSdasArray[0][pageNr] = page.getAllJGraphs().size();
      numberOfJGraphsAndSdasArray[1][pageNr] = page.getAllStrokeDrawingAreas().size();
    }
    return numberOfJGraphsAndSdasArray;
  }

  /**
   * 
   * @param freeStyler The freeStyler object, not <code>null</code>.
   * @return
   */
  public Dimension[] getSizeDimensions(FreeStyler freeStyler)
  {
    int numberOfPages = freeStyler.getPageComposer().getPagePane().getPageCount();
    Dimension[] dimensions = new Dimension[numberOfPages];
    for (int pageNr = 0; pageNr < numberOfPages; pageNr++)
    {
      NLayerComposer page = freeStyler.getPageComposer().getPagePane().getPage(pageNr);
      dimensions[pageNr] = page.getPreferredSize();
    }
    return dimensions;
  }

  /**
   * Builds a list of all ReplayElements of the given page range.
   * 
   * @param freeStyler The freeStyler object, not <code>null</code>.
   * @param fromIndex starting page number.
   * @param toIndex target page number.
   * @param workOnCopies if true the methods returns a list of ReplyElements made of copies.
   * @return
   */
  public ArrayList<LinkedList<ReplayElement>> buildReplayPageElements(FreeStyler freeStyler, int fromIndex,
      int toIndex, boolean workOnCopies)
  {
    // Elements of all pages in the range are gathered in one flat list so that they can be sorted
    // together by creation time.
    ArrayList<ReplayElement> replayElements = new ArrayList<ReplayElement>();
    // iterate over all pages
    for (int pageNr = fromIndex; pageNr <= toIndex; pageNr++)
    {
      NLayerComposer page = freeStyler.getPageComposer().getPage(pageNr);
      // copy all elements that have to be displayed on the current Jgraph layers
      for (int graphNr = 0; graphNr < page.getAllJGraphs().size(); graphNr++)
      {
        JGraph jg = page.getAllJGraphs().get(graphNr);
        // copy all nodes into ReplayElements
        for (Node node : jg.getNodeArray())
        {
          NodeFactory nf = jg.getNodeFactory();
          AbstractModel nodeModel;
          if (workOnCopies)
          {
            // With copies, the replay graphs do not take the document's own models.
            nodeModel = (AbstractModel) DeSerializer.makeIndependentCopy(node.getModel());
          }
          else
          {
            nodeModel = node.getModel();
          }
          Node[] nodeCopies = nf.createNodes(nodeModel);
          // Only the first created node is kept; others are logged and dropped.
          Node nodeCopy = nodeCopies[0];
          if (nodeCopies.length > 1)
          {
            Logger.getLogger("info.collide.freestyler").log(Level.WARNING, "NodeFactory created more than one nodes out of "
                + "a model, but only the first one is considered. The rest is unhandled.");
          }
          // The copy is placed at the original node's location, which addNode reuses later.
          nodeCopy.getUI().setLocation(node.getUI().getLocation());
          replayElements.add(new ReplayElement(nodeCopy, pageNr, graphNr));
        }
        // copy all edges into ReplayElements
        for (Edge edge : jg.getEdgeArray())
        {
          EdgeFactory ef = jg.getEdgeFactory();
          SimpleEdgeModel sem = null;
          try
          {
            // A non-SimpleEdgeModel is logged and leaves sem null, which is then passed on to
            // copying and createEdge.
            sem = (SimpleEdgeModel) edge.getEdgeModel();
          }
          catch (ClassCastException e)
          {
            Logger.getLogger("info.collide.freestyler").log(Level.SEVERE, "Error while casting an edge model to SimpleEdgeModel", e);
          }

          if (workOnCopies)
          {
            sem = (SimpleEdgeModel) DeSerializer.makeIndependentCopy(sem);
          }
          Edge edgeCopy = ef.createEdge(sem);
          replayElements.add(new ReplayElement(edgeCopy, pageNr, graphNr));
        }
      }
      // copy all strokes into ReplayElements
      for (int strokeDrawingAreaNr = 0; strokeDrawingAreaNr < page.getAllStrokeDrawingAreas().size(); strokeDrawingAreaNr++)
      {
        StrokeDrawingArea sda = page.getAllStrokeDrawingAreas().get(strokeDrawingAreaNr);
        for (Stroke stroke : sda.getStrokes())
        {
          if (workOnCopies)
          {
            stroke = (Stroke) DeSerializer.makeIndependentCopy(stroke);
          }
          replayElements.add(new ReplayElement(stroke, pageNr, strokeDrawingAreaNr));
        }
      }
    }
    // Sort ReplayElements based on their creation time
    Collections.sort(replayElements, new CreationTimeComparator());
    ArrayList<LinkedList<ReplayElement>> replayPageElements = new ArrayList<LinkedList<ReplayElement>>(replayElements.size());
    // insert all Replay Pages
    for (int i = 0; i < replayElements.size(); i++)
    {
      ReplayElement currentElement = replayElements.get(i);
      // add new list for the new page
      replayPageElements.add(new LinkedList<ReplayElement>());
      // add all earlier elements of the same page
      for (int j = 0; j < i; j++)
        if (replayElements.get(j).getPage() == currentElement.getPage())
        {
          replayPageElements.get(i).add(replayElements.get(j));
        }
      // add the current element
      replayPageElements.get(i).add(currentElement);
    }
    return replayPageElements;
  }


  /**
   * 
   * @param freeStyler The freeStyler object, not <code>null</code>.
   * @param replayPageElements
   * @param index
   * @param numberOfJGraphsAndSdasArray
   * @param sizeDimensions
   * @return
   */
  public NLayerComposer getReplayPage(FreeStyler freeStyler, ArrayList<LinkedList<ReplayElement>> replayPageElements,
      int index, int[][] numberOfJGraphsAndSdasArray, Dimension[] sizeDimensions)
  {
    // Composer to which the elements are added to
    NLayerComposer replayPage = new NLayerComposer(freeStyler);
    // set the dimension
    replayPage.setPreferredSize(sizeDimensions[replayPageElements.get(index).get(0).getPage()]);
    replayPage.setSize(replayPage.getPreferredSize());
    // The first element of each step list shares the page of every element in it, so it gives the
    // page for size and layers.
    int numberJGraphs = numberOfJGraphsAndSdasArray[0][replayPageElements.get(index).get(0).getPage()];
    int numberSdas = numberOfJGraphsAndSdasArray[1][replayPageElements.get(index).get(0).getPage()];
    // add all additional layers
    for (int i = 0; i < numberSdas - 1; i++)
    {
      replayPage.addStrokeDrawingArea();
    }

    // A new composer is expected to hold two graphs already; a page with fewer graphs adds none.
    for (int i = 0; i < numberJGraphs - 2; i++)
    {
      replayPage.addGraph();
    }

    // insert all ReplayElements of this replay page
    for (ReplayElement re : replayPageElements.get(index))
    {
      if (re.get() instanceof Node)
      {
        Node node = (Node) re.get();
        replayPage.getAllJGraphs().get(re.getLayer()).addNode(node, node.getUI().getLocation());
      }
      else if (re.get() instanceof Stroke)
      {
        Stroke stroke = (Stroke) re.get();
        replayPage.getAllStrokeDrawingAreas().get(re.getLayer()).addStroke(stroke);
      }
      else if (re.get() instanceof Edge)
      {
        Edge edge = (Edge) re.get();
        try
        {
          replayPage.getAllJGraphs().get(re.getLayer()).addEdge(edge);
        }
        catch (EdgeNotAllowedException e)
        {
          Logger.getLogger("info.collide.freestyler").log(Level.SEVERE,
              "An Edge of the Replay may not be inserted into the replay page", e);
        }
      }
      else
      {
        Logger.getLogger("info.collide.freestyler").severe("Found a replay element that is none of the supported types");
      }
    }
    // return the composed ReplayPage
    return replayPage;
  }

  /**
   * Inner class that sorts a list of ReplayElements based on their creation time
   */
  private class CreationTimeComparator implements Comparator<ReplayElement>
  {
    /**
     * Compares explicitly instead of subtracting, which could overflow on long times.
     */
    @Override
    public int compare(ReplayElement elem1, ReplayElement elem2)
    {
      if (elem1.getCreationTime() < elem2.getCreationTime())
      {
        return -1;
      }
      else if (elem1.getCreationTime() > elem2.getCreationTime())
      {
        return 1;
      }
      else
      {
        return 0;
      }
    }
  }

  /**
   * An element of a replay together with the page and layer it belongs to.
   * 
   */
  public class ReplayElement
  {
    /**
     * Holds a Node, Edge or Stroke; the constructors allow nothing else.
     */
    private Object element;
    private int page;
    private int layer;

    /**
     * Creates a new ReplayElement
     * 
     * @param node which is part of the new ReplyElement
     * @param page number where this elements belongs to
     * @param layer number where this elements belongs to
     */
    public ReplayElement(Node node, int page, int layer)
    {
      element = node;
      this.page = page;
      this.layer = layer;
    }

    /**
     * Creates a new ReplayElement
     * 
     * @param edge which is part of the new ReplyElement
     * @param page number where this elements belongs to
     * @param layer number where this elements belongs to
     */
    public ReplayElement(Edge edge, int page, int layer)
    {
      element = edge;
      this.page = page;
      this.layer = layer;
    }

    /**
     * Creates a new ReplayElement
     * 
     * @param stroke which is part of the new ReplyElement
     * @param page number where this elements belongs to
     * @param layer number where this elements belongs to
     */
    public ReplayElement(Stroke stroke, int page, int layer)
    {
      element = stroke;
      this.page = page;
      this.layer = layer;
    }

    public long getCreationTime()
    {
      if (element instanceof Stroke)
      {
        return ((Stroke) element).getCreationTime();
      }
      else if (element instanceof Node)
      {
        return ((Node) element).getCreationTime();
      }
      else if (element instanceof Edge)
      {
        SimpleEdgeModel sem = null;
        try
        {
          sem = (SimpleEdgeModel) ((Edge) element).getEdgeModel();
        }
        catch (ClassCastException e)
        {
          Logger.getLogger("info.collide.freestyler").log(Level.SEVERE, "Error while casting an edge model to SimpleEdgeModel", e);
        }
        // If the cast failed, sem is null here and this throws a NullPointerException.
        return sem.getCreationTime();
      }
      else
      {
        Logger.getLogger("info.collide.freestyler").severe("Found a replay element that is none of the supported types");
        // Unknown elements sort as if created at time 0.
        return 0;
      }
    }

    /**
     * 
     * @return the element.
     */
    public Object get()
    {
      return element;
    }

    /**
     * 
     * @return the layer.
     */
    public int getLayer()
    {
      return layer;
    }

    /**
     * 
     * @return the page.
     */
    public int getPage()
    {
      return page;
    }

  }
}
