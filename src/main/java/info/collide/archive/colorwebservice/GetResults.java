package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getResults complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="getResults"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="firstDoc" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="lastDoc" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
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
@XmlType(name = "getResults", propOrder = { "firstDoc", "lastDoc", "sessionId" })
public class GetResults {

    // All three fields are primitive ints with no annotation, so each one is always sent and
    // defaults to 0 when unset.
    protected int firstDoc;
    // Nothing here checks that lastDoc is not below firstDoc; any such rule belongs to the
    // service.
    protected int lastDoc;
    protected int sessionId;

    /**
     * Gets the value of the firstDoc property.
     * 
     */
    public int getFirstDoc() {
        return this.firstDoc;
    }

    /**
     * Sets the value of the firstDoc property.
     * 
     */
    public void setFirstDoc(int value) {
        this.firstDoc = value;
    }

    /**
     * Gets the value of the lastDoc property.
     * 
     */
    public int getLastDoc() {
        return this.lastDoc;
    }

    /**
     * Sets the value of the lastDoc property.
     * 
     */
    public void setLastDoc(int value) {
        this.lastDoc = value;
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
