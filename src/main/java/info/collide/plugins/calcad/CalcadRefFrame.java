/*
 * Plugs the calculator into the host framework as a reference frame. It maps each model class to
 * its node or edge class and builds two rules: an edge rule and a forbidden-cycle rule. Rule
 * messages and the identifier are read from the bundle in English, German and Spanish. The palette
 * is created lazily and initialised after the superclass, and the frame relabels it on each locale
 * change. Synchronisation uses a ConnectivityComponentSynchronization strategy set in the
 * constructor.
 */
package info.collide.plugins.calcad;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.ConnectivityComponentSynchronization;
import info.collide.frames.GraphApplication;
import info.collide.frames.Palette;
import info.collide.graph.Edge;
import info.collide.graph.EdgeRule;
import info.collide.graph.ForbiddenCycleRule;
import info.collide.graph.Node;
import info.collide.graph.Rule;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.locale.LocalizedMessage;

import java.util.Locale;

/**
 * Reference frame of the graphical calculator for products and sums.
 */
public class CalcadRefFrame extends AbstractReferenceFrame implements LocaleListener {
	public CalcadRefFrame() {
		super();
		// Stays null until getPalette or init first needs the palette.
		palette = null;
		syncStrategy = new ConnectivityComponentSynchronization();
	}
	/**
	 * Simply returns {@link AbstractReferenceFrame#getPalette()} with additional
	 * support for lazy instantiation.
	 * 
	 * @return exactly 1 {@link Palette} item.
	 * @see AbstractReferenceFrame#getPalette()
	 */
	@Override
	public Palette getPalette() {
		// Creates the palette on first call, so the superclass getter never returns null.
		if (palette == null)
			palette = new CalcadPalette(this);
		return super.getPalette();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public void init(GraphApplication manager) {
		// The palette must exist before super.init; its own init runs only after super.init has
		// set up the frame.
		if(palette == null)
			palette = new CalcadPalette(this);
		super.init(manager);
		((CalcadPalette)palette).init();
		
		// Registering for locale changes lets localeChanged relabel the palette.
		LocaleManager.getLocaleManager().addLocaleListener(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String[] getPackagePrefixes() {
		String[] prefixes = {"info.collide.plugins.calcad"};
		return prefixes;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getIdentifier() {
		return "Graphical Calculator for Products and Sums";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override public LocalizedMessage getLocalizedIdentifier() {
		// Each message holds the identifier text for three fixed locales, whatever the current
		// default locale is.
		return new LocalizedMessage(CalcadProp.getProp("identifier", Locale.ENGLISH),
				CalcadProp.getProp("identifier",Locale.GERMAN),
				CalcadProp.getProp("identifier",new Locale("es")));
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public Association[] getNodeAssociations() {
		// Model-to-node pairs: OutputNodeModel maps to OutputNode and InputNodeModel maps to
		// InputNode.
		return new Association[]{
				new Association(OutputNodeModel.class, OutputNode.class),
				new Association(InputNodeModel.class, InputNode.class)};
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Association[] getEdgeAssociations() {
		return new Association[]{
			new Association(CalcadEdgeModel.class, CalcadEdge.class)};
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Rule[] getRules() {
		// A new rules array with new prototype nodes and edges is built on every call.
		Rule rules[] = new Rule[2];
		Locale es = new Locale("es");
		// These InputNode and CalcadEdge objects are prototypes passed to the rule, not members of
		// any graph; the message comes from the key rule.0.
		rules[0] = new EdgeRule(null, new InputNode(),new CalcadEdge(),0
				,new LocalizedMessage(CalcadProp.getProp("rule.0", Locale.ENGLISH),
				CalcadProp.getProp("rule.0",Locale.GERMAN),
				CalcadProp.getProp("rule.0",es)));
		Edge[] edges = {new CalcadEdge()};
		Node[] nodes = {new InputNode(),new OutputNode()};
		// The cycle rule covers both node kinds joined by calculator edges; its message comes from
		// the key cyclerule.0.
		rules[1] = new ForbiddenCycleRule(nodes,edges,
				new LocalizedMessage(CalcadProp.getProp("cyclerule.0", Locale.ENGLISH),
				CalcadProp.getProp("cyclerule.0",Locale.GERMAN),
				CalcadProp.getProp("cyclerule.0",es)));
		return rules;
	}
	
	/**
	 * Called if the locale changes.
	 */
	public void localeChanged(LocaleEvent e) {
		((CalcadPalette)palette).changeLanguage();
	}
	
	@Override
	protected String getIconLocation() {
		// A classpath path with no leading slash.
		return "info/collide/plugins/calcad/resources/img/plusminus.jpg";
	}
}
