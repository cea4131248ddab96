/*
 * Represents a − b; compute() evaluates both operands first and bounds the result by pairing
 * opposite ends, so [1,2] − [0,3] gives [−2, 2].
 */
package org.gjt.fredgc.function;

import java.io.Serializable;

public class Difference extends Function
implements Serializable
{
	public Difference(Function a, Function b)
	{
		super(a, b);
		precedence = 3;
	}

	public final void compute()
	{
		a.compute();
		b.compute();
		val = a.val - b.val;
		max = a.max - b.min;
		min = a.min - b.max;
	}
	public final double eval() { return a.eval() - b.eval(); }

	protected Function deriveP(Variable x)
	{
		Function da = a.derive(x);
		Function db = b.derive(x);
		// Returns the shared zero when both derivatives are zero, and −db when only da is zero.
		if (da == Constant.zero) {
			if (db == Constant.zero) return da;
			return new Minus(db);
		}
		if (db == Constant.zero) return da;
		/* Calculate all subttractions of numeric constants. */
		if (da instanceof Constant && db instanceof Constant)
			return new Constant(da.val - db.val);
		return new Difference(da, db);
	}
	protected Function absorb(double z)
	{
		/* This is "method (absorb) one level down from a,b". */
		Function temp1 = a.absorb(z);
		Function temp2 = b.absorb(z);
		// A new node is built only when both operands absorbed z; otherwise this is returned.
		if (temp1 != a && temp2 != b)
			return new Difference(temp1, temp2);
		return this;
	}
	
	public Function simplify()
	{
		super.simplify();
		/* This is "method (absorb) one level down from a,b". */
		if (a instanceof Constant && b instanceof Constant) 
			return new Constant(a.val - b.val).simplify();
		// x − 3 is rewritten as x + (−3), so Sum's simplification handles the constant.
		if (b instanceof Constant ) {
			Function temp = new Sum(a, new Constant(-(b.val)));
			return temp.simplify();
		}
		return this;
	}
	/**
	 * b is parenthesised when its precedence is 3 or more, so a − (b − c) keeps its grouping.
	 */
	public String toString()
	{
		/* Do we need to parenthesize? */
		if (b.precedence >= 3)
			return a.toString() + " - ("
				+ b.toString() + ")";
		return a.toString() + " - " + b.toString();
	}
}
