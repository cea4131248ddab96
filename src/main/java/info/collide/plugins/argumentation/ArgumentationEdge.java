/*
 * Shows an argumentation edge with an in-place text field as its label and keeps that field and
 * the edge model in step in both directions. User edits go from keyReleased into the model and,
 * while a session is open, on to the server. Remote changes arrive through objectChanged, which
 * swaps in the received model and refreshes the field. initView must have run before either
 * callback, since both use labelField.
 */
package info.collide.plugins.argumentation;

import info.collide.graph.EdgeComponent;
import info.collide.graph.StyledEdge;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.Synchronizable;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class ArgumentationEdge extends StyledEdge implements KeyListener,
        Synchronizable, SyncListener {

    /**
     * Created once by initView with the model's label and editable flag; objectChanged later keeps
     * its text, editable flag and border in step with the model.
     */
    protected JTextField        labelField;

    /**
     * Holds the one EdgeComponent that places labelField on the edge; returned by
     * getEdgeComponents and null until initView runs.
     */
    protected EdgeComponent[]   eComponents;


    public ArgumentationEdge() {
        this(new ArgumentationEdgeModel(Color.gray, "default", false));
    }

    public ArgumentationEdge(Color color, String label, boolean editable) {
        this(new ArgumentationEdgeModel(color, label, editable));
    }

    public ArgumentationEdge(ArgumentationEdgeModel model) {
        super(model);
        initView();
    }

    /**
     * Skips view setup, so labelField and eComponents stay null until initView is called; without
     * createModel no model is set here either.
     */
    public ArgumentationEdge(boolean createModel) {
        super(false);

        if (createModel) {
            model = new ArgumentationEdgeModel(Color.gray, "default", false);
        }
    }

    /**
     * This method can be called to perform view initialization.
     */
    public void initView() {
        if (labelField == null) {
            String l = ((ArgumentationEdgeModel) model).getLabel();
            // An empty label is shown as a single space, the same substitution keyReleased makes.
            if (l.length() == 0)
                l = " ";
            labelField = new JTextField(l);
            labelField.addKeyListener(this);
            labelField.setEditable(((ArgumentationEdgeModel) model).isEditable());
            labelField.setOpaque(false);
        }

        if (eComponents == null) {
            eComponents = new EdgeComponent[] { new EdgeComponent(labelField,
                    0.5, 10) };
        }

        // Redone on every call, so a repeat call reuses the field and component array but redraws
        // the border from the field's current editable state.
        if (labelField.isEditable())
            labelField.setBorder(BorderFactory.createLineBorder(Color.black));
        else
            labelField.setBorder(BorderFactory.createEmptyBorder());

        super.initView();
    }

    /**
     * Callback method that can be called, if a key has been released by the
     * user.
     * 
     * @param event
     *            Information about the event.
     */
    public void keyReleased(KeyEvent event) {
        String labelText = labelField.getText();
        // The label is never stored empty: a cleared field gets a single space back, which then
        // goes through the comparison below like any other text.
        if (labelText.equals("")) {
            labelText = " ";
            labelField.setText(labelText);
        }
        ArgumentationEdgeModel aeModel = (ArgumentationEdgeModel) getEdgeModel();

        // Only a real change updates the model and is sent on, so keys that leave the text as it
        // was, such as arrows, cause no update. The server hears of it only when a client exists
        // and is in a session, and it gets the inherited myLabel together with the whole model.
        if (!aeModel.getLabel().equals(labelText)) {
            // Update the model
            aeModel.setLabel(labelText);

            // Update the ui
            labelField.invalidate();
            labelField.getParent().validate();

            // Send changes to server
            if (client != null && client.inSession())
                client.changeObject(myLabel, model, false);
        }
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyTyped(KeyEvent event) {
    }

    public void objectDeleted(SyncEvent event) {
    }

    public void objectCreated(SyncEvent event) {
    }

    public void actionExecuted(SyncActionEvent event) {
    }

    public void objectChanged(SyncEvent event) {
        // The received object replaces the model outright, so it must be an ArgumentationEdgeModel
        // or the cast throws ClassCastException.
        model = (ArgumentationEdgeModel) event.getObject();
        labelField.setText(((ArgumentationEdgeModel) model).getLabel());
        boolean editable = ((ArgumentationEdgeModel) model).isEditable();
        // The border changes only when the editable flag actually flips, using initView's rule:
        // black line when editable, none otherwise.
        if (labelField.isEditable() != editable) {
            labelField.setEditable(editable);
            if (editable)
                labelField.setBorder(BorderFactory.createLineBorder(Color.black));
            else
                labelField.setBorder(BorderFactory.createEmptyBorder());
        }
        try {
            labelField.invalidate();
            labelField.getParent().validate();
        } catch (NullPointerException npe) {
            // The label field may not have a parent yet
        }
    }

    public EdgeComponent[] getEdgeComponents() {
        return eComponents;
    }
}
