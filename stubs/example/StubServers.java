/*
 * Stand-in for the servers the app posts to, reached by their names through stubs/hosts:
 * stats.example (launch tally) and content.example (content lists) over http on port 80,
 * booking.example (online booking) over https on port 443 with the certificate in stubs/booking.p12.
 */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs an HTTP server on port 80 and an HTTPS server on port 443 (keyed from a PKCS12 store), both
 * sending every path to one handler that dispatches on the query parameter "a". "addNum" counts
 * posted id/g pairs in tally, "GetTypeList" answers the content.properties entry for typeid or
 * "[]", and "addAppYuyueGuaHaoData" answers {"res":true} or {"res":false}; any other action gets
 * 404. A booking fails if a field is blank or its phone already holds one on that local day. A
 * second start does nothing until stop is called.
 */
public class StubServers implements HttpHandler {
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final String[] BOOKING_FIELDS = {"username", "age", "phone", "app_time", "description"};
	private static HttpServer http;
	private static HttpsServer https;
	/** Launches counted per "id/g". */
	public static final Map<String, Integer> tally = new ConcurrentHashMap<String, Integer>();
	/** The bookings stored, each the form that was posted. */
	public static final List<Map<String, String>> bookings = new CopyOnWriteArrayList<Map<String, String>>();
	private final Properties content = new Properties();

	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		StubServers handler = new StubServers();
		handler.content.load(new InputStreamReader(new FileInputStream("stubs/content.properties"), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress(80), 0);
		http.createContext("/", handler);
		http.start();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream("stubs/booking.p12"), PASSWORD);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", handler);
		https.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String action = String.valueOf(query.get("a"));
		String answer;
		if (action.equals("addNum")) {
			tally.merge(posted.get("id") + "/" + posted.get("g"), 1, Integer::sum);
			answer = "ok";
		} else if (action.equals("GetTypeList")) {
			String typeid = query.get("typeid");
			answer = typeid == null || typeid.isEmpty() ? "[]" : content.getProperty(typeid, "[]");
		} else if (action.equals("addAppYuyueGuaHaoData")) {
			answer = "{\"res\":" + book(posted) + "}";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Stores the booking unless a field is missing or the phone already holds one that day. */
	private static synchronized boolean book(Map<String, String> booking) {
		for (String field : BOOKING_FIELDS) {
			if (booking.get(field) == null || booking.get(field).trim().isEmpty()) {
				return false;
			}
		}
		LocalDate day = day(booking);
		for (Map<String, String> held : bookings) {
			if (held.get("phone").equals(booking.get("phone")) && day(held).equals(day)) {
				return false;
			}
		}
		bookings.add(booking);
		return true;
	}

	private static LocalDate day(Map<String, String> booking) {
		return Instant.ofEpochMilli(Long.parseLong(booking.get("app_time"))).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Map<String, String> form(String text) {
		Map<String, String> fields = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return fields;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}
}
