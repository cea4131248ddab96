/*
 * Tests the calculator plug-in: loading it, its edge rules, and how OutputNodes compute. An
 * OutputNode sums or multiplies what its incoming CalcadEdges bring. An inverse edge feeds the
 * negation into a sum and the reciprocal into a product. The background shows an alarm when there
 * is no usable number, such as no input, an input that is not a number, or an infinite result. The
 * helpers input, output and edge build pages, and refused checks that a graph turns an edge down.
 * Other tests save and reopen a page and follow values through two synchronised sessions.
 */
package info.collide.plugins.calcad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.DotNode;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.EdgeRule;
import info.collide.graph.ForbiddenCycleRule;
import info.collide.graph.Rule;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.util.Set;

import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The jobs of the calculator plug-in, through its reference frame and palette.
 */
public class CalcadPluginTest extends PluginTestSupport {

	/**
	 * Passes only when addEdge throws EdgeNotAllowedException. Any other exception goes on to the
	 * caller.
	 */
	static void refused(JGraph g, Edge e) {
		try {
			g.addEdge(e);
			fail("edge accepted");
		} catch (EdgeNotAllowedException expected) {
		}
	}

	@Test
	public void theProgramLoadsThePluginFromItsMenuAndRemovesIt() throws Exception {
		inTheProgram(f -> loadFromTheMenuAndRemove(CalcadRefFrame.class, null));
	}

	@Test
	public void pluginLoadsShowsItsNodeTypesAndIsRemoved() throws Exception {
		ReferenceFrame frame = load("info.collide.plugins.calcad.CalcadRefFrame");
		// The palette shows exactly these two node types.
		assertEquals(Set.of(InputNode.class, OutputNode.class), shownNodeTypes(frame));
		// Clicking every toggle button records the edge modes in order: 0 a normal edge, 1 an
		// inverse edge, 2 "delete".
		for (JToggleButton b : find((Container) frame.getPalette().getUI(), JToggleButton.class))
			b.doClick();
		assertTrue(((CalcadEdge) edgeModes.get(1)).isInverse());
		assertFalse(((CalcadEdge) edgeModes.get(0)).isInverse());
		assertEquals("delete", edgeModes.get(2));
		remove(frame);
	}

	private InputNode input(JGraph g, double v) {
		InputNode n = new InputNode();
		g.addNode(n, new Point(10, 10));
		n.setValue(v);
		return n;
	}

	/**
	 * Toggles the operation once when it differs from the one wanted, so isSum false yields a
	 * product node.
	 */
	private OutputNode output(JGraph g, boolean sum) {
		OutputNode n = new OutputNode();
		g.addNode(n, new Point(200, 10));
		if (n.isSum() != sum)
			n.toggleOperation();
		return n;
	}

	private static CalcadEdge edge(JGraph g, Node from, Node to, boolean inverse) throws Exception {
		CalcadEdgeModel m = new CalcadEdgeModel(from.getUID(), to.getUID());
		m.setInverse(inverse);
		CalcadEdge e = new CalcadEdge(m);
		g.addEdge(e);
		return e;
	}

	@Test
	public void sumsProductsAndInversesAreComputedDownstream() throws Exception {
		JGraph g = new JGraph();
		InputNode two = input(g, 2), three = input(g, 3);
		OutputNode sum = output(g, true), product = output(g, false), total = output(g, true);
		// sum = 2 + 3 = 5 and product = 2 * 3 = 6.
		edge(g, two, sum, false);
		edge(g, three, sum, false);
		edge(g, two, product, false);
		CalcadEdge inv = edge(g, three, product, false);
		assertEquals(5.0, sum.getDoubleValue(), 1e-9);
		assertEquals(6.0, product.getDoubleValue(), 1e-9);
		// Making 3 inverse on the product gives 2 * (1/3) = 2/3. The inverse edge from the product
		// into total subtracts it, so total = 5 - 2/3.
		inv.toggleInverse();
		assertEquals(2.0 / 3, product.getDoubleValue(), 1e-9);
		edge(g, sum, total, false);
		edge(g, product, total, true);
		assertEquals(5 - 2.0 / 3, total.getDoubleValue(), 1e-9);
		// Changing an input recomputes everything downstream with no further call: sum 4 + 3 = 7,
		// product 4/3, total 7 - 4/3.
		two.setValue(4);
		assertEquals(7.0, sum.getDoubleValue(), 1e-9);
		assertEquals(4.0 / 3, product.getDoubleValue(), 1e-9);
		assertEquals(7 - 4.0 / 3, total.getDoubleValue(), 1e-9);

		JGraph h = new JGraph();
		InputNode three2 = input(h, 3);
		OutputNode invSum = output(h, true), invProduct = output(h, false);
		// A single inverse input gives -3 to a sum and 1/3 to a product.
		edge(h, three2, invSum, true);
		edge(h, three2, invProduct, true);
		assertEquals(-3.0, invSum.getDoubleValue(), 1e-9);
		assertEquals(1.0 / 3, invProduct.getDoubleValue(), 1e-9);
		Color normal = invProduct.getUI().getBackground();
		// At 0 the reciprocal 1/0 is infinite, so the product shows ALARM_BG. Setting 3 again
		// restores the earlier background.
		three2.setValue(0);
		assertTrue(Double.isInfinite(invProduct.getDoubleValue()));
		assertEquals(OutputNode.ALARM_BG, invProduct.getUI().getBackground());
		three2.setValue(3);
		assertEquals(normal, invProduct.getUI().getBackground());
	}

	@Test
	public void anOutputFedByNothingOrByANonNumberShowsItsAlarm() throws Exception {
		JGraph g = new JGraph();
		OutputNode out = output(g, true);
		// An output with no incoming edge shows the alarm from the start.
		assertEquals(OutputNode.ALARM_BG, out.getUI().getBackground());
		DotNode dot = new DotNode();
		g.addNode(dot, new Point(10, 90));
		// An edge from a DotNode, which carries no number, keeps the alarm on, even after a real
		// input of 2 is added beside it.
		CalcadEdge noNumber = edge(g, dot, out, false);
		assertEquals(OutputNode.ALARM_BG, out.getUI().getBackground());
		CalcadEdge number = edge(g, input(g, 2), out, false);
		assertEquals(OutputNode.ALARM_BG, out.getUI().getBackground());
		// Only after the non-number edge is gone does the sum read 2 with the normal sum
		// background. Removing the last input brings the alarm back.
		g.removeEdge(noNumber);
		assertEquals(2.0, out.getDoubleValue(), 0);
		assertEquals(OutputNode.SUM_BG, out.getUI().getBackground());
		g.removeEdge(number);
		assertEquals(OutputNode.ALARM_BG, out.getUI().getBackground());
	}

	@Test
	public void cyclesAndEdgesIntoInputsAreRefused() throws Exception {
		JGraph g = new JGraph();
		// ForbiddenCycleRule is added with its own addRule overload, and every other rule is added
		// as an EdgeRule.
		for (Rule r : new CalcadRefFrame().getRules()) {
			if (r instanceof ForbiddenCycleRule)
				g.addRule((ForbiddenCycleRule) r);
			else
				g.addRule((EdgeRule) r);
		}
		InputNode in = input(g, 1);
		OutputNode a = output(g, true), b = output(g, true);
		edge(g, in, a, false);
		edge(g, a, b, false);
		// b to a would close the cycle a to b to a, and a to in would enter an input. Both are
		// refused, and only the 2 edges added before remain.
		refused(g, new CalcadEdge(new CalcadEdgeModel(b.getUID(), a.getUID())));
		refused(g, new CalcadEdge(new CalcadEdgeModel(a.getUID(), in.getUID())));
		assertEquals(2, g.getEdgeArray().length);
	}

	@Test
	public void aSavedPageOpensWithItsValuesAndEdges() throws Exception {
		CalcadRefFrame frame = new CalcadRefFrame();
		JGraph g = graph(frame);
		InputNode in = input(g, 2.5);
		in.setHeadline("price");
		OutputNode out = output(g, false);
		// An inverse edge into a product gives 1 / 2.5 = 0.4, which the reopened output must
		// compute again.
		edge(g, in, out, true);
		JGraph opened = reopen(g, graph(frame));
		InputNode in2 = (InputNode) opened.getNode(in.getUID());
		OutputNode out2 = (OutputNode) opened.getNode(out.getUID());
		assertEquals(2.5, in2.getDoubleValue(), 0);
		assertEquals("price", in2.getHeadline());
		assertTrue(out2.isProduct());
		assertTrue(((CalcadEdge) opened.getEdgeArray()[0]).isInverse());
		assertEquals(0.4, out2.getDoubleValue(), 1e-9);
	}

	@Test
	public void aSecondProgramSeesTheNodesAndComputesTheSame() throws Exception {
		CalcadRefFrame frame = new CalcadRefFrame();
		try (Session session = new Session("Calc", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;

			// the page holds the nodes the sync layer makes from the shared models
			InputNode in = new InputNode();
			((InputNodeModel) in.getModel()).setValue(2);
			ga.addNode(in, new Point(10, 10));
			OutputNode out = output(ga, true);
			edge(ga, in, out, false);
			waitFor("page reaches bob", () -> gb.getNodeArray().length == 2 && gb.getEdgeArray().length == 1);
			final OutputNode bOut = (OutputNode) gb.getNode(out.getUID());
			// The exact comparisons hold because 2 and 7 can be represented exactly. The new value
			// is set on the node ga holds for that UID.
			waitFor("bob computes the sum", () -> bOut.getDoubleValue() == 2.0);
			((InputNode) ga.getNode(in.getUID())).setValue(7);
			waitFor("new value reaches bob", () -> bOut.getDoubleValue() == 7.0);
		}
	}
}
