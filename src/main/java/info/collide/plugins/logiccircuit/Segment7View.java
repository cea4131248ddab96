/*
 * Shows a seven-segment display gate with seven inputs and no outputs. It stacks eight same-sized
 * image labels in one overlay pane: a base image that always shows, and one image per segment. On
 * each paint, paintComponent draws the body, the input stubs and the letters a to g, then calls
 * redrawBody. redrawBody shows or hides each segment image from the model's seven on-voltage
 * flags. calculatePositionOfInputs gives each named input a connector point that lines up with its
 * painted stub.
 */
package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractview.InOutputGateView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;

public class Segment7View extends InOutputGateView {

	/**
	 * Index order matters: index 0 holds the base image and indices 1 to 7 hold the images for
	 * segments a to g. redrawBody maps the model's flag i to index i + 1.
	 */
	ArrayList<JLabel> segments = new ArrayList<>();
	/**
	 * OverlayLayout stacks every label on the same 32x64 area, so the visible segment images
	 * combine into one digit over the base image.
	 */
	JLayeredPane labels = new JLayeredPane();

	/**
	 * Creates a new Segment7View
	 */
	public Segment7View() {
		initSegments();
	}

	/**
	 * The model is set before initSegments runs, so that getYSpace, which initSegments uses to
	 * place the pane, can refer to it.
	 */
	public Segment7View(Segment7Model model) {
		setModel(model);
		initSegments();
	}

	@Override
	public int getHeight() {
		// 768 / 8 is a 96-pixel body. The extra 3 pixels cover the outer border, which paintBody
		// draws from yspace - 1 with height 96 + 2. For example, a name space of 16 gives a height
		// of 115.
		return getYSpace() + (768 / 8) + 3;
	}

	@Override
	public int getWidth() {
		// The body rectangle starts at x 4 and is 50 wide, so it ends at 54. The input stubs fill
		// x 0 to 4.
		return 56;
	}

	@Override
	public void initView() {
		super.initView();
		int width = getWidth();
		int height = getHeight();
		setPreferredSize(new Dimension(width, height));
		redrawBody();
		redrawName();
		this.repaint();
	}

	/**
	 * Each call creates and adds a fresh set of eight labels, so the view expects this to run
	 * once, from a constructor.
	 */
	public void initSegments() {

		LayoutManager overlay = new OverlayLayout(labels);
		labels.setLayout(overlay);


		JLabel zeroSegment = new JLabel(LogicCircuitProp.getImageIconByProp("7segment.zero"));
		// The base image gets the same bounds as every segment image so that they overlap exactly.
		// It is the only label that starts visible.
		zeroSegment.setBounds(0, 0, 32, 64);
		zeroSegment.setVisible(true);
		zeroSegment.setBackground(Color.WHITE);
		zeroSegment.setOpaque(false);

		segments.add(0,zeroSegment);

		JLabel aSegment = new JLabel(LogicCircuitProp.getImageIconByProp("7segment.a"));
		aSegment.setBounds(0, 0, 32, 64);
		aSegment.setBackground(null);
		aSegment.setVisible(false);
		aSegment.setOpaque(false);

		labels.add(aSegment);
		segments.add(1, aSegment);

		JLabel bSegment = new JLabel(LogicCircuitProp.getImageIconByProp("7segment.b"));
		bSegment.setBounds(0, 0, 32, 64);
		bSegment.setBackground(null);
		bSegment.setVisible(false);
		bSegment.setOpaque(false);

		labels.add(bSegment);
		segments.add(2, bSegment);

		JLabel cSegment = new JLabel(LogicCircuitProp.getImageIconByProp("7segment.c"));
		cSegment.setBounds(0, 0, 32, 64);
		cSegment.setBackground(null);
		cSegment.setVisible(false);
		cSegment.setOpaque(false);

		labels.add(cSegment);
		segments.add(3, cSegment);


		JLabel dSegment = new JLabel(LogicCircuitProp.getImageIconByProp("7segment.d"));
		dSegment.setBounds(0, 0, 32, 64);
		dSegment.setBackground(null);
		dSegment.setVisible(false);
		dSegment.setOpaque(false);

		labels.add(dSegment);
		segments.add(4, dSegment);

		JLabel eSegment = new JLabel(LogicCircuitProp.getImageIconByProp("7segment.e"));
		eSegment.setBounds(0, 0, 32, 64);
		eSegment.setBackground(null);
		eSegment.setVisible(false);
		eSegment.setOpaque(false);

		labels.add(eSegment);
		segments.add(5, eSegment);

		JLabel fSegment = new JLabel(LogicCircuitProp.getImageIconByProp("7segment.f"));
		fSegment.setBounds(0, 0, 32, 64);
		fSegment.setBackground(null);
		fSegment.setVisible(false);
		fSegment.setOpaque(false);

		labels.add(fSegment);
		segments.add(6, fSegment);

		JLabel gSegment = new JLabel(LogicCircuitProp.getImageIconByProp("7segment.g"));
		gSegment.setBounds(0, 0, 32, 64);
		gSegment.setBackground(null);
		gSegment.setVisible(false);
		gSegment.setOpaque(false);

		labels.add(gSegment);
		segments.add(7, gSegment);

		// The 32x64 display sits 18 pixels from the left, inside the 4..54 body, and ends at x 50.
		// It sits 16 pixels below the name space.
		labels.setBounds(18, 16 + getYSpace(), 32, 64);
		this.add(labels);

		// JLayeredPane puts a component added at the default position at the bottom of its layer.
		// Adding the base image last keeps it beneath the segment images.
		labels.add(zeroSegment);

	}

	@Override
	public void updateView() {
		redrawName();
		redrawBody();
		this.repaint();
	}

	@Override
	public void redrawName() {
		if (getModel().isShowName()) {
			JLabel Name = getNameLabel();
			// The name label spans the full 56-pixel width and the top 16 pixels, centred.
			Name.setBounds(0, 0, getWidth(), 16);
			Name.setSize(getWidth(), 16);
			Name.setFont(DEFAULT_FONT);
			Name.setHorizontalAlignment(SwingConstants.CENTER);
			Name.setText(getModel().getName());
			Name.setVisible(true);
			this.add(Name);
		} else {
			// The label is both removed and hidden, so a later call with the name shown adds it
			// back and makes it visible again.
			this.remove(getNameLabel());
			getNameLabel().setVisible(false);
		}
	}

	public void redrawBody() {
		// segment labels start at index 1, index 0 is the blank display
		for (int i = 0; i < 7; i++) {
			int labelNumber = i + 1;
			// The cast assumes a Segment7Model, and its on-voltage list must hold at least seven
			// entries. For example, a true value at index 2 shows the "7segment.c" image at label
			// index 3.
			boolean segmentOnVoltage = ((Segment7Model) this.getModel()).getOnVoltage().get(i);
			this.segments.get(labelNumber).setVisible(segmentOnVoltage);
		}
	}

	@Override
	public void paintBody(Graphics2D g, int yspace, int height) {
		// base
		g.setColor(Color.WHITE);
		// The white base is drawn first so that the border and stubs are painted over it.
		g.fillRect(4, yspace - 1, 50, height + 2);
		// border
		g.setColor(Color.BLACK);
		g.drawRect(4, yspace - 1, 50, height + 2);
		g.drawRect(5, yspace, 48, height);
	}

	@Override
	public void paintInputs(Graphics2D g, int yspace, int height) {
		g.setColor(new Color(0, 82, 0));
		// The seven 5x3 stubs lie 13 to 14 pixels apart, from yspace + 5 to yspace + 86. Their
		// positions must match the connector points in calculatePositionOfInputs.
		g.fillRect(0, (yspace + 5), 5, 3);
		g.fillRect(0, (yspace + 19), 5, 3);
		g.fillRect(0, (yspace + 32), 5, 3);
		g.fillRect(0, (yspace + 46), 5, 3);
		g.fillRect(0, (yspace + 59), 5, 3);
		g.fillRect(0, (yspace + 73), 5, 3);
		g.fillRect(0, (yspace + 86), 5, 3);
	}

	public void drawInputStrings(Graphics2D g, int yspace, int height) {
		g.setFont(DEFAULT_FONT);

		g.setColor(new Color(0, 82, 0));
		// Each letter's baseline is 5 pixels below the top of its stub, with x 7 just inside the
		// border.
		g.drawString("a", 7, (yspace + 5) + 5);
		g.drawString("b", 7, (yspace + 19) + 5);
		g.drawString("c", 7, (yspace + 32) + 5);
		g.drawString("d", 7, (yspace + 46) + 5);
		g.drawString("e", 7, (yspace + 59) + 5);
		g.drawString("f", 7, (yspace + 73) + 5);
		g.drawString("g", 7, (yspace + 86) + 5);
	}

	@Override
	public void paintOutputs(Graphics2D g, int yspace, int height) {
	}

	@Override
	public void paintComponent(Graphics g) {

		int yspace = getYSpace();
		int h = (768 / 8);
		int width = getWidth();

		Graphics2D g2d = (Graphics2D) g;

		paintBody(g2d, yspace, h);

		// Calling redrawBody during painting makes every repaint show the segment state the model
		// holds at that moment.
		redrawName();
		redrawBody();

		paintInputs(g2d, yspace, h);

		drawInputStrings(g2d, yspace, h);

		// The cached connector positions are discarded when their count no longer matches the
		// model's inputs plus outputs, for example after the input count changes.
		if (this.getPositionOfInAndOutputs().size() != this.getModel().getInputCount() + this.getModel().getOutputCount()) {
			clearPositionOfInAndOutputs();
		}
	}

	@Override
	public void calculatePositionOfInputs() {
		int yspace = getYSpace();
		// Each point is one pixel below the top of its stub, in the middle of the 3-pixel stub.
		// The model must name at least seven inputs.
		addPositionOfInAndOutputs(getModel().getNameOfInputs().get(0),
				new Point(0, yspace + 6));
		addPositionOfInAndOutputs(getModel().getNameOfInputs().get(1),
				new Point(0, yspace + 20));
		addPositionOfInAndOutputs(getModel().getNameOfInputs().get(2),
				new Point(0, yspace + 33));
		addPositionOfInAndOutputs(getModel().getNameOfInputs().get(3),
				new Point(0, yspace + 47));
		addPositionOfInAndOutputs(getModel().getNameOfInputs().get(4),
				new Point(0, yspace + 60));
		addPositionOfInAndOutputs(getModel().getNameOfInputs().get(5),
				new Point(0, yspace + 74));
		addPositionOfInAndOutputs(getModel().getNameOfInputs().get(6),
				new Point(0, yspace + 87));
	}

	@Override
	public void calculatePositionOfOutputs() {
	}
}
