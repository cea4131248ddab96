package info.collide.plugins.genetics;

/** Just  an exception which is thrown if an error occures while parsing.
 * Is there to differentiate between other exceptions or errors.
 */
public class ParseException extends java.lang.Exception{
	// as i didnt really want to reuse and existing exception i just leave this
		// without content.
}
