/*
 * A small window lets the user pick an XML log file whose root is SyncActions, then turns each
 * SyncAction child into one row of a CSV file and one row of an HTML table written beside it. The
 * Convert listener parses the file into the shared doc field and derives the output paths into
 * toCsv and toHtml; convert() reads those fields, so it must only run after the listener has set
 * them. Message actions yield user, date, time and the message text, Stroke actions only user,
 * date and time.
 */
package info.collide.xml.helpers;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLtoCSVandHTML extends JFrame {

	JTextField filename;
	
	JButton selectFile;
	JPanel selectPanel;
	
	JButton convert;
	
	Document doc;
	
	File toCsv;
	File toHtml;
	
	private XMLtoCSVandHTML() {
		super("XML to CSV and HTML");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		
		filename = new JTextField(20);
		
		selectFile = new JButton("Select a file");
		selectFile.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ae) {
				JFileChooser chooser = new JFileChooser();
				int returnVal = chooser.showOpenDialog(XMLtoCSVandHTML.this);
				if(returnVal == JFileChooser.APPROVE_OPTION){
					filename.setText(chooser.getSelectedFile().getPath());
				}
			}			
		});
		
		selectPanel = new JPanel();
		selectPanel.setLayout(new FlowLayout());
		selectPanel.add(filename);
		selectPanel.add(selectFile);
		c.add(selectPanel,BorderLayout.NORTH);
		
		convert = new JButton("Convert");
		convert.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ae) {
				File f = null;
				try{
					f= new File(filename.getText());
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(XMLtoCSVandHTML.this,"The file could not be found","Error",JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
					return;
				}
				if(f == null){
					JOptionPane.showMessageDialog(XMLtoCSVandHTML.this,"The file could not be found","Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				try{
					doc = null;
					// A missing or malformed file shows up here as a parse exception and stops the
					// conversion before any output is created.
					doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(XMLtoCSVandHTML.this,"Exception during parsing. Please contact support@mail.example","Error",JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
					return;
				}
				if(!doc.getDocumentElement().getNodeName().equals("SyncActions")){
					JOptionPane.showMessageDialog(XMLtoCSVandHTML.this,"The chosen file is not a MatchMaker log file.","Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// Swaps the last three characters of the path for the new extension, so log.xml
				// yields log.csv and log.html in the same folder.
				toCsv = new File(filename.getText().substring(0,filename.getText().length()-3)+"csv");
				toHtml = new File(filename.getText().substring(0,filename.getText().length()-3)+"html");
				
				
				convert();
			}
			
		});
		
		c.add(convert, BorderLayout.CENTER);
		
		pack();
		show();
	}
	
	// escapes text for safe output inside HTML
	private static String escapeHtml(String s){
		if(s == null){
			return null;
		}
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped a second time; a<b becomes a&lt;b.
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
	}
	
	private void convert(){
		try{
			BufferedWriter csv = new BufferedWriter(new FileWriter(toCsv));
			BufferedWriter html = new BufferedWriter(new FileWriter(toHtml));
			
			// getFirstChild below is matched by node name, so a text node left before an action's
			// first element would make that action match neither branch.
			Util.removeWhiteSpace(doc.getDocumentElement());
			
			html.write("<HTML><HEAD><TITLE>Cool Modes Logging-Protokoll</TITLE></HEAD><BODY BGCOLOR=\"white\" TEXT=\"black\"><TABLE BORDER=1>");
			
			NodeList children = doc.getDocumentElement().getChildNodes();
			
			for(int i=0;i<children.getLength();i++){
				if(children.item(i).getNodeName().equals("SyncAction")){
					Element action = (Element)children.item(i);
					GregorianCalendar gc = new GregorianCalendar();
					// The time attribute is read as epoch milliseconds in the JVM's default time
					// zone; day and month are padded to two digits, month index 2 printing as 03.
					gc.setTimeInMillis(Long.parseLong(action.getAttribute("time")));
					// Calendar.MONTH is zero-based
					String date = (gc.get(Calendar.DAY_OF_MONTH)<10 ? "0"+gc.get(Calendar.DAY_OF_MONTH) :""+ gc.get(Calendar.DAY_OF_MONTH))+"."+
						(gc.get(Calendar.MONTH)+1<10 ? "0"+(gc.get(Calendar.MONTH)+1) : ""+(gc.get(Calendar.MONTH)+1))+"."+
						gc.get(Calendar.YEAR);
					// Hours stay unpadded while minutes and seconds are padded, giving for example
					// 9:05:07.
					String time = gc.get(Calendar.HOUR_OF_DAY)+":"+
						(gc.get(Calendar.MINUTE)<10 ? "0"+gc.get(Calendar.MINUTE) : ""+gc.get(Calendar.MINUTE))+":"+
						(gc.get(Calendar.SECOND)<10 ? "0"+gc.get(Calendar.SECOND) : ""+gc.get(Calendar.SECOND));
					// Only the first child decides the kind of action; any other first child
					// produces no row in either file.
					if(action.getFirstChild().getNodeName().equals("Message")){
						html.write("<TR><TD>"+escapeHtml(action.getAttribute("user"))+"</TD>");
						html.write("<TD>"+date+"</TD>");
						html.write("<TD>"+time+"</TD>");
						html.write("<TD>Message added</TD>");
					
						// Fields are separated by semicolons and rows end with CRLF; the user and
						// the message text are wrapped in double quotes.
						csv.write("\""+action.getAttribute("user")+"\";");
						csv.write(date+";");
						csv.write(time+";");
						csv.write("Message added;");
						
						// The descendant search returns Text elements in document order, so the
						// last one is used; a message without any gets a row lacking the text
						// column.
						NodeList nl = action.getElementsByTagName("Text");
						
						if(nl.getLength() > 0){
							html.write("<TD>"+escapeHtml(((Element)nl.item(nl.getLength()-1)).getTextContent())+"</TD>");
							csv.write("\""+((Element)nl.item(nl.getLength()-1)).getTextContent()+"\"");
						}
						
						html.write("</TR>");
						csv.write("\r\n");
					}
					else if(action.getFirstChild().getNodeName().equals("Stroke")){
						html.write("<TR><TD>"+escapeHtml(action.getAttribute("user"))+"</TD>");
						html.write("<TD>"+date+"</TD>");
						html.write("<TD>"+time+"</TD>");
						html.write("<TD>Painting action</TD>");
						html.write("</TR>");
						
						csv.write("\""+action.getAttribute("user")+"\";");
						csv.write(date+";");
						csv.write(time+";");
						csv.write("Painting action;");
						csv.write("\r\n");
					}
				}
				
			}
			
			
			html.write("</TABLE></BODY></HTML>");
			
			html.flush();
			html.close();
			
			csv.flush();
			csv.close();
			
		}catch(Exception e){
			// Any failure while writing, including a time attribute that is not a number, ends the
			// whole conversion with this single dialog.
			JOptionPane.showMessageDialog(XMLtoCSVandHTML.this,"IO Error during conversion.","Error",JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		new XMLtoCSVandHTML();
	}
	
}
