package info.collide.plugins.kvdiagram.model.test;

import info.collide.plugins.kvdiagram.model.Klausel;
import info.collide.plugins.kvdiagram.model.Literal;

import junit.framework.Assert;

import org.junit.Test;

public class KlauselTest {

    /**
     * Testet alle erlaubten Verknupfungszeichen.
     */
    @Test
    public void testSetConnector()
    {
        // Only these two connector strings may be passed; the test passes as long as neither
        // constructor call throws.
        new Klausel("\u02c4");
        new Klausel("\u02c5");
    }

    /**
     * Falscher Parameter; zulassiger Parameter: {^} oder {v}
     */
    @Test(expected = IllegalArgumentException.class)
    public void testSetConnectorException1()
    {
        // Any other connector, even a common symbol for AND, is expected to make the constructor
        // throw IllegalArgumentException.
        new Klausel("&");
    }

    /**
     * Falscher Parameter; zulassiger Parameter: {^} oder {v}
     */
    @Test(expected = IllegalArgumentException.class)
    public void testSetConnectorException2()
    {
        new Klausel("|");
    }

    /**
     * Führt mehrere Test für die Methoden
     * {@link Klausel#addLiteral(Literal)},
     * {@link Klausel#removeLiteral(Literal)}, {@link Klausel#getLiterals()}
     */

    @Test
    public void testAddRemoveLiteralListEntry()
    {
        Klausel k1 = new Klausel("\u02c4");

        // Anfügen unterschiedlicher Literale
        Assert.assertTrue(k1.addLiteral(new Literal("A", true)));
        Assert.assertTrue(k1.addLiteral(new Literal("B", true)));
        // addLiteral returns true on success, and the list grows by one for each distinct variable
        // added.
        Assert.assertEquals(k1.getLiterals().size(), 2);
        Assert.assertTrue(k1.addLiteral(new Literal("C", false)));
        Assert.assertEquals(k1.getLiterals().size(), 3);

        // Löschen von unterschiedlichen Literalen
        Assert.assertFalse(k1.removeLiteral(new Literal("B", false)));
        // Removing the matching positive literal succeeds and leaves A and C, so the size drops to
        // 2.
        Assert.assertTrue(k1.removeLiteral(new Literal("B", true)));
        Assert.assertEquals(k1.getLiterals().size(), 2);

        // Anfügen von gleichen Literalen
        k1 = new Klausel("\u02c4");
        Assert.assertTrue(k1.addLiteral(new Literal("A", true)));
        Assert.assertTrue(k1.addLiteral(new Literal("B", true)));
        Assert.assertTrue(k1.addLiteral(new Literal("C", false)));
        // A clause keeps at most one literal per variable: a second B is refused even with the
        // opposite sign.
        Assert.assertFalse(k1.addLiteral(new Literal("B", false)));
        // Lower-case "b" is also refused while "B" is present, so variable names are expected to
        // match regardless of case.
        Assert.assertFalse(k1.addLiteral(new Literal("b", false)));
    }

    /**
     * Testet Gleichheitsvergleiche von Klauseln.
     */
    @Test
    public void testEquals()
    {
        Literal a    = new Literal("a", true);
        Literal b    = new Literal("b", true);
        Literal c    = new Literal("c", false);
        Klausel logisch13 = new Klausel("\u02c4");
        logisch13.addLiteral(a);
        logisch13.addLiteral(b);
        logisch13.addLiteral(c);
        // An equals call on the same object is expected to return true.
        Assert.assertTrue(logisch13.equals(logisch13));

        Klausel k1 = new Klausel("\u02c4");
        Klausel k2 = new Klausel("\u02c5");
        // Two empty clauses that differ only in their connector are not equal.
        Assert.assertFalse(k1.equals(k2));

        // Test auf unterschiedliche Verknüpfungszeichen
        k1.addLiteral(a);
        k2.addLiteral(a);
        // Equal literal lists are not enough, and the check is run in both directions to confirm
        // the result is symmetric.
        Assert.assertFalse(k1.equals(k2));
        Assert.assertFalse(k2.equals(k1));

        // Test auf gleiche Verknüpfungszeichen
        k2.setConnector("\u02c4");
        Assert.assertTrue(k1.equals(k2));
        Assert.assertTrue(k2.equals(k1));

        // Test auf unterschiedliche Literale
        k2.removeLiteral(a);
        k2.addLiteral(new Literal("A", false));
        // k1 holds ("a", true) and k2 now holds ("A", false); the signs differ, so the clauses
        // must not be equal.
        Assert.assertFalse(k1.equals(k2));
        Assert.assertFalse(k2.equals(k1));

        // Test unabhängig von der Reihenfolge der Literale
        k1 = new Klausel("\u02c4");
        k2 = new Klausel("\u02c4");
        k1.addLiteral(a);
        k1.addLiteral(b);
        k2.addLiteral(b);
        k2.addLiteral(a);
        // k1 = {a, b} and k2 = {b, a} are equal, so equality must not depend on insertion order.
        Assert.assertTrue(k1.equals(k2));
        Assert.assertTrue(k2.equals(k1));

        // Replacing b with the negated B in k1 only gives {a, ¬B} against {b, a}, which must be
        // unequal.
        Literal notb = new Literal("B", false);
        k1.removeLiteral(b);
        k1.addLiteral(notb);
        Assert.assertFalse(k1.equals(k2));
        Assert.assertFalse(k2.equals(k1));

        k2.removeLiteral(b);
        k2.addLiteral(notb);
        // After k2 gets the same replacement, both hold {a, ¬B} again and compare equal.
        Assert.assertTrue(k1.equals(k2));
        Assert.assertTrue(k2.equals(k1));
        // Confirms the remove and add pairs left the clauses non-empty, so the equality above
        // compared real content.
        Assert.assertTrue(k1.getLiterals().size() > 0);
        Assert.assertTrue(k2.getLiterals().size() > 0);

    }

    /**
     * Testet ob die Anzahl der negativen Literale korrrekt gezählt wird.
     */
    @Test
    public void testCountNegativeLiterals()
    {
        // allg. Test
        Literal a = new Literal("a", true);
        Literal b = new Literal("b", false);
        Literal c = new Literal("c", false);
        Literal d = new Literal("d", true);

        Klausel k1 = new Klausel("\u02c4");
        k1.addLiteral(a);
        k1.addLiteral(b);
        k1.addLiteral(c);
        k1.addLiteral(d);
        // b and c are negated, so the count is 2; removing b leaves only c, giving 1.
        Assert.assertEquals(k1.countNegativeLiterals(), 2);
        k1.removeLiteral(b);
        Assert.assertEquals(k1.countNegativeLiterals(), 1);

        // alternativer Test
        a = new Literal("a", !true);
        // !true yields a negated literal, while value -1 marks a don't care that is not counted,
        // so {¬a, b} gives 1.
        b = new Literal("b", -1);
        k1 = new Klausel("\u02c5");
        k1.addLiteral(a);
        k1.addLiteral(b);
        Assert.assertEquals(k1.countNegativeLiterals(), 1);

    }

    /**
     * Lookup by variable name returns the stored literal or null.
     */
    @Test
    public void testGetLiteralWithVariable()
    {
        Literal a = new Literal("a", true);
        Literal b = new Literal("b", false);
        Literal c = new Literal("c", false);
        Literal d = new Literal("d", true);

        Klausel k1 = new Klausel("\u02c4");
        k1.addLiteral(a);
        k1.addLiteral(b);
        k1.addLiteral(c);
        k1.addLiteral(d);
        // Uses == to require the exact instance held in the clause, not an equal copy.
        Assert.assertTrue(c == k1.getLiteralWithVariable("c"));
        // No literal for "e" was added, so the lookup returns null instead of throwing.
        Assert.assertNull(k1.getLiteralWithVariable("e"));
    }

    /**
     * Es wird getestet, ob beim Vergleich zweier Klauseln mit unterschiedlichem
     * Verknuepfungszeichen eine IllegalArgumentException geworfen wird.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testCountDifferenceLiterals1()
    {
        Klausel k1 = new Klausel("\u02c4");
        Klausel k2 = new Klausel("\u02c5");

        Literal a1 = new Literal("a", true);
        Literal a2 = new Literal("a", false);
        Literal b  = new Literal("b", false);

        k1.addLiteral(a1);
        k1.addLiteral(b);

        k2.addLiteral(a2);
        k2.addLiteral(b);

        // Both clauses have two literals, but their connectors differ, so the comparison must
        // throw before counting.
        Klausel.countDifferentLiterals(k1, k2);

    }

    /**
     * Es wird getestet, ob beim Vergleich zweier Klauseln mit gleichem
     * Verknuepfungszeichen, aber unterschiedlicher Anzahl an Literalen eine
     * IllegalArgumentException geworfen wird.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testCountDifferenceLiterals2()
    {
        Klausel k1 = new Klausel("\u02c4");
        Klausel k2 = new Klausel("\u02c4");

        Literal a1 = new Literal("a", true);
        Literal a2 = new Literal("a", false);
        Literal b  = new Literal("b", false);
        Literal c  = new Literal("c", true);

        k1.addLiteral(a1);
        k1.addLiteral(b);

        k2.addLiteral(a2);
        k2.addLiteral(b);
        k2.addLiteral(c);

        // Same connector but two literals against three: unequal sizes are expected to throw.
        Klausel.countDifferentLiterals(k1, k2);
    }

    /**
     * Prüfung der Methode zur Bestimmung der Anzahl unterschiedlicher
     * Literale.
     */
    @Test
    public void testCountDifferenceLiterals3()
    {
        Klausel k1 = new Klausel("\u02c4");
        Klausel k2 = new Klausel("\u02c4");

        Literal a = new Literal("a", true);
        Literal b = new Literal("b", false);


        k1.addLiteral(a);
        k1.addLiteral(b);
        k2.addLiteral(a);
        k2.addLiteral(b);

        // Identical literal sets give 0 differences in either argument order.
        Assert.assertTrue(Klausel.countDifferentLiterals(k1, k2) == 0);
        Assert.assertTrue(Klausel.countDifferentLiterals(k2, k1) == 0);

        Literal b1 = new Literal("b", false);
        Literal b2 = new Literal("b", true);
        Literal c  = new Literal("c", false);
        Literal d  = new Literal("d", true);

        k1 = new Klausel("\u02c4");
        k2 = new Klausel("\u02c4");

        k1.addLiteral(a);
        k1.addLiteral(b1);
        k1.addLiteral(c);
        k1.addLiteral(d);

        k2.addLiteral(a);
        k2.addLiteral(b2);
        k2.addLiteral(c);
        k2.addLiteral(d);

        // Only b has opposite signs in the two clauses (¬b against b), so the result is 1 both
        // ways.
        Assert.assertTrue(Klausel.countDifferentLiterals(k1, k2) == 1);
        Assert.assertTrue(Klausel.countDifferentLiterals(k2, k1) == 1);
    }

}
