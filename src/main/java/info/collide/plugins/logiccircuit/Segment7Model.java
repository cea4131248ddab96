/*
 * Holds the state of a seven-segment display: seven inputs named I0 to I6, no outputs, and a
 * parallel list of on/off flags, one per segment, which is saved to and restored from the XML
 * attributes seg1 to seg7.
 */
package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.SingleGateModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class Segment7Model extends SingleGateModel implements Serializable {
	/**
	 * Index i holds segment i, matching input I<i>; the list needs seven entries because the XML
	 * methods read indexes 0 to 6.
	 */
	private ArrayList<Boolean> onVoltage = new ArrayList<Boolean>();
	/**
	 * Default ctor, sets 7 inputs and no output, all segments off
	 */
	public Segment7Model(){
		setInputs(7);
		setOutputs(0);
		
		ArrayList<String> NameOfInputs = getNameOfInputs();
		for(int i= 0;i<7;i++){
			NameOfInputs.add(i,"I"+String.valueOf(i));
			onVoltage.add(i,false);
		}
		setIdentifier("");
		
	}
	
	/**
	 * @return the onVoltage
	 */
	public ArrayList<Boolean> getOnVoltage() {
		return onVoltage;
	}

	/**
	 * @param onVoltage the onVoltage to set
	 */
	public void setOnVoltage(ArrayList<Boolean> onVoltage) {
		// Stores the given list itself, so later changes made through the caller's reference show
		// up here.
		this.onVoltage = onVoltage;
	}
	
	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		// Attribute names count from seg1 while list indexes count from 0.
		element.setAttribute("seg1", String.valueOf(this.getOnVoltage().get(0)));
		element.setAttribute("seg2", String.valueOf(this.getOnVoltage().get(1)));
		element.setAttribute("seg3", String.valueOf(this.getOnVoltage().get(2)));
		element.setAttribute("seg4", String.valueOf(this.getOnVoltage().get(3)));
		element.setAttribute("seg5", String.valueOf(this.getOnVoltage().get(4)));
		element.setAttribute("seg6", String.valueOf(this.getOnVoltage().get(5)));
		element.setAttribute("seg7", String.valueOf(this.getOnVoltage().get(6)));
	}
	
	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);
		// An exception is printed and ends the restore, leaving the remaining segments unchanged.
		try{
			
			this.getOnVoltage().set(0 ,Boolean.parseBoolean(element.getAttribute("seg1")));
			this.getOnVoltage().set(1 ,Boolean.parseBoolean(element.getAttribute("seg2")));
			this.getOnVoltage().set(2 ,Boolean.parseBoolean(element.getAttribute("seg3")));
			this.getOnVoltage().set(3 ,Boolean.parseBoolean(element.getAttribute("seg4")));
			this.getOnVoltage().set(4 ,Boolean.parseBoolean(element.getAttribute("seg5")));
			this.getOnVoltage().set(5 ,Boolean.parseBoolean(element.getAttribute("seg6")));
			this.getOnVoltage().set(6 ,Boolean.parseBoolean(element.getAttribute("seg7")));
			
			}catch(Exception ex){
				System.out.println(ex);
			}
	}
}
