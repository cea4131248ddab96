package info.collide.plugins.erplugin;

/**
 * An ER object (entity, relation, weak entity or weak relation) by its node ID and name.
 */
class ERObjects {
  /**
   * Node ID and name as strings; the constructor without arguments leaves both null.
   */
  private String id;
  private String text;

  public ERObjects() {
  }

  public ERObjects(String id, String name) {
    this.id = id;
    this.text = name;
  }

  public String getID() {
    return id;
  }

  public void setID(String id) {
    this.id = id;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
