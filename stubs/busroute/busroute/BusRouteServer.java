// Replacement of the app's bus-route server (BusRoute/BusRouteAPI/index.php), for tests and tries
// on this machine: an HTTP server on 127.0.0.1 that answers the app's four form-encoded queries
// from an in-memory H2 database loaded from busroute.sql beside this file.
package busroute;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRouteServer implements HttpHandler {

	public static final String PATH = "/BusRoute/BusRouteAPI/index.php";

	private final HttpServer server;
	private final Connection db;

	/** A stop of a route: its name and its position in degrees x 1E6. */
	static class Stop {
		final String place;
		final int longitude;
		final int lattitude;

		Stop(String place, int longitude, int lattitude) {
			this.place = place;
			this.longitude = longitude;
			this.lattitude = lattitude;
		}
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free one. */
	public BusRouteServer(int port) throws IOException, SQLException {
		this(port, "busroute.sql");
	}

	/** Starts the server with the data of another script beside this class. */
	public BusRouteServer(int port, String data) throws IOException, SQLException {
		db = DriverManager.getConnection("jdbc:h2:mem:");
		try (InputStream in = BusRouteServer.class.getResourceAsStream(data);
				Statement st = db.createStatement()) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "")
					.split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() throws SQLException {
		server.stop(0);
		db.close();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> form = new HashMap<String, String>();
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			synchronized (this) {
				body = answer(form).toString();
			}
		} catch (RuntimeException | SQLException | JSONException e) {
			status = 400;
			body = String.valueOf(e.getMessage());
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	JSONArray answer(Map<String, String> form) throws SQLException, JSONException {
		switch (Integer.parseInt(form.get("id"))) {
		case 0:
			return routes(new JSONArray(form.get("routeNumbers")), new JSONArray(form.get("direction")));
		case 1:
			return routesThroughPlace(form.get("sourcePlace"));
		case 2:
			return waysBetween(form.get("sourcePlace"), form.get("destinationPlace"));
		case 3:
			return query(form.get("query"));
		default:
			throw new IllegalArgumentException("unknown id " + form.get("id"));
		}
	}

	/** id 0: each known route with its stops in travel order and their encoded path. */
	private JSONArray routes(JSONArray routeNumbers, JSONArray directions) throws SQLException, JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < routeNumbers.length(); i++) {
			List<Stop> stops = stops(routeNumbers.getInt(i));
			if (stops.isEmpty()) {
				continue;
			}
			if (directions.optInt(i, 0) == 1) {
				Collections.reverse(stops);
			}
			JSONArray places = new JSONArray();
			for (Stop stop : stops) {
				places.put(new JSONObject().put("place", stop.place).put("longitude", stop.longitude)
						.put("lattitude", stop.lattitude));
			}
			result.put(new JSONObject().put("routeNo", routeNumbers.getInt(i)).put("places", places)
					.put("path", encodePath(stops)));
		}
		return result;
	}

	/** id 1: the routes that stop at the place. */
	private JSONArray routesThroughPlace(String place) throws SQLException, JSONException {
		JSONArray result = new JSONArray();
		for (int routeNo : routeNumbersAt(place)) {
			result.put(new JSONObject().put("routeNo", routeNo).put("direction", 0));
		}
		return result;
	}

	/**
	 * id 2: the ways from one place to another, by one bus that stops at both, or else by two buses
	 * changing at a stop they share, each with the km travelled; the shortest first.
	 */
	private JSONArray waysBetween(String from, String to) throws SQLException, JSONException {
		List<Integer> fromRoutes = routeNumbersAt(from);
		List<Integer> toRoutes = routeNumbersAt(to);
		List<JSONObject> direct = new ArrayList<JSONObject>();
		List<JSONObject> changing = new ArrayList<JSONObject>();
		for (int first : fromRoutes) {
			List<Stop> firstStops = stops(first);
			int start = indexOf(firstStops, from);
			if (toRoutes.contains(first)) {
				int end = indexOf(firstStops, to);
				direct.add(way(distance(firstStops, start, end), new int[] { first, direction(start, end) }));
				continue;
			}
			for (int second : toRoutes) {
				if (fromRoutes.contains(second)) {
					continue;
				}
				List<Stop> secondStops = stops(second);
				int end = indexOf(secondStops, to);
				JSONObject best = null;
				double bestDistance = Double.MAX_VALUE;
				for (int i = 0; i < firstStops.size(); i++) {
					int j = indexOf(secondStops, firstStops.get(i).place);
					if (j < 0 || i == start || j == end) {
						continue;
					}
					double km = distance(firstStops, start, i) + distance(secondStops, j, end);
					if (km < bestDistance) {
						bestDistance = km;
						best = way(km, new int[] { first, direction(start, i), second, direction(j, end) });
					}
				}
				if (best != null) {
					changing.add(best);
				}
			}
		}
		sortByDistance(direct);
		sortByDistance(changing);
		JSONArray result = new JSONArray(direct);
		for (JSONObject way : changing) {
			result.put(way);
		}
		return result;
	}

	/** id 3: the rows of the query, keyed by lower-case column names. */
	private JSONArray query(String sql) throws SQLException, JSONException {
		JSONArray result = new JSONArray();
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				JSONObject row = new JSONObject();
				for (int c = 1; c <= meta.getColumnCount(); c++) {
					row.put(meta.getColumnLabel(c).toLowerCase(), rs.getObject(c));
				}
				result.put(row);
			}
		}
		return result;
	}

	private List<Stop> stops(int routeNo) throws SQLException {
		List<Stop> stops = new ArrayList<Stop>();
		try (PreparedStatement st = db.prepareStatement("SELECT s.place, p.longitude, p.lattitude FROM route_stop s "
				+ "JOIN place p ON p.place = s.place WHERE s.routeNo = ? ORDER BY s.seq")) {
			st.setInt(1, routeNo);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					stops.add(new Stop(rs.getString(1), rs.getInt(2), rs.getInt(3)));
				}
			}
		}
		return stops;
	}

	private List<Integer> routeNumbersAt(String place) throws SQLException {
		List<Integer> routeNumbers = new ArrayList<Integer>();
		try (PreparedStatement st = db
				.prepareStatement("SELECT DISTINCT routeNo FROM route_stop WHERE place = ? ORDER BY routeNo")) {
			st.setString(1, place);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					routeNumbers.add(rs.getInt(1));
				}
			}
		}
		return routeNumbers;
	}

	private static int indexOf(List<Stop> stops, String place) {
		for (int i = 0; i < stops.size(); i++) {
			if (stops.get(i).place.equals(place)) {
				return i;
			}
		}
		return -1;
	}

	private static int direction(int from, int to) {
		return from <= to ? 0 : 1;
	}

	private static JSONObject way(double km, int[] routesAndDirections) throws JSONException {
		JSONArray routes = new JSONArray();
		for (int i = 0; i < routesAndDirections.length; i += 2) {
			routes.put(new JSONObject().put("routeNo", routesAndDirections[i]).put("direction",
					routesAndDirections[i + 1]));
		}
		return new JSONObject().put("distance", Math.round(km * 10) / 10.0).put("routes", routes);
	}

	private static void sortByDistance(List<JSONObject> ways) {
		Collections.sort(ways, (a, b) -> Double.compare(a.optDouble("distance"), b.optDouble("distance")));
	}

	/** km travelled along the stops between two indexes, either way. */
	static double distance(List<Stop> stops, int from, int to) {
		double km = 0;
		for (int i = Math.min(from, to); i < Math.max(from, to); i++) {
			km += kilometres(stops.get(i), stops.get(i + 1));
		}
		return km;
	}

	/** Great-circle distance between two stops. */
	static double kilometres(Stop a, Stop b) {
		double lat1 = Math.toRadians(a.lattitude / 1E6), lat2 = Math.toRadians(b.lattitude / 1E6);
		double dLat = lat2 - lat1, dLng = Math.toRadians((b.longitude - a.longitude) / 1E6);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** The encoded-polyline string (1E5 precision) of the stops' positions. */
	static String encodePath(List<Stop> stops) {
		StringBuilder path = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (Stop stop : stops) {
			long lat = Math.round(stop.lattitude / 10.0), lng = Math.round(stop.longitude / 10.0);
			encode(lat - lastLat, path);
			encode(lng - lastLng, path);
			lastLat = lat;
			lastLng = lng;
		}
		return path.toString();
	}

	private static void encode(long value, StringBuilder path) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			path.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		path.append((char) (v + 63));
	}
}
