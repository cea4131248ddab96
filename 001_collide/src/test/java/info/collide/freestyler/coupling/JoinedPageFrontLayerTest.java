package info.collide.freestyler.coupling;

import static info.collide.freestyler.coupling.CouplingTest.a;
import static info.collide.freestyler.coupling.CouplingTest.b;
import static info.collide.freestyler.coupling.CouplingTest.page;
import static info.collide.freestyler.main.FreeStylerTest.edt;
import static info.collide.plugins.PluginTestSupport.find;
import static info.collide.plugins.PluginTestSupport.waitFor;
import info.collide.freestyler.actions.PluginLoad;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.plugins.logiccircuit.LogicCircuitRefFrame;
import info.collide.plugins.logiccircuit.Switch;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JToggleButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A page the second program joins from a session shows the layer in front that its new pages
 * show (issue 46, job 2: the joiner clicks a node's button).
 */
public class JoinedPageFrontLayerTest {

	@BeforeClass
	public static void start() throws Exception {
		CouplingTest.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		CouplingTest.stop();
	}

	@Test
	public void joinerClicksASwitchWhenNewPagesShowTheGraphInFront() throws Exception {
		FreeStylerProperties.setProperty("graphlayer.ontop", "true");
		try {
			edt(() -> {
				a.newDocument();
				b.newDocument();
				new PluginLoad(a, CouplingTest.known(a, LogicCircuitRefFrame.class)).actionPerformed(null);
				page(a, 0).getGraph().addNode(new Switch(), new Point(60, 60));
				return null;
			});
			CouplingTest.createAndJoin("front");
			waitFor("the switch reaches the joiner", () -> page(b, 0).getGraph().getNodeArray().length == 1);
			Switch s = (Switch) page(b, 0).getGraph().getNodeArray()[0];
			Point p = edt(() -> {
				b.getFrame().toFront();
				JToggleButton button = find(s.getUI(), JToggleButton.class).get(0);
				Point q = button.getLocationOnScreen();
				q.translate(button.getWidth() / 2, button.getHeight() / 2);
				return q;
			});
			Robot robot = new Robot();
			robot.waitForIdle();
			robot.mouseMove(p.x, p.y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.waitForIdle();
			waitFor("the joiner's click flips the switch on both", () -> s.getModel().isOnVoltage()
					&& ((Switch) page(a, 0).getGraph().getNodeArray()[0]).getModel().isOnVoltage());
		} finally {
			FreeStylerProperties.setProperty("graphlayer.ontop", "false");
		}
	}
}
