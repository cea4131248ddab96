/*
 * Registers the ER plugin with the frame framework. It pairs each model class with the node or
 * edge class that displays it, creates the palette when it is first asked for, and supplies the
 * forbidden-edge rules, package prefix, identifier and icon path. The palette is the only state
 * kept here, in an inherited field that getPalette fills once.
 */
package info.collide.plugins.erplugin;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.plugins.erplugin.edges.RelationEdge;
import info.collide.plugins.erplugin.edges.RelationEdgeModel;
import info.collide.plugins.erplugin.nodes.AttributeNode;
import info.collide.plugins.erplugin.nodes.AttributeNodeModel;
import info.collide.plugins.erplugin.nodes.EntityNode;
import info.collide.plugins.erplugin.nodes.EntityNodeModel;
import info.collide.plugins.erplugin.nodes.RelationNode;
import info.collide.plugins.erplugin.nodes.RelationNodeModel;
import info.collide.plugins.erplugin.nodes.WeakEntityNode;
import info.collide.plugins.erplugin.nodes.WeakEntityNodeModel;
import info.collide.plugins.erplugin.nodes.WeakRelationNode;
import info.collide.plugins.erplugin.nodes.WeakRelationNodeModel;

/**
 * Reference frame for entity-relationship diagrams.
 */
public class ERRefFrame extends AbstractReferenceFrame {

	/**
	 * The inherited palette field is cleared so that the first getPalette call builds it.
	 */
	public ERRefFrame() {
		// The palette is created lazily in getPalette, since it needs this frame.
		palette = null;
	}

	public Palette getPalette() {
		// The first call creates the palette and stores it in the inherited field; later calls
		// reuse that same instance, and the result comes from the inherited getter.
		if (palette == null) {
			palette = new ERPalette(this);
		}
		return super.getPalette();
	}

	/**
	 * There is one entry per ER node type, five in all. Each pairs the model class with its node
	 * class.
	 */
	public Association[] getNodeAssociations() {
		return new Association[] {
				new Association(EntityNodeModel.class, EntityNode.class),
				new Association(WeakEntityNodeModel.class, WeakEntityNode.class),
				new Association(RelationNodeModel.class, RelationNode.class),
				new Association(WeakRelationNodeModel.class, WeakRelationNode.class),
				new Association(AttributeNodeModel.class, AttributeNode.class) };
	}

	/**
	 * All three edge kinds (relation, weak, attribute) share RelationEdgeModel and RelationEdge,
	 * so a single association covers them.
	 */
	public Association[] getEdgeAssociations() {
		return new Association[] { new Association(RelationEdgeModel.class, RelationEdge.class) };
	}

	/**
	 * Entities are joined through relations, not directly, and attributes are not joined to one
	 * another.
	 */
	public Rule[] getRules() {
		// Both messages are looked up in the current resource bundle on every call.
		String msg = ERProp.getProp("rule.entities");
		String att = ERProp.getProp("rule.attributes");
		// The four entity rules cover each pair of entity and weak entity in both directions. Each
		// rule is given freshly created sample nodes as its source and target.
		return new Rule[] {
				new EdgeRule(new EntityNode(), new EntityNode(), null, 0, msg),
				new EdgeRule(new EntityNode(), new WeakEntityNode(), null, 0, msg),
				new EdgeRule(new WeakEntityNode(), new EntityNode(), null, 0, msg),
				new EdgeRule(new WeakEntityNode(), new WeakEntityNode(), null, 0, msg),
				new EdgeRule(new AttributeNode(), new AttributeNode(), null, 0, att) };
	}

	public String[] getPackagePrefixes() {
		// A single prefix naming this plugin's package.
		String[] s = { "info.collide.plugins.erplugin" };
		return s;
	}

	public String getIdentifier() {
		return "ER";
	}

	protected String getIconLocation() {
		// A classpath path, relative to the resource root.
		return "info/collide/plugins/erplugin/resources/img/er.gif";
	}
}
