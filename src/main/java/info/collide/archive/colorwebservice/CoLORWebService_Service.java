/*
 * Gives a JAX-WS client for CoLORWebService: the no-argument constructor binds to the WSDL URL
 * worked out once in the static block, the other to any WSDL and service name, and
 * getCoLORWebServicePort returns a proxy implementing the interface.
 */
package info.collide.archive.colorwebservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The no-argument constructor ignores this wsdlLocation attribute and uses the static field
 * instead.
 */
@WebServiceClient(name = "CoLORWebService", targetNamespace = "http://info/collide/archive/CoLORWebService", wsdlLocation = "file:/E:/workspace_argunaut/WSTest/CoLORWebService.wsdl")
public class CoLORWebService_Service extends Service {

	private final static URL	COLORWEBSERVICE_WSDL_LOCATION;
	
	static {
		URL url = null;
		try {
			// The service description is fetched from the address the setting names (the system
			// property colorwebservice.wsdl, this machine by default) when the no-argument
			// constructor is used.
			url = new URL(System.getProperty("colorwebservice.wsdl",
					"http://localhost:8080/CoLORService/CoLORWebService?wsdl"));
		} catch (MalformedURLException e) {
			// A malformed setting only prints the trace and leaves the location null for the
			// no-argument constructor.
			e.printStackTrace();
		}
		COLORWEBSERVICE_WSDL_LOCATION = url;
	}

	public CoLORWebService_Service(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public CoLORWebService_Service() {
		super(COLORWEBSERVICE_WSDL_LOCATION, new QName("http://info/collide/archive/CoLORWebService", "CoLORWebService"));
	}

	/**
	 * 
	 * @return returns CoLORWebService
	 */
	@WebEndpoint(name = "CoLORWebServicePort")
	public CoLORWebService getCoLORWebServicePort() {
		return super.getPort(new QName("http://info/collide/archive/CoLORWebService", "CoLORWebServicePort"), CoLORWebService.class);
	}

}
