package info.collide.plugins.stochastic;

import info.collide.graph.AbstractModel;

/**
 * Filter condition "k hits when guessing": per entity of the urn whether it is bet on (1) or not
 * (0), the relation of the hits to the hit value (2: exactly) and the hit value.
 */
public class GuessingModel extends AbstractModel {

  private int[] bets;

  private int hitRelation;

  private int hitValue;

  public GuessingModel(int[] bets, int hitRelation, int hitValue) {
    super();
    // The array is kept, not copied. Later changes by the caller show here, and getBets returns
    // this same array.
    this.bets = bets;
    this.hitRelation = hitRelation;
    this.hitValue = hitValue;
  }

  public int[] getBets() {
    return bets;
  }

  public int getHitRelation() {
    return hitRelation;
  }

  public int getHitValue() {
    return hitValue;
  }
}
