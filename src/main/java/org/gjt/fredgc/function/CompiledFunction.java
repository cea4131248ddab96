package org.gjt.fredgc.function;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Flat instruction list built by Compiler: slot i holds opcode[i] with operand slots a[i], b[i]
 * and parameters n[i] or dn[i]. Operands always have lower indices, so one forward pass computes
 * every slot.
 */
public class CompiledFunction extends Function
implements Serializable
{
	/** The functions that were compiled. */
	public Function f[];

	/**
	 * Primitives occupy slots 0 to primitives.length-1; both compute passes start right after
	 * them.
	 */
	Function primitives[];
	public double vals[];
	public double mins[];
	public double maxs[];
	/** index into vals which corresponds to each function compiled. */
	public int which[];
	/**
	 * Operand slot indices per instruction; n holds the integer exponent for EXPONENT, dn the real
	 * exponent for POWER.
	 */
	int a[], b[], n[];
	double dn[];
	short opcode[];

	static final short CONSTANT = 1;
	static final short MINUS = 2;
	static final short EXPONENT = 3;
	static final short POWER = 4;
	static final short SUM = 5;
	static final short DIFFERENCE = 6;
	static final short PRODUCT = 7;
	static final short QUOTIENT = 8;
	static final short EXP = 9;
	static final short LOG = 10;
	static final short COS = 11;
	static final short SIN = 12;
	static final short VARIABLE = 13;
	static final short PRIMITIVE = 14;

	/**
	 * Loads primitive values and intervals into the low slots, runs the instruction list, then
	 * copies results back into every compiled function. This object takes the val, min and max of
	 * f[0].
	 */
	public void compute()
	{
		int i;

		for (i = 0; i < primitives.length; i++) {
			// Variables are never computed here; their current val, min and max are read as they
			// stand.
			if (! (primitives[i] instanceof Variable))
				primitives[i].compute();
			vals[i] = primitives[i].val;
			mins[i] = primitives[i].min;
			maxs[i] = primitives[i].max;
		}
		// Computes every slot above the primitives from the values just loaded.
		compute(vals, mins, maxs);

		for (i = 0; i < f.length; i++) {
			f[i].val = vals[which[i]];
			f[i].min = mins[which[i]];
			f[i].max = maxs[which[i]];
		}
		val = vals[which[0]];
		max = maxs[which[0]];
		min = mins[which[0]];
	}

        /** This does the actual work and is meant to be minimal.
         */
	public final void compute(double vals[], double mins[], double maxs[])
	{
		int i;
		double z1, z2;

		// Any slot written below is later read through a[i] or b[i], so the order of slots must
		// keep operands ahead of their users.
		for (i = primitives.length; i < opcode.length; i++) {
			switch (opcode[i]) {
				// CONSTANT slots are never written in this pass, so vals, mins and maxs of a
				// constant slot keep whatever the caller's arrays hold.
				case CONSTANT:
					break;
				case MINUS:
					vals[i] = - vals[a[i]];
					// Negation swaps the bounds: [1,3] becomes [-3,-1].
					mins[i] = - maxs[a[i]];
					maxs[i] = - mins[a[i]];
					break;
				case EXPONENT:
					/* pow(0,0) = 1 (so if q(0)=0, is also 1) */
					if (n[i] == 0) {
						vals[i] = 1;
						mins[i] = 1;
						maxs[i] = 1;
						break;
					}
					vals[i] = Math.pow(vals[a[i]], n[i]);
					z1 = Math.pow(mins[a[i]], n[i]);
					z2 = Math.pow(maxs[a[i]], n[i]);
					if (n[i] > 0) {
						/* If n[i] is even and contains zero,
						 * the result will be [0, something].
						 */
						if ((n[i] % 2) == 0 && mins[a[i]] < 0) {
							if (maxs[a[i]] < 0) {
								mins[i] = z2;
								maxs[i] = z1;
							} else { // 0 is in interval.
								maxs[i] = Math.max(z1, z2);
								mins[i] = 0;
							}
						} else {
							mins[i] = z1;
							maxs[i] = z2;
						}
					} else {
						/* If n[i] is even and contains zero,
						 * the result will be [something,
						 * +\infty).
						 */
						if ((n[i] % 2) == 0 && mins[a[i]] < 0) {
							if (maxs[a[i]] < 0) { // all < 0
								mins[i] = z1;
								maxs[i] = z2;
							} else { // 0 is in interval.
								// For negative even n, [-1,2] reaches 1/0 near zero, so the top is
								// unbounded.
								maxs[i] = Double.POSITIVE_INFINITY;
								mins[i] = Math.min(z1, z2);
							}
						} else { // first is negative, or positive only.
							// A negative odd power over an interval holding negatives, as with
							// 1/x, may cross zero and span both infinities.
							if (mins[a[i]] < 0) {
								maxs[i] = Double.POSITIVE_INFINITY;
								mins[i] = Double.NEGATIVE_INFINITY;
							} else {
								/*  Positive only */
								mins[i] = z2;
								maxs[i] = z1;
							}
						}
					}
					break;
				case POWER:
					// dn of zero yields 1 without consulting the operand, even for a NaN or
					// infinite base.
					if (dn[i] == 0) {
						vals[i] = 1;
						mins[i] = 1;
						maxs[i] = 1;
						break;
					}
					vals[i] = Math.pow(vals[a[i]], dn[i]);
					z1 = Math.pow(mins[a[i]], dn[i]);
					z2 = Math.pow(maxs[a[i]], dn[i]);
					if (dn[i] > 0) {
						mins[i] = z1;
						maxs[i] = z2;
						/* If interval a[i] contains 0 or negative, then
						 * result is composed of NaN's
						 */
						if (mins[a[i]] < 0) {
							mins[i] = Double.NEGATIVE_INFINITY;
							if (maxs[a[i]] < 0) {
								maxs[i] = Double.POSITIVE_INFINITY;
							}
						}
					} else {
						/* If interval a[i] contains 0 or negative, then
						 * result is composed of NaN's
						 */
						mins[i] = z2;
						maxs[i] = z1;
						// A negative real exponent on a base at or below zero blows up, so the
						// upper bound is opened.
						if (mins[a[i]] <= 0) {
							maxs[i] = Double.POSITIVE_INFINITY;
							if (maxs[a[i]] < 0) {
								mins[i] = Double.NEGATIVE_INFINITY;
							}
						}
					}
					break;
				case SUM:
					vals[i] = vals[a[i]] + vals[b[i]];
					maxs[i] = maxs[a[i]] + maxs[b[i]];
					mins[i] = mins[a[i]] + mins[b[i]];
					break;
				case DIFFERENCE:
					vals[i] = vals[a[i]] - vals[b[i]];
					maxs[i] = maxs[a[i]] - mins[b[i]];
					mins[i] = mins[a[i]] - maxs[b[i]];
					break;
				case PRODUCT:
					vals[i] = vals[a[i]] * vals[b[i]];
					// Products of all four bound pairs are needed since signs may flip:
					// [-2,3]*[-1,4] gives [-8,12].
					mins[i]=min4(mins[a[i]]*mins[b[i]],mins[a[i]]*maxs[b[i]],maxs[a[i]]*mins[b[i]],maxs[a[i]]*maxs[b[i]]);
					maxs[i]=max4(mins[a[i]]*mins[b[i]],mins[a[i]]*maxs[b[i]],maxs[a[i]]*mins[b[i]],maxs[a[i]]*maxs[b[i]]);
					break;
				case QUOTIENT:
					vals[i] = vals[a[i]] / vals[b[i]];
					double max=max4(mins[a[i]]/mins[b[i]],mins[a[i]]/maxs[b[i]],maxs[a[i]]/mins[b[i]],maxs[a[i]]/maxs[b[i]]);
					double min=min4(mins[a[i]]/mins[b[i]],mins[a[i]]/maxs[b[i]],maxs[a[i]]/mins[b[i]],maxs[a[i]]/maxs[b[i]]);
					// If either interval touches or spans zero, the quotient bounds are dropped in
					// favour of the whole line.
					if(mins[a[i]]*maxs[a[i]]<=0 || mins[b[i]] * maxs[b[i]]<=0) {
						mins[i] = Double.NEGATIVE_INFINITY;
						maxs[i] = Double.POSITIVE_INFINITY;
					} else {
						mins[i] = min;
						maxs[i] = max;
					}
					break;
				case EXP:
					vals[i] = Math.exp(vals[a[i]]);
					maxs[i] = Math.exp(maxs[a[i]]);
					mins[i] = Math.exp(mins[a[i]]);
					// Math.exp never returns a negative value, so this clamp leaves the bound
					// unchanged.
					if (mins[i] < 0) mins[i] = 0;
					break;
				case LOG:
					/* This should be changed to give an inf compile
					 * error if log's argument contains 0.
					 */
					vals[i] = Math.log(vals[a[i]]);
					maxs[i] = Math.log(maxs[a[i]]);
					mins[i] = Math.log(mins[a[i]]);
					break;
				case COS:
					vals[i] = Math.cos(vals[a[i]]);
					maxs[i] = 1;
					mins[i] = -1;
					break;
				case SIN:
					vals[i] = Math.sin(vals[a[i]]);
					maxs[i] = 1;
					mins[i] = -1;
					break;
				case PRIMITIVE:
					System.err.println("Error: primitve opcode not at begining of list.");
					break;
				default:
					throw new IllegalArgumentException("Compiled function has bad opcode");
			}
			// NaN fails x==x; a NaN or inverted interval is replaced by the whole real line so
			// later steps never see a bad interval.
			if(!(  mins[i]==mins[i]&& maxs[i]==maxs[i]&& mins[i]<=maxs[i])){
				mins[i]=Double.NEGATIVE_INFINITY; maxs[i]=Double.POSITIVE_INFINITY; }
		}
	}
	final double max4(double x1, double x2, double x3, double x4)
	{
		return Math.max(Math.max(x1,x2),Math.max(x3,x4));
	}
	final double min4(double x1, double x2, double x3, double x4)
	{
		return Math.min(Math.min(x1,x2),Math.min(x3,x4));
	}

        /**
         * Value-only evaluation using the primitives' current val; no primitive is recomputed and
         * no interval is touched.
         */
        public double eval()
	{
		int i;
		for (i = 0; i < primitives.length; i++) {
			vals[i] = primitives[i].val;
		}
		return eval(vals);
	}

	/**
	 * Same instruction pass as compute without interval bounds. Writes into the caller's array,
	 * which must be at least opcode.length long.
	 */
	public double eval(double vals[])
	{
		int i;
		for (i = primitives.length; i < opcode.length; i++) {
			switch (opcode[i]) {
				case CONSTANT:
					break;
				case MINUS:
					vals[i] = - vals[a[i]];
					break;
				case EXPONENT:
					/* A zero exponent gives 1 for any base. */
					if (n[i] == 0) {
						vals[i] = 1;
						break;
					}
					vals[i] = Math.pow(vals[a[i]], n[i]);
					break;
				case POWER:
					if (dn[i] == 0) {
						vals[i] = 1;
						break;
					}
					vals[i] = Math.pow(vals[a[i]], dn[i]);
					break;
				case SUM:
					vals[i] = vals[a[i]] + vals[b[i]];
					break;
				case DIFFERENCE:
					vals[i] = vals[a[i]] - vals[b[i]];
					break;
				case PRODUCT:
					vals[i] = vals[a[i]] * vals[b[i]];
					break;
				case QUOTIENT:
					vals[i] = vals[a[i]] / vals[b[i]];
					break;
				case EXP:
					vals[i] = Math.exp(vals[a[i]]);
					break;
				case LOG:
					/* This should be changed to give an inf compile
					 * error if log's argument contains 0.
					 */
					vals[i] = Math.log(vals[a[i]]);
					break;
				case COS:
					vals[i] = Math.cos(vals[a[i]]);
					break;
				case SIN:
					vals[i] = Math.sin(vals[a[i]]);
					break;
				case PRIMITIVE:
					/* This doesn't bother checking primitive type. */
					System.err.println("Error: primitve opcode not at begining of list.");
					break;
				default:
					throw new IllegalArgumentException("Compiled function has bad opcode");
			}
		}
		return vals[which[0]];
	}

	/**
	 * The derivative is taken from the first compiled function's tree, not from the instruction
	 * list.
	 */
	protected Function deriveP(Variable x)
	{
		/* A optimal system would try to find any function not in list
		 * which could derive it.
		 */
		return f[0].deriveP(x);
	}
	/**
	 * Collects dependencies of every compiled function into v and returns the same table.
	 */
	public Hashtable dependent(Hashtable v)
	{
		int i;
		for (i = 0; i < f.length; i++) f[i].dependent(v);
		return v;
	}

	public String toString() { return "[compiled]"; }
}
