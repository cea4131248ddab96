package org.gjt.fredgc.function;

import java.io.Serializable;

public class Exponent extends Function
implements Serializable
{
	/* This is the integer power of the exponentiation. */
	public int n;

	public Exponent(Function a, int n)
	{
		super(a);
		precedence = 1;
		this.n = n;
	}

	public String printId() {
		String s = "EXPONENET <" +id+"> " +getClass()+ "(<"+a.id+">)^"+n;
		return s;
		}

	public final void  compute()
	{
		// With n of zero the argument is never computed, so its val, min and max stay unchanged.
		if (n == 0) {
			/* 0^0 == 1 just as in Math.pow. */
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
			/* If n is even and contains zero,
			 * the result will be [0, something].
			 */
			if ((n % 2) == 0 && a.min < 0) {
				if (a.max < 0) {
					min = z2;
					max = z1;
				} else { // 0 is in interval.
					max = Math.max(z1, z2);
					min = 0;
				}
			} else {
				min = z1;
				max = z2;
			}
		} else {
			/* If n is even and contains zero,
			 * the result will be [something, +\infty).
			 */
			if ((n % 2) == 0 && a.min < 0) {
				if (a.max < 0) { // all < 0
					min = z1;
					max = z2;
				} else { // 0 is in interval.
					max = Double.POSITIVE_INFINITY;
					min = Math.min(z1, z2);
				}
			} else { // first is negative, or positive only.
				if (a.min < 0) {
					max = Double.POSITIVE_INFINITY;
					min = Double.NEGATIVE_INFINITY;
				} else {
					/*  Positive only */
					min = z2;
					max = z1;
				}
			}
		}
		cleanInterval();
	}
	public final double eval()
	{
		if (n == 0) {
			/* 0^0 == 1 just as in Math.pow. */
			return 1;
		}
		return Math.pow(a.eval(), n);
	}

	protected Function deriveP(Variable x)
	{
		Function da = a.derive(x);
		if (da == Constant.zero) return Constant.zero;
		if (n == 1) return da;
		/* If we dealing with a constant ala kx^n,
		 * we can avoid excessive decay.
		 */
		if (da instanceof Constant)
			return new Product(new Constant(n * da.val),
				new Exponent(a, n - 1));
		return new Product(new Product(new Constant(n), da),
				new Exponent(a, n - 1));
	}

	protected Function absorb(double z)
	{
		if (n == 0) return new Constant(z);
		/* This is "method (absorb) one level down from a". */
		if (z < 0 && (n % 2) == 0) return this;
		Function temp = a.absorb(z < 0 ? -Math.pow(-z, 1./n) : Math.pow(z, 1./n));
		if (temp == a) return this;
		return new Exponent(temp,n);
	}

	public Function simplify()
	{
		super.simplify();
		/* First, branch on the value of n. */
		if (n == 0) return Constant.one;
		if (n == 1) return a;
		/* Do we have a number to absorb?
		 */
		if (a instanceof Constant)
			return new Constant(Math.pow(a.val, n));
		if (a instanceof Exponent) {
			Exponent b = (Exponent) a;
			// (x^m)^n collapses to x^(m*n).
			return new Exponent(b.a, n * b.n);
		}
		return this;
	}

	public String toString()
	{
		/* C-style output. */
		if (outputC)
			return "pow(" + a.toString() + ", " + n + ")";
		// Any argument above precedence 0 is bracketed so the exponent binds to the whole
		// argument.
		if (a.precedence > 0)
			return "(" + a.toString() + ")^" + n;
		return a.toString() + "^" + n;
	}

	public boolean equals(Object other)
	{
		return super.equals(other) && n == ((Exponent) other).n;
	}
}
