/*
 * Shows an Image as a message body: getDataView wraps it in an ImageComponent, and updates put the
 * new image into that same component and repaint it rather than building a new view.
 */
package info.collide.argunaut.remoteapi.freestylerimplementation.messageboard;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * An example implementation of the {@link AbstractMessage} to show a image.
 *
 */
public class ImageMessage extends AbstractMessage {
	
	public ImageMessage(String messageid, String messageCaption, Image messageData, byte messagePriority, long messageDuration, boolean removable) {
		super(messageid, messageCaption, messageData, messagePriority, messageDuration, removable);
	}
	
	public void updateMessage(String messageCaption, Image messageData, byte messagePriority, long messageDuration, boolean removable) {
		super.updateMessage(messageCaption, messageData, messagePriority, messageDuration, removable);
	}
	
	@Override
	protected Component getDataView() {
		// The base constructor sets messageData before calling this, so the cast sees the
		// constructor's image.
		return new ImageComponent((Image) messageData);
	}
	
	@Override
	protected void updateDataView() {
		if (area1 instanceof ImageComponent) {
			((ImageComponent) area1).image = (Image) messageData;
			area1.repaint();
		}
	}
	
	
	class ImageComponent extends JComponent {
		
		private Image image;
		
		ImageComponent(Image image) {
			this.image = image;
		}
		
		@Override
		public void paint(Graphics g) {
			int x = 0;
			int y = 0;
			// Drawn unscaled at the top-left; passing this as ImageObserver repaints the component
			// as a still-loading image arrives.
			g.drawImage(image, x, y, this); // see javadoc for more info on
			// the parameters
		}
		
	}
}
