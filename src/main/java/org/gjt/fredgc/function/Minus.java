/*
 * Unary negation node. compute() negates the value and swaps the bounds, so [2, 5] becomes [-5,
 * -2]. simplify() removes a double negation. Otherwise it asks the argument to absorb the factor
 * -1, and it keeps this node only when the argument refuses.
 */
package org.gjt.fredgc.function;

import java.io.Serializable;

/** 
 * Here we define the unary operation of negation.
 */
public class Minus extends Function implements Serializable {
	public Minus(Function x) {
		super(x);
		precedence = 3;
	}

	public final void compute() {
		a.compute();
		val = -a.val;
		min = -a.max;
		max = -a.min;
	}

	public final double eval() {
		return -a.eval();
	}

	protected Function deriveP(Variable x) {
		Function dA = a.derive(x);
		if (dA == Constant.zero) {
			return Constant.zero;
		} //done (a is not dependant on x)
		else if (dA instanceof Constant) {
			// A constant derivative is negated at once: Constant 3 becomes Constant -3 instead of
			// a Minus node.
			return new Constant(-dA.val);
		}
		return new Minus(dA);
	}

	public Function simplify() {
		super.simplify();
		if (a instanceof Minus) { // -(-a) = a
			return ((Minus) a).a;
		}
		Function c2 = a.absorb(-1);
		if (c2 == a) {
			return this;
		}
		return c2;
	}

	protected Function absorb(double c) {
		Function temp = a.absorb(-c);
		if (temp != a) { // absorb alread simplified 
			return temp;
		}
		return this;
	}

	public String toString() {
		// Parentheses are skipped for precedence -1, 0 and 2. Powers (1) and sums or negations (3)
		// get wrapped.
		if (a.precedence < 3 && a.precedence != 1) {
			return new StringBuffer(" -").append(a).toString();
		} else {
			return new StringBuffer(" -(").append(a.toString()).append(")").
				toString();
		}
	}

}
