/*
 * Common base of the argumentation node models; it adds nothing to the text node model and only
 * forwards constructor arguments to it.
 */
package info.collide.plugins.argumentation;

import info.collide.graph.TextNodeModel;
import info.collide.util.UniqueID;

public class ArgumentationNodeModel extends TextNodeModel {

    public ArgumentationNodeModel() {

    }

    public ArgumentationNodeModel(UniqueID ID, String content) {
        super(ID, content);
    }

    public ArgumentationNodeModel(UniqueID ID, String content, String font, int style, int fontsize, int align) {
        super(ID, content, font, style, fontsize, align);
    }
}
