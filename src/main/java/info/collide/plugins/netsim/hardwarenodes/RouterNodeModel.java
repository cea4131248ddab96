/*
 * Holds one router's data: a routing table of five-string rows, the list of its adapters and its
 * own number, while static fields shared by every router hold the routing strategy, the next
 * link-address byte and the router count. The routing table goes to XML as a single attribute and
 * is read back by configureByXML. getNextGateway and getInterface answer forwarding lookups by
 * scanning the table. The adapter table is a string view rebuilt from the adapters on each
 * request, and updateAdapters writes edited IPs and masks from such a table back into the adapters
 * by id.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.abstracts.HardwareNodeModel;
import info.collide.plugins.netsim.simulation.Dijkstra;
import info.collide.plugins.netsim.simulation.Flooding;
import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.RoutingStrategy;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Modelklasse des Knotens, welche die Daten beinhaltet.
 * 
 */
public class RouterNodeModel extends HardwareNodeModel implements Serializable {

    private static final long serialVersionUID = 100L;


    /**
     * Columns are destination net, mask, next gateway, interface name and costs; the lookups below
     * read columns 0 to 3.
     */
    private String[][] routingTable = new String[0][5];
    /**
     * Overwritten on every getAdapterTable call, so assigning it elsewhere has no lasting effect.
     */
    private String[][] adapterTable = new String[0][5];
    private LinkedList<RouterAdapter> adapters = new LinkedList<RouterAdapter>();
    /**
     * Static, so every router uses the same strategy; RouterNode.simulate hands each packet to it.
     */
    private static RoutingStrategy strategy = new Flooding();
    /**
     * Shared by all routers: last byte of the next router-to-router link address, raised by one
     * after each such adapter is created.
     */
    private static int lastIPByte = 1;
    /**
     * Shared count, raised when a new router is first initialized and then used as that router's
     * number and name suffix.
     */
    private static int numberOfRouters = 0;
    private int number;


    public void configureByXML(Element elem) {
        super.configureByXML(elem);
        try {
            String rts = elem.getAttribute("routingtable");
            if (!"".equals(rts)) {
                // Pattern.quote is needed because a bare "|" is regex alternation. The written
                // string ends in "|", and split drops trailing empty strings, so "a;b;c;d;e;|"
                // yields one row.
                String[] s = rts.split(Pattern.quote("|"));
                String[][] ntm = new String[s.length][5];
                for (int i = 0; i < s.length; i++) {
                    // A row with fewer than five fields throws here; the exception is caught below
                    // before setRoutingTable runs, so the previous table is kept.
                    ntm[i][0] = s[i].split(Pattern.quote(";"))[0];
                    ntm[i][1] = s[i].split(Pattern.quote(";"))[1];
                    ntm[i][2] = s[i].split(Pattern.quote(";"))[2];
                    ntm[i][3] = s[i].split(Pattern.quote(";"))[3];
                    ntm[i][4] = s[i].split(Pattern.quote(";"))[4];                    
                }
                setRoutingTable(ntm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }// configureByXML

    public void writeXMLAttributes(Element elem) {
        super.writeXMLAttributes(elem);
        String rts = "";
        // Every field is followed by ";" and every row by "|", matching what configureByXML splits
        // on; a null field is written as the text "null".
        for (int i = 0; i < routingTable.length; i++) {
            for (int j = 0; j < routingTable[i].length; j++) {
                rts += routingTable[i][j];
                rts += ";";
            }
            rts += "|";
        }
        elem.setAttribute("routingtable", rts);
    }// writeXMLAttributtes

    public String getNextGateway(String ip) {
        // Rows are checked in table order and the first match wins, so a wider net placed earlier
        // hides narrower ones; null means no row matches.
        for (int i = 0; i < routingTable.length; i++) {
            IP searchedIP = new IP(ip);
            IP tableIP = new IP(routingTable[i][0], routingTable[i][1]);
            if (tableIP.isInSameNetAs(searchedIP)) {
                return routingTable[i][2];
            }
        }

        return null;
    }// getNextGateway

    public String getInterface(String ip) {
        for (int i = 0; i < routingTable.length; i++) {
            IP searchedIP = new IP(ip);
            IP tableIP = new IP(routingTable[i][0], routingTable[i][1]);
            if (tableIP.isInSameNetAs(searchedIP)) {
                return routingTable[i][3];
            }
        }

        return null;
    }// getInterface

    /**
     * The loop does not stop at the first hit, so every adapter with this id gets the new IP.
     */
    public void changeAdapterIP(int id, IP ip) {
        for (RouterAdapter a : adapters) {
            if (id == a.getId()) {
                a.setIp(ip);
            }
        }
    }// changeAdapterIP

    public IP[] getIPs() {
        IP[] ips;

        ips = new IP[adapters.size()];

        int i = 0;
        for (RouterAdapter a : adapters) {
            ips[i] = a.getIp();
            i++;
        }

        return ips;
    }// getIPs

    /**
     * @return the routingTable
     */
    public String[][] getRoutingTable() {
        return routingTable;
    }

    /**
     * @param routingTable
     *                the routingTable to set
     */
    public void setRoutingTable(String[][] routingTable) {
        this.routingTable = routingTable;
    }

    /**
     * @return the adapterTable
     */
    public String[][] getAdapterTable() {
        // Each call builds a new array, so edits to the returned rows do not reach the adapters
        // until passed to updateAdapters.
        adapterTable = new String[adapters.size()][5];

        int i = 0;
        for (RouterAdapter a : adapters) {
        	adapterTable[i][0] = a.getName();           
        	adapterTable[i][1] = a.getOtherNodeName();
        	adapterTable[i][2] = a.getIp().toString();
        	adapterTable[i][3] = a.getIp().getMask();
            adapterTable[i][4] = a.getMac().toString();
            i++;
        }

        return adapterTable;
    }// getAdapterTable

    /**
     * Übernimmt IP und Maske aus der Adaptertabelle in die Adapter.
     * 
     * @param table
     *                Adaptertabelle
     */
    public void updateAdapters(String[][] table) {


        // Only columns 0, 2 and 3 are read; a name whose tail is not a number throws
        // NumberFormatException, leaving earlier rows already applied.
        for (int i = 0; i < table.length; i++) {
            // die Adapter-ID folgt ab dem zehnten Zeichen des Adapternamens
            int id = Integer.parseInt(table[i][0].substring(9));
            
            IP ip = new IP(table[i][2],table[i][3]);
            
            changeAdapterIP(id, ip);
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public static int getLastIPByte() {
        return lastIPByte;
    }

    public static void setLastIPByte(int lastIPByte) {
        RouterNodeModel.lastIPByte = lastIPByte;
    }

    public static int getNumberOfRouters() {
        return numberOfRouters;
    }

    public static void setNumberOfRouters(int numberOfRouters) {
        RouterNodeModel.numberOfRouters = numberOfRouters;
    }

    /**
     * @return the adapters
     */
    public LinkedList<RouterAdapter> getAdapters() {
        return adapters;
    }

    /**
     * @param adapters
     *                the adapters to set
     */
    public void setAdapters(LinkedList<RouterAdapter> adapters) {
        this.adapters = adapters;
    }

    /**
     * @return the strategy
     */
    public static RoutingStrategy getStrategy() {
        return strategy;
    }

    /**
     * @param strategy
     *                the strategy to set
     */
    public static void setStrategy(RoutingStrategy strategy) {
        RouterNodeModel.strategy = strategy;
    }

    public static boolean isStrategyFlooding() {
        // Compares the exact class, so a subclass of Flooding gives false.
        if (strategy.getClass() == Flooding.class)
            return true;
        return false;
    }

    public static boolean isStrategyDijkstra() {
        if (strategy.getClass() == Dijkstra.class)
            return true;
        return false;
    }

}
