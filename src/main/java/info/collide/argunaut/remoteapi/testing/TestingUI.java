/*
 * Swing window for sending single test calls through a ProxyClient: the user fills connection and
 * parameter fields, picks one of eight methods and presses send. buildUI stacks two panels of
 * labelled rows built by getNamedElement, and actionPerformed routes the two buttons by their
 * label text. Each send creates a new ProxyClient from the host and port fields, converts the text
 * fields to parameter types and calls the chosen interface method, ignoring the returned
 * RemoteResponse. For the image methods the message area holds a file path, which loadImage can
 * fill from a file chooser.
 */
package info.collide.argunaut.remoteapi.testing;

import info.collide.argunaut.remoteapi.RemoteControllInterface;
import info.collide.argunaut.remoteapi.socketproxy.client.ProxyClient;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class TestingUI extends JFrame implements ActionListener{

	private static final long serialVersionUID = -8173023347854214589L;

	private JTextField hostname;
	
	private JTextField port;
	
	private JTextField discussion;
	
	/**
	 * Sent as a one-element array, so only one receiver can be given; an empty field still sends
	 * an array holding one empty string.
	 */
	private JTextField reciever;
	
	/**
	 * Sent as uniqueID for the awareness methods and as objectID for highlight and unhighlight.
	 */
	private JTextField uid;
	
	private JTextField caption;
	
	/**
	 * Holds the message text, or for the image methods a file path that becomes the ImageIcon.
	 */
	private JTextArea message;
	
	/**
	 * Parsed with Byte.parseByte at send time, so it must lie in -128..127; "200" throws
	 * NumberFormatException and nothing is sent.
	 */
	private JTextField priority;
	
	private JTextField duration;
	
	/**
	 * Index 0 ("yes") becomes removable=true, and any other choice becomes false.
	 */
	private JComboBox removable;
	
	/**
	 * The entry order must match the case numbers in sendMessage, which switches on the selected
	 * index.
	 */
	private JComboBox method;
	
	public TestingUI(){
		setConstraints();
		// buildUI ends with pack(), so the frame is sized before setVisible shows it.
		buildUI();
		setVisible(true);
	}
	
	private void setConstraints(){
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	private void buildUI(){
		Container cp = getContentPane();
		// Two equal-height rows: connection settings on top, payload and buttons below.
		cp.setLayout(new GridLayout(2,1));
		
		/**
		 * Panel für die Connection Settings
		 */
		JPanel upl = new JPanel();
		// Ten rows, one for each labelled control added below.
		upl.setLayout(new GridLayout(10,1));
		
		hostname = new JTextField("localhost",20);
		upl.add(getNamedElement(hostname,"Hostname:"));
		
		port = new JTextField("1803",20);
		upl.add(getNamedElement(port,"Port:"));
		
		discussion = new JTextField("TestSession",20);
		upl.add(getNamedElement(discussion,"DiscussionID:"));
		
		reciever = new JTextField("",20);
		upl.add(getNamedElement(reciever,"Reciever:"));
		
		uid = new JTextField("id_xxx",20);
		upl.add(getNamedElement(uid,"UniqueID:"));
		
		caption = new JTextField("Title",20);
		upl.add(getNamedElement(caption,"Titel:"));
		
		priority = new JTextField("50",20);
		upl.add(getNamedElement(priority,"Priorität:"));
		
		duration = new JTextField("3074457345618258602",20);
		upl.add(getNamedElement(duration,"Lebensdauer:"));
		
		removable = new JComboBox<>(new String[]{"yes","no"});
		upl.add(getNamedElement(removable,"Entfernbarkeit:"));
		
		method = new JComboBox<>(new String[]{"showTextPopUp","showAwarenessText","updateAwarenessText","showAwarenessImage","updateAwarenessImage","removeAwarenessMessage","highlight","unhighlight"});
		upl.add(getNamedElement(method,"Methode:"));
		
		cp.add(upl);
		
		/**
		 * Panel für den Payload
		 */
		JPanel dpl = new JPanel();
		dpl.setLayout(new GridLayout(3,1));
		
		message = new JTextArea("My Message",5,20);
		dpl.add(getNamedElement(new JScrollPane(message),"Nachricht:"));
		
		// The button text doubles as its action command, which actionPerformed compares; renaming
		// the button breaks the dispatch.
		JButton picloader = new JButton("load Image");
		picloader.addActionListener(this);
		dpl.add(getNamedElement(picloader,""));
		
		/**
		 * Absenden-Button
		 */
		JButton sender = new JButton("send Message");
		sender.addActionListener(this);
		dpl.add(getNamedElement(sender,""));
				
		cp.add(dpl);
		
		pack();
	}
	
	private JPanel getNamedElement(JComponent comp,String description){
		JPanel ret = new JPanel();
		// Each row has a right-aligned label panel followed by a left-aligned component panel; the
		// row itself is aligned to the trailing edge.
		ret.setLayout(new FlowLayout(FlowLayout.TRAILING));
		JPanel p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.RIGHT));
		p1.add(new JLabel(description));
		ret.add(p1);
		p1 = new JPanel();
		p1.setLayout(new FlowLayout(FlowLayout.LEFT));
		p1.add(comp);
		ret.add(p1);
		return ret;
	}

	/**
	 * ActionPerfomed
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("send Message")){
			sendMessage();
		}else if(e.getActionCommand().equals("load Image")){
			loadImage();
		}

	}
	
	private void sendMessage(){
		// A new client is created on every send; a non-numeric port throws NumberFormatException
		// here before any call is made.
		RemoteControllInterface iface = new ProxyClient(hostname.getText(),Integer.parseInt(port.getText()));
		switch(method.getSelectedIndex()){
		case 0:
			iface.showTextPopUp(discussion.getText(), new String[]{reciever.getText()}, caption.getText(), message.getText());
			break;
		case 1:
			// With the defaults, priority "50" becomes byte 50 and removable "yes" becomes true.
			iface.showAwarenessText(discussion.getText(), new String[]{reciever.getText()}, uid.getText(),caption.getText(), message.getText(), Byte.parseByte(priority.getText()), Long.parseLong(duration.getText()),removable.getSelectedIndex()==0);
			break;
		case 2:
			iface.updateAwarenessText(discussion.getText(), new String[]{reciever.getText()}, uid.getText(),caption.getText(), message.getText(), Byte.parseByte(priority.getText()), Long.parseLong(duration.getText()),removable.getSelectedIndex()==0);
			break;
		case 3:
			// The message area is read as a file path here, such as one set by loadImage.
			ImageIcon img = new ImageIcon(message.getText());
			iface.showAwarenessImage(discussion.getText(), new String[]{reciever.getText()}, uid.getText(),caption.getText(), img, Byte.parseByte(priority.getText()), Long.parseLong(duration.getText()),removable.getSelectedIndex()==0);
			break;
		case 4:
			iface.updateAwarenessImage(discussion.getText(), new String[]{reciever.getText()}, uid.getText(),caption.getText(), new ImageIcon(message.getText()), Byte.parseByte(priority.getText()), Long.parseLong(duration.getText()),removable.getSelectedIndex()==0);
			break;
		case 5:
			iface.removeAwarenessMessage(discussion.getText(), new String[]{reciever.getText()}, uid.getText());
			break;
		// The combo label "highlight" maps to highlightObject, with the uniqueID field as the
		// object id.
		case 6:
			iface.highlightObject(discussion.getText(), new String[]{reciever.getText()}, uid.getText());
			break; 
		case 7:
			iface.unhighlightObject(discussion.getText(), new String[]{reciever.getText()}, uid.getText());
			break;
		}
	}

	/**
	 * Lade ein Bild und setze den Pfad als Message-Text
	 */
	private void loadImage(){
		JFileChooser fc = new JFileChooser();
		
		fc.addChoosableFileFilter(new PictureFilter());
		
		int result = fc.showOpenDialog(this);
		
		// Cancelling the dialog leaves the message text unchanged.
		if(result == JFileChooser.APPROVE_OPTION){
			message.setText(fc.getSelectedFile().getPath());
		}
	}
	
	class PictureFilter extends FileFilter{

		@Override
		public boolean accept(File file) {
			String filename = file.getName();
			// The match is case-sensitive, so "photo.JPG" is hidden; directories pass so the user
			// can browse into folders.
			return filename.endsWith(".jpeg") || filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".gif") || file.isDirectory();
		}

		@Override
		public String getDescription() {
			return "only Pictures";
		}
		
	}
	
	/**
	 * Second entry point; it does the same as Main but without the console output.
	 */
	public static void main(String[] args){
		new TestingUI();
	}
	
}
