package info.collide.archive.metadata;

import info.collide.xml.XMLSerializable;

import java.sql.Timestamp;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An interval of two points in time, with the time of the end after the time of the start
 */
public class TimeInterval implements XMLSerializable {

	/**
	 * the ID of this TimeInterval
	 */
	private long id;

	/**
	 * the start of this TimeInterval
	 */
	private Timestamp start;

	/**
	 * the end of this TimeInterval
	 */
	private Timestamp end;

	/**
	 * the activityID this TimeInterval belongs to
	 */
	private long activityId;

	/**
	 * the projectID this TimeInterval belongs to
	 */
	private long projectId;

	public void configureByXML(Element configuredata) {
		// All three attributes must hold decimal longs; otherwise parseLong throws
		// NumberFormatException and the parse stops part way through.
		this.id = Long.parseLong(configuredata.getAttribute("id"));
		this.activityId = Long.parseLong(configuredata.getAttribute("activityId"));
		this.projectId = Long.parseLong(configuredata.getAttribute("projectId"));

		// iterate over child nodes and set start and end if appropriate
		NodeList children = configuredata.getChildNodes();
		// Start and End are optional. When one is missing, the corresponding field keeps its
		// previous value.
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element child = (Element) children.item(i);
				if (child.getNodeName().equals("Start")) {
					// The text must be in the Timestamp.valueOf format yyyy-[m]m-[d]d
					// hh:mm:ss[.f...], or an IllegalArgumentException is thrown.
					// Timestamp.toString in writeXMLChildren produces that format.
					this.start = Timestamp.valueOf(child.getTextContent());
				} else if (child.getNodeName().equals("End")) {
					this.end = Timestamp.valueOf(child.getTextContent());
				}
			}
		}
	}

	public void writeToXMLTree(Element parent) {
		Element element = (parent.getOwnerDocument()).createElement("TimeInterval");
		parent.appendChild(element);
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element thisnode) {
		// The ids are always written, even when 0, and are expected back as numbers by
		// configureByXML.
		thisnode.setAttribute("id", String.valueOf(this.id));
		thisnode.setAttribute("activityId", String.valueOf(this.activityId));
		thisnode.setAttribute("projectId", String.valueOf(this.projectId));
	}

	public void writeXMLChildren(Element thisnode) {
		// set start and end if defined
		if (this.start != null) {
			Element se = (thisnode.getOwnerDocument()).createElement("Start");
			se.appendChild((thisnode.getOwnerDocument()).createTextNode(this.start.toString()));
			thisnode.appendChild(se);
		}
		if (this.end != null) {
			Element ee = (thisnode.getOwnerDocument()).createElement("End");
			ee.appendChild((thisnode.getOwnerDocument()).createTextNode(this.end.toString()));
			thisnode.appendChild(ee);
		}
	}

	/**
	 * Returns the activity ID corresponding to this TimeInterval.
	 * 
	 * @return activityId activiy ID of this TimeInterval
	 */
	public long getActivityId() {
		return activityId;
	}

	/**
	 * Sets the activity ID of the Activity which this TimeInterval belongs to.
	 * 
	 * @param activityId
	 *            new activity ID
	 */
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	/**
	 * Returns the end Timestamp of this TimeInterval.
	 * 
	 * @return end Timestamp
	 */
	public Timestamp getEnd() {
		return end;
	}

	/**
	 * Sets the end Timestamp of this TimeInterval.
	 * 
	 * @param end
	 *            Timestamp of the end of the TimeInterval
	 */
	public void setEnd(Timestamp end) {
		this.end = end;
	}

	/**
	 * Returns the ID of this TimeInterval
	 * 
	 * @return id ID of the TimeInterval
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the ID of this TimeInterval
	 * 
	 * @param id
	 *            ID of the TimeInterval
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns the Project ID corresponding to this TimeInterval.
	 * 
	 * @return projectId project ID of this TimeInterval
	 */
	public long getProjectId() {
		return projectId;
	}

	/**
	 * Sets the project ID of the Project which this TimeInterval is associated with.
	 * 
	 * @param projectId
	 *            new project ID
	 */
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * Returns the start Timestamp of this TimeInterval.
	 * 
	 * @return start Timestamp
	 */
	public Timestamp getStart() {
		return start;
	}

	/**
	 * Sets the start Timestamp of this TimeInterval.
	 * 
	 * @param start
	 *            Timestamp of the start of the TimeInterval
	 */
	public void setStart(Timestamp start) {
		this.start = start;
	}

	public String getID() {
		// This is the same decimal text that writeXMLAttributes stores in the id attribute.
		return new Long(this.id).toString();
	}
}
