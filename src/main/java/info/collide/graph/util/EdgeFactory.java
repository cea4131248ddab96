package info.collide.graph.util;

import info.collide.graph.Edge;
import info.collide.graph.SimpleDirectedEdge;
import info.collide.graph.SimpleDirectedEdgeModel;
import info.collide.graph.SimpleEdge;
import info.collide.graph.SimpleEdgeModel;
import info.collide.graph.StyledEdge;
import info.collide.graph.StyledEdgeModel;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * Factory class that creates edges from a given model object.
 * Further edges (edge class and matching model class) can be registered with insert().
 */
public class EdgeFactory {

  /**
   * Upper bound for the superclass walk in createEdge; Object itself is never looked up.
   */
  private static Object OBJECT_CLASS = new Object().getClass();

  private static final String CSTR = "EdgeFactory";

  /**
   * mapping model class->edge class constructor
   */
  private Hashtable modelToEdgeList = new Hashtable();

  /**
   * Creates a new EdgeFactory.
   */
  public EdgeFactory() {

    //register default edges
    insert(new StyledEdgeModel().getClass(), new StyledEdge().getClass());
    insert(new SimpleEdgeModel().getClass(), new SimpleEdge().getClass());
    insert(new SimpleDirectedEdgeModel().getClass(), new SimpleDirectedEdge().getClass());

  }

  /**
   * Registers an edge to this factory
   */
  public boolean insert(Class modelClass, Class edgeClass) {
    //check serialization of model class
    boolean isSerializable = false;
    // Only interfaces declared directly on the model class are checked; a Serializable superclass
    // still triggers the warning, which does not block registration.
    Class interfaces[] = modelClass.getInterfaces();
    for (int i = 0; i < interfaces.length; i++) {
      if (interfaces[i].getName().equals("java.io.Serializable")) {
        isSerializable = true;
        break;
      }
    }
    if (!isSerializable)
      System.err.println(CSTR + ".insert: Warning: Model class \"" +
          modelClass.getName() + "\" not serializable!");

    //add edge to hashtable
    try {
      // The edge class needs a public constructor taking exactly the model class; if it has none,
      // nothing is registered and false is returned.
      Constructor constructor = edgeClass.getConstructor
          (new Class[]{modelClass});
      // Registering a model class again replaces the earlier constructor.
      modelToEdgeList.put(modelClass, constructor);
    } catch (Exception e) {
      System.err.println(CSTR + ".insert: " + edgeClass.getName() +
          " doesn't provide a constructor for " +
          modelClass.getName());
      return false;
    }

    return true;


  }


  /**
   * Constructs a new edge for the given model
   *
   * @return created edge or null if failed
   */
  public Edge createEdge(Object model) {


    Class modelClass = model.getClass();
    Constructor constr;
    // Searches the class, then its direct interfaces, then each superclass in turn, and stops
    // before Object.
    do {
      constr = (Constructor) modelToEdgeList.get(modelClass);
      if (constr == null) {
        Class[] interfaceClasses = modelClass.getInterfaces();
        for (int i = 0; i < interfaceClasses.length; i++) {
          constr = (Constructor) modelToEdgeList.get(
              interfaceClasses[i]);
          if (constr != null) {
            break;
          }
        }
      }
      if (constr == null) { // none of the interfaces are registered
        modelClass = modelClass.getSuperclass();
      }
    } while (constr == null &&
        modelClass != null && !modelClass.equals(OBJECT_CLASS));

    if (constr == null) {
      System.err.println(
          CSTR + ".createEdge: Edge class for model \"" +
              model.getClass().getName() + "\" not found");
      return null;
    }

    try {
      // Constructor failures print a stack trace and give null, just like an unregistered model.
      return (Edge) constr.newInstance(new Object[]{model});
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

}
