/*
 * Query type whose setQuery ignores its input and whose query and lookup methods each return null.
 */
package info.collide.archive;

import info.collide.xml.XMLSerializable;

import java.util.Enumeration;

public class LDAPQuery implements QueryType {

	@Override
	public void setQuery(String query) throws QueryException {
	}

	@Override
	public Enumeration executeQuery() throws QueryException {
		return null;
	}

	@Override
	public Enumeration excecuteQuery(String query) throws QueryException {
		return null;
	}

	@Override
	public XMLSerializable getDocumentForId(long documentId)
			throws QueryException {
		return null;
	}

}
