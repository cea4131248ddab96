/*
 * Clicks the help entry of the estimation node's popup menu and drives the browser window it opens
 * through a link, Back, Forward and Print. The helpers find a component by type and button text,
 * poll for a showing window or a title, and click buttons on the event thread. Polling is used
 * because the pages and the print message arrive only some time after the click.
 */
package info.collide.plugins.stochastic.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import info.collide.plugins.stochastic.EstimationNode;
import info.collide.plugins.stochastic.HTMLHelpPopAct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

/**
 * The help browser opened from the popup of the estimation node.
 */
public class HelpBrowserTest {

  /**
   * Depth-first search through the container's children; returns the first match, or null if there
   * is none.
   */
  private static Object find(Container c, Class<?> type, String text) {
    for (Component child : c.getComponents()) {
      // A non-null text is compared through a cast to JButton, so text may only be passed when
      // type is JButton or a subclass.
      if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
        return child;
      if (child instanceof Container) {
        Object o = find((Container) child, type, text);
        if (o != null)
          return o;
      }
    }
    return null;
  }

  /**
   * Polls up to 100 rounds of 100 ms, about ten seconds, and returns null if no showing window of
   * the type appears.
   */
  private static <T extends Window> T await(Class<T> type) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing())
          return type.cast(w);
      Thread.sleep(100);
    }
    return null;
  }

  private static void click(final JButton b) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        b.doClick();
      }
    });
  }

  /**
   * Waits up to 50 rounds of 100 ms for the title, then asserts it, so a page that never loads
   * fails showing the title it has.
   */
  private static void awaitTitle(BrowserFrame f, String title) throws Exception {
    for (int i = 0; i < 50 && !title.equals(f.getTitle()); i++)
      Thread.sleep(100);
    assertEquals(title, f.getTitle());
  }

  @Test
  public void popupOpensHelpWhichGoesBackForwardAndPrints() throws Exception {
    // the entry of the estimation node's popup menu
    final JPopupMenu popup = new EstimationNode().getPopupMenu();
    // Clicks, on the event thread, every popup item whose action is an HTMLHelpPopAct.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (Component c : popup.getComponents())
          if (c instanceof JMenuItem && ((JMenuItem) c).getAction() instanceof HTMLHelpPopAct)
            ((JMenuItem) c).doClick();
      }
    });
    BrowserFrame browser = await(BrowserFrame.class);
    assertNotNull(browser);
    awaitTitle(browser, "Stochastic help");

    final JEditorPane editor = (JEditorPane) find(browser.getContentPane(), JEditorPane.class, null);
    // Resolved against the page now shown, so estimation.html is taken from the same folder as the
    // help start page.
    final URL next = new URL(editor.getPage(), "estimation.html");
    // An ACTIVATED hyperlink event makes the editor act as if the user had clicked a link to that
    // URL.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.fireHyperlinkUpdate(new HyperlinkEvent(editor, HyperlinkEvent.EventType.ACTIVATED, next));
      }
    });
    awaitTitle(browser, "Estimation");
    click((JButton) find(browser.getContentPane(), JButton.class, "Back"));
    awaitTitle(browser, "Stochastic help");
    click((JButton) find(browser.getContentPane(), JButton.class, "Forward"));
    awaitTitle(browser, "Estimation");

    // print: this machine has no printer, which the browser reports
    final JButton print = (JButton) find(browser.getContentPane(), JButton.class, "Print");
    // The click is not waited for, so this thread can go on to find the dialog it opens and close
    // it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        print.doClick();
      }
    });
    // The message dialog is closed first, then the browser.
    JDialog message = await(JDialog.class);
    assertNotNull(message);
    message.dispose();
    browser.dispose();
  }
}
