/*
 * Flattens one or more expression trees into a CompiledFunction whose nodes sit in numbered slots
 * of parallel arrays. compile() first runs checkPrimitive over every function to register
 * unrecognised leaf types as primitives. It then gives primitives slots 0 upward and numbers the
 * remaining nodes children-first through Table. Last, it fills the opcode and operand index arrays
 * for each slot. compile() reads the function and primitive lists as they stand when it is called,
 * so everything must be added first.
 */
package org.gjt.fredgc.function;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Compiler
implements Serializable
{
	/**
	 * Functions to compile, in order; the first one added becomes which[0], whose value
	 * CompiledFunction copies into its own val, min and max.
	 */
	Vector compilee = new Vector();
	/**
	 * Nodes whose values CompiledFunction takes from the node itself rather than from an opcode;
	 * filled by callers or by checkPrimitive.
	 */
	Vector primitives = new Vector();
	
	public Compiler(Function f)
	{
		compilee.addElement(f);
	}

	public Compiler(Function f[])
	{
		for (int i = 0; i < f.length; i++)
			compilee.addElement(f[i]);
	}

	public void addElement(Function f)
	{
		compilee.addElement(f);
	}

	public void addElement(Function f[])
	{
		for (int i = 0; i < f.length; i++) 
			compilee.addElement(f[i]);
	}

	public void addPrimitive(Function f) { primitives.addElement(f); }
	public void addPrimitive(Function f[])
	{
		for (int i = 0; i < f.length; i++)
			addPrimitive(f[i]);
	}
	static class Table extends Hashtable {
		private final Compiler compiler;

		/* This is the only function to modify this table. */
		int addFunction(Function f) {
			// Indices are dense: a new key gets the current size, so primitives x and y get 0 and
			// 1 and the next new node gets 2. A function already present (by equals) keeps its
			// slot, so repeated subexpressions share one slot.
			Integer index = (Integer) get(f);
			if (index == null) {
				index = new Integer(size());
				put(f, index);
			}
			return index;
		}
		int findIndex(Function f) {
			Integer index = (Integer) get(f);
			return index;
		}
		/*  This adds f and all its children to the set
		 *  and returns the index of f.
		 */
		int addAll(Function f) {
			// Numbering is post-order: both children are added before f, so every operand slot is
			// lower than its parent's, and CompiledFunction.compute depends on this because it
			// walks slots upward. A node already in the table, such as a primitive, returns its
			// index without its children being visited.
			Integer index = (Integer) get(f);
			if (index != null) return index;
			if(f.a != null )
				addAll(f.a);
			if(f.b != null )
				addAll(f.b);
			
			return addFunction(f);
		}


		Table(Compiler compiler) {
			this.compiler = compiler;
		}
	}

	public CompiledFunction compile()
	{
		int i;
		System.out.println("Compiling.");
		for (i = 0; i < compilee.size(); i++) {
			System.out.println("checking "+compilee.elementAt(i));
			checkPrimitive((Function) compilee.elementAt(i));
		}
		CompiledFunction c = new CompiledFunction();
		/* A hash table of function pointed to indices in the op code. */
		Table t = new Table(this);

		/* Add primitives to table */
		c.primitives = new Function[primitives.size()];
		primitives.copyInto(c.primitives);
		for(i = 0; i < c.primitives.length; i++)
		{
			t.addFunction(c.primitives[i]);
		}
                System.out.println("primitives added.");
		/* The functions being compiled.
		 * Only one f typically although multiple are included.
		 */
		c.f = new Function[compilee.size()];
		compilee.copyInto(c.f);
		c.which = new int[compilee.size()];
		/* Add functions to table */
		for (i = 0; i < c.f.length; i++) {
			// With primitives x at 0 and y at 1, compiling x*y + x gives the product slot 2, finds
			// x at 0, and gives the sum slot 3, so which[i] is 3.
			c.which[i] = t.addAll(c.f[i]);
		}
		/* Note: table's size may have expanded!
		 */
		int size = t.size();
		/* Pre size arrays. */
		c.vals = new double[size];
		c.mins = new double[size];
		c.maxs = new double[size];
		c.opcode = new short[size];
		c.a = new int[size];
		c.b = new int[size];
		c.n = new int[size];
		c.dn = new double[size];
		System.out.println("doing compile.");
		// Enumeration order is arbitrary, which is harmless: each entry is written at its own
		// stored index, and operands are looked up through findIndex.
		for (Enumeration list = t.keys(); list.hasMoreElements(); ) {
			Function f = (Function) list.nextElement();
			i = t.findIndex(f);
			// Primitive membership is tested before the type tests, so a primitive that is also a
			// Sum, Constant and so on is left to its own compute() rather than compiled as an
			// operator.
			if (primitives.indexOf(f) >= 0) {
				c.opcode[i] = CompiledFunction.PRIMITIVE;
			}
			else if (f instanceof Constant) {
				c.opcode[i] = CompiledFunction.CONSTANT;
				// A constant's value is stored in dn, and no operand indices are set.
				c.dn[i] = f.val;
			}
			/* This catches negation only. We have defined the Minus
			 * as a negation operator in its only use so far.
			 */
			else if (f instanceof Minus) {
				c.opcode[i] = CompiledFunction.MINUS;
				c.a[i] = t.findIndex(f.a);
			}
			else if (f instanceof Exponent) {
				c.opcode[i] = CompiledFunction.EXPONENT;
				c.a[i] = t.findIndex(f.a);
				// Exponent stores an int power in n, while Power below stores a double in dn.
				c.n[i] = ((Exponent)f).n;
			}
			else if (f instanceof Power) {
				c.opcode[i] = CompiledFunction.POWER;
				c.a[i] = t.findIndex(f.a);
				c.dn[i] = ((Power)f).n;
			}
			else if (f instanceof Sum) {
				c.opcode[i] = CompiledFunction.SUM;
				c.a[i] = t.findIndex(f.a);
				c.b[i] = t.findIndex(f.b);
			}
			else if (f instanceof Difference) {
				c.opcode[i] = CompiledFunction.DIFFERENCE;
				c.a[i] = t.findIndex(f.a);
				c.b[i] = t.findIndex(f.b);
			}
			else if (f instanceof Product) {
				c.opcode[i] = CompiledFunction.PRODUCT;
				c.a[i] = t.findIndex(f.a);
				c.b[i] = t.findIndex(f.b);
			}
			else if (f instanceof Quotient) {
				c.opcode[i] = CompiledFunction.QUOTIENT;
				c.a[i] = t.findIndex(f.a);
				c.b[i] = t.findIndex(f.b);
			}
			else if (f instanceof Exp) {
				c.opcode[i] = CompiledFunction.EXP;
				c.a[i] = t.findIndex(f.a);
			}
			else if (f instanceof Log) {
				c.opcode[i] = CompiledFunction.LOG;
				c.a[i] = t.findIndex(f.a);
			}
			else if (f instanceof Cos) {
				c.opcode[i] = CompiledFunction.COS;
				c.a[i] = t.findIndex(f.a);
			}
			else if (f instanceof Sin) {
				c.opcode[i] = CompiledFunction.SIN;
				c.a[i] = t.findIndex(f.a);
			}
			else if (primitives.indexOf(f) >= 0) {
				c.opcode[i] = CompiledFunction.PRIMITIVE;
			} else System.err.println("Internal Error: fcn. "+f+" was not put on list of primitives.");
			
		}

		return c;
	}
	void checkPrimitive(Function f)
	{
		// Children are checked before the type test, so a recognised operator only passes the
		// check down, while an unrecognised node such as a Variable is appended to primitives.
		// indexOf uses equals, so equal nodes are registered once.
		if (primitives.indexOf(f) >= 0) return;
		 if(f.a != null) {
			checkPrimitive( f.a);
		}
		 if(f.b != null) {
			checkPrimitive( f.b);
		}
		 if (f instanceof Constant) return;
			else if (f instanceof Minus) return;
			else if (f instanceof Exponent) return;
			else if (f instanceof Power) return;
			else if (f instanceof Sum) return;
			else if (f instanceof Difference) return;
			else if (f instanceof Product) return;
			else if (f instanceof Quotient) return;
			else if (f instanceof Exp) return;
			else if (f instanceof Log) return;
			else if (f instanceof Cos) return;
			else if (f instanceof Sin) return;
			addPrimitive(f);
	}
}
