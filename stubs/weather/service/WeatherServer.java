// Stand-in for the retired weather web service that the weather library asked: a small HTTP
// server (the JDK's) that answers from cities.txt beside it and serves one placeholder icon per
// condition from icons/. Started by the tests and by the README's start.
//   GET /weather?place=NAME      the city of that name (trimmed, any case; text after a comma is
//                                ignored, so "City, Region, Country" works too)
//   GET /weather?lat=..&lon=..   the nearest city
//   GET /icon/NAME.png           a condition's icon
// An unknown place or icon is a 404 answer.
package weather.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    /** The answer's keys for the data file's fields, in their order. */
    private static final String[] KEYS = {"city", "region", "country", "lat", "lon", "text", "temp", "sunrise",
            "sunset", "chill", "direction", "speed", "humidity", "pressure", "visibility"};
    private static final DateTimeFormatter NOW = DateTimeFormatter.ofPattern("EEE, d MMM yyyy h:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH);

    /** Starts the server on localhost; port 0 takes a free one (see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        final List<String[]> cities = load();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] city = find(cities, parameters(exchange.getRequestURI().getRawQuery()));
                if (city == null) {
                    send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "{\"error\":\"unknown place\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, HttpURLConnection.HTTP_OK, answer(city).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/icon/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/icon/".length());
                InputStream icon = WeatherServer.class.getResourceAsStream("icons/" + name);
                send(exchange, icon == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, icon == null ? new byte[0] : icon.readAllBytes());
            }
        });
        server.start();
        return server;
    }

    private static List<String[]> load() throws IOException {
        List<String[]> cities = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("cities.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    cities.add(line.split("\\|"));
                }
            }
        }
        return cities;
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            parameters.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        return parameters;
    }

    private static String[] find(List<String[]> cities, Map<String, String> parameters) {
        String place = parameters.get("place");
        if (place != null) {
            String name = place.split(",")[0].trim();
            for (String[] city : cities) {
                if (city[0].equalsIgnoreCase(name)) {
                    return city;
                }
            }
            return null;
        }
        if (!parameters.containsKey("lat") || !parameters.containsKey("lon")) {
            return null;
        }
        double lat = Double.parseDouble(parameters.get("lat"));
        double lon = Double.parseDouble(parameters.get("lon"));
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] city : cities) {
            double dLat = Double.parseDouble(city[3]) - lat;
            double dLon = (Double.parseDouble(city[4]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return nearest;
    }

    private static String answer(String[] city) {
        StringBuilder json = new StringBuilder("{\"title\":\"Weather - " + city[0] + ", " + city[1] + ", " + city[2]
                + "\",\"date\":\"" + ZonedDateTime.now().format(NOW) + "\",\"icon\":\"" + icon(city[5]) + "\"");
        for (int i = 0; i < KEYS.length; i++) {
            json.append(",\"").append(KEYS[i]).append("\":\"").append(city[i]).append('"');
        }
        json.append(",\"forecast\":[");
        String[] days = city[KEYS.length].split(";");
        for (int day = 0; day < days.length; day++) {
            String[] forecast = days[day].split("/");
            json.append(day == 0 ? "{" : ",{").append("\"date\":\"").append(LocalDate.now().plusDays(day).format(DAY))
                    .append("\",\"text\":\"").append(forecast[0]).append("\",\"icon\":\"").append(icon(forecast[0]))
                    .append("\",\"low\":").append(forecast[1]).append(",\"high\":").append(forecast[2]).append('}');
        }
        return json.append("]}").toString();
    }

    private static String icon(String condition) {
        return "/icon/" + condition.toLowerCase(Locale.ROOT).replace(' ', '_') + ".png";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
