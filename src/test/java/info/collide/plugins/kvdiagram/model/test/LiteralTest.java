/*
 * Unit tests for Literal, a variable name paired with a value where 1 is true, 0 is negated and -1
 * is don't care, built from a boolean or an int. The tests check the display string, which values
 * are kept, rejection of a bad name, and equality that compares name and value. Each test builds
 * its own instances.
 */
package info.collide.plugins.kvdiagram.model.test;

import info.collide.plugins.kvdiagram.model.Literal;

import junit.framework.Assert;

import org.junit.Test;

public class LiteralTest
{

    @Test
    public void testLiteralOutput() {
        // The int constructor takes 1 for a plain literal, 0 for a negated one and -1 for a don't
        // care.
        Literal l1 = new Literal("a", 1);
        Literal l2 = new Literal("a", 0);
        Literal l3 = new Literal("b", 0);
        Literal l4 = new Literal("c", -1); // Don't care
        Literal l5 = new Literal("d", false);
        Literal l6 = new Literal("e",0);

        // The variable is printed in upper case, and a plain literal prints the letter alone.
        Assert.assertEquals(l1.toString(), "A");
        // A negated literal is the upper-case letter followed by U+0304, a combining macron that
        // draws a bar over it.
        Assert.assertEquals(l2.toString(), "A\u0304");
        Assert.assertEquals(l3.toString(), "B\u0304");
        // A don't care prints "1" in place of its variable.
        Assert.assertEquals(l4.toString(), "1");
        Assert.assertEquals(l5.toString(), "D\u0304");
        Assert.assertEquals(l6.toString(), "E\u0304");
        Assert.assertEquals(new Literal("d", true).toString(), "D");
    }

    @Test(expected = IllegalArgumentException.class)
    public void testLiteralIllegalParameter() {
        // The one-argument constructor rejects "?" as a variable name.
        new Literal("?");
    }

    @Test
    public void testLiteralValue() {

        Literal L1 = new Literal("a", 2);
        Literal L2 = new Literal("a", -2);
        Literal L3 = new Literal("a", 1);
        Literal L4 = new Literal("a", 0);

        // Values other than 0 and 1, here 2 and -2, are both stored as -1 (don't care).
        Assert.assertEquals(L1.getValue(), -1);
        Assert.assertEquals(L2.getValue(), -1);
        Assert.assertEquals(L3.getValue(),  1);
        Assert.assertEquals(L4.getValue(),  0);
    }

    @Test
    public void testLiteralEqual() {


        Literal L1 = new Literal("a");
        Literal L2 = new Literal("a");
        Literal L3 = new Literal("b");
        // Comparing with a String returns false rather than throwing.
        Assert.assertFalse(L1.equals(""));
        Assert.assertTrue(L1.equals(L2));
        Assert.assertFalse(L2.equals(L3));
        Assert.assertFalse(L3.equals(L2));


        L1 = new Literal("f", false);
        L2 = new Literal("f", true);
        Assert.assertFalse(L1.equals(L2));
        Assert.assertFalse(L2.equals(L1));

        L1 = new Literal("k", 1);
        L2 = new Literal("k", 1);
        Assert.assertTrue(L2.equals(L1));
        Assert.assertTrue(L1.equals(L2));

        L1 = new Literal("y", 0);
        L2 = new Literal("y", 0);
        Assert.assertTrue(L2.equals(L1));
        Assert.assertTrue(L1.equals(L2));

        L1 = new Literal("h", -1);
        L2 = new Literal("h", -1);
        // Two don't-care literals on the same variable count as equal.
        Assert.assertTrue(L2.equals(L1));
        Assert.assertTrue(L1.equals(L2));

    }
}
