/*
 * Lazily creates one shared factory holding a CoLORWebService port, built when the factory is
 * first constructed, and hands that same port to every caller.
 */
package info.collide.archive;

import info.collide.archive.colorwebservice.CoLORWebService;
import info.collide.archive.colorwebservice.CoLORWebService_Service;

/**
 * Factory for getting a reference to CoLOR WebService.
 * 
 */
public class WebServiceFactory {
	private static WebServiceFactory factory 					= null;
	private CoLORWebService webservice 				= new CoLORWebService_Service().getCoLORWebServicePort();
	
	private WebServiceFactory(){
		
	}
	
	public static WebServiceFactory getInstance(){
		if(factory == null){
			factory = new WebServiceFactory();
		}
		return factory;
	}
	
	/**
	 * @return WebService
	 */
	public CoLORWebService getWebService(){
		return webservice;
	}
	
	public static void main(String[] arg){
		// Builds its own port rather than using the factory, then prints the language list.
		System.out.println(new CoLORWebService_Service().getCoLORWebServicePort().getAllLanguages());
	}
}
