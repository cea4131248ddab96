package info.collide.frames.interoperability;

import java.util.ArrayList;

/**
 * A node that offers a boolean function: as truth table (rows of cell
 * texts) and as conjunctive and disjunctive normal form.
 */
public interface KVLogicSource {

    /**
     * Each inner list is one row of the table, held as cell texts.
     */
    public ArrayList<ArrayList<String>> getTruthTable();

    public String getKNF();

    public String getDNF();
}
