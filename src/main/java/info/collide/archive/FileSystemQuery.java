package info.collide.archive;

import info.collide.util.BOMSkipper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Browser reading a document from a plain or zipped file.
 *
 */
public class FileSystemQuery implements Browser {
	/**
	 * Only browse() reads content; the filter and user methods below are no-ops returning null.
	 */
	private File source;
	private boolean compressed;

	/**
	 * Creates a new FileSystemQuery object.
	 *
	 * @param source file to read
	 * @param compressed whether the file is zipped
	 */
	public FileSystemQuery(File source, boolean compressed) {
		this.source = source;
		this.compressed = compressed;
	}

	/**
	 * @return content generated from the file
	 *
	 * @throws QueryException if the file could not be read or no content was generated
	 */
	public Element browse() throws QueryException {
		// if the flag "compressed" is off
		if(compressed == false){
			/*
			 * In case of non-zipped file
			 */
			return browseXML();
		} else{
			/*
			 * In case of zipped file
			 */
			return browseZip();
		}
	}

	/**
	 * reads a plain xml file, using the encoding given in its xml declaration
	 *
	 * @return content generated from the file
	 *
	 * @throws QueryException if the file could not be read or no content was generated
	 */
	private Element browseXML() throws QueryException{
		Element content = null;
		try {
			// The first line is read with the platform charset only to find the declared encoding.
			// Only an encoding on that first line is recognised; 10 is the length of encoding=" .
			// An empty file makes ln null, and that ends in a QueryException.
			BufferedReader br = new BufferedReader(new FileReader(this.source));
			String ln = br.readLine();
			String encoding = "";
			int start = ln.indexOf("encoding=\"");
			if (start != -1) {
				start += 10;
				int end = ln.indexOf("\"", start);
				if (end != -1) {
					encoding = ln.substring(start, end);
				}
			}
			br.close();
			InputSource in;

			// With a declared encoding, the BOM is skipped and the characters are decoded in that
			// encoding. Otherwise the parser receives the raw bytes and detects the encoding
			// itself.
			if (!encoding.equals("")) {

				PushbackInputStream pis = BOMSkipper.skipBOM(new FileInputStream(
						this.source.getAbsoluteFile()));
				InputStreamReader isr = new InputStreamReader(pis,
						encoding.toUpperCase());
				in = new InputSource(isr);

				//generate content out of file
				content = ArchiveService.getInstance().generateContent(in);

			} else {
				in = new InputSource(new FileInputStream(this.source));
				content = ArchiveService.getInstance().generateContent(in);
			}
		} catch (Exception e) {
			throw new QueryException(e.getMessage()
					+ "\n"
					+ ((e.getCause() != null)
							? e.getCause().getMessage() : "Cause unknown!"), e);
		}

		// Null means generateContent did not accept the document's root element.
		if (content == null) {
			throw new QueryException(
					"No content generated (null returned), document may contain incompatible root element");
		}

		return content;
	}
	
	/**
	 * reads the first entry of a zipped file
	 *
	 * @return content generated from the unzipped entry
	 */
	private Element browseZip() throws QueryException{
		Element res = null;
		byte[] buf = new byte[4096];
		FileInputStream fileIn = null;
		ZipInputStream zipIn = null;
		ByteArrayOutputStream byteOut = null;
		try{
			fileIn = new FileInputStream(this.source);
			zipIn = new ZipInputStream(fileIn);
			byteOut = new ByteArrayOutputStream();
			// Only the first entry is read; later entries are ignored.
			zipIn.getNextEntry();
			int len = 0;
			//(String::getBytes) depends sometimes on java version, i.e., on some systems UTF-8 is used as default, on others ISO-8859-1
			while( (len = zipIn.read(buf)) > 0 ){
				byteOut.write(buf,0,len);
			}
			//re-read the content as UTF-8
			String docContent = encode(byteOut.toString(),"UTF-8"); 
			byteOut.close();
			zipIn.close();
			fileIn.close();
			//generate argunaut content out of String
			res = ArchiveService.getInstance().generateContent(new InputSource(new StringReader(docContent)));
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			if(e.getCause() != null){
				throw new QueryException(e.getMessage(), e.getCause());
			} else {
				throw new QueryException(e.getMessage());
			}
		}

	}

	/**
	 * converts the given textcontent to uncounded text dependend on given
	 * encoding; line breaks are normalised to newlines
	 *
	 * @param text
	 *            text to convert
	 * @param encoding
	 *            encoding used to read the text's bytes
	 *
	 * @return converted text
	 *
	 * @throws UnsupportedEncodingException if the encoding is not supported
	 */
	private String encode(String text, String encoding)
			throws UnsupportedEncodingException, IOException {
		// init vars
		String result = "";
		ByteArrayInputStream bis = new ByteArrayInputStream(text.getBytes());
		InputStreamReader isr = new InputStreamReader(bis, encoding);
		BufferedReader br = new BufferedReader(isr);
		String line;
		while ((line = br.readLine()) != null) {
			// Every line, the last included, ends with "\n", so "\r\n" becomes "\n".
			result += line + "\n";
		}
		br.close();
		isr.close();
		bis.close();
		return result;
	}

	@Override
	public Element browse(Object filter) throws QueryException {
		// File sources support no filtering and no user lookup.
		return null;
	}

	@Override
	public void setFilter(Object filter) {
	}

	@Override
	public Object getFilter() {
		return null;
	}

	@Override
	public String checkUserExistence(String username) {
		return null;
	}

	@Override
	public void logout() {
	}
}
