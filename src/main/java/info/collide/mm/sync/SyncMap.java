package info.collide.mm.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two way map between the labels of synchronization tree nodes and the
 * local objects that show them. Labels taken away from an object are kept
 * in a history, so that an object removed from the map can still name the
 * nodes it was shown by.
 */
public class SyncMap {

	private Map<SyncLabel, Object> objects = new HashMap<SyncLabel, Object>();

	/**
	 * Objects are keyed by identity, so equal but distinct objects keep separate labels; labels
	 * are compared with equals.
	 */
	private Map<Object, SyncLabel> labels = new IdentityHashMap<Object, SyncLabel>();

	private Map<Object, List<SyncLabel>> history = new IdentityHashMap<Object, List<SyncLabel>>();

	/**
	 * Maps the label to the object (and back).
	 * @param label the node label
	 * @param object the local object
	 */
	public synchronized void put(SyncLabel label, Object object) {
		Object oldObject = objects.get(label);
		// The old object is forgotten only if it still maps back to this label; otherwise its own
		// mapping is left alone.
		if (oldObject != null && oldObject != object && label.equals(labels.get(oldObject)))
			forget(oldObject);
		SyncLabel oldLabel = labels.get(object);
		if (oldLabel != null && !oldLabel.equals(label)) {
			// The old label goes to the history, but its forward entry still points at the object.
			addHistory(object, oldLabel);
		}
		objects.put(label, object);
		labels.put(object, label);
	}

	/**
	 * Removes a mapping, given either the label or the object.
	 * @param key a SyncLabel or a mapped object
	 */
	public synchronized void remove(Object key) {
		if (key instanceof SyncLabel) {
			Object object = objects.remove(key);
			// Removing by label forgets the object only if the object still maps back to that
			// label.
			if (object != null && key.equals(labels.get(object)))
				forget(object);
		} else {
			forget(key);
		}
	}

	private void forget(Object object) {
		SyncLabel label = labels.remove(object);
		if (label != null) {
			objects.remove(label);
			addHistory(object, label);
		}
	}

	private void addHistory(Object object, SyncLabel label) {
		List<SyncLabel> list = history.get(object);
		if (list == null) {
			list = new ArrayList<SyncLabel>();
			history.put(object, list);
		}
		// Each label appears once per object, in the order it was first removed; entries are never
		// deleted here.
		if (!list.contains(label))
			list.add(label);
	}

	public synchronized SyncLabel getLabel(Object object) {
		return labels.get(object);
	}

	public synchronized Object getObject(SyncLabel label) {
		return objects.get(label);
	}

	public synchronized boolean contains(SyncLabel label) {
		return objects.containsKey(label);
	}

	/**
	 * @param object a local object
	 * @return the labels the object had before they were removed, never null
	 */
	public synchronized SyncLabel[] getLabelsFromHistory(Object object) {
		List<SyncLabel> list = history.get(object);
		if (list == null)
			return new SyncLabel[0];
		return list.toArray(new SyncLabel[list.size()]);
	}
}
