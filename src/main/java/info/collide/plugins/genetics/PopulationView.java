package info.collide.plugins.genetics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A nice view for the Population that should be used in the PopulationNode
 * as the views UI.
 */
public class PopulationView extends JPanel {
    
    /** the titel for the view */
    private JLabel titel;
    
    /** the fields just like nice column entries to enter the population 
     * percentage.
     */
    private JTextField[] parts = new JTextField[3];

    /** the labels for the cygots (homo/hetero/homo) */
    private JLabel[] cygotLabels = new JLabel[3];
    
    /** This will be the population-view. */
    public PopulationView(PopulationNode node, PopulationModel model){
        // Darker outer yellow forms a frame around the lighter main panel.
        setBackground(Color.YELLOW.darker());
        setLayout(new FlowLayout(FlowLayout.RIGHT,2,2));
        JPanel mainPanel = new JPanel();
        mainPanel.setPreferredSize(new Dimension(150,120));
        mainPanel.setBackground(Color.YELLOW);
        
        
        mainPanel.setLayout(new BorderLayout());
        this.titel = new JLabel("Population",JLabel.CENTER);
        titel.setOpaque(false);
        mainPanel.add(this.titel,BorderLayout.NORTH);
        
        // Label order matches the part indices: homozygous 1 (dominant), heterozygous, homozygous
        // 2 (recessive).
        String[] names = new String[]{GeneticsProp
                .getProperty("label.homocygot")
                + "1",
                GeneticsProp.getProperty("label.heterocygot"),
                GeneticsProp.getProperty("label.homocygot") + "2"};
        
        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setOpaque(false);
        for(int i=0; i<this.cygotLabels.length; i++){
            /** the gbc for the cygot label on the left side */
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridwidth=2;
            gbc.ipadx=5;
            this.cygotLabels[i] = new JLabel(names[i]);
            this.cygotLabels[i].setOpaque(false);
            centerPanel.add(this.cygotLabels[i], gbc);
            
            GridBagConstraints gbc2 = new GridBagConstraints();
            // REMAINDER ends the row, so each label and its field sit on one line.
            gbc2.gridwidth=GridBagConstraints.REMAINDER; //end row
            this.parts[i]=new JTextField();
            // The name "part" plus the index is what PopulationNode.keyReleased parses to find
            // which value changed.
            this.parts[i].setName("part"+i);
            this.parts[i].addKeyListener(node);
            this.parts[i].setPreferredSize(new Dimension(40,18));
            centerPanel.add(this.parts[i], gbc2);
        }
        
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        add(mainPanel);
        updateUI(model);
    }
    
    /** the set methods (parts[0] <->domPercent) */
    public void updateUI(PopulationModel model){
        // Null parts leave the field text unchanged, so unparseable input stays visible.
        if(model.getDominantPercent()!=null)
            this.parts[0].setText(model.getDominantPercent().toString());
        if(model.getMixedPercent()!=null)    
            this.parts[1].setText(model.getMixedPercent().toString());
        if(model.getRecessivePercent()!=null)
            this.parts[2].setText(model.getRecessivePercent().toString());
    }
}
