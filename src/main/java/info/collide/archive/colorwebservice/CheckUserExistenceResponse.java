package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for checkUserExistence; the single result element is bound from the field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkUserExistenceResponse", propOrder = { "result" })
public class CheckUserExistenceResponse {

	// The element must always be present but may be nil, giving a null result.
	@XmlElement(required = true, nillable = true)
	protected String	result;

	/**
	 * Gets the value of the result property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getResult() {
		return result;
	}

	/**
	 * Sets the value of the result property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setResult(String value) {
		this.result = value;
	}

}
