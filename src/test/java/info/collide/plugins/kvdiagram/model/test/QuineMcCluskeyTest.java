/*
 * Tests the QuineMcCluskey minimization on a truth table that maps each row index to 1, 0 or -1
 * (don't care). Each test builds an input Term, either by hand or with Term.buildTermFromDecimal,
 * passes it to truncateTermByQuineMcCluskey with the variable count and the same table, and
 * compares the result both ways with a Term built by hand. Equality of Term ignores the order of
 * clauses and literals, so only the set of result clauses matters.
 */
package info.collide.plugins.kvdiagram.model.test;

import info.collide.plugins.kvdiagram.algorithm.solve.QuineMcCluskey;
import info.collide.plugins.kvdiagram.model.Klausel;
import info.collide.plugins.kvdiagram.model.Literal;
import info.collide.plugins.kvdiagram.model.Term;

import java.util.HashMap;

import junit.framework.Assert;

import org.junit.Test;

public class QuineMcCluskeyTest {

    /**
     * Testet die Implementierung des Quine-McCluskey-Verfahrens an einer KNF
     * ohne Don't Cares.
     */
    @Test
    public void testQuineMcCluskey1()
    {
        // Four rows means two variables, which matches the argument 2 passed to the minimizer.
        HashMap<Integer, Integer> dezimalRepresentation = new HashMap<Integer, Integer>();

        dezimalRepresentation.put(0, 1);
        dezimalRepresentation.put(1, 0);
        dezimalRepresentation.put(2, 1);
        dezimalRepresentation.put(3, 0);

        // Als Ergebnis wird folgende Formel zurückgegeben:
        // k1 = {a, b}
        // k2 = {\overline{a}, b}
        // t1 = k1.k2, bzw (a+b).(\overline{a}+b)
        // Nach dem Anwenden des Quine-McCluskey-Verfahren erhalten wir:
        // k' = {b}, t2 =k'

        Term t1 = new Term("\u02c4");
        Klausel k1 = new Klausel("\u02c5");

        Literal l1 = new Literal("a", true);
        Literal l2 = new Literal("b", true);
        Klausel k2 = new Klausel("\u02c5");

        Literal l3 = new Literal("a", false);
        Literal l4 = new Literal("b", true);

        k1.addLiteral(l1);
        k1.addLiteral(l2);
        k2.addLiteral(l3);
        k2.addLiteral(l4);

        t1.addKlausel(k1);
        t1.addKlausel(k2);

        // (a+b) and (¬a+b) differ only in the sign of a, so combining them drops a and leaves the
        // single clause (b).
        Term gekuerzterTerm = QuineMcCluskey.truncateTermByQuineMcCluskey(t1, 2,
                        dezimalRepresentation);

        Term t2 = new Term("\u02c4");
        Klausel k3 = new Klausel("\u02c5");
        Literal l5 = new Literal("b", true);

        k3.addLiteral(l5);

        t2.addKlausel(k3);

        Assert.assertTrue(gekuerzterTerm.equals(t2));
        Assert.assertTrue(t2.equals(gekuerzterTerm));
    }

    /**
     * Testet ob die das Verahrens nach Quine McCluskey korrekt durchgeführt wird.
     */
    @Test
    public void testQuineMcCluskey2()
    {
        // Sixteen rows means four variables with a as the most significant bit; rows 7 and 13 are
        // don't cares.
        HashMap<Integer, Integer> dezimalMap = new HashMap<Integer, Integer>();

        dezimalMap.put(0, 1);
        dezimalMap.put(1, 0);
        dezimalMap.put(2, 0);
        dezimalMap.put(3, 0);
        dezimalMap.put(4, 0);
        dezimalMap.put(5, 1);
        dezimalMap.put(6, 0);
        dezimalMap.put(7, -1);
        dezimalMap.put(8, 1);
        dezimalMap.put(9, 0);
        dezimalMap.put(10, 0);
        dezimalMap.put(11, 1);
        dezimalMap.put(12, 0);
        dezimalMap.put(13, -1);
        dezimalMap.put(14, 1);
        dezimalMap.put(15, 1);

        // In DNF mode the term gets one clause per true or don't-care row, so minimizing it is the
        // real work.
        Term t1 = Term.buildTermFromDecimal(dezimalMap, Term.Mode.DNF);

        // Als Ergebnis sollte die Funktion z = !b.!c.!d + a.c.d + a.b.c + b.d

        Term t2 = new Term("\u02c5");
        Klausel k1 = new Klausel("\u02c4");
        k1.addLiteral(new Literal("b", false));
        k1.addLiteral(new Literal("c", false));
        k1.addLiteral(new Literal("d", false));
        Klausel k2 = new Klausel("\u02c4");
        k2.addLiteral(new Literal("a", true));
        k2.addLiteral(new Literal("c", true));
        k2.addLiteral(new Literal("d", true));
        Klausel k3 = new Klausel("\u02c4");
        k3.addLiteral(new Literal("a", true));
        k3.addLiteral(new Literal("b", true));
        k3.addLiteral(new Literal("c", true));
        Klausel k4 = new Klausel("\u02c4");
        k4.addLiteral(new Literal("b", true));
        k4.addLiteral(new Literal("d", true));
        t2.addKlausel(k1);
        t2.addKlausel(k2);
        t2.addKlausel(k3);
        t2.addKlausel(k4);

        // The minimized term replaces t1, and it is compared with the expected four clauses
        // regardless of their order.
        t1 = QuineMcCluskey.truncateTermByQuineMcCluskey(t1, 4, dezimalMap);

        Assert.assertTrue(t1.equals(t2));
        Assert.assertTrue(t2.equals(t1));
    }
}
