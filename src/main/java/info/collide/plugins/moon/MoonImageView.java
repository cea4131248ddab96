package info.collide.plugins.moon;

import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeEdge;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.calcad.InputNode;
import info.collide.plugins.calcad.InputNodeModel;
import info.collide.util.UniqueID;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * The view of the moonImage node
 * <br>
 * This class provides a GUI for display of the image, scale chooser and measuring tool
 */
public class MoonImageView extends JPanel implements ActionListener, LocaleListener {

	
	/*Icons and Images*/
	/**
	 * icon for collapse button
	 */
	public final static ImageIcon ICO_COLLAPSE = new ImageIcon(ClassLoader.getSystemResource("info/collide/plugins/moon/resources/img/collapse.jpg"));
	/**
	 * icon for expand button
	 */
	public final static ImageIcon ICO_EXPAND = new ImageIcon(ClassLoader.getSystemResource("info/collide/plugins/moon/resources/img/extract.jpg"));
	/**
	 * image to fill the space before any image is selected
	 */
	public final static ImageIcon ICO_DEFAULT = new ImageIcon(ClassLoader.getSystemResource("info/collide/plugins/moon/resources/img/coldexlogo.jpg"));
	/**
	 * formats percentage
	 */
	public final static DecimalFormat perc = new DecimalFormat("0.0%");
	/**
	 * normal zoom cursor
	 */
	public final static Cursor ZOOM_CURSOR = Cursor.getDefaultCursor();
	/**
	 * measuring cursor
	 */
	public final static Cursor MEASURE_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	
	/*global variables*/
	/**
	 * node which is associated with this view
	 */
	private MoonImageNode node;
	/**
	 * is this mode shrinked?
	 */
	private boolean shrinked;
	/**
	 * Properties - for internationalization
	 */
	private MoonProp prop;
	/**
	 * are we measuring?
	 */
	private boolean measuring;
	/**
	 * receiver for inputs
	 */
	private InputNode receiver;
	/**
	 * the image this view represents
	 */
	private BufferedImage imageMaster;
	/**
	 * image size
	 */
	private Dimension imageMasterSize;
	/**
	 * size of measuring area
	 */
	private Dimension areaSize;
	/**
	 * the panel where all zooms are displayed
	 */
	private JTabbedPane measuringPane;
	/**
	 * shown when no image is selected
	 */
	private JLabel defaultLabel;
	/**
	 * button starts the measurement , also indicates, that mode measures
	 */
	private JToggleButton b_measure;
	/**
	 * Components
	 * panel in south, 
	 * panel in Center
	 */
	private JPanel southPanel, centerPanel;
	
	private JButton shrink, browse;
	/**
	 * field showing the chosen image file
	 */
	private JTextField field;
	
	/**
	 * dialog for reading names of Input nodes
	 */
	private InputDialog dialog;
	
	
	 /** 
	 	* constructor 
	 */	
	public MoonImageView(MoonImageNode node) {
		this.node = node;
		initView();
	}
	
	/**
	 * adds components - makes the view work
	 */
	private void initView() {
		b_measure = new JToggleButton();
		JPanel pInSouthCenter = new JPanel();
		JPanel pInSouthSouth = new JPanel();
		pInSouthSouth.setLayout(new FlowLayout());
		b_measure.addActionListener(this);
		b_measure.setEnabled(false);
		// this will be shown only when node is not shrinked
		southPanel = new JPanel();
		centerPanel = new JPanel();
		JPanel northPanel = new JPanel();
		// these always are displayed
		browse = new JButton();
		shrink = new JButton(ICO_EXPAND);
		JButton expand = new JButton();
		
		Border border = BorderFactory.createLineBorder(Color.black,3);
		Color color = new Color(132,156,198);
		field = new JTextField(10);
		
		/*Configuration of components*/
		defaultLabel = new JLabel(ICO_DEFAULT);
		measuringPane = new JTabbedPane();
		browse.addActionListener(this);
		browse.setActionCommand("moonImageView.browse");
		shrink.setOpaque(false);
		shrink.setMargin(new Insets(0,0,0,0));
		shrink.setActionCommand("moonImageView.shrink");
		shrink.addActionListener(this);
		northPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		northPanel.setBackground(color);
		northPanel.add(shrink);
		pInSouthCenter.add(field);		
		pInSouthCenter.add(browse);
		pInSouthCenter.setBackground(color);
		pInSouthSouth.setBackground(color);
		pInSouthSouth.add(b_measure);
		centerPanel.add(defaultLabel);
		southPanel.setBackground(color);
		southPanel.setBorder(border);
		southPanel.setLayout(new BorderLayout());
		southPanel.add(pInSouthSouth, "South");
		southPanel.add(pInSouthCenter, "Center");
		centerPanel.setBackground(color);
		centerPanel.setBorder(border);
		
		// this is everthing in the view
		northPanel.setBorder(border);
		setLayout(new BorderLayout());
		add(northPanel, "North"); // appears in every case , either only with the shirk - unshrink button or with everything
		// Starts as true so the first updateView adds the south and center panels when the node is
		// not shrinked.
		shrinked = true;
		/*preparations for internationalisation*/
		prop = new MoonProp();
		LocaleManager.getLocaleManager().addLocaleListener(this);
		updateLabels();
		/*locating components*/
		updateView();
	}
	
	/** 
	 *This method updates the displayed image and other components
	 */
	public void updateView() {
		// Any layout or image change cancels a running measurement.
		stopMeasuring();
		/*shrinking/expanding*/
		if(node.getShrinked()) {
			if(!shrinked) {
				remove(southPanel);
				remove(centerPanel);
				shrink.setIcon(ICO_EXPAND);
				shrinked = true;
			}
		}else {
			if(shrinked) {	// was shrinked , but shouldn't be no more
				add(southPanel, BorderLayout.SOUTH);
				add(centerPanel, BorderLayout.CENTER);
				shrink.setIcon(ICO_COLLAPSE);
				shrinked = false;
			}
		}
		
		/*updating image*/
		BufferedImage oldMaster = imageMaster;
		imageMaster = node.getImage();
		// Identity check: the tabs are rebuilt only when the model returns a different image
		// object.
		if(imageMaster != oldMaster) {
			/*imageMaster was changed !*/
			if(imageMaster == null) {
				imageMasterSize = null;
				b_measure.setEnabled(false);
				measuringPane.removeAll();
				centerPanel.removeAll();
				centerPanel.add(defaultLabel);
			}else {
				/* a new image was added to this node */
				//what is the new image size?
				int w = node.getImageWidth();
				int h = node.getImageHeight();
				//and now , what is its scale?
				imageMasterSize = new Dimension(w, h);
				// Fits the image into 340x390 keeping its aspect ratio; e.g. 680x520 gives
				// min(0.5, 0.75)=0.5, so 340x260.
				double scale = Math.min(340.0/w, 390.0/h);
				// 340, 390 is size of the image view - width and height
				w = (int)(scale*w);
				h = (int)(scale*h); 
				areaSize = new Dimension(w, h);
				// the new image ( to be displayed )
				Image img = imageMaster.getScaledInstance(w, h, Image.SCALE_SMOOTH);
				MeasuringArea ma = new MeasuringArea(img, scale, 0, 0);
				measuringPane.removeAll();	// no scales
				measuringPane.addTab(perc.format(ma.scale), ma);
				b_measure.setEnabled(true);
				centerPanel.removeAll();
				centerPanel.add(measuringPane);
			}
		}
		
		if(getParent() != null)  getParent().validate();
	}
	
	/** adds another zoomed area displayed => used for zoom in
	 * @param scale double
	 * @param x int - left edge of the zoomed area in image coordinates
	 * @param y int - top edge of the zoomed area in image coordinates
	 */
	protected void addArea(double scale, int x, int y) {
		stopMeasuring();
		// Shows aw/scale by ah/scale image pixels; e.g. a 340x260 area at scale 1.0 shows a
		// 340x260 region.
		int aw = areaSize.width;
		int ah = areaSize.height;
		int iw = imageMasterSize.width;
		int ih = imageMasterSize.height;
		int w = (int)(aw/scale);
		int h = (int)(ah/scale);
		// Shifts the region back inside the image so getSubimage stays in bounds.
		if(x < 0) {
			x = 0;
		}else if(x+w > iw) {
			x = iw-w;
		}
		if(y < 0) {
			y = 0;
		}else if(y+h > ih) {
			y = ih-h;
		}

		BufferedImage sub = imageMaster.getSubimage(x, y, w, h);
		Image img = sub.getScaledInstance(aw, ah, Image.SCALE_SMOOTH);		

		// drop all zoom tabs behind the selected one
		int idx = measuringPane.getSelectedIndex();
		int count = measuringPane.getTabCount();
		for(int i = count-1; i > idx; i--) {
			measuringPane.removeTabAt(i);
		}

		measuringPane.addTab(perc.format(scale), new MeasuringArea(img, scale, x, y));
		// Selects the new tab, which lies right after the tab the zoom was made from.
		measuringPane.setSelectedIndex(idx+1);
	}

	/* dealing with internationalisation */
	public void localeChanged(LocaleEvent event) {
		prop.reload();
		updateLabels();
	}
	
	protected void updateLabels() {
		b_measure.setText(prop.getProp("moonimage.measure"));
		browse.setText(prop.getProp("moonimage.browse"));
	}

	
	/* action listeners */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		JToggleButton button = null;
		// The measure button is handled by source, not by command, since its action command
		// follows its localized text.
		if (e.getSource() == b_measure)
		{
			if (b_measure.isSelected())
				startMeasuring(selectedInputNode());
			else
				stopMeasuring();
			return;
		}
		if(cmd.equals("moonImageView.browse")) {
			stopMeasuring();
			JFileChooser chooser = new JFileChooser();
			if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
			File file = chooser.getSelectedFile();
			if(file == null) return;
			try {
				node.loadImage(file.toURL());
				field.setText(file.toString());
			}catch(MalformedURLException ex) {
				ex.printStackTrace();
			}catch(IOException ex) {
				ex.printStackTrace();
			}
		}else if(cmd.equals("moonImageView.shrink")) {
			node.setShrinked(!node.getShrinked());
		}
	}

	
	/**
	 * The connected calcad input node that is selected takes the measure; with none, measuring
	 * asks for the name of a new input node.
	 */
	private InputNode selectedInputNode() {
		NodeEdge[] neighbors = node.getNeighbors();
		if (neighbors != null)
			for (NodeEdge ne : neighbors)
				if (ne.node instanceof InputNode && ne.node.isSelected())
					return (InputNode) ne.node;
		return null;
	}

	public synchronized void startMeasuring(InputNode receiver) {
		// is there any image ?
		if(measuring || imageMaster == null) return;
		
		this.receiver = receiver;
		measuring = true;
		b_measure.setSelected(true);
		measuringPane.setEnabled(false);
		measuringPane.setBorder(new LineBorder(Color.YELLOW, 5, false));
		MeasuringArea currentArea = (MeasuringArea)measuringPane.getSelectedComponent();
		// the area draws the measuring line until measuring stops
		new Thread(currentArea).start();
	}

	public synchronized void stopMeasuring() {
		// not measuring ~ do nothing
		if(!measuring) return;
		
		measuring = false;
		receiver = null;
		measuringPane.setBorder(null);
		measuringPane.setEnabled(true);
		b_measure.setSelected(false);
	}

	/** 
	  *This method is called when user finishes the measuring task on an image
	  *@param start Point - start point of distance
	  *@param end Point - end point of distance
	  *@param scale double - scale of measuring area
	  */
	public void measureTaken(Point start, Point end, double scale) {
		// Saved before stopMeasuring clears the field.
		InputNode receiver = this.receiver;
		MeasuringArea area = ((MeasuringArea)measuringPane.getSelectedComponent());
		stopMeasuring();		// no more measuring
		//calculate the real length
		int dx = start.x-end.x;
		int dy = start.y-end.y;
		// Length in original image pixels: on-screen distance divided by the area scale.
		double len = Math.sqrt(dx*dx+dy*dy)/scale;
		//handling the measure
		if (receiver != null)
		{
			receiver.setValue(len);
			// Converts area coordinates to image coordinates by undoing the scale and adding the
			// area offset.
			Point newStart = new Point((int)(start.x/scale + area.offX), (int)(start.y/scale + area.offY));
			Point newEnd = new Point((int)(end.x/scale + area.offX), (int)(end.y/scale + area.offY));
			receiver.setStartPoint(newStart);
			receiver.setEndPoint(newEnd);
		}
		else //for "measuring without a Calcad node"
		{
			if(dialog == null) dialog = new InputDialog(this, prop);//prop = internationalization
			dialog.setValue(len);
			dialog.show();
			String input = dialog.getInput();
			// Cancelling the dialog creates no node.
			if(input == null) return;
			Point newStart = new Point((int)(start.x/scale + area.offX), (int)(start.y/scale + area.offY));
			Point newEnd = new Point((int)(end.x/scale + area.offX), (int)(end.y/scale + area.offY));
			InputNode newNode = new InputNode(new InputNodeModel(len, input, newStart, newEnd));			
			// Assumes this view sits directly inside a JGraph.
			JGraph parent = (JGraph)getParent();
			Node[] nodes = parent.getNodeArray();
			int l = nodes.length;
			int counter = 0;
			for(int i = 0; i < l; i++) {
				Node n = nodes[i];
				if(n instanceof InputNode) counter++;
			}
			// Spreads new nodes over five angles 50, 30, 10, -10, -30 degrees around the view, one
			// view width from its centre.
			double angle = Math.toRadians(50-(counter%5)*20);
			int w = getWidth();
			dx = (int)(Math.cos(angle)*w);
			dy = -(int)(Math.sin(angle)*w);
			int x = getX()+w/2+dx;
			int y = getY()+getHeight()/2+dy;
			//make sure, that the newNode won't be put outside the visible area on the screen
			x = Math.max(0, x);
			y = Math.max(0, y);
			
			// Node and edge are added with a shared group id.
			UniqueID groupID = new UniqueID();

			parent.addNode(newNode, new Point(x,y), groupID, true);
			try {
				parent.addEdge(new MoonInputEdge(this.node, newNode), true, groupID);
			} catch(EdgeNotAllowedException e) {
				e.printStackTrace();
			}

		}
	}

	/** 
	 *This method shows, from start point to end point a yellow line
	 *@param startPoint Point
	 *@param endPoint Point
	 */
	public void showMeasurement(Point startPoint, Point endPoint) {
		MeasuringArea area = ((MeasuringArea)measuringPane.getSelectedComponent());
		if(area == null) return;
		Graphics graphics = area.getGraphics();
		double scale = area.scale;
		int startX, startY, endX, endY;

		if (startPoint != null && endPoint != null)
		{
			graphics.setColor(Color.YELLOW);
			// Start and end are in image coordinates; subtracting the offset and scaling maps them
			// to this area.
			startX = (int)((startPoint.x-area.offX)*scale);
			startY = (int)((startPoint.y-area.offY)*scale);
			endX = (int)((endPoint.x-area.offX)*scale);
			endY = (int)((endPoint.y-area.offY)*scale);
			graphics.drawLine(startX, startY, endX, endY);	//draw a line
		}
		else
			area.repaint();	//repaint the whole image
	}
	
	
	/*Classes*/
	/**
	 * mesuring area component
	 * <br>
	 * displays image, it possibly can be zoomed
	 * 
	 */
	class MeasuringArea extends JComponent implements MouseListener, MouseMotionListener, Runnable {
		/**
		 * start of measuring
		 */
		private Point start;
		/**
		 * current end point
		 */
		private Point current;
		final Image image;
		final double scale;
		final int offX, offY;

		MeasuringArea(Image image, double scale, int offX, int offY) {
			this.image = image;
			this.scale = scale;
			this.offX = offX;
			this.offY = offY;
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
			this.setCursor(ZOOM_CURSOR);
		}
		
		public Dimension getPreferredSize() {
			return areaSize;
		}
		
		public void mouseClicked(MouseEvent e) {	}
		
		public void mouseEntered(MouseEvent e) { }
		
		public void mouseExited(MouseEvent e) {
			current = null;
		}
		
		//reacts on clicks -> measures or zooms in 
		public void mousePressed(MouseEvent e) {
			if(measuring) {
				if(start == null) {
					// The first click fixes the start and the second click ends the measurement;
					// current is null if the mouse has not moved inside since it left.
					start = current;
				}else {
					MoonImageView.this.measureTaken(start, current, scale);
				}
			}else {
			//determine the Coordinates of the clicked point
			Point p = e.getPoint();
			// Moves the click a quarter of the area up and left so that, at double zoom, the
			// clicked point lands in the middle of the new view.
			int x = p.x-areaSize.width/4;
			int y = p.y-areaSize.height/4;
			x = (int)(x/scale)+offX;
			y = (int)(y/scale)+offY;
			// Each zoom doubles the scale of the current tab.
			addArea(2.0*scale, x, y);
			}
		}
		
		public void mouseReleased(MouseEvent e) { }
		
		public void mouseDragged(MouseEvent e) { }
		
		public void mouseMoved(MouseEvent e) {
			//be sure, that measuring is on
			if(measuring) current = e.getPoint();
		}
		
		public void run() {
			start = null;
			this.setCursor(MEASURE_CURSOR);
			Thread t = Thread.currentThread();
			//watch: this refers to MeasuringArea
			Image buffer = this.createImage(areaSize.width, areaSize.height);
			Graphics g_buf = buffer.getGraphics();
			Graphics g = getGraphics();
			g_buf.setColor(Color.yellow);
			while(measuring) {
				g_buf.drawImage(image, 0, 0, null);
				if(start != null && current != null) g_buf.drawLine(start.x, start.y, current.x, current.y);
				g.drawImage(buffer, 0, 0, null);	
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					//ignore this exception
				}
			}
			// Clears the start point so the next measurement begins with a fresh first click.
			start = null;
			this.setCursor(ZOOM_CURSOR);
			this.repaint();
		}
		
		protected void paintComponent(Graphics g) {
			g.drawImage(image, 0, 0, this);
		}
		
	}
	
	protected void finalize() {
		measuring = false;
	}
	
}
