/*
 * Builds a Swing panel with a title and three rows, each a label and a text field, for the
 * relative fitness of the first homozygote, the heterozygote and the second homozygote. Each field
 * reports key events to the owning node, which writes parsed values into the model. The node then
 * calls updateUI to copy model values back into the fields. localeChanged reloads the property
 * bundle and relabels the rows.
 */
package info.collide.plugins.genetics;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RelativeFitnessView extends JPanel implements LocaleListener {
	
	private JLabel titel;
	private JPanel Allelpairs;
	private JTextField[] fitnesses;	
	private JLabel[] cygotLabels;

	
	
	public RelativeFitnessView(RelativeFitnessNode node,RelativeFitnessModel model) {
		fitnesses = new JTextField[3];
		cygotLabels = new JLabel[3];
		// default Einstellungen
		setBackground(Color.cyan.darker());
		setLayout(new FlowLayout(FlowLayout.RIGHT,2,2));		
		
		JPanel mainPanel = new JPanel();
		mainPanel.setPreferredSize(new Dimension(150,120));		
		mainPanel.setBackground(Color.cyan);
		mainPanel.setLayout(new BorderLayout());

		// Titel
		titel = new JLabel("Relative Fitness",JLabel.CENTER);
		titel.setOpaque(false);		
		mainPanel.add(titel,BorderLayout.NORTH);

		// Darunter die Zelle
		// drei Reihen aus Beschriftung und Eingabefeld
		String[] names = {GeneticsProp.getProperty("label.homocygot") + "1",
						  GeneticsProp.getProperty("label.heterocygot"),
						  GeneticsProp.getProperty("label.homocygot") + "2"};
		
		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setOpaque(false);
		
		for (int i = 0; i < cygotLabels.length; i++) {
			// Label zuerst
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = 2;
			gbc.ipadx = 5;
			cygotLabels[i] = new JLabel(names[i]);
			cygotLabels[i].setOpaque(false);
			centerPanel.add(cygotLabels[i], gbc);

			// dann erst das Feld
			GridBagConstraints gbc2 = new GridBagConstraints();
			gbc2.gridwidth = GridBagConstraints.REMAINDER;
			fitnesses[i] = new JTextField();
			// The digit after the six-character prefix is the index the node parses in
			// keyReleased, so renaming these fields breaks the mapping to model entries.
			fitnesses[i].setName("fitnes" + i );
			fitnesses[i].addKeyListener(node);
			fitnesses[i].setPreferredSize(new Dimension(40,18));
			centerPanel.add(fitnesses[i], gbc2);
		}
		mainPanel.add(centerPanel);
		add(mainPanel);
		
		// Fills the new fields from the model's current values.
		updateUI(model);
	}
	
	
	
	
	
	
	
	
	
	
	public void updateUI(RelativeFitnessModel model) {		
		// die Fitness updaten
		double[] fits = model.getFitnesses();
		// With a null fitness array every field keeps its current text.
		if (fits != null) { 
			for (int i = 0; i < 3; i++) {
				try {	
					double temp = Double.parseDouble(fitnesses[i].getText());
					// A field is rewritten only when its value differs, so text such as "0.50"
					// against a model value of 0.5 is left as typed.
					if (temp != fits[i]) {
						fitnesses[i].setText(fits[i]+"");
					}		
				} catch (NumberFormatException nfe) {
					// Empty or non-numeric text is replaced by the model's value.
					fitnesses[i].setText(fits[i]+"");
				}
			}
		}
	}
	
		
	
	
	public void localeChanged(LocaleEvent event) {
		GeneticsProp.reloadBundle();
		String[] names = {GeneticsProp.getProperty("label.homocygot") + "1",
		                  GeneticsProp.getProperty("label.heterocygot"),
		                  GeneticsProp.getProperty("label.homocygot") + "2"};
		for (int i = 0; i < 3; i++)
			cygotLabels[i].setText(names[i]);		
	}
	
	
}
