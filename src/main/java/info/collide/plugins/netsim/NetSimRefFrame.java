/*
 * Registers the network simulator with the frame framework. It builds the palette only when it is
 * first asked for, maps seven node models and three edge models to their view classes, and builds
 * the edge rules. For each software node (prompt, browser) the rules allow an install edge to or
 * from a ComputerNode, passing 1 and the "limit" message. The cable rules pass 0 for either cable
 * type at either end of a software node, and a final rule passes 0 for install edges with both
 * ends null.
 */
package info.collide.plugins.netsim;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;
import info.collide.graph.Edge;
import info.collide.graph.EdgeRule;
import info.collide.graph.Node;
import info.collide.graph.Rule;
import info.collide.plugins.netsim.edges.CableEdge;
import info.collide.plugins.netsim.edges.CableEdgeModel;
import info.collide.plugins.netsim.edges.ImperfectCableEdge;
import info.collide.plugins.netsim.edges.ImperfectCableEdgeModel;
import info.collide.plugins.netsim.edges.InstallEdge;
import info.collide.plugins.netsim.edges.InstallEdgeModel;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.HTTPServerNode;
import info.collide.plugins.netsim.hardwarenodes.HTTPServerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.NameserverNode;
import info.collide.plugins.netsim.hardwarenodes.NameserverNodeModel;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.RouterNodeModel;
import info.collide.plugins.netsim.hardwarenodes.SwitchNode;
import info.collide.plugins.netsim.hardwarenodes.SwitchNodeModel;
import info.collide.plugins.netsim.softwarenodes.BrowserNode;
import info.collide.plugins.netsim.softwarenodes.BrowserNodeModel;
import info.collide.plugins.netsim.softwarenodes.PromptNode;
import info.collide.plugins.netsim.softwarenodes.PromptNodeModel;

/**
 * Reference frame of the network simulator.
 */
public class NetSimRefFrame extends AbstractReferenceFrame {

	public NetSimRefFrame() {
		super();
		// no palette before it is asked for
		this.palette = null;
	}

	@Override
	public Palette getPalette() {
		if (palette == null)
			palette = new NetSimPalette(this);
		return super.getPalette();
	}

	public String[] getPackagePrefixes() {
		return new String[] { "info.collide.plugins.netsim" };
	}

	public String getIdentifier() {
		return "Network Simulation";
	}

	public Association[] getNodeAssociations() {
		return new Association[] { new Association(ComputerNodeModel.class, ComputerNode.class),
				new Association(HTTPServerNodeModel.class, HTTPServerNode.class),
				new Association(NameserverNodeModel.class, NameserverNode.class),
				new Association(RouterNodeModel.class, RouterNode.class),
				new Association(SwitchNodeModel.class, SwitchNode.class),
				new Association(PromptNodeModel.class, PromptNode.class),
				new Association(BrowserNodeModel.class, BrowserNode.class) };
	}

	public Association[] getEdgeAssociations() {
		return new Association[] { new Association(CableEdgeModel.class, CableEdge.class),
				new Association(ImperfectCableEdgeModel.class, ImperfectCableEdge.class),
				new Association(InstallEdgeModel.class, InstallEdge.class) };
	}

	/**
	 * Prompts and browsers are installed on computers only; cables join hardware nodes only.
	 */
	public Rule[] getRules() {
		// The messages are read once and shared by all rules of the same kind.
		String limit = NetSimProp.getProp("rules.limit");
		String install = NetSimProp.getProp("rules.install");
		String cable = NetSimProp.getProp("rules.cable");
		Node[] software = { new PromptNode(), new BrowserNode() };
		Edge[] cables = { new CableEdge(), new ImperfectCableEdge() };
		// The size follows the arrays: 2 software nodes × (2 install rules + 2 × 2 cable rules) +
		// 1 final rule = 13. Adding a node or cable type to the arrays keeps the size right.
		Rule[] rules = new Rule[software.length * (2 + 2 * cables.length) + 1];
		int i = 0;
		for (Node s : software) {
			// There are two rules, one for each direction, because the install edge may be drawn
			// from either end.
			rules[i++] = new EdgeRule(s, new ComputerNode(), new InstallEdge(), 1, limit);
			rules[i++] = new EdgeRule(new ComputerNode(), s, new InstallEdge(), 1, limit);
			for (Edge c : cables) {
				// Each cable type gets one rule with the software node as first end and one with
				// it as second end. The other end is null.
				rules[i++] = new EdgeRule(s, null, c, 0, cable);
				rules[i++] = new EdgeRule(null, s, c, 0, cable);
			}
		}
		// After the loop i is 12, the last slot, which holds the install rule with both ends null.
		rules[i] = new EdgeRule(null, null, new InstallEdge(), 0, install);
		return rules;
	}

	protected String getIconLocation() {
		return "info/collide/plugins/netsim/resources/netsim.png";
	}
}
