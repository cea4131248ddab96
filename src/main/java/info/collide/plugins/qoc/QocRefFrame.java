/*
 * Reference frame that plugs QOC graphs into the graph application. It tells the framework which
 * view class stands for each node and edge model, which pairs of node kinds may be joined by which
 * edges and with what message, and which palette to show. The palette is made on first need by
 * getPalette or init, whichever runs first, so both use one QocPalette.
 */
package info.collide.plugins.qoc;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.ConnectivityComponentSynchronization;
import info.collide.frames.GraphApplication;
import info.collide.frames.Palette;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.locale.LocalizedMessage;

import java.util.Locale;

/**
 * Reference frame for QOC (question, option, criterion) graphs.
 */

public class QocRefFrame extends AbstractReferenceFrame {

    public QocRefFrame() {
        // Starts null so that the checks in getPalette and init create the palette on demand.
        palette = null;
        syncStrategy = new ConnectivityComponentSynchronization();
    }

    /**
     * The null check creates the palette before the superclass getter returns it.
     */
    public Palette getPalette() {
        if (palette == null) {
            palette = new QocPalette(this);
        }
        return super.getPalette();
    }

    /**
     * Creates the palette before super.init runs, so the superclass finds it set.
     */
    public void init(GraphApplication manager) {
        if (palette == null) {
            palette = new QocPalette(this);
        }
        super.init(manager);
    }

    public String getIdentifier() {
        return ("QocReferenceFrame");
    }

    /**
     * Each Association pairs a model class with the node class that displays it: question, option
     * and criterion.
     */
    public Association[] getNodeAssociations() {
        Association[] list = new Association[3];
        list[0] = new Association(QuestionModel.class, QuestionQOCNode.class);
        list[1] = new Association(OptionModel.class, OptionNode.class);
        list[2] = new Association(CriterionModel.class, CriterionNode.class);
        return list;
    }

    /**
     * The same pairing for edges: question-option, positive and negative edge models.
     */
    public Association[] getEdgeAssociations() {
        Association[] list = new Association[3];
        list[0] = new Association(QuestionOptionEdgeModel.class, QuestionOptionEdge.class);
        list[1] = new Association(PositiveEdgeModel.class, PositiveEdge.class);
        list[2] = new Association(NegativeEdgeModel.class, NegativeEdge.class);
        return list;
    }

    /**
     * Builds 13 new rules on every call, each with a source node prototype, a target node
     * prototype, an edge prototype or null, an int flag and a message in English, German and
     * Spanish.
     */
    public Rule[] getRules() {
        // All thirteen slots, 0 to 12, are filled below, though not in index order.
        EdgeRule[] rules = new EdgeRule[13];
        // Spanish has no Locale constant, so it is built from its language code.
        Locale es = new Locale("es");
        // The first five assignments do not match slot to key: slot 2 takes rule.0, 3 takes
        // rule.1, 4 takes rule.2, 0 takes rule.3 and 1 takes rule.4; from slot 5 on, slot n takes
        // rule.n.
        rules[2] = new EdgeRule(new OptionNode(), new OptionNode(), null, 0, new LocalizedMessage(QOCProp.getProp("rule.0", Locale.ENGLISH),
                QOCProp.getProp("rule.0", Locale.GERMAN), QOCProp.getProp("rule.0", es)));
        rules[3] = new EdgeRule(new QuestionQOCNode(), new QuestionQOCNode(), null, 0, new LocalizedMessage(QOCProp.getProp("rule.1", Locale.ENGLISH),
                QOCProp.getProp("rule.1", Locale.GERMAN), QOCProp.getProp("rule.1", es)));
        rules[4] = new EdgeRule(new CriterionNode(), new CriterionNode(), null, 0, new LocalizedMessage(QOCProp.getProp("rule.2", Locale.ENGLISH),
                QOCProp.getProp("rule.2", Locale.GERMAN), QOCProp.getProp("rule.2", es)));
        
        // The flag is 1 only here and in slots 7 and 8; slots 10 to 12 pair the same two node
        // kinds with the other edge types and flag 0.
        rules[0] = new EdgeRule(new QuestionQOCNode(), new OptionNode(), new QuestionOptionEdge(), 1, new LocalizedMessage(QOCProp.getProp("rule.3",
                Locale.ENGLISH), QOCProp.getProp("rule.3", Locale.GERMAN), QOCProp.getProp("rule.3", es)));
        rules[1] = new EdgeRule(new OptionNode(), new QuestionQOCNode(), null, 0, new LocalizedMessage(QOCProp.getProp("rule.4", Locale.ENGLISH),
                QOCProp.getProp("rule.4", Locale.GERMAN), QOCProp.getProp("rule.4", es)));
        // Together with slots 1 to 4 and 9, the null-edge rules cover option to option, question
        // to question, criterion to criterion, option to question, criterion to question, question
        // to criterion and criterion to option.
        rules[5] = new EdgeRule(new CriterionNode(), new QuestionQOCNode(), null, 0, new LocalizedMessage(QOCProp.getProp("rule.5", Locale.ENGLISH),
                QOCProp.getProp("rule.5", Locale.GERMAN), QOCProp.getProp("rule.5", es)));
        rules[6] = new EdgeRule(new QuestionQOCNode(), new CriterionNode(), null, 0, new LocalizedMessage(QOCProp.getProp("rule.6", Locale.ENGLISH),
                QOCProp.getProp("rule.6", Locale.GERMAN), QOCProp.getProp("rule.6", es)));
        rules[7] = new EdgeRule(new OptionNode(), new CriterionNode(), new NegativeEdge(), 1, new LocalizedMessage(
                QOCProp.getProp("rule.7", Locale.ENGLISH), QOCProp.getProp("rule.7", Locale.GERMAN), QOCProp.getProp("rule.7", es)));
        rules[8] = new EdgeRule(new OptionNode(), new CriterionNode(), new PositiveEdge(), 1, new LocalizedMessage(
                QOCProp.getProp("rule.8", Locale.ENGLISH), QOCProp.getProp("rule.8", Locale.GERMAN), QOCProp.getProp("rule.8", es)));
        rules[9] = new EdgeRule(new CriterionNode(), new OptionNode(), null, 0, new LocalizedMessage(QOCProp.getProp("rule.9", Locale.ENGLISH),
                QOCProp.getProp("rule.9", Locale.GERMAN), QOCProp.getProp("rule.9", es)));
        rules[10] = new EdgeRule(new QuestionQOCNode(), new OptionNode(), new PositiveEdge(), 0, new LocalizedMessage(QOCProp.getProp(
                "rule.10", Locale.ENGLISH), QOCProp.getProp("rule.10", Locale.GERMAN), QOCProp.getProp("rule.10", es)));
        rules[11] = new EdgeRule(new QuestionQOCNode(), new OptionNode(), new NegativeEdge(), 0, new LocalizedMessage(QOCProp.getProp(
                "rule.11", Locale.ENGLISH), QOCProp.getProp("rule.11", Locale.GERMAN), QOCProp.getProp("rule.11", es)));
        rules[12] = new EdgeRule(new OptionNode(), new CriterionNode(), new QuestionOptionEdge(), 0, new LocalizedMessage(QOCProp.getProp(
                "rule.12", Locale.ENGLISH), QOCProp.getProp("rule.12", Locale.GERMAN), QOCProp.getProp("rule.12", es)));
        
        return rules;
    }

    /**
     * Returns a new array on each call, so changing it affects no later call.
     */
    public String[] getPackagePrefixes() {
        String[] s = { "info.collide.plugins.qoc" };
        return s;
    }

    public String getPaletteName() {
        return "QOC Palette";
    }

    protected String getIconLocation() {
        return ("info/collide/plugins/qoc/resources/img/qoc32.gif");
    }
}
