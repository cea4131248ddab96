/*
 * Holds a cell's variables as a map from variable name to Boolean value. The map starts empty and
 * can be replaced whole through the constructor or the setter.
 */
package info.collide.plugins.kvdiagram.classes.table.cell;

import java.util.HashMap;

/**
 * Holds the data/variables of a {@link KVTableCell}.
 */
public class KVTableCellData {
    
    private HashMap<String,Boolean> variables = new HashMap<String, Boolean>();
    
    public KVTableCellData() {
        
    }
    
    public KVTableCellData(HashMap<String,Boolean> vars) {
        setVariables(vars);
    }
    
    /**
     * Stores the given map itself, so the caller's later changes show here.
     */
    public void setVariables(HashMap<String,Boolean> variables) {
        this.variables = variables;
    }
    
    public HashMap<String,Boolean> getVariables() {
        return this.variables;
    }
    
}
