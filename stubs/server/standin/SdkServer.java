package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's servers (not rebuilt): the SDK's server (login, tracking, notice config,
 * switch config, purchase-plugin config, platform and invite pages) and, under /twitter/, Twitter's
 * API (see TwitterApiStandIn). Config answers come from the JSON data files in data/ beside it;
 * login computes its answer from the request. Listens on localhost at the port of the app's
 * serverUrl setting. Run alone with main, or start/stop from the example and the tests.
 */
public class SdkServer implements HttpHandler {
	static final String DIR = "stubs/server/standin/data/";
	/** Every request's path and decoded query, as received. */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	/** Answers a test sets in place of a data file (by its name without .json); "" answers 404. */
	public static final Map<String, String> answers = new ConcurrentHashMap<>();
	private static final Map<String, String[]> accounts = new ConcurrentHashMap<>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("SDK server stand-in at " + baseUrl());
	}

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("localhost", URI.create(setting("serverUrl")).getPort()), 0);
			server.createContext("/", new SdkServer());
			server.createContext("/twitter/", new TwitterApiStandIn());
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static String baseUrl() throws IOException {
		return setting("serverUrl");
	}

	static String setting(String name) throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		requests.add(path + "?" + exchange.getRequestURI().getQuery());
		switch (path) {
		case "/login":
			send(exchange, 200, login(q));
			break;
		case "/tracking":
			send(exchange, 200, "{\"code\":\"1000\"}");
			break;
		case "/platform":
		case "/invite":
			send(exchange, 200, "<html><body>" + path.substring(1) + "</body></html>");
			break;
		case "/find":
			sendData(exchange, "switch_" + q.get("typeName"));
			break;
		default:
			sendData(exchange, path.substring(1));
		}
	}

	/** Registers a new account (1006), logs a known one in (1000), refuses a wrong password (1002). */
	private static String login(Map<String, String> q) {
		String name = q.get("loginName");
		String code = "1000";
		String[] account = accounts.get(name);
		if (account == null) {
			account = new String[] { q.get("loginPwd"), String.valueOf(10001 + accounts.size()) };
			accounts.put(name, account);
			code = "1006";
		} else if (!account[0].equals(q.get("loginPwd"))) {
			return "{\"code\":\"1002\",\"message\":\"Falsches Passwort\"}";
		}
		long timestamp = System.currentTimeMillis();
		String sign = md5(account[1] + timestamp + q.get("gameCode"));
		return "{\"code\":\"" + code + "\",\"userid\":" + account[1] + ",\"sign\":\"" + sign + "\",\"timestamp\":" + timestamp
				+ ",\"message\":\"ok\"}";
	}

	/** A data file, with ${base} as this server's URL and ${now} as its clock; 404 when there is none. */
	private static void sendData(HttpExchange exchange, String name) throws IOException {
		String file = DIR + name + ".json";
		String data = answers.containsKey(name) ? answers.get(name)
				: name.matches("\\w+") && Files.exists(Paths.get(file)) ? new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8) : "";
		if (data.isEmpty()) {
			send(exchange, 404, "");
			return;
		}
		send(exchange, 200, data.replace("${base}", baseUrl()).replace("${now}", String.valueOf(System.currentTimeMillis())));
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
			}
		}
		return params;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.ISO_8859_1);
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
