/*
 * Node that owns a MoonImageModel and a MoonImageView, forwarding image and shrink queries to the
 * model. Each setter changes the model, then refreshes the view, fires a change event and, when
 * synchronized, sends the model to the client; a model arriving from a sync event is adopted and
 * shown without being sent back.
 */
package info.collide.plugins.moon;

import info.collide.graph.AbstractNode;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.calcad.InputNode;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JComponent;

public class MoonImageNode extends AbstractNode {

	private MoonImageView view;

	public MoonImageNode() {
		this(new MoonImageModel());
	}

	public MoonImageNode(MoonImageModel model) {
		super(model);
		initView();
	}

	/**
	 * Skips initView, so view stays null until initView is called; methods that use the view need
	 * that call first.
	 */
	public MoonImageNode(boolean createModel) {
		super(false);
		if (createModel) model = new MoonImageModel();
	}

	public void initView() {
		view = new MoonImageView(this);
	}

	private void propChanged() {
		view.updateView();
		fireChangeEvent();
		if (isSynchronized()) getClient().changeObject(getLabel(), getModel(), false);
	}

	public void showMeasurement(Point startPoint, Point endPoint) {
		view.showMeasurement(startPoint, endPoint);
	}

	public void loadImage(URL resource) throws IOException {
		InputStream inp = resource.openStream();
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		
		// Copies the stream in 5 KB chunks until read returns -1, then hands the whole byte array
		// to the model.
		byte[] buffer = new byte[1024*5];
		int c;
		while((c = inp.read(buffer)) != -1) {
			byteOut.write(buffer, 0, c);
		}
		inp.close();
		byteOut.close();
		
		((MoonImageModel)model).setImage(byteOut.toByteArray());
		propChanged();
	}
	
	public void setImage(byte[] data) {
		((MoonImageModel)model).setImage(data);
		propChanged();
	}
	
	public void objectChanged(SyncEvent evt) {
		// Replaces the model outright and skips propChanged, so the change is not sent to the
		// client again.
		model = (MoonImageModel)evt.getObject();
		view.updateView();
		fireChangeEvent();
	}
	
	public void startMeasuring(InputNode receiver) {
		view.startMeasuring(receiver);
	}

	public BufferedImage getImage() {
		return ((MoonImageModel)model).getImage();
	}
	
	public int getImageWidth() {
		return ((MoonImageModel)model).getImageWidth();
	}	
	
	public int getImageHeight() {
		return ((MoonImageModel)model).getImageHeight();
	}
	
	public void setShrinked(boolean shrinked) {
		((MoonImageModel)model).setShrinked(shrinked);
		propChanged();
	}
	
	public boolean getShrinked() {
		return ((MoonImageModel)model).getShrinked();
	}
	
	public JComponent getUI() {
		return view;
	}

}
