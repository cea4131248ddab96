/*
 * Describes the finite automata plugin to the frame framework. It supplies the palette and pairs
 * each model class with the node or edge class that draws it. It also lists the edge rules with a
 * localized message and names the plugin's package prefix, identifier and icon.
 */
package info.collide.plugins.automata;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.plugins.automata.resources.LanguageBundle;

/**
 * Reference frame for finite automata.
 */
public class AutomataRefFrame extends AbstractReferenceFrame {

	public AutomataRefFrame() {
		// The palette is created lazily in getPalette, since it needs this frame.
		palette = null;
	}

	public Palette getPalette() {
		if (palette == null) {
			// The palette is built once, on the first call, and stored in the inherited field
			// before the base getPalette runs, so later calls get the same palette.
			palette = new AutomataPalette(this);
		}
		return super.getPalette();
	}

	public Association[] getNodeAssociations() {
		// Each Association pairs a model class with the node class of the same kind, four pairs in
		// all.
		return new Association[] {
				new Association(StateModel.class, StateNode.class),
				new Association(StartModel.class, StartNode.class),
				new Association(SimulationModel.class, SimulationNode.class),
				new Association(TransitionTableModel.class, TransitionTableNode.class) };
	}

	public Association[] getEdgeAssociations() {
		return new Association[] {
				new Association(TransitionModel.class, Transition.class),
				new Association(StartTransitionModel.class, StartTransition.class) };
	}

	/**
	 * Transitions join states only, start transitions lead from the start node to a state, and
	 * nothing leads into the start node.
	 */
	public Rule[] getRules() {
		// One localized message is fetched once and shared by all seven rules.
		String msg = LanguageBundle.getString("AutomataRefFrame.rule");
		return new Rule[] {
				new EdgeRule(null, new StartNode(), null, 0, msg),
				new EdgeRule(new StartNode(), new StateNode(), new Transition(), 0, msg),
				new EdgeRule(new StateNode(), new StateNode(), new StartTransition(), 0, msg),
				new EdgeRule(new SimulationNode(), null, null, 0, msg),
				new EdgeRule(null, new SimulationNode(), null, 0, msg),
				new EdgeRule(new TransitionTableNode(), null, null, 0, msg),
				new EdgeRule(null, new TransitionTableNode(), null, 0, msg) };
	}

	public String[] getPackagePrefixes() {
		// A single prefix, this plugin's own package.
		String[] s = { "info.collide.plugins.automata" };
		return s;
	}

	public String getIdentifier() {
		return "Automata";
	}

	protected String getIconLocation() {
		return "info/collide/plugins/automata/resources/img/automata.gif";
	}
}
