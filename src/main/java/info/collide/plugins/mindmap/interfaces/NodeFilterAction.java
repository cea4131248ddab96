/*
 * Runs a query over a FreeStyler document. It gathers the nodes of every graph on every page, lets
 * NodeFilter pick those that match a template node, and places the matches on a newly created page
 * that becomes the current one. The action's enabled state comes from a config flag.
 * actionPerformed uses the FreeStyler held by the action, so one must be set first.
 */
package info.collide.plugins.mindmap.interfaces;

import info.collide.freestyler.actions.FSAction;
import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.general.event.DocumentEvent;
import info.collide.freestyler.general.event.DocumentManager;
import info.collide.freestyler.graph.NodeJGraph;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.AbstractNode;
import info.collide.graph.Node;
import info.collide.plugins.mindmap.NodeFilter;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractButton;

public class NodeFilterAction extends FSAction {

  private static final long serialVersionUID = 5082297971434277333L;
  /**
   * Template node handed to NodeFilter on each run.
   */
  AbstractNode nodeType;
  /**
   * Config flag applied by update, where false keeps the action disabled.
   */
  Boolean checkActive;

  public NodeFilterAction(FreeStyler fs, String actionID, String icon, AbstractNode nodeType,
      Boolean checkActive) {
    super(fs, actionID);
    setIcon(icon);
    this.nodeType = nodeType;
    this.checkActive = checkActive;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    initNodeFilter(freeStyler.pagecomposer, nodeType);
  }

  @Override
  public void update(AbstractButton button) {
    setEnabled(checkActive);
  }

  public void initNodeFilter(PageComposer pagecomposer, Node template) {
    // Gathers the nodes of all graphs on all pages, so the query covers the whole document and not
    // just the current page.
    Vector<Node> nodeSpace = new Vector<Node>();
    // get all usable nodes
    for (int i = 0; i < pagecomposer.getNumberOfPages(); i++) {
      NLayerComposer page = pagecomposer.getPage(i);
      Vector jgraphs = page.getAllJGraphs();
      for (int j = 0; j < jgraphs.size(); j++) {
        NodeJGraph jgraph = (NodeJGraph) jgraphs.elementAt(j);
        Vector<Node> nodevector = jgraph.getNodeVector();
        for (int k = 0; k < nodevector.size(); k++) {
          nodeSpace.addElement(nodevector.elementAt(k));
        }
      }
    }

    NodeFilter nodeFilter = new NodeFilter(nodeSpace, template);
    Vector<Node> matchingNodes = nodeFilter.getMatchingNodes();

    // create new page for filtered Graph and go to it
    NLayerComposer newPage = pagecomposer.addNewPageAfterCurrent();
    // as PageNew: the coupling (undo, session) and the 3001 new page event learn of the page
    FreeStyler fs = pagecomposer.getFreeStyler();
    FSCouplingManager.getInstance(fs).propagatePageCreation(newPage, pagecomposer.getPagePane().getPositionOfPage(newPage));
    DocumentManager.getInstance(fs).propagateDocumentEvent(new DocumentEvent(fs, newPage, DocumentEvent.PAGE_ADDED));

    // Nodes are queued only after the page has been announced, so the coupling and document
    // listeners learn of the page before it gets content.
    for (int i = 0; i < matchingNodes.size(); i++) {
      Node n = matchingNodes.elementAt(i);
      newPage.getGraph().addNodeInQueue(n);
    }

    // The switch comes last, once the page has been given its nodes.
    pagecomposer.gotoPage(newPage);

  }

}
