package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK server and the statistics server, which can't be had here: one loopback
 * HTTP server. It answers a request with what it was given for the path with its query, else for
 * the bare path, else 404, and records every request it receives as "METHOD path?query body".
 * While it runs, the JVM settings http.proxyHost / http.proxyPort send the code's host names to it.
 */
public class StandInServer {
	public final List<String> received = new CopyOnWriteArrayList<String>();
	private final Map<String, byte[]> content = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer server;

	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	public void serve(String path, byte[] body) {
		content.put(path, body);
	}

	public void serve(String path, String json) {
		serve(path, json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return the first request containing part, waiting up to ten seconds for it; null if none came
	 */
	public String await(String part) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (String request : received) {
				if (request.contains(part)) {
					return request;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String full = query == null ? path : path + "?" + query;
		received.add(exchange.getRequestMethod() + " " + full + " "
				+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		byte[] body = content.containsKey(full) ? content.get(full) : content.get(path);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
