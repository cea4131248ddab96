/*
 * Part of the eXist stand-in (see DatabaseImpl): the resources a query returned, in order; it is
 * also the iterator over them (getIterator starts a new one).
 */
package org.exist.xmldb;

import java.util.List;

import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

public class QueryResultSet implements ResourceSet, ResourceIterator {

	private final List<Resource> resources;
	private int next;

	public QueryResultSet(List<Resource> resources) {
		this.resources = resources;
	}

	public Resource getResource(long index) throws XMLDBException {
		if (index < 0 || index >= resources.size())
			throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE);
		return resources.get((int) index);
	}

	public void addResource(Resource res) {
		resources.add(res);
	}

	public void removeResource(long index) {
		resources.remove((int) index);
	}

	public ResourceIterator getIterator() {
		return new QueryResultSet(resources);
	}

	public Resource getMembersAsResource() throws XMLDBException {
		// eXist returns one resource that holds all members of the set, but this stub always fails
		// with NOT_IMPLEMENTED.
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED);
	}

	public long getSize() {
		return resources.size();
	}

	public void clear() {
		resources.clear();
	}

	public boolean hasMoreResources() {
		return next < resources.size();
	}

	public Resource nextResource() throws XMLDBException {
		if (!hasMoreResources())
			throw new XMLDBException(ErrorCodes.NO_SUCH_RESOURCE);
		return resources.get(next++);
	}
}
