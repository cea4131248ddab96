/*
 * Edge model with no state of its own: the constructors forward to SimpleEdgeModel, and XML
 * reading is left entirely to it.
 */
package info.collide.plugins.qoc;

import info.collide.graph.SimpleEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

public class QuestionOptionEdgeModel extends SimpleEdgeModel implements Serializable {

    public QuestionOptionEdgeModel() {
    }

    public QuestionOptionEdgeModel(UniqueID un1, UniqueID un2) {
        super(un1, un2);
    }

    public void configureByXML(Element element) {
        super.configureByXML(element);
    }

}
