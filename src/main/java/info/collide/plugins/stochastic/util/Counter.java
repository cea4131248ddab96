/*
 * Holds an int that starts at a start value, rises through count and countBy, and goes back to the
 * start value on reset.
 */
package info.collide.plugins.stochastic.util;

public class Counter
{
  private int count, startValue;

  public Counter()
  {
    this(0);
  }

  public Counter(int startValue)
  {
    this.startValue = startValue;
    count = startValue;
  }

  public void count()
  {
    count++;
  }

  public void countBy(int i)
  {
    count += i;
  }

  public int getCount()
  {
    return count;
  }

  public int getStartValue()
  {
    return startValue;
  }

  /**
   * Only later resets see the new value; the current count stays as it is.
   */
  public void setStartValue(int startValue)
  {
    this.startValue = startValue;
  }

  public void reset()
  {
    count = startValue;
  }
}
