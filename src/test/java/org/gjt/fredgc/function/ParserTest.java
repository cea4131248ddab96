/*
 * Parser turns a typed term into a Function tree. dependent() returns the tree's variables in a
 * Hashtable keyed by name; each test sets them and then calls eval(). The tests cover precedence
 * and associativity, built-in functions and constants, implicit products, reading back toString
 * output, equality of powers, and ParseException for bad input.
 */
package org.gjt.fredgc.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Hashtable;

import org.junit.Test;

/**
 * A typed term is parsed, evaluated at several x, and a bad term refused.
 */
public class ParserTest
{
	private static final double EPS = 1e-9;

	/**
	 * The parser creates the Variable objects, so they can only be reached through dependent();
	 * this asserts that there is exactly one.
	 */
	private static Variable onlyVariable(Function f) {
		Hashtable vars = f.dependent();
		assertEquals(1, vars.size());
		return (Variable) vars.elements().nextElement();
	}

	@Test
	public void parsesAndEvaluatesATerm() throws Exception {
		Function f = new Parser("2*sin(x)+x^2").getFunction();
		Variable x = onlyVariable(f);
		double[] xs = { -2, 0, 0.5, 3 };
		for (int i = 0; i < xs.length; i++) {
			x.set(xs[i]);
			assertEquals(2 * Math.sin(xs[i]) + xs[i] * xs[i], f.eval(), EPS);
		}
	}

	@Test
	public void precedenceAndAssociativity() throws Exception {
		Function f = new Parser("1 - x - 2*x^2^1 / 4 + -x^2").getFunction();
		Variable x = onlyVariable(f);
		x.set(3);
		// With x=3, 2*x^2^1 is 2*9=18, and 18/4=4.5; -x^2 is -9, so unary minus binds weaker than
		// ^. Subtraction runs left to right: 1-3-4.5-9 = -15.5.
		assertEquals(1 - 3 - 2 * 9 / 4.0 - 9, f.eval(), EPS);
		// Right-associative: 2^(3^2) = 512, whereas left-to-right grouping would give 64.
		assertEquals(512, new Parser("2^3^2").getFunction().eval(), EPS);
		assertEquals(8, new Parser("(1+1)^3").getFunction().eval(), EPS);
	}

	@Test
	public void functionsConstantsAndImplicitProducts() throws Exception {
		Function f = new Parser("sqrt(x) + 3x + pow(x, 0.5) + ln(e) + log(x)*0 + cos(pi) + exp(0) + tan(0) + 1.5E1").getFunction();
		Variable x = onlyVariable(f);
		x.set(4);
		// With x=4: 2 + 12 (3x as an implicit product) + 2 + 1 + 0 - 1 + 1 + 0 + 15 = 32.
		assertEquals(2 + 12 + 2 + 1 + 0 - 1 + 1 + 0 + 15, f.eval(), EPS);
	}

	@Test
	public void variableExponentAndSharedVariables() throws Exception {
		Function f = new Parser("x^y + y").getFunction();
		Hashtable vars = f.dependent();
		assertEquals(2, vars.size());
		((Variable) vars.get("x")).set(2);
		((Variable) vars.get("y")).set(3);
		assertEquals(11, f.eval(), EPS);
		Function g = new Parser("x*x").getFunction();
		// Both occurrences of x are one shared Variable, so a single set() feeds both operands.
		assertSame(g.getA(), g.getB());
	}

	@Test
	public void readsWhatToStringWrites() throws Exception {
		Function f = new Parser("2*sin(x)+x^2.5-(x-1)/3").getFunction();
		Variable x = onlyVariable(f);
		Function g = new Parser(f.toString()).getFunction();
		Variable y = onlyVariable(g);
		x.set(1.7);
		y.set(1.7);
		// The round trip only has to give the same value within 1e-5, not the same tree.
		assertEquals(f.eval(), g.eval(), 1e-5);
	}

	@Test
	public void powersWithOtherExponentsDiffer() throws Exception {
		assertFalse(new Parser("x^2").getFunction().equals(new Parser("x^3").getFunction()));
		assertFalse(new Parser("x^2.5").getFunction().equals(new Parser("x^1.5").getFunction()));
	}

	@Test
	public void refusesBadTerms() {
		// null and the empty string must also raise ParseException. An AssertionError from fail()
		// is not caught, so an accepted term still fails the test.
		String[] bad = { "", "2*", "sin(x", "x)", "2 $ 3", "foo(x)", "pow(x)", "1..2", null };
		for (int i = 0; i < bad.length; i++) {
			try {
				new Parser(bad[i]).getFunction();
				fail("accepted " + bad[i]);
			} catch (ParseException expected) {
			}
		}
	}
}
