/*
 * Registers the KV diagram plugin with the host graph application: its package prefix, identifier,
 * icon, the node and edge associations between model classes and node classes, and the edge rules.
 * The palette is created lazily on the first getPalette call. init reloads the localization bundle
 * before that call, so the palette labels use the current locale, and then subscribes to locale
 * changes. On each locale change the bundle is reloaded and the palette relabels itself.
 */
package info.collide.plugins.kvdiagram;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.GraphApplication;
import info.collide.frames.Palette;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.locale.LocalizedMessage;
import info.collide.plugins.kvdiagram.graph.edge.KVEdge;
import info.collide.plugins.kvdiagram.graph.edge.KVEdgeModel;
import info.collide.plugins.kvdiagram.graph.node.conjunctive.KVConjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.conjunctive.KVConjunctiveNodeModel;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNodeModel;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNodeModel;
import info.collide.plugins.kvdiagram.graph.node.reset.KVResetNode;
import info.collide.plugins.kvdiagram.graph.node.reset.KVResetNodeModel;
import info.collide.plugins.kvdiagram.graph.node.truth.KVTruthtableNode;
import info.collide.plugins.kvdiagram.graph.node.truth.KVTruthtableNodeModel;

import java.util.Locale;

public class KVDiagramRefFrame extends AbstractReferenceFrame implements LocaleListener {
	/**
	 * Creates a new reference frame for KV diagrams.
	 */
	public KVDiagramRefFrame() {
		super();
		// no palette before init()
		this.palette = null;
	}

	/**
	 * Creates the palette on first access.
	 */
	@Override
	public Palette getPalette() {
		if(palette == null)
			palette = new KVDiagramPalette(this);
		// The superclass returns the palette field, which is non-null at this point.
		return super.getPalette();
	}
	
	@Override
	public void init(GraphApplication manager) {
		super.init(manager);
		new KVDiagramProp();
		// Reloads the bundle for the current default locale before getPalette builds the palette,
		// which reads its labels through KVDiagramProp.
		KVDiagramProp.reloadBundle();
		getPalette();
		// Subscribes only after the palette exists, because localeChanged casts the palette field
		// and calls changeLanguage on it.
		LocaleManager.getLocaleManager().addLocaleListener(this);
	}

	public String[] getPackagePrefixes() {
		return new String[] {
			"info.collide.plugins.kvdiagram"
		};
	}

	public String getIdentifier() {
		return "KV Diagram";
	}

	public Association[] getNodeAssociations() {
		int i = 0;
		// The array size must match the five associations below; adding one means enlarging it, or
		// the next assignment overflows.
		Association[] list = new Association[5];
		list[i++] = new Association(KVDiagramNodeModel.class, KVDiagramNode.class);
		list[i++] = new Association(KVResetNodeModel.class, KVResetNode.class);
		list[i++] = new Association(KVConjunctiveNodeModel.class, KVConjunctiveNode.class);
		list[i++] = new Association(KVDisjunctiveNodeModel.class, KVDisjunctiveNode.class);
		list[i++] = new Association(KVTruthtableNodeModel.class, KVTruthtableNode.class);
		return list;
	}

	public Association[] getEdgeAssociations() {
		Association[] list = new Association[1];
		list[0] = new Association(KVEdgeModel.class, KVEdge.class);
		return list;
	}

	/**
	 * Each message is built from three fixed locales through the two-argument getProp, so a key
	 * missing from any of those bundles makes this method throw.
	 */
	public Rule[] getRules() {
		Locale es = new Locale("es");
		// Ten slots, matching the ten rules assigned below; i ends at 10.
		Rule rules[] = new Rule[10];
		int i = 0;
		// The first nine rules pass count 1 with the rule.max1 message; only the last rule passes
		// 0 with rule.forbidden.
		rules[i++] = new EdgeRule(new KVResetNode(), new KVDiagramNode(), new KVEdge(), 1, 
				new LocalizedMessage(
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))
		);

		rules[i++] = new EdgeRule(new KVDiagramNode(), new KVConjunctiveNode(), new KVEdge(), 1, 
				new LocalizedMessage(					
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))
		);
		rules[i++] = new EdgeRule(new KVDiagramNode(), new KVDisjunctiveNode(), new KVEdge(), 1, 
				new LocalizedMessage(
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))
		);
		rules[i++] = new EdgeRule(new KVDiagramNode(), new KVTruthtableNode(), new KVEdge(), 1, 
				new LocalizedMessage(
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))
		);
		rules[i++] = new EdgeRule(new KVTruthtableNode(), new KVDisjunctiveNode(), new KVEdge(), 1, 
				new LocalizedMessage(
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))
		);
		rules[i++] = new EdgeRule(new KVTruthtableNode(), new KVConjunctiveNode(), new KVEdge(), 1, 
				new LocalizedMessage(
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))
		);
		// Rules from here on pass null as the source node; only the target node and the edge
		// template are given.
		rules[i++] = new EdgeRule(null, new KVTruthtableNode(), new KVEdge(), 1, 
				new LocalizedMessage(
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))  	
		);
		rules[i++] = new EdgeRule(null, new KVConjunctiveNode(), new KVEdge(), 1, 
				new LocalizedMessage(
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))  	
		);
		rules[i++] = new EdgeRule(null, new KVDisjunctiveNode(), new KVEdge(), 1, 
				new LocalizedMessage(
						KVDiagramProp.getProp("rule.max1",Locale.ENGLISH),
						KVDiagramProp.getProp("rule.max1",Locale.GERMAN),
						KVDiagramProp.getProp("rule.max1",es))  	
		);
		// Both node slots are null and the count is 0, paired with the rule.forbidden message.
		rules[i++] = new EdgeRule(null, null, new KVEdge(), 0, new LocalizedMessage(
				KVDiagramProp.getProp("rule.forbidden", Locale.ENGLISH),
				KVDiagramProp.getProp("rule.forbidden",Locale.GERMAN),
				KVDiagramProp.getProp("rule.forbidden",es)));  
		return rules;
	}

	public void localeChanged(LocaleEvent event) {
		// The bundle must be reloaded before changeLanguage, because changeLanguage reads every
		// label through the shared bundle.
		KVDiagramProp.reloadBundle();
		((KVDiagramPalette)palette).changeLanguage();
	}

	
	protected String getIconLocation() {
		return "info/collide/plugins/kvdiagram/resources/icon/kvicon.png";
	}
}
