// Stand-in for the app's server: a small HTTP server on localhost that answers NetManager's
// requests from the data files beside it (points.json, update.json). Run alone with the README's
// command, or in-process from the tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves a JSON API on localhost under /api, picking a handler from the m query parameter and
 * reading the request body as a JSON object. getEdogPoint filters the points in points.json by a
 * box, and getUpdateConfig compares version strings against update.json. Both data files are
 * reread on every request, so edits take effect without a restart. Call start before stop, because
 * stop uses the server that start creates.
 */
public class StubServer {
	public static final int PORT = 18765;

	private final File dataDir;
	private HttpServer server;

	public StubServer(File dataDir) {
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		// The default data folder is resolved against the working directory, so run from the
		// project root or pass the folder.
		new StubServer(new File(args.length > 0 ? args[0] : "stubs/server")).start();
		System.out.println("stub server on http://localhost:" + PORT + "/api");
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/api", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = "";
		String query = exchange.getRequestURI().getQuery();
		// If m appears more than once, the last one wins; with no query, the method stays empty
		// and the request falls to the 404 answer.
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("m=")) {
				method = pair.substring(2);
			}
		}
		// The body must parse as a JSON object for every method, including unknown ones.
		JsonObject request = JsonParser.parseReader(
				new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject answer;
		if (method.equals("getEdogPoint")) {
			answer = points(request);
		} else if (method.equals("getUpdateConfig")) {
			answer = update(request);
		} else {
			// Unknown methods still get HTTP status 200; the failure shows only in the code field
			// of the JSON.
			answer = new JsonObject();
			answer.addProperty("code", 404);
			answer.addProperty("message", "未知的请求：" + method);
		}
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The cameras inside the box: ltlat/ltlng top-left, rblat/rblng bottom-right, in 1/100000 degree. */
	private JsonObject points(JsonObject request) throws IOException {
		int top = request.get("ltlat").getAsInt();
		int left = request.get("ltlng").getAsInt();
		int bottom = request.get("rblat").getAsInt();
		int right = request.get("rblng").getAsInt();
		JsonArray inside = new JsonArray();
		for (JsonElement element : read("points.json").getAsJsonArray()) {
			JsonObject point = element.getAsJsonObject();
			int lat = point.get("lat").getAsInt();
			int lng = point.get("lng").getAsInt();
			// Top is the larger latitude and bottom the smaller, and all edges are inclusive: with
			// top 3100000, bottom 3000000, left 12100000 and right 12200000, a point at 3100000,
			// 12150000 is kept.
			if (lat <= top && lat >= bottom && lng >= left && lng <= right) {
				inside.add(point);
			}
		}
		JsonObject answer = ok();
		answer.add("data", inside);
		return answer;
	}

	/** The upgrade only when the server's version is newer than the client's, and the config version. */
	private JsonObject update(JsonObject request) throws IOException {
		JsonObject data = read("update.json").getAsJsonObject();
		JsonObject answer = ok();
		JsonObject upgrade = data.getAsJsonObject("upgrade");
		// The config is always returned, but the upgrade block is added only when the server's
		// version is strictly newer.
		if (isNewer(upgrade.get("ver").getAsString(), request.get("ver").getAsString())) {
			answer.add("upgrade", upgrade);
		}
		answer.add("config", data.get("config"));
		return answer;
	}

	/**
	 * Compares the parts numerically, and a missing part counts as 0: "1.10" against "1.9" gives
	 * true because 10 > 9, and "1.2" against "1.2.0" gives false. A part that is not a number
	 * throws NumberFormatException.
	 */
	static boolean isNewer(String server, String client) {
		String[] a = server.split("\\.");
		String[] b = client.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.addProperty("message", "ok");
		return answer;
	}

	private JsonElement read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
	}
}
