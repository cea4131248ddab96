package info.collide.plugins.petri;

import static org.junit.Assert.assertEquals;

import info.collide.graph.JGraph;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * The Petri plug-in: enabling, firing and the arc weight.
 */
public class FiringTest {

	private JGraph graph = new JGraph();
	private PlaceNode p1 = new PlaceNode(), p2 = new PlaceNode();
	private TransitionNode t = new TransitionNode();
	private PetriEdge in, out;

	@Before
	public void setUp() throws Exception {
		graph.addNode(p1, new Point(0, 0));
		graph.addNode(t, new Point(200, 0));
		graph.addNode(p2, new Point(400, 0));
		// p1 holds 2 tokens, p2 takes at most 3, the input arc keeps weight 1 and the output arc
		// gets 2.
		p1.setTokens(2);
		p2.setCapacity(3);
		in = new PetriEdge(p1, t);
		out = new PetriEdge(t, p2);
		graph.addEdge(in);
		graph.addEdge(out);
		setWeight(out, "2");
	}

	/** Types the weight into the arc's field, as the user does. */
	private void setWeight(PetriEdge edge, String text) {
		edge.getWeightField().setText(text);
		// The key release is what makes the edge read the field's text.
		edge.keyReleased(new KeyEvent(edge.getWeightField(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
	}

	private void fire() {
		t.actionPerformed(new ActionEvent(t, 0, "fire"));
	}

	@Test
	public void firingMovesTokensUntilTheCapacityWouldBePassed() {
		assertEquals(true, t.isEnabled());
		fire();
		assertEquals(1, p1.getTokens());
		assertEquals(2, p2.getTokens());
		// another fire would give p2 4 tokens, over its capacity of 3
		assertEquals(false, t.isEnabled());
		// Firing a disabled transition must change no tokens.
		fire();
		assertEquals(1, p1.getTokens());
		assertEquals(2, p2.getTokens());
	}

	@Test
	public void placeWithTooFewTokensDisablesTheTransition() {
		// With weight 3 the transition needs 3 tokens in p1, and it holds 2.
		setWeight(in, "3");
		assertEquals(false, t.isEnabled());
		p1.setTokens(3);
		assertEquals(true, t.isEnabled());
	}

	@Test
	public void arcWeightBelowOneIsRefused() {
		setWeight(out, "0");
		// A refused weight falls back to 1, and the field shows 1 again.
		assertEquals(1, out.getWeight());
		assertEquals("1", out.getWeightField().getText());
		setWeight(out, "-2");
		assertEquals(1, out.getWeight());
	}

	/** removing the arc back into an input place keeps that place as input */
	@Test
	public void removingTheArcBackIntoAnInputPlaceKeepsItsInput() throws Exception {
		// This arc makes p1 an output too; after removing it p1 must still lose a token per fire.
		PetriEdge back = new PetriEdge(t, p1);
		graph.addEdge(back);
		graph.removeEdge(back);
		fire();
		assertEquals(1, p1.getTokens());
		assertEquals(2, p2.getTokens());
	}
}
