/*
 * Result view that lays out one toggle button per result entity, labelled with its docId and
 * carrying the decoded image when the model has imagedata. updateView rebuilds all buttons from
 * the model; image decodes Base64 and then JPEG and scales the picture to fit a square;
 * getSelectedEntries reports the indices of the selected buttons. Buttons are wired to the
 * controller both when it is added and when the view is rebuilt, so addController and updateView
 * can come in either order.
 */
package info.collide.archive.dialogs;

import info.collide.util.Base64;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * Shows the results as images (the item "imagedata", a Base64 coded JPEG),
 * large or small, each with the document's id.
 */
public class ResultImageView extends ResultView {

	private static final long serialVersionUID = 1L;

	/**
	 * Side in pixels of the square an image is fitted into.
	 */
	private static final int LARGE = 160;

	private static final int SMALL = 64;

	private boolean largeImages;

	private JPanel imagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	private Vector<JToggleButton> buttons = new Vector<JToggleButton>();

	/**
	 * @param largeImages
	 *            whether the images are shown large (else small, for a quick
	 *            view).
	 */
	public ResultImageView(ResultModel model, int selectionMode,
			boolean largeImages) {
		super(model);
		// Must be set before updateView, which uses it to decide whether the buttons are grouped.
		this.selectionMode = selectionMode;
		this.largeImages = largeImages;
		add(new JScrollPane(imagePanel));
		updateView();
	}

	public void addController(ResultController controller) {
		super.addController(controller);
		for (JToggleButton b : buttons) {
			addListener(b);
		}
	}

	private void addListener(JToggleButton b) {
		if (controller instanceof ActionListener) {
			b.addActionListener((ActionListener) controller);
		}
	}

	public void updateView() {
		imagePanel.removeAll();
		buttons.clear();
		ButtonGroup group = new ButtonGroup();
		// A null model gives an empty view.
		int count = model == null ? 0 : model.getEntitiyCount();
		for (int i = 0; i < count; i++) {
			JToggleButton b = new JToggleButton(model.getItemValueAt(i, "docId"));
			b.setVerticalTextPosition(SwingConstants.BOTTOM);
			b.setHorizontalTextPosition(SwingConstants.CENTER);
			Image image = image(i);
			if (image != null) {
				b.setIcon(new ImageIcon(image));
			}
			// In the ButtonGroup at most one button is selected at a time; otherwise each toggles
			// on its own.
			if (selectionMode == SINGLE_SELECTION) {
				group.add(b);
			}
			// Until addController runs the controller is null, and the instanceof check adds no
			// listener.
			addListener(b);
			buttons.add(b);
			imagePanel.add(b);
		}
		revalidate();
		repaint();
	}

	private Image image(int entity) {
		if (!model.containsItem("imagedata")) {
			return null;
		}
		String data = model.getItemValueAt(entity, "imagedata");
		if (data == null || data.trim().length() == 0) {
			return null;
		}
		BufferedImage image = ImageOps.decodeAsJpg(Base64.decode(data.trim()));
		if (image == null) {
			return null;
		}
		int size = largeImages ? LARGE : SMALL;
		// Scales by the tighter side, up or down: 320x160 in large mode gives min(0.5, 1.0) = 0.5,
		// so 160x80; 80x40 gives 2.0, also 160x80.
		double scale = Math.min((double) size / image.getWidth(), (double) size
				/ image.getHeight());
		return image.getScaledInstance((int) (image.getWidth() * scale),
				(int) (image.getHeight() * scale), Image.SCALE_SMOOTH);
	}

	public Vector getSelectedEntries() {
		// Stays null, not empty, when nothing is selected; indices equal entity indices because
		// buttons are added in model order.
		Vector selected = null;
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.elementAt(i).isSelected()) {
				if (selected == null) {
					selected = new Vector();
				}
				selected.add(Integer.valueOf(i));
			}
		}
		return selected;
	}
}
