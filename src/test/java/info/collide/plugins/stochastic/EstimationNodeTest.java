package info.collide.plugins.stochastic;

import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * The estimation node on small urns worked out by hand.
 */
public class EstimationNodeTest {

  /**
   * An estimation node for one urn of m different elements, k drawn at once, and one filter.
   */
  private static EstimationNode node(int m, int k, boolean putBack, Object filter) {
    EstimationNode node = new EstimationNode();
    Vector entities = new Vector();
    entities.add(new Object[m]);
    Hashtable filters = new Hashtable();
    filters.put("filter", filter);
    // One urn of m places, drawn from k at a time, with or without putting back; the place
    // contents stay null.
    node.setDrawingModel(entities, new Vector(), new int[] { m }, new boolean[] { putBack }, new int[] { k }, null);
    node.setFilterModels(filters, null);
    return node;
  }

  /**
   * The estimate is HTML. Only the start of the percentage is compared, so more digits after it
   * still match: "77.777" matches 21/27.
   */
  private static void assertPercent(String expected, String estimate) {
    assertTrue(estimate, estimate.startsWith("<font size=+1>" + expected + " %"));
  }

  /**
   * Three draws with putting back from an urn of three: all equal 3/27, exactly two equal 18/27,
   * all different 6/27.
   */
  @Test
  public void equalEventsAtLeastAtMostExactly() {
    // Third argument 0 is at least, 1 at most, 2 exactly. At least two equal is 1 - 6/27 = 21/27,
    // at least three 3/27, at most two 24/27, exactly two 18/27, exactly three 3/27.
    assertPercent("77.777", node(3, 3, true, new EqualizationModel(2, 0, 0)).calculateEstimation());
    assertPercent("11.111", node(3, 3, true, new EqualizationModel(3, 0, 0)).calculateEstimation());
    assertPercent("88.888", node(3, 3, true, new EqualizationModel(2, 0, 1)).calculateEstimation());
    assertPercent("66.666", node(3, 3, true, new EqualizationModel(2, 0, 2)).calculateEstimation());
    assertPercent("11.111", node(3, 3, true, new EqualizationModel(3, 0, 2)).calculateEstimation());
  }

  /**
   * Guessing 2 of 5 drawn without putting back: one hit C(2,1)C(3,1)/C(5,2) = 6/10, two hits
   * 1/10.
   */
  @Test
  public void hitsWhenGuessing() {
    int[] bets = { 1, 1, 0, 0, 0 };
    // The bets mark 2 of the 5 elements. One hit is 6/10 = 60 %, both hits 1/10 = 10 %.
    assertPercent("60.0", node(5, 2, false, new GuessingModel(bets, 2, 1)).calculateEstimation());
    assertPercent("10.0", node(5, 2, false, new GuessingModel(bets, 2, 2)).calculateEstimation());
  }

  /**
   * Conditions the calculation cannot answer give their message instead of a number.
   */
  @Test
  public void unsupportedConditions() {
    // Cases in order: no urn; two equal out of a single draw; two equal drawn without putting
    // back; bets marking one element while two are drawn.
    assertTrue(new EstimationNode().calculateEstimation().contains(Prop.getProp("Estimation.noUrn")));
    assertTrue(node(3, 1, true, new EqualizationModel(2, 0, 0)).calculateEstimation().equals(
        Prop.getProp("Estimation.dwstt")));
    assertTrue(node(3, 2, false, new EqualizationModel(2, 0, 0)).calculateEstimation().contains(
        Prop.getProp("Estimation.NoPutBack")));
    assertTrue(node(5, 2, false, new GuessingModel(new int[] { 1, 0, 0, 0, 0 }, 2, 1)).calculateEstimation()
        .equals(Prop.getProp("Estimation.wnog")));
  }

  /**
   * Without putting back all drawn elements differ: at least three equal is impossible, at most
   * two equal is certain.
   */
  @Test
  public void equalEventsWithoutPuttingBack() {
    // A certain result is shown as the number "0" or as the odds "1:1" rather than as a
    // percentage.
    assertTrue(node(3, 3, false, new EqualizationModel(3, 0, 0)).calculateEstimation().startsWith("<font size=+2>0 "));
    assertTrue(node(3, 3, false, new EqualizationModel(2, 0, 1)).calculateEstimation().startsWith("<font size=+1>1:1 "));
  }
}
