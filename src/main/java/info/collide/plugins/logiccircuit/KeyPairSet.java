package info.collide.plugins.logiccircuit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This is a special map based on a double Key. It always should be 1:1
 * relation. You could add a pair by using the put. Has no value as a value is
 * only defined by its keys.
 *
 * @param <K> The type for the first key.
 * @param <V> The type for the second key.
 */
public class KeyPairSet<K, V> implements Serializable {

	/** The entries of this keypairset. */
	private HashMap<K, V> links;

	/**
	 * Create a new keypairset with a targeted size and a maximal fifll state of
	 * the map. If the fill state is reached the map gets bigger, for performance
	 * reasons.
	 * 
	 * @param initialCapacity the size of this map.
	 * @param loadFactor The max full state of the map.
	 */
	public KeyPairSet(int initialCapacity, float loadFactor) {
		// Both keys are stored as one HashMap entry, key1 to key2; lookups by key2 are linear
		// scans.
		links = new HashMap<K, V>(initialCapacity, loadFactor);
	}

	/**
	 * Create a new keypairset with a targeted size and a default maximal fifll state of
	 * the map. If the fill state is reached the map gets bigger, for performance
	 * reasons.
	 * 
	 * @param initialCapacity The size of this map.
	 */
	public KeyPairSet(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}

	/**
	 * Just creates a keyPairSet.
	 */
	public KeyPairSet() {
		links = new HashMap<K, V>();
	}

	/**
	 * Returns the size, number of entries of this keypair set.
	 * 
	 * @return The number of entries.
	 */
	public int size() {
		return links.size();
	}

	/**
	 * Tests if this keypair set is empty.
	 * 
	 * @return true if the keypair set is empty else false.
	 */
	public boolean isEmpty() {
		return links.size() == 0;
	}

	/**
	 * Tests if a first key is defined.
	 * 
	 * @param key the first key.
	 * @return True if the first key is defined. Else false
	 */
	public boolean containsKey1(Object key) {
		return links.containsKey(key);
	}

	/**
	 * Tests if a second key is defined.
	 * 
	 * @param key2 the second key to test.
	 * @return true if the second key is defined.
	 */
	public boolean containsKey2(Object key2) {
		// containsValue uses equals, while getByKey2 and removeByKey2 compare by identity, so the
		// two can disagree for equal but distinct objects.
		return links.containsValue(key2);
	}

	/**
	 * Test if a given key ist in this keypairset. If this the case it
	 * doesn't matter if its a key or a value.
	 * 
	 * @param key A key or a value of this set.
	 * @return true if the value in it.
	 */
	public boolean contains(Object key) {
		// A key is checked on both sides, so no object may appear as key1 and key2 in different
		// pairs.
		return containsKey1(key) || containsKey2(key);
	}

	/**
	 * Get the entry for a key(O1).
	 * 
	 * @param key1 The first key of this entry.
	 * @return The entry if the key is included else null.
	 */
	public V getByKey1(K key1) {
		return links.get(key1);
	}

	/**
	 * Get the key for the second value. The entries are searched linearly and
	 * compared by identity.
	 * 
	 * @param key2 The second key of the entry.
	 * @return The first key of the entry if included else null.
	 */
	public K getByKey2(V key2) {
		for (Map.Entry<K, V> e : links.entrySet()) {
			if (e.getValue() == key2) {
				return e.getKey();
			}
		}
		return null;

	}

	/**
	 * Get a set of all keys(O1) of this keypair set.
	 * 
	 * @return A set of all first keys.
	 */
	public Set<K> keys1() {
		return links.keySet();
	}

	/**
	 * Get a set of all values(O2) of this keypair set.
	 * 
	 * @return A set of all values.
	 */
	public Set<V> keys2() {
		// Returns a copy, so changing the result does not change this set, unlike keys1.
		Set<V> result = new HashSet<V>();
		for (V o : links.values()) {
			result.add(o);
		}

		return result;
	}

	/**
	 * Puts a entry to this keypair set. This only works if both keys aren't used
	 * before.
	 * 
	 * @param key1 As usual the first key of the this entry you wanted to add.
	 * @param key2 The second key of the entry you wanted to add.
	 * @return True if the entry was added, else false.
	 */
	public boolean put(K key1, V key2) {
		// WARNING only puts an entry if the pair is not in and no new conntection
		if (!contains(key1) && !contains(key2)) {
			links.put(key1, key2);
			return true;
		}

		return false;
	}

	/**
	 * Gives you a set of all entry pairs. The set is backed by this keypairset,
	 * so you shouldn't change it.
	 * 
	 * @return A set of entrys. You shouldn't change this, means add or remove
	 * 			entries.
	 */
	public Set<Map.Entry<K, V>> getAllEntries() {
		return links.entrySet();
	}

	/**
	 * Add all entries of a given map which doesn't have used keys to this keypair set.
	 * 
	 * @param m the given mapp of with all tne new entries.
	 */
	public void putAll(Map<? extends K, ? extends V> m) {
		for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
			// Conflicting entries are skipped silently, and pairs added earlier in the same loop
			// count as used.
			if (!contains(e.getKey()) && !contains(e.getValue())) {
				links.put(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Remove an entry by a given first key.
	 * 
	 * @param key1 The first key of the entry which should be removed.
	 * @return The old connected value or null if the was not entry witch this key.
	 */
	public V removeByKey1(K key1) {
		return links.remove(key1);
	}

	/**
	 * Remove an entry by a given second key.
	 * 
	 * @param key2 The second key of the entry which should be removed.
	 * @return The old connected first key or null if the was not entry witch this key.
	 */
	public K removeByKey2(V key2) {
		for (Map.Entry<K, V> e : links.entrySet()) {
			if (e.getValue() == key2) {
				// Returning right after the remove avoids continuing to iterate the entry set
				// after it was changed.
				links.remove(e.getKey());
				return e.getKey();
			}
		}
		return null;
	}

	/**
	 * Remove all entries form this keypairset.
	 */
	public void clear() {
		links.clear();
	}

}
