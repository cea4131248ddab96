/*
 * Tool palette for the QOC graph editor: a node graph on top and, below it, toggles for three edge
 * kinds, a delete-edge toggle and a once checkbox. The palette listens to its own controls.
 * Selecting a toggle clears the other three and puts the editor into edge mode with a fresh edge
 * prototype; deselecting it returns to node mode. Labels come from QOCProp and are refreshed when
 * the LocaleManager reports a locale change, after the bundle has been reloaded.
 */
package info.collide.plugins.qoc;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class QocPalette extends AbstractPalette implements ActionListener, LocaleListener {

    /**
     * Copied from the checkbox on each of its events and handed to toEdgeMode when an edge toggle
     * is selected.
     */
    private boolean onceMode = false;

    private JGraph nodeArea;

    private JToggleButton posEdgeButton;

    private JToggleButton negEdgeButton;

    private JToggleButton qoEdgeButton;

    private JToggleButton delEdgeButton;

    private JPanel palettePanel;

    private TitledBorder toggleBorder;

    /**
     * Kept so that changeLanguage can retitle the edge panel's border in place.
     */
    private TitledBorder edgeBorder;

    private JCheckBox onceBox;

    public QocPalette(QocRefFrame qocRefFrame) {
        super(qocRefFrame);
        // Reloaded before initUI, because initUI already reads the border title and the node graph
        // location from the bundle.
        QOCProp.reloadBundle();
        initUI();
        // the texts of the current language replace the ones set in initUI
        changeLanguage();
        // Registered only after initUI, since the buttons and the checkbox it wires into are
        // created there.
        addActionListener(this);
        LocaleManager.getLocaleManager().addLocaleListener(this);
    }

    /**
     * The four edge branches share one shape: the command names the toggle that fired, and its
     * selected state after the click picks edge mode or node mode. For example, clicking the
     * selected positive toggle deselects it, so the else branch runs toNodeMode and re-enables the
     * checkbox.
     */
    public void actionPerformed(ActionEvent event) {
        // positive-edge
        if (event.getActionCommand().equals("posedge")) {
            if (posEdgeButton.isSelected()) {
                // disable other editmodes
                delEdgeButton.setSelected(false);
                negEdgeButton.setSelected(false);
                qoEdgeButton.setSelected(false);
                // change to edge-mode
                toEdgeMode(new PositiveEdge(), onceMode);
                // disable onceButton
                onceBox.setEnabled(false);
            } else {
                toNodeMode();
                onceBox.setEnabled(true);
            }
        }
        // negative-edge
        if (event.getActionCommand().equals("negedge")) {
            if (negEdgeButton.isSelected()) {
                // disable other editmodes
                delEdgeButton.setSelected(false);
                posEdgeButton.setSelected(false);
                qoEdgeButton.setSelected(false);
                // change to edge-mode
                toEdgeMode(new NegativeEdge(), onceMode);
                // disable onceButton
                onceBox.setEnabled(false);
            } else {
                toNodeMode();
                onceBox.setEnabled(true);
            }
        }
        // questionoption-edge
        if (event.getActionCommand().equals("qoedge")) {
            if (qoEdgeButton.isSelected()) {
                // disable other editmodes
                delEdgeButton.setSelected(false);
                negEdgeButton.setSelected(false);
                posEdgeButton.setSelected(false);
                // change to edge-mode
                toEdgeMode(new QuestionOptionEdge(), onceMode);
                // disable onceButton
                onceBox.setEnabled(false);
            } else {
                toNodeMode();
                onceBox.setEnabled(true);
            }
        }
        // delete-edge
        if (event.getActionCommand().equals("deledge")) {
            // Delete mode passes null to toEdgeMode in place of an edge prototype.
            if (delEdgeButton.isSelected()) {
                // disable other editmodes
                posEdgeButton.setSelected(false);
                negEdgeButton.setSelected(false);
                qoEdgeButton.setSelected(false);
                // change to edge-mode
                toEdgeMode(null, onceMode);
                // disable onceButton
                onceBox.setEnabled(false);
            } else {
                toNodeMode();
                onceBox.setEnabled(true);
            }
        }
        // once-checkbox: the next edge mode ends after one edge
        if (event.getSource() == onceBox) {
            // The checkbox is recognised by its source, since it has no action command set and
            // would report its label.
            onceMode = onceBox.isSelected();
        }
    }

    /**
     * The checkbox gets the same listener; actionPerformed tells it by its source.
     */
    public void addActionListener(ActionListener al) {
        posEdgeButton.addActionListener(al);
        negEdgeButton.addActionListener(al);
        qoEdgeButton.addActionListener(al);
        delEdgeButton.addActionListener(al);
        onceBox.addActionListener(al);
    }

    /**
     * Entering the palette starts in node mode.
     */
    public void enterPalette() {
        toNodeMode();
    }

    public Component getUI() {
        return palettePanel;
    }

    private void initUI() {
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());

        JPanel edgePanel = new JPanel();
        edgePanel.setBorder(edgeBorder = BorderFactory.createTitledBorder(QOCProp.getProp("edges.border.title")));
        // Three rows of two cells: the five controls fill five of them and leave the last one
        // empty.
        edgePanel.setLayout(new GridLayout(3, 2, 2, 2));

        posEdgeButton = new JToggleButton("PositiveEdge", new ImageIcon(getClass().getResource("/info/collide/plugins/qoc/resources/img/Icon.Edges.Pos.gif")),
                false);
        posEdgeButton.setMargin(new Insets(1, 1, 1, 1));
        posEdgeButton.setIconTextGap(2);
        posEdgeButton.setHorizontalAlignment(SwingConstants.LEFT);
        posEdgeButton.setActionCommand("posedge");

        edgePanel.add(posEdgeButton);

        negEdgeButton = new JToggleButton("NegativeEdge", new ImageIcon(getClass().getResource("/info/collide/plugins/qoc/resources/img/Icon.Edges.Neg.gif")),
                false);
        negEdgeButton.setMargin(new Insets(1, 1, 1, 1));
        negEdgeButton.setIconTextGap(2);
        negEdgeButton.setHorizontalAlignment(SwingConstants.LEFT);
        negEdgeButton.setActionCommand("negedge");

        edgePanel.add(negEdgeButton);

        qoEdgeButton = new JToggleButton("QuestionOptionEdge", new ImageIcon(getClass().getResource(
                "/info/collide/plugins/qoc/resources/img/Icon.Edges.QuestionOption.gif")), false);
        qoEdgeButton.setMargin(new Insets(1, 1, 1, 1));
        qoEdgeButton.setIconTextGap(2);
        qoEdgeButton.setHorizontalAlignment(SwingConstants.LEFT);
        qoEdgeButton.setActionCommand("qoedge");
        edgePanel.add(qoEdgeButton);

        delEdgeButton = new JToggleButton("delete edge", new ImageIcon(getClass().getResource("/info/collide/plugins/qoc/resources/img/Icon.Edges.Delete.gif")),
                false);
        delEdgeButton.setMargin(new Insets(1, 1, 1, 1));
        delEdgeButton.setIconTextGap(2);
        delEdgeButton.setHorizontalAlignment(SwingConstants.LEFT);
        delEdgeButton.setActionCommand("deledge");

        edgePanel.add(delEdgeButton);

        // Starts unchecked, so onceMode stays false until the user ticks it.
        onceBox = new JCheckBox("once", false);
        edgePanel.add(onceBox);

        southPanel.add(edgePanel, BorderLayout.SOUTH);

        // create the node graph
        nodeArea = loadJGraph(QOCProp.getProp("location.nodegraph"), prefixes);
        nodeArea.setInteractionMode(2);
        palettePanel = new JPanel();
        palettePanel.setLayout(new BorderLayout());
        palettePanel.add(nodeArea, BorderLayout.CENTER);
        palettePanel.add(southPanel, BorderLayout.SOUTH);
        palettePanel.validate();
    }

    /**
     * Mirrors addActionListener and must cover the same five components for a listener to be fully
     * detached.
     */
    public void removeActionListener(ActionListener al) {
        posEdgeButton.removeActionListener(al);
        negEdgeButton.removeActionListener(al);
        qoEdgeButton.removeActionListener(al);
        delEdgeButton.removeActionListener(al);
        onceBox.removeActionListener(al);
    }

    /**
     * Resets only the widgets, clearing every toggle and re-enabling the checkbox, without calling
     * toNodeMode itself.
     */
    public void setNodeModeUI() {
        posEdgeButton.setSelected(false);
        negEdgeButton.setSelected(false);
        delEdgeButton.setSelected(false);
        qoEdgeButton.setSelected(false);
        onceBox.setEnabled(true);
    }

    /**
     * The reload must come first, or changeLanguage would read texts from the bundle of the
     * previous locale.
     */
    public void localeChanged(LocaleEvent event) {
        QOCProp.reloadBundle();
        changeLanguage();
    }

    /**
     * Overwrites the English labels given in initUI; each key must exist in the bundle, or getProp
     * throws.
     */
    private void changeLanguage() {
        posEdgeButton.setText(QOCProp.getProp("positive.edge"));
        negEdgeButton.setText(QOCProp.getProp("negative.edge"));
        qoEdgeButton.setText(QOCProp.getProp("question.option.edge"));
        delEdgeButton.setText(QOCProp.getProp("delete.edge"));
        onceBox.setText(QOCProp.getProp("checkbox.once"));
        edgeBorder.setTitle(QOCProp.getProp("edges.border.title"));
    }

}
