/*
 * Abstract node base whose constructors either defer to AbstractNode or put a given
 * AbstractCrossBreedingModel straight into the inherited model field.
 */
package info.collide.plugins.genetics;

import info.collide.graph.AbstractNode;

public abstract class  AbstractCrossBreedingNode
  extends  AbstractNode {

    public AbstractCrossBreedingNode() {

    }

    public AbstractCrossBreedingNode(boolean createModel) {
        super(createModel);

    }

    public AbstractCrossBreedingNode(AbstractCrossBreedingModel model) {
        this.model = model;
    }
}
