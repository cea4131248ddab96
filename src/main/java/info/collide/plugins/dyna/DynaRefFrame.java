/*
 * Describes the System Dynamics reference frame to the graph application: its palette, the
 * model-to-node and model-to-edge pairings, an imported function node, the edge rules between node
 * types and its localized name. The palette is a DynaPalette created when first needed by
 * getPalette or init, and mode switches are passed on to it.
 */
package info.collide.plugins.dyna;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.GraphApplication;
import info.collide.frames.Palette;
import info.collide.frames.RefFrameSynchronization;
import info.collide.graph.EdgeRule;
import info.collide.graph.Node;
import info.collide.graph.Rule;
import info.collide.locale.LocalizedMessage;
import info.collide.plugins.functions.FunctionNode;

import java.util.Locale;

public class DynaRefFrame extends AbstractReferenceFrame {
    protected DynaProp prop;

    public DynaRefFrame() {
	super();
	    
	// initialize reference frame objects
	palette = null;
	syncStrategy = new RefFrameSynchronization();
    }
    
    /**
     * Makes the palette of this reference frame accessible, creating the
     * custom <code>DynaPalette</code> if none exists yet.
     *
     * @see info.collide.frames.ReferenceFrame#getPalette()
     */
    public Palette getPalette() {
	// Created lazily, so getPalette and init share a single DynaPalette whichever runs first.
	if (palette == null)
	    palette = new DynaPalette(this);
	return super.getPalette();
    }
    
    /**
     * @see info.collide.frames.AbstractReferenceFrame#init(info.collide.frames.GraphApplication)
     */
    public void init(GraphApplication manager) {
	// ensure we get a proper palette
	if (palette == null)
	    palette = new DynaPalette(this);
	
	super.init(manager);		
	
	// Reloaded after the inherited setup so later labels follow the default locale at that time.
	DynaProp.reloadBundle();
    }

    public String getIdentifier() {
	return "System Dynamics";
    }
    
    public LocalizedMessage getLocalizedIdentifier() {
	// Asks the bundle for English, German and Spanish explicitly, independent of the current
	// default locale.
	return new LocalizedMessage(DynaProp.getProp("identifier", Locale.ENGLISH),
				    DynaProp.getProp("identifier", Locale.GERMAN),
				    DynaProp.getProp("identifier", new Locale("es")));
    }

    public String getToolTipText() {
	return getIdentifier();
    }

    public Association[] getNodeAssociations() {
	// Each entry pairs a model class with the node class that shows it, covering four node types.
	Association list[] = new Association[4];

	list[0] = new Association(RateModel.class, RateNode.class); 
	list[1] = new Association(StockModel.class, StockNode.class);
	list[2] = new Association(ConstModel.class, ConstNode.class);
	list[3] = new Association(ClockModel.class, ClockNode.class);
	return list;
    }
    
    public Node[] getImportedNodes() {
    	Node list[] = new Node[1];
    	list[0] = new FunctionNode();
    	return list;
    }

    public Association[] getEdgeAssociations() {
	Association list[] = new Association[2];

	list[0] = new Association(InfoEdgeModel.class, InfoEdge.class); 
	list[1] = new Association(FlowEdgeModel.class, FlowEdge.class);
	return list;
    }
    
    public Rule[] getRules() {
	// Eight edge rules built from template nodes and edges; entries 3 and 4 share one message key,
	// as do 5 and 6, since each pair links the same two node types in both directions with the
	// same edge type.
	Rule list[] = new Rule[8];

	list[0] = new EdgeRule(new StockNode(),new StockNode(),new FlowEdge(),
			       -1, DynaProp.getProp("rule.0"));
	
	list[1] = new EdgeRule(new StockNode(),new StockNode(),new InfoEdge(),
			       -1, DynaProp.getProp("rule.1"));
	    
	list[2] = new EdgeRule(new RateNode(),new RateNode(),new FlowEdge(),
			       -1, DynaProp.getProp("rule.2"));

	list[3] = new EdgeRule(new ConstNode(),new StockNode(),new FlowEdge(),
			       -1, DynaProp.getProp("rule.34"));

	list[4] = new EdgeRule(new StockNode(),new ConstNode(),new FlowEdge(),
			       -1, DynaProp.getProp("rule.34"));
			       
	list[5] = new EdgeRule(new StockNode(),new ConstNode(),new InfoEdge(),
			       -1, DynaProp.getProp("rule.56"));

	list[6] = new EdgeRule(new ConstNode(),new StockNode(),new InfoEdge(),
			       -1, DynaProp.getProp("rule.56"));
	
	list[7] = new EdgeRule(new ConstNode(),new RateNode(),new FlowEdge(),
			       -1, DynaProp.getProp("rule.78"));
			       
	return list;
    }

    public String[] getPackagePrefixes() {
	// Single package prefix for this plugin's classes.
	String s[] = {"info.collide.plugins.dyna"};
	return s;
    }

    /**
     * Assumes the palette was already created as a DynaPalette through getPalette or init.
     */
    public void switchMode(int mode) {
	((DynaPalette)palette).switchMode(mode);
    }
    
    protected String getIconLocation() {
	return "info/collide/plugins/dyna/resources/img/dyna.gif";
    }

} // DynaRefFrame
