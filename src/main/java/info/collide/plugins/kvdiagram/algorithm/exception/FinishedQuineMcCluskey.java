/*
 * Checked exception that ends the repeated Quine-McCluskey combining rounds.
 */
package info.collide.plugins.kvdiagram.algorithm.exception;

public class FinishedQuineMcCluskey extends Exception
{
    public FinishedQuineMcCluskey(String message)
    {
        super(message);
    }
}
