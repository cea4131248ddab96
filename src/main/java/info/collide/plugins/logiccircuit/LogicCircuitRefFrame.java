package info.collide.plugins.logiccircuit;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.GraphApplication;
import info.collide.frames.Palette;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.Rule;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.logiccircuit.flipflop.DFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.DFlipFlopModel;
import info.collide.plugins.logiccircuit.flipflop.JKFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.JKFlipFlopModel;
import info.collide.plugins.logiccircuit.flipflop.RSC_JK_FlipFlop;
import info.collide.plugins.logiccircuit.flipflop.RSC_JK_FlipFlopModel;
import info.collide.plugins.logiccircuit.flipflop.RSClockFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.RSClockFlipFlopModel;
import info.collide.plugins.logiccircuit.flipflop.RSFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.RSFlipFlopModel;
import info.collide.plugins.logiccircuit.flipflop.RS_D_FlipFlop;
import info.collide.plugins.logiccircuit.flipflop.RS_D_FlipFlopModel;
import info.collide.plugins.logiccircuit.flipflop.TFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.TFlipFlopModel;
import info.collide.plugins.logiccircuit.multiplexer.Demultiplexer;
import info.collide.plugins.logiccircuit.multiplexer.DemultiplexerModel;
import info.collide.plugins.logiccircuit.multiplexer.Multiplexer;
import info.collide.plugins.logiccircuit.multiplexer.MultiplexerModel;
import info.collide.plugins.logiccircuit.staticcircuit.BinTo7Segment;
import info.collide.plugins.logiccircuit.staticcircuit.BinTo7SegmentModel;
import info.collide.plugins.logiccircuit.staticcircuit.FullAdder;
import info.collide.plugins.logiccircuit.staticcircuit.FullAdderModel;
import info.collide.plugins.logiccircuit.staticcircuit.HalfAdder;
import info.collide.plugins.logiccircuit.staticcircuit.HalfAdderModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * The ReferenceFrame for the Logic Circuit Simulator
 * 
 */
public class LogicCircuitRefFrame extends AbstractReferenceFrame implements LocaleListener, Serializable
{
	// Constructor ..................................................
	
	public LogicCircuitRefFrame()
	{
		// The palette is left null here so getPalette() builds it lazily, once the frame can be
		// passed to it.
		super();
		
		palette = null;
		
	}
	
	
	// Methods ......................................................
	
	/**
	 * Method to get the Palette corresponding to this Frame.
	 * 
	 * @return the Palette of this Frame.
	 */
	@Override
	public Palette getPalette()
	{
		// Builds the palette only on first call; later calls reuse the same instance through the
		// superclass getter.
		if(palette == null)
		{
			palette = new LogicCircuitPalette(this);
		}
		// Returns through the superclass so any handling it adds around the shared palette field
		// stays in effect.
		return super.getPalette();
	}
	
	/**
	 * Initializes the frame, reloads the language bundle, creates the palette and registers for locale changes.
	 * 
	 * @see info.collide.frames.AbstractReferenceFrame#init(info.collide.frames.GraphApplication)
	 */
	@Override
	public void init(GraphApplication manager)
	{
		// The superclass must see the manager before the palette is built, since later steps may
		// reach the frame's state.
		super.init(manager);
		// The frame the plug-in loader creates and inits is the one the singleton stands for.
		instance = this;
		
		// The bundle is loaded before the palette is created so the palette's labels come from the
		// current locale.
		LogicCircuitProp.reloadBundle();
		// Called for its side effect of creating the palette; the return value is not needed here.
		getPalette();
		
		// Registers after the palette exists, because localeChanged casts and uses the palette
		// directly.
		LocaleManager.getLocaleManager().addLocaleListener(this);
	}
	
	/**
	 * 
	 * @see info.collide.frames.AbstractReferenceFrame#getPackagePrefixes()
	 */
	@Override
	public String[] getPackagePrefixes()
	{
		// Only classes under this package prefix belong to the frame.
		return new String[] {"info.collide.plugins.logiccircuit"};
	}
	
	/**
	 * The identifier gives a scientific name to your Frame or Framework.
	 */
	@Override
	public String getIdentifier()
	{
		return "Logic Circuit Simulator";
		
	}
	
	/**
	 * This method has to return all Associations of your used Nodes. To know what Associations are, read the Documentation of Association. As template for the returned array shows the
	 * following code the AssociationArray for the Classes Node and NodeModel.
	 * 
	 * <p>
	 * The following array should be returned:
	 * 
	 * <pre>
	 * new Association[] { new Association(NodeModel.class, Node.class)};
	 * </pre>
	 * 
	 */
	@Override
	public Association[] getNodeAssociations()
	{
		// Each entry pairs a model class with the node class that displays it; a node type missing
		// here has no model pairing in this frame.
		return new Association[] {new Association(SwitchModel.class, Switch.class),
				new Association(LampModel.class, Lamp.class), new Association(AndGateModel.class, AndGate.class),
				new Association(OrGateModel.class, OrGate.class), new Association(XorGateModel.class, XorGate.class),
				new Association(NandGateModel.class, NandGate.class), new Association(CrossGateModel.class, CrossGate.class),
				new Association(NotGateModel.class, NotGate.class), new Association(NxorGateModel.class, NxorGate.class),
				new Association(NorGateModel.class, NorGate.class), new Association(DFlipFlopModel.class, DFlipFlop.class),
				new Association(ClockModel.class, Clock.class), new Association(RSFlipFlopModel.class, RSFlipFlop.class),
				new Association(RSClockFlipFlopModel.class, RSClockFlipFlop.class),
				new Association(JKFlipFlopModel.class, JKFlipFlop.class), new Association(HalfAdderModel.class, HalfAdder.class),
				new Association(Segment7Model.class, Segment7.class), new Association(BinTo7SegmentModel.class, BinTo7Segment.class),
				new Association(FullAdderModel.class, FullAdder.class), new Association(MemoModel.class, MemoNode.class),
				new Association(MultiplexerModel.class, Multiplexer.class),
				new Association(DemultiplexerModel.class, Demultiplexer.class),
				new Association(TFlipFlopModel.class, TFlipFlop.class),
				new Association(StdGateModel.class, StdGate.class),
				new Association(RS_D_FlipFlopModel.class, RS_D_FlipFlop.class),
				new Association(RSC_JK_FlipFlopModel.class, RSC_JK_FlipFlop.class),
				new Association(SwitchAndClockModel.class, SwitchAndClock.class)
				};
		
	}
	
	/**
	 * This method returns the Associations for the Edges. To know what an Association is, read the Documentation of Association. As template for the returned array shows the following code
	 * the Assoc for the Classes Edge and EdgeModel.
	 * 
	 * <p>
	 * The following array should be returned:<br>
	 * 
	 * <pre>
	 * new Association[] { new Association(EdgeModel.class, Edge.class)};
	 * </pre>
	 */
	@Override
	public Association[] getEdgeAssociations()
	{
		// Cables are the only edge type this frame declares.
		return new Association[] {new Association(CableEdgeModel.class, CableEdge.class)};
		
	}
	
	/**
	 * This method has to return all Rules for the given Frame. If no rules should be given just return new Rule[0];
	 */
	@Override
	public Rule[] getRules()
	{
		// An empty array, not null, means the frame declares no rules.
		return new Rule[0];
	}
	
	/**
	 * Callback-Method which handles locale changes. Reloads the language bundle and updates the language of the palette.
	 * 
	 * @see info.collide.frames.AbstractFrame#localeChanged(info.collide.locale.LocaleEvent)
	 */
	public void localeChanged(LocaleEvent event)
	{
		// reload the Bundle
		LogicCircuitProp.reloadBundle();
		// change the Language from the Palette
		((LogicCircuitPalette) palette).changeLanguage();
	}
	
	/**
	 * Return the location of the icon for your plugin.
	 * 
	 * @see info.collide.frames.AbstractReferenceFrame#getIconLocation()
	 */
	@Override
	protected String getIconLocation()
	{
		return "info/collide/plugins/logiccircuit/resources/logiccircuit.png";
	}
	
	/**
	 * Singleton pattern
	 */
	public static LogicCircuitRefFrame instance;
	
	/**
	 * @return the Singleton instance, the frame last init()ed; a fresh one must still be init()ed!
	 */
	public static LogicCircuitRefFrame getLogicCircuitRefFrameInstance()
	{
		// Lazy creation is not synchronized, so the first call should come from one thread; init()
		// is not run here.
		if(instance == null)
		{
			instance = new LogicCircuitRefFrame();
		}
		return instance;
	}

        public static AbstractGate getNodeByUniqueId(UniqueID id){
            // Searches every graph the manager holds; the instance must already be initialised, or
            // getManager() may have nothing to return.
            JGraph[] graphs = LogicCircuitRefFrame.getLogicCircuitRefFrameInstance().getManager().getGraphs();
            for(JGraph graph : graphs){
                Node n = null;
                // A graph that throws IllegalArgumentException for this id is treated as not
                // holding the node, and the search moves on.
                try{n = graph.getNode(id);}catch(IllegalArgumentException iae){continue;}
                // The first graph that returns a node ends the search: a match that is not an
                // AbstractGate throws at once instead of going on to later graphs.
                if(n instanceof AbstractGate){
                    //n found, return
                    return (AbstractGate) n;
                }
                else{
                    throw new IllegalArgumentException("Node found but it was not an Abstract Gate Node!!!");
                }
            }
            // Thrown as well when there are no graphs at all.
            throw new IllegalArgumentException("Node not found");
        }
}
