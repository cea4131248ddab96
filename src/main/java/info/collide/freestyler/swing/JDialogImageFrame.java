/*
 * Relays input, focus, hierarchy and window events from another frame to the listeners registered
 * on this frame. Each constructor stores that frame and registers this object on it for thirteen
 * listener interfaces. Each callback then checks whether this frame has a listener of the matching
 * type and, if so, hands the unchanged event to the inherited process method, which delivers it to
 * those listeners. Listeners therefore see the other frame, not this one, as the event source.
 * Only the icon constructor also sets an icon and realizes the frame.
 */
package info.collide.freestyler.swing;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class JDialogImageFrame extends JFrame implements ComponentListener, ContainerListener, FocusListener, HierarchyBoundsListener, HierarchyListener,
		InputMethodListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, WindowFocusListener, WindowListener, WindowStateListener {

	/**
	 * Frame whose events are relayed. It must be non-null before addListeners runs, because every
	 * registration there dereferences it.
	 */
	private Frame realParent;

	/**
	 * Registers this frame on the parent once for each implemented listener type, all thirteen of
	 * them. No code here removes these registrations.
	 */
	private void addListeners() {
		realParent.addComponentListener(this);
		realParent.addContainerListener(this);
		realParent.addFocusListener(this);
		realParent.addHierarchyBoundsListener(this);
		realParent.addHierarchyListener(this);
		realParent.addInputMethodListener(this);
		realParent.addKeyListener(this);
		realParent.addMouseListener(this);
		realParent.addMouseMotionListener(this);
		realParent.addMouseWheelListener(this);
		realParent.addWindowFocusListener(this);
		realParent.addWindowListener(this);
		realParent.addWindowStateListener(this);
	}

	/**
	 * Takes its icon from the given ImageIcon, which must be non-null or getImage throws. Unlike
	 * the other constructors, it leaves the frame realized rather than only constructed.
	 */
	public JDialogImageFrame(Frame realParent, ImageIcon icon) throws HeadlessException {
		this.realParent = realParent;
		addListeners();
		setIconImage(icon.getImage());
		// With zero width and height, the brief show below covers no area of the screen.
		setBounds(0, 0, 0, 0);
		// Showing creates the native peer, and hiding right after leaves the frame displayable but
		// invisible.
		setVisible(true);
		setVisible(false);
	}

	/**
	 * These constructors neither set an icon nor show the frame. They only pass their title or
	 * graphics configuration to JFrame and wire the listeners.
	 */
	public JDialogImageFrame(Frame realParent, GraphicsConfiguration gc) {
		super(gc);
		this.realParent = realParent;
		addListeners();
	}

	public JDialogImageFrame(Frame realParent, String title) throws HeadlessException {
		super(title);
		this.realParent = realParent;
		addListeners();
	}

	public JDialogImageFrame(Frame realParent, String title, GraphicsConfiguration gc) {
		super(title, gc);
		this.realParent = realParent;
		addListeners();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// Every callback follows this pattern. When no listener of the matching type is registered
		// on this frame, the event is dropped. Otherwise the parent's event object, source
		// included, goes to the inherited process method for delivery.
		if (getListeners(ComponentListener.class).length > 0) {
			processComponentEvent(e);
		}
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		if (getListeners(ComponentListener.class).length > 0) {
			processComponentEvent(e);
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (getListeners(ComponentListener.class).length > 0) {
			processComponentEvent(e);
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if (getListeners(ComponentListener.class).length > 0) {
			processComponentEvent(e);
		}
	}

	@Override
	public void componentAdded(ContainerEvent e) {
		// Container events report children added to or removed from the parent, so the relayed
		// event names the parent's child, not one of this frame's.
		if (getListeners(ContainerListener.class).length > 0) {
			processContainerEvent(e);
		}
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
		if (getListeners(ContainerListener.class).length > 0) {
			processContainerEvent(e);
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (getListeners(FocusListener.class).length > 0) {
			processFocusEvent(e);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (getListeners(FocusListener.class).length > 0) {
			processFocusEvent(e);
		}
	}

	/**
	 * Hierarchy-bounds events go through processHierarchyBoundsEvent, which routes them by event id
	 * to the bounds listeners.
	 */
	@Override
	public void ancestorMoved(HierarchyEvent e) {
		if (getListeners(HierarchyBoundsListener.class).length > 0) {
			processHierarchyBoundsEvent(e);
		}
	}

	@Override
	public void ancestorResized(HierarchyEvent e) {
		if (getListeners(HierarchyBoundsListener.class).length > 0) {
			processHierarchyBoundsEvent(e);
		}
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		if (getListeners(HierarchyListener.class).length > 0) {
			processHierarchyEvent(e);
		}
	}

	@Override
	public void caretPositionChanged(InputMethodEvent event) {
		if (getListeners(InputMethodListener.class).length > 0) {
			processInputMethodEvent(event);
		}
	}

	@Override
	public void inputMethodTextChanged(InputMethodEvent event) {
		if (getListeners(InputMethodListener.class).length > 0) {
			processInputMethodEvent(event);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Only key events delivered to the parent frame itself arrive here, because the listener
		// sits on the parent and not on the components inside it.
		if (getListeners(KeyListener.class).length > 0) {
			processKeyEvent(e);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (getListeners(KeyListener.class).length > 0) {
			processKeyEvent(e);
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (getListeners(KeyListener.class).length > 0) {
			processKeyEvent(e);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Mouse events are relayed the same way, but only those the parent frame receives
		// directly, with coordinates relative to the parent.
		if (getListeners(MouseListener.class).length > 0) {
			processMouseEvent(e);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (getListeners(MouseListener.class).length > 0) {
			processMouseEvent(e);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (getListeners(MouseListener.class).length > 0) {
			processMouseEvent(e);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (getListeners(MouseListener.class).length > 0) {
			processMouseEvent(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (getListeners(MouseListener.class).length > 0) {
			processMouseEvent(e);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (getListeners(MouseMotionListener.class).length > 0) {
			processMouseMotionEvent(e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (getListeners(MouseMotionListener.class).length > 0) {
			processMouseMotionEvent(e);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (getListeners(MouseWheelListener.class).length > 0) {
			processMouseWheelEvent(e);
		}
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// Window focus and window state events go through their own process methods, which route
		// them by event id.
		if (getListeners(WindowFocusListener.class).length > 0) {
			processWindowFocusEvent(e);
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		if (getListeners(WindowFocusListener.class).length > 0) {
			processWindowFocusEvent(e);
		}
	}

	@Override
	public void windowActivated(WindowEvent e) {
		if (getListeners(WindowListener.class).length > 0) {
			processWindowEvent(e);
		}
	}

	@Override
	public void windowClosed(WindowEvent e) {
		if (getListeners(WindowListener.class).length > 0) {
			processWindowEvent(e);
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// JFrame's processWindowEvent also applies this frame's own default close operation to a
		// closing event. So when this frame has window listeners, a closing parent triggers that
		// operation on this frame.
		if (getListeners(WindowListener.class).length > 0) {
			processWindowEvent(e);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		if (getListeners(WindowListener.class).length > 0) {
			processWindowEvent(e);
		}
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		if (getListeners(WindowListener.class).length > 0) {
			processWindowEvent(e);
		}
	}

	@Override
	public void windowIconified(WindowEvent e) {
		if (getListeners(WindowListener.class).length > 0) {
			processWindowEvent(e);
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {
		if (getListeners(WindowListener.class).length > 0) {
			processWindowEvent(e);
		}
	}

	@Override
	public void windowStateChanged(WindowEvent e) {
		// State changes of the parent, such as iconifying or maximizing, reach this frame's window
		// state listeners unchanged.
		if (getListeners(WindowStateListener.class).length > 0) {
			processWindowStateEvent(e);
		}
	}
}
