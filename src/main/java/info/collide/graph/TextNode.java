package info.collide.graph;

import info.collide.graph.resources.TextNodeRessources;
import info.collide.mm.sync.SyncEvent;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A node showing an editable text. Subclasses build their view around
 * {@link #textPane} after calling {@link #initView()}; typed text goes to the
 * model and to the other clients.
 */
public abstract class TextNode extends AbstractNode implements KeyListener {

    /** the editor of the node's text */
    protected JTextPane textPane;

    /** the colour of the node; subclasses set it */
    protected Color color = Color.white;

    public TextNode(TextNodeModel model) {
        super(model);
    }

    /**
     * With createModel false the model stays unset for the subclass to provide. Otherwise the
     * initial text comes from the resources.
     */
    public TextNode(boolean createModel) {
        super(false);
        if (createModel) {
            model = new TextNodeModel(TextNodeRessources.getString("textnode.default.text"));
        }
    }

    /**
     * Builds the text pane from the model, once.
     */
    public void initView() {
        // initView may run more than once. The pane and its key listener are created only the
        // first time, so the listener is never added twice.
        if (textPane == null) {
            textPane = new JTextPane();
            showModel();
            textPane.addKeyListener(this);
        }
        super.initView();
    }

    /**
     * Shows text, font and alignment of the model in the text pane.
     */
    private void showModel() {
        TextNodeModel m = (TextNodeModel) model;
        textPane.setFont(new Font(m.getFont(), m.getFontStyle(), m.getFontSize()));
        String text = m.getText() == null ? "" : m.getText();
        // Setting the text only when it differs keeps the caret in place on updates that change
        // nothing. The caret is clamped because setCaretPosition throws for a position past the
        // document end.
        if (!text.equals(textPane.getText())) {
            int caret = textPane.getCaretPosition();
            textPane.setText(text);
            textPane.setCaretPosition(Math.min(caret, textPane.getDocument().getLength()));
        }
        StyledDocument doc = textPane.getStyledDocument();
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setAlignment(attr, m.getAlign());
        // false merges the alignment into the existing paragraph attributes instead of replacing
        // them.
        doc.setParagraphAttributes(0, doc.getLength(), attr, false);
    }

    /**
     * The model, with the text currently in the text pane.
     */
    public AbstractModel getModel() {
        // Copies the pane's text into the model on every call, so the model is current before it
        // is sent or saved.
        if (textPane != null && model != null) {
            ((TextNodeModel) model).setText(textPane.getText());
        }
        return model;
    }

    public int getFontSize() {
        return ((TextNodeModel) model).getFontSize();
    }

    /**
     * Changes the font size and tells the other clients.
     */
    public void setFontSize(int size) {
        ((TextNodeModel) getModel()).setFontSize(size);
        // getModel above already pulled the typed text into the model, so showModel does not
        // overwrite it with older text. The view is then resized to fit the new font.
        if (textPane != null) {
            showModel();
            if (getUI() != null) {
                getUI().setSize(getUI().getPreferredSize());
                getUI().revalidate();
            }
        }
        propagateModel();
        fireChangeEvent();
    }

    /**
     * Shows the text and font another client sent.
     */
    public void objectChanged(SyncEvent e) {
        if (e.getObject() instanceof TextNodeModel) {
            // Replaces the model object with the received one instead of copying fields into it.
            model = (TextNodeModel) e.getObject();
            if (textPane != null) {
                showModel();
            }
            updateUI();
            fireChangeEvent();
        }
    }

    /**
     * Every key release sends the whole model, so other clients see the typing as it happens.
     */
    public void keyReleased(KeyEvent e) {
        propagateModel();
        fireChangeEvent();
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
