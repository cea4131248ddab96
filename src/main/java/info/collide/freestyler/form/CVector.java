/*
 * Holds catchwords as a Vector of strings, filled from an optional array and read back as a String
 * array.
 */
package info.collide.freestyler.form;

import java.util.Vector;

/**
 * Objekte dieser Klasse sind Vektoren, die Schlagworte als
 * <code>String</code>-Objekte enthalten.
 */
public class CVector extends Vector {
	// ---- // ---- CONSTRUCTORS // ---- //

	public CVector() {
	}

	public CVector(String[] init) {
		// A null or empty array leaves the vector empty.
		if (init != null && init.length > 0) {
			for (int i = 0; i < init.length; i++)
				this.add(init[i]);
		}
	}

	// ---- // ---- METHODEN // ---- //

	public String[] getItems() {
		// Stays null when the vector is empty, so callers get null rather than an empty array;
		// each element is cast to String.
		String[] items = null;
		if (this.size() > 0) {
			items = new String[this.size()];
			for (int i = 0; i < this.size(); i++) {
				items[i] = (String) this.elementAt(i);
			}
		}
		return items;
	}
	
}
