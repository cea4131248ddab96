/*
 * Paints a Touchpad as a center image ringed by four strip images, each chosen by how far the
 * touch point lies from the center during a slide. One shared instance serves every Touchpad, and
 * getPreferredSize and paint act only on components registered through installUI.
 */
package info.collide.swing;

import info.collide.swing.event.TouchpadEvent;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/** UI für das Touchpad..
 * 
 */
public class TouchpadUI 
	extends ComponentUI {

	/**
	 * Created lazily by getUI and shared by every Touchpad, which both installs it and asks it for
	 * the size that buildAreas lays its zones out in.
	 */
	public static TouchpadUI ui = null;
	
	private static ImageIcon center = new ImageIcon(TouchpadUI.class.getResource("/info/collide/swing/resources/img/touchpadui/ui_tp_center.png"));
	/**
	 * Index 0 is drawn when no slide is active, and higher indices for a touch point farther
	 * toward that side.
	 */
	private static ImageIcon[] north = new ImageIcon[5];

	private static ImageIcon[] south = new ImageIcon[5];
	private static ImageIcon[] west = new ImageIcon[5];
	private static ImageIcon[] east = new ImageIcon[5];
	
	/** Liste mit den Komponenten die
	 * diese UI verwenden...
	 */
	private LinkedList comps = new LinkedList();
	
	private Area viewport = new Area(new Rectangle(0, 0, 50, 50));
	
	// Bilder der einzelnen Zonen laden...
	static {
		// North...
		for(int i = 0;i < north.length;i++) {
			north[i] = new ImageIcon(TouchpadUI.class.getResource("/info/collide/swing/resources/img/touchpadui/ui_tp_north_" + String.valueOf(i) + ".png"));
		}
		
		// South...
		south = new ImageIcon[5];
		
		for(int i = 0;i < south.length;i++) {
			south[i] = new ImageIcon(TouchpadUI.class.getResource("/info/collide/swing/resources/img/touchpadui/ui_tp_south_" + String.valueOf(i) + ".png"));
		}
		
		// West...
		west = new ImageIcon[5];
		
		for(int i = 0;i < west.length;i++) {
			west[i] = new ImageIcon(TouchpadUI.class.getResource("/info/collide/swing/resources/img/touchpadui/ui_tp_west_" + String.valueOf(i) + ".png"));
		}
		
		// East...
		east = new ImageIcon[5];
		
		for(int i = 0;i < east.length;i++) {
			east[i] = new ImageIcon(TouchpadUI.class.getResource("/info/collide/swing/resources/img/touchpadui/ui_tp_east_" + String.valueOf(i) + ".png"));
		}
	}
	
	/** Privater Konstruktor...
	 * 
	 */
	private TouchpadUI() {
	
	}
	
	/** Gibt die Touchpad-UI zurück...
	 * 
	 * @return
	 */
	public static TouchpadUI getUI() {
		if(ui == null) {
			ui = new TouchpadUI();
		}
		
		return ui;
	}
	
	/** Methode zum eintragen der Komponente,
	 * in der die UI benutzt wird....
	 * 
	 * @see javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
	 */
	public void installUI(JComponent c) {
		// Only Touchpads are kept, which makes the casts in paint hold, and each is added once.
		if(c instanceof Touchpad && !comps.contains(c)) {
			comps.add(c);
		}
	}
	
	/** Entfernt die Komponente aus der Liste der
	 * Komponente, in der die UI ausgeführt wird..
	 * 
	 * @see javax.swing.plaf.ComponentUI#uninstallUI(javax.swing.JComponent)
	 */
	public void uninstallUI(JComponent c) {
		if(c instanceof Touchpad && comps.contains(c)) {
			comps.remove(c);
		}
	}
	
	/** Gibt die bevorzugte Größe zurück...
	 * Sollte aber soweit ja nicht veränderwerbar sein...
	 * 
	 * @see javax.swing.plaf.ComponentUI#getPreferredSize(javax.swing.JComponent)
	 */
	public Dimension getPreferredSize(JComponent c) {
		// Gives null before installUI, so a Touchpad must call setUI before buildAreas, as its
		// constructor does.
		if(!comps.contains(c)) {
			return null;
		}
		
		// buildAreas centres the zones on half of this size, at (25, 25).
		return new Dimension(50, 50);
	}

	/** Wird aufgerufen, sobald die UI gezeichnet werden soll...
	 * 
	 * @see javax.swing.plaf.ComponentUI#paint(java.awt.Graphics, javax.swing.JComponent)
	 */
	public void paint(Graphics g, JComponent c) {
		if(!comps.contains(c)) {
			return;
		}
		
		Graphics2D g2d = (Graphics2D)g;
		
		// The center zone's bounds fix the layout, and every strip is aligned to its width or
		// height.
		Rectangle cbounds = ((Touchpad)c).getCenterArea().getBounds();
		Rectangle bounds = cbounds;
		
		g2d.drawImage(TouchpadUI.center.getImage(), bounds.x, bounds.y, bounds.width, bounds.height, null);
		
		TouchpadEvent last = ((Touchpad)c).getLastTouchpadEvent();
		// Maps the vertical zone coordinate, from minus to plus numberOfAreas, onto -4..4; with
		// five zones and y = -3 this is round(-2.4) = -2, picking north[2] and south[0].
		int i = (int)Math.round(((double)((Touchpad)c).getTouchPoint().y / (double)((Touchpad)c).getNumberOfAreas()) * 4.0f);
		// After a click, after a slide end or with no event yet, both strips fall back to index 0.
		if(last == null || last.isSlideEnded() || last.isTouched()) {
			i = 0;
		}
		// Runs from the top edge down to the center, as wide as the center.
		bounds = new Rectangle(cbounds.x, 0, cbounds.width, cbounds.y);
		g2d.drawImage(TouchpadUI.north[Math.max(0, -i)].getImage(), bounds.x, bounds.y, bounds.width, bounds.height, null);
		
		// Keeps the north strip's size, placed directly below the center.
		bounds.y = cbounds.y + cbounds.height;
		g2d.drawImage(TouchpadUI.south[Math.max(0, i)].getImage(), bounds.x, bounds.y, bounds.width, bounds.height, null);
		
		i = (int)Math.round(((double)((Touchpad)c).getTouchPoint().x / (double)((Touchpad)c).getNumberOfAreas()) * 4.0f);
		if(last == null || last.isSlideEnded() || last.isTouched()) {
			i = 0;
		}
		
		// Runs from the left edge to the center; the east strip keeps this size.
		bounds = new Rectangle(0, cbounds.y, cbounds.x, cbounds.height);
		g2d.drawImage(TouchpadUI.west[Math.max(0, -i)].getImage(), bounds.x, bounds.y, bounds.width, bounds.height, null);
		
		bounds.x = cbounds.x + cbounds.width;
		g2d.drawImage(TouchpadUI.east[Math.max(0, i)].getImage(), bounds.x, bounds.y, bounds.width, bounds.height, null);
	}
}
