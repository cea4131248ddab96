package info.collide.archive.moodle;

import info.collide.archive.ArchiveService;
import info.collide.archive.FileSystemDelivery;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.swing.SwingUtility;
import info.collide.util.VectorGraphicsUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * Uploads a Composition into a Moodle Uploadplace.
 * It generates multiple jpegs and a pdf and uploads them.
 * It also generates a temporary xml file of the composition.
 */
public class UploadThread extends Thread{
	/**
	 * Url of the moodle installation
	 */
	private String moodleurl;
	/**
	 * The pages handled as a vector
	 */
	private Vector pages;
	
	/**
	 * The composition
	 */
	private PagePane pagePane;
	
	/**
	 * The name of the directory the jpegs are uploaded to
	 */
	private String updir;
	
	/**
	 * The upload password
	 */
	private String password;
	
	/**
	 * The upload progressbar
	 */
	private JProgressBar progressBar;
	
	/**
	 * The course the upload is to.
	 */
	private int courseid;
	/**
	 * The dialog that started the upload.
	 */
	private MoodleUploadDialog dialog;
	
	/**
	 * Constructor for the uploader parameters 
	 * @param moodleurl [in] the url of the moodledirectory
	 * @param pagePane [in] the pagepane containing the pages
	 * @param id [in] the courseid of the course
	 * @param updir [in] the uploadpath string 
	 * @param pw [in] the uploadpassword string
	 * @param pb [in] the progresssbar to show the progress to the user
	 * @param diag [in] the dialog that starts the upload
	 */
	public UploadThread(String moodleurl,PagePane pagePane, int id,String updir,String pw,JProgressBar pb,MoodleUploadDialog diag){
		this.moodleurl = moodleurl;
		this.pagePane  = pagePane;
		this.updir     = updir;
		this.password  = pw;
		this.progressBar = pb;
		this.courseid = id;
		this.dialog = diag;
				
		// The page list is copied once here, so pages added to the pane after construction are not
		// uploaded.
		this.pages = new Vector();		
		Enumeration en = pagePane.getPages();
        while (en.hasMoreElements()){
            pages.add(en.nextElement());
        }
	}
	/**
	 * Creates a pdf and the jpegs and uploads it.
	 */
	public void run() {
		int i=1;  
		boolean success = true;
		// The bar runs from 1 to pages+1; the extra step stands for the PDF, e.g. 3 pages give a
		// maximum of 4.
		progressBar.setMinimum(1);
		progressBar.setMaximum(this.pages.size()+1);
		
		// Each page is uploaded as its own JPEG named by a three-digit counter, e.g. page 1
		// becomes 001.jpg and page 12 becomes 012.jpg.
		for (Object object : pages) {
			NLayerComposer comp = (NLayerComposer) object;
			
			Dimension snapSize = comp.getBoundSize();
			BufferedImage image = SwingUtility.snapComponent(comp, snapSize, Color.white, null, false);
			
			try{
				uploadFile(moodleurl,String.format("%03d.jpg", i), SwingUtility.getBytesJPEG(image, 1f), courseid, updir, password);
			}
			catch(MoodleUploadException e){
				// show Errormessage
				JOptionPane.showMessageDialog(dialog, e.getMessage(), "Upload Error", JOptionPane.ERROR_MESSAGE);
				success = false;
				// A failed page stops the remaining pages, but the PDF upload and the XML export
				// below still run.
				break;
			}
			progressBar.setValue(i);
			// The counter is raised here, after its use in the label, so the next file name and
			// bar value follow on.
			progressBar.setString((i++)+" of "+(progressBar.getMaximum()-1)+" + pdf-version");
		}
		try{
			// The PDF is named after the upload directory and is built from every page, including
			// those after a failed one.
			uploadFile(moodleurl,updir+".pdf", VectorGraphicsUtility.saveAsMultiplePagePDF(pages, null, Color.white).toByteArray(), courseid, updir, password);
		}
		catch(MoodleUploadException e){
			// show Errormessage
			JOptionPane.showMessageDialog(dialog, e.getMessage(), "Upload Error", JOptionPane.ERROR_MESSAGE);
			success = false;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(dialog, e.getMessage(), "IO Error", JOptionPane.ERROR_MESSAGE);
			success = false;
		}
		
		// The XML file is written even when an upload failed; it is null if its export threw.
		File neu = this.generateXML();
		if(neu != null){
			System.out.println(neu.toString());
		}
		
		progressBar.setValue(i);
		progressBar.setString((i++)+" of "+progressBar.getMaximum());
		
		// The done message is shown only when every upload succeeded; on failure the error dialogs
		// are the only feedback.
		if(success){
			progressBar.setValue(1);
			progressBar.setString("done");
			JOptionPane.showMessageDialog(this.dialog, "Upload successfully finished", "Upload complete", JOptionPane.PLAIN_MESSAGE);
		}
	}
	
	private void uploadFile(String moodleurl,String filename, byte[] data, int courseid, String uploaddir, String password) throws MoodleUploadException{
		try{
			HttpClient client = new HttpClient();
			// Each file is sent as a separate POST to the upload script below the given Moodle
			// root.
			PostMethod post = new PostMethod(moodleurl+"/blocks/collide_upload/upload.php");
			post.setRequestHeader("REFERER", moodleurl);

			
			StringPart actionPart = new StringPart("action","upload");
			StringPart uploadpasswordPart = new StringPart("uploadpassword",password);
			StringPart uploaddirPart = new StringPart("uploaddir", uploaddir);
			uploaddirPart.setCharSet("UTF-8");
			StringPart courseidPart = new StringPart("courseid", String.valueOf(courseid));
			courseidPart.setCharSet("UTF-8");
			FilePart filePart = new FilePart("file", new ByteArrayPartSource(filename, data));
			
			// The form fields come before the file part in the multipart body.
			Part[] parts = {actionPart,uploadpasswordPart,uploaddirPart,courseidPart,filePart};
			post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
			client.executeMethod(post);
			
			
			BufferedReader br = new BufferedReader(new InputStreamReader(post.getResponseBodyAsStream()));
			String neu;
			String response = "";
			
			while((neu = br.readLine()) != null){
				response += neu;
			}
			// The connection is released only after the body has been read fully.
			post.releaseConnection();
			
			// Only a body reading exactly OK, with line breaks removed, counts as success;
			// anything else is passed to the user as the message.
			if(!response.equals("OK")){
				throw new MoodleUploadException("Upload failed: " + response);
			}	
			
		} catch (HttpException e){
			throw new MoodleUploadException("Upload failed: " + e.getMessage());
		} catch (IOException e){
			throw new MoodleUploadException("Upload failed: " + e.getMessage());
		}
	}
	/**
	 * The temp file is left on disk; the document name in the metadata is set before delivery so
	 * the export carries it.
	 */
	public  synchronized File generateXML(){
		try {
			// get a temporary xml file
			File temp = File.createTempFile("tmp", ".xml");

			// set the document name in the metadata
			ArchiveService.getInstance().getMetaData().setDocName(temp.getName());
			
			// deliver the current content to the temporary xml file
			ArchiveService.getInstance().deliver(pagePane, new FileSystemDelivery(temp, false));
			return temp;
			
		} catch (Exception e) {
		
		}
		return null;
	}
}
