/*
 * Keeps the state of a cross-breeding grid: a father and a mother Parent, and a square string
 * table. Row 0 of the table holds the father's allel combinations, column 0 holds the mother's,
 * and the inner cells hold the children; the model also keeps up to two selected cells and one
 * marked cell. Each parent setter takes or parses a Parent, widens the grid through setXHybrid
 * when that parent has more allel pairs than xHybrid, and calls autoFill to rewrite the headers
 * and, if autoFillChildren is set, every child cell. The two-argument String-array setters also
 * call equalize to align the new parent with the other one, and keep the raw strings when parsing
 * fails. getNewParents turns the two selected cells into Parents that take the father's look, and
 * the whole state goes to and from XML through the AbstractModel hooks.
 */
package info.collide.plugins.genetics;

import info.collide.graph.AbstractModel;

import java.awt.Color;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class  AbstractCrossBreedingModel
  extends  AbstractModel {

    /**
     * Both stay null until set or loaded; autoFill, setXHybrid and equalize branch on which of
     * them exist, and getChildAt needs the father.
     */
    private Parent father = null;
    private Parent mother = null;

    /**
     * Raw input of the two-argument String-array setters, kept only when it could not be parsed
     * into a Parent; writeXMLAttributes joins exactly the first three entries with ';'.
     */
    private String[] fatherTemp = { "", "", "" };
    private String[] motherTemp = { "", "", "" };
    /**
     * Square grid of side 1 + 2^xHybrid (3, 5 or 9): row 0 from column 1 holds the father's
     * combinations, column 0 from row 1 the mother's, and the rest the children; autoFill never
     * writes cell [0][0].
     */
    private String[][] table = { { "", "", "" }, { "", "", "" }, { "", "", "" } };
    private boolean autoFillChildren = true, maximized = true;
    /**
     * Two cells as {row, column}: slot 1 is the newest, slot 0 the one before, and -1 marks an
     * empty slot.
     */
    private int[][] selected = { { -1, -1 }, { -1, -1 } };
    /**
     * One marked cell as {x, y}, or -1 for none.
     */
    private int[] marked = { -1, -1 };
    /**
     * Number of allel pairs the grid is sized for; setXHybrid only changes it together with
     * rebuilding the table.
     */
    private int xHybrid = 1;

    /**
     * Attribute and element names shared by the XML writers and configureByXML.
     */
    private final String
      AUTOFILL = "autofill",
      MAXIMIZED = "maximized",
      XHYBRID = "xhybrid",
      CELL = "cell",
      TABLE = "table",
      SELECTED = "selected",
      FATHER_TEMP = "fathertemp",
      MOTHER_TEMP = "mothertemp";

    public Parent getFather() {
        return father;
    }

    public Parent getMother() {
        return mother;
    }

    /**
     * A null father is stored without touching the grid, so the old headers stay in row 0.
     */
    public void setFather(Parent father) {

        this.father = father;

        if (father != null) {

            // A father with more pairs than the grid allows widens it first so autoFill has room;
            // for example, two pairs with xHybrid 1 make the table 5 by 5.
            if (xHybrid < father.getAllelPairs().length) {
                setXHybrid(father.getAllelPairs().length);
            }
            autoFill();
        }
    }

    /**
     * Mirror of setFather(Parent): a null mother is stored and the grid is left as it is.
     */
    public void setMother(Parent mother) {

        this.mother = mother;

        if (mother != null) {

            if (xHybrid < mother.getAllelPairs().length) {
                setXHybrid(mother.getAllelPairs().length);
            }
            autoFill();
        }
    }

    /**
     * equalize reads the pairs from the fields this.father and this.mother but the basic look from
     * its arguments, so the mother passed here is expected to be the one held in the mother field.
     */
    public void setFather(String[] father, Parent mother) {

        try {
            this.father = new Parent(father, false);

            if (mother != null) {
                equalize(this.father, mother);
            }

            if (xHybrid < this.father.getAllelPairs().length) {
                setXHybrid(this.father.getAllelPairs().length);
            }
            autoFill();
        } catch (ParseException pe) {
            this.father = null;
            fatherTemp = father;
        }
    }

    /**
     * Mirror of the father setter above: equalize still gets the father first, and a parse error
     * keeps the raw strings in motherTemp.
     */
    public void setMother(String[] mother, Parent father) {

        try {
            this.mother = new Parent(mother, false);

            if (father != null) {
                equalize(father, this.mother);
            }

            if (xHybrid < this.mother.getAllelPairs().length) {
                setXHybrid(this.mother.getAllelPairs().length);
            }
            autoFill();
        } catch (ParseException pe) {
            this.mother = null;
            motherTemp = mother;
        }
    }

    /**
     * Reads the father back from the grid headers.
     */
    public void setFather(String[] fromTable) {

        // The parsed Parent takes the look of the father it replaces; unlike the two-argument
        // setter, a parse error leaves fatherTemp unchanged.
        try {
            father = takeLook(new Parent(fromTable, true), father);

            if (xHybrid < father.getAllelPairs().length) {
                setXHybrid(father.getAllelPairs().length);
            }
            autoFill();
        } catch (ParseException pe) {
            father = null;
        }
    }

    /**
     * Mother counterpart of setFather(String[]): the new mother takes the old mother's look, and a
     * parse error clears the mother.
     */
    public void setMother(String[] fromTable) {

        try {
            mother = takeLook(new Parent(fromTable, true), mother);

            if (xHybrid < mother.getAllelPairs().length) {
                setXHybrid(mother.getAllelPairs().length);
            }
            autoFill();
        } catch (ParseException pe) {
            mother = null;
        }
    }

    /**
     * Gives a parent read back from the grid headers the look of the one it replaces, or a child
     * the look of the father: the basic colour and shape and, pair by pair, character,
     * intermediary, dominant allel, colours, shapes and sizes.
     */
    private static Parent takeLook(Parent parent, Parent old) {

        // With no old parent, the parsed one is returned unchanged.
        if (old != null) {
            parent.setBasicColor(old.getBasicColor());
            parent.setBasicShapeID(old.getBasicShapeID());

            AllelPair[] pairs = parent.getAllelPairs();
            AllelPair[] oldPairs = old.getAllelPairs();

            // Only the pairs both parents have are copied; for example, a new parent with three
            // pairs and an old one with two keeps its own look on the third pair.
            for (int i = 0; i < pairs.length && i < oldPairs.length; i++) {
                pairs[i].setCharacter(oldPairs[i].getCharacter());
                pairs[i].setIntermediary(oldPairs[i].isIntermediary());
                pairs[i].setDomRep(oldPairs[i].getDomRep());
                pairs[i].setColors(oldPairs[i].getColors());
                pairs[i].setShapeIDs(oldPairs[i].getShapeIDs());
                pairs[i].setSizes(oldPairs[i].getSizes());
            }
        }

        return parent;
    }

    /**
     * Returns the array itself, not a copy, as getTable and getSelected do.
     */
    public String[] getFatherTemp() {
        return fatherTemp;
    }

    public String[] getMotherTemp() {
        return motherTemp;
    }

    public boolean getAutoFillChildren() {
        return autoFillChildren;
    }

    public boolean isMaximized() {
        return maximized;
    }

    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
    }

    public String[][] getTable() {
        return table;
    }

    /**
     * Replaces the grid without checking its size against xHybrid; the methods below treat it as
     * square.
     */
    public void setTable(String[][] table) {
        this.table = table;
    }

    /**
     * Rewrites the headers from the parents' allels and then, if autoFillChildren is set, every
     * child cell, replacing whatever was typed there.
     */
    private void autoFill() {

        if (father != null) {
            // Builds every combination of one allel from each of the first three pairs, with pair
            // 0 varying slowest, into row 0; for example, pairs Aa and Bb give AB, Ab, aB and ab
            // in columns 1 to 4. Pairs after the third are ignored.
            AllelPair[] pairs = father.getAllelPairs();
            // Starts at 1 to skip the corner cell [0][0].
            int count = 1;

            if (pairs.length > 0) {
                for (int i = 0; i < pairs[0].getAllels().length; i++) {

                    if (pairs.length > 1) {
                        for (int j = 0; j < pairs[1].getAllels().length; j++) {

                            if (pairs.length > 2) {
                                for (int k = 0; k < pairs[2].getAllels().length; k++) {
                                    table[0][count++] =
                                      pairs[0].getAllels()[i].toString() +
                                      pairs[1].getAllels()[j].toString() +
                                      pairs[2].getAllels()[k].toString();
                                }
                            } else {
                                table[0][count++] =
                                  pairs[0].getAllels()[i].toString() +
                                  pairs[1].getAllels()[j].toString();
                            }
                        }
                    } else {
                        table[0][count++] =
                          pairs[0].getAllels()[i].toString();
                    }
                }
            }
        }

        if (mother != null) {
            // Same enumeration for the mother, written down column 0 from row 1.
            AllelPair[] pairs = mother.getAllelPairs();
            int count = 1;

            if (pairs.length > 0) {
                for (int i = 0; i < pairs[0].getAllels().length; i++) {

                    if (pairs.length > 1) {
                        for (int j = 0; j < pairs[1].getAllels().length; j++) {

                            if (pairs.length > 2) {
                                for (int k = 0; k < pairs[2].getAllels().length; k++) {
                                    table[count++][0] =
                                      pairs[0].getAllels()[i].toString() +
                                      pairs[1].getAllels()[j].toString() +
                                      pairs[2].getAllels()[k].toString();
                                }
                            } else {
                                table[count++][0] =
                                  pairs[0].getAllels()[i].toString() +
                                  pairs[1].getAllels()[j].toString();
                            }
                        }
                    } else {
                        table[count++][0] =
                          pairs[0].getAllels()[i].toString();
                    }
                }
            }
        }

        // Each child interleaves its column's father string with its row's mother string character
        // by character, father first; for example, AB and ab give AaBb. Leftover characters of the
        // longer string follow, so AB and a give AaB, and an empty header yields just the other
        // string.
        if (autoFillChildren) {

            for (int i = 1; i < table.length; i++) {

                for (int j = 1; j < table[i].length; j++) {
                    table[i][j] = "";

                    for (int z = 0; z < table[i][0].length() ||
                      z < table[0][j].length(); z++) {

                        if (z < table[0][j].length()) {
                            table[i][j] += table[0][j].substring(z, z + 1);
                        }

                        if (z < table[i][0].length()) {
                            table[i][j] += table[i][0].substring(z, z + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * The column bound uses row 0's length, so the grid is taken to be square; writes outside it
     * are ignored.
     */
    public void setDataAt(String data, int row, int column) {

        if (row >= 0 && column >= 0 &&
          row < table.length &&
          column < table[0].length) {
            table[row][column] = data;
        }
    }

    /**
     * Returns an empty string for a cell outside the grid.
     */
    public String getDataAt(int row, int column) {

        if (row >= 0 && column >= 0 &&
          row < table.length &&
          column < table[0].length) {
            return table[row][column];
        } else {
            return "";
        }
    }

    /**
     * Reads row 0 from column 1, that is, the father's combinations as they now stand in the grid,
     * sized from the row count.
     */
    public String[] getFatherFromTable() {
        String[] father = new String[table.length - 1];

        for (int i = 0; i < father.length; i++) {
            father[i] = table[0][i + 1];
        }

        return father;
    }

    /**
     * Reads column 0 from row 1, the mother's combinations, sized from row 0's length.
     */
    public String[] getMotherFromTable() {
        String[] mother = new String[table[0].length - 1];

        for (int i = 0; i < mother.length; i++) {
            mother[i] = table[i + 1][0];
        }

        return mother;
    }

    public int[][] getSelected() {
        return selected;
    }

    /**
     * Keeps only the two latest cells: the newest moves to slot 0 and the oldest is dropped. For
     * example, selecting (1,1) then (2,3) gives {{1,1},{2,3}}, and a third selection (1,2) gives
     * {{2,3},{1,2}}.
     */
    public void addSelected(int row, int column) {
        selected[0][0] = selected[1][0];
        selected[0][1] = selected[1][1];

        selected[1][0] = row;
        selected[1][1] = column;
    }

    public void setSelected(int[][] sel) {
        selected = sel;
    }

    /**
     * Clears each slot holding that cell and leaves the other slot in place, so removing the
     * newest leaves slot 1 at -1.
     */
    public void removeSelected(int row, int column) {

        for (int i = 0; i < 2; i++) {

            if (selected[i][0] == row && selected[i][1] == column) {
                selected[i][0] = -1;
                selected[i][1] = -1;
            }
        }
    }

    /**
     * Returns null unless both slots hold a cell; otherwise it returns the two children from
     * getChildAt, either of which is null when its cell can't be parsed or no father is set.
     */
    public Parent[] getNewParents() {
        Parent[] parents;

        if (selected[0][0] != -1 && selected[0][1] != -1 &&
          selected[1][0] != -1 && selected[1][1] != -1) {
            parents = new Parent[2];

            try {
                parents[0] = getChildAt(selected[0][0], selected[0][1]);
                parents[1] = getChildAt(selected[1][0], selected[1][1]);

                return parents;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Parses the cell's string into a Parent and gives it the father's look; any exception,
     * including a cell outside the grid or a missing father, yields null.
     */
    public Parent getChildAt(int x, int y) {

        try {
            Parent child = new Parent(table[x][y]);

            // A child with more allel pairs than the father has no look to take from him. Note
            // that the colour, shape and size arrays are passed on as they are.
            if (child.getAllelPairs().length > father.getAllelPairs().length) {
                return null;
            }

            return takeLook(child, father);
        } catch (Exception e) {
            return null;
        }
    }

    public void setXHybrid(int x) {
        // The grid side for x pairs is 1 + 2^x (3, 5 or 9); any other x falls back to 3.
        int size = 3;

        switch (x) {

            case 1:
                size = 3;
                break;

            case 2:
                size = 5;
                break;

            case 3:
                size = 9;
                break;
        }

        // Without parents, the grid changes only if its side differs; for example, x = 2 on a 5 by
        // 5 table leaves both the table and xHybrid as they are.
        if (father == null && mother == null) {

            if (table.length < size) {
                xHybrid = x;
                setupNewTable(size);
            } else if (table.length > size) {
                xHybrid = x;
                setupNewTable(size);
            }
        } else if (father == null && mother != null) {

            // With one parent, the change is refused if that parent has more pairs than x;
            // otherwise the grid is rebuilt even when its side stays the same.
            if (mother.getAllelPairs().length <= x) {
                xHybrid = x;
                setupNewTable(size);
            }
        } else if (father != null && mother == null) {

            if (father.getAllelPairs().length <= x) {
                xHybrid = x;
                setupNewTable(size);
            }
        } else {

            // The grid may only change if both parents would still fit in it.
            if (father.getAllelPairs().length <= x &&
              mother.getAllelPairs().length <= x) {
                xHybrid = x;
                setupNewTable(size);
            }
        }
    }

    /**
     * Makes a size-by-size grid of empty strings and copies the top-left block both grids share,
     * so shrinking 5 to 3 keeps rows and columns 0 to 2, and growing 3 to 5 leaves the new cells
     * empty.
     */
    private void setupNewTable(int size) {
        String[][] newTable = new String[size][size];

        for (int i = 0; i < size; i++) {

            for (int j = 0; j < size; j++) {
                newTable[i][j] = "";
            }
        }

        int min = Math.min(size, table.length);

        for (int i = 0; i < min; i++) {
            System.arraycopy(table[i], 0, newTable[i], 0, min);
        }

        table = newTable;
    }

    public int getXHybrid() {
        return xHybrid;
    }

    /**
     * Aligns the parents pair by pair on intermediary flags, dominant allel, shapes, colours and
     * sizes, then on basic shape and colour; the pairs come from the fields and the basic look
     * from the arguments.
     */
    private void equalize(Parent father, Parent mother) {
        AllelPair[] mAllelPairs = this.mother.getAllelPairs();
        AllelPair[] fAllelPairs = this.father.getAllelPairs();

        for (int i = 0; i < mAllelPairs.length && i < fAllelPairs.length; i++) {
            Allel[] fAllels = fAllelPairs[i].getAllels();
            Allel[] mAllels = mAllelPairs[i].getAllels();

            // An intermediary pair on the father's side makes the mother's pair intermediary too;
            // when his two allels differ, his dominant representation, or his first allel if it is
            // a blank, decides which mother allels are dominant.
            if (fAllelPairs[i].isIntermediary()) {
                mAllelPairs[i].setIntermediary(true);


                if (fAllels[0].getRepresentation() !=
                  fAllels[1].getRepresentation()) {
                    char dom = fAllelPairs[i].getDomRep();

                    if (dom == ' ') {
                        dom = fAllelPairs[i].getAllels()[0].getRepresentation();
                        fAllelPairs[i].setDomRep(dom);
                    }

                    mAllels[0].setDominant(mAllels[0].getRepresentation() == dom);
                    mAllels[1].setDominant(mAllels[1].getRepresentation() == dom);
                }
            } else if (mAllelPairs[i].isIntermediary()) {
                // Mirror case from the mother, except that a blank dominant representation is used
                // as it is.
                fAllelPairs[i].setIntermediary(true);

                if (mAllels[0].getRepresentation() !=
                  mAllels[1].getRepresentation()) {
                    char dom = mAllelPairs[i].getDomRep();

                    fAllels[0].setDominant(fAllels[0].getRepresentation() == dom);
                    fAllels[1].setDominant(fAllels[1].getRepresentation() == dom);
                }
            } else if (Character.isUpperCase(mAllels[0].getRepresentation()) &&
              Character.isUpperCase(mAllels[1].getRepresentation()) &&
              Character.isUpperCase(fAllels[0].getRepresentation()) &&
              Character.isUpperCase(fAllels[1].getRepresentation()) &&
              fAllels[0].getRepresentation() != mAllels[0].getRepresentation()) {
                // Two purely dominant parents with different letters, for example father AA and
                // mother BB, become intermediary with the father's letter dominant: both A allels
                // are dominant and both B allels are not.
                fAllelPairs[i].setIntermediary(true);
                mAllelPairs[i].setIntermediary(true);
                fAllelPairs[i].setDomRep(fAllels[0].getRepresentation());
                mAllelPairs[i].setDomRep(fAllels[0].getRepresentation());

                fAllels[0].setDominant(true);
                fAllels[1].setDominant(true);
                mAllels[0].setDominant(false);
                mAllels[1].setDominant(false);
            }

            // For each of the three look slots, a shape other than shape_none on one side fills a
            // shape_none on the other; when both are set, each keeps its own.
            for (int j = 0; j < 3; j++) {

                if (!fAllelPairs[i].getShapeID(j).equals("shape_none")) {

                    if (mAllelPairs[i].getShapeID(j).equals("shape_none")) {
                        mAllelPairs[i].setShapeID(fAllelPairs[i].getShapeID(j), j);
                    }
                } else if (!mAllelPairs[i].getShapeID(j).equals("shape_none")) {
                    fAllelPairs[i].setShapeID(mAllelPairs[i].getShapeID(j), j);
                }

                // A father's colour always wins; the mother's is copied only where the father has
                // none.
                if (fAllelPairs[i].getColor(j) != null) {

                    if (mAllelPairs[i].getColor(j) == null) {
                        mAllelPairs[i].setColor(fAllelPairs[i].getColor(j), j);
                    } else if (!fAllelPairs[i].getColor(j).equals(mAllelPairs[i].
                      getColor(j))) {
                        mAllelPairs[i].setColor(fAllelPairs[i].getColor(j), j);
                    }
                } else if (mAllelPairs[i].getColor(j) != null) {
                    fAllelPairs[i].setColor(mAllelPairs[i].getColor(j), j);
                }

                // When the sizes differ, a father size other than 1.0 goes to the mother;
                // otherwise the father takes hers, so 1.0 and 2.0 give both 2.0.
                if (fAllelPairs[i].getSize(j) != mAllelPairs[i].getSize(j)) {

                    if (fAllelPairs[i].getSize(j) != 1.0) {
                        mAllelPairs[i].setSize(fAllelPairs[i].getSize(j), j);
                    } else {
                        fAllelPairs[i].setSize(mAllelPairs[i].getSize(j), j);
                    }
                }
            }
        }

        // Widens the grid when the mother has more pairs than xHybrid.
        if (xHybrid < this.mother.getAllelPairs().length) {
            setXHybrid(this.mother.getAllelPairs().length);
        }

        String fatherSID = father.getBasicShapeID();
        String motherSID = mother.getBasicShapeID();

        // A father whose basic shape is shape_none takes the mother's; otherwise the mother takes
        // his.
        if (!fatherSID.equals(motherSID)) {

            if (fatherSID.equals("shape_none")) {
                father.setBasicShapeID(motherSID);
            } else {
                mother.setBasicShapeID(fatherSID);
            }
        }

        Color fatherColor = father.getBasicColor();
        Color motherColor = mother.getBasicColor();

        // A father still on a fresh Parent's basic colour takes the mother's; otherwise the mother
        // takes his.
        if (!fatherColor.equals(motherColor)) {

            if (fatherColor.equals(new Parent().getBasicColor())) {
                father.setBasicColor(motherColor);
            } else {
                mother.setBasicColor(fatherColor);
            }
        }
    }

    @Override
    public void writeXMLAttributes(Element element) {
        super.writeXMLAttributes(element);

        element.setAttribute(MAXIMIZED, "" + maximized);
        element.setAttribute(AUTOFILL, "" + autoFillChildren);
        element.setAttribute(MAXIMIZED, "" + maximized);
        element.setAttribute(XHYBRID, "" + xHybrid);
        // The temp strings are joined with ';' and split again by configureByXML.
        element.setAttribute(FATHER_TEMP,
          fatherTemp[0] + ";" + fatherTemp[1] +
          ";" + fatherTemp[2]);
        element.setAttribute(MOTHER_TEMP,
          motherTemp[0] + ";" + motherTemp[1] +
          ";" + motherTemp[2]);
    }

    @Override
    public void writeXMLChildren(Element element) {
        // Writes one cell element per grid position except [0][0], with row, column and content
        // attributes, then one selected element per slot, -1 included, all under a single table
        // element.
        Element cell = null, table = element.getOwnerDocument().
          createElement(TABLE);

        for (int i = 0; i < this.table.length; i++) {

            for (int j = 0; j < this.table[i].length; j++) {

                if (!(j == 0 && i == 0)) {
                    cell = table.getOwnerDocument().createElement(CELL);
                    cell.setAttribute("row", "" + i);
                    cell.setAttribute("column", "" + j);
                    cell.setAttribute("content", this.table[i][j]);
                    table.appendChild(cell);
                }
            }
        }

        for (int i = 0; i < this.selected.length; i++) {
            Element selected = table.getOwnerDocument().createElement(SELECTED);

            selected.setAttribute("row", "" + this.selected[i][0]);
            selected.setAttribute("column", "" + this.selected[i][1]);

            table.appendChild(selected);
        }

        element.appendChild(table);

        // The male flag is set just before writing so configureByXML can tell the two Parent
        // elements apart.
        if (father != null) {
            father.setMale(true);
            father.writeToXMLTree(element);
        }

        if (mother != null) {
            mother.setMale(false);
            mother.writeToXMLTree(element);
        }
    }

    @Override
    public void configureByXML(Element element) {
        super.configureByXML(element);

        // A missing attribute reads as an empty string and so as false.
        autoFillChildren = element.getAttribute(AUTOFILL).equals("true");
        maximized = element.getAttribute(MAXIMIZED).equals("true");

        // StringTokenizer drops empty tokens, so later entries move forward: a value saved as ;Aa;
        // reads back as Aa followed by two empty strings.
        StringTokenizer fathertemp =
          new StringTokenizer(element.getAttribute(FATHER_TEMP), ";");
        StringTokenizer mothertemp =
          new StringTokenizer(element.getAttribute(MOTHER_TEMP), ";");

        fatherTemp = new String[3];
        motherTemp = new String[3];

        for (int i = 0; i < 3; i++) {

            if (fathertemp.hasMoreTokens()) {
                fatherTemp[i] = fathertemp.nextToken();
            } else {
                fatherTemp[i] = "";
            }

            if (mothertemp.hasMoreTokens()) {
                motherTemp[i] = mothertemp.nextToken();
            } else {
                motherTemp[i] = "";
            }
        }

        try {
            // Sizes the grid before any parents are read, so setXHybrid checks the parents this
            // model already holds; a missing or non-numeric attribute leaves xHybrid as it was.
            setXHybrid(Integer.parseInt(element.getAttribute(XHYBRID)));
        } catch (NumberFormatException NFE) {
        }

        NodeList children = element.getChildNodes();
        // Side derived from xHybrid the same way setXHybrid derives it.
        int size = 3;

        if (xHybrid == 2) {
            size = 5;
        }

        if (xHybrid == 3) {
            size = 9;
        }

        // Positions without a cell element, such as [0][0], stay null rather than empty.
        String[][] table = new String[size][size];

        for (int i = 0; i < children.getLength(); i++) {
            // Only element children are read; a text or comment node between them is skipped.
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element child = (Element)children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equals(TABLE)) {
                NodeList tableChildren = child.getChildNodes();

                for (int j = 0; j < tableChildren.getLength(); j++) {
                    if (!(tableChildren.item(j) instanceof Element)) {
                        continue;
                    }
                    Element tChild = (Element)tableChildren.item(j);

                    if (tChild.getNodeName().equals(CELL)) {
                        String data = tChild.getAttribute("content");

                        try {
                            int row = Integer.parseInt(tChild.getAttribute("row")),
                              column = Integer.parseInt(tChild.
                              getAttribute("column"));

                            table[row][column] = data;
                        } catch (NumberFormatException nfe) {
                        }

                    } else {

                        // Any other element in the table is a selection; addSelected shifts each
                        // one in, so the two saved slots come back in their written order.
                        try {
                            int row = Integer.parseInt(tChild.getAttribute("row")),
                              column = Integer.parseInt(tChild.
                              getAttribute("column"));

                            addSelected(row, column);
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }
            } else if (child.getNodeName().equals("Parent")) {
                Parent p = new Parent();
                p.configureByXML(child);

                // The male flag written by writeXMLChildren decides which field the Parent fills.
                if (p.isMale()) {
                    father = p;
                } else {
                    mother = p;
                }
            }
        }

        // The new grid replaces the old one only after all children have been read.
        this.table = table;
    }

    public int[] getMarked() {
        return marked;
    }

    /**
     * Changes the marked array in place; removeMarked resets both entries to -1.
     */
    public void setMarked(int x, int y) {
        marked[0] = x;
        marked[1] = y;
    }

    public void removeMarked() {
        marked[0] = -1;
        marked[1] = -1;
    }
}
