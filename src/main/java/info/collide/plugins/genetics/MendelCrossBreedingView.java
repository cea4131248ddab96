/*
 * Builds the Swing panel of the Mendel cross-breeding plugin and keeps it in step with a
 * MendelCrossBreedingModel. The constructor assembles three alternative contents: a maximized
 * panel with a menu bar over a tabbed pane (parents, genotype table, phenotype table), a minimized
 * panel with a maximize button and one text line per parent, and a ConfigurationPanel. Only the
 * maximized panel is shown at first. The buttons, the combo box and the tab pane all report to the
 * MendelCrossBreedingNode. updateUI reads the model back, swaps the shown content, refreshes both
 * MendelTables and the parent panels, and relayouts only when something structural changed.
 */
package info.collide.plugins.genetics;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * View.
 */
public class MendelCrossBreedingView extends JPanel implements LocaleListener {
    // objectNames
    private final String NAME_MINIMIZE_B = "minimizeButton";

    private final String NAME_MAXIMIZE_B = "maximizeButton";

    private final String NAME_SWITCH_B = "switchButton";

    private final String NAME_MARK_B = "markButton";

    private final String NAME_CONFIG_B = "configButton";

    private final String NAME_COMBOBOX_XHYBRID = "xhybrid";

    /**
     * Action commands carried by the ActionEvents these controls send to the node, so one listener
     * can tell the sources apart.
     */
    public static final String COMMAND_MINIMIZE_B = "minimize!";

    public static final String COMMAND_MAXIMIZE_B = "maximize!";

    public static final String COMMAND_MARK_B = "markButton";

    public static final String COMMAND_SWITCH_B = "switch!";

    public static final String COMMAND_CONFIG_B = "config!";

    public static final String COMMAND_COMBOBOX_XHYBRID = "to xhybrid!";

    private final Color BG_COLOR = Color.orange;

    private final Color CONFIG_COLOR = Color.red;

    /**
     * Two MendelTable instances over the same model, one starting in MODE_GENO and the other in
     * MODE_PHENO; updateUI switches them between plain and select modes as a pair.
     */
    private MendelTable genoTable;

    private MendelTable phenoTable;

    private AllelPanel fatherField;

    private AllelPanel motherField;

    private JPanel content;

    private JPanel menu;

    private JLabel fatherLabel;

    private JLabel motherLabel;

    private JTabbedPane tabPane;

    private JPanel minimizedPanel;

    private JPanel maximizedPanel;

    /**
     * Its index 0..2 mirrors the model's 1-based hybrid count 1..3.
     */
    private JComboBox xHybrid;

    private JLabel titel;

    private ConfigurationPanel configurationPanel;

    // for evaluating sizechange;
    private boolean maximized = true;

    /**
     * Text lines of the minimized panel, filled by updateUI with the father's and mother's
     * descriptions.
     */
    private JLabel parent1Label;

    private JLabel parent2Label;

    private JButton markButton;

    private JButton minimizeButton;

    private JButton switchButton;

    private JButton configButton;

    private JButton maximizeButton;

    /**
     * Phenotype previews beside the parents' allel panels on the parents tab, drawn through
     * MendelTable.setupPheno.
     */
    private SVGPhenoPanel motherPheno;

    private SVGPhenoPanel fatherPheno;

    /**
     * Constructor of the view.
     *
     * @param node
     *            PluginNode
     * @param model
     * the model
     */
    public MendelCrossBreedingView(MendelCrossBreedingNode node, MendelCrossBreedingModel model) {
        // The view holds one content panel at a time, right-aligned: maximizedPanel,
        // minimizedPanel or configurationPanel.
        setBackground(Color.ORANGE.darker());
        setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        // Menu
        menu = new JPanel();
        menu.setLayout(new FlowLayout(FlowLayout.RIGHT));
        menu.setBackground(BG_COLOR);

		// Titel
		titel = new JLabel("Mendel     ");

		menu.add(titel);

		// combobox for hybridsize

		String[] cont = { "monohybrid", "dihybrid", "trihybrid" };
		xHybrid = new JComboBox(cont);
		xHybrid.setBackground(Color.orange);
		xHybrid.setEditable(false);
		xHybrid.setName(this.NAME_COMBOBOX_XHYBRID);
		// getXHybrid() is 1-based, so 1 selects "monohybrid" at index 0 and 3 selects "trihybrid"
		// at index 2; a value above 3 or below 0 makes setSelectedIndex throw
		// IllegalArgumentException.
		xHybrid.setSelectedIndex(model.getXHybrid() - 1);
		xHybrid.setActionCommand(this.COMMAND_COMBOBOX_XHYBRID);
		// The listener is added after the initial selection, so setting the index above does not
		// notify the node.
		xHybrid.addActionListener(node);
		menu.add(xHybrid);

		markButton = new JButton("m");
		markButton.setName(this.NAME_MARK_B);
		markButton.setActionCommand(this.COMMAND_MARK_B);
		markButton.addActionListener(node);
		markButton.setOpaque(false);
		markButton.setMargin(new Insets(2, 2, 2, 2));

		// Icons are resolved by getResource relative to this class's package.
		minimizeButton = new JButton(new ImageIcon(this.getClass()
				.getResource("resources/img/minimize.gif")));
		minimizeButton.setName(this.NAME_MINIMIZE_B);
		minimizeButton.setActionCommand(this.COMMAND_MINIMIZE_B);
		minimizeButton.addActionListener(node);
		minimizeButton.setOpaque(false);
		minimizeButton.setMargin(new Insets(2, 2, 2, 2));
		minimizeButton.setToolTipText(GeneticsProp
                .getProperty("tooltip.minimize"));

		menu.add(minimizeButton);

		switchButton = new JButton(new ImageIcon(this.getClass()
				.getResource("resources/img/selection.gif")));
		switchButton.setName(this.NAME_SWITCH_B);
		switchButton.setActionCommand(this.COMMAND_SWITCH_B);
		switchButton.addActionListener(node);
		switchButton.setOpaque(false);
		switchButton.setMargin(new Insets(2, 2, 2, 2));
		switchButton.setToolTipText(GeneticsProp
                .getProperty("tooltip.selectionMode"));
		menu.add(switchButton);

		configButton = new JButton(new ImageIcon(this.getClass().getResource(
				"resources/img/config.gif")));
		configButton.setName(this.NAME_CONFIG_B);
		configButton.setActionCommand(this.COMMAND_CONFIG_B);
		configButton.addActionListener(node);
		configButton.setBackground(BG_COLOR);
		configButton.setMargin(new Insets(2, 2, 2, 2));
        configButton.setToolTipText(GeneticsProp
                .getProperty("tooltip.config"));
        menu.add(configButton);

		// Content part

		// Create Mendeltable and add it to a tabbedpane
		content = new JPanel();
		content.setBackground(BG_COLOR);
		// TabbedPane with genotype and phenotype
		tabPane = new JTabbedPane();
		// Tab switches also go to the node; updateUI later reapplies the tab index the model
		// reports.
		tabPane.addChangeListener(node);
		// Add the parents panel
		JPanel parentPanel = new JPanel(new BorderLayout());
		JPanel labelPanel = new JPanel(new GridLayout(2, 1));
        fatherLabel = new JLabel(GeneticsProp.getProperty("label.father"));
		motherLabel = new JLabel(GeneticsProp.getProperty("label.mother"));
		labelPanel.add(fatherLabel);
		labelPanel.add(motherLabel);
		parentPanel.add(labelPanel, BorderLayout.WEST);
		// The 2×2 grid fills row by row: the father's allel panel and phenotype go in the first
		// row and the mother's in the second, lining up with the two labels to the west.
		JPanel tfPanel = new JPanel(new GridLayout(2, 2));
		// The boolean argument is true for the father's panel and false for the mother's.
		fatherField = new AllelPanel(node, model, true);
		tfPanel.add(fatherField);
		fatherPheno = new SVGPhenoPanel();
		// A null father or mother gets the default "shape_none" look from setupPheno.
		MendelTable.setupPheno(fatherPheno, model.getFather());
		tfPanel.add(fatherPheno);

		motherField = new AllelPanel(node, model, false);
		tfPanel.add(motherField);
		motherPheno = new SVGPhenoPanel();
		MendelTable.setupPheno(motherPheno, model.getMother());
		tfPanel.add(motherPheno);

		parentPanel.add(tfPanel, BorderLayout.CENTER);

        // Tabs are added in the order parents, genotype, phenotype; localeChanged relies on
        // indices 0, 1 and 2 for their titles.
        tabPane.add(parentPanel, GeneticsProp.getProperty("tabpane.parents.label"));

		genoTable = new MendelTable(node, model,
									MendelTable.MODE_GENO);
        tabPane.add(genoTable, GeneticsProp.getProperty("tabpane.genotype.label"));

        phenoTable = new MendelTable(node, model,
                MendelTable.MODE_PHENO);
        tabPane.add(phenoTable, GeneticsProp.getProperty("tabpane.phenotype.label"));

        content.add(tabPane);

        // Panel for the maximized view
        maximizedPanel = new JPanel();
        maximizedPanel.setLayout(new BorderLayout());
        maximizedPanel.add(menu, BorderLayout.NORTH);
        maximizedPanel.add(content, BorderLayout.CENTER);

        // Panel for the minimized view
        minimizedPanel = new JPanel();
        minimizedPanel.setLayout(new BorderLayout());
        minimizedPanel.setBackground(BG_COLOR);
        maximizeButton = new JButton(new ImageIcon(this.getClass()
                .getResource("resources/img/maximize.gif")));
        maximizeButton.setMargin(new Insets(0, 0, 0, 0));
        maximizeButton.setName(this.NAME_MAXIMIZE_B);
        maximizeButton.setActionCommand(this.COMMAND_MAXIMIZE_B);
        maximizeButton.addActionListener(node);
        maximizeButton.setOpaque(false);
        maximizeButton.setToolTipText(GeneticsProp
                .getProperty("tooltip.maximize"));
        minimizedPanel.add(maximizeButton, BorderLayout.NORTH);


        // The west column holds fixed "P1: " and "P2: " captions; the center column holds the
        // parent texts that updateUI writes.
        JPanel westPanel = new JPanel(new GridLayout(2, 1));
        westPanel.setOpaque(false);
        JLabel p1 = new JLabel("P1: ");
        p1.setOpaque(false);
        JLabel p2 = new JLabel("P2: ");
        p1.setOpaque(false);
        westPanel.add(p1);
        westPanel.add(p2);
        minimizedPanel.add(westPanel, BorderLayout.WEST);
        JPanel centerPanel = new JPanel(new GridLayout(2, 1));
        centerPanel.setOpaque(false);
        parent1Label = new JLabel();
        parent2Label = new JLabel();
        centerPanel.add(parent1Label);
        centerPanel.add(parent2Label);
        minimizedPanel.add(centerPanel);
       // Starts in the maximized state, matching the initial value of the maximized field.
       add(maximizedPanel);
        // Built now but only added to the view while the model reports configurating.
        configurationPanel = new ConfigurationPanel(node, model);
        // Registering here lets localeChanged refresh tooltips, labels and tab titles whenever the
        // LocaleManager fires.
        LocaleManager.getLocaleManager().addLocaleListener(this);

    }

    /**
     * Update the view.
     *
     * @param model
     * the Cross Breeding model
     */
    public void updateUI(MendelCrossBreedingModel model) {
        // parents and children

        // flag for relayout: If the layout is changed relayout
        boolean relayout = false;
        // disable the xHybrid action command while updating
        xHybrid.setActionCommand("none");
        // update the phenotypes of the parents
        Parent father = model.getFather();
        // Phenotypes are redrawn only for parents that exist, so a null parent keeps its previous
        // drawing here.
        if (father != null) {
            MendelTable.setupPheno(fatherPheno, father);
        }
        Parent mother = model.getMother();
        if (mother != null) {
            MendelTable.setupPheno(motherPheno, mother);
        }

        // If the menu is in configuration settings
        if (model.isConfigurating()) {
            // add the configuration form
            if (!(getComponent(0) instanceof ConfigurationPanel)) {
                // The form is swapped in only when it is not already the first child, so repeated
                // updates while configurating don't rebuild the hierarchy.
                removeAll();
                add(configurationPanel);
                relayout = true;
            }
            // updateUI the configuration
            configurationPanel.updateUI(model);
        } else {
            // Maximized or minimized
            if (getComponent(0) instanceof ConfigurationPanel) {
                // Leaving configuration puts back whichever panel matches the model's maximized
                // state.
                removeAll();
                if (model.isMaximized()) {
                    add(maximizedPanel);
                } else {
                    add(minimizedPanel);
                }
                relayout = true;
            }
            // maximized caches the state currently shown; panels are swapped only when it differs
            // from the model, which avoids a remove, add and relayout on every update.
            if (model.isMaximized()) {
                if (!maximized) {
                    remove(minimizedPanel);
                    add(maximizedPanel);
                    maximized = model.isMaximized();
                    relayout = true;
                }
            } else {
                if (maximized) {
                    remove(maximizedPanel);
                    add(minimizedPanel);
                    maximized = model.isMaximized();
                    relayout = true;
                }
            }
            // Table-update for phenoTable and genoTable
            phenoTable.updateUI(model);
            genoTable.updateUI(model);

            // Update allel panels of the parents

            fatherField.updateUI(model);
            motherField.updateUI(model);

			// Update tabbed pane
			int tabIndex = model.getTabNumber();
			// getTabNumber() must be -1 or a valid tab index 0..2; other values make
			// setSelectedIndex throw IndexOutOfBoundsException.
			if (tabIndex != tabPane.getSelectedIndex()) {
				tabPane.setSelectedIndex(model.getTabNumber());
			}

            // Update the correct mode for phenotable and genotable
            if (model.getMode() == 0) {
                // Mode 0 means plain display and any other value means selection. Both tables are
                // switched together as soon as either one differs, so the pair moves between modes
                // at once.
                if (phenoTable.modeChange(MendelTable.MODE_PHENO)
                        || genoTable.modeChange(MendelTable.MODE_GENO)) {
                    relayout = true;
                    phenoTable.setMode(MendelTable.MODE_PHENO, model);
                    genoTable.setMode(MendelTable.MODE_GENO, model);
                }

            } else
            {
                if (phenoTable.modeChange(MendelTable.MODE_SELECT_PHENO)
                        || genoTable
                                .modeChange(MendelTable.MODE_SELECT_GENO)) {
                    relayout = true;
                    phenoTable.setMode(MendelTable.MODE_SELECT_PHENO, model);
                    genoTable.setMode(MendelTable.MODE_SELECT_GENO, model);
                }
            }
            // update the xhybridity
            xHybrid.setSelectedIndex(model.getXHybrid() - 1);

            // updateUI Parent Labels
            if (model.getFather() != null) {
                parent1Label.setText(model.getFather().toString());
            } else {
                // Without a Parent object, the line joins the first three entries of the temporary
                // father data; the array needs at least three elements.
                String[] temp = model.getFatherTemp();
                parent1Label.setText(temp[0] + temp[1] + temp[2]);
            }
            if (model.getMother() != null) {
                parent2Label.setText(model.getMother().toString());
            } else {
                // The mother's line follows the same rule as the father's, with the same
                // three-element requirement.
                String[] temp = model.getMotherTemp();
                parent2Label.setText(temp[0] + temp[1] + temp[2]);
            }
        }
        // relayout in the case that something changed
        if (relayout) {
            // invalidate marks this view dirty, validating the parent re-runs layout for the
            // swapped or rebuilt children, and repaint redraws them; the view must already sit in
            // a container for getParent() to return one.
            invalidate();
            getParent().validate();
            repaint();
        }

		// enable the xHybrid again
		xHybrid.setActionCommand(COMMAND_COMBOBOX_XHYBRID);
	}


    /**
     * Reloads the property bundle and rewrites every text taken from GeneticsProp in the
     * constructor. The title, the combo box entries and the P1/P2 captions are fixed strings and
     * stay as they are. Any exception stops the remaining updates and is discarded, so later texts
     * keep the old language.
     */
    public void localeChanged(LocaleEvent event) {
        try{
            GeneticsProp.reloadBundle();
            minimizeButton.setToolTipText(
                    GeneticsProp.getProperty("tooltip.minimize"));
            switchButton.setToolTipText(
                    GeneticsProp.getProperty("tooltip.selectionMode"));
            configButton.setToolTipText(
                    GeneticsProp.getProperty("tooltip.config"));
            maximizeButton.setToolTipText(
                    GeneticsProp.getProperty("tooltip.maximize"));
            fatherLabel.setText(
                    GeneticsProp.getProperty("label.father"));
		    motherLabel.setText(
                    GeneticsProp.getProperty("label.mother"));
            tabPane.setTitleAt(0,
                    GeneticsProp.getProperty("tabpane.parents.label"));
            tabPane.setTitleAt(1,
            		GeneticsProp.getProperty("tabpane.genotype.label"));
            tabPane.setTitleAt(2,
                    GeneticsProp.getProperty("tabpane.phenotype.label"));
        } catch (Exception e) {

        }
    }

}
