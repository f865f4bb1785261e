/*
 * A stand-in for a Nominatim server, not Nominatim: it serves the tests and tries of bg.infosys.common.geocoding.
 * JDK only. It reads the places of a data file (stubs/places.csv) and answers from them and the request:
 *   GET /search?q=...&format=geocodejson   the places whose fields hold every word of q (any case)
 *   GET /reverse?lat=...&lon=...&format=geocodejson   the place nearest to that point
 * both in Nominatim's geocodejson layout; place_id is the place's line in the data file.
 *
 * Start from the project's root: java stubs/GeocodingServer.java [port] [data file]
 * (defaults 8089 and stubs/places.csv; port 0 takes a free one). It listens on the loopback address and prints its port.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class GeocodingServer {

	// the columns of the data file, after osm_type, osm_id and type: name, street, housenumber, postcode,
	// level2, level6, level7, level8, lat, lon; its first line names them
	private static final int NAME = 3, STREET = 4, HOUSENUMBER = 5, POSTCODE = 6, LEVEL2 = 7, LEVEL6 = 8, LEVEL8 = 10, LAT = 11, LON = 12;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		List<String> lines = Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/places.csv"), StandardCharsets.UTF_8);
		String[] columns = lines.get(0).split(";");
		List<String[]> places = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (!line.isBlank())
				places.add(line.split(";", -1));
		}

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/search", exchange -> {
			Set<String> words = words(parameters(exchange).get("q"));
			answer(exchange, places.stream().filter(place -> words(String.join(" ", Arrays.copyOfRange(place, NAME, LEVEL8 + 1))).containsAll(words))
					.collect(Collectors.toList()), places, columns);
		});
		server.createContext("/reverse", exchange -> {
			Map<String, String> parameters = parameters(exchange);
			double lat = Double.parseDouble(parameters.get("lat"));
			double lon = Double.parseDouble(parameters.get("lon"));
			answer(exchange, places.stream().min(Comparator.comparingDouble(place -> distance(place, lat, lon)))
					.stream().collect(Collectors.toList()), places, columns);
		});
		server.start();
		System.out.println("Geocoding stand-in listening on port " + server.getAddress().getPort());
	}

	private static Map<String, String> parameters(HttpExchange exchange) {
		Map<String, String> parameters = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] keyValue = pair.split("=", 2);
			parameters.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
					keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		return parameters;
	}

	private static Set<String> words(String text) {
		Set<String> words = new HashSet<>();
		for (String word : (text == null ? "" : text).toLowerCase().split("[^\\p{L}\\p{N}]+")) {
			if (!word.isEmpty())
				words.add(word);
		}
		return words;
	}

	// squared distance on a plane laid at the point's latitude: enough to find the nearest place
	private static double distance(String[] place, double lat, double lon) {
		double dLat = Double.parseDouble(place[LAT]) - lat;
		double dLon = (Double.parseDouble(place[LON]) - lon) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLon * dLon;
	}

	private static void answer(HttpExchange exchange, List<String[]> found, List<String[]> places, String[] columns) throws IOException {
		StringBuilder json = new StringBuilder("{\"type\":\"FeatureCollection\",\"geocoding\":{\"version\":\"0.1.0\"},\"features\":[");
		for (String[] place : found) {
			if (json.charAt(json.length() - 1) == '}')
				json.append(',');
			json.append("{\"type\":\"Feature\",\"properties\":{\"geocoding\":{\"place_id\":").append(places.indexOf(place) + 1)
					.append(",\"osm_type\":\"").append(place[0]).append("\",\"osm_id\":").append(place[1]);
			member(json, "type", place[2]);
			member(json, "label", Arrays.stream(new String[] { place[NAME], place[HOUSENUMBER], place[STREET], place[LEVEL8], place[LEVEL6], place[POSTCODE], place[LEVEL2] })
					.filter(part -> !part.isEmpty()).collect(Collectors.joining(", ")));
			for (int i = NAME; i < LEVEL2; i++)
				member(json, columns[i], place[i]);
			json.append(",\"admin\":{");
			for (int i = LEVEL2; i <= LEVEL8; i++)
				member(json, columns[i], place[i]);
			json.append("}}},\"geometry\":{\"type\":\"Point\",\"coordinates\":[").append(place[LON]).append(',').append(place[LAT]).append("]}}");
		}
		byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// appends "key":"value" to an object, leaving out what the place does not have, as Nominatim does
	private static void member(StringBuilder json, String key, String value) {
		if (!value.isEmpty())
			json.append(json.charAt(json.length() - 1) == '{' ? "\"" : ",\"").append(key).append("\":\"").append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
	}
}
