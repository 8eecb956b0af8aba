import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the time server that utils/Const.TIME_SERVER names, which can't be reached here. It
 * answers get-time-zone from the query itself: an offset of one hour for each 15 degrees of lng,
 * the timestamp as now plus that offset and a zone name for it, with status OK; status FAILED with
 * a message when the key or the position is missing.
 *
 * Start: java stubs/timeserver/TimeServer.java [port] (8080 unless given), on 127.0.0.1.
 */
public class TimeServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/get-time-zone", exchange -> {
            byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Time server at http://127.0.0.1:" + port + "/");
    }

    static String answer(Map<String, String> query) {
        if (query.getOrDefault("key", "").isEmpty()) {
            return "{\"status\":\"FAILED\",\"message\":\"Invalid API key.\"}";
        }
        double longitude;
        try {
            longitude = Double.parseDouble(query.get("lng"));
        } catch (NullPointerException | NumberFormatException e) {
            return "{\"status\":\"FAILED\",\"message\":\"Invalid position.\"}";
        }
        long hours = Math.round(longitude / 15);
        long offset = hours * 3600;
        return String.format("{\"status\":\"OK\",\"message\":\"\",\"zoneName\":\"UTC%+03d:00\",\"gmtOffset\":%d,\"timestamp\":%d}",
                hours, offset, System.currentTimeMillis() / 1000 + offset);
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
