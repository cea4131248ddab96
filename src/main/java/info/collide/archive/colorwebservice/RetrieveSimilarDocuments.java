package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for retrieveSimilarDocuments complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="retrieveSimilarDocuments"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="queryDoc" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="userProfileId" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "retrieveSimilarDocuments", propOrder = { "queryDoc", "userProfileId" })
public class RetrieveSimilarDocuments {

    // Both string fields are required and nillable, so each one is always written, and a null
    // value goes out as xsi:nil.
    @XmlElement(required = true, nillable = true)
    protected String queryDoc;
    // Unlike most requests, this one has no sessionId field, so no session value travels with it.
    @XmlElement(required = true, nillable = true)
    protected String userProfileId;

    /**
     * Gets the value of the queryDoc property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getQueryDoc() {
        return this.queryDoc;
    }

    /**
     * Sets the value of the queryDoc property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setQueryDoc(String value) {
        this.queryDoc = value;
    }

    /**
     * Gets the value of the userProfileId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserProfileId() {
        return this.userProfileId;
    }

    /**
     * Sets the value of the userProfileId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUserProfileId(String value) {
        this.userProfileId = value;
    }

}
