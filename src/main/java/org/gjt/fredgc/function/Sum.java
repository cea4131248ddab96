/*
 * Binary sum node. compute() adds the values and adds the bounds pairwise, so [1,2]+[3,5] gives
 * [4,7]. deriveP() returns the other derivative alone when one of them is the shared
 * Constant.zero, and it folds two constant derivatives into one Constant. simplify() adds two
 * constants together and moves a lone constant into b. It then rewrites (x+c)+y as (x+y)+c, which
 * pushes constants to the right where they can combine.
 */
package org.gjt.fredgc.function;

import java.io.Serializable;

/** 
 * Arithmetic operation of sum. <code>simplify()</code> moves a constant
 * into <code>this.b</code>.
 */
public class Sum extends Function implements Serializable {
    public Sum(Function a, Function b) {
        super(a, b);
        precedence = 3;
        if (a instanceof Constant && !(b instanceof Constant)) {
            Function temp;
            temp = a;
            a = b;
            b = temp;
        }
    }

    public final void compute() {
        a.compute();
        b.compute();
        val = a.val + b.val;
        max = a.max + b.max;
        min = a.min + b.min;
    }

    public final double eval() {
        return a.eval() + b.eval();
    }

    protected Function deriveP(Variable x) {
        Function dA = a.derive(x);
        Function dB = b.derive(x);
        if (dA == Constant.zero) {
            return dB;
        }
        if (dB == Constant.zero) {
            return dA;
        }
        if (dA instanceof Constant && dB instanceof Constant) { //done absorbing both constants
            return new Constant(dA.val + dB.val);
        } else {
            return new Sum(dA, dB);
        }
    }

    protected Function absorb(double c) {
        Function temp1, temp2;
        temp1 = a.absorb(c);
        temp2 = b.absorb(c);
        // Both operands must accept c, since c*(u+v) = c*u + c*v. If either refuses, the sum is
        // returned unchanged.
        if (temp1 != a && temp2 != b) {
            return new Sum(temp1, temp2);
        } else {
            return this;
        }
    }

    public Function simplify() {
        super.simplify();
        if (a instanceof Constant) { // c+b
            if (b instanceof Constant) { // c+c
                return new Constant(a.val + b.val).simplify();
            }
            Function temp = a;
            a = b;
            b = temp;
        }
        if (a instanceof Sum && ((Sum) a).b instanceof Constant) { // (a+c)+b
            if (b instanceof Constant) { // a+(c+c)
                // (x+c1)+c2 folds to x+(c1+c2), e.g. (x+1)+2 becomes x+3.
                return new Sum(((Sum) a).a, new Constant(((Sum) a).b.val + b.val));
            }
            // The sub-sum's constant moves outward, so a later pass can fold it with another
            // constant.
            return new Sum(new Sum(((Sum) a).a, b), ((Sum) a).b);
        }
        return this;
    }

    public String toString() {
        return
            new StringBuffer(a.toString()).append(" + ").append(b.
            toString()).toString();
    }

}
