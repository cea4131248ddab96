/*
 * Binary quotient node a/b. compute() divides the values. It takes the bounds from the four corner
 * quotients only when neither interval reaches zero; for example, [2,4]/[1,2] gives 1, 2, 2 and 4,
 * so the bounds are [1, 4]. deriveP() applies the quotient rule, and simplify() rewrites division
 * by a constant as absorption of its reciprocal.
 */
package org.gjt.fredgc.function;

import java.io.Serializable;

/** Here we define the arithmetic operation of quotient
	This container contains two pointers to sub-containers
*/
public class Quotient
        extends Function
        implements Serializable {
    public Quotient(Function a, Function b) {
        super(a, b);
        precedence = 2;
    }

    public final void compute() {
        a.compute(); b.compute();

	val = a.val / b.val;
	double big = Math.max(Math.max(a.min / b.min, a.min / b.max), Math.max(a.max / b.min, a.max / b.max));
	double small = Math.min(Math.min(a.min / b.min, a.min / b.max), Math.min(a.max / b.min, a.max / b.max));
	// when an interval contains zero, the bounds are left infinite
	if(!(a.min * a.max<=0) && !(b.min * b.max<=0)) { 
	    min = small;
	    max = big;
	}
	else {
	    min = Double.NEGATIVE_INFINITY;
	    max = Double.POSITIVE_INFINITY;
	}
	cleanInterval();
    }

    public final double eval() {
        return a.eval() / b.eval();
    }

    protected Function deriveP(Variable x) {
        Function dA = a.derive(x);
        Function dB = b.derive(x);

	if (dB == Constant.zero) {
	    if(dA == Constant.zero) {
		return Constant.zero;
	    } // done (a and b are not dependent)
	    else {
		return new Quotient(dA, b);
	    }
	} else {
	    if(dA == Constant.zero) {
		// Only the denominator depends on t, so the rule reduces to -(u*v') over Exponent(b, 2).
		return new Minus(new Quotient(new Product(a, dB), new Exponent(b,2)));
	    } // negative
	    else { 
            	return new Quotient(new Difference(new Product(b, dA), new Product(a, dB)),
                	new Exponent(b,2));
	    }
	}
    }

    public Function simplify() {
        super.simplify();
        if (b instanceof Constant) {
	    // For a/4, a is offered 0.25. If a refuses, the result is the unsimplified product
	    // (1/k)*a.
	    Function temp = a.absorb(1/b.val);
	    if(temp != a) {
		return temp;
	    }
            return new Product(new Constant(1./b.val), a);
        }
        return this;
    }

    protected Function absorb(double c) {
	Function temp = a.absorb(c);
	if(temp != a) {
	    return new Quotient(temp, b);
	} else {
	    // If the numerator refuses c, the denominator is offered 1/c, since c*(u/v) = u/(v/c). For
	    // c=2, v is offered 0.5.
	    temp = b.absorb(1/c);
	    if(temp != b) {
		return new Quotient(a, temp);
	    }
	}
        return this;
    }

    public String toString() {
        String one = a.toString();
        if (a.precedence > 2) {
            one = new StringBuffer("(").append(one).append(")").toString();
        }
        String two = b.toString();
        // The denominator is wrapped from precedence 2 up, so u/(v*w) keeps its grouping.
        if (b.precedence >= 2) {
            two = new StringBuffer("(").append(two).append(")").toString();
        }
        return new StringBuffer(one).append("/").append(two).toString();
    }
}
