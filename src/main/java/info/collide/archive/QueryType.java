/*
 * Query contract: set a query and run it, run a query directly, or fetch a document by numeric id.
 */
package info.collide.archive;

import info.collide.xml.XMLSerializable;

import java.util.Enumeration;

public interface QueryType {
	public void setQuery(String query) throws QueryException;

	public Enumeration executeQuery() throws QueryException;

	public Enumeration excecuteQuery(String query) throws QueryException;

	public XMLSerializable getDocumentForId(long documentId)
			throws QueryException;
}
