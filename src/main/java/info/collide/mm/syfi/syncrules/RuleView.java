package info.collide.mm.syfi.syncrules;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * describes a RuleView in the gui.
 *  
 */
public class RuleView extends JPanel {

    public static final String CSTR = "RuleView";

    protected SyFiRule rule;

    protected Point lastPopup;

    // additional UI elements, shared by children
    protected JRadioButton globalB, localB;

    protected JPanel statePane;

    protected JTextField attField;

    protected JPanel attPane;

    /**
     * creates a new RuleView panel.
     * 
     * @param rule the rule shown by this view
     */
    public RuleView(SyFiRule rule) {
        // The view keeps the rule itself, so updateView can read the current model values again
        // later.
        this.rule = rule;

        // prepare state selector radio buttons
        statePane = new JPanel(new BorderLayout());
        statePane.setBorder(new TitledBorder("Rule State"));

        globalB = new JRadioButton("Global rule");
        globalB.setToolTipText("select to make this rule GLOBAL");
        localB = new JRadioButton("Local rule");
        localB.setToolTipText("select to make this rule LOCAL");

        // reflect current state from model
        globalB.setSelected(rule.isGlobal());
        // The two buttons always show opposite states, both here and in updateView.
        localB.setSelected(!rule.isGlobal());

        statePane.add(globalB, BorderLayout.NORTH);
        // Without a constraint the local button goes to BorderLayout.CENTER, below the global one.
        statePane.add(localB);

        // prepare attribute text field
        attPane = new JPanel(new BorderLayout());
        attPane.setBorder(new TitledBorder("Attribute"));

        attField = new JTextField(10);
        attField.setToolTipText("enter this rule's attribute");
        // The action command lets a shared listener tell this field's events apart.
        attField.setActionCommand("attribute");
        attField.setText(rule.getModel().getAttribute());

        // Neither pane is added to this panel here; subclasses place them in their own layout.
        attPane.add(attField);
    }

    /**
     * updates the RuleView with the model values.
     *  
     */
    public void updateView() {
        attField.setText(rule.getModel().getAttribute());
        globalB.setSelected(rule.isGlobal());
        localB.setSelected(!rule.isGlobal());
    }

    /**
     * sets the values of the model which should be set.
     * 
     * @param event the event which causes this behaviour.
     */
    public void setValues(KeyEvent event) {
    }

    /**
     * sets the position from the mouse click which created the last popup menu.
     * 
     * @param p the position of the popup
     */
    public void setLastPopup(Point p) {
        lastPopup = p;
    }
}
