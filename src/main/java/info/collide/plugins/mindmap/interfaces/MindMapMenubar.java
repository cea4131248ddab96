/*
 * Builds the FreeStyler menu bar for the mind map plugin and adds a queries menu with one
 * NodeFilterAction for each node shape: contact, trend, idea and association. Each action pairs a
 * template node with a flag read from MindMapRessources, so the config decides which queries can
 * be used.
 */
package info.collide.plugins.mindmap.interfaces;

import info.collide.freestyler.interfaces.standard.StandardMenuBar;
import info.collide.freestyler.main.FreeStyler;
import info.collide.plugins.mindmap.ContactNode;
import info.collide.plugins.mindmap.EllipseNode;
import info.collide.plugins.mindmap.RhombNode;
import info.collide.plugins.mindmap.TriangleNode;
import info.collide.plugins.mindmap.resources.MindMapRessources;

public class MindMapMenubar extends StandardMenuBar {

  public MindMapMenubar() {
  }

  public MindMapMenubar(FreeStyler freeStyler) {
    super(freeStyler);
  }

  @Override
  protected void addCustomMenuToMenubar() {
    super.addCustomMenuToMenubar();
    // The queries menu is built in the inherited menu field and is attached to the bar only after
    // all four items are in it.
    menu = createJMenu("menubar.queries");

    // Each entry takes a label key, an icon path, a fresh node that serves as the filter template,
    // and its config flag.
    addToMenu(new NodeFilterAction(freeStyler, "actions.queries.contact",
        "info/collide/plugins/mindmap/resources/img/contact.png", new ContactNode(), MindMapRessources.getQueriesContact()), null);
    addToMenu(new NodeFilterAction(freeStyler, "actions.queries.trend", "info/collide/plugins/mindmap/resources/img/trend.png",
        new EllipseNode(), MindMapRessources.getQueriesTrend()), null);
    addToMenu(new NodeFilterAction(freeStyler, "actions.queries.idea", "info/collide/plugins/mindmap/resources/img/idea.png",
        new TriangleNode(), MindMapRessources.getQueriesIdea()), null);
    addToMenu(new NodeFilterAction(freeStyler, "actions.queries.association", "info/collide/plugins/mindmap/resources/img/association.png",
        new RhombNode(), MindMapRessources.getQueriesAssoc()), null);



    add(menu);
  }
}
