package info.collide.mm.sync;

import java.io.Serializable;

/**
 * A SyncLabel addresses a node of the replicated synchronization tree.
 * It is a path like string: "/" is the root, children are named
 * <code>parent + "/" + id</code>. The label of the root's parent is the
 * empty label.
 */
public class SyncLabel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The path of this label.
	 */
	private final String path;

	/**
	 * @param path the path string of the label
	 */
	public SyncLabel(String path) {
		// A null path becomes the empty label, so path is never null and equals and hashCode
		// cannot fail on it.
		this.path = path == null ? "" : path;
	}

	/**
	 * Returns the label of the parent node. The parent of a top level
	 * label is "/", the parent of "/" (or of a label without any "/") is
	 * the empty label.
	 * @return the parent label, never null
	 */
	public SyncLabel getParentLabel() {
		int idx = path.lastIndexOf('/');
		if (idx < 0 || path.equals("/"))
			return new SyncLabel("");
		// Trailing slashes are dropped: "/a/b" gives "/a", "/a" gives "/", "a" gives the empty
		// label, and "/a/" gives "/a".
		String parent = path.substring(0, idx);
		while (parent.length() > 1 && parent.endsWith("/"))
			parent = parent.substring(0, parent.length() - 1);
		if (parent.length() == 0 || parent.equals("/"))
			return new SyncLabel("/");
		return new SyncLabel(parent);
	}

	/**
	 * @return true if this label has an empty path
	 */
	public boolean isEmpty() {
		return path.length() == 0;
	}

	/**
	 * Ordering of sibling labels.
	 * @param other label to compare with
	 * @return true if this label sorts after the other one
	 */
	public boolean isHigher(SyncLabel other) {
		// This is plain string order, not numeric: "/10" sorts before "/9".
		return path.compareTo(other.path) > 0;
	}

	public boolean equals(Object o) {
		return o instanceof SyncLabel && ((SyncLabel) o).path.equals(path);
	}

	public int hashCode() {
		return path.hashCode();
	}

	public String toString() {
		return path;
	}
}
