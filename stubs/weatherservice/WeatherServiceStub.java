/*
 * Answers HTTP requests as a proxy on a loopback port: start() reads the rows of stubs/places.csv,
 * binds a server on a free port and sets this JVM's http.proxyHost and http.proxyPort, so plain
 * HttpURLConnection calls reach handle(), which routes by host and path to lookup() or forecast()
 * and answers anything else with a 404 "not found".
 */
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two weather web services that WeatherUtils calls and that are no longer
 * served: the place lookup (query.yahooapis.com) and the forecast RSS (weather.yahooapis.com).
 * It is an HTTP proxy on a loopback port that answers both from stubs/places.csv; start() points
 * this JVM's http.proxyHost and http.proxyPort at it.
 */
public final class WeatherServiceStub {
	private static final Pattern PLACE_TEXT = Pattern.compile("text=\"(.*)\"");

	private final List<String[]> places = new ArrayList<String[]>();

	private WeatherServiceStub() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs", "places.csv"))) {
			if (!line.startsWith("#") && line.trim().length() > 0) {
				places.add(line.split(","));
			}
		}
	}

	/** Starts the stand-in on a free loopback port and points this JVM's HTTP proxy at it. */
	public static HttpServer start() throws IOException {
		final WeatherServiceStub stub = new WeatherServiceStub();
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", stub::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		// As a proxy, the request line carries the whole URL.
		final URI uri = exchange.getRequestURI();
		final String host = uri.getHost() != null ? uri.getHost()
				: exchange.getRequestHeaders().getFirst("Host");
		String body = null;
		if ("query.yahooapis.com".equals(host) && "/v1/public/yql".equals(uri.getPath())) {
			body = lookup(param(uri, "q"));
		} else if ("weather.yahooapis.com".equals(host) && "/forecastrss".equals(uri.getPath())) {
			body = forecast(param(uri, "w"));
		}
		final byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String param(URI uri, String name) {
		final String query = uri.getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	/** The places whose "city, region", city or postal code is the query's text, ignoring case. */
	private String lookup(String q) {
		final Matcher m = PLACE_TEXT.matcher(q);
		final String text = m.find() ? m.group(1).trim() : "";
		final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<query><results>");
		for (String[] p : places) {
			if (text.equalsIgnoreCase(p[1] + ", " + p[2]) || text.equalsIgnoreCase(p[1]) || text.equalsIgnoreCase(p[3])) {
				xml.append("<place><woeid>").append(p[0]).append("</woeid><name>").append(p[1])
						.append("</name><admin1>").append(p[2]).append("</admin1><postal>").append(p[3])
						.append("</postal></place>");
			}
		}
		return xml.append("</results></query>\n").toString();
	}

	/** The forecast RSS of the place with this woeid; null (404) for an unknown one. */
	private String forecast(String woeid) {
		for (String[] p : places) {
			if (p[0].equals(woeid)) {
				final String date = new SimpleDateFormat("EEE, d MMM yyyy h:mm a z", Locale.US).format(new Date());
				return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
						+ "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"><channel>"
						+ "<title>Weather - " + p[1] + ", " + p[2] + "</title>"
						+ "<yweather:location city=\"" + p[1] + "\" region=\"" + p[2] + "\"/>"
						+ "<yweather:units temperature=\"" + p[4] + "\"/>"
						+ "<yweather:wind chill=\"" + p[7] + "\"/>"
						+ "<item><yweather:condition text=\"" + p[6] + "\" code=\"" + p[5] + "\" temp=\"" + p[7]
						+ "\" date=\"" + date + "\"/>"
						+ "<yweather:forecast day=\"" + p[8] + "\" low=\"" + p[9] + "\" high=\"" + p[10]
						+ "\" text=\"" + p[6] + "\" code=\"" + p[5] + "\"/>"
						+ "<yweather:forecast day=\"" + p[11] + "\" low=\"" + p[12] + "\" high=\"" + p[13]
						+ "\" text=\"" + p[14] + "\" code=\"" + p[15] + "\"/>"
						+ "</item></channel></rss>\n";
			}
		}
		return null;
	}
}
