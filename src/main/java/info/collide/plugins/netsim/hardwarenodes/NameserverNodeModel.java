/*
 * Holds a nameserver's state on top of the end node model: a domain-to-IP table, the port of the
 * last request, and a static counter used to number new nameservers. The table round-trips through
 * the XML attribute "nametable", with rows separated by '|' and cells by ';'.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.plugins.netsim.abstracts.EndNodeModel;
import info.collide.plugins.netsim.simulation.Port;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class NameserverNodeModel extends EndNodeModel implements Serializable{

	private static final long serialVersionUID = 100L;
	
	private String[][] nameTable;
	/**
	 * Shared by all instances and not written to XML.
	 */
	private static int numberOfNameservers = 0;
	
	/*
	 * Constructor
	 */
	public  NameserverNodeModel() {
		
	}
	
	/*
	 * Overridden XML Configuration Method
	 */
	 public void configureByXML(Element elem) {
		 super.configureByXML(elem);
		 try {
		 String nts = elem.getAttribute("nametable");
		 // An empty attribute keeps the current table. Parsing "a;1;|b;2;|" gives rows "a;1;" and
		 // "b;2;", because split drops the trailing empty string; each row then yields {"a","1"}.
		 // A row without ';' throws inside the loop, which is caught and printed, leaving the
		 // table unchanged.
		 if(!"".equals(nts))
		 {
			 String[] s = nts.split(Pattern.quote("|"));
			 String[][] ntm = new String[s.length][2];
			 for(int i=0; i < s.length; i++)
			 {
				 ntm[i][0] = s[i].split(Pattern.quote(";"))[0];
				 ntm[i][1] = s[i].split(Pattern.quote(";"))[1];
			 }
			 this.setNameTable(ntm);
		 }
		 } catch(Exception e) {
		  e.printStackTrace();
		 }

	 }
	 
	 /*
	  * Overridden XML Writing Method
	  */
		 public void writeXMLAttributes(Element elem) {
			 super.writeXMLAttributes(elem);
			 // Writes each cell followed by ';' and each row followed by '|', e.g. {{"a","1"}}
			 // gives "a;1;|". A null nameTable is written as an empty attribute.
			 String nts = "";
			 for(int i=0; nameTable != null && i<nameTable.length; i++)
			 {
				 for(int j=0; j<nameTable[i].length; j++)
				 {
					 nts += nameTable[i][j];
					 nts += ";";
				 }
				 nts += "|";
			 }
			 elem.setAttribute("nametable", nts);
		 }

	/* 
	 * GETTER AND SETTER
	 */
	
	public String[][] getNameTable() {
		return nameTable;
	}
	
	public void setNameTable(String[][] nameTable) {
		this.nameTable = nameTable;
	}
	
	public static int getNumberOfNameservers() {
		return numberOfNameservers;
	}

	public static void setNumberOfNameservers(int numberOfNameservers) {
		NameserverNodeModel.numberOfNameservers = numberOfNameservers;
	}


	/**
	 * Set from each incoming request and read when the reply is built; it is not saved to XML.
	 */
	private Port sourcePort;
	public Port getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(Port sourcePort) {
		this.sourcePort = sourcePort;
	}

}
