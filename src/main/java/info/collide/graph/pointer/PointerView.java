package info.collide.graph.pointer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A pointer represents an users position on a node.
 * Shows the icon and the name of the user.
 */
public class PointerView extends JPanel {

  /**
   * Name of the user.
   */
  private String username;

  private ImageIcon icon;

  /**
   * Should show the user icon?
   */
  private boolean showIcon;

  /**
   * Should show the name of the user?
   */
  private boolean showName;

  private Cursor normalCursor;

  private long lastActivation;

  /**
   * Creates a new pointer object.
   */
  public PointerView() {
    // Without a name, a label "default" followed by a number from 0 to 99 is used, so two views
    // may end up with the same name.
    this("default" + (int) (Math.random() * 100));
  }

  /**
   * Creates a new pointer for the given user.
   *
   * @param username Name of the user.
   */
  public PointerView(String username) {
    this.username = username;
    setOpaque(false);
    setBorder(null);
    // The panel is disabled so it does not act on the mouse itself; events reach the parent
    // through the listener instead.
    setEnabled(false); // disable normal mouse events
    setFocusable(false);
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    // Starts with a bundled default icon; setIcon replaces it.
    icon = new ImageIcon(this.getClass().getClassLoader().getResource("info/collide/graph/resources/img/BD21300_.GIF"));
    showName = true;
    showIcon = true;
    updateView();
    // Starts the activation clock, so a pointer that is never moved is hidden after the server's
    // delay.
    lastActivation = System.currentTimeMillis();
  }

  public long getLastActivation() {
    return lastActivation;
  }

  public static void main(String[] args) {
    JFrame f = new JFrame("Pointer");
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    PointerView pv = new PointerView();
    f.getContentPane().setLayout(new FlowLayout());
    f.getContentPane().add(pv);
    f.pack();
    f.show();
  }

  /**
   * Sets the user icon.
   *
   * @param icon User icon.
   */
  public void setIcon(ImageIcon icon) {
    this.icon = icon;
    // Icons taller than 30 px are scaled down to 30 px high with the aspect ratio kept; for
    // example, 60x90 becomes 20x30.
    if (icon.getIconHeight() > 30) {
      int w = (int) (icon.getIconWidth() * 30.0 / (1.0 * icon.getIconHeight()));
      this.icon = new ImageIcon(icon.getImage().getScaledInstance(w, 30, Image.SCALE_DEFAULT));
    }
    updateView();
   
  }

  public void setLocation(Point p) {
    // Shifts the view 1 px right and 7 px up from the given point.
    super.setLocation(p.x + 1, p.y - 7);
    //Paint cursor
    paintComponent(getGraphics());
    lastActivation = System.currentTimeMillis();
  }

  public void setShowIcon(boolean b) {
    showIcon = b;
    updateView();
  }

  public void setShowName(boolean b) {
    showName = b;
    updateView();
  }

  /**
   * Every change of visibility, hiding included, also counts as activation.
   */
  public void setVisible(boolean visible) {
    lastActivation = System.currentTimeMillis();
    super.setVisible(visible);
  }

  /**
   * Updates the view. Sets text and image.
   */
  private void updateView() {
    // The label is rebuilt on every change; hidden parts are blanked rather than left out of the
    // constructor.
    JLabel l = new JLabel(username, icon, JLabel.LEFT);
    if (!showIcon) {
      l.setIcon(null);
    }
    if (!showName) {
      l.setText("");
    }
    l.setOpaque(false);
    l.setBorder(null);

    // has to be done - removing all components to avoid increasing number of pointers
    removeAll();
    add(l);

    // The panel is sized to the label by hand, since its parent need not lay it out.
    setSize(l.getPreferredSize().width, l.getPreferredSize().height);

    //remove all mouselistener, otherwise mouse events will be processed by this.component
    MouseListener[] ml = this.getMouseListeners();
    for (int i = 0; i < ml.length; i++) {
      this.removeMouseListener(ml[i]);
    }
    MouseMotionListener[] mml = this.getMouseMotionListeners();
    for (int i = 0; i < mml.length; i++) {
      this.removeMouseMotionListener(mml[i]);
    }

    PointerViewMouseListener pvml = new PointerViewMouseListener(this);
    l.addMouseListener(pvml);
    l.addMouseMotionListener(pvml);
    this.addMouseListener(pvml);
    this.addMouseMotionListener(pvml);
  }

  /**
   * Forwards all mouse events of the pointer to its parent.
   */
  class PointerViewMouseListener implements MouseListener, MouseMotionListener {
    private PointerView pv;

    PointerViewMouseListener(PointerView pv) {
      this.pv = pv;
    }

    public void mouseDragged(MouseEvent e) {
      processMouseEvent(e);
    }

    public void mouseMoved(MouseEvent e) {
      processMouseEvent(e);
		}
		
	public void mousePressed(MouseEvent e) {
      processMouseEvent(e);
		}
		
	public void mouseClicked(MouseEvent e) {
      processMouseEvent(e);
    }
		
	public void mouseEntered(MouseEvent e) {
		processMouseEvent(e);
	}
		
	public void mouseExited(MouseEvent e) {
      processMouseEvent(e);
	}
		
	public void mouseReleased(MouseEvent e) {
      processMouseEvent(e);
		}
		
    /**
     * Converts the event into the parent's coordinates and sends it there, so clicks on a pointer
     * act on whatever lies beneath it.
     */
    public void processMouseEvent(MouseEvent e) {
      Component c;
      Point tp = SwingUtilities.convertPoint(pv, e.getPoint(), pv.getParent());
      Component[] clist = pv.getParent().getComponents();
			
      c = pv.getParent();
			
      if (c != null) {
        MouseEvent newEvent = SwingUtilities.convertMouseEvent(pv, e, c);
        c.dispatchEvent(newEvent);
      }
    }

  } //End class PointerViewMouseListener
}
