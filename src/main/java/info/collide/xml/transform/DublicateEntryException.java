/*
 * Exception that carries the list of filter names which were registered more than once; the
 * transform manager throws it with one name, or merges several into one exception after a
 * directory scan.
 */
package info.collide.xml.transform;

import java.util.Vector;

public class DublicateEntryException extends IllegalArgumentException {

	private Vector names;

	DublicateEntryException() {
		names = new Vector();
	}

	DublicateEntryException(String singleName) {
		names = new Vector();

		names.add(singleName);
	}

	public void addName(String name) {
		names.add(name);
	}

	/**
	 * Returns a new array, so changing it leaves the stored names as they are.
	 */
	public String[] getNames() {
		int len = names.size();
		String[] _names = new String[len];
		names.copyInto(_names);

		return _names;
	}

	@Override
	public String getMessage() {
		// Names are joined by ", " with none after the last, so names "a" and "b" give "...once:
		// a, b".
		StringBuffer buf = new StringBuffer("The following filter have been added more than once: ");
		int len = names.size();

		for (int i = 0; i < len - 1; i++) {
			buf.append(names.elementAt(i));
			buf.append(", ");
		}

		buf.append(names.elementAt(len - 1));

		return buf.toString();
	}
}
