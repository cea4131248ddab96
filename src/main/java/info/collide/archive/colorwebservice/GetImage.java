package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getImage complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="getImage"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="docId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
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
@XmlType(name = "getImage", propOrder = { "docId", "sessionId" })
public class GetImage {

    // Required and nillable, so a null docId is sent as xsi:nil and the element is never left out
    // of the message.
    @XmlElement(required = true, nillable = true)
    protected String docId;
    // This is a primitive int, so it cannot be absent or nil; an unset value goes out as 0.
    protected int sessionId;

    /**
     * Gets the value of the docId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDocId() {
        return this.docId;
    }

    /**
     * Sets the value of the docId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDocId(String value) {
        this.docId = value;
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
