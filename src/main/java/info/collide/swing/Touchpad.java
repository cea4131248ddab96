package info.collide.swing;

import info.collide.swing.event.TouchpadEvent;
import info.collide.swing.event.TouchpadListener;
import info.collide.swing.event.ZoomEvent;
import info.collide.swing.event.ZoomListener;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/** Das Touchpad...
 * 
 */
public class Touchpad 
	extends JPanel
	implements MouseListener, MouseMotionListener, MouseWheelListener
{
	
	// Geometrische Infos zu den Zonen...
	private int numberOfAreas, width, height;
	private Area[] northAreas, westAreas, southAreas, eastAreas;
	private Area center;
	
	private EventListenerList listener;
	private ZoomEvent lastZoomEvent = null;
	private TouchpadEvent lastTouchpadEvent = null;
	
	// Der Koordinaten-Punkt auf dem sich der Cursor befindet...
	private Point touchPoint = new Point();
	
	public Touchpad() {
		this(5);
	}
	
	/** Konstruktor mit vorgabe der Numer von Feldern...
	 * 
	 * @param numberOfAreas
	 */
	public Touchpad(int numberOfAreas) {
		this(numberOfAreas, 220, 220);
	}
	
	/** Konstruktor mit Größe...
	 * 
	 * @param numberOfAreas
	 * @param width
	 * @param height
	 */
	public Touchpad(int numberOfAreas, int width, int height) {
		this.setOpaque(false);
		// The UI must be installed before buildAreas, because buildAreas asks it for the preferred
		// size.
		this.setUI(TouchpadUI.getUI());
		
		this.numberOfAreas = numberOfAreas;
		this.width = width;
		this.height = height;
		
		this.buildAreas();
		this.listener = new EventListenerList();
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addMouseWheelListener(this);
	}

	public TouchpadEvent getLastTouchpadEvent() {
		return this.lastTouchpadEvent;
	}

	public Area getCenterArea() {
		return this.center;
	}

	/**
	 * Index range is 0..numberOfAreas-1, with 0 closest to the center.
	 */
	public Area getNorthArea(int area) {
		return this.northAreas[area];
	}
	
	public Area getSouthArea(int area) {
		return this.southAreas[area];
	}
	
	public Area getWestArea(int area) {
		return this.westAreas[area];
	}
	
	public Area getEastArea(int area) {
		return this.eastAreas[area];
	}

	/** Setzt die Anzahl der zu bauenden Zonen
	 * pro Seite ...
	 * 
	 * @param numberOfAreas
	 */
	public void setNumberOfAreas(int numberOfAreas) {
		// The zones are rebuilt right away, so any Area obtained earlier from the getters no
		// longer matches.
		this.numberOfAreas = numberOfAreas;
		
		this.buildAreas();
	}
	
	/** Einfacher Getter...
	 * 
	 * @return
	 */
	public int getNumberOfAreas() {
		return this.numberOfAreas;
	}
	
	/** Breite des Touchpads setzten... 
	 * 
	 * @param width
	 */
	public void setTouchpadWidth(int width) {
		this.width = width;
		
		this.buildAreas();
	}
	
	/** Gibt die Breite des Touchpads zurück...
	 * 
	 * @return
	 */
	public int getTouchpadWidth() {
		return this.width;
	}
	
	/** Höhe des Touchpads setzen...
	 * 
	 * @param height
	 */
	public void setTouchpadHeight(int height) {
		this.height = height;
		
		this.buildAreas();
	}
	
	/** Gitb die Höhe des Touchpads zurück...
	 * 
	 * @return
	 */
	public int getTouchpadHeight() {
		return this.height;
	}
	
	/** Fügt einen TouchpadListener hinzu...
	 * 
	 * @param l
	 */
	public void addTouchpadListener(TouchpadListener l) {
		this.listener.add(TouchpadListener.class, l);
	}
	
	/** Entfernt einen TouchpadListener...
	 * 
	 * @param l
	 */
	public void removeTouchpadListener(TouchpadListener l) {
		this.listener.remove(TouchpadListener.class, l);
	}
	
	/** Fügt einen ZoomListener hinzu...
	 * 
	 * @param l
	 */
	public void addZoomListener(ZoomListener l) {
		this.listener.add(ZoomListener.class, l);
	}
	
	/** Enfternt einen ZoomListener...
	 * 
	 * @param l
	 */
	public void removeZoomListener(ZoomListener l) {
		this.listener.remove(ZoomListener.class, l);
	}
	
	/** Informiert alle ZoomListener über die
	 * Absicht hineinzuzoomen (Hinein-Zoomen)...
	 * 
	 */
	private void fireZoomIn() {
		ZoomEvent e = null;
		
		Object[] listeners = this.listener.getListenerList();
		// EventListenerList stores (class, listener) pairs, so step by two from the end; the last
		// added listener is notified first.
		for(int i = listeners.length - 2;i >= 0;i -= 2) {
			if(listeners[i] == ZoomListener.class) {
				// The event is created lazily, only when a matching listener exists. With no
				// listeners, lastZoomEvent becomes null.
				if(e == null) {
					// 1 = Hinein-Zoomen
					e = new ZoomEvent(this, this.getTouchPoint(), 1);
				}
				
				((ZoomListener)listeners[i + 1]).zoomIn(e);
			}
		}
		
		this.lastZoomEvent = e;
	}

	/** Informiert alle ZoomListener über die Absicht
	 * herauszuzoomen (Hinaus-Zoomen)...
	 * 
	 */
	private void fireZoomOut() {
		ZoomEvent e = null;
		
		Object[] listeners = this.listener.getListenerList();
		for(int i = listeners.length - 2;i >= 0;i -= 2) {
			if(listeners[i] == ZoomListener.class) {
				if(e == null) {
					// -1 = Hinaus-Zoomen
					e = new ZoomEvent(this, this.getTouchPoint(), -1);
				}
				
				((ZoomListener)listeners[i + 1]).zoomOut(e);
			}
		}
		
		this.lastZoomEvent = e;
	}
	
	/** Informiert alle TouchpadListener über die
	 * Tatsache, daß an der zuletzt gemeldeten
	 * Position auf das Touchpad geklickt wurde...
	 * 
	 */
	private void firePadTouched() {
		TouchpadEvent e = null;
		
		Object[] listeners = this.listener.getListenerList();
		for(int i = listeners.length - 2;i >= 0;i -= 2) {
			if(listeners[i] == TouchpadListener.class) {
				// The click event is built only if a TouchpadListener exists. Otherwise
				// lastTouchpadEvent is set to null, and the next drag is then treated as the
				// first.
				if(e == null) {
					// 0 = Klick
					e = new TouchpadEvent(this, this.getTouchPoint(), 0);
				}
				
				((TouchpadListener)listeners[i + 1]).padTouched(e);
			}
		}
		
		this.lastTouchpadEvent = e;
	}
	
	/** Informiert alle TouchpadListener über eine
	 * Bewegung auf dem Touchpad während Sliden...
	 * 
	 * @param e
	 */
	private void firePadSlided(TouchpadEvent e) {
		
		Object[] listeners = this.listener.getListenerList();
		for(int i = listeners.length - 2;i >= 0;i -= 2) {
			if(listeners[i] == TouchpadListener.class) {
				((TouchpadListener)listeners[i + 1]).padSlided(e);
			}
		}
		
		// The slide event is stored even when no listener received it, so mouseDragged can compare
		// against it.
		this.lastTouchpadEvent = e;
	}
	
	/** Informiert alle TouchpadListener darüber, 
	 * daß auf dem Touchpad während des Sliden
	 * ein neuer Punkt angefahren wurde...
	 * 
	 */
	private void firePadSlided() {
		// 1 = Slide
		this.firePadSlided(new TouchpadEvent(this, this.getTouchPoint(), 1));
	}
	
	/** Gibt eine Kopie des zuletzt angerufenen 
	 * Punktes zurück...
	 * 
	 * @return
	 */
	public Point getTouchPoint() {
		// A copy is returned, so callers cannot move the pad's touch point.
		return new Point(this.touchPoint);
	}
	
	/** Berechnet des Tochpoint in Relation zum
	 * angegeben absoluten Punkt. Also wenn auf
	 * welchem Touchpad Segment sich dieser 
	 * absolute Punkt befindet..
	 * 
	 * @param mousePoint
	 * @return
	 */
	private Point getTouchPoint(Point mousePoint) {
		// The result starts as a copy of the current touchPoint, so the field is not changed here.
		Point p = new Point(this.touchPoint);
		
		// Each axis is probed separately by fixing the other coordinate just inside the zone's
		// bounds, so only the mouse x (or y) decides the column (or row).
		if(this.center.contains(mousePoint.x, this.center.getBounds().y + 1)) {
			p.x = 0;
		}
		
		if(this.center.contains(this.center.getBounds().x + 1, mousePoint.y)) {
			p.y = 0;
		}
		
		// Zone hits overwrite the center result. A coordinate that falls in no zone keeps the
		// previous touchPoint value on that axis, so a point outside the pad holds the last row or
		// column.
		for(int i = 0;i < this.numberOfAreas;i++) {
			
			if(this.northAreas[i].contains(this.northAreas[i].getBounds().x + 1, mousePoint.y)) {
				// North and west give negative indices (-1..-n), south and east positive (1..n),
				// and the center gives 0. Zone i maps to magnitude i+1.
				p.y = -i - 1;
			}
			
			if(this.southAreas[i].contains(this.southAreas[i].getBounds().x + 1, mousePoint.y)) {
				p.y = i + 1;
			}
			
			if(this.westAreas[i].contains(mousePoint.x, this.westAreas[i].getBounds().y + 1)) {
				p.x = -i - 1;
			}
			
			if(this.eastAreas[i].contains(mousePoint.x, this.eastAreas[i].getBounds().y + 1)) {
				p.x = i + 1;
			}
		}
		
		return p;
	}
	
	/** Erzeugt die in den Feldern unterteilte Fläche...
	 * 
	 */
	private void buildAreas() {
		// Each side has numberOfAreas zones plus the center, so a side is split into 2n+1 equal
		// bands; with n=5 and width 220, aWidth is 220/11 = 20.
		double aWidth = this.width / ((double)(this.numberOfAreas * 2 + 1));
		double aHeight = this.height / ((double)(this.numberOfAreas * 2 + 1));
		// The center comes from the UI's preferred size (50x50 while installed, so centerPoint is
		// 25,25), not from width and height. The UI must already list this component, or
		// getPreferredSize returns null and this line throws.
		Dimension comp = TouchpadUI.getUI().getPreferredSize(this);
		Point centerPoint = new Point(comp.width / 2, comp.height / 2);
		
		// The center rectangle is one band wide and high, centered on centerPoint; with n=5 at
		// 220x220 it spans 15..35 on both axes.
		this.center = new Area(new Rectangle2D.Double(-aWidth / 2 + centerPoint.x, -aHeight / 2 + centerPoint.y, aWidth, aHeight));
		
		this.northAreas = new Area[this.numberOfAreas];
		this.southAreas = new Area[this.numberOfAreas];
		this.westAreas = new Area[this.numberOfAreas];
		this.eastAreas = new Area[this.numberOfAreas];
		
		for(int i = 0;i < this.numberOfAreas;i++) {
			// Zones are full-width strips counted outward from the center. North index 0 is the
			// strip just above the center, and index n-1 lies at the outer edge.
			this.northAreas[i] = new Area(new Rectangle2D.Double(-this.width / 2.0 + centerPoint.x, -this.height / 2.0 + centerPoint.y + (this.numberOfAreas - 1 - i) * aHeight, this.width, aHeight));
			this.southAreas[i] = new Area(new Rectangle2D.Double(-this.width / 2.0 + centerPoint.x, this.height / 2.0 + centerPoint.y - (this.numberOfAreas - i) * aHeight, this.width, aHeight));
			this.westAreas[i] = new Area(new Rectangle2D.Double(-this.width / 2.0 + centerPoint.x + (this.numberOfAreas - 1 - i) * aWidth, -this.height / 2.0 + centerPoint.y, aWidth, this.height));
			// East zone i starts (n-i) bands left of the right edge, so index 0 sits next to the
			// center and index n-1 at the outer edge, mirroring west.
			this.eastAreas[i] = new Area(new Rectangle2D.Double(this.width / 2.0 + centerPoint.x - (this.numberOfAreas - i) * aWidth, -this.height / 2.0 + centerPoint.y, aWidth, this.height));
		}
	}

	/** Wenn auf das Pad geklickt wird,... 
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		this.touchPoint = this.getTouchPoint(e.getPoint());
		// Events informieren...
		this.firePadTouched();
	}

	/** Wird beim Betreten einer Komponente ausgelöst...
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		
	}

	/** Wird beim Verlassen einer Komponente ausgelöst...
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		
	}

	/** Wird ausgeführt, wenn die Maus gedrückt wird...
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		
	}

	/** Wird ausgelöst, wenn die Maus losgelassen wird,
	 * bildet somit das Ende eines Slide ab...
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// A slide end is sent only if the last event was a slide. A plain click followed by
		// release sends nothing.
		if(this.lastTouchpadEvent != null && this.lastTouchpadEvent.isSlided() ) {
			this.touchPoint = this.getTouchPoint(e.getPoint());
			// 2 = Slide-Ende
			this.firePadSlided(new TouchpadEvent(this, this.touchPoint, 2));
		}
		
		this.repaint();
	}

	/** Wird ausgeführt wenn auf das Pad geklickt wird und
	 * die Maus gedhrückt bleibt,.. Das heißt, der Slide-
	 * Vorgang wurde gestartet...
	 * 
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		
		this.touchPoint = this.getTouchPoint(e.getPoint());
		// The first drag after a click or a slide end, or with no earlier event, always fires.
		// Later drags fire only when the zone coordinate changes, not on every pixel.
		if(this.lastTouchpadEvent == null || !this.lastTouchpadEvent.isSlided()) {
			this.firePadSlided();
		} else {
			if(!this.touchPoint.equals(this.lastTouchpadEvent.getPoint())) {
				this.firePadSlided();
			}
		}
		
		this.repaint();
	}

	/** Wird ausgeführt wenn, die Maus bei losgelassener 
	 * Maustaste bewegt wird...
	 * 
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
		
	}

	/** Wird ausgeführt wenn am Scrollrad gedreht wird...
	 * 
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Negative rotation (wheel away from the user) zooms in. Zero or positive zooms out.
		if(e.getWheelRotation() < 0) {
			this.fireZoomIn();
		} else {
			this.fireZoomOut();
		}
	}
}
