/*
 * Holds the state of a gate that acts either as a manual switch or as a clock, chosen by the type
 * string: no inputs, one output named "X", a running flag and a clock period in milliseconds.
 * Besides what the superclass handles, the type is the only value this class writes to XML and
 * reads back; the running flag and the period are not serialised here.
 */
package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.SingleGateModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * 
 * This class is the implementation of SwitchAndClockModel which extends the
 * SingleGateModel.
 * 
 */
public class SwitchAndClockModel extends SingleGateModel implements Serializable {

	/**
	 * Whether a clock is running; the clock button flips it, and it starts false.
	 */
	private boolean isActive = false;
	/**
	 * Tick period; the default of 1000 ms gives one tick per second.
	 */
	private int clockSpeedInMilliSeconds = 1000;
	private String type = "Switch";

  /**
   * Constructor which only sets the gate to 1 Output.
   */
  public SwitchAndClockModel() {
	  // Field initialisers run before this body, so with type "Switch" the first branch is taken;
	  // both branches give 0 inputs and one output "X", and the second also clears the voltage.
	  if (this.getType().equals("Switch")) {
		  setInputs(0);
		  setOutputs(1);
		  ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
		  NameOfOutputs.add(0, "X");
		  this.setIdentifier("");
	  } else {
		  setInputs(0);
		  setOutputs(1);
		  this.setOnVoltage(false);
		  ArrayList<String> NameOfOutputs = this.getNameOfOutputs();
		  NameOfOutputs.add(0, "X");
		  this.setIdentifier("");
	  }
    
  }

  public void configureByXML(Element element) {
	  super.configureByXML(element);
	  try {
	        // Reads back the attribute written by writeXMLAttributes; on an exception it is
	        // printed and the type keeps its prior value.
	        this.setType(element.getAttribute("type"));
	      } catch (Exception ex) {
	        System.out.println(ex);
	      }
  }

  public void writeXMLAttributes(Element element) {
	  super.writeXMLAttributes(element);
	  element.setAttribute("type", String.valueOf(this.getType()));
  }

	/**
	 * @return the isActive
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * @param isActive the isActive to set
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * @return the clockSpeedInMilliSeconds
	 */
	public int getClockSpeedInMilliSeconds() {
		return clockSpeedInMilliSeconds;
	}

	/**
	 * @param clockSpeedInMilliSeconds the clockSpeedInMilliSeconds to set
	 */
	public void setClockSpeedInMilliSeconds(int clockSpeedInMilliSeconds) {
		this.clockSpeedInMilliSeconds = clockSpeedInMilliSeconds;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
}
