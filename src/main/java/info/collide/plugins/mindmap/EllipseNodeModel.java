package info.collide.plugins.mindmap;

import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * Model for the ellipse nodes of the graph example
 *
 */
public class EllipseNodeModel extends MindMapNodeModel implements Serializable {

  /**
   * Constructor for the EllipseNodeModel
   */
  public EllipseNodeModel() {
    super();
  }

  /**
   * Constructor for the EllipseNodeModel, setting the ID-Property
   *
   * @param id id of the Node
   * @param text text of the Node
   */
  public EllipseNodeModel(UniqueID id, String text) {
    super(id, text);
  }

  /**
   * Constructor for the EllipseNodeModel, setting the text-Property
   *
   * @param text text of the Node
   */
  public EllipseNodeModel(String text) {
    super(text);
  }

  /**
   * Constructor for the EllipseNodeModel, setting attributes to given values
   *
   * @param id id of the Node
   * @param text text of the Node
   * @param font font family of the Node
   * @param style style property of the Node
   * @param fontSize size property of the Node
   * @param align align property of the Node
   */
  public EllipseNodeModel(UniqueID id, String text, String font,int style, int fontSize, int align) {
    super(id, text, font, style, fontSize, align);
  }

}
