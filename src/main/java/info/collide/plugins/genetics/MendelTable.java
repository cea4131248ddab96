/*
 * Shows a cross table for the model. Row 0 and column 0 hold allel header text fields, cell (0,0)
 * holds a corner panel with "p2" and "p1" captions, and each inner cell shows the child at that
 * position in the form the current mode selects: an allel panel, a phenotype drawing, or a text or
 * phenotype toggle button for selecting and marking. Cell components are cached in 9×9 arrays and
 * created lazily by the getters, so rebuilds reuse them. setMode and updateUI choose between a
 * full rebuild by setupView (mode or size changed) and an in-place refresh by updateTable. The
 * static setupPheno turns a Parent's allel pairs into color, shape and size on any PhenoView.
 */
package info.collide.plugins.genetics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/*
 * Titel: MendelPanels
 * Beschreibung: Mendel-PlugIns fuer Collide
 */

public class MendelTable extends JPanel {

    // Stores of components which are used in the tab
    private AllelTextField[][] allelTextFields = new AllelTextField[9][9];

    /**
     * All five caches are indexed [row][column] with 9 slots per dimension, so the model's table
     * may have at most 9 rows, or the getters throw ArrayIndexOutOfBoundsException.
     */
    private AllelPanel[][] allelPanelS = new AllelPanel[9][9];

    private JToggleButton[][] jToggleButtons = new JToggleButton[9][9];

    private SVGPhenoPanel[][] sVGPhenoPanels = new SVGPhenoPanel[9][9];

    private SVGPhenoToggleButton[][] sVGPhenoToggleButtons = new SVGPhenoToggleButton[9][9];

    /**
     * Corner component shared across rebuilds; only initView creates it, so only the constructor
     * taking a node and model sets it.
     */
    private JPanel panel00;

    /**
     * One of the MODE_ constants; it decides which component kind setupView places in the inner
     * cells.
     */
    private int mode = MODE_GENO;

    /**
     * Edge length of the grid last built; updateUI compares it with the model's table length to
     * decide whether to rebuild.
     */
    private int size = 3;

    /**
     * Receives key, focus and action events from every lazily created cell component; it stays
     * null when the no-argument constructor is used.
     */
    private MendelCrossBreedingNode node;

    // objectNames
    public static final String NAME_LABEL = "label";

    /**
     * The getters append row, ";" and column to these prefixes, so NAME_FIELD at (2,3) gives
     * "textfield2;3".
     */
    public static final String NAME_PHENOBUTTON = "phenoButton";

    public static final String NAME_TOGGLEBUTTON = "toggleButton";

    public static final String NAME_FIELD = "textfield";

    // mode names
    public static final int MODE_PHENO = 0;

    /**
     * MODE_GENO shows AllelPanels and MODE_PHENO shows SVGPhenoPanels; the SELECT and MARK
     * variants show text JToggleButtons (GENO) or SVGPhenoToggleButtons (PHENO).
     */
    public static final int MODE_GENO = 1;

    public static final int MODE_SELECT_GENO = 2;

    public static final int MODE_SELECT_PHENO = 3;

    public static final int MODE_MARK_GENO = 4;

    public static final int MODE_MARK_PHENO = 5;

    // actions
    public static final String BUTTON_ACTION = "buttonPressed";

    /**
     * Constructor.
     */
    public MendelTable() {
    }

    /**
     * initView must run before setupView because setupView adds panel00 in every mode.
     */
    public MendelTable(MendelCrossBreedingNode node,
            MendelCrossBreedingModel model, int mode) {
        this.mode = mode;
        this.node = node;
        initView(node, model);
        setupView(model);
    }

    /**
     * Initializes the table.
     *
     * @param node
     * the gridnode
     * @param model
     * the model
     */
    private void initView(MendelCrossBreedingNode node,
            MendelCrossBreedingModel model) {
        // allocate the panel00
        panel00 = new JPanel(new BorderLayout());

		// initialize the labels of panel00
		JLabel p2 = new JLabel("p2");

		// The captions sit in opposite corners of cell (0,0): "p2" at the bottom left next to
		// column 0, and "p1" at the top right next to row 0.
		p2.setVerticalAlignment(SwingConstants.BOTTOM);
		panel00.add(p2, BorderLayout.WEST);
		JLabel p1 = new JLabel("p1");
		p1.setVerticalAlignment(SwingConstants.TOP);
		panel00.add(p1, BorderLayout.EAST);
	}

    /**
     * Setup the table after the model data.
     *
     * @param model
     * the model for reference of table data
     */
    private void setupView(MendelCrossBreedingModel model) {
        // retrieve the new data from model
        String[][] content = model.getTable();

        // update the values
        removeAll();

        // update the size
        size = content.length;
        // GridLayout fills left to right and top to bottom, so adding in row-major order below
        // puts cell (i,j) at row i, column j. Only content.length is read and is used for both
        // dimensions, so the table must be square; for example, 5 rows give 25 components.
        setLayout(new GridLayout(size, size));

        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {

                // In every mode, row 0 and column 0 get header text fields holding the model's
                // strings and cell (0,0) gets the corner panel; only the inner cells differ by
                // mode.
                switch (mode) {
                case MODE_PHENO:
                    if (j == 0 || i == 0) {
                        if (j == 0 && i == 0) {
                            add(panel00);
                        } else {
                            add(getAllelTextField(i, j));
                            getAllelTextField(i, j).setText(content[i][j]);
                        }
                    } else {
                        // A missing child resets the cached drawing to the default look, so it
                        // does not keep an earlier child's look.
                        Parent child = model.getChildAt(i, j);
                        if (child != null) {
                            setupPheno(getSVGPhenoPanel(i, j), child);
                        } else {
                            setupPheno(getSVGPhenoPanel(i, j), null);
                        }
                        add(getSVGPhenoPanel(i, j));
                    }
                    break;
                // In MODE_GENO, display the allel panels
                case MODE_GENO:
                    if (j == 0 || i == 0) {
                        if (j == 0 && i == 0) {
                            add(panel00);
                        } else {
                            getAllelTextField(i, j).setText(content[i][j]);
                            add(getAllelTextField(i, j));
                        }
                    } else {
                        // The raw cell string is handed to the cached AllelPanel for this
                        // position.
                        getAllelPanel(i, j).setAllelPairs(content[i][j]);
                        add(getAllelPanel(i, j));
                    }
                    break;
                // show the gene-combinations like 'Aa' as toggle buttons
                case MODE_SELECT_GENO:
                case MODE_MARK_GENO:
                    if (j == 0 || i == 0) {
                        if (j == 0 && i == 0) {
                            add(panel00);
                        } else {
                            getAllelTextField(i, j).setText(content[i][j]);
                            add(getAllelTextField(i, j));
                        }
                        // the other components should be JToggleButtons
                    } else {
                        // The cell text is reformatted by getToggleStrings, so "aABb" is shown as
                        // "Aa Bb ".
                        getJToggleButton(i, j)
                                .setText(getToggleStrings(content[i][j]));
                        getJToggleButton(i, j).setBackground(Color.white);
                        add(getJToggleButton(i, j));
                    }
                    break;
                // these panels should decide between different phenos
                case MODE_SELECT_PHENO:
                case MODE_MARK_PHENO:
                    if (j == 0 || i == 0) {
                        if (j == 0 && i == 0) {
                            add(panel00);
                        } else {
                            getAllelTextField(i, j).setText(content[i][j]);
                            add(getAllelTextField(i, j));
                        }
                    } else {
                        Parent child = model.getChildAt(i, j);
                        if (child != null) {
                            setupPheno(getSVGPhenoToggleButton(i, j), child);
                        } else {
                            setupPheno(getSVGPhenoToggleButton(i, j), null);
                        }
                        add(getSVGPhenoToggleButton(i, j));
                    }
                default:
                    break;
                }
            }
        }
    }

    /**
     * Set a new mode and initiate the correct layout.
     *
     * @param mode
     * the new mode
     * @param model
     * the model
     */
    public void setMode(int mode, MendelCrossBreedingModel model) {
        // setup the view if the mode has been modified
        if (this.mode != mode) {
            // A changed mode needs a rebuild because each mode puts a different component kind in
            // the grid; an unchanged mode only refreshes the values already shown.
            this.mode = mode;
            setupView(model);
        } else {
            // updateUI values of the components
            this.mode = mode;
            updateTable(model);
        }
    }

    /**
     * Update the child-layout of this component
     *
     * @param model
     * the model data
     */
    private void updateTable(MendelCrossBreedingModel model) {

        // retrieve the table data from the model
        String[][] table = model.getTable();
        // update the current Table
        for (int i = 0; i < size; i++) {
            // The loops use the stored size, so the model's table must be at least size×size;
            // updateUI rebuilds first when the length changed.
            for (int j = 0; j < size; j++) {
                // Every cached component kind is refreshed for each cell, not only the kind shown,
                // so a later mode switch finds current values. The getters create any component
                // that doesn't exist yet.
                if (i != 0 || j != 0) {
                    // update textfields
                    getAllelTextField(i, j).setText(table[i][j]);
                    // update allelpanels
                    getAllelPanel(i, j).updateUI(model);
                    getJToggleButton(i, j)
                            .setText(getToggleStrings(table[i][j]));
                    Parent child;
                    // The header row and column hold no child, so they take the father's
                    // phenotype.
                    if (j < 1 || i < 1) {
                        child = model.getFather();
                    } else {
                        child = model.getChildAt(i, j);
                    }
                    if (child != null) {
                        // update svgphenoToggleButtons
                        setupPheno(getSVGPhenoPanel(i, j), child);
                        setupPheno(getSVGPhenoToggleButton(i, j), child);
                    } else {
                        // set the phenos to default values
                        setupPheno(getSVGPhenoPanel(i, j), null);
                        setupPheno(getSVGPhenoToggleButton(i, j), null);
                    }
                }
            }
        }
    }

    // Puts the upper case allel first in each pair (e.g. aA -> Aa) and
    // separates the pairs by spaces
    private String getToggleStrings(String cont) {
        // Works on two-character pairs starting at even indices. A pair is swapped when a
        // lowercase letter comes before an uppercase one, or when it starts with '_', so "_A"
        // becomes "A_". A trailing odd character makes charAt or substring throw
        // StringIndexOutOfBoundsException, and the catch appends that character alone.
        String merged = "";
        for (int i = 0; i < cont.length(); i += 2) {
            try {
                if (Character.isLowerCase(cont.charAt(i))
                        && Character.isUpperCase(cont.charAt(i + 1))
                        || cont.charAt(i) == '_') {
                    merged += cont.substring(i + 1, i + 2)
                            + cont.substring(i, i + 1);
                } else {
                    merged += cont.substring(i, i + 2);
                }
            } catch (StringIndexOutOfBoundsException e) {
                merged += cont.substring(i);
            }
        }
        // Adds a space after every second character, so "AaBb" becomes "Aa Bb " with a trailing
        // space and "Aab" becomes "Aa b"; empty input returns an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < merged.length(); i++) {
            buffer.append(merged.charAt(i));
            if (i % 2 == 1) {
                buffer.append(' ');
            }
        }
        return buffer.toString();
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Update the table.
     *
     * @param model
     * the new data
     */
    public void updateUI(MendelCrossBreedingModel model) {

        // retrieve size and mode
        String[][] table = model.getTable();
        // A different table length triggers a full rebuild in the current mode, and setupView also
        // updates size; otherwise values are refreshed in place.
        if (size != table.length) {
            setupView(model);
            size = table.length;
        } else {
            updateTable(model);
        }

        // select the toggle buttons (or the SVGPhenoToggle-Buttons) at the
        // selected positions
        if (mode == MODE_SELECT_GENO || mode == MODE_SELECT_PHENO) {
            // retrieve the selected indexes
            int[][] selection = model.getSelected();
            // getSelected() is read as two [row, column] pairs, and a cell is selected when it
            // matches either one. Both toggle kinds are set whichever is shown. For example,
            // {{1,2},{2,1}} selects cells (1,2) and (2,1) and clears all others.
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    if (i != 0 || j != 0) {
                        if (i == selection[0][0] && j == selection[0][1]
                                || i == selection[1][0] && j == selection[1][1]) {
                            getJToggleButton(i, j).setSelected(true);
                            getSVGPhenoToggleButton(i, j).setSelected(true);
                        } else {
                            getJToggleButton(i, j).setSelected(false);
                            getSVGPhenoToggleButton(i, j).setSelected(false);
                        }
                    }
                }
            }
        } else if (mode == MODE_MARK_GENO || mode == MODE_MARK_PHENO) {
            // mark the toggle buttons having the same genotype as the
            // marked position
            int[] marked = model.getMarked();
            // getMarked() gives a [row, column] within 0..8. Every other cell whose
            // AllelTextField.toString() equals that of the marked cell, headers included, gets
            // both toggle kinds selected; the rest are cleared.
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < size; j++) {
                    if (i != 0 || j != 0) {
                        String genotype = getAllelTextField(marked[0],
                                marked[1]).toString();
                        if (getAllelTextField(i, j).toString().equals(genotype)) {
                            getJToggleButton(i, j).setSelected(true);
                            getSVGPhenoToggleButton(i, j).setSelected(true);
                        } else {
                            getJToggleButton(i, j).setSelected(false);
                            getSVGPhenoToggleButton(i, j).setSelected(false);
                        }
                    }
                }
            }
        }
    }

    public static void setupPheno(PhenoView pview, Parent p) {
        // A null parent, or one with no allel pairs, falls through to the defaults at the end:
        // "shape_none", PhenoView.COLOR_STANDARD and size 1.0.
        if (p != null) {
            // retrieve the Allels
            AllelPair[] pairs = p.getAllelPairs();
            if (pairs != null && pairs.length > 0) {
                // initiate default size and color and shape
                Color color = p.getBasicColor();
                // The look starts from the parent's basic color and shape at size 1.0. Each pair
                // then overrides one trait chosen by getCharacter(): 0 for color, 1 for shape, 2
                // for size, and other values are ignored. getType() indexes that pair's value
                // array, so character 0 with type 1 picks getColors()[1]. Pairs are applied in
                // order, so a later pair with the same character wins.
                String shapeId = p.getBasicShapeID();
                double svgSize = 1.0;
                // set pheno of the allels
                for (int i = 0; i < pairs.length; i++) {
                    int type = pairs[i].getType();
                    int character = pairs[i].getCharacter();
                    switch (character) {
                    case 0:
                        // set the colors
                        color = pairs[i].getColors()[type];
                        break;
                    case 1:
                        shapeId = pairs[i].getShapeIDs()[type];
                        // set the shapes
                        break;
                    case 2:
                        // set the sizes
                        svgSize = pairs[i].getSizes()[type];
                        break;
                    default:
                        break;
                    }
                }
                // transfer the given parameters to the svgpheno
                // panel/toggle button
                pview.setSVGColor(color);
                pview.setSVGSize(svgSize);
                pview.setShapeIdentifier(shapeId);
                // Returning here keeps the defaults below from overwriting the computed look.
                return;
            }
        }
        // transfer the default parameters to the svgpheno panel/toggle
        // button
        pview.setShapeIdentifier("shape_none");
        pview.setSVGColor(PhenoView.COLOR_STANDARD);
        pview.setSVGSize(1.0);

    }

    /**
     * Test function.
     *
     * @param mode
     * the mode to test
     * @return true if the give mode differs from the current mode
     */
    public boolean modeChange(int mode) {
        // Only compares the modes; the caller still has to call setMode to rebuild.
        return this.mode != mode;
    }

    // Function to provide the correct component in the correct way
    private AllelTextField getAllelTextField(int i, int j) {
        // Each getter creates the component on the first request for its cell and reuses it
        // afterwards, so listeners are attached only once.
        if (allelTextFields[i][j] == null) {
            allelTextFields[i][j] = new AllelTextField(false);
            allelTextFields[i][j].setName(MendelTable.NAME_FIELD + i + ";" + j);
            allelTextFields[i][j].addKeyListener(node);
            allelTextFields[i][j].addFocusListener(node);
        }
        return allelTextFields[i][j];
    }

    private AllelPanel getAllelPanel(int i, int j) {
        if (allelPanelS[i][j] == null) {
            // The panel takes its model from node.getModel(), so node must be set before any cell
            // panel is requested.
            allelPanelS[i][j] = new AllelPanel(node,
                    (MendelCrossBreedingModel) node.getModel(), i, j);
        }
        return allelPanelS[i][j];
    }

    private JToggleButton getJToggleButton(int i, int j) {
        if (jToggleButtons[i][j] == null) {
            jToggleButtons[i][j] = new JToggleButton();
            jToggleButtons[i][j].setName(MendelTable.NAME_TOGGLEBUTTON + i
                    + ";" + j);
            jToggleButtons[i][j].setActionCommand(MendelTable.BUTTON_ACTION);
            jToggleButtons[i][j].addActionListener(node);
        }
        return jToggleButtons[i][j];
    }

    private SVGPhenoPanel getSVGPhenoPanel(int i, int j) {
        if (sVGPhenoPanels[i][j] == null) {
            sVGPhenoPanels[i][j] = new SVGPhenoPanel();
            // New phenotype components start with the default look until setupPheno is called with
            // a child.
            setupPheno(sVGPhenoPanels[i][j], null);
            sVGPhenoPanels[i][j]
                    .setName(MendelTable.NAME_LABEL + i + ";" + j);
        }
        return sVGPhenoPanels[i][j];
    }

    private SVGPhenoToggleButton getSVGPhenoToggleButton(int i, int j) {
        if (sVGPhenoToggleButtons[i][j] == null) {
            sVGPhenoToggleButtons[i][j] = new SVGPhenoToggleButton();
            setupPheno(sVGPhenoToggleButtons[i][j], null);
            sVGPhenoToggleButtons[i][j].setActionCommand(MendelTable.BUTTON_ACTION);
            sVGPhenoToggleButtons[i][j].addActionListener(node);
            sVGPhenoToggleButtons[i][j]
                    .setName(MendelTable.NAME_PHENOBUTTON + i + ";" + j);
        }
        return sVGPhenoToggleButtons[i][j];
    }

}
