/*
 * Carries this package's ParserConfigurationException fault bean inside a checked exception, so
 * the matching SOAP fault can be thrown and caught in Java.
 */
package info.collide.archive.colorwebservice;

import javax.xml.ws.WebFault;

@WebFault(name = "ParserConfigurationException", targetNamespace = "http://info/collide/archive/CoLORWebService")
public class ParserConfigurationException_Exception extends Exception {

    private ParserConfigurationException faultInfo;

    public ParserConfigurationException_Exception(String message, ParserConfigurationException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * Keeps the underlying cause chained while still attaching the fault bean that getFaultInfo
     * returns.
     */
    public ParserConfigurationException_Exception(String message, ParserConfigurationException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public ParserConfigurationException getFaultInfo() {
        return this.faultInfo;
    }
}
