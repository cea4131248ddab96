package info.collide.graph.util;

import info.collide.graph.DotNode;
import info.collide.graph.ImageModel;
import info.collide.graph.ImageNode;
import info.collide.graph.InvisibleNode;
import info.collide.graph.Node;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Factory class that creates nodes from a given model object.
 * Further nodes (node class and matching model class) can be registered with insert().
 */
public class NodeFactory {

  private static final String CSTR = "NodeFactory";

  /**
   * mapping model class->node class constructor
   */
  private Hashtable modelToNodeList = new Hashtable();

  /**
   * Creates a new NodeFactory.
   */
  public NodeFactory() {

    //register default nodes
    insert(ImageModel.class, ImageNode.class);
    // The nested proxy model classes map to their outer node classes.
    insert(DotNode.DotNodeProxyModel.class, DotNode.class);
    insert(InvisibleNode.InvisibleNodeProxyModel.class, InvisibleNode.class);

  }

  /**
   * Registers a node to this factory; the node class needs a public
   * constructor taking exactly the model class.
   */
  public boolean insert(Class modelClass, Class nodeClass) {
    // getConstructor finds only a public constructor whose parameter type is exactly modelClass,
    // not a supertype of it. A later insert for the same model class replaces the earlier entry.
    try {
      Constructor constructor = nodeClass.getConstructor(new Class[]{modelClass});
      modelToNodeList.put(modelClass, constructor);
    } catch (Exception e) {
      System.err.println(CSTR + ".insert: " + nodeClass.getName() +
          " doesn't provide a constructor for " + modelClass.getName());
      return false;
    }
    return true;
  }

  /**
   * Constructs new nodes for the given data: one node for a model, one
   * node per model for an array or a collection of models.
   *
   * @return created nodes or null if no node class was found
   */
  public Node[] createNodes(Object data) {
    if (data == null) {
      return null;
    }
    if (data instanceof Object[] || data instanceof Collection) {
      // Arrays and collections are flattened recursively, so nested arrays yield nodes for all
      // models inside them.
      Collection c = data instanceof Collection ? (Collection) data : java.util.Arrays.asList((Object[]) data);
      List result = new ArrayList();
      for (Iterator it = c.iterator(); it.hasNext();) {
        Node[] n = createNodes(it.next());
        // An element with no node class is skipped and does not fail the whole call.
        if (n != null) {
          result.addAll(java.util.Arrays.asList(n));
        }
      }
      // Null instead of an empty array when no node was made.
      return result.isEmpty() ? null : (Node[]) result.toArray(new Node[result.size()]);
    }

    // Searches the class, then its direct interfaces, then each superclass in turn.
    Class modelClass = data.getClass();
    Constructor constr = null;
    // The lookup never reaches Object, so a registration for Object never matches. Interfaces of
    // interfaces are never searched.
    while (constr == null && modelClass != null && !modelClass.equals(Object.class)) {
      constr = (Constructor) modelToNodeList.get(modelClass);
      Class[] interfaceClasses = modelClass.getInterfaces();
      for (int i = 0; constr == null && i < interfaceClasses.length; i++) {
        constr = (Constructor) modelToNodeList.get(interfaceClasses[i]);
      }
      modelClass = modelClass.getSuperclass();
    }

    if (constr == null) {
      System.err.println(CSTR + ".createNodes: Node class for model \"" +
          data.getClass().getName() + "\" not found");
      return null;
    }

    try {
      // An exception from the node constructor is printed and yields null.
      return new Node[]{(Node) constr.newInstance(new Object[]{data})};
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

}
