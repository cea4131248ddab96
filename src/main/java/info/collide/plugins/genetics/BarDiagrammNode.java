/*
 * Draws three bars for the dominant, mixed and recessive parts held in its model. A joined
 * population node pushes its parts in through showPopulation when an edge to it is added or its
 * state changes; the node then repaints and, in a shared session, sends its model to the client.
 * Models that come from the sync tree or a remote change replace the local one and repaint the
 * view.
 */
package info.collide.plugins.genetics;

import info.collide.graph.AbstractNode;
import info.collide.graph.event.NeighborEvent;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncTree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A bar chart of the genotype parts (dominant, mixed, recessive) of the population joined to it.
 * It follows the population when that changes.
 */
public class BarDiagrammNode extends AbstractNode {

	private static final Color[] BAR_COLORS = { Color.RED, Color.ORANGE, Color.YELLOW };

	private static final String[] BAR_NAMES = { "AA", "Aa", "aa" };

	private JPanel view;

	public BarDiagrammNode() {
		this(new BarDiagrammModel());
	}

	public BarDiagrammNode(BarDiagrammModel model) {
		super(model);
		initView();
	}

	/**
	 * Builds no view, so getUI returns null until initView runs.
	 */
	public BarDiagrammNode(boolean createModel) {
		super(false);
		if (createModel)
			model = new BarDiagrammModel();
	}

	public void initView() {
		super.initView();
		if (view == null) {
			view = new JPanel() {
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					paintBars(g, getWidth(), getHeight());
				}
			};
			view.setBackground(Color.WHITE);
			view.setBorder(BorderFactory.createLineBorder(Color.YELLOW.darker(), 2));
			view.setPreferredSize(new Dimension(120, 100));
			view.setSize(view.getPreferredSize());
		}
	}

	private void paintBars(Graphics g, int w, int h) {
		double[] parts = ((BarDiagrammModel) getModel()).getParts();
		// With the preferred 120x100 size, each bar slot is (120 - 20) / 3 = 33 pixels wide and
		// bars reach at most 100 - 30 = 70 pixels.
		int barWidth = (w - 20) / 3;
		int maxHeight = h - 30;
		for (int i = 0; i < 3; i++) {
			// Parts are clamped to 0..1 first; for example 0.5 gives round(0.5 * 70) = 35 pixels,
			// so that bar's top lies at 100 - 15 - 35 = 50.
			int barHeight = (int) Math.round(Math.max(0, Math.min(1, parts[i])) * maxHeight);
			int x = 10 + i * barWidth;
			g.setColor(BAR_COLORS[i]);
			// Bars stand on a baseline 15 pixels above the bottom, leaving room for the genotype
			// label drawn at h - 3.
			g.fillRect(x + 2, h - 15 - barHeight, barWidth - 4, barHeight);
			g.setColor(Color.BLACK);
			g.drawRect(x + 2, h - 15 - barHeight, barWidth - 4, barHeight);
			g.drawString(BAR_NAMES[i], x + 4, h - 3);
		}
	}

	public JComponent getUI() {
		return view;
	}

	/**
	 * Shows the parts of the given population.
	 */
	public void showPopulation(PopulationModel population) {
		double[] parts = population.getPopulation();
		// A population without parts leaves the diagram as it was.
		if (parts == null)
			return;
		((BarDiagrammModel) getModel()).setParts(parts);
		updateUI();
		// Without a client the change stays local.
		if (getClient() != null)
			getClient().changeObject(getLabel(), getModel(), true);
	}

	public void updateUI() {
		if (view != null)
			view.repaint();
	}

	public void edgeAdded(NeighborEvent e) {
		super.edgeAdded(e);
		if (e.getNode() instanceof PopulationNode)
			showPopulation((PopulationModel) e.getNode().getModel());
	}

	public void stateChanged(NeighborEvent e) {
		super.stateChanged(e);
		if (e.getNode() instanceof PopulationNode)
			showPopulation((PopulationModel) e.getNode().getModel());
	}

	public void join(Client client, SyncTree tree) {
		super.join(client, tree);
		// After joining, the tree's model object replaces the one built locally.
		model = (BarDiagrammModel) tree.getObject();
		updateUI();
	}

	public void objectChanged(SyncEvent e) {
		model = (BarDiagrammModel) e.getObject();
		updateUI();
	}
}
