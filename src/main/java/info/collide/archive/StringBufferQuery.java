/*
 * Wraps a snapshot of a StringBuffer as a Browser whose browse() parses the text into an Element
 * through the ArchiveService singleton; every other Browser method returns null or does nothing.
 */
package info.collide.archive;

import info.collide.archive.metadata.MetaDataUser;

import java.io.StringReader;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class StringBufferQuery implements Browser {


	private String source;
	public StringBufferQuery(StringBuffer buffer){

		// Copied once here, so text appended to the buffer after construction is never seen by
		// browse().
		source = buffer.toString();
	}
	/* (non-Javadoc)
	 * @see info.collide.archive.Browser#browse()
	 */
	public Element browse() throws QueryException {
		Element content = null;
		try {

			// A fresh StringReader on each call lets browse() run more than once over the same
			// source.
			content = ArchiveService.getInstance().generateContent(new InputSource(new StringReader(source)));
		}  catch (Exception e) {

			// Any failure becomes a QueryException whose message adds the cause's message, or a
			// fixed note when there is no cause.
			throw new QueryException(e.getMessage() + "\n" + (e.getCause() != null ? e.getCause().getMessage() : "Cause unknown!"), e);
		}
			if (content == null) {

			throw new QueryException("No content generated (null returned), document may contain incompatible root element");

		}

		return content;
	}

	/* (non-Javadoc)
	 * @see info.collide.archive.Browser#browse(java.lang.Object)
	 */
	public Element browse(Object id) throws QueryException, FilterException {
		return null;
	}

	/* (non-Javadoc)
	 * @see info.collide.archive.Browser#getFilter()
	 */
	public Object getFilter() {
		return null;
	}

	/* (non-Javadoc)
	 * @see info.collide.archive.Browser#setFilter(java.lang.Object)
	 */
	public void setFilter(Object filter) throws FilterException {

	}

	/* (non-Javadoc)
	 * @see info.collide.archive.Browser#checkUserExistence(java.lang.String)
	 */
	public String checkUserExistence(String username) {
		return null;

	}

	public String registerUser(MetaDataUser newUser) {
		return null;
	}

	/* (non-Javadoc)
	 * @see info.collide.archive.Browser#logout()
	 */
	public void logout() {

	}

}
