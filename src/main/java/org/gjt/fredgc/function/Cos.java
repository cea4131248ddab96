package org.gjt.fredgc.function;

import java.io.Serializable;

public class Cos extends Function
implements Serializable
{
	public Cos(Function x)
	{
		super(x);
		precedence = 0;
	}

	/**
	 * Only the value tracks the argument; the interval is always the full range [-1,1].
	 */
	public final void compute()
	{
		a.compute();
		val = Math.cos(a.val);
		/* This should be improved. */
		max = 1;
		min = -1;
	}
	public final double eval() { return Math.cos(a.eval()); }

	protected Function deriveP(Variable x)
	{
		Function da = a.derive(x);
		if (da == Constant.zero) return da;
		// d cos(a) = da * -sin(a).
		return new Product(da, new Minus(new Sin(a)));
	}
	
	public Function simplify()
	{
		super.simplify();
		/* This is "method (absorb) one level down from a". */
		if (a instanceof Constant)
			return new Constant(Math.cos(a.val));
		return this;
	}
	protected Function absorb(double z)
	{
		/* This is "method (absorb) one level down from a". */
		if (a instanceof Constant)
			return new Constant(z * Math.cos(a.val)).simplify();
		return this;
	}

	public String toString() { return "cos(" + a + ")"; }
}
