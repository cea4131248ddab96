package info.collide.freestyler.pagecomposer;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.swing.NLayerComposer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The page overview: one thumbnail button per page, in page order. A click
 * on a thumbnail shows that page in the page view.
 */
public class PageManager extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/** Size of a thumbnail. */
	public static final Dimension THUMBNAIL_SIZE = new Dimension(160, 120);

	private FreeStyler freeStyler;

	private Vector<JButton> entries = new Vector<JButton>();

	public PageManager(FreeStyler freeStyler) {
		super(new FlowLayout(FlowLayout.LEFT, 10, 10));
		this.freeStyler = freeStyler;
		setBackground(Color.white);
	}

	/**
	 * Adds an entry for a page inserted at the index; its thumbnail is drawn
	 * at the next refresh.
	 */
	public void addPageAt(int index) {
		JButton entry = new JButton();
		entry.setVerticalTextPosition(SwingConstants.BOTTOM);
		entry.setHorizontalTextPosition(SwingConstants.CENTER);
		entry.addActionListener(this);
		// The index is clamped, so one past the end or beyond appends instead of throwing.
		entries.add(Math.min(index, entries.size()), entry);
		add(entry, Math.min(index, getComponentCount()));
		revalidate();
	}

	public void removePageAt(int index) {
		if (index >= 0 && index < entries.size()) {
			remove(entries.remove(index));
			revalidate();
			repaint();
		}
	}

	/**
	 * Moves the entry of a page; dest is the position before the move, as
	 * the page pane gives it.
	 */
	public void movePage(int orig, int dest) {
		if (orig < 0 || orig >= entries.size()) {
			return;
		}
		JButton entry = entries.remove(orig);
		// dest counts the removed entry too, so it moves down by one when it lay behind orig; orig
		// 1, dest 4 inserts at 3.
		if (orig < dest) {
			dest--;
		}
		// An index out of range goes to the nearest end.
		dest = Math.max(0, Math.min(dest, entries.size()));
		entries.add(dest, entry);
		remove(entry);
		add(entry, dest);
		refresh();
	}

	/**
	 * Redraws all thumbnails; entries are added or removed to match the
	 * pages.
	 */
	public void refresh() {
		// Without a page pane the count is zero and all entries are removed.
		int count = getPagePane() == null ? 0 : getPagePane().getPageCount();
		while (entries.size() < count) {
			addPageAt(entries.size());
		}
		while (entries.size() > count) {
			removePageAt(entries.size() - 1);
		}
		// With no pages this is refresh(0, -1) and the loop does not run.
		refresh(0, count - 1);
	}

	public void refresh(int index) {
		refresh(index, index);
	}

	public void refresh(int from, int to) {
		PagePane pages = getPagePane();
		if (pages == null) {
			return;
		}
		// Bounded by both the entries and the pages, so differing counts never index past either.
		for (int i = Math.max(from, 0); i <= to && i < entries.size()
				&& i < pages.getPageCount(); i++) {
			NLayerComposer page = pages.getPage(i);
			JButton entry = entries.elementAt(i);
			entry.setIcon(new ImageIcon(thumbnail(page)));
			entry.setText((i + 1) + ": " + page.getFirstNameOfComposer());
		}
		revalidate();
		repaint();
	}

	/**
	 * Removes all entries and builds them anew from the pages.
	 */
	public void reset() {
		removeAll();
		entries.clear();
		refresh();
	}

	private PagePane getPagePane() {
		if (freeStyler == null || freeStyler.getPageComposer() == null) {
			return null;
		}
		return freeStyler.getPageComposer().getPagePane();
	}

	/**
	 * @return a thumbnail of the page, drawn at its present size.
	 */
	public static BufferedImage thumbnail(NLayerComposer page) {
		BufferedImage image = new BufferedImage(THUMBNAIL_SIZE.width,
				THUMBNAIL_SIZE.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		Dimension size = page.getSize();
		// A page not yet laid out has size zero; skipping it avoids a division by zero and leaves
		// a white image.
		if (size.width > 0 && size.height > 0) {
			// The smaller factor keeps the aspect ratio: 1600x600 gives min(0.1, 0.2) = 0.1, so
			// the page takes 160x60 and the rest stays white.
			double scale = Math.min((double) THUMBNAIL_SIZE.width / size.width,
					(double) THUMBNAIL_SIZE.height / size.height);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g.scale(scale, scale);
			try {
				page.printAll(g);
			} catch (RuntimeException e) {
				// a page that cannot paint yet keeps a blank thumbnail
			}
		}
		g.dispose();
		return image;
	}

	public void actionPerformed(ActionEvent e) {
		// The entries are kept in page order, so the button's index is the page index.
		int index = entries.indexOf(e.getSource());
		if (index >= 0) {
			// Switches to the page view first, so the page is shown.
			freeStyler.setViewPages();
			freeStyler.getPageComposer().gotoPage(index);
		}
	}
}
