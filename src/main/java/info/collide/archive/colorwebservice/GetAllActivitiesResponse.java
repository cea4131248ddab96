package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for getAllActivities, holding one string result.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllActivitiesResponse", propOrder = { "result" })
public class GetAllActivitiesResponse {

    // Always written, and may be nil, so getResult can return null.
    @XmlElement(required = true, nillable = true)
    protected String result;

    /**
     * Gets the value of the result property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResult() {
        return result;
    }

    /**
     * Sets the value of the result property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResult(String value) {
        this.result = value;
    }

}
