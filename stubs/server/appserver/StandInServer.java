// Stand-in for the application server, which is not part of this project. It serves the two
// scripts the app calls, on 127.0.0.1 at the port that res/values/strings.xml names:
// - login.php: GET answers 200 (the app's NetCheck); POST with the form fields email and password
//   answers {"success":1,"user":{...}} or {"success":0,"error_msg":"..."}. Users come from users.tsv.
// - insert_segnalazione.php: the app's multipart POST. When its uid is a known user it stores the
//   fields (fields.properties) and the files, as received, in a new folder report-N under the
//   reports folder and answers {"Stato":"OK"}; otherwise it stores nothing and answers {"Stato":"KO"}.
// Run on its own: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=appserver.StandInServer
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.ContentDisposition;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandInServer {

	public static final int PORT = 8093;
	public static final String BASE = "/mobile/segnalazioni/";

	private static final String[] USER_KEYS = { "uid", "unique_id", "email", "password", "fname", "lname", "uname", "gruppo", "created_at" };

	private final Map<String, Map<String, String>> usersByEmail = new HashMap<String, Map<String, String>>();
	private final File reportsDir;
	private HttpServer http;

	public StandInServer(File usersFile, File reportsDir) throws IOException {
		this.reportsDir = reportsDir;
		for (String line : Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] values = line.split("\t");
			Map<String, String> user = new HashMap<String, String>();
			for (int i = 0; i < USER_KEYS.length; i++) {
				user.put(USER_KEYS[i], values[i]);
			}
			usersByEmail.put(user.get("email"), user);
		}
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext(BASE + "login_api/login.php", this::login);
		http.createContext(BASE + "insert_segnalazione.php", this::insert);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void login(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			reply(exchange, "ok");
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(readBody(exchange), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		Map<String, String> user = usersByEmail.get(form.get("email"));
		if (user == null || !user.get("password").equals(form.get("password"))) {
			reply(exchange, "{\"success\":0,\"error_msg\":\"Email o password non corretti\"}");
			return;
		}
		StringBuilder json = new StringBuilder("{\"success\":1,\"user\":{");
		for (String key : USER_KEYS) {
			if (!key.equals("password")) {
				json.append('"').append(key).append("\":\"").append(user.get(key).replace("\\", "\\\\").replace("\"", "\\\"")).append("\",");
			}
		}
		json.setCharAt(json.length() - 1, '}');
		reply(exchange, json.append('}').toString());
	}

	private void insert(HttpExchange exchange) throws IOException {
		try {
			MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(readBody(exchange), exchange.getRequestHeaders().getFirst("Content-Type")));
			Properties fields = new Properties();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			for (int i = 0; i < multipart.getCount(); i++) {
				BodyPart part = multipart.getBodyPart(i);
				String name = new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name");
				byte[] content = part.getInputStream().readAllBytes();
				if (part.getFileName() == null) {
					fields.setProperty(name, new String(content, StandardCharsets.UTF_8));
				} else {
					files.put(name + "_" + part.getFileName(), content);
				}
			}
			if (!isUser(fields.getProperty("uid"))) {
				reply(exchange, "{\"Stato\":\"KO\"}");
				return;
			}
			File report = newReportDir();
			try (OutputStream out = new FileOutputStream(new File(report, "fields.properties"))) {
				fields.store(out, "report received");
			}
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				Files.write(new File(report, file.getKey()).toPath(), file.getValue());
			}
			reply(exchange, "{\"Stato\":\"OK\"}");
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		}
	}

	private boolean isUser(String uid) {
		for (Map<String, String> user : usersByEmail.values()) {
			if (user.get("uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private synchronized File newReportDir() {
		File dir;
		int n = 1;
		while ((dir = new File(reportsDir, "report-" + n)).exists()) {
			n++;
		}
		dir.mkdirs();
		return dir;
	}

	private static byte[] readBody(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return in.readAllBytes();
		}
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		File reports = new File(args.length > 0 ? args[0] : "target/stand-in-server");
		new StandInServer(new File("stubs/server/users.tsv"), reports).start();
		System.out.println("Server stand-in on http://127.0.0.1:" + PORT + BASE + ", reports in " + reports.getAbsolutePath());
	}
}
