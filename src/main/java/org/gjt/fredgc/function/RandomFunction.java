package org.gjt.fredgc.function;

import java.io.Serializable;
import java.util.Random;

/** 
 * A real random function, that fills your dreams !
 * This class is real fun to play with ;)
 */

public class RandomFunction extends Random implements Serializable {
	public Variable x[]; // variables the functions can depend upon

	public RandomFunction(Variable[] x) {
		this.x = x;
	}

	public RandomFunction(int countVars) {
		x = new Variable[countVars];
		for (int i = 0; i < countVars; i++)
			x[i] = new Variable("x" + i);
	}

	public RandomFunction() {
		x = new Variable[2];
		x[0] = new Variable("x");
		x[1] = new Variable("y");
	}

	public Function nextFunction() {
		return nextFunction(10);
	}

	/**
	 * Returns a random function tree of depth at most g - everything is
	 * different at each call.
	 */
	public Function nextFunction(int g) {
		// Recursion ends here, so a tree has at most g levels.
		if (g < 1) // g=0 or g<0
			return Constant.zero;

		double p = nextFloat();

		// Leaf probability grows as depth shrinks: 1/10 at the top, 1 at g = 1.
		if (p < 1. / (double) g) { // the function is a variable
			// abs keeps the index non-negative except for Integer.MIN_VALUE, whose abs stays
			// negative.
			int i = Math.abs(nextInt()) % x.length;
			return x[i];
		}
		
		p = nextFloat();
		if (p < 0.2) { // sum
			return new Sum(nextFunction(g - 1), nextFunction(g - 1));
		} else if (p < 0.3) { // difference
			return new Difference(nextFunction(g - 1), nextFunction(g - 1));
		} else if (p < 0.4) { // constant
			return new Constant(nextGaussian());
		} else if (p < 0.5) { // product
			return new Product(nextFunction(g - 1), nextFunction(g - 1));
		} else if (p < 0.6) { // quotient
			return new Quotient(nextFunction(g - 1), nextFunction(g - 1));
		} else if (p < 0.68) { // x^n, n integer and positive
			// next(3) gives 0 to 7.
			return new Exponent(nextFunction(g - 1), next(3));
		} else if (p < 0.73) { // x^-n
			return new Exponent(nextFunction(g - 1), -next(3));
		} else if (p < 0.78) { // x^n, n real and any sign
			// Real exponent drawn from a normal distribution scaled by 4.
			return new Power(nextFunction(g - 1), 4 * nextGaussian());
		} else if (p < 0.85) { // minus
			return new Minus(nextFunction(g - 1));
		} else if (p < 0.9) { // exp
			return new Exp(nextFunction(g - 1));
		} else if (p < 0.94) { // cos
			return new Cos(nextFunction(g - 1));
		} else if (p < 0.98) { // sin
			return new Sin(nextFunction(g - 1));
		} else { // log (natural)
			return new Log(nextFunction(g - 1));
		}

	}
}
