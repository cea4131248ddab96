package info.collide.plugins.scribbles;

import info.collide.frames.AbstractPalette;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.pagecomposer.buttons.ThicknessSlider;
import info.collide.freestyler.pagecomposer.buttons.TransparencySlider;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Palette of ScribblesPlugin.
 * 
 * @see AbstractPalette
 * @see java.awt.event.ActionListener
 * @see info.collide.locale.LocaleListener
 */
public class ScribblesPalette extends AbstractPalette implements ActionListener, LocaleListener,
        ChangeListener {

    /** Graph, which will be used for working on */
    private JGraph sourceGraph;

    /** Graph, which will simply just run non-persistent over the net */
    private JGraph privateGraph;

    /** Panel to set in the palette. */
    private JPanel paletteView;

    /** Color which was selected for drawing on the panels */
    private static Color selectedColor = InputNode.DEFAULT_COLOR;

    /** Thickness for drawing in pixels */
    private static int selectedThickness = 2;

    /** Transparency of selected Color */
    private static int selectedTransparency = 255;

    /** Slider for setting the thickness */
    private ThicknessSlider thicknessSlider;

    /** Slider for setting the transparency of the drawing color */
    private TransparencySlider transparencySlider;

    /** Label displayed to indicate the source-graph */
    private JLabel sourceLabel;

    /** Label displayed to indicate the private-graph */
    private JLabel privateLabel;

    /**
     * Creates this palette.
     * 
     * @param scribblesRefFrame ReferenceFrame which created this palette.
     */
    public ScribblesPalette(ScribblesRefFrame scribblesRefFrame) {
        super(scribblesRefFrame);

        buildUI();
    }

    /**
     * Constructs the UI of the palette.
     */
    private void buildUI() {
        sourceGraph = new JGraph();
        // sourceGraph will be used very limited.
        sourceGraph.setInteractionMode(2);
        privateGraph = new JGraph();
        // privateGraph can be used as usual without any limits.
        privateGraph.setInteractionMode(15);

        // each graph starts with one note.
        sourceGraph.addNode(new InputNode(), new Point(5, 5));
        privateGraph.addNode(new InputNode(), new Point(5, 5));
        // Only the private graph gets the InputNodeModel to InputNode mapping in its node factory.
        privateGraph.getNodeFactory().insert(InputNodeModel.class, InputNode.class);

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        sourceLabel = new JLabel();
        northPanel.add(sourceLabel, "North");
        northPanel.add(sourceGraph, "Center");

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        privateLabel = new JLabel();
        centerPanel.add(privateLabel, "North");
        centerPanel.add(privateGraph, "Center");

        JPanel southPanel = new JPanel();
        JPanel sliderPanel = new JPanel();
        
        sliderPanel.setLayout(new FlowLayout());
        
        thicknessSlider = new ThicknessSlider(selectedThickness);
        transparencySlider = new TransparencySlider(selectedColor, selectedTransparency);
        
        sliderPanel.add(thicknessSlider);
        sliderPanel.add(transparencySlider);
        sliderPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        // everything toget to a single ui-part
        southPanel.setLayout(new BorderLayout());
        southPanel.add(sliderPanel, "North");
        southPanel.add(new DrawToolbar(this, InputNode.drawColors, InputNode.DEFAULT_COLOR),
                "Center");

        // set up the sliders
        thicknessSlider.setValue(2);
        // Both listeners are attached after setValue, so the initial values do not trigger
        // stateChanged.
        thicknessSlider.addChangeListener(this);
        transparencySlider.setValue(255);
        transparencySlider.addChangeListener(this);

        paletteView = new JPanel();
        paletteView.setLayout(new BorderLayout());
        paletteView.add(northPanel, "North");
        paletteView.add(centerPanel, "Center");
        paletteView.add(southPanel, "South");

        // Registers for later changes, then calls localeChanged once to fill the labels now. The
        // event argument is not read, so null is accepted.
        LocaleManager.getLocaleManager().addLocaleListener(this);
        localeChanged(null);
    }

    /**
     * Get the {@link Component} set up for this palette.
     * 
     * @return Component to embedd in a {@link javax.swing.JFrame}.
     */
    public Component getUI() {
        return paletteView;
    }

    /**
     * Called by the color buttons; sets the selected drawing color on every InputNode.
     * 
     * @param ae the ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        // The source must be a JToggleButton, or the cast throws.
        JToggleButton b = (JToggleButton) ae.getSource();

        // The colour is carried in the button's foreground.
        Color selection = b.getForeground();

        boolean isDrawingColor = false;
        for (Color c : InputNode.drawColors) {
            if (c.equals(selection)) {
                isDrawingColor = true;
                break;
            }
        }
        // A foreground not listed in drawColors gives fully transparent black, with alpha 0.
        if (isDrawingColor) {
            selectedColor = selection;
        } else {
            // otherwise a fully transparent color is used
            selectedColor = new Color(0, 0, 0, 0);
        }

        // Pushes the colour to every InputNode in both palette graphs and on every page.
        setNodeDrawingColor(selectedColor);

        transparencySlider.updateDisplayedImage(selectedColor);
    }

    /**
     * @return Returns the selected drawing-color.
     */
    public static Color getSelectedColor() {
        // Static, so the selection is shared by all palette instances and outlives any one of
        // them.
        return selectedColor;
    }

    /**
     * @return Returns the transparency of the selected color.
     */
    public static int getSelectedTransparency() {
        return selectedTransparency;
    }

    /**
     * @return Returns the selected thickness.
     */
    public static int getSelectedThickness() {
        return selectedThickness;
    }

    /**
     * Sets the drawing color of all {@link InputNode}s over all graphs.
     */
    private void setNodeDrawingColor(Color color) {
        for (InputNode node : getAllInputNodes()) {
            node.setDrawingColor(color);
        }
    }

    /**
     * Creates a vector with all {@link InputNode}s in all graphs.
     * 
     * @return Vector of all {@link InputNode}s in all graphs.
     */
    private Vector<InputNode> getAllInputNodes() {
        // Nodes of the two palette graphs are cast without a check, so those graphs must hold only
        // InputNodes. Page graphs are filtered with instanceof instead.
        Vector <InputNode> inputNodes = new Vector<InputNode>();
        for (Node node : sourceGraph.getNodeArray()) {
            inputNodes.add((InputNode) node);
        }
        for (Node node : privateGraph.getNodeArray()) {
            inputNodes.add((InputNode) node);
        }
        // Requires manager to be a PageComposer, or the cast throws. The page count is read again
        // on every pass.
        for (int i = 0; i < ((PageComposer) (Object) manager).getPagePane().getPageCount(); i++) {
            NLayerComposer page = ((PageComposer) (Object) manager).getPagePane().getPage(i);
            for (JGraph jg : page.getAllJGraphs()) {
                for (Node node : jg.getNodeArray()) {
                    if (node instanceof InputNode) {
                        inputNodes.add((InputNode) node);
                    }

                }
            }
        }
        return inputNodes;
    }
    
    /* (non-Javadoc)
     * @see info.collide.locale.LocaleListener#localeChanged(info.collide.locale.LocaleEvent)
     */
    public void localeChanged(LocaleEvent event) {
        // Reloads the bundle first so the labels use the current default locale.
        ScribblesProp.reloadBundle();
        sourceLabel.setText(ScribblesProp.getProp("palette.source"));
        privateLabel.setText(ScribblesProp.getProp("palette.private"));        
    }

    /**
     * Method to update value from the sliders.
     * 
     * @param ce ChangeEvent with the data.
     * @see javax.swing.event.ChangeListener
     */
    public void stateChanged(ChangeEvent ce) {
        if (ce.getSource() instanceof ThicknessSlider) {
            // Intermediate slider values are ignored, so nodes are updated once, when the slider
            // is released.
            if (thicknessSlider.getValueIsAdjusting()) {
                return;
            }
            selectedThickness = thicknessSlider.getValue();
            for (InputNode node : getAllInputNodes()) {
                node.setThickness(selectedThickness);
            }
        } else if (ce.getSource() instanceof TransparencySlider) {
            if (transparencySlider.getValueIsAdjusting()) {
                return;
            }
            selectedTransparency = transparencySlider.getValue();
            for (InputNode node : getAllInputNodes()) {
                node.setTransparency(selectedTransparency);
            }
            // Refreshes the preview so it shows the new transparency with the current colour.
            transparencySlider.updateDisplayedImage(selectedColor);
        }
    }
}
