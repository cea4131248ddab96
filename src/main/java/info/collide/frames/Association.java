package info.collide.frames;

/**
 * Ties a model class to the class of the node or edge that shows it; the
 * graphs' node and edge factories create elements from models by these pairs.
 */
public class Association {

    /**
     * Raw classes. Nothing here checks that elementClass is a node or edge class, or that it fits
     * modelClass.
     */
    private Class modelClass;
    private Class elementClass;

    public Association(Class modelClass, Class elementClass) {
        this.modelClass = modelClass;
        this.elementClass = elementClass;
    }

    public Class getModelClass() {
        return modelClass;
    }

    public Class getElementClass() {
        return elementClass;
    }
}
