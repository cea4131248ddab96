/*
 * Lays out the same four node-type queries as the menu bar, but as items in a four-row panel for a
 * query tab. The actions are created before any FreeStyler is known. setFreeStyler later takes it
 * from the page composer and hands it to every action, so it must be called before a query runs.
 */
package info.collide.plugins.mindmap.interfaces;

import info.collide.frames.GraphApplication;
import info.collide.frames.ReferenceFrameContainer;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.plugins.mindmap.ContactNode;
import info.collide.plugins.mindmap.EllipseNode;
import info.collide.plugins.mindmap.RhombNode;
import info.collide.plugins.mindmap.TriangleNode;
import info.collide.plugins.mindmap.resources.MindMapRessources;

import java.util.logging.Logger;

/**
 * Constructs a query tab with different NodeFilters based on node types, each enabled as
 * specified in the mindmap config.
 */
public class MindMapQueryTab extends AbstractMindMapQueryTab {

  /**
   * Null until setFreeStyler accepts a page composer.
   */
  private ReferenceFrameContainer freeStyler;
  /**
   * Fixed at four entries, one per node shape, and the loop in setFreeStyler relies on this
   * length.
   */
  private NodeFilterAction[] nFilter = new NodeFilterAction[4];

  /**
   * Constructor
   */
  public MindMapQueryTab() {

    // freeStyler is still null at this point, so each action starts without one.
    nFilter[0] =
        new NodeFilterAction((FreeStyler) freeStyler, "actions.queries.contact",
            "info/collide/plugins/mindmap/resources/img/contact.png", new ContactNode(), MindMapRessources.getQueriesContact());
    add(nFilter[0].getItem());

    nFilter[1] =
        new NodeFilterAction((FreeStyler) freeStyler, "actions.queries.trend",
            "info/collide/plugins/mindmap/resources/img/trend.png", new EllipseNode(), MindMapRessources.getQueriesTrend());
    add(nFilter[1].getItem());

    nFilter[2] =
        new NodeFilterAction((FreeStyler) freeStyler, "actions.queries.idea",
            "info/collide/plugins/mindmap/resources/img/idea.png", new TriangleNode(), MindMapRessources.getQueriesIdea());
    add(nFilter[2].getItem());

    nFilter[3] =
        new NodeFilterAction((FreeStyler) freeStyler, "actions.queries.association",
            "info/collide/plugins/mindmap/resources/img/association.png", new RhombNode(), MindMapRessources.getQueriesAssoc());
    add(nFilter[3].getItem());

  }

  /*
   * (non-Javadoc)
   * 
   * @see info.collide.plugins.mindmap.interfaces.AbstractMindMapQueryTab#setFreeStyler(info.collide.frames.GraphApplication)
   */
  @Override
  public void setFreeStyler(GraphApplication ga) {
    // only a FreeStyler page composer is supported
    if (ga.getClass().toString().indexOf("freestyler") > -1) {
      // getClass().toString() yields "class " followed by the fully qualified name, so any class
      // whose name contains lowercase freestyler, such as one in the info.collide.freestyler
      // packages, passes the test above.
      PageComposer pc = (PageComposer) ga;

      this.freeStyler = pc.getFreeStyler();

      for (int i = 0; i < 4; i++) {
        this.nFilter[i].setFreeStyler((FreeStyler) this.freeStyler);
      }
    }

    else {
      // Otherwise the actions are left as they were, and only an info message is logged.
      Logger.getLogger("info.collide.plugins.mindmap").info("MindMap-Query-Tab: No FreeStyler given!");
    }
  }
}
