/*
 * Models one question in a graph and keeps its neighbouring options ranked. Each OptionNode joined
 * through a QuestionOptionEdge is kept in options; adding or removing any edge, or any neighbour
 * state change, re-marks the highest-scoring options as preferred in their views. Text typed in
 * the view is written into the QuestionModel on key release and propagated. Incoming sync events
 * replace the model and refresh the view. Locale changes reload the bundle, rename the view and
 * push the model to the client when one is set.
 */
package info.collide.plugins.qoc;

import info.collide.graph.AbstractNode;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncListener;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * A Question-Node.
 */
public class QuestionQOCNode extends AbstractNode implements KeyListener, LocaleListener, SyncListener {

    private QuestionView view;

    /**
     * OptionNodes reached through a QuestionOptionEdge; add does not check for duplicates, and
     * remove drops the first matching entry.
     */
    private Vector options = new Vector();

    /**
     * Creates a new empty QuestionQOCNode
     */
    public QuestionQOCNode() {
        this(new QuestionModel());
    }

    /**
     * Creates a new QuestionQOCNode with a model
     */
    public QuestionQOCNode(QuestionModel newModel) {
        super(newModel);
        initView();
    }

    /**
     * Creates a QuestionQOCNode without a view; a model is only created if requested.
     */
    public QuestionQOCNode(boolean createModel) {
        // No view is built here, so view stays null until initView is called.
        super(false);
        if (createModel) {
            model = new QuestionModel();
        }
    }

    public void initView() {
        view = new QuestionView(this);
        // Registers for locale changes only when a view exists, since changeLanguage writes to
        // view.
        LocaleManager.getLocaleManager().addLocaleListener(this);

        super.initView();
    }

    public JComponent getUI() {
        return view;
    }

    public void edgeAdded(NeighborEvent ne) {
        super.edgeAdded(ne);
        if (ne.getEdge() instanceof QuestionOptionEdge && ne.getNode() instanceof OptionNode) {
            OptionNode node = (OptionNode) ne.getNode();
            options.add(node);
        }

        // Runs for every edge, not only option edges.
        calculatePreferredOption();
    }

    public void edgeRemoved(NeighborEvent ne) {
        super.edgeRemoved(ne);
        if (ne.getEdge() instanceof QuestionOptionEdge && ne.getNode() instanceof OptionNode) {
            OptionNode node = (OptionNode) ne.getNode();
            options.remove(node);
        }
        calculatePreferredOption();
    }

    /**
     * Determines the best rated options and marks them as preferred.
     */
    private void calculatePreferredOption() {
        Vector preferredOptions = new Vector();
        // Starting at MIN_VALUE lets the first option always open the preferred set. With scores
        // 3, 5, 5: 3 gives [3] and maximum 3, the first 5 clears the set to [5] with maximum 5,
        // and the second 5 ties it, giving both 5s. With no options nothing is marked.
        int currentMaximum = Integer.MIN_VALUE;
        Enumeration en = options.elements();
        while (en.hasMoreElements()) {
            OptionNode currentNode = (OptionNode) en.nextElement();
            ((OptionView) currentNode.getUI()).setNormalOption();
            if (currentNode.getScore() == currentMaximum) {
                preferredOptions.add(currentNode);
            } else if (currentNode.getScore() > currentMaximum) {
                preferredOptions.removeAllElements();
                preferredOptions.add(currentNode);
                currentMaximum = currentNode.getScore();
            }
        }

        // Marking happens only after the first pass has reset every option to normal, so an option
        // that has lost its lead does not stay highlighted.
        Enumeration en1 = preferredOptions.elements();
        while (en1.hasMoreElements()) {
            OptionNode currentNode = (OptionNode) en1.nextElement();
            ((OptionView) currentNode.getUI()).setPreferredOption();
        }
    }

    /**
     * Is sent once one of the Neighbours has changed its state.
     */
    public void stateChanged(NeighborEvent e) {
        calculatePreferredOption();
    }

    public void objectChanged(SyncEvent evt) {
        // The event object must be a QuestionModel, and view must already exist.
        setModel((QuestionModel) evt.getObject());
        view.updateView();
    }

    /**
     * Stores the text of the view's text area in the model and propagates the model.
     * 
     * @param event
     *                the Key_Event
     */
    public void keyReleased(KeyEvent event) {
        // The source is the view's text area, which forwards its key events here.
        String text = ((JTextArea) event.getSource()).getText();
        ((QuestionModel) getModel()).setQuestionText(text);
        propagateModel();

    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }
    
    public void localeChanged(LocaleEvent event) {
        // The bundle is reloaded first so getProp returns the new language's text.
        QOCProp.reloadBundle();
        changeLanguage();
    }
    
    private void changeLanguage() {
        view.setName(QOCProp.getProp("question.node.name"));
        view.updateView();

        fireChangeEvent();
        if (getClient() != null) {
            getClient().changeObject(getLabel(), getModel(), false);
        }
    }
   
}
