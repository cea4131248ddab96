package info.collide.plugins.automata;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.automata.resources.LanguageBundle;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the simulation of the automaton drawn in one graph: it checks the graph, finds the initial
 * state, follows transitions (epsilon moves included) and marks the current states and, on
 * request, the equivalent states (Myhill-Nerode) in the graph.
 * <p>
 * A state without a transition for a symbol goes to the fallback state, if the automaton has one;
 * else the input is stuck and the word is rejected.
 *
 * @see SimulationNode
 */
public class SimulationController {

	/** colours of the equivalence classes, one per class */
	private static final Color[] CLASS_COLORS = { Color.red, Color.blue, Color.green.darker(),
			Color.magenta, Color.orange, Color.cyan.darker() };

	private JGraph graph;

	private boolean inProgress = false;

	public SimulationController(JGraph graph) {
		this.graph = graph;
	}

	public boolean simulationInProgress() {
		return inProgress;
	}

	/**
	 * Starts a simulation of the given node; marks the equivalent states if asked to.
	 */
	public void startSimulation(SimulationNode node, boolean myhillNerode) {
		inProgress = true;
		if (myhillNerode) {
			markEquivalentStates();
		}
	}

	/**
	 * Ends the simulation and removes all marks from the graph.
	 */
	public void stopSimulation() {
		inProgress = false;
		setSelectedNodes(null);
		List<StateNode> states = getStates();
		for (int i = 0; i < states.size(); i++) {
			states.get(i).setEquivalenceColor(null);
		}
	}

	/**
	 * Checks that the automaton can be simulated: one start node leading to one state, and with an
	 * output or equivalence marking asked for (deterministic mode) no epsilon transition and no two
	 * transitions of a state on one symbol.
	 *
	 * @throws SimulationException with the reason when it can't.
	 */
	public void graphValid(SimulationNode node, String word, boolean mealy, boolean moore,
			boolean myhillNerode) throws SimulationException {
		// findInitialState returns null for every start-node problem, so they all share the one
		// "nostart" message.
		if (findInitialState() == null) {
			throw new SimulationException(LanguageBundle.getString("SimulationController.nostart"));
		}
		// Plain acceptance may run nondeterministically and with epsilon moves; outputs and
		// equivalence marking need exactly one next state per symbol.
		if (mealy || moore || myhillNerode) {
			List<StateNode> states = getStates();
			for (int i = 0; i < states.size(); i++) {
				// Fresh for each state, so two states may use the same symbol. E.g. transitions
				// "a,b" and "b" from q0 fail on b.
				Set<Character> seen = new HashSet<Character>();
				List<Transition> out = getTransitionsFrom(states.get(i).getUID());
				for (int j = 0; j < out.size(); j++) {
					TransitionModel t = (TransitionModel) out.get(j).getEdgeModel();
					if (t.isEpsilon()) {
						throw new SimulationException(LanguageBundle.getString("SimulationController.epsilon")
								+ " " + states.get(i));
					}
					char[] symbols = t.getSymbols();
					for (int k = 0; k < symbols.length; k++) {
						if (!seen.add(Character.valueOf(symbols[k]))) {
							throw new SimulationException(LanguageBundle
									.getString("SimulationController.nondeterministic")
									+ " " + states.get(i) + ": " + symbols[k]);
						}
					}
				}
			}
		}
	}

	/**
	 * @return the state the start transition leads to, null if there is no start node, none or
	 *         several start transitions or it leads to no state.
	 */
	public UniqueID findInitialState() {
		UniqueID initial = null;
		int startNodes = 0;
		Node[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof StartNode) {
				startNodes++;
			}
		}
		Edge[] edges = graph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) {
			if (edges[i] instanceof StartTransition) {
				StartTransition st = (StartTransition) edges[i];
				// A second start transition, or one not from a start node to a state, makes the
				// result null at once.
				if (initial != null || !(st.getFrom() instanceof StartNode) || !(st.getTo() instanceof StateNode)) {
					return null;
				}
				initial = st.getToID();
			}
		}
		// Exactly one start node is needed; with none or two, the transition found doesn't count.
		return startNodes == 1 ? initial : null;
	}

	/**
	 * @return the Moore output of the state, "" for none.
	 */
	public String getMooreOutput(UniqueID state) {
		StateModel m = getStateModel(state);
		return m == null || m.getMooreOutput() == null ? "" : m.getMooreOutput();
	}

	/**
	 * Adds every state reachable from the given one by epsilon transitions to the set.
	 */
	public void epsilonExploration(UniqueID from, Set<UniqueID> result) {
		List<Transition> out = getTransitionsFrom(from);
		for (int i = 0; i < out.size(); i++) {
			Transition t = out.get(i);
			// add returns false for a state already in the set, so epsilon cycles stop; the origin
			// is added only if an epsilon path leads back to it.
			if (((TransitionModel) t.getEdgeModel()).isEpsilon() && result.add(t.getToID())) {
				epsilonExploration(t.getToID(), result);
			}
		}
	}

	/**
	 * Adds every state the given one goes to on the symbol to the set (the fallback state if no
	 * transition takes the symbol).
	 */
	public void explore(UniqueID from, char symbol, Set<UniqueID> result) {
		boolean found = false;
		List<Transition> out = getTransitionsFrom(from);
		for (int i = 0; i < out.size(); i++) {
			// Every matching transition counts, so all nondeterministic branches end up in the
			// set.
			if (((TransitionModel) out.get(i).getEdgeModel()).accepts(symbol)) {
				result.add(out.get(i).getToID());
				found = true;
			}
		}
		// A null origin adds nothing, not even the fallback, so a stuck branch stays stuck.
		if (!found && from != null && findFallbackState() != null) {
			result.add(findFallbackState());
		}
	}

	/**
	 * Returns the state a deterministic automaton goes to on the symbol and appends the Mealy
	 * output of the transition and the Moore output of the new state.
	 *
	 * @return the next state, null if the input is stuck.
	 */
	public UniqueID findNext(UniqueID from, char symbol, StringBuffer mealy, StringBuffer moore) {
		UniqueID next = null;
		List<Transition> out = getTransitionsFrom(from);
		// Stops at the first match; graphValid in deterministic mode makes it the only one.
		for (int i = 0; i < out.size() && next == null; i++) {
			TransitionModel t = (TransitionModel) out.get(i).getEdgeModel();
			if (t.accepts(symbol)) {
				next = out.get(i).getToID();
				mealy.append(t.getMealyOutput());
			}
		}
		// The fallback adds no Mealy output, only its Moore output below.
		if (next == null && from != null) {
			next = findFallbackState();
		}
		if (next != null) {
			moore.append(getMooreOutput(next));
		}
		return next;
	}

	/**
	 * Marks the given states as current ones and unmarks all others; null unmarks all.
	 */
	public void setSelectedNodes(UniqueID[] ids) {
		Set<UniqueID> selected = new HashSet<UniqueID>();
		for (int i = 0; ids != null && i < ids.length; i++) {
			// Null entries, such as stuck branches, are skipped.
			if (ids[i] != null) {
				selected.add(ids[i]);
			}
		}
		List<StateNode> states = getStates();
		for (int i = 0; i < states.size(); i++) {
			states.get(i).setActive(selected.contains(states.get(i).getUID()));
		}
	}

	/**
	 * Rings every group of two or more equivalent states in its own colour. Two states are
	 * equivalent when no word leads one of them to an accepting state and the other to a
	 * rejecting one (marking of distinguishable pairs); a missing transition leads to the fallback
	 * state or to a dead, rejecting state.
	 */
	public void markEquivalentStates() {
		List<StateNode> states = getStates();
		int n = states.size();
		Set<Character> alphabet = new HashSet<Character>();
		for (int i = 0; i < n; i++) {
			List<Transition> out = getTransitionsFrom(states.get(i).getUID());
			for (int j = 0; j < out.size(); j++) {
				char[] s = ((TransitionModel) out.get(j).getEdgeModel()).getSymbols();
				for (int k = 0; k < s.length; k++) {
					alphabet.add(Character.valueOf(s[k]));
				}
			}
		}
		// index n is the dead state
		Map<UniqueID, Integer> index = new HashMap<UniqueID, Integer>();
		for (int i = 0; i < n; i++) {
			index.put(states.get(i).getUID(), Integer.valueOf(i));
		}
		// Only symbols that appear on some transition; HashSet order is arbitrary, but every row
		// uses the same column order.
		List<Character> symbols = new ArrayList<Character>(alphabet);
		// Row n is the dead state: every symbol leads back to n. Targets that are null or not a
		// state also go to n.
		int[][] next = new int[n + 1][symbols.size()];
		for (int i = 0; i <= n; i++) {
			for (int k = 0; k < symbols.size(); k++) {
				// Scratch buffers; the outputs don't matter here.
				UniqueID to = i == n ? null : findNext(states.get(i).getUID(), symbols.get(k).charValue(),
						new StringBuffer(), new StringBuffer());
				next[i][k] = to == null || !index.containsKey(to) ? n : index.get(to).intValue();
			}
		}
		boolean[][] distinct = new boolean[n + 1][n + 1];
		for (int i = 0; i <= n; i++) {
			for (int j = 0; j <= n; j++) {
				// Starts with the pairs split by acceptance; the dead state counts as rejecting.
				distinct[i][j] = isAccepting(states, i) != isAccepting(states, j);
			}
		}
		boolean changed = true;
		// Entries only go from false to true, so the loop ends after at most (n+1)*(n+1) + 1
		// passes.
		while (changed) {
			changed = false;
			for (int i = 0; i <= n; i++) {
				for (int j = 0; j <= n; j++) {
					// A pair splits when some symbol leads its two states to a pair already split.
					for (int k = 0; k < symbols.size() && !distinct[i][j]; k++) {
						if (distinct[next[i][k]][next[j][k]]) {
							distinct[i][j] = true;
							changed = true;
						}
					}
				}
			}
		}
		int colour = 0;
		boolean[] done = new boolean[n];
		for (int i = 0; i < n; i++) {
			states.get(i).setEquivalenceColor(null);
		}
		for (int i = 0; i < n; i++) {
			if (done[i]) {
				continue;
			}
			List<StateNode> group = new ArrayList<StateNode>();
			// Not being split is an equivalence, so all states not split from i form i's class.
			for (int j = i; j < n; j++) {
				if (!done[j] && !distinct[i][j]) {
					group.add(states.get(j));
					done[j] = true;
				}
			}
			// Classes of one state stay unringed.
			if (group.size() > 1) {
				// Colours repeat after six classes: the seventh class gets red again.
				Color c = CLASS_COLORS[colour++ % CLASS_COLORS.length];
				for (int j = 0; j < group.size(); j++) {
					group.get(j).setEquivalenceColor(c);
				}
			}
		}
	}

	private static boolean isAccepting(List<StateNode> states, int i) {
		// Index n, the dead state, is out of range and counts as rejecting.
		return i < states.size() && ((StateModel) states.get(i).getModel()).isAccepting();
	}

	/**
	 * If several states are flagged, the first in node order wins.
	 */
	private UniqueID findFallbackState() {
		List<StateNode> states = getStates();
		for (int i = 0; i < states.size(); i++) {
			if (((StateModel) states.get(i).getModel()).isFallback()) {
				return states.get(i).getUID();
			}
		}
		return null;
	}

	private StateModel getStateModel(UniqueID id) {
		List<StateNode> states = getStates();
		for (int i = 0; i < states.size(); i++) {
			if (states.get(i).getUID().equals(id)) {
				return (StateModel) states.get(i).getModel();
			}
		}
		return null;
	}

	private List<StateNode> getStates() {
		List<StateNode> states = new ArrayList<StateNode>();
		Node[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof StateNode) {
				states.add((StateNode) nodes[i]);
			}
		}
		return states;
	}

	private List<Transition> getTransitionsFrom(UniqueID from) {
		List<Transition> out = new ArrayList<Transition>();
		Edge[] edges = graph.getEdgeArray();
		// A null origin yields an empty list.
		for (int i = 0; from != null && i < edges.length; i++) {
			if (edges[i] instanceof Transition && from.equals(((Transition) edges[i]).getFromID())) {
				out.add((Transition) edges[i]);
			}
		}
		return out;
	}
}
