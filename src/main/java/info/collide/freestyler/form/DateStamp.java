/*
 * Holds a day, month and year as strings for a document's properties, either taken from the
 * current date or from XML, and writes them back as attributes of a DateStamp element.
 */
package info.collide.freestyler.form;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.w3c.dom.Element;

/** Diese Klasse repräsentiert die Zeitangabe des Datums
 * für eine Instanz von Dokumenteigenschaften 
 */

public class DateStamp implements XMLSerializable {
    /**
     * The Integer fields are set only by the no-argument constructor; the other constructor and
     * configureByXML leave them null, so only the strings are reliable.
     */
    Integer Intday,Intmonth,Intyear;
    String day, month, year;
    private UniqueID uid;

	public DateStamp() {
		// Uses the current date in the default time zone and locale.
		GregorianCalendar date = new GregorianCalendar();
	    Intday=new Integer(date.get(Calendar.DATE));
	    // Calendar.MONTH is zero-based, so 1 is added: a date in March stores month "3".
	    Intmonth=new Integer(date.get(Calendar.MONTH)+1);
	    Intyear=new Integer(date.get(Calendar.YEAR));
		day=Intday.toString();
		month=Intmonth.toString();
		year=Intyear.toString();
	}

    public DateStamp(String day,String month,String year) {
		this.day=day; this.month=month; this.year=year;
	} 

    /**
     * A missing attribute yields an empty string rather than null.
     */
    public void configureByXML(Element element) {
		uid = new UniqueID(element.getAttribute("id"));
		day = element.getAttribute("day");
		month = element.getAttribute("month");
		year = element.getAttribute("year");
    }

	
	public void writeXMLAttributes(Element element) {
		element.setAttribute("day", day);
		element.setAttribute("month", month);
		element.setAttribute("year", year);
	}

	/**
	 * No zero padding: day 5 and month 3 produce "Datum:5.3." followed by the year.
	 */
	public String toString() {
        String s="Datum:"+day+"."+month+"."+year;
		return s;
	}	
	
	public void writeToXMLTree(Element parent) {
		Element element = parent.getOwnerDocument().createElement("DateStamp");
		element.setAttribute("id", getID());
		parent.appendChild(element);
		writeXMLAttributes(element);
	}

	/**
	 * Writes nothing; all data travels in attributes.
	 */
	public void writeXMLChildren(Element thisnode) {
	}

	public String getID() {
		if(uid == null) uid = new UniqueID();
		return uid.toString();
	}
}
