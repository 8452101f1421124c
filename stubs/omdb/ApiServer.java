// Stand-in for the OMDb-style web API the app reads: a small real HTTP server on 127.0.0.1 that
// answers the search and season calls from shows.tsv. Start: java stubs/omdb/ApiServer.java PORT
package omdb;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ApiServer {

    public static final Path DATA = Path.of("stubs", "omdb", "shows.tsv");

    private ApiServer() {
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : DATA);
        System.out.println("API stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    /** Serves the episodes of the data file, one a line: imdbID, series, year, season, episode, title, rating. */
    public static HttpServer start(int port, Path data) throws IOException {
        List<String[]> episodes = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                episodes.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path and method gets the same handling, and apikey, type and page are ignored,
        // whereas OMDb refuses a request with no API key.
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String body = query.containsKey("s") ? search(episodes, query.get("s"))
                    : season(episodes, query.get("i"), query.get("Season"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** The series whose title holds the query, ignoring case. */
    static String search(List<String[]> episodes, String query) {
        Map<String, String> found = new LinkedHashMap<>();
        for (String[] e : episodes) {
            if (e[1].toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                found.putIfAbsent(e[0], "{\"Title\":" + json(e[1]) + ",\"Year\":" + json(e[2])
                        + ",\"imdbID\":" + json(e[0]) + ",\"Type\":\"series\"}");
            }
        }
        if (found.isEmpty()) {
            return "{\"Response\":\"False\",\"Error\":\"Series not found!\"}";
        }
        // All matches come back in one list, whereas OMDb pages search results ten at a time
        // through its page parameter.
        return "{\"Search\":[" + String.join(",", found.values()) + "],\"totalResults\":\"" + found.size()
                + "\",\"Response\":\"True\"}";
    }

    /** One season's episodes, with the series' season count. */
    static String season(List<String[]> episodes, String id, String season) {
        String title = null;
        int totalSeasons = 0;
        List<String> rows = new ArrayList<>();
        for (String[] e : episodes) {
            if (e[0].equals(id)) {
                title = e[1];
                totalSeasons = Math.max(totalSeasons, Integer.parseInt(e[3]));
                if (e[3].equals(season)) {
                    // Episode rows hold only title, number and rating, whereas OMDb also gives
                    // each episode's release date and imdbID.
                    rows.add("{\"Title\":" + json(e[5]) + ",\"Episode\":" + json(e[4]) + ",\"imdbRating\":" + json(e[6]) + "}");
                }
            }
        }
        if (rows.isEmpty()) {
            return "{\"Response\":\"False\",\"Error\":\"" + (title == null ? "Incorrect IMDb ID." : "Series or season not found!") + "\"}";
        }
        return "{\"Title\":" + json(title) + ",\"Season\":" + json(season) + ",\"totalSeasons\":\"" + totalSeasons
                + "\",\"Episodes\":[" + String.join(",", rows) + "],\"Response\":\"True\"}";
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
