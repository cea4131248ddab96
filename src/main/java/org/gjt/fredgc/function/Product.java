/*
 * Binary product node. compute() evaluates both operands, then takes the bounds as the smallest
 * and largest of the four corner products, which covers mixed signs. For example, [-1,2]*[3,4]
 * gives -3, -4, 6 and 8, so the bounds are [-4, 8]. deriveP() applies the product rule and drops
 * any term whose derivative is the shared Constant.zero. simplify() and absorb() try to push a
 * constant factor into an operand that accepts it.
 */
package org.gjt.fredgc.function;

import java.io.Serializable;

/** Here we define the arithmetic operation of product
 This container contains two pointers to sub-containers. */
public class Product
        extends Function
        implements Serializable {
    public Product(Function a, Function b) {
        super(a, b);
        precedence = 2;
    }

    public final void compute() {
        a.compute(); b.compute();

	val = a.val * b.val;
	double big = Math.max(Math.max(a.min * b.min, a.min * b.max), Math.max(a.max * b.min, a.max * b.max));
	double small = Math.min(Math.min(a.min * b.min, a.min * b.max), Math.min(a.max * b.min, a.max * b.max));
	min = small;
	max = big;
	cleanInterval();
    }

    public final double eval() {
        return a.eval() * b.eval();
    }

    protected Function deriveP(Variable x) {
        Function dA = a.derive(x);
        Function dB = b.derive(x);
	if (dA == Constant.zero) {
            if (dB == Constant.zero) {
                return Constant.zero;
            } // done (a and b are not dependent)
            else {
                // Only b depends on t, so (u*v)' reduces to u*v'.
                return new Product(a, dB);
            } // (u*v)'=u*v'
        } else if (dB == Constant.zero) {
            return new Product(b, dA);
        } // (u*v)'=u'*v
        else {
            return new Sum(new Product(a, dB), new Product(b, dA));
        } // standard case, no opt
    }

    public Function simplify() {
        super.simplify(); // try to simplify sub-nodes
        if (a instanceof Constant) {
            // This is an identity test against the shared Constant.one. Another Constant whose
            // value is 1 falls through to absorb instead.
            if (a == Constant.one) {
                return b;
            }
            // b is asked to swallow the factor. If b refuses, the check on the b side runs next.
            Function temp = b.absorb(a.val);
            if (temp != b) {
                return temp;
            }
        }
        if (b instanceof Constant) {
            if (b == Constant.one) {
                return a;
            }
            Function temp = a.absorb(b.val);
            if (temp != a) {
                return temp;
            }
        }
        return this;
    }

    protected Function absorb(double c) {
        // c goes into a if a accepts it, and b is offered c only when a refuses. This applies the
        // factor exactly once.
        Function temp = a.absorb(c);
        if (temp != a) {
            return new Product(temp, b);
        } else {
            temp = b.absorb(c);
            if (temp != b) {
                return new Product(a, temp);
            }
        }
        return this;
    }

    public String toString() {
        String one = a.toString();
        // Only operands of precedence 3 (sums, negations) get parentheses. Products and quotients
        // read correctly left to right.
        if (a.precedence > 2) {
            one = new StringBuffer("(").append(one).append(")").toString();
        }
        String two = b.toString();
        if (b.precedence > 2) {
            two = new StringBuffer("(").append(two).append(")").toString();
        }
        return new StringBuffer(one).append("*").append(two).toString();
    }

}
