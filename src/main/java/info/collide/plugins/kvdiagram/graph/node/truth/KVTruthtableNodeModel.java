package info.collide.plugins.kvdiagram.graph.node.truth;

import info.collide.graph.AbstractModel;
import info.collide.plugins.kvdiagram.table.cell.KVTableCell;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;
import info.collide.plugins.kvdiagram.useful.Tupel;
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
        // the formulas are minimised from the hashmap: decimal -> 0/1, -1 for don't care
        this.hashmap = new HashMap<Integer, Integer>();
        for (KVTableCell cell : values) {
            this.hashmap.put(cell.getDecimal(), cell.getData() == '0' ? 0 : cell.getData() == '1' ? 1 : -1);
        }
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
     * The cells are written as "decimal,row,col,data" joined by ';'; the hashmap follows from
     * them when they are read.
     */
    @Override
    public void writeXMLAttributes(final Element element) {
        super.writeXMLAttributes(element);

        element.setAttribute("inputCount", String.valueOf(inputCount));
        StringBuilder sb = new StringBuilder();
        for (KVTableCell cell : values) {
            sb.append(sb.length() > 0 ? ";" : "").append(cell.getDecimal()).append(',')
                    .append(cell.getPosition().getRow()).append(',').append(cell.getPosition().getCol())
                    .append(',').append(cell.getData());
        }
        element.setAttribute("values", sb.toString());
    }

    @Override
    public void configureByXML(final Element element) {
        super.configureByXML(element);
        try {
            ArrayList<KVTableCell> cells = new ArrayList<KVTableCell>();
            for (String entry : element.getAttribute("values").split(";")) {
                if (entry.length() > 0) {
                    String[] parts = entry.split(",", 4);
                    KVTableCellPosition position = new KVTableCellPosition();
                    position.setPosition(new Tupel<Integer, Integer>(Integer.valueOf(parts[1]), Integer.valueOf(parts[2])));
                    KVTableCell cell = new KVTableCell(position, Integer.parseInt(parts[0]));
                    cell.setData(parts[3].charAt(0));
                    cells.add(cell);
                }
            }
            setValues(cells, Integer.parseInt(element.getAttribute("inputCount")));
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }
}
