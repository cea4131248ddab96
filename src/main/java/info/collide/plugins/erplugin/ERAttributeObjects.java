/*
 * Holds one attribute of the ER model: the id and name kept by ERObjects, plus a key flag, a type
 * string, an int value and a not-null flag, each with a getter and a setter.
 */
package info.collide.plugins.erplugin;

class ERAttributeObjects extends ERObjects {

  private boolean key;

  private String type;

  /**
   * Read and written through getDataValue and setDataValue. The no-argument constructor leaves it
   * 0, key and notNull false and type null.
   */
  private int value;

  private boolean notNull;

  public ERAttributeObjects() {
  }

  public ERAttributeObjects(String id, String name, boolean key, String type, int value, boolean notNull) {
    super(id, name);
    this.key = key;
    this.type = type;
    this.value = value;
    this.notNull = notNull;
  }

  public boolean getKey() {
    return key;
  }

  public void setKey(boolean key) {
    this.key = key;
  }

  public int getDataValue() {
    return value;
  }

  public void setDataValue(int value) {
    this.value = value;
  }

  public boolean getNotNull() {
    return notNull;
  }

  public void setNotNull(boolean notNull) {
    this.notNull = notNull;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

}
