package org.gjt.fredgc.function;

import java.io.Serializable;

/**
 * Raise a hierarchy to the power of a real number. Much more complexe...
 */
public class Power extends Function implements Serializable {

	// the exponent
	public double n;

	public Power(Function a, double n) {
		super(a);
		precedence = 1;
		this.n = n;
	}

	public String printId() {
		final String s;
		s = "EXPONENT <" + id + "> " + getClass() + "(<" + a.id +
			">)^" + n;
		return s;
	}

	public final void compute() {
		// Exponent zero skips computing a, so its val and bounds stay stale.
		if (n == 0) {
			val = 1;
			min = 1;
			max = 1;
			return;
		}
		a.compute();
		val = Math.pow(a.val, n);
		double z1 = Math.pow(a.min, n);
		double z2 = Math.pow(a.max, n);
		if (n > 0) {
			min = z1;
			max = z2;
			// A negative base with a real exponent may be NaN or of either sign, so the lower
			// bound is dropped to minus infinity.
			if (a.min < 0) {
				min = Double.NEGATIVE_INFINITY;
				if (a.max < 0) {
					max = Double.POSITIVE_INFINITY;
        }
      }
		} else {
			max = z1;
			min = z2;

			// With a negative exponent, a base interval touching zero is unbounded above.
			if (a.min <= 0) {
				max = Double.POSITIVE_INFINITY;
				if (a.max < 0) {
					min = Double.NEGATIVE_INFINITY;
				}
			}

		}
		cleanInterval();
	}

	public final double eval() {
		if (n == 0) {
			return 1.;
		}
		return Math.pow(a.eval(), n);
	}

	protected Function deriveP(Variable x) {
		Function dA = a.derive(x);
		if (dA == Constant.zero) {
			return Constant.zero;
		} // done (a is not dependant on x)
		else if (n == 1.) {
			return dA;
		} // done (nothing special here)
		else if (dA instanceof Constant) { // optimization code
			return new Product(new Constant(n * dA.val),
				new Power(a, n - 1));
		}
		// default code
		return new Product(new Product(new Constant(n), dA),
			new Power(a, n - 1));
	}

	protected Function absorb(double c) {
		// Only positive factors are pushed inside, since c^(1/n) needs c >= 0; e.g. 8*x^3 becomes
		// (2*x)^3.
		if (c < 0) {
			return this;
			// we might derive by using the fact that sqrt(a*b) can be done only 
			// when a,b>0, but solving is a different matter
		}
		if (n == 0) {
			return new Constant(c);
		}
		// c*x^n = (c^(1/n)*x)^n
		Function temp = a.absorb(Math.pow(c, 1. / n));
		if (temp == a) {
			return this;
		}
		return new Power(temp, n);
	}

	public Function simplify() {
		super.simplify();
		if (n == 0) {
			return Constant.one;
		}
		if (n == 1.) {
			return a;
		}
		if (a instanceof Constant) { // x^a
			return new Constant(Math.pow(a.val, n));
		}
		// (x^2)^3 becomes x^6; applied only when the outer exponent is an integer.
		if (a instanceof Power && n == Math.rint(n)) { // (x^a)^b = x^(a*b)
			Power inner = (Power) a;
			return new Power(inner.a, n * inner.n);
		}
		if (a instanceof Exponent && n == Math.rint(n)) { // (a^x)^b = a^(x*b)
			Exponent inner = (Exponent) a;
			return new Power(inner.a, n * inner.n);
		}
		return this;
	}

	public String toString() {
		if (Function.outputC) {
			return new StringBuffer("pow(").append(a.toString()).
				append(", ").append(n).append(")").toString();
		}
		if (a.precedence > 0) {
			return new StringBuffer("(").append(a.toString()).append(")^").append(n).
				toString();
		}
		return new StringBuffer(a.toString()).append("^").append(n).toString();
	}

	public boolean equals(Object other) {
		return super.equals(other) && n == ((Power) other).n;
	}

}
