package info.collide.freestyler.form;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Objekte der Klasse dienen als Buttons, mit denen Markierungen in Listen
 * übertragen werden können.
 */
public class CopyButton extends JButton {

	/**
	 * Returned as minimum, preferred and maximum size, so layout managers keep the button at
	 * 32x32.
	 */
	private static final Dimension DEFAULT_DIMENSION = new Dimension(32, 32);

	/**
	 * Erzeugt einen neuen CopyButton, dem das Icon <code>icon</code> zugeordnet wird.
	 * 
	 * @param icon
	 *            Das Icon, das auf dem Button angezeigt wird.
	 */
	public CopyButton(Icon icon) {
		// An empty tooltip string is passed instead of null.
		this(icon, "");
	}

	/**
	 * Erzeugt einen neuen CopyButton, dem das Icon <code>icon</code> zugeordnet wird.
	 * Als Tooltip wird <code>tip</code> verwendet.
	 * 
	 * @param icon
	 *            Das Icon, das auf dem Button angezeigt wird.
	 * @param tip
	 *            Der Tooltip für diesen Button.
	 */
	public CopyButton(Icon icon, String tip) {
		this.setIcon(icon);
		this.setToolTipText(tip);
		this.setBorderPainted(true);
	}

	public Dimension getMinimumSize() {
		return DEFAULT_DIMENSION;
	}

	public Dimension getPreferredSize() {
		return DEFAULT_DIMENSION;
	}

	public Dimension getMaximumSize() {
		return DEFAULT_DIMENSION;
	}


}
