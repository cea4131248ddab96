/*
 * Talks to a Moodle web service over HTTP. login trades a user name and password for a token at
 * login/token.php, and getCourses and uploadFile then send that token to
 * webservice/rest/server.php. The token field is the only session state, so login must succeed
 * before the other calls; logout drops the token and isConnected then reports false. Every reply
 * is read as JSON by the shared ObjectMapper and passed to parseJsonNode, which turns an
 * "exception" or "error" field into a Moodle2UploadException. An upload reads the file,
 * Base64-encodes it, URL-encodes it and POSTs it as a form body.
 */
package info.collide.archive.moodle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Base64OutputStream;
import org.apache.fop.util.WriterOutputStream;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Diese Klasse uebernimmt die Kommunikation mit Moodle2, um Dateien hochzuladen.
 */
public class Moodle2Uploader {

	private String baseaddress;
	/**
	 * Service name sent with login; the constructor fixes it to "freestyler".
	 */
	private String servicename;
	private ObjectMapper mapper;
	/**
	 * Session token from login. It is null before login and after logout, and it is inserted as
	 * wstoken into every web-service request.
	 */
	private String token;

	public Moodle2Uploader(String baseaddress) {
		this.baseaddress = baseaddress;
		this.servicename = "freestyler";
		this.mapper = new ObjectMapper();
		tmp = 1;
	}

	/**
	 * Meldet sich an dem Moodle-System an.
	 * 
	 * @param user
	 *            Username
	 * @param pass
	 *            Passwort
	 * @throws Moodle2UploadException
	 * @throws IOException
	 */
	public void login(String user, String pass) throws IOException, Moodle2UploadException {
		// Encoding stops characters such as & or = in the credentials from splitting the query
		// string; "a&b" becomes "a%26b".
		String username = URLEncoder.encode(user, "UTF-8");
		String password = URLEncoder.encode(pass, "UTF-8");
		String request = "username=" + username + "&password=" + password + "&service=" + servicename;
		// apacheGet throws for HTTP status 300 or above, so a null answer here means the server
		// sent no body.
		String answer = apacheGet(baseaddress + "login/token.php?" + request);
		if (answer != null) {
			JsonNode node = mapper.readTree(answer);
			JsonNode tokenNode = node.get("token");
			if (tokenNode != null) {
				// Storing the token is what makes isConnected return true.
				this.token = tokenNode.asText();
				return;
			} else {
				// kein Token vorhanden - auf Moodle-Exception pruefen
				Moodle2UploadException exception = parseJsonNode(node);
				if (exception != null) {
					throw exception;
				} else
					throw new Moodle2UploadException();
			}
		} else {
			throw new Moodle2UploadException();
		}
	}

	/**
	 * Liefert die Liste der Kurse zurueck, bei denen der aktuelle Nutzer Schreibrechte hat.
	 * 
	 * @return
	 * @throws IOException
	 * @throws Moodle2UploadException
	 */
	public List<Moodle2CourseDescription> getCourses() throws IOException, Moodle2UploadException {
		List<Moodle2CourseDescription> courses = new LinkedList<Moodle2CourseDescription>();
		String request = "wstoken=" + token + "&wsfunction=repository_freestyler_list_my_courses"
				+ "&moodlewsrestformat=json";
		// Plain GET with query parameters; the reply is either a JSON array of course entries or
		// an error object.
		String answer = apacheGet(baseaddress + "webservice/rest/server.php?" + request);
		if (answer != null) {
			JsonNode node = mapper.readTree(answer);
			// The check comes before the loop, because an error reply is an object whose fields
			// would otherwise be read as courses.
			Moodle2UploadException exception = parseJsonNode(node);
			if (exception != null) {
				throw exception;
			}

			// getElements yields the array items in order; an empty array gives an empty list, not
			// an exception.
			Iterator<JsonNode> children = node.getElements();
			while (children.hasNext()) {
				courses.add(new Moodle2CourseDescription(children.next()));
			}
		} else {
			throw new Moodle2UploadException();
		}
		return courses;
	}

	/**
	 * Laedt eine Datei in den angegebenen Kurs hoch.
	 * 
	 * @param course
	 * @param file
	 * @param title
	 * @param optionalName
	 * @throws IOException
	 * @throws Moodle2UploadException
	 */
	public void uploadFile(Moodle2CourseDescription course, File file, String title, String optionalName)
			throws IOException, Moodle2UploadException {
		// Stays empty unless a slide name is given, so the slidename parameter is left out
		// entirely when optionalName is null.
		String slideNameArgument = "";
		if (optionalName != null) {
			String slideName = URLEncoder.encode(optionalName, "UTF-8");
			slideNameArgument = "&file[slidename]=" + slideName;
		}

		// The extension keeps its dot and is taken after the last dot, so "notes.v2.pdf" gives
		// ".pdf". A name without a dot makes lastIndexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String rawFileExtension = file.getName().substring(file.getName().lastIndexOf("."));
		String fileName = URLEncoder.encode(title, "UTF-8");
		String fileExtension = URLEncoder.encode(rawFileExtension, "UTF-8");
		// The whole file is held in memory as Base64 text, about four thirds of its size plus line
		// breaks.
		String fileContentsRaw = encodeBase64(file);
		// URL-encoding is needed because Base64's "+", "/" and "=" and its line breaks would
		// otherwise be misread in a form body; "+" becomes "%2B".
		String fileContents = URLEncoder.encode(fileContentsRaw, "UTF-8");

		StringBuffer requestBuffer = new StringBuffer();
		requestBuffer.append("wstoken=" + token);
		requestBuffer.append("&wsfunction=repository_freestyler_upload");
		requestBuffer.append("&moodlewsrestformat=json");
		requestBuffer.append("&file[courseid]=" + course.getCourseID());
		requestBuffer.append("&file[filename]=" + fileName);
		requestBuffer.append("&file[extension]=" + fileExtension);
		requestBuffer.append(slideNameArgument);
		requestBuffer.append("&file[filecontents]=");
		requestBuffer.append(fileContents);
		// The content goes in the POST body, which keeps the large file contents out of the URL.
		String answer = apachePost(baseaddress + "webservice/rest/server.php?", requestBuffer.toString());

		if (answer != null) {
			JsonNode node = mapper.readTree(answer);

			// Any reply without an "exception" or "error" field counts as success; the rest of its
			// content is ignored.
			Moodle2UploadException exception = parseJsonNode(node);
			if (exception != null) {
				throw exception;
			}
		} else {
			throw new Moodle2UploadException();
		}
	}

	/**
	 * Loggt den Nutzer aus.
	 */
	public void logout() {
		// Only the local token is dropped; nothing is sent to the server.
		token = null;
	}

	public boolean isConnected() {
		return token != null;
	}

	public String getBaseURL() {
		return baseaddress;
	}

	private int tmp;

	/**
	 * Verschickt Daten über HTTP.
	 */
	private List<String> post(URL url, String request) throws IOException {

		FileWriter writer = new FileWriter("File_" + tmp + ".txt");
		writer.write(request);
		writer.flush();
		writer.close();
		tmp++;

		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.setRequestProperty("Content-Length", String.valueOf(request.length()));
		con.setChunkedStreamingMode(512);

		OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
		wr.write(request);
		wr.flush();
		wr.close();

		BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
		List<String> answer = new LinkedList<String>();

		while (rd.ready()) {
			answer.add(rd.readLine());
		}
		rd.close();

		return answer;
	}

	/**
	 * Gets an response for a get request.
	 * 
	 * @param request
	 * @return
	 * @throws IOException
	 */
	private String apacheGet(String request) throws IOException {
		String response = null;
		// Create an instance of HttpClient.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(request);
			// BasicResponseHandler returns the body as a string and throws HttpResponseException
			// for status codes of 300 and above.
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			response = httpClient.execute(get, responseHandler);
		} finally {
			// Each call makes its own client. Shutting down its connection manager in finally
			// releases the connections even when execute throws.
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	private String apachePost(String url, String content) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		String response = null;
		try {
			HttpPost post = new HttpPost(url);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// Marks the body as application/x-www-form-urlencoded, which matches the content
			// string that uploadFile has already encoded.
			StringEntity entity = new StringEntity(content, ContentType.APPLICATION_FORM_URLENCODED);

			post.setEntity(entity);
			response = httpClient.execute(post, responseHandler);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Kodiert die Datei in einen Base64-String
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	private String encodeBase64(File file) throws IOException {
		final int BUFFER_SIZE = 4096;
		byte[] buffer = new byte[BUFFER_SIZE];
		int n;
		InputStream input = new FileInputStream(file);
		StringWriter sw = new StringWriter();

		// Base64OutputStream encodes bytes as they are written and passes the text through to the
		// StringWriter. With this constructor the output is broken into 76-character lines ending
		// in CRLF.
		OutputStream stream = new Base64OutputStream(new WriterOutputStream(sw));
		n = input.read(buffer, 0, BUFFER_SIZE);
		// read returns -1 at end of file, which ends the loop.
		while (n >= 0) {
			stream.write(buffer, 0, n);
			n = input.read(buffer, 0, BUFFER_SIZE);
		}
		input.close();
		// Closing the Base64 stream writes the last partial group and its padding, so it must
		// happen before sw is read. For example, 4 input bytes end as 8 characters finishing in
		// "==".
		stream.close();
		return sw.toString();

	}

	/**
	 * Dekodiert einen Base64-String in die angegebene Datei.
	 * 
	 * @param destFile
	 * @param content
	 * @throws IOException
	 */
	private void decodeBase64(File destFile, String content) throws IOException {
		// The decoder skips characters outside the Base64 alphabet, such as the CRLF line breaks
		// that encodeBase64 produces.
		byte[] data = Base64.decodeBase64(content);
		FileOutputStream fos = new FileOutputStream(destFile);
		fos.write(data);
		fos.flush();
		fos.close();
	}

	/**
	 * Returns an exception for a Moodle error reply, or null if there is none. "exception" takes
	 * precedence over "error": {"exception":"moodle_exception","message":"Invalid token"} gives
	 * "moodle_exception : Invalid token", and {"error":"Invalid login"} gives "Invalid login".
	 */
	Moodle2UploadException parseJsonNode(JsonNode node) {
		JsonNode exceptionNode = node.get("exception");
		if (exceptionNode != null) {
			String exceptionType = exceptionNode.asText();
			String message = exceptionType;
			JsonNode messageNode = node.get("message");
			if (messageNode != null) {
				String exceptionMessage = messageNode.asText();
				message += " : " + exceptionMessage;
			}
			return new Moodle2UploadException(message);
		} else {
			JsonNode errorNode = node.get("error");
			if (errorNode != null) {
				String message = errorNode.asText();
				return new Moodle2UploadException(message);
			}
		}
		return null;
	}

	/**
	 * Offline round-trip check. For each sample file in the working directory it encodes,
	 * URL-encodes and decodes the Base64 text, writes out_<name>, and prints whether the text came
	 * back unchanged. The base address "egal" is never contacted.
	 */
	public static void main(String[] args) {
		Moodle2Uploader up = new Moodle2Uploader("egal");
		List<String> files = new LinkedList<String>();
		files.add("test_small.pdf");
		files.add("test_large.pdf");
		files.add("pic_large.jpg");

		for (String fileName : files) {
			try {
				String raw = up.encodeBase64(new File(fileName));
				String encoded = URLEncoder.encode(raw, "UTF-8");
				String decoded = URLDecoder.decode(encoded, "UTF-8");

				up.decodeBase64(new File("out_" + fileName), decoded);
				System.out.println("Strings fuer " + fileName + " sind identisch: " + raw.equals(decoded));
			} catch (Exception ex) {
				System.err.println("Exception for " + fileName);
				ex.printStackTrace();
			}

		}

	}

}
