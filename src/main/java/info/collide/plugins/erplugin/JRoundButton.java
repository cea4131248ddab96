package info.collide.plugins.erplugin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextArea;

/**
 * Round Swing button that paints its own background and border and draws its text itself; the
 * JButton label stays empty so the text is never drawn twice.
 */
public class JRoundButton extends JButton
{
	// Dieser Text wird auf dem Button angezeigt bzw gezeichnet
	private JTextArea text=new JTextArea("");
	// Boolean-Wert, ob der Button gedrueckt ist oder nicht
	private boolean pressed=false;
	private int xSize, ySize;
	// Koordinaten an denen der Text gezeichnet wird
	private int xDrawText, yDrawText;
	// Soll als Arc ein ganzer Kreis(false) oder nur ein halber Kreis(true) gezeichnet werden
	private boolean halfCircle;

	public JRoundButton(String text, Icon icon, int xSize, int ySize, int xDrawText, int yDrawText, boolean halfCircle)
	{
		super("",icon);
		Dimension size=getPreferredSize();
		// The preferred height is taken from xSize and the width from ySize, so the two arguments
		// are swapped relative to their names.
		size.height=xSize;
		this.xSize=xSize;
		size.width=ySize;
		this.ySize=ySize;
		this.xDrawText=xDrawText;
		this.yDrawText=yDrawText;
		this.halfCircle=halfCircle;
		this.text.setText(text);
		setPreferredSize(size);
		// The focus rectangle is painted only when there is no icon.
		setFocusPainted(icon==null);
		// With content fill off, the rectangular Look-and-Feel background is not painted, so only
		// the white arc shows.
		setContentAreaFilled(false);
	}

	// Diese Methode zeichnet den Hintergrund des Buttons
	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2= (Graphics2D)g;
		g2.setColor(Color.white);
		//testen, ob der Button gedrückt ist oder nicht
		pressed=getModel().isPressed();
		Arc2D.Double arc;
		//wenn halfCircle true, dann wird halber kreis gezeichnet sonst ganzer kreis
		if (halfCircle==true)
		{
			// Starting at -120 degrees and sweeping 240 closes the shape with a chord on the left
			// side, so the left third of the circle is cut off.
			arc=new Arc2D.Double(0,0,getSize().width-1,getSize().height-1,-120,240,Arc2D.CHORD);
		}
		else
		{
			arc=new Arc2D.Double(0,0,getSize().width-1,getSize().height-1,0,360,Arc2D.CHORD);
		}
		g2.fill(arc);
		g.setColor(Color.black);
		g.drawString(""+text.getText(),xDrawText,yDrawText);
		// Called last so the icon is painted on top of the white fill and the text.
		super.paintComponent(g);
	}

	// Hier wird der Rand des Button gezeichnet
	@Override
	protected void paintBorder(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		// damit der Rand glatt wird
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		Color col2 =getBackground().darker();
		Color col1= getBackground().brighter();
		//Größe des Rahmens
		Stroke s = new BasicStroke(3.f);
		g2.setStroke(s);
		Arc2D.Double arc;
		// wie bei paintComponent auch
		if (halfCircle==true)
		{
			arc=new Arc2D.Double(1,1,getSize().width-1 ,getSize().height-1 ,-120,240 ,Arc2D.CHORD);
		}
		else
		{
			// Inset by 1 and shrunk by 3 so the 3-pixel stroke stays inside the component; the
			// half-circle variant shrinks by only 1, so its right edge can be clipped.
			arc=new Arc2D.Double(1,1,getSize().width-3 ,getSize().height-3 ,0,360 ,Arc2D.CHORD);	
		}
		// Definiert zwei Punkte für die Farbauswahl
		Point2D.Double pt1 = new Point2D.Double(0,0);
		Point2D.Double pt2 = new Point2D.Double(getSize().width-1, getSize().height-1);
		GradientPaint gp = null;
		// Swapping the light and dark ends makes the rim look pressed in versus raised.
		if(pressed==true)
		{
			// Zeichnet den Rand mit Farbverlauf von hell nach dunkel
			gp = new GradientPaint(pt1,col1,pt2,col2,true);
		}
		else
		{
			// Zeichnet den Rand mit Farbverlauf von dunkel nach hell
			gp = new GradientPaint(pt1,col2,pt2,col1,true);
		}
		g2.setPaint(gp);
		g2.draw(arc);
	}

// verändert den Text, der gezeichnet wird -und zeichnet den Button neu
	public void setDrawText(String s)
	{
		// The text is kept in a JTextArea that is never added to the component, so it serves only
		// as storage.
		text.setText(s);
		repaint();
	}

	public String getDrawText()
	{	
		return text.getText();
	}
}
