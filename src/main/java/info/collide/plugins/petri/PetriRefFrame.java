package info.collide.plugins.petri;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;

/**
 * Reference frame of the Petri Nets: places, transitions, markings and the
 * weighted arcs between places and transitions.
 */
public class PetriRefFrame extends AbstractReferenceFrame
{
	public PetriRefFrame()
	{
		super();
		// no palette before it is asked for
		this.palette = null;
	}

	public Palette getPalette()
	{
		// The palette is created on the first call only, and later calls reuse it.
		if (palette == null)
			palette = new PetriPalette(this);
		return super.getPalette();
	}

	public String[] getPackagePrefixes()
	{
		return new String[] {"info.collide.plugins.petri"};
	}

	public String getIdentifier()
	{
		return "Petri Net";
	}

	public Association[] getNodeAssociations()
	{
		return new Association[] {new Association(PlaceModel.class, PlaceNode.class),
				new Association(TransitionModel.class, TransitionNode.class),
				new Association(MarkingModel.class, MarkingNode.class)};
	}

	public Association[] getEdgeAssociations()
	{
		return new Association[] {new Association(PetriEdgeModel.class, PetriEdge.class)};
	}

	/**
	 * One arc at most from a place to a transition and from a transition to a
	 * place; arcs between any other nodes are forbidden.
	 */
	public Rule[] getRules()
	{
		// The two directed rules allow one arc each way between a place and a transition. The last
		// rule has null at both ends and count 0, and stands after them as the catch-all for every
		// other pair.
		return new Rule[] {
				new EdgeRule(new PlaceNode(), new TransitionNode(), new PetriEdge(), 1, PetriProp.getProp("rule.max1")),
				new EdgeRule(new TransitionNode(), new PlaceNode(), new PetriEdge(), 1, PetriProp.getProp("rule.max1")),
				new EdgeRule(null, null, new PetriEdge(), 0, PetriProp.getProp("rule.forbidden"))};
	}

	protected String getIconLocation()
	{
		return "info/collide/plugins/petri/resources/petri.png";
	}
}
