package info.collide.plugins.kvdiagram.graph.node.truth;

import info.collide.graph.AbstractModel;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.util.UniqueID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Model for the truth table.
 */
public class KVTruthtableNodeModel extends AbstractModel implements Serializable {
    private static final long serialVersionUID = -7737053185045663348L;

    private ArrayList<KVTableCell> values = new ArrayList<KVTableCell>();
    private int inputCount;
    private HashMap<Integer, Integer> hashmap = new HashMap<Integer, Integer>();

    /**
     * Default constructor.
     */
    public KVTruthtableNodeModel() {
        super();
    }

    /**
     * Constructor with a given {@link UniqueID}.
     * 
     * @param id
     *            - The unique ID of this model
     */
    public KVTruthtableNodeModel(final UniqueID id) {
        super(id);
    }

    /**
     * Returns the already set values of the {@link KVTableCell}s
     * 
     * @return - An ArrayList of already set {@link KVTableCell}s
     */
    public ArrayList<KVTableCell> getValues() {
        return values;
    }

    /**
     * Sets the values and the input count of k-v table.
     * 
     * @param values
     *            - The values
     * @param inputCount
     *            - The number of inputs
     */
    public void setValues(final ArrayList<KVTableCell> values, int inputCount) {
        this.values = values;
        this.inputCount = inputCount;
    }

    public int getInputCount() {
        return this.inputCount;
    }

    public void setInputCount(int inputCount) {
        this.inputCount = inputCount;
    }

    public HashMap<Integer, Integer> getHashmap() {
        return this.hashmap;
    }

    public void setHashmap(HashMap<Integer, Integer> hashmap) {
        this.hashmap = hashmap;
    }

    /**
     * Returns {@link KVTableCell} from the given row and column. Returns null if there is no.
     * 
     * @param row
     *            - The table row
     * @param col
     *            - The table column
     * @return The {@link KVTableCell} or null if there is no {@link KVTableCell}
     */
    public KVTableCell getCell(final int row, final int col) {
        if (values == null) {
            return null;
        }

        for (KVTableCell cell : values) {
            if ((cell.getPosition().getRow() == row) && (cell.getPosition().getCol() == col)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Only the list's toString form is written; inputCount and hashmap are not persisted as
     * attributes.
     */
    @Override
    public void writeXMLAttributes(final Element element) {
        super.writeXMLAttributes(element);

        element.setAttribute("values", values.toString());
    }
}
