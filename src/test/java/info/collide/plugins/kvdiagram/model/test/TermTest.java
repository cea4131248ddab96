/*
 * Tests for Term, a set of Klausel objects joined by a connector, and its static helpers. Most
 * tests build a truth table as a map from row index to 1, 0 or -1 and check that
 * buildTermFromDecimal gives one clause per matching row, with the variable named a as the most
 * significant bit. Others cover connector checks, zero-padding binary strings, clone on every
 * level, and equality that ignores the order of clauses and literals. Tests share no state.
 */
package info.collide.plugins.kvdiagram.model.test;

import info.collide.plugins.kvdiagram.model.Klausel;
import info.collide.plugins.kvdiagram.model.Literal;
import info.collide.plugins.kvdiagram.model.Term;

import java.util.HashMap;

import junit.framework.Assert;

import org.junit.Test;

public class TermTest {

    @Test
    public void testSetConnector()
    {
        Assert.assertTrue(true);

        // Both connector strings are accepted, so the test passes as long as neither call throws.
        new Term("\u02c4");
        new Term("\u02c5");
    }

    /**
     * Test des Konstruktuors auf die Exceptionbehandlung bei unbekanntem
     * Verknuepfungszeichen
     */
    @Test(expected = IllegalArgumentException.class)
    public void testSetConnectorException1()
    {
        // Any connector outside the two allowed strings must throw IllegalArgumentException.
        new Term("&");
    }

    @Test(expected = IllegalArgumentException.class)
    public void testSetConnectorException2()
    {
        new Term("|");
    }

    /**
     * For every i from 1 to 2^16, passes Term.isInteger the string form of log2(i), computed as a
     * ratio of natural logarithms.
     */
    public void testLog()
    {
        for (int i = 1; i <= Math.pow(2, 16); i++) {
            if (Term.isInteger(String.valueOf(Math.log(i) / Math.log(2)))) {
            }
        }
    }

    /**
     * Testet das Ueberführen einer Wahrheitstabelle mit ungültiger Anzahl an
     * Einträgen in einen Term
     */
    @Test(expected = IllegalArgumentException.class)
    public void testConvertDecimalHashMapToTerm1()
    {
        HashMap<Integer, Integer> decimalMap = new HashMap<Integer, Integer>();

        decimalMap.put(0, 1);
        decimalMap.put(1, 1);
        decimalMap.put(2, 1);
        decimalMap.put(3, 1);
        // Five rows is not a power of two, so no whole number of variables fits the table and the
        // build must throw.
        decimalMap.put(4, 1); // IllegalArgument

        Term.buildTermFromDecimal(decimalMap, Term.Mode.DNF);
    }

    /**
     * Testet das Ueberführen einer Wahrheitstabelle mit ungültiger Anzahl an
     * Einträgen in einen Term
     */
    @Test(expected = IllegalArgumentException.class)
    public void testConvertDecimalHashMapToTerm2()
    {
        HashMap<Integer, Integer> decimalMap = new HashMap<Integer, Integer>();

        decimalMap.put(0, 1);
        decimalMap.put(1, 1);
        decimalMap.put(3, 1);
        // The second put for key 1 overwrites the first, leaving three entries (0, 1, 3), which is
        // again a count that must be rejected.
        decimalMap.put(1, 1);

        Term.buildTermFromDecimal(decimalMap, Term.Mode.DNF);
    }

    @Test
    public void testFillWithZero()
    {
        // fillWithZero pads on the left up to the given width; a string already longer than the
        // width, as here, comes back unchanged.
        Assert.assertEquals("10111", Term.fillWithZero("10111", 3));
        // "101" padded to width 5 gives "00101", so the original bits stay on the right.
        Assert.assertEquals("00101", Term.fillWithZero("101", 5));
        Assert.assertEquals("1101", Term.fillWithZero("1101", 4));
        Assert.assertEquals("0000001", Term.fillWithZero("1", 7));
    }

    @Test
    public void testTermClone() throws CloneNotSupportedException
    {
        Term term = new Term("\u02c4");
        Klausel k1 = new Klausel("\u02c5");
        k1.addLiteral(new Literal("a", false));
        k1.addLiteral(new Literal("b", false));

        Klausel k2 = new Klausel("\u02c5");
        k2.addLiteral(new Literal("a", true));
        k2.addLiteral(new Literal("b", false));
        term.addKlausel(k1);
        term.addKlausel(k2);

        // The clone must be a different object that still compares equal to the original term.
        Term tClone = term.clone();
        Assert.assertFalse(term == tClone);
        Assert.assertTrue(term.equals(tClone));

        Klausel kClone;

        // Checks clone on each clause and literal separately, requiring a new, equal object at
        // every level.
        for (Klausel k : term.getKlauseln()) {
            kClone = k.clone();
            Assert.assertFalse(kClone == k);
            Assert.assertTrue(k.equals(kClone));

            Literal lClone;
            for (Literal l : k.getLiterals()) {
                lClone = l.clone();
                Assert.assertFalse(l == lClone);
                Assert.assertTrue(l.equals(lClone));
            }

        }

    }

    @Test
    public void testTermEquals()
    {
        Term t1 = new Term("\u02c5");
        Klausel k1 = new Klausel("\u02c4");
        k1.addLiteral(new Literal("a", true));

        Klausel k2 = new Klausel("\u02c4");
        k2.addLiteral(new Literal("a", !true));

        t1.addKlausel(k1);
        t1.addKlausel(k2);

        Term t2 = new Term("\u02c5");
        k1 = new Klausel("\u02c4");
        k1.addLiteral(new Literal("a", true));

        k2 = new Klausel("\u02c4");
        k2.addLiteral(new Literal("a", !true));

        t2.addKlausel(k2);
        t2.addKlausel(k1);

        // t2 adds the same two clauses in reverse order, so term equality must not depend on
        // clause order.
        Assert.assertTrue(t1.equals(t2));

        // komplizierterer Fall
        t1 = new Term("\u02c4");
        k1 = new Klausel("\u02c5");
        k1.addLiteral(new Literal("a", false));
        k1.addLiteral(new Literal("b", false));

        k2 = new Klausel("\u02c5");
        k2.addLiteral(new Literal("a", true));
        k2.addLiteral(new Literal("b", false));

        t1.addKlausel(k1);
        t1.addKlausel(k2);

        // Here both the clause order and the literal order inside the first clause differ from t1,
        // yet the terms must be equal.
        t2 = new Term("\u02c4");
        k1 = new Klausel("\u02c5");
        k1.addLiteral(new Literal("b", false));
        k1.addLiteral(new Literal("a", true));

        k2 = new Klausel("\u02c5");
        k2.addLiteral(new Literal("a", false));
        k2.addLiteral(new Literal("b", false));

        t2.addKlausel(k1);
        t2.addKlausel(k2);

        Assert.assertTrue(t1.equals(t2));
    }

    /**
     * Test für die Methode {@link Term#buildTermFromDecimal}
     */
    @Test
    public void testConvertDecimalHashMapToTerm()
    {
        HashMap<Integer, Integer> decimalMap = new HashMap<Integer, Integer>();

        // One variable with both rows true; DNF gives one clause per true row, ¬a for row 0 and a
        // for row 1, with no simplification.
        decimalMap.put(0, 1);
        decimalMap.put(1, 1);

        Term t = new Term("\u02c5");

        Klausel k1 = new Klausel("\u02c4");
        k1.addLiteral(new Literal("a", false));
        Klausel k2 = new Klausel("\u02c4");
        k2.addLiteral(new Literal("a", true));
        t.addKlausel(k1);
        t.addKlausel(k2);

        Term bTerm = Term.buildTermFromDecimal(decimalMap, Term.Mode.DNF);
        Assert.assertTrue(t.equals(bTerm));

        // Ein weiteres Beispiel, bei dem alle vier Belegungen von a und b wahr sind
        decimalMap.put(2, 1);
        decimalMap.put(3, 1);

        t = new Term("\u02c5");
        k1 = new Klausel("\u02c4");
        k1.addLiteral(new Literal("a", false));
        k1.addLiteral(new Literal("b", false));

        k2 = new Klausel("\u02c4");
        k2.addLiteral(new Literal("a", false));
        k2.addLiteral(new Literal("b", true));

        Klausel k3 = new Klausel("\u02c4");
        k3.addLiteral(new Literal("a", true));
        k3.addLiteral(new Literal("b", false));

        Klausel k4 = new Klausel("\u02c4");
        k4.addLiteral(new Literal("a", true));
        k4.addLiteral(new Literal("b", true));

        t.addKlausel(k1);
        t.addKlausel(k2);
        t.addKlausel(k3);
        t.addKlausel(k4);

        bTerm = Term.buildTermFromDecimal(decimalMap, Term.Mode.DNF);
        Assert.assertTrue(t.equals(bTerm));

        // Ein einfaches KNF-Beispiel
        decimalMap = new HashMap<Integer, Integer>();
        // In KNF mode each 0 row gives a clause whose literals are negated where the bit is 1: row
        // 0 gives (a+b), row 2 (a=1, b=0) gives (¬a+b), row 3 gives (¬a+¬b).
        decimalMap.put(0, 0);
        decimalMap.put(1, 1);
        decimalMap.put(2, 0);
        decimalMap.put(3, 0);

        t = new Term(("\u02c4"));
        k1 = new Klausel("\u02c5");
        k1.addLiteral(new Literal("a", true));
        k1.addLiteral(new Literal("b", true));

        k2 = new Klausel("\u02c5");
        k2.addLiteral(new Literal("a", !true));
        k2.addLiteral(new Literal("b", true));

        k3 = new Klausel("\u02c5");
        k3.addLiteral(new Literal("a", !true));
        k3.addLiteral(new Literal("b", false));

        t.addKlausel(k1);
        t.addKlausel(k2);
        t.addKlausel(k3);

        bTerm = Term.buildTermFromDecimal(decimalMap, Term.Mode.KNF);
        Assert.assertTrue(t.equals(bTerm));

        // KNF mit mindestens einer Don't Care
        // Betracheten wir eine Funktion von a und b
        decimalMap = new HashMap<Integer, Integer>();
        decimalMap.put(0, 0);
        decimalMap.put(1, 1);
        // The don't care in row 2 is treated like a 0, so besides (a+b) from row 0 it adds (¬a+b),
        // while rows 1 and 3 give nothing.
        decimalMap.put(2, -1);
        decimalMap.put(3, 1);

        t = new Term("\u02c4");
        k1 = new Klausel("\u02c5");
        k1.addLiteral(new Literal("a", true));
        k1.addLiteral(new Literal("b", true));

        k2 = new Klausel("\u02c5");
        k2.addLiteral(new Literal("a", !true));
        k2.addLiteral(new Literal("b", true));

        t.addKlausel(k1);
        t.addKlausel(k2);

        bTerm = Term.buildTermFromDecimal(decimalMap, Term.Mode.KNF);
        Assert.assertTrue(t.equals(bTerm));

        // DNF mit mindestens einem 'Don'tCare'
        // Betracheten wir eine Funktion von a und b
        decimalMap = new HashMap<Integer, Integer>();
        decimalMap.put(0, 0);
        decimalMap.put(1, 1);
        // In DNF mode the don't care in row 2 counts as true, so rows 1 and 2 give ¬a·b and a·¬b.
        decimalMap.put(2, -1);
        decimalMap.put(3, 0);

        t = new Term("\u02c5");
        k1 = new Klausel("\u02c4");
        k1.addLiteral(new Literal("a", !true));
        k1.addLiteral(new Literal("b", true));

        k2 = new Klausel("\u02c4");
        k2.addLiteral(new Literal("a", true));
        k2.addLiteral(new Literal("b", !true));

        t.addKlausel(k1);
        t.addKlausel(k2);

        bTerm = Term.buildTermFromDecimal(decimalMap, Term.Mode.DNF);
        Assert.assertTrue(t.equals(bTerm));
    }

}
