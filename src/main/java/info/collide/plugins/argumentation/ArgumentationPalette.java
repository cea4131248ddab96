/*
 * Builds the side panel for editing argumentation graphs: a JGraph holding one sample of each of
 * eight node types, a Once check box, and four toggle buttons for drawing, deleting, and drawing
 * pro or contra edges. The constructor only fills the sample graph. getUI creates the buttons and
 * the check box, so actionPerformed and setNodeModeUI rely on getUI having run. actionPerformed
 * keeps at most one button selected and switches the inherited editing mode: toEdgeMode with a
 * prototype edge while a button is down, toNodeMode when it is released.
 */
package info.collide.plugins.argumentation;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ArgumentationPalette extends AbstractPalette implements
        ActionListener {

    /**
     * Loaded during class initialization; the node classes read their titles from it, so a missing
     * bundle fails as soon as this class is first used.
     */
    public static ResourceBundle langBundle = ResourceBundle.getBundle("info/collide/plugins/argumentation/resources/LangBundle");

    private JGraph               palette;

    private JToggleButton        drawButton, delButton, proButton, contraButton;

    private JCheckBox            onceBox;

    private boolean              onceMode = true;

    
    
    public ArgumentationPalette(ArgumentationRefFrame argumentationRefFrame) {
        super(argumentationRefFrame);

        // create node model
        PositionNode pn = new PositionNode();
        ModalOperatorNode mpn = new ModalOperatorNode();
        FactNode fn = new FactNode();
        ExceptionNode en = new ExceptionNode();
        ConclusionNode cn = new ConclusionNode();
        ExpositionNode expon = new ExpositionNode();
        SynthesisNode sn = new SynthesisNode();
        SupportNode suppn = new SupportNode();

        // create palette for node models
        palette = new JGraph();
        // The samples sit in one column at x 10, 52 pixels apart, from y 20 down to y 384.
        palette.addNode(pn, new Point(10, 20));
        palette.addNode(mpn, new Point(10, 72));
        palette.addNode(fn, new Point(10, 124));
        palette.addNode(en, new Point(10, 176));
        palette.addNode(cn, new Point(10, 228));
        palette.addNode(expon, new Point(10, 280));
        palette.addNode(sn, new Point(10, 332));
        palette.addNode(suppn, new Point(10, 384));
   
        palette.setInteractionMode(2);
    }

    /**
     * Builds new widgets on every call and points the fields at them, so only the panel from the
     * latest call drives actionPerformed.
     */
    public Component getUI() {

        // add mode selection box
        JPanel mp = new JPanel();
        // Two rows: the Once box on top and a 2 by 2 grid of edge buttons below.
        mp.setLayout(new GridLayout(2, 1));
        onceBox = new JCheckBox("Once", true);
        mp.add(onceBox);
        JPanel southPanel = new JPanel();
        mp.add(southPanel);
        southPanel.setLayout(new GridLayout(2, 2));

        ImageIcon image = new ImageIcon();

        // Add draw button
        image = new ImageIcon(this.getClass().getResource("/info/collide/plugins/argumentation/resources/img/relation.create.gif"));
        drawButton = new JToggleButton(image);
        drawButton.setActionCommand("edgedraw-simple");
        drawButton.setToolTipText("create edge");
        drawButton.addActionListener(this);
        southPanel.add(drawButton);

        // Add delete button
        image = new ImageIcon(this.getClass().getResource("/info/collide/plugins/argumentation/resources/img/relation.delete.gif"));
        delButton = new JToggleButton(image);
        delButton.setActionCommand("edgedelete");
        delButton.setToolTipText("delete edge");
        delButton.addActionListener(this);
        southPanel.add(delButton);

        // Add pro/contra buttons
        image = new ImageIcon(this.getClass().getResource("/info/collide/plugins/argumentation/resources/img/relation.pro.gif"));
        // The pro and contra buttons get no action command; actionPerformed tells the buttons
        // apart by source, not by command.
        proButton = new JToggleButton(image);
        proButton.setToolTipText("Pro");
        proButton.addActionListener(this);
        southPanel.add(proButton);

        image = new ImageIcon(this.getClass().getResource("/info/collide/plugins/argumentation/resources/img/relation.contra.gif"));
        contraButton = new JToggleButton(image);
        contraButton.setToolTipText("Contra");
        contraButton.addActionListener(this);
        southPanel.add(contraButton);

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(palette, BorderLayout.CENTER);
        p.add(mp, BorderLayout.SOUTH);
        return p;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event) {
        // setSelected on the other buttons fires no ActionEvent, so clearing them does not
        // re-enter this method. The Once box is disabled while an edge mode is active, so the
        // value passed to toEdgeMode cannot change until that mode ends. Example: with draw down,
        // pressing pro clears draw, delete and contra and enters edge mode with a blue,
        // non-editable edge labelled +. Pressing pro again calls toNodeMode and enables the box.
        if (event.getSource() == drawButton) {
            if (drawButton.isSelected()) {
                delButton.setSelected(false);
                proButton.setSelected(false);
                contraButton.setSelected(false);
                onceBox.setEnabled(false);

                // Plain edges start editable, with the single-space label that ArgumentationEdge
                // also uses for empty text.
                toEdgeMode(new ArgumentationEdge(Color.gray, " ", true), onceBox.isSelected());
            } else {
                toNodeMode();
                onceBox.setEnabled(true);
            }
        } else if (event.getSource() == delButton) {
            if (delButton.isSelected()) {
                drawButton.setSelected(false);
                proButton.setSelected(false);
                contraButton.setSelected(false);
                onceBox.setEnabled(false);

                // Delete mode passes no prototype edge.
                toEdgeMode(null, onceBox.isSelected());
            } else {
                toNodeMode();
                onceBox.setEnabled(true);
            }
        } else if (event.getSource() == proButton) {
            if (proButton.isSelected()) {
                drawButton.setSelected(false);
                delButton.setSelected(false);
                contraButton.setSelected(false);
                onceBox.setEnabled(false);

                toEdgeMode(new ArgumentationEdge(Color.blue, "+", false), onceBox.isSelected());
            } else {
                toNodeMode();
                onceBox.setEnabled(true);
            }
        } else if (event.getSource() == contraButton) {
            if (contraButton.isSelected()) {
                drawButton.setSelected(false);
                delButton.setSelected(false);
                proButton.setSelected(false);
                onceBox.setEnabled(false);

                toEdgeMode(new ArgumentationEdge(Color.red, "-", false), onceBox.isSelected());
            } else {
                toNodeMode();
                onceBox.setEnabled(true);
            }
        }
    }

    /**
     * Resets only the widgets to their node-mode state without calling toNodeMode: all buttons are
     * cleared and the Once box is enabled.
     */
    public void setNodeModeUI() {
        drawButton.setSelected(false);
        delButton.setSelected(false);
        proButton.setSelected(false);
        contraButton.setSelected(false);
        onceBox.setEnabled(true);
    }
}
