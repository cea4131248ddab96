package org.gjt.fredgc.function;

import java.text.ParseException;
import java.util.Hashtable;

/**
 * Reads a term such as <code>2*sin(x)+x^2</code> into a tree of functions.
 * <p>
 * Grammar (usual precedence, <code>^</code> binds right to left, a product
 * may be written without <code>*</code> as in <code>2x</code>):
 * <pre>
 * sum     := product (('+' | '-') product)*
 * product := unary (('*' | '/') unary | factor)*
 * unary   := ('-' | '+') unary | factor ('^' unary)?
 * factor  := number | name | name '(' sum (',' sum)* ')' | '(' sum ')'
 * </pre>
 * Functions: sin, cos, tan, exp, log and ln (natural logarithm), sqrt,
 * pow(a, b). Names pi and e are constants, every other name is a variable;
 * all occurrences of a name share one Variable object. A term that can't be
 * read throws a ParseException giving the position.
 */
public class Parser
{
	/** the term to read */
	protected String term;

	/** position of the next character to read */
	protected int pos;

	/** the variables met so far, keyed by name */
	protected Hashtable variables;

	/** the tree, once read */
	protected Function function;

	/**
	 * @param term the term to read
	 */
	public Parser(String term)
	{
		this.term = term;
	}

	/**
	 * Reads the term (on the first call).
	 * @return the function tree of the term
	 * @throws ParseException if the term is empty or not well formed
	 */
	public Function getFunction() throws ParseException
	{
		// The tree is cached only after a full successful read. After a ParseException, the next
		// call starts again from the beginning with fresh variables.
		if (function == null) {
			if (term == null) throw new ParseException("no term", 0);
			pos = 0;
			variables = new Hashtable();
			Function f = sum();
			skipBlanks();
			// Anything left after a complete sum, such as an unmatched ')', is an error.
			if (pos < term.length()) throw error("unexpected '" + term.charAt(pos) + "'");
			function = f;
		}
		return function;
	}

	protected Function sum() throws ParseException
	{
		Function f = product();
		while (true) {
			if (accept('+')) f = new Sum(f, product());
			else if (accept('-')) f = new Difference(f, product());
			else return f;
		}
	}

	protected Function product() throws ParseException
	{
		Function f = unary();
		while (true) {
			// A factor start right after a product means implied multiplication: 2x reads as 2*x,
			// 2sin(x) as 2*sin(x), and x y as x*y. A leading '-' or '+' does not start a factor,
			// so 2 -x stays a difference.
			if (accept('*')) f = new Product(f, unary());
			else if (accept('/')) f = new Quotient(f, unary());
			else if (startsFactor()) f = new Product(f, unary());
			else return f;
		}
	}

	protected Function unary() throws ParseException
	{
		// The sign wraps the whole unary, so -x^2 reads as -(x^2).
		if (accept('-')) return new Minus(unary());
		if (accept('+')) return unary();
		Function f = factor();
		// The exponent is read by unary, so a^b^c is a^(b^c) and 2^-x is accepted.
		if (accept('^')) return power(f, unary());
		return f;
	}

	protected Function factor() throws ParseException
	{
		skipBlanks();
		if (pos >= term.length()) throw error("term ends too early");
		char c = term.charAt(pos);
		if (accept('(')) {
			Function f = sum();
			expect(')');
			return f;
		}
		if (Character.isDigit(c) || c == '.') return number();
		if (Character.isLetter(c)) {
			String name = name();
			if (accept('(')) return call(name);
			if (name.equals("pi")) return new Constant(Math.PI);
			if (name.equals("e")) return new Constant(Math.E);
			Variable v = (Variable) variables.get(name);
			if (v == null) {
				v = new Variable(name);
				variables.put(name, v);
			}
			return v;
		}
		throw error("unexpected '" + c + "'");
	}

	/**
	 * Reads the arguments of a function (the '(' already read).
	 */
	protected Function call(String name) throws ParseException
	{
		int start = pos;
		Function a = sum();
		if (name.equals("pow")) {
			expect(',');
			Function b = sum();
			expect(')');
			return power(a, b);
		}
		expect(')');
		if (name.equals("sin")) return new Sin(a);
		if (name.equals("cos")) return new Cos(a);
		if (name.equals("tan")) return new Quotient(new Sin(a), new Cos(a));
		if (name.equals("exp")) return new Exp(a);
		if (name.equals("log") || name.equals("ln")) return new Log(a);
		if (name.equals("sqrt")) return new Power(a, 0.5);
		// Arguments are read before the name is checked, so an argument error is reported first.
		// An unknown name is reported at the first argument's position. pow takes exactly two
		// arguments and every other function takes one.
		pos = start;
		throw error("unknown function " + name);
	}

	/**
	 * a^b: an Exponent for a constant integer b, a Power for another constant
	 * b, else exp(b*log(a)).
	 */
	protected Function power(Function a, Function b)
	{
		// A constant exponent is evaluated once here. Whole numbers within int range become an
		// Exponent, as in x^3. NaN, infinities and values like 0.5 become a Power. An exponent
		// that depends on a variable becomes exp(b*log(a)).
		if (b.dependent().isEmpty()) {
			double n = b.eval();
			if (n == Math.rint(n) && Math.abs(n) <= Integer.MAX_VALUE) return new Exponent(a, (int) n);
			return new Power(a, n);
		}
		return new Exp(new Product(b, new Log(a)));
	}

	protected Function number() throws ParseException
	{
		int start = pos;
		while (pos < term.length() && (Character.isDigit(term.charAt(pos)) || term.charAt(pos) == '.')) pos++;
		// an exponent part as in 1.0E-5, only when digits follow
		if (pos < term.length() && (term.charAt(pos) == 'e' || term.charAt(pos) == 'E')) {
			int p = pos + 1;
			if (p < term.length() && (term.charAt(p) == '+' || term.charAt(p) == '-')) p++;
			// Without digits after e or E, the letter is left for the caller. So 2e reads as 2
			// times the constant e, while 2e3 reads as 2000.
			if (p < term.length() && Character.isDigit(term.charAt(p))) {
				pos = p;
				while (pos < term.length() && Character.isDigit(term.charAt(pos))) pos++;
			}
		}
		// A run like 1.2.3 or a lone '.' is consumed but fails here, and the error points at its
		// start.
		try {
			return new Constant(Double.parseDouble(term.substring(start, pos)));
		} catch (NumberFormatException ex) {
			pos = start;
			throw error("bad number");
		}
	}

	/**
	 * factor has already checked that a name starts with a letter; it continues with letters,
	 * digits and underscores. So x2 is one variable, while 2x is 2*x.
	 */
	protected String name()
	{
		int start = pos;
		while (pos < term.length() && (Character.isLetterOrDigit(term.charAt(pos)) || term.charAt(pos) == '_')) pos++;
		return term.substring(start, pos);
	}

	/** true if the next character starts a factor (for products without '*') */
	protected boolean startsFactor()
	{
		skipBlanks();
		if (pos >= term.length()) return false;
		char c = term.charAt(pos);
		return c == '(' || Character.isLetterOrDigit(c) || c == '.';
	}

	protected boolean accept(char c)
	{
		skipBlanks();
		if (pos < term.length() && term.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	protected void expect(char c) throws ParseException
	{
		if (!accept(c)) throw error("'" + c + "' expected");
	}

	protected void skipBlanks()
	{
		while (pos < term.length() && Character.isWhitespace(term.charAt(pos))) pos++;
	}

	protected ParseException error(String message)
	{
		return new ParseException(message + " at position " + pos + " in \"" + term + "\"", pos);
	}
}
