/*
 * Writes logged sync actions to a temporary file as they arrive rather than keeping them in
 * memory. Each action is serialised as indented XML after an opening SyncActions tag.
 * writeToXmlFile closes the temp stream, copies its bytes into the target file, adds the closing
 * tag there only, and reopens the temp file for appending, so logging can continue after a save.
 * dispose closes the stream and deletes the temp file.
 */
package info.collide.mm.replay;

import info.collide.mm.core.MmServer;
import info.collide.mm.sync.SyncLabel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class MemFriendlySessionLogger extends SessionLogger
{
	/**
	 * Temporary log file; it holds the XML header and every action, but never the closing tag.
	 */
	private File logtmp;
	
	private OutputStream outtmp;
	
	private BufferedOutputStream bouttmp;
	
	/**
	 * 512 KiB write buffer for the temp file.
	 */
	protected static final int BUF_SIZE = 512*1024;
	
	/**
	 * Writer the transformer serialises into; replaced each time writeToXmlFile reopens the file.
	 */
	private OutputStreamWriter writetmp;
	
	private Transformer trans;

	public MemFriendlySessionLogger(String servername, SyncLabel session, int port) throws Exception
	{
		super(servername,session,port);
		createTmpFile();
		
		// Actions are indented by two spaces and written without an XML declaration, since the
		// single declaration is written once by createTmpFile.
		trans = TransformerFactory.newInstance().newTransformer();
	    Properties outFormat = new Properties();
	    outFormat.setProperty(OutputKeys.INDENT, "yes");
	    outFormat.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");
	    outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	    trans.setOutputProperties(outFormat);
	}
	
	public MemFriendlySessionLogger(String servername, SyncLabel session) throws Exception
	{
		// Uses the registry port of MmServer.
		this(servername,session,MmServer.SERVER_REGISTRY_PORT);
	}
	
	// Picks the first unused sessionN.tmp in the temp directory and writes the XML header into it
	private void  createTmpFile() throws IOException
	{
		int fileNumber = 0;
		// Example: if session0.tmp and session1.tmp exist, the loop stops at session2.tmp, because
		// fileNumber is raised after each attempt.
		File tmpDir = new File(System.getProperty("java.io.tmpdir"));
		do
		{
			logtmp = new File(tmpDir, "session"+fileNumber+".tmp");
			fileNumber++;
		}while(logtmp.exists());

	    outtmp = new FileOutputStream(logtmp);
	    bouttmp = new BufferedOutputStream(outtmp,BUF_SIZE);
	    writetmp = new OutputStreamWriter(bouttmp,"UTF-8");
		
	    writetmp.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		writetmp.write("<SyncActions>\r\n\r\n");
		
	}	
	
	/**
	 * Synchronized with appendSyncAction, so no action is written while the writer chain is closed
	 * and rebuilt.
	 */
	public synchronized void writeToXmlFile(String file)
	{
		try
		{
		  try
		  {
			bouttmp.flush();
			// Closing the writer pushes any characters it still holds through bouttmp to disk
			// before the copy reads logtmp.
			writetmp.close();
			bouttmp.close();
			outtmp.close();
			
		    File f = new File(file);
		    try (FileOutputStream fos = new FileOutputStream(f); FileInputStream fis = new FileInputStream(logtmp))
		    {
		    int i;
		    // The temp file is copied in 50 KiB chunks until read returns -1.
		    byte[] buf = new byte[1024*50];
		    
		    while(true)
		    {
		    	i=fis.read(buf); 
		    	if (i==-1)
		    		break;
		    	fos.write(buf,0,i);
		    }		    

		    writetmp = new OutputStreamWriter(fos);
			// The closing tag goes only into the target file, so the temp file can keep growing
			// after the save.
			writetmp.write("\r\n</SyncActions>");
			writetmp.close();
		    }
		  }
		  finally
		  {
			// reopen the temp file in append mode so logging can continue
	        outtmp = new FileOutputStream(logtmp,true);
		    // The finally block rebuilds the chain even if the copy failed, so later appends still
		    // have an open writer.
		    bouttmp = new BufferedOutputStream(outtmp,BUF_SIZE);
		    writetmp = new OutputStreamWriter(bouttmp,"UTF-8");
		  }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected synchronized void appendSyncAction(SyncAction tc)
	{		
		// Converts the action to an element using the inherited doc and streams it straight into
		// the temp writer.
		DOMSource tmpsource = new DOMSource(tc.toElement(doc));
		StreamResult tmpresult = new StreamResult(writetmp);
		try {
			trans.transform(tmpsource, tmpresult);
		} catch (TransformerException e) {
			e.printStackTrace();
		}	  
	}

	@Override
	public void dispose() {
		try {
			outtmp.close();
			logtmp.delete();			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
