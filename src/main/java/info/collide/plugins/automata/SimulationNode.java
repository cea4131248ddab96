package info.collide.plugins.automata;

import info.collide.graph.AbstractNode;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeContainer;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.automata.resources.LanguageBundle;
import info.collide.swing.SwingUtility;
import info.collide.util.ClassLoaderUtility;
import info.collide.util.UniqueID;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An AbstractNode for the simulation controls. There is one per automaton that
 * is being simulated
 * 
 * @see SimulationController
 * @see SimulationModel
 */
public class SimulationNode extends AbstractNode implements ActionListener, FocusListener, Simulatable {

	JPanel view;
	JCheckBox cb_simulation; //Should a simulation be done?
	JTextField tf_rest; //Characters still to be processed.
	JTextField tf_consumed; //Characters already processed.
	JCheckBox cb_mealy; //Should the output of Mealy transitions be shown?
	JCheckBox cb_moore; //Should the Moore output be shown?
	JCheckBox cb_myhillNerode;
	JTextField tf_mealy; //Generated Mealy output.
	JTextField tf_moore; //Generated Moore output.
	JButton b_step; //Proceed one step in the input.
	JButton b_reset; //Reset the simulation to the beginning of the input word.

	protected SimulationController sc;

	/**
	 * Constructor for a new SimulationNode that also creates a new
	 * SimulationModel. Overwrites AbstractNode#AbstractNode().
	 */
	public SimulationNode() {
		// This delegating constructor builds the view; the boolean constructor below does not call
		// initView, so its view fields stay null until initView is called.
		this(new SimulationModel());
	}

	/**
	 * Constructor for a new SimulationNode that optionally also creates a new
	 * SimulationModel. Overwrites AbstractNode#AbstractNode(boolean).
	 */
	public SimulationNode(boolean createModel) {
		// No view is built here, so updateView, setSimulationController and getUI must not be used
		// before initView has run.
		super(false);
		if (createModel) {
			model = new SimulationModel();
		}
	}

	/**
	 * Constructor for a new SimulationNode for an already existing
	 * SimulationModel. Overwrites AbstractNode#AbstractNode(Model).
	 */
	public SimulationNode(SimulationModel model) {
		super(model);
		initView();
	}

	/**
	 * Initializes the user interface. 
	 */
	public void initView() {
		JPanel p;
		JPanel inner = new JPanel(null);
		inner.setLayout(new BoxLayout(inner, BoxLayout.Y_AXIS));
		inner.setBorder(BorderFactory.createLineBorder(Color.black, 2));

		/* loading images */
		Toolkit tk = Toolkit.getDefaultToolkit();
		ClassLoader cl = ClassLoaderUtility.getClassLoader();

		//Simulation enable/disable
		cb_simulation = new JCheckBox(LanguageBundle.getString("SimulationNode.simulation"));
		cb_simulation.addActionListener(this);
		cb_simulation.setEnabled(true);
		p = new JPanel();
		p.add(cb_simulation);
		inner.add(p);

		//Input fields
		tf_rest = new JTextField(20);
		tf_rest.addActionListener(this);
		tf_rest.addFocusListener(this);
		tf_rest.setEnabled(false);
		tf_consumed = new JTextField(20);
		tf_consumed.setEditable(false);
		p = new JPanel(null);
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.add(new JLabel(LanguageBundle.getString("SimulationNode.remainingcharacters")));
		p.add(tf_rest);
		p.add(new JLabel(LanguageBundle.getString("SimulationNode.consumedcharacters")));
		p.add(tf_consumed);
		inner.add(p);

		//Step/Reset
		b_step = new JButton(LanguageBundle.getString("SimulationNode.step"),
				new ImageIcon(tk.getImage(cl
                        .getResource("toolbarButtonGraphics/media/Play16.gif"))));
		b_step.addActionListener(this);
		b_step.setEnabled(false);
		b_reset = new JButton(LanguageBundle.getString("SimulationNode.reset"),
				new ImageIcon(tk.getImage(cl
                        .getResource("toolbarButtonGraphics/media/Stop16.gif"))));
		b_reset.addActionListener(this);
		b_reset.setEnabled(false);
		p = new JPanel();
		p.add(b_step);
		p.add(b_reset);
		inner.add(p);

		//Mealy/Moore output and equivalent state marking
		tf_mealy = new JTextField(20);
		tf_mealy.setEditable(false);
		tf_moore = new JTextField(20);
		tf_moore.setEditable(false);
		cb_mealy = new JCheckBox(LanguageBundle.getString("SimulationNode.mealyoutput"));
		cb_mealy.addActionListener(this);
		cb_mealy.setEnabled(false);
		cb_moore = new JCheckBox(LanguageBundle.getString("SimulationNode.mooreoutput"));
		cb_moore.addActionListener(this);
		cb_moore.setEnabled(false);
		cb_myhillNerode = new JCheckBox(LanguageBundle.getString("SimulationNode.markequivalentstates"));
		cb_myhillNerode.addActionListener(this);
		cb_myhillNerode.setEnabled(false);
		p = new JPanel(null);
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.add(cb_mealy);
		p.add(tf_mealy);
		p.add(cb_moore);
		p.add(tf_moore);
		p.add(cb_myhillNerode);
		inner.add(p);

		//Add everything to view.
		JLabel lb_start = new JLabel(LanguageBundle.getString("SimulationNode.start"));
		lb_start.setForeground(Color.white);
		lb_start.setBackground(Color.black);
		lb_start.setOpaque(true);
		lb_start.setHorizontalAlignment(JLabel.CENTER);

		view = new JPanel(new BorderLayout());
		view.setPreferredSize(new Dimension(200, 275));
		view.add(lb_start, BorderLayout.NORTH);
		view.add(inner, BorderLayout.CENTER);

		updateView();
	}

	/**
	 * Updates the view from the model. This should be called after the model
	 * has changed but the change isn't made directly in the gui.
	 */
	public void updateView() {
		// Without a controller there is nothing to mirror the status to, so the view keeps its
		// defaults.
		if (sc == null) {
			return; //not connected with an SimulationController
		}

		SimulationModel model = (SimulationModel) this.model;
		boolean simulationInProgress = model.simulationInProgress();
		boolean simulationSetupLocally = sc.simulationInProgress();

		cb_mealy.setSelected(model.isMealy());
		cb_moore.setSelected(model.isMoore());
		cb_myhillNerode.setSelected(model.isMyhillNerode());

		if (simulationInProgress) { //sync activation
			// When a remote change has started a simulation this side has not set up, the
			// controller is started without rechecking that the graph is valid.
			if (!simulationSetupLocally) {
				sc.startSimulation(this, model.isMyhillNerode()); //no new graphValid check
			}
			SimulationStatus sim = model.getSimulationStatus();
			this.cb_simulation.setSelected(true);
			this.tf_rest.setEditable(false);
			String restWord = sim.getRestWord();
			this.tf_rest.setText(restWord);
			this.tf_consumed.setText(sim.getConsumedWord());
			this.tf_mealy.setText(sim.getMealyOutput());
			this.tf_moore.setText(sim.getMooreOutput());
			// Step is possible only while input remains; an empty rest word leaves only Reset
			// usable.
			this.b_step.setEnabled(restWord.length() > 0);
			this.b_reset.setEnabled(true);
			this.cb_mealy.setEnabled(false);
			this.cb_moore.setEnabled(false);
			this.cb_myhillNerode.setEnabled(false);
			// Shows the current states on the graph; an NFA can have several at once.
			sc.setSelectedNodes(sim.getSelectedNodes());
		} else {
			// When a remote change has ended a simulation that is still running here, the local
			// controller is stopped too.
			if (simulationSetupLocally) { //sync deactivation
				sc.stopSimulation();
			}
			this.cb_simulation.setSelected(false);
			this.tf_rest.setEditable(true);
			this.tf_rest.setText(model.getWord());
			this.tf_consumed.setText("");
			this.tf_mealy.setText("");
			this.tf_moore.setText("");
			this.b_step.setEnabled(false);
			this.b_reset.setEnabled(false);
			this.cb_mealy.setEnabled(true);
			this.cb_moore.setEnabled(true);
			this.cb_myhillNerode.setEnabled(true);
			// null clears every marking on the graph.
			sc.setSelectedNodes(null);
		}
	}

	/**
	 * Tells all listening parties that something changed in the model. Also
	 * synchronizes the change if model is synchronized.
	 * 
	 * @param updateView
	 *            Set to true to also call updateView.
	 */
	private void propChanged(boolean updateView) {
		// Callers that changed the model from the widget itself pass false, so the widget is not
		// rewritten while it is being edited.
		if (updateView) {
			updateView();
		}
		fireChangeEvent();
		if (this.isSynchronized()) {
			// The whole model is sent, so receivers replace their model instead of merging it.
			this.getClient().changeObject(this.getLabel(), this.getModel(), false);
		}
	}

	/**
	 * Called by the synchronization framework to notify this Synchronizable
	 * that the object represented by this Synchronizable has changed.
	 * 
	 * @param evt  The event describing the change.
	 * @see info.collide.mm.sync.Synchronizable#objectChanged(SyncEvent)
	 */
	public void objectChanged(SyncEvent evt) { //It doesn't matter who did the change.
		// The received object replaces the local model, including any simulation status, and the
		// view follows it.
		this.model = (SimulationModel) evt.getObject();
		updateView();
		fireChangeEvent();
	}

	/**
	 * Fills nodes with references to the controller. Called by setNodeContainer().
	 */
	protected void addSimulationController() {
		// Assumes the container is a JGraph; any other container throws a ClassCastException.
		JGraph currentGraph = (JGraph) this.getNodeContainer();
		setSimulationController(new SimulationController(currentGraph));
		Node[] nodes = currentGraph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof Simulatable) {
				((Simulatable) nodes[i]).setSimulationController(sc);
			}
		}
		Edge[] edges = currentGraph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) {
			if (edges[i] instanceof Simulatable) {
				((Simulatable) edges[i]).setSimulationController(sc);
			}
		}
	}

	/**
	 * Updates simulation gui and controller settings, ie. when the
	 * SimulationNode is deactivated prematurely.
	 */
	protected void checkSimulationStatus(boolean shallSimulate) {
		if (this.sc == null) {
			return; //not connected with an SimulationController
		}
		SimulationModel model = (SimulationModel) this.model;
		boolean isSimulating = model.simulationInProgress();
		// Clicking the box into the state it already shows does nothing.
		if (isSimulating == shallSimulate) { //no change.
			return;
		} else if (shallSimulate) { //not in simulation yet, but shall.
			//Check if graph valid
			try {
				sc.graphValid(this, model.getWord(),
					model.isMealy(), model.isMoore(), model.isMyhillNerode());
			} catch (SimulationException e) {
				// The box is unticked again so that the display matches the model, which stays out
				// of simulation.
				cb_simulation.setSelected(false);
				SwingUtility.showErrorDialog(
						view,
						LanguageBundle
							.getString("SimulationNode.nonvalidautomaton"),
						e.getMessage(), false);
				return;
			}
			enterSimulation();
		} else {
			exitSimulation();
		}
	}

	/**
	 * Brings gui into simulation mode and marks some graph elements (initial
	 * state).
	 */
	protected void enterSimulation() {
		SimulationModel model = (SimulationModel) this.model;
		UniqueID initial = sc.findInitialState();
		// With Moore output the run starts from the single initial state and its output, without
		// epsilon exploration.
		if (model.isMoore()) {
			model.setNewSimulationStatus(initial, sc.getMooreOutput(initial));
		} else {
			// Otherwise the run starts from the initial state plus every state reachable from it
			// by epsilon moves.
			Set<UniqueID> _extendedInitial = new HashSet<>(); //epsilon exploration
			sc.epsilonExploration(initial, _extendedInitial);
			// The initial state is added after exploration so it is always selected, even if no
			// epsilon move leads back to it.
			_extendedInitial.add(initial);
			UniqueID[] extendedInitial = new UniqueID[_extendedInitial.size()];
			_extendedInitial.toArray(extendedInitial);
			model.setNewSimulationStatus(extendedInitial);
		}
		propChanged(true); //fireChange
	}

	/**
	 * Brings gui into not-simulating mode and removes all marking from graph elements.
	 */
	protected void exitSimulation() {
		((SimulationModel) this.model).setSimulationStatus(null);
		propChanged(true);
	}

	/*
	 * Called when the object was changed concurrently. Cancels the simulation
	 * and notifies the user.
	 */
	public void concurrentChange() {
		((SimulationModel) this.model).setSimulationStatus(null);
		updateView();
		SwingUtility.showErrorDialog(view,
				LanguageBundle.getString("SimulationNode.concurrentmodification"),
				LanguageBundle.getString("SimulationNode.simulationcancelled"), false);
	}

	/**
	 * Move one character in the input word.
	 */
	protected void step() {
		SimulationModel model = (SimulationModel) this.model;
		SimulationStatus sim = model.getSimulationStatus();
		String restWord = sim.getRestWord();
		String mealyOutput = "";
		String mooreOutput = "";
		// Guards against a stale Step click after the word is used up; the model is left
		// unchanged.
		if (restWord.length() == 0) {
			return; //no character left.
		}
		char in = restWord.charAt(0);
		UniqueID[] selected = sim.getSelectedNodes();
		// Output mode treats the automaton as deterministic: only the first selected state moves,
		// and the outputs are appended to the buffers.
		if (model.hasOutput()) {
			StringBuffer bufMealy = new StringBuffer(sim.getMealyOutput());
			StringBuffer bufMoore = new StringBuffer(sim.getMooreOutput());
			selected = new UniqueID[] { sc.findNext(selected[0], in,
					bufMealy, bufMoore) };
			// A disabled output kind is stored as an empty string, not carried forward.
			if (model.isMealy()) {
				mealyOutput = bufMealy.toString();
			}
			if (model.isMoore()) {
				mooreOutput = bufMoore.toString();
			}
		} else {
			// NFA step: collect the direct successors of every selected state on this character,
			// then add their epsilon closure. For example, {q0,q1} on 'a' goes to {q2}, and q2
			// -eps-> q3 gives {q2,q3}.
			Set<UniqueID> directly = new HashSet<>(); //direct exploration
			int lens = selected.length;
			for (int i = 0; i < lens; i++) {
				sc.explore(selected[i], in, directly);
			}
			Set<UniqueID> byEpsilon = new HashSet<>(); //epsilon exploration
			Iterator<UniqueID> iterDir = directly.iterator();
			while (iterDir.hasNext()) {
				sc.epsilonExploration(iterDir.next(), byEpsilon);
			}
			// The states reached directly are kept as well; epsilon exploration alone need not
			// include its starting state.
			directly.addAll(byEpsilon);
			selected = new UniqueID[directly.size()];
			directly.toArray(selected);
		}
		// One character moves from the rest word to the consumed word. For example, rest "ab" with
		// consumed "" becomes rest "b" with consumed "a".
		model.setSimulationStatus(new SimulationStatus(selected, restWord
				.substring(1), sim.getConsumedWord() + in, mealyOutput,
				mooreOutput)); //store all new data to model.
		propChanged(true); //fireChange
	}

	/**
	 * Bring graph and simulation controls into initial state of the simulation.
	 */
	protected void reset() {
		// Reset just rebuilds the starting status from the stored word, which the simulation never
		// changes.
		enterSimulation();
	}

	/**
	 * As required by AbstractNode, returns the user interface.
	 * 
	 * @return  gui component.
	 */
	public JComponent getUI() {
		return view;
	}

	/**
	 * Takes care of ActionEvents of the gui.
	 * 
	 * @param e  Event that occurred.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		SimulationModel simModel = (SimulationModel) this.model;

		if (source == cb_simulation) {
			checkSimulationStatus(cb_simulation.isSelected());
		} else if (source == tf_rest) { //new word given.
			// Enter and focus loss both commit the word; the equality check keeps one edit from
			// being sent twice.
			if (!simModel.getWord().equals(tf_rest.getText())) {
				simModel.setWord(tf_rest.getText());
				propChanged(false);
			}
		} else if (source == cb_mealy) {
			if (simModel.isMealy() != cb_mealy.isSelected()) {
				simModel.setMealy(cb_mealy.isSelected());
				propChanged(false);
			}
		} else if (source == cb_moore) {
			if (simModel.isMoore() != cb_moore.isSelected()) {
				simModel.setMoore(cb_moore.isSelected());
				propChanged(false);
			}
		} else if (source == cb_myhillNerode) {
			if (simModel.isMyhillNerode() != cb_myhillNerode.isSelected()) {
				simModel.setMyhillNerode(cb_myhillNerode.isSelected());
				propChanged(false);
			}
		} else if (source == b_step) {
			step();
		} else if (source == b_reset) {
			reset();
		}
	}

	/**
	 * Sets the reference to the SimulationController responsible for this
	 * SimulationNode.
	 */
	public void setSimulationController(SimulationController sc) {
		this.sc = sc;
		boolean isNotNull = sc != null;
		//Some options are only enabled when there are connected with an SimulationController.
		cb_simulation.setEnabled(isNotNull);
		tf_rest.setEnabled(isNotNull);
		b_step.setEnabled(isNotNull);
		b_reset.setEnabled(isNotNull);
		cb_mealy.setEnabled(isNotNull);
		cb_moore.setEnabled(isNotNull);
		updateView();
	}

	/**
	 * @see FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		//Do nothing on focus gained.
	}

	/**
	 * Deals with focus lost events to the gui. Takes in the changed input word.
	 * 
	 * @param e  Event that occurred.
	 */
	public void focusLost(FocusEvent e) {
		SimulationModel simModel = (SimulationModel) this.model;

		if (e.getSource() == tf_rest) { //new word given.
			if (!simModel.getWord().equals(tf_rest.getText())) {
				simModel.setWord(tf_rest.getText());
				propChanged(false);
			}
		}
	}

	public void setNodeContainer(NodeContainer container) {
		super.setNodeContainer(container);
		// Each time the node is placed in a container it creates a new controller and hands it to
		// every Simulatable node and edge there.
		if (container != null) {
			addSimulationController();
		}
	}
}
