/*
 * Builds the calculator's side palette: a graph of node templates loaded from an XML resource,
 * plus three toggle buttons and a "once" check box. The three buttons pick the edge tool: plain
 * operation edge, inverse operation edge, or delete. At most one button is selected at a time.
 * Selecting a button puts the palette into edge mode with a template edge, or with null for
 * delete, and deselecting it returns to node mode. The check box sets onceMode, which is handed to
 * toEdgeMode and is locked while an edge tool is active. init must run before getUI, and
 * changeLanguage relabels every control from the reloaded bundle.
 */
package info.collide.plugins.calcad;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Palette for the graphical calculator.
 *
 */
public class CalcadPalette extends AbstractPalette implements ActionListener {

    /**
     * Default font for this application.
     *
     */
    public final static Font DEFAULT_FONT = new Font("SansSerif", Font.BOLD, 12);

    /**
     * Shared by all input views to show values with exactly three decimals, for example 2.5 as
     * "2.500" and one third as "0.333".
     */
    public final static DecimalFormat format = new DecimalFormat("0.000");

    /**
     * The palette.
     *
     */
    private JGraph palette;

    /**
     * Main UI elemment
     *
     */
    private JPanel ui;

    /**
     * TitledBorder of southPanel.
     */
    private TitledBorder border;

    /**
     * Checkbutton to create operation edges.
     *
     */
    private JToggleButton drawOpEdgeButton;

    /**
     * Checkbutton to create inverse operation edges.
     *
     */
    private JToggleButton drawInvOpEdgeButton;

    /**
     * Checkbutton to delete edges.
     *
     */
    private JToggleButton deleteEdgeButton;

    /**
     * Its state is copied into onceMode on each click, and it is disabled while an edge tool is
     * selected.
     */
    private JCheckBox onceBox;

    /**
     * Passed as the second argument of toEdgeMode, so it can only change between edge modes.
     */
    private boolean onceMode = false;

    /**
     * Created in init, before initUI reads the labels through it.
     */
    private CalcadProp prop;

    /**
     * Creates a new Palette.
     *
     */
    public CalcadPalette(CalcadRefFrame calcadRefFrame) {
    	super(calcadRefFrame);
    }

    @Override
	public void init() {
        prop = new CalcadProp();

        // prefixes is inherited and goes straight to loadJGraph along with the XML resource path.
        this.palette = loadJGraph("info/collide/plugins/calcad/resources/calcad.xml", prefixes);

        palette.setInteractionMode(2);

        initUI();
    }

    /**
     * Returns the active graph of the manager.
     *
     * @return the active graph of the manager.
     *
     */
    @Override
	public JGraph getFSJGraph() {
        // Returns whatever graph the manager has active at the moment, not a fixed graph.
        return manager.getActiveGraph();
    }

    /**
     * Activates the node mode for the palette.
     *
     */
    @Override
	public void enterPalette() {
        // Entering the palette always resets it to node mode.
        toNodeMode();
    }

    /**
     * Returns the palettes tooltip string.
     *
     * @return the palettes tooltip string.
     *
     */
    public String getToolTipText() {
        return "Graphical Calculator for products and sums";
    }

    /**
     * Initializes the user interface for the palette
     *
     */
    private void initUI() {
        // The template graph goes in a scroll pane in the center. The south panel is a four-row
        // grid holding the three buttons and the check box, in that order.
        this.ui = new JPanel();
        ui.setLayout(new BorderLayout());

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new GridLayout(4, 1));
        // The border is kept in a field so changeLanguage can change its title later.
        southPanel.setBorder(this.border = BorderFactory.createTitledBorder(prop
            .getProp("titledborder.edges")));

        // Class.getResource needs a leading slash for an absolute classpath path. Each control
        // registers this palette as its action listener.
        this.drawOpEdgeButton = new JToggleButton(prop.getProp("button.operationedge"),
            new ImageIcon(getClass().getResource(
                "/info/collide/plugins/calcad/resources/img/Icon.Edges.Op.gif")), false);
        this.drawOpEdgeButton.addActionListener(this);
        this.drawOpEdgeButton.setMargin(new Insets(1, 1, 1, 1));
        this.drawOpEdgeButton.setIconTextGap(2);
        this.drawOpEdgeButton.setHorizontalAlignment(SwingConstants.LEFT);
        southPanel.add(this.drawOpEdgeButton);

        this.drawInvOpEdgeButton = new JToggleButton(prop.getProp("button.invoperationedge"),
            new ImageIcon(getClass().getResource(
                "/info/collide/plugins/calcad/resources/img/Icon.Edges.InvOp.gif")), false);
        this.drawInvOpEdgeButton.addActionListener(this);
        this.drawInvOpEdgeButton.setMargin(new Insets(1, 1, 1, 1));
        this.drawInvOpEdgeButton.setIconTextGap(2);
        this.drawInvOpEdgeButton.setHorizontalAlignment(SwingConstants.LEFT);
        southPanel.add(this.drawInvOpEdgeButton);

        this.deleteEdgeButton = new JToggleButton(prop.getProp("button.deleteedge"),
            new ImageIcon(getClass().getResource(
                "/info/collide/plugins/calcad/resources/img/Icon.Edges.Delete.gif")), false);
        this.deleteEdgeButton.addActionListener(this);
        this.deleteEdgeButton.setMargin(new Insets(1, 1, 1, 1));
        this.deleteEdgeButton.setIconTextGap(2);
        this.deleteEdgeButton.setHorizontalAlignment(SwingConstants.LEFT);
        southPanel.add(this.deleteEdgeButton);

        this.onceBox = new JCheckBox(prop.getProp("checkbox.once"), false);
        this.onceBox.addActionListener(this);
        southPanel.add(this.onceBox);

        ui.add(new JScrollPane(palette), "Center");
        ui.add(southPanel, "South");
    }

    @Override
	public Component getUI() {
        return this.ui;
    }

    @Override
	public void setNodeModeUI() {
        // Matches the state of a deselected button: no tool is selected and the check box can be
        // used again.
        this.drawOpEdgeButton.setSelected(false);
        this.drawInvOpEdgeButton.setSelected(false);
        this.deleteEdgeButton.setSelected(false);
        this.onceBox.setEnabled(true);
    }

    /**
     * Reloads the resource bundle and updates the UI texts.
     */
    public void changeLanguage() {
        // The shared bundle is reloaded before the labels are read. If a key is missing, the
        // exception stops the labels that come after it, and the ones already set keep their new
        // text.
        CalcadProp.reload();
        try {
            this.border.setTitle(prop.getProp("titledborder.edges"));
            this.drawOpEdgeButton.setText(prop.getProp("button.operationedge"));
            this.drawInvOpEdgeButton.setText(prop.getProp("button.invoperationedge"));
            this.deleteEdgeButton.setText(prop.getProp("button.deleteedge"));
            this.onceBox.setText(prop.getProp("checkbox.once"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
	public void actionPerformed(final ActionEvent event) {
        Object source = event.getSource();

        // The check box only updates onceMode. Its event matches none of the button branches below
        // and goes straight on to activateLastWorkspace.
        if (source == this.onceBox) {
            this.onceMode = this.onceBox.isSelected();
        }

        if (source == this.drawOpEdgeButton) {
            // For example, selecting the plain button clears the other two, enters edge mode with
            // a non-inverse template and locks the check box.
            if (this.drawOpEdgeButton.isSelected()) {
                this.drawInvOpEdgeButton.setSelected(false);
                this.deleteEdgeButton.setSelected(false);
                // The template model is created with inverse false, so edges drawn with this tool
                // start as plain operations.
                toEdgeMode(new CalcadEdge(new CalcadEdgeModel(false)), this.onceMode);
                this.onceBox.setEnabled(false);
            } else {
                toNodeMode();
                this.onceBox.setEnabled(true);
            }
        } else if (source == this.drawInvOpEdgeButton) {
            if (this.drawInvOpEdgeButton.isSelected()) {
                this.drawOpEdgeButton.setSelected(false);
                this.deleteEdgeButton.setSelected(false);
                // The same as the plain branch, except the template model starts inverted.
                toEdgeMode(new CalcadEdge(new CalcadEdgeModel(true)), this.onceMode);
                this.onceBox.setEnabled(false);
            } else {
                toNodeMode();
                this.onceBox.setEnabled(true);
            }
        } else if (source == this.deleteEdgeButton) {
            if (this.deleteEdgeButton.isSelected()) {
                this.drawOpEdgeButton.setSelected(false);
                this.drawInvOpEdgeButton.setSelected(false);
                // A null template edge is what selects delete mode here.
                toEdgeMode(null, this.onceMode);
                this.onceBox.setEnabled(false);
            } else {
                toNodeMode();
                this.onceBox.setEnabled(true);
            }
        }
        // Runs after every event from the palette, including check box clicks.
        activateLastWorkspace();
    }
}
