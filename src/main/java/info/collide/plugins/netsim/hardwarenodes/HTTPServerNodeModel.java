package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.abstracts.EndNodeModel;
import info.collide.plugins.netsim.simulation.Connection;
import info.collide.plugins.netsim.simulation.Port;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * The model of the HTTPServerNode.
 * It stores all necessary information and manages the
 * configuring from and writing to XML.
 * A model does not know about his representing view or simulation behavior.
 * All data it holds has to be serializable, so not the nodes neighbors,
 * but for example the MAC and IP address are stored.
 *
 */
public class HTTPServerNodeModel extends EndNodeModel implements Serializable{
    
    private static final long serialVersionUID = 100L;
    
    private String[][] fileTable;
    private long seq;
    private LinkedList<Port> openPorts;
    private LinkedList<Connection> openConnections;
    /**
     * Static, so the count is shared by all models in the program and is not written to XML.
     */
    private static int numberOfServers = 0;
    
    /**
     * Creates an empty model.
     * All needed data gets set by the HTTPServerNode.
     */
    public HTTPServerNodeModel(){
        super();
        openPorts = new LinkedList<Port>();
        openConnections = new LinkedList<Connection>();
    }
    
    /**
     * Configures the model from XML.
     * Reads the HTTP server table, which always gets saved
     * represented by a String-matrix.
     * @param elem
     */
    @Override
    public void configureByXML(Element elem){
        super.configureByXML(elem);
        try{
            String fts = elem.getAttribute("filetable");
            
            // An empty attribute leaves the current table as it is; no table is set from the XML.
            if(!"".equals(fts)){
                // Rows are separated by "|" and cells by ";", as writeXMLAttributes writes them;
                // Pattern.quote is needed because "|" is a regex symbol.
                String[] s = fts.split(Pattern.quote("|"));
                String[][] ftm = new String[s.length][2];

                for (int i = 0; i < s.length; i++) {
                    // Only the first two cells of each row are read; a row with no ";" throws, and
                    // the catch drops the whole table.
                    ftm[i][0] = s[i].split(Pattern.quote(";"))[0];
                    ftm[i][1] = s[i].split(Pattern.quote(";"))[1];
                }
                setFileTable(ftm);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the values of the model to XML.
     * @param elem
     */
    @Override
    public void writeXMLAttributes(Element elem){
        super.writeXMLAttributes(elem);
        String fts = "";

        // Each cell ends with ";" and each row ends with "|", so {{"a","b"}} is written as
        // "a;b;|".
        for (int i = 0; i < fileTable.length; i++) {
            for (int j = 0; j < fileTable[i].length; j++) {
                fts += fileTable[i][j];
                fts += ";";
            }
            fts += "|";
        }
        elem.setAttribute("filetable",fts);

    }
    
    /**
     * getter method
     * Returns the HTTP server table.
     * @return HTTP server table
     */
    public String[][] getFileTable() {
        return fileTable;
    }
    
    /**
     * setter method
     * Sets the HTTP server table.
     * @param fileTable
     */
    public void setFileTable(String[][] fileTable) {
        this.fileTable = fileTable;
    }
    
    /**
     * getter method
     * Returns the SEQ (need for TCP).
     * @return SEQ
     */
    public long getSEQ(){
        return seq;
    }
    
    /**
     * setter method
     * Sets the SEQ (need for TCP).
     * @param v
     */
    public void setSEQ(long v){
        seq = v;
    }
    
    /**
     * getter method
     * Returns the open ports of the HTTPServerNode.
     * @return
     */
    public LinkedList<Port> getOpenPorts(){
        return openPorts;
    }
    
    /**
     * setter method
     * Sets the open ports of the HTTPServerNode.
     * @param v
     */
    public void setOpenPorts(LinkedList<Port> v){
        openPorts = v;
    }
    
    /**
     * getter method
     * Returns the open connections of the HTTPServerNode.
     * @return
     */
    public LinkedList<Connection> getOpenConnections(){
        return openConnections;
    }
    
    /**
     * setter method
     * Sets the open connections.
     * @param v
     */
    public void setOpenConnections(LinkedList<Connection> v){
        openConnections = v;
    }
    
    /**
     * Returns the number of servers in the model.
     * @return numberOfServers
     */
    public static int getNumberOfServers() {
        return numberOfServers;
    }
    
    /**
     * Sets the number of servers of the model.
     * @param value
     */
    public static void setNumberOfServers(int value) {
        numberOfServers = value;
    }

}
