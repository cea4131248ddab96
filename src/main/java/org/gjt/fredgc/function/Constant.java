/*
 * Holds a fixed number whose interval defaults to the single point [x, x]. Simplify and absorb
 * fold to the shared zero and one instances where the value allows.
 */
package org.gjt.fredgc.function;

import java.io.Serializable;

/**   A constant.  Some values like 1 and 0 have declarations for them.
 *
 */
public class Constant extends Function
implements Serializable
{
	/**
	 * Shared instances: other classes test derivatives with == Constant.zero, so returning these
	 * rather than new equal constants matters.
	 */
	public static final Constant zero = new Constant(0);
	public static final Constant one = new Constant(1);

	public Constant(double x)
	{
		precedence = 0;
		val = x;
		min = x;
		max = x;
	}

	public Constant(double x, double min, double max)
	{
		this(x);
		this.min = min;
		this.max = max;
	}

	public Constant(Double x)
	{
		this(x.doubleValue());
	}

	public final void compute()
	{
	}
	public double eval() { return val; }

	protected Function deriveP(Variable x)
	{
		return zero;
	}
	public Function simplify()
	{
		/* e.g., best form for 1 is 1! */
		if (val == 0) return zero;
		if (val == 1) return one;
		return this;
	}
	protected Function absorb(double z)
	{
		// The product is folded into a constant, with 0 and 1 mapped to the shared instances.
		if (val * z == 0) return zero;
		if (val * z == 1) return one;
		return new Constant(z * val);
	}

	/* These should be improved. */
	public String toString()
	{
		if (outputC) return ""+val;
		if (this == one) return " 1 ";
		if (this == zero) return " 0 ";
		return ""+(float)val;
	}

	/**
	 * Only val is compared, so new Constant(2, 0, 5) equals new Constant(2).
	 */
	public boolean equals(Object other)
	{
		if (! (other instanceof Constant)) return false;
		Constant that = (Constant) other;
		if (val != that.val) return false;
		return true;
	}

	public String printId()
	{
		return "Constant("+(float)val+")";
	}
}
