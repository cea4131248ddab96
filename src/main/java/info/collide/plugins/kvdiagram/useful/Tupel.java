package info.collide.plugins.kvdiagram.useful;

import java.io.Serializable;

/**
 * This class represents Tupel containing two objects.
 * 
 * @param <K>
 *            class of first tupel's object
 * @param <V>
 *            class of second tupel's object
 */
public class Tupel<K, V> implements Serializable {

	/**
	 * Both fields are mutable and may be null. Equality is object identity, because equals is not
	 * overridden.
	 */
	private K object1;
	private V object2;

	/**
	 * Creates instance.
	 * 
	 * @param object1
	 *            first object
	 * @param object2
	 *            second object
	 */
	public Tupel(K object1, V object2) {
		setObject1(object1);
		setObject2(object2);
	}

	/**
	 * Sets first object
	 * 
	 * @param object1
	 *            first object to set
	 */
	public void setObject1(K object1) {
		this.object1 = object1;
	}

	/**
	 * Returns first object
	 * 
	 * @return first object
	 */
	public K getObject1() {
		return object1;
	}

	/**
	 * Sets second object
	 * 
	 * @param object2
	 *            second object to set
	 */
	public void setObject2(V object2) {
		this.object2 = object2;
	}

	/**
	 * Returns second object
	 * 
	 * @return second object
	 */
	public V getObject2() {
		return object2;
	}

}
