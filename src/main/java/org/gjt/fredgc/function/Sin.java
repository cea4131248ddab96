package org.gjt.fredgc.function;

import java.io.Serializable;

/** Here we define the function sinus
	This container contains a pointer to a sub-container. 
	This is a unary function.
	
*/
public class Sin extends Function implements Serializable {
    public Sin(Function a) {
        super(a);
        precedence = 0;
    }

    public final void compute() {
        a.compute();
	val = Math.sin(a.val);
	// Bounds are the fixed range of sine, regardless of the argument's interval.
	max = 1.;
	min = -1.;
    }

    public final double eval() {
        return Math.sin(a.eval());
    }

    protected Function deriveP(Variable x) {
        Function dA = a.derive(x);
        if (dA == Constant.zero) {
            return dA; // done (a is not dependant on x)
        } else {
            return new Product(dA, new Cos(a));
        }
    }
    
    public Function simplify() {
        super.simplify();
        if (a instanceof Constant) {
            return new Constant(Math.sin(a.val));
        }
        return this;
    }

    protected Function absorb(double c) {
        if (a instanceof Constant) {
            // Folds c*sin(k) into one constant.
            return new Constant(c * Math.sin(a.val)).simplify();
        }
	return this;
    }

    public String toString() {
        return new StringBuffer("sin(").append(a).append(")").toString();
    }
}
