/*
 * Carries this package's IOException fault bean inside a checked exception, so the IOException
 * SOAP fault can be thrown and caught in Java.
 */
package info.collide.archive.colorwebservice;

import javax.xml.ws.WebFault;

@WebFault(name = "IOException", targetNamespace = "http://info/collide/archive/CoLORWebService")
public class IOException_Exception extends Exception {

    /**
     * The type is this package's bean, not java.io.IOException.
     */
    private IOException faultInfo;

    public IOException_Exception(String message, IOException faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    public IOException_Exception(String message, IOException faultInfo, Throwable cause) {
        super(message, cause);
        this.faultInfo = faultInfo;
    }

    public IOException getFaultInfo() {
        return this.faultInfo;
    }
}
