package info.collide.plugins.logiccircuit;

import info.collide.frames.AbstractPalette;
import info.collide.freestyler.general.event.DocumentManager;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.logiccircuit.events.LogicCircuitFreestylerChangeListener;
import info.collide.plugins.logiccircuit.flipflop.DFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.JKFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.RSC_JK_FlipFlop;
import info.collide.plugins.logiccircuit.flipflop.RSClockFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.RSFlipFlop;
import info.collide.plugins.logiccircuit.flipflop.RS_D_FlipFlop;
import info.collide.plugins.logiccircuit.flipflop.TFlipFlop;
import info.collide.plugins.logiccircuit.multiplexer.Demultiplexer;
import info.collide.plugins.logiccircuit.multiplexer.Multiplexer;
import info.collide.plugins.logiccircuit.staticcircuit.BinTo7Segment;
import info.collide.plugins.logiccircuit.staticcircuit.FullAdder;
import info.collide.plugins.logiccircuit.staticcircuit.HalfAdder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Palette of the logic circuit simulator: every gate type in a scrollable node graph, a button to
 * draw cables, one to delete edges and the "one edge" checkbox.
 * 
 * It also registers the LogicCircuitFreestylerChangeListener, which puts the no-free-slot veto and
 * the auto-rename listener on every graph of the document.
 */
public class LogicCircuitPalette extends AbstractPalette implements ActionListener
{
	private JGraph palette;

	private JPanel ui;
	private JPanel southPanel;
	private JScrollPane pane;
	private JToggleButton cableButton;
	private JToggleButton deleteButton;
	private JCheckBox once;

	private LogicCircuitFreestylerChangeListener changeListener = new LogicCircuitFreestylerChangeListener();

	public LogicCircuitPalette(LogicCircuitRefFrame frame)
	{
		super(frame);

		ui = new JPanel(new BorderLayout());
		// The palette field always holds the graph currently in the scroll pane; changeLanguage
		// replaces both.
		pane = new JScrollPane(palette = createGraph());
		ui.add(pane, BorderLayout.CENTER);

		southPanel = new JPanel(new GridLayout(0, 2));
		southPanel.setBorder(BorderFactory.createTitledBorder(LogicCircuitProp.getProp("palette.edges")));
		cableButton = new JToggleButton(new ImageIcon(getClass().getResource(
				"/info/collide/plugins/logiccircuit/resources/img/cableButton.png")), false);
		cableButton.addActionListener(this);
		southPanel.add(cableButton);
		deleteButton = new JToggleButton(new ImageIcon(getClass().getResource(
				"/info/collide/plugins/logiccircuit/resources/img/cableRemoveButton.png")), false);
		deleteButton.addActionListener(this);
		southPanel.add(deleteButton);
		once = new JCheckBox(LogicCircuitProp.getProp("palette.oneEdge"), false);
		southPanel.add(once);
		ui.add(southPanel, BorderLayout.SOUTH);
		// Small as the other tall palettes: the palette space fits it in, the gates scroll in their
		// own pane and the edge tools stay in view below them.
		ui.setPreferredSize(new Dimension(240, 200));

		registerChangeListener();
	}

	/**
	 * One node of every gate type, placed in two columns.
	 */
	private JGraph createGraph()
	{
		JGraph graph = new JGraph();
		Node[] nodes = {new Switch(), new Lamp(), new Clock(), new SwitchAndClock(), new Segment7(), new AndGate(),
				new OrGate(), new XorGate(), new NandGate(), new NorGate(), new NotGate(), new NxorGate(), new StdGate(),
				new CrossGate(), new DFlipFlop(), new RSFlipFlop(), new RSClockFlipFlop(), new JKFlipFlop(),
				new TFlipFlop(), new RS_D_FlipFlop(), new RSC_JK_FlipFlop(), new HalfAdder(), new FullAdder(),
				new BinTo7Segment(), new Multiplexer(), new Demultiplexer(), new MemoNode()};
		// Two nodes per row at x 10 and 110. Each row is as tall as its taller node plus a gap of
		// 10. Example: heights 40 and 60 starting at y 10 put the next row at 80.
		int y = 10;
		for (int i = 0; i < nodes.length; i += 2)
		{
			int height = 0;
			// The bound on nodes.length covers the odd count: of the 27 nodes, MemoNode sits alone
			// in the last row.
			for (int j = i; j < i + 2 && j < nodes.length; j++)
			{
				if (nodes[j] instanceof AbstractGate)
				{
					// the name a copy starts with; the auto-rename listener adds a number
					((AbstractGate) nodes[j]).getModel().setName(nodes[j].getClass().getSimpleName());
					((AbstractGate) nodes[j]).getUI().updateView();
				}
				graph.addNode(nodes[j], new Point(10 + (j - i) * 100, y));
				// The height is read after updateView, so it reflects the gate's new name.
				height = Math.max(height, nodes[j].getUI().getPreferredSize().height);
			}
			y += height + 10;
		}
		// The final y covers every row plus the gap below the last one, so the scroll pane can
		// reach the bottom.
		graph.setPreferredSize(new Dimension(210, y));
		// Interaction mode 2 as in the other palettes: nodes are copied from here.
		graph.setInteractionMode(2);
		// The memo's caret, set with its text, scrolls the gates to the memo at the bottom once they
		// are laid out; after it the gates show from the top.
		SwingUtilities.invokeLater(() -> graph.scrollRectToVisible(new Rectangle(0, 0, 1, 1)));
		return graph;
	}

	/**
	 * In the main program the listener goes on the document's pages now and on later documents
	 * and pages through the page composer's and the document manager's events.
	 */
	private void registerChangeListener()
	{
		// Outside a page composer no listener is registered.
		if (manager instanceof PageComposer)
		{
			PageComposer composer = (PageComposer) manager;
			changeListener.setFrameOfVetoManager(composer.getPagePane());
			composer.addPageComposerListener(changeListener);
			DocumentManager.getInstance(composer.getFreeStyler()).addDocumentListener(changeListener);
			// Pages and graphs that exist already get the listener here. Only later ones come
			// through the composer and document events.
			for (int i = 0; i < composer.getPagePane().getPageCount(); i++)
			{
				NLayerComposer page = composer.getPagePane().getPage(i);
				page.addNLayerComposerListener(changeListener);
				changeListener.addListenerToAllGraphs(page.getGraphs());
			}
		}
	}

	@Override
	public Component getUI()
	{
		return ui;
	}

	@Override
	public String getToolTipText()
	{
		return LogicCircuitProp.getProp("palette.tooltip");
	}

	/**
	 * Reloads the labels and the node graph, whose gate identifiers come from the bundle.
	 */
	public void changeLanguage()
	{
		southPanel.setBorder(BorderFactory.createTitledBorder(LogicCircuitProp.getProp("palette.edges")));
		once.setText(LogicCircuitProp.getProp("palette.oneEdge"));
		pane.setViewportView(palette = createGraph());
	}

	/**
	 * The two edge buttons exclude each other; while either is active the checkbox is locked.
	 */
	public void actionPerformed(ActionEvent event)
	{
		// Only the two toggle buttons have this listener, so the cast holds.
		JToggleButton button = (JToggleButton) event.getSource();
		JToggleButton other = button == cableButton ? deleteButton : cableButton;
		if (button.isSelected())
		{
			// setSelected fires no action event, so this does not call actionPerformed again.
			other.setSelected(false);
			// The checkbox value is passed only when edge mode starts, so it is locked while that
			// mode lasts.
			once.setEnabled(false);
			// A null edge puts the graph into edge-removal mode.
			toEdgeMode(button == cableButton ? new CableEdge() : null, once.isSelected());
		}
		else
		{
			toNodeMode();
			once.setEnabled(true);
		}
	}

	@Override
	public void setNodeModeUI()
	{
		// Brings both buttons and the checkbox back in line with node mode.
		cableButton.setSelected(false);
		deleteButton.setSelected(false);
		once.setEnabled(true);
	}
}
