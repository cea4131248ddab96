package info.collide.plugins.puzzle;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * A picture node made without a picture.
 */
public class PuzzleNodeTest {

  @Test
  public void nodeWithoutPictureIsMade() {
    // no picture, so no view yet
    assertNull(new PuzzleNode().getUI());
  }
}
