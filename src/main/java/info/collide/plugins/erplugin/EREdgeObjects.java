/*
 * Holds one edge between two ER nodes as the ID strings of its two endpoints plus a functionality
 * value from RelationEdgeModel, with a getter and a setter for each.
 */
package info.collide.plugins.erplugin;

import info.collide.plugins.erplugin.edges.RelationEdgeModel;

class EREdgeObjects {

  private String id1;

  private String id2;

  /**
   * Functionality of the link, as defined by RelationEdgeModel. It is null when the no-argument
   * constructor is used.
   */
  private RelationEdgeModel.functionality func;

  public EREdgeObjects() {
  }

  public EREdgeObjects(String id1, String id2, RelationEdgeModel.functionality func) {
    this.id1 = id1;
    this.id2 = id2;
    this.func = func;
  }

  public String getID1() {
    return id1;
  }

  public void setID1(String id1) {
    this.id1 = id1;
  }

  public String getID2() {
    return id2;
  }

  public void setID2(String id2) {
    this.id2 = id2;
  }

  public RelationEdgeModel.functionality getFunctionality() {
    return func;
  }

  public void setFunctionality(RelationEdgeModel.functionality func) {
    this.func = func;
  }

}
