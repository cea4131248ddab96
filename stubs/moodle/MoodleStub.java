/*
 * Stand-in for the two Moodle upload services the FreeStyler archive code talks to
 * (info.collide.archive.moodle): the Moodle 1 "collide_upload" block and the Moodle 2 REST
 * web service "repository_freestyler". It is not Moodle: it answers only the calls the
 * program makes, from the courses and the user given on its command line, and stores every
 * uploaded file under the storage folder (course<id>/...).
 *
 * Start (JDK 11 or later, no build needed):
 *   java stubs/moodle/MoodleStub.java PORT STORAGE_DIR USER PASSWORD UPLOAD_PASSWORD ID=NAME...
 * e.g. java stubs/moodle/MoodleStub.java 8765 /tmp/moodle student secret upload 2=Physics
 * and give the program http://localhost:8765 as the Moodle address.
 *
 * Calls answered:
 *   GET  /login/token.php?username=&password=&service=      -> {"token":"..."} or {"error":...}
 *   GET  /webservice/rest/server.php?wstoken=&wsfunction=repository_freestyler_list_my_courses
 *   POST /webservice/rest/server.php  wsfunction=repository_freestyler_upload, file[...] fields
 *   GET  /blocks/collide_upload/upload.php?action=list      -> one "ID NAME" line per course
 *   POST /blocks/collide_upload/upload.php  multipart: action, uploadpassword, uploaddir,
 *        courseid, file                                     -> "OK" or the reason it failed
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MoodleStub {

	private final File storage;
	private final String user, password, uploadPassword;
	private final Map<String, String> courses = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();

	MoodleStub(File storage, String user, String password, String uploadPassword) {
		this.storage = storage;
		this.user = user;
		this.password = password;
		this.uploadPassword = uploadPassword;
	}

	public static void main(String[] args) throws Exception {
		MoodleStub stub = new MoodleStub(new File(args[1]), args[2], args[3], args[4]);
		for (int i = 5; i < args.length; i++) {
			String[] course = args[i].split("=", 2);
			stub.courses.put(course[0], course[1]);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/login/token.php", stub::token);
		server.createContext("/webservice/rest/server.php", stub::rest);
		server.createContext("/blocks/collide_upload/upload.php", stub::block);
		server.start();
		System.out.println("Moodle stand-in on port " + args[0]);
	}

	// ------------------------------------------------------------------ Moodle 2

	void token(HttpExchange ex) throws IOException {
		// The service parameter is never checked, so any service name gets a token for the
		// configured user, while Moodle refuses a service that does not exist or is not enabled.
		// Each successful login also gets a fresh random token here.
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if (user.equals(q.get("username")) && password.equals(q.get("password"))) {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, q.get("username"));
			answer(ex, "{\"token\":\"" + token + "\"}");
		} else {
			answer(ex, "{\"error\":\"Invalid login, please try again\"}");
		}
	}

	/**
	 * Answers are always JSON here, while Moodle's REST server answers in XML unless the request
	 * asks for JSON with moodlewsrestformat=json.
	 */
	void rest(HttpExchange ex) throws IOException {
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			q.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
		}
		// Any token this stub has issued is accepted for every function, with no check of the user
		// or service it belongs to. The error objects also lack the errorcode field that Moodle
		// includes.
		if (!tokens.containsKey(q.get("wstoken"))) {
			answer(ex, "{\"exception\":\"webservice_access_exception\",\"message\":\"Invalid token\"}");
			return;
		}
		String function = q.get("wsfunction");
		if ("repository_freestyler_list_my_courses".equals(function)) {
			StringBuilder b = new StringBuilder("[");
			for (Map.Entry<String, String> c : courses.entrySet()) {
				if (b.length() > 1) {
					b.append(',');
				}
				b.append("{\"courseid\":\"").append(c.getKey()).append("\",\"fullname\":\"")
						.append(json(c.getValue())).append("\",\"shortname\":\"")
						.append(json(c.getValue())).append("\",\"canuploadlecture\":\"true\",\"candiscuss\":\"true\"}");
			}
			answer(ex, b.append(']').toString());
		} else if ("repository_freestyler_upload".equals(function)) {
			String course = q.get("file[courseid]");
			if (!courses.containsKey(course)) {
				answer(ex, "{\"exception\":\"invalid_parameter_exception\",\"message\":\"Unknown course\"}");
				return;
			}
			String name = q.get("file[filename]") + q.get("file[extension]");
			String slide = q.get("file[slidename]");
			File dir = new File(storage, "course" + course + (slide != null ? File.separator + safe(slide) : ""));
			store(dir, safe(name), Base64.getMimeDecoder().decode(q.get("file[filecontents]")));
			answer(ex, "{}");
		} else {
			answer(ex, "{\"exception\":\"invalid_parameter_exception\",\"message\":\"Unknown function\"}");
		}
	}

	// ------------------------------------------------------------------ Moodle 1

	void block(HttpExchange ex) throws IOException {
		if ("GET".equals(ex.getRequestMethod())) {
			if ("list".equals(form(ex.getRequestURI().getRawQuery()).get("action"))) {
				StringBuilder b = new StringBuilder();
				for (Map.Entry<String, String> c : courses.entrySet()) {
					b.append(c.getKey()).append(' ').append(c.getValue()).append('\n');
				}
				answer(ex, b.toString());
			} else {
				answer(ex, "Unknown action");
			}
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, Part> parts = multipart(read(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		if (!"upload".equals(parts.get("action").text())) {
			answer(ex, "Unknown action");
		} else if (!uploadPassword.equals(parts.get("uploadpassword").text())) {
			answer(ex, "Wrong upload password");
		} else if (!courses.containsKey(parts.get("courseid").text())) {
			answer(ex, "Unknown course");
		} else {
			File dir = new File(storage, "course" + parts.get("courseid").text() + File.separator
					+ safe(parts.get("uploaddir").text()));
			store(dir, safe(parts.get("file").filename), parts.get("file").data);
			answer(ex, "OK");
		}
	}

	static class Part {
		String filename;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** Splits a multipart/form-data body into its named parts. */
	static Map<String, Part> multipart(byte[] body, String boundary) {
		Map<String, Part> parts = new HashMap<>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
			Part part = new Part();
			part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			part.filename = attribute(headers, "filename");
			parts.put(name, part);
			pos = next;
		}
		return parts;
	}

	static String attribute(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ helpers

	static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			map.put(key, value);
		}
		return map;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static String safe(String name) {
		return new File(name).getName().replace("..", "_");
	}

	static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static void store(File dir, String name, byte[] data) throws IOException {
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), data);
		System.out.println("stored " + new File(dir, name));
	}

	static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
