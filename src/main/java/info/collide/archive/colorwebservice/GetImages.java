package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getImages complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="getImages"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="docIds" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="sessionId" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getImages", propOrder = { "docIds", "sessionId" })
public class GetImages {

    // Required and nillable, and kept as one string rather than a list, so several ids have to be
    // packed into this single value.
    @XmlElement(required = true, nillable = true)
    protected String docIds;
    // This is a primitive int, so it cannot be absent or nil; an unset value goes out as 0.
    protected int sessionId;

    /**
     * Gets the value of the docIds property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocIds() {
        return this.docIds;
    }

    /**
     * Sets the value of the docIds property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDocIds(String value) {
        this.docIds = value;
    }

    /**
     * Gets the value of the sessionId property.
     * 
     */
    public int getSessionId() {
        return this.sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     * 
     */
    public void setSessionId(int value) {
        this.sessionId = value;
    }

}
