/*
 * Serializable graph model for a question node, holding its text beside the state AbstractModel
 * keeps. The text starts as a fixed placeholder and is stored in XML as the questionText
 * attribute.
 */
package info.collide.plugins.qoc;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

import org.w3c.dom.Element;

public class QuestionModel extends AbstractModel implements Serializable {

    private String questionText = "question description";

    public QuestionModel() {
    }

    public QuestionModel(UniqueID newID) {
        super(newID);
    }
    public QuestionModel(String desc, UniqueID newID) {
        super(newID);
        this.questionText = desc;
    }

    public void configureByXML(Element thisnode) {
        // Superclass attributes are read first, then the question text.
        super.configureByXML(thisnode);
        setQuestionText(thisnode.getAttribute("questionText"));
    }

    public void writeXMLAttributes(Element thisnode) {
        super.writeXMLAttributes(thisnode);
        thisnode.setAttribute("questionText", getQuestionText());
    }


    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }
}
