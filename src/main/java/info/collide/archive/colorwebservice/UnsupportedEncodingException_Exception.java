package info.collide.archive.colorwebservice;

import javax.xml.ws.WebFault;

/**
 * Web service fault wrapping an {@link UnsupportedEncodingException} fault bean.
 * 
 */
@WebFault(name = "UnsupportedEncodingException", targetNamespace = "http://info/collide/archive/CoLORWebService")
public class UnsupportedEncodingException_Exception extends Exception {

	/**
	 * Java type that goes as soapenv:Fault detail element.
	 * 
	 */
	private UnsupportedEncodingException faultInfo;

	/**
	 * 
	 * @param message
	 * @param faultInfo
	 */
	public UnsupportedEncodingException_Exception(String message, UnsupportedEncodingException faultInfo) {
		super(message);
		// The fault bean is kept apart from the message so callers can read the SOAP fault detail
		// through getFaultInfo; it stays null if null was passed.
		this.faultInfo = faultInfo;
	}

	/**
	 * 
	 * @param message
	 * @param faultInfo
	 * @param cause
	 */
	public UnsupportedEncodingException_Exception(String message, UnsupportedEncodingException faultInfo, Throwable cause) {
		// Same as the two-argument form, but also records the underlying cause for the stack
		// trace.
		super(message, cause);
		this.faultInfo = faultInfo;
	}

	/**
	 * 
	 * @return returns fault bean: info.collide.archive.colorwebservice.UnsupportedEncodingException
	 */
	public UnsupportedEncodingException getFaultInfo() {
		return faultInfo;
	}

}
