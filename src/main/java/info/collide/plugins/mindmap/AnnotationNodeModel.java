package info.collide.plugins.mindmap;

import info.collide.plugins.mindmap.resources.MindMapRessources;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * Annotation node model for the MindMapExample
 * Does not have any new Properties compared to the ancestor Node
 *
 * @see MindMapNodeModel
 *
 */
public class AnnotationNodeModel extends MindMapNodeModel implements Serializable {

  /**
   * The default text comes from the "annotation" resource string, not a fixed literal.
   */
  public AnnotationNodeModel() {
    super(MindMapRessources.getString("annotation"));
  }

  /**
   * Constructor for the AnnotationNodeModel
   *
   * @param text text of the Node
   */
  public AnnotationNodeModel(String text) {
    // Adds no fields of its own; all constructors hand their arguments straight to
    // MindMapNodeModel.
    super(text);
  }

  /**
   * Constructor for the AnnotationNodeModel, setting the ID
   *
   * @param id id of the Node
   * @param text text of the Node
   */
  public AnnotationNodeModel(UniqueID id, String text) {
    super(id, text);
  }

  /**
   * Constructor for the AnnotationNodeModel, setting attributes to given values
   *
   * @param id id of the Node
   * @param text text of the Node
   * @param font font family of the Node
   * @param style style property of the Node
   * @param fontSize size property of the Node
   * @param align align property of the Node
   */
  public AnnotationNodeModel(UniqueID id, String text, String font,int style, int fontSize, int align) {
    super(id, text, font, style, fontSize, align);
  }


}
