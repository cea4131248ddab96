/*
 * Natural logarithm node. compute() evaluates the argument first, then takes the log of its value
 * and of both bounds, which keeps their order because log is increasing. A negative bound gives
 * NaN, which cleanInterval() widens to infinite bounds.
 */
package org.gjt.fredgc.function;

import java.io.Serializable;

public class Log extends Function implements Serializable {
	/**
	 * @param a the function h in the natural logarithm h.
	 */
	public Log(Function a) {
		super(a);
		precedence = 0;
	}

	public final void compute() {
		a.compute();
		val = Math.log(a.val);
		max = Math.log(a.max);
		min = Math.log(a.min);
		cleanInterval();
	}

	public final double eval() {
		return Math.log(a.eval());
	}

	protected Function deriveP(Variable x) {
		Function dA = a.derive(x);
		if (dA == Constant.zero) {
			return dA;
		} //done (a is not dependant on x)
		else {
			// (log h)' = h'/h. The node a is shared with this tree, not copied.
			return new Quotient(dA, a);
		}
	}

	protected Function absorb(double c) {
		if (a instanceof Constant) {
			// c*log(k) for a constant k folds into a single Constant, e.g. c=2 and k=e give 2.
			return new Constant(c * Math.log(a.val));
		}
		return this;
	}

	public Function simplify() {
		super.simplify();
		if (a instanceof Constant) {
			return new Constant(Math.log(a.val));
		}
		return this;
	}

	public String toString() {
		return new StringBuffer("log(").append(a).append(")").toString();
	}

}
