package org.gjt.fredgc.function;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Here we have the abstract function class.
 * <p>
 * Evaluating a function requires a 'context', which is the collection of all
 * variables involved in the definition of this function. The variables are
 * found with the method <code>dependent()</code>, and values are then set on
 * each of them. To reduce confusion, a variable object should not be in more
 * than one context at a time.
 * <p>
 * For performance reason, the nodes of this tree do not check the validity
 * of their parameters in any way, so a division can be by zero, or a function
 * can be evaluated outside its range of definition.
 */
public abstract class Function implements Cloneable, Serializable {

	/**
	 * The parameters. They may be <code>null</code> for leaf functions, and
	 * <code>b</code> is <code>null</code> for unary functions.
	 */
	protected Function a, b;

	public Function getA() {
		return a;
	}

	public Function getB() {
		return b;
	}

	/**
	 * This is to automatically manage left-to-right reading priority.
	 *  -1 by default
     *  0 for variables and special funcions (sin, log)
     *  1 for power functions
     *  2 for multiplication and division
     *  3 for negation
	 */
	protected int precedence = -1;

	/**
	 * Counter shared by every node; each constructor takes the next value, so ids follow creation
	 * order and are never reused within a run.
	 */
	static int nextId = 0;

	/**
	 * Identifier of this node, as shown by <code>printId()</code>.
	 */
	int id;

	public static boolean debug = false;

	/**
	 * Here is stored the last computed value
	 */
	public double val;
	
	/** 
	 * Bounds of the value, computed from the bounds of the variables.
	 */
	public double min, max;

	/**
	 * All three constructors funnel here, so every node, leaves included, gets an id.
	 */
	protected Function(Function a, Function b) {
		this.a = a;
		this.b = b;
		id = nextId++;
	}

	protected Function(Function a) {
		this(a, null);
	}
	
	protected Function() {
		this(null, null);
	}
	
	
	/**
	 * Actually do compute the value of the function and put it in
	 * <code>val</code>, along with its bounds in <code>min</code> and
	 * <code>max</code>. Later, you might retrieve the value with direct access
	 * to <code>val</code> without a function call.
	 * <p>
	 * The variables are supposed to have been set before computing this.
	 */
	abstract public void compute();

	/**
	 * Evaluate this function with current values of the variables.
	 * @see org.gjt.fredgc.function.Function#compute()
	 * @return the result of this function with the current values
	 */
	public double eval() {
		compute();
		return val;
	}

	/**
	 * Ensure that min and max do not thrown off something awkward 
	 * (min>max, for instance!). If it happens, sets in the range of positive 
	 * and negative infinity
	 *
	 */
	final protected void cleanInterval() {
		// NaN is the only value not equal to itself; the second test also catches min > max, and
		// both cases widen to the whole real line.
		if (min != min || max != max	// in case either is NaN
			|| !(min <= max)){ // in case min > max.
			min = Double.NEGATIVE_INFINITY;
			max = Double.POSITIVE_INFINITY;
		}
	}

	/**
	 * Get the simplified algebric derivative of the function vs variable t.
	 * @param t the variable to derive against
	 * @return the derivative, which is of course another Function object.
	 */
	public final Function derive(Variable t) {
		// Simplification is applied to the raw derivative, so callers never see the unsimplified
		// tree.
		Function temp = deriveP(t);
		return temp.simplify();
	}

	protected abstract Function deriveP(Variable t);

	Function prime = null;

	private transient Variable primeVar = null;

	/**
	 * The cached derivative is kept for the variable it was computed against; asking for the prime
	 * against another variable computes it again.
	 */
	public final Function findPrime(Variable t) {
		if (prime != null && primeVar == t) {
			return prime;
		} else {
			primeVar = t;
			prime = deriveP(t);
			prime = prime.simplify();
			return prime;
		}
	}

	/**
	 * Return a function closest to this in most cases. For instance
	 * the division of two constants will return a constant, a division of a 
	 * product and another variable will return a product, etc...
	 * The simplify framework is recursive, so the master launch can be called
	 * from anywhere in the tree.
	 * @return the object containing the function (or <code>this</code> where
	 * nothing happened).
	 */
	public Function simplify() {
		// Children are replaced in place, so the tree this is called on is modified even when this
		// node itself is returned.
		if (a != null) {
			a = a.simplify();
		}
		if (b != null) {
			b = b.simplify();
		}
		return this;
	}

	public Hashtable dependent() {
		return dependent(new Hashtable());
	}

	/**
	 * This will find the references to the variables involved in this function
	 * and put them in the hash table, keyed by their name. Since the keys are
	 * names, there is only one variable of each name in the table.
	 *
	 * @return the same hashtable you passed in parameter, with the variables
	 * in it.
	 */
	public Hashtable dependent(Hashtable v) {
		if (a != null) { // this is a unary or binary function
			a.dependent(v);
		}
		if (b != null) { // this is a binary function
			b.dependent(v);
		}
		return v;
	}

	/**
	 * Tries to build the product of this function by the constant c.
	 * @return the product, or <code>this</code> when it can't be done.
	 */
	protected Function absorb(double c) {
		return this;
	}

	public String toString() {
		return "<function>";
	}

	/**
	 * Clones the function together with its parameters. Please note that the
	 * derivative of the clone function is NOT the clone of the derivative:
	 * the cached derivative is shared with the original.
	 */
	public Object clone() {
		Function f = null;
		try {
			// Shallow copy first so subclass fields and the cached prime come along; the children
			// are then cloned one by one below.
			f = (Function) super.clone();
		} catch (CloneNotSupportedException e) {
			//Do nothing - we know that all functions are clonesable
		}
		if (a != null) {
			f.a = (Function) a.clone();
		}
		if (b != null) // operator is binary
			f.b = (Function) b.clone();

		return f;
	}

	public boolean equals(Object other) {
		// Throws NullPointerException when other is null. A null child on this side is not
		// compared, so a leaf here matches any node of the same class with children.
		if (getClass() != other.getClass()) {
			return false;
		}
		Function that = (Function) other;
		if (a != null && !a.equals(that.a)) {
			return false;
		}
		if (b != null && !b.equals(that.b)) {
			return false;
		}
		return true;
	}

	/**
	 * Describes this node with its identifier, its class and the identifiers
	 * of its parameters.
	 */
	public String printId() {
		String s;
		s = "Function <" + id + "> " + getClass() + "(";
		if (a != null) {
			s += "<" + a.id + ">";
		}
		if (b != null) {
			s += ", <" + b.id + "> ";
		}
		s += ")";
		return s;
	}

	/**
	 * Well, not really a method to define the structure of the tree but rather
	 * to assist user ;)
	 * @see org.gjt.fredgc.function.Function#printTree(int) for the real core
	 */
	public void printTree() {
		printTree(0);
	}

	/**
	 * Prints this node and its parameters, one per line, indented by depth.
	 * @param d the depth of this node
	 */
	public void printTree(int d) {
		int i = 0;
		// Two characters per level: depth 2 prints ". . " before the node.
		while (i < d) {
			System.out.print(". ");
			i++;
		}
		System.out.println(printId());
		if (a != null) {
			a.printTree(d + 1);
		}
		if (b != null) {
			b.printTree(d + 1);
		}
	}

	public static boolean outputC = false;

}
