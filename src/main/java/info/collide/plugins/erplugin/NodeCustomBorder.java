package info.collide.plugins.erplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;

import javax.swing.border.AbstractBorder;

/**
 * Border that paints a blue glow around an ER node as a rhombus, a rectangle or an ellipse,
 * depending on the node kind.
 */
public class NodeCustomBorder extends AbstractBorder {

	public static enum NodeBorder { ENTITY, RELATION, ATTRIBUTE }
	/**
	 * White with alpha 0; mixing with it fades the blue toward full transparency.
	 */
	private static final Color transparent = new Color(0xFFFFFF, true);
	
	private NodeBorder nodeBorder;
	
	public NodeCustomBorder(NodeBorder nb){
		nodeBorder = nb;
	}
		
	@Override
	public void paintBorder( Component c, Graphics g, int x, int y, int width, int height){
		// stuff to set anti aliasing and so on.
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// see which border to create.
		if(nodeBorder == NodeBorder.RELATION){
			int sw = 12;
			
			// here the shading takes place
			for(int i=sw;i>=2;i--){
				float pct = (float)(sw - i) / (sw - 1);
				g2.setColor( getMixedColor( Color.BLUE, pct, transparent, 1.0f - pct ));
					// draw one diamond after another.
					int[] xWerte2=
					{
						(width-74)/2+35,
						(width-74)+60+i,
						(width-74)/2+35,
						10-i
					};
					int[] yWerte2=
					{	
						11-i,
						37,
						63+i,
						37
					};
					g2.drawPolygon(xWerte2,yWerte2,4);
			}
		}
		else if(nodeBorder == NodeBorder.ENTITY){
			int sw = 11;
			
			// here the shading takes place
			for(int i=sw;i>=2;i--){
				float pct = (float)(sw - i) / (sw - 1);
				g2.setColor( getMixedColor( Color.BLUE, pct, transparent, 1.0f - pct ));
				// draw one rectangle after another.
				g.drawRect( 10-i, 10-i, (width-21)+i+i, (height-21)+i+i);
			}
		}
		else if( nodeBorder == NodeBorder.ATTRIBUTE){
			int sw = 11;
			
			for(int i=sw;i>=2;i--){
				float pct = (float)(sw - i) / (sw - 1);
				g2.setColor( getMixedColor(Color.BLUE, pct, transparent, 1.0f - pct));
				// The ellipse height is fixed at 29 plus twice i; only the width follows the
				// component.
				Arc2D.Double arc=new Arc2D.Double(10-i, 10-i, (width-61)+40+i+i, 29+i+i, 0,360 ,Arc2D.CHORD);
				g2.draw(arc);
			}
		}
	}

	/**
	 * Creates a new color that is the result of the mixing of a colour with
	 * percentage and the second colour with a percentage.
	 * 
	 * @param c1
	 *            the first color
	 * @param pct1
	 *            the amount of color 1 to use
	 * @param c2
	 *            the second color
	 * @param pct2
	 *            the amount of color 2 to use
	 */
	private static Color getMixedColor( Color c1, float pct1, Color c2, float pct2 ) {
		// Mixes every component, alpha included, so Color.BLUE blended with the transparent color
		// also gives a partly transparent result. The two factors are expected to add up to 1, or
		// the float Color constructor throws for values above 1.
		float[] clr1 = c1.getComponents(null);
		float[] clr2 = c2.getComponents(null);
		for (int i = 0; i < clr1.length; i++) {
			clr1[i] = (clr1[i] * pct1) + (clr2[i] * pct2);
		}
		return new Color(clr1[0], clr1[1], clr1[2], clr1[3]);
	}

	/**
	 * This is a new overload with no Component argument, not an override, so Swing still uses the
	 * AbstractBorder insets.
	 */
	public Insets getBorderInsets(){
		return new Insets(0,0,0,0);
	}
}
