package info.collide.plugins.genetics;

import info.collide.graph.AbstractNode;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Steps the populations joined to it through generations. In each step the allel frequencies
 * p = D + H/2 and q = R + H/2 of a population give the next generation by random mating
 * (p^2, 2pq, q^2), weighted by the relative fitnesses of a joined RelativeFitnessNode (all 1 if
 * there is none) and scaled back to a sum of 1 (Hardy-Weinberg with selection).
 */
public class GenerationControlNode extends AbstractNode implements ActionListener {

	private JPanel view;

	private JLabel generationLabel;

	private JButton stepButton;

	public GenerationControlNode() {
		this(new GenerationControlModel());
	}

	public GenerationControlNode(GenerationControlModel model) {
		super(model);
		initView();
	}

	public GenerationControlNode(boolean createModel) {
		// No view is built here, so getUI gives null and the label stays null until initView is
		// called.
		super(false);
		if (createModel)
			model = new GenerationControlModel();
	}

	public void initView() {
		super.initView();
		if (view == null) {
			view = new JPanel(new BorderLayout());
			view.setBackground(Color.YELLOW);
			view.setBorder(BorderFactory.createLineBorder(Color.YELLOW.darker(), 2));
			generationLabel = new JLabel("", JLabel.CENTER);
			stepButton = new JButton("Next generation");
			stepButton.addActionListener(this);
			view.add(generationLabel, BorderLayout.CENTER);
			view.add(stepButton, BorderLayout.SOUTH);
			view.setPreferredSize(new Dimension(120, 60));
			view.setSize(view.getPreferredSize());
		}
		updateUI();
	}

	public JComponent getUI() {
		return view;
	}

	public void updateUI() {
		// The label is null for a node made without a view, so there is nothing to update.
		if (generationLabel != null)
			generationLabel.setText("Generation: " + ((GenerationControlModel) getModel()).getGeneration());
	}

	/**
	 * Returns the next generation of a population (dominant, mixed, recessive parts) under the
	 * given relative fitnesses (same order), or the population itself if it is empty or dies out.
	 */
	public static double[] nextGeneration(double[] population, double[] fitnesses) {
		double sum = population[0] + population[1] + population[2];
		// An empty population would divide by zero below, so it is returned unchanged.
		if (sum <= 0)
			return population;
		// Example: parts {0.25, 0.5, 0.25} give p = q = 0.5. With fitnesses all 1 the next
		// generation is again {0.25, 0.5, 0.25}.
		double p = (population[0] + population[1] / 2) / sum;
		double q = (population[2] + population[1] / 2) / sum;
		double[] next = { p * p * fitnesses[0], 2 * p * q * fitnesses[1], q * q * fitnesses[2] };
		double mean = next[0] + next[1] + next[2];
		// The mean is 0 when every genotype that occurs has fitness 0. Returning the old parts
		// avoids NaN from dividing by 0.
		if (mean <= 0)
			return population;
		for (int i = 0; i < 3; i++)
			next[i] /= mean;
		return next;
	}

	/**
	 * Steps every joined population one generation on, shows the new parts in the bar diagrams
	 * joined to them and sends the changed models.
	 */
	public void step() {
		NodeEdge[] neighbors = getNeighbors();
		if (neighbors == null)
			return;
		// All 1 gives plain Hardy-Weinberg. When several RelativeFitnessNodes are joined, the last
		// one with fitnesses wins.
		double[] fitnesses = { 1, 1, 1 };
		for (int i = 0; i < neighbors.length; i++) {
			if (neighbors[i].node instanceof RelativeFitnessNode) {
				// nextGeneration reads indices 0 to 2 of this array, so it needs at least three
				// entries.
				double[] f = ((RelativeFitnessModel) neighbors[i].node.getModel()).getFitnesses();
				if (f != null)
					fitnesses = f;
			}
		}
		for (int i = 0; i < neighbors.length; i++) {
			if (!(neighbors[i].node instanceof PopulationNode))
				continue;
			PopulationNode pn = (PopulationNode) neighbors[i].node;
			PopulationModel pm = (PopulationModel) pn.getModel();
			double[] population = pm.getPopulation();
			if (population == null)
				continue;
			double[] next = nextGeneration(population, fitnesses);
			for (int j = 0; j < 3; j++)
				pm.setPopulationPart(j, new Double(next[j]));
			pn.updateUI();
			if (pn.getClient() != null)
				pn.getClient().changeObject(pn.getLabel(), pm, true);
			NodeEdge[] popNeighbors = pn.getNeighbors();
			for (int j = 0; popNeighbors != null && j < popNeighbors.length; j++) {
				Node n = popNeighbors[j].node;
				if (n instanceof BarDiagrammNode)
					((BarDiagrammNode) n).showPopulation(pm);
			}
		}
		GenerationControlModel m = (GenerationControlModel) getModel();
		// The counter goes up even when no population is joined.
		m.setGeneration(m.getGeneration() + 1);
		updateUI();
		if (getClient() != null)
			getClient().changeObject(getLabel(), getModel(), true);
	}

	public void actionPerformed(ActionEvent e) {
		step();
	}

	public void join(Client client, SyncTree tree) {
		super.join(client, tree);
		// The synced object replaces the local model, and the label then shows its generation.
		model = (GenerationControlModel) tree.getObject();
		updateUI();
	}

	public void objectChanged(SyncEvent e) {
		model = (GenerationControlModel) e.getObject();
		updateUI();
	}
}
