/*
 * Pairs a stylesheet Source with a required name and an optional origin, such as a file path or
 * system ID.
 */
package info.collide.xml.transform;

import javax.xml.transform.Source;

public class NamedSource {

	final String name;
	final Source source;
	final String origin;

	NamedSource(String name, Source source, String origin) {
		if (name == null) throw new IllegalArgumentException("'name' is null.");

		this.name = name;
		this.source = source;
		this.origin = origin;
	}

	NamedSource(String name, Source source) {
		this(name, source, null);
	}

	public String getName() {
		return name;
	}

	public String getOrigin() {
		return origin;
	}

	/**
	 * Equality uses only name and origin, never the Source, so two entries for the same name and
	 * path count as duplicates even if their Source objects differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof NamedSource)) return false;
		if (!name.equals(((NamedSource) obj).name)) return false;
		// A null origin equals only another null origin.
		if (origin == null) return ((NamedSource) obj).origin == null;
		return origin.equals(((NamedSource) obj).origin);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals because these objects are Hashtable keys in the transform
		// manager.
		return name.hashCode() + (origin == null ? 0 : origin.hashCode());
	}
}
