/*
 * Represents e raised to its operand; because exp is increasing, the operand's bounds map straight
 * to the result's bounds.
 */
package org.gjt.fredgc.function;

import java.io.Serializable;

public class Exp extends Function
implements Serializable
{
	public Exp(Function x)
	{
		super(x);
		precedence = 0;
	}

	public final void compute()
	{
		a.compute();
		val = Math.exp(a.val);
		max = Math.exp(a.max);
		min = Math.exp(a.min);
		cleanInterval();
		// exp is never negative, so a lower bound below zero is raised to 0.
		if (min < 0) min = 0;
	}

	public final double eval() { return Math.exp(a.eval()); }

	protected Function deriveP(Variable x)
	{
		Function da = a.derive(x);
		if (da == Constant.zero) return da;
		// Chain rule: da times exp(a), reusing this node for exp(a).
		return new Product(da, this);
	}
	
	public Function simplify()
	{
		super.simplify();
		/* This is "method (absorb) one level down from a". */
		if (a instanceof Constant)
			return new Constant(Math.exp(a.val));
		return this;
	}
	protected Function absorb(double z)
	{
		/* This is "method (absorb) one level down from a". */
		if (a instanceof Constant)
			return new Constant(z * Math.exp(a.val)).simplify();
		return this;
	}

	public String toString() { return "exp(" + a + ")"; }
}
