/*
 * Builds the System Dynamics palette: a scrollable graph of node types to drag from, plus controls
 * for drawing and deleting edges, stepping the simulation and moving along a timeline. getUI must
 * run before any other handler, because it creates the buttons, sliders and text field that
 * actionPerformed, stateChanged, changeLanguage, setNodeModeUI and switchMode use. The counter
 * steps records how many simulation steps the active graph has run, and the step button, reset
 * button and time slider all keep steps and the slider value in line. Each simulation step runs
 * prepareStep, doStep and finishStep over every DynaNode of the graph the manager reports as
 * active.
 */
package info.collide.plugins.dyna;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DynaPalette extends AbstractPalette 
    implements LocaleListener, ActionListener, ChangeListener {
    /**
     * Palette graph holding one template node per type; its nodes are relabelled when the locale
     * changes.
     */
    private JGraph nodeArea;
    /**
     * Fetched again from the manager on every step, reset or timeline move, so it only reflects
     * the graph used by the latest of those actions.
     */
    private JGraph activeGraph;

    private TitledBorder edgeBorder;
    private TitledBorder stepBorder;
    private TitledBorder timelineBorder;


    private JPanel p;
    private JScrollPane pane;
    private JToggleButton drawButton;
    private JToggleButton drawButton2;
    private JToggleButton delButton;

    private JButton stepButton;
    private JTextField stepTextField;
    private JLabel stepLabel;
    private JButton resetButton;
    private JCheckBox onceBox;
    /**
     * Read when an edge button is pressed and passed on to toEdgeMode; the checkbox is disabled
     * while an edge mode is on, so the value in use stays fixed until that mode ends.
     */
    private boolean onceMode = false;

    private JSlider timeSlider;
    private JSlider stepSlider;

    protected DynaProp prop;

    /**
     * Number of simulation steps run since the last reset; it is only set to zero, set to a slider
     * value of 0 or more, or raised by stepwidth, so it never drops below zero.
     */
    private int steps = 0;
    /**
     * Steps run per press of the step button; stateChanged keeps it at 1 or more even when the
     * slider sits at 0.
     */
    private int stepwidth = 1;
    
    public DynaPalette(DynaRefFrame dynaRefFrame) {
	super(dynaRefFrame);
	
	// Reloaded first so the labels read here and in getUI follow the current default locale.
	DynaProp.reloadBundle();	
	// create node type graph
	nodeArea = loadJGraph(DynaProp.getProp("location.nodegraph"), prefixes);
	// The palette graph starts in the same interaction mode that switchMode sets for init and
	// paint modes.
	nodeArea.setInteractionMode(2);
	
	// add us as locale listener
	LocaleManager.getLocaleManager().addLocaleListener(this);
    }

    /**
     * @see info.collide.frames.AbstractPalette#enterPalette()
     */
    public void enterPalette() {
	toNodeMode();
    }
    
    /**
     * Every cell gets zero weight, so extra space is not shared out, fill BOTH so each panel fills
     * its cell, and a one-pixel gap on all sides.
     */
    private GridBagConstraints makegbc(int x, int y, int w, int h) {
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = w;
	gbc.gridheight = h;
	gbc.insets = new Insets(1,1,1,1);
	gbc.weightx = 0.0;
	gbc.weighty = 0.0;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.anchor = GridBagConstraints.SOUTHWEST;
	return gbc;
    }
    
    private JPanel createEdgePanel() {
	JPanel edgePanel = new JPanel();
	edgeBorder = BorderFactory.createTitledBorder(DynaProp.getProp("panel.edges"));
	edgePanel.setBorder(edgeBorder);
	// 2 by 2 grid filled in the order of adding: info edge and delete on the first row, flow edge
	// and the once checkbox on the second.
	edgePanel.setLayout(new GridLayout(2, 2, 2, 2));

	drawButton = new JToggleButton(DynaProp.getProp("button.infoedge"),
				       new ImageIcon(getClass().getResource
						     ("/info/collide/plugins/dyna/resources/img/Icon.Edges.Info.gif")),
				       false);
	drawButton.setMargin(new Insets(1, 1, 1, 1));
	drawButton.setIconTextGap(2);
	drawButton.setHorizontalAlignment(SwingConstants.LEFT);
	// actionPerformed tells the buttons apart by event source, not by this command string.
	drawButton.setActionCommand("infoedge");
	drawButton.addActionListener(this);
	edgePanel.add(drawButton);

	delButton = new JToggleButton(DynaProp.getProp("button.edgedelete"),
				      new ImageIcon(getClass().getResource
						    ("/info/collide/plugins/dyna/resources/img/Icon.Edges.Delete.gif")),
				      false);
	delButton.setMargin(new Insets(1, 1, 1, 1));
	delButton.setIconTextGap(2);
	delButton.setHorizontalAlignment(SwingConstants.LEFT);
	delButton.setActionCommand("edgedelete");
	delButton.addActionListener(this);
	edgePanel.add(delButton);
	
	drawButton2 = new JToggleButton(DynaProp.getProp("button.flowedge"),
				   new ImageIcon(getClass().getResource
						 ("/info/collide/plugins/dyna/resources/img/Icon.Edges.Flow.gif")),
				   false);
	drawButton2.setMargin(new Insets(1, 1, 1, 1));
	drawButton2.setIconTextGap(2);
	drawButton2.setHorizontalAlignment(SwingConstants.LEFT);
	drawButton2.setActionCommand("flowedge");
	drawButton2.addActionListener(this);
	edgePanel.add(drawButton2);

	onceBox = new JCheckBox(DynaProp.getProp("checkbox.once"), false);
	onceBox.addActionListener(this);
	edgePanel.add(onceBox);

	return edgePanel;
    }

    private JPanel createStepcontrolPanel() {
	JPanel stepcontrolPanel = new JPanel();
	stepBorder = BorderFactory.createTitledBorder(DynaProp.getProp
						      ("panel.stepcontrol"));
	stepcontrolPanel.setBorder(stepBorder);
	stepcontrolPanel.setLayout(new BorderLayout(2,2));
	stepButton = new JButton(Integer.toString(stepwidth) + " " + DynaProp.getProp("button.step"));
	stepButton.setActionCommand("step");
	stepButton.addActionListener(this);
	stepButton.setPreferredSize(new Dimension(80, (int)stepButton.getPreferredSize().getWidth()));
	stepButton.setMargin(new Insets(1, 1, 1, 1));
	stepcontrolPanel.add(stepButton, BorderLayout.WEST);
	// Range 0 to 100 starting at stepwidth; a value of 0 is pushed back to 1 in stateChanged.
	stepSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, stepwidth);
	stepSlider.setMajorTickSpacing(10);
	stepSlider.setMinorTickSpacing(5);
	stepSlider.setPaintTicks(true);
	stepSlider.addChangeListener(this);
	stepcontrolPanel.add(stepSlider, BorderLayout.CENTER);
	resetButton = new JButton(DynaProp.getProp("button.reset"));
	resetButton.setActionCommand("reset");
	resetButton.addActionListener(this);
	stepcontrolPanel.add(resetButton, BorderLayout.EAST);
	return stepcontrolPanel;
    }

    private JPanel createTimelinePanel() {
	JPanel timelinePanel = new JPanel();
	timelineBorder = BorderFactory.createTitledBorder(DynaProp.getProp("panel.timeline"));
	timelinePanel.setBorder(timelineBorder);
	timelinePanel.setLayout(new BorderLayout(2,2));	
	// define the slider to enable the user to select "past" timeframes to view
	if (steps > 100) {
	    timeSlider = new JSlider(SwingConstants.HORIZONTAL, 0, steps, steps);
	} else {
	    timeSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, steps);
	}
	timeSlider.setMajorTickSpacing(10);
	timeSlider.setMinorTickSpacing(5);
	timeSlider.setPaintTicks(true);
	timeSlider.addChangeListener(this);
	timelinePanel.add(timeSlider, BorderLayout.CENTER);
	
	// Read-only display of the step count, updated live while the time slider is dragged.
	stepTextField = new JTextField(Integer.toString(steps));
	stepTextField.setEditable(false);
	stepTextField.setHorizontalAlignment(SwingConstants.CENTER);
	stepTextField.setPreferredSize(new Dimension(40,20));
	stepTextField.setBorder(BorderFactory.createLoweredBevelBorder());
	timelinePanel.add(stepTextField, BorderLayout.EAST);
	return timelinePanel;
	}

    /**
     * Stacks three panels in a grid bag, each two columns wide: edge controls on rows 0 and 1,
     * step control on row 2 and timeline on row 3, then places the palette graph in a scroll pane
     * above them.
     */
    public Component getUI() {
	GridBagLayout gbl = new GridBagLayout();
	JPanel southPanel = new JPanel(gbl);
	GridBagConstraints gbc;
	
	JPanel edgePanel = createEdgePanel();
	gbc = makegbc(0, 0, 2, 2);
	gbl.setConstraints(edgePanel, gbc);
	southPanel.add(edgePanel);
	
	JPanel stepcontrolPanel = createStepcontrolPanel();
	gbc = makegbc(0, 2, 2, 1);
	gbl.setConstraints(stepcontrolPanel, gbc);
	southPanel.add(stepcontrolPanel);
	
	JPanel timelinePanel = createTimelinePanel();
	gbc = makegbc(0, 3, 2, 1);
	gbl.setConstraints(timelinePanel, gbc);
	southPanel.add(timelinePanel);
	
	// create the whole panel
	p = new JPanel();
	p.setLayout(new BorderLayout());
	// add scroll pane containing the nodeArea
	p.add(pane = new JScrollPane(nodeArea), BorderLayout.CENTER);
	
	// add south panel
	p.add(southPanel, BorderLayout.SOUTH);
	
	// finish
	p.validate();
	p.setPreferredSize(new Dimension(100, 200));
	return p;
    }
    
    /**
     * Resets selection of all edgedraw buttons,
     * enables node selection, too
     */
    public void setNodeModeUI() {
	drawButton.setSelected(false);
	drawButton2.setSelected(false);
	delButton.setSelected(false);
	onceBox.setEnabled(true);
    }
	
    /**
     * Tries to read localized strings from property file for all ui elements
     */
    private void changeLanguage() {
	// The step button uses the singular key for a width of 1 and the plural key otherwise,
	// matching stateChanged.
	try {
	    edgeBorder.setTitle(DynaProp.getProp("panel.edges"));
	    drawButton.setText(DynaProp.getProp("button.infoedge"));
	    delButton.setText(DynaProp.getProp("button.edgedelete"));
	    drawButton2.setText(DynaProp.getProp("button.flowedge"));
	    onceBox.setText(DynaProp.getProp("checkbox.once"));

	    stepBorder.setTitle(DynaProp.getProp("panel.stepcontrol"));
	    if (stepwidth == 1)
		stepButton.setText(Integer.toString(stepwidth) + " "+ DynaProp.getProp("button.step"));
	    else
		stepButton.setText(Integer.toString(stepwidth) + " "+ DynaProp.getProp("button.steps"));
	    resetButton.setText(DynaProp.getProp("button.reset"));

	    timelineBorder.setTitle(DynaProp.getProp("panel.timeline"));
	} catch (Exception e) {
	}
	// Each template node in the palette graph gets its type's localized name; an exception on one
	// node is printed and the loop goes on to the next.
	Vector nodes = nodeArea.getNodeVector();
	for (int i = 0; i<nodes.size(); i++) {
	    try {
		if (nodes.get(i) instanceof ConstNode) {
		    ((ConstNode)nodes.get(i)).setName(DynaProp.getProp("const"));
		} else if (nodes.get(i) instanceof RateNode) {
		    ((RateNode)nodes.get(i)).setName(DynaProp.getProp("rate"));
		} else if (nodes.get(i) instanceof StockNode) {
		    ((StockNode)nodes.get(i)).setName(DynaProp.getProp("stock"));
		} else if (nodes.get(i) instanceof ClockNode) {
		    ((ClockNode)nodes.get(i)).setName(DynaProp.getProp("clock"));
		}
	    } catch (Exception e) {
		System.out.println("DynaPalette.changeLanguage: exception catched:");
		e.printStackTrace();
	    }
	}
    }
	
    public void actionPerformed(ActionEvent e) {
	// The checkbox only updates onceMode; its source matches none of the branches below.
	if (e.getSource().equals(onceBox)) {
	    onceMode = onceBox.isSelected();
	}
	// The three edge toggle buttons act as one group: selecting one clears the other two and
	// enters edge mode, while clearing the selected one returns to node mode and re-enables the
	// once checkbox.
	if (e.getSource() == drawButton) {
	    if (drawButton.isSelected()) {
		delButton.setSelected(false);
		drawButton2.setSelected(false);
		toEdgeMode(new InfoEdge(), onceMode);
		onceBox.setEnabled(false);
	    } else {
		toNodeMode();
		onceBox.setEnabled(true);
	    }
	} else if (e.getSource() == delButton) {
	    if (delButton.isSelected()) {	
		drawButton.setSelected(false);
		drawButton2.setSelected(false);
		toEdgeMode(null, onceMode);
		onceBox.setEnabled(false);
	    } else {
		toNodeMode();
		onceBox.setEnabled(true);
	    }
	} else if (e.getSource() == drawButton2) {	    
	    if (drawButton2.isSelected()) {
		delButton.setSelected(false);
		drawButton.setSelected(false);	    
		toEdgeMode(new FlowEdge(), onceMode);
		onceBox.setEnabled(false);
	    } else { 
		toNodeMode();
		onceBox.setEnabled(true);
	    }
	} else if (e.getSource() == stepButton) {
	    // Runs stepwidth full steps on the active graph's nodes, then advances steps; with no
	    // active graph nothing happens.
	    activeGraph = manager.getActiveGraph();
	    if (activeGraph != null) {
	        Node nodes[] = activeGraph.getNodeArray();
	        for (int j = 0; j < stepwidth; j++) {
	        	doSimStep(nodes);
	        }
	        steps += stepwidth;

	        // The adjusting flag makes stateChanged only update the text field for the setValue
	        // below instead of simulating again; once the flag is cleared, steps already equals
	        // the slider value, so the resulting event replays nothing. Example: steps 98 and
	        // stepwidth 5 give 103, above the maximum of 100, so the maximum is raised to 103
	        // first.
	        timeSlider.setValueIsAdjusting(true);
	        if (timeSlider.getMaximum()< steps) {
	        	timeSlider.setMaximum(steps);
	        }
	        timeSlider.setValue(steps);
	        stepTextField.setText(Integer.toString(steps));
	        timeSlider.repaint();
	        timeSlider.setValueIsAdjusting(false);
	    }
	} else if (e.getSource() == resetButton) {
	    activeGraph  = manager.getActiveGraph();
	    if (activeGraph != null) {
	        Node nodes[] =  activeGraph.getNodeArray();
	        // RateNodes are reset only after every other DynaNode, so each RateNode reset runs
	        // when the rest of the graph is already back at its starting state.
	        for (int i = 0; i < nodes.length; i++) {        // first perform reset of all but rateNodes
	        	if ((nodes[i] instanceof DynaNode) & !(nodes[i] instanceof RateNode)) {
	        		((DynaNode)nodes[i]).reset();
	        	}
	        }
	        for (int i = 0; i < nodes.length; i++) {        // then perform rateNode-reset
	        	if (nodes[i] instanceof RateNode) {
	        		((RateNode)nodes[i]).reset();
	        	}   
	        }
	        steps = 0;
	        stepTextField.setText(Integer.toString(steps));
	        // This fires a settled change to 0 in stateChanged, where 0 is not below steps and no
	        // step runs.
	        timeSlider.setValue(steps);		
	        timeSlider.repaint();
	    }
	} 
    }

    /**
     * Handles change events from time and step-range slider
     *
     * @param event "ChangeEvent" structure from stae-changing event 
     * */
    public void stateChanged(ChangeEvent event) {
	// The two sliders are the only components given this listener here, so the cast holds.
	JSlider src = (JSlider)event.getSource();
	// select slider
	if (src == timeSlider) {
	    int value = src.getValue();
	    stepTextField.setText(String.valueOf(value));
	    // While the knob is dragged only the text field follows it; the graph is simulated once
	    // the value settles.
	    if (!src.getValueIsAdjusting()) {
		activeGraph = manager.getActiveGraph();
		if (activeGraph != null) {
		    Node nodes[] = activeGraph.getNodeArray();
		    // Moving back: the reset sets steps and the slider to 0, and setting the slider back
		    // to value fires a nested change that replays steps from 0 up to value, so the loop
		    // below finds nothing left. Example: steps 30 moved to 10 gives a reset and 10
		    // replayed steps, while moving forward from 5 to 12 runs the loop 7 times.
		    if (value < steps) {
			actionPerformed(new ActionEvent(resetButton, 0, "reset"));
			src.setValue(value);
		    }
		    for (int j = steps; j < value; j++) {
			doSimStep(nodes);
		    }
		    steps = value;
		    stepTextField.setText(Integer.toString(steps));
		} else {
		    src.setValue(steps);
		    src.repaint();
		    stepTextField.setText(String.valueOf(steps));
		}
	    }
	} else if (src == stepSlider) {
	    int value = src.getValue();
	    // A slider value of 0 becomes a width of 1, and setting the slider to 1 moves the knob off
	    // 0.
	    stepwidth = Math.max(value, 1);
	    src.setValue(stepwidth);
	    if (stepwidth ==  1)
		stepButton.setText(String.valueOf(stepwidth) + " " + DynaProp.getProp("button.step"));
	    else 
		stepButton.setText(String.valueOf(stepwidth) + " " + DynaProp.getProp("button.steps"));
	}   
    }

    /**
     * Runs one simulation step consisting of the phases prepare, do and
     * finish, each performed on all DynaNodes
     * @param nodes the active Graph's nodes 
     * */
    private void doSimStep(Node nodes[]){
	// DynaNode Step:
	for (int i = 0; i < nodes.length; i++) {            // first perform prepareStep of all DynaNodes
	    if (nodes[i] instanceof DynaNode) {
		((DynaNode)nodes[i]).prepareStep();
	    }
	}
	for (int i = 0; i < nodes.length; i++) { 	    // then perform doStep of all DynaNodes
	    if (nodes[i] instanceof DynaNode) { 
		((DynaNode)nodes[i]).doStep();
	    }
	}
	for (int i = 0;  i < nodes.length; i++) {           // afterwards perform finishing of all DynaNodes
	    if (nodes[i] instanceof DynaNode) {
		((DynaNode)nodes[i]).finishStep();
	    }
	}
    }

    public void localeChanged(LocaleEvent e) {
	// getProp reads the shared bundle, so it is reloaded before the labels are rebuilt.
	DynaProp.reloadBundle();
	changeLanguage();
    }

    /**
     * Applies one interaction mode to every graph the manager holds; the palette's own graph is
     * set separately in switchMode.
     */
    private void switchGraphModes(int mode) {
    JGraph g;
    JGraph graphs[] = manager.getGraphs();
    for (int i = 0; i < graphs.length; i++) {
    	g = graphs[i];
    	g.setInteractionMode(mode);
    }
    }

    /**
     * Locks or unlocks each DynaNode view in every graph; a locked DynaView skips settings() on
     * the settings command. The cast relies on each DynaNode's UI being a DynaView.
     */
    private void enableInputs(boolean value) {
    JGraph g;
    Node[] nodes;
    JGraph graphs[] = manager.getGraphs();
    for (int i = 0; i < graphs.length; i++) {
    	g = graphs[i];
    	nodes = g.getNodeArray();
    	for (int j = 0; j < nodes.length; j++) {
    		if (nodes[j] instanceof DynaNode) {
    			((DynaView)nodes[j].getUI()).setLocked(!value);
    		}
    	}
    }
    }

    /**
     * @see info.collide.frames.Palette#switchMode(int mode)
     */
    public void switchMode(int interactionMode) {
	// Init mode allows editing but disables stepping, reset and both sliders; paint mode enables
	// editing and the simulation controls; read-only mode locks node views, leaves edge mode,
	// disables editing and keeps the simulation controls on. Any other mode value changes nothing.
	if (interactionMode == 1) {// switch to init mode
	    enableInputs(true);
	    nodeArea.setInteractionMode(2);
	    nodeArea.setEnabled(true);
	    drawButton.setEnabled(true);
	    drawButton2.setEnabled(true);
	    delButton.setEnabled(true);
	    switchGraphModes(15);
	    stepButton.setEnabled(false);
	    stepTextField.setEnabled(false);
	    resetButton.setEnabled(false);
	    timeSlider.setEnabled(false);
	    stepSlider.setEnabled(false);
	} else if (interactionMode == 0) {  // switch to paint mode
	    enableInputs(true);
	    nodeArea.setInteractionMode(2);
	    nodeArea.setEnabled(true);
	    drawButton.setEnabled(true);
	    drawButton2.setEnabled(true);
	    delButton.setEnabled(true);
	    switchGraphModes(15);
	    stepButton.setEnabled(true);
	    stepTextField.setEnabled(true);
	    resetButton.setEnabled(true);
	    timeSlider.setEnabled(true);
	    stepSlider.setEnabled(true);
	} else if (interactionMode == 2) { // switch to readonly mode
	    enableInputs(false);
	    nodeArea.setInteractionMode(0);
	    nodeArea.setEnabled(false);
	    toNodeMode();
	    drawButton.setEnabled(false);
	    drawButton2.setEnabled(false);
	    delButton.setEnabled(false);
	    switchGraphModes(0);
	    stepButton.setEnabled(true);
	    stepTextField.setEnabled(true);
	    resetButton.setEnabled(true);
	    timeSlider.setEnabled(true);
	    stepSlider.setEnabled(true);
	}
    }
}// DynaPalette
