package org.gjt.fredgc.function;

import java.io.Serializable;
import java.util.Hashtable;

/** 
 * The bottom-bottom part of expression huh...
 * A variable is identified by its name, and holds its value and bounds.
 */
public class Variable extends Function implements Serializable {

	public String name; 

	public Variable(String name) {
		precedence = 0; //class leaf
		this.name = name;
	}

	public void set(double x) {
		set(x, x, x);
	}

	/**
	 * Arguments are reordered so that min <= val <= max always holds: set(5, 1, 3) stores val 3,
	 * min 1, max 5.
	 */
	public void set(double x, double min, double max) {
		if (max < min) {
			double temp = min;
			min = max;
			max = temp;
		}
		if (min > x) {
			double temp = min;
			min = x;
			x = temp;
		}
		if (max < x) {
			double temp = max;
			max = x;
			x = temp;
		}
		val = x;
		this.min = min;
		this.max = max;
	}

	public void compute() {
	}

	public final double eval() {
		return val;
	}
	
	public Hashtable dependent(Hashtable v) {
		// Keyed by name, so two Variable objects with one name collapse into a single entry.
		v.put(name, this);
		return v;
	}
	
	protected Function deriveP(Variable x) {
		// Identity, not name, decides the derivative, even though equals compares names.
		if (x == this) {
			return Constant.one;
		} //done (The variable x vs. the variable x)
		else {
			return Constant.zero;
		} // done (x vs y)
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object other) {
		if (!(other instanceof Variable)) {
			return false;
		}
		Variable that = (Variable) other;
		return name.equals(that.name);
	}
	
	public Object clone() {
		// Cloning returns the same object, so a cloned tree still shares its variables with the
		// original.
		return this;
	}

}
