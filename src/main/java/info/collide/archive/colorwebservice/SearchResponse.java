package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for searchResponse complex type.
 * </p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchResponse", propOrder = { "result" })
public class SearchResponse {

	// Required and nillable mean the element is always written, as xsi:nil when result is null,
	// rather than left out.
	@XmlElement(required = true, nillable = true)
	protected String result;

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
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setResult(String value) {
		result = value;
	}

}
