/*
 * Stand-in for the app's own server, which cannot be had: a small working replacement on
 * com.sun.net.httpserver and org.json. It pairs devices by code, keeps what each device syncs,
 * computes the day's figures from those events and the recorded route, serves the dashboard page
 * for a device cookie, and keeps what is posted to its upload target. It prints each request.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppServer {
    /** The most items one sync request takes; the rest wait for the next request. */
    public static final int MAX_ITEMS_PER_SYNC = 500;

    private static final class Device {
        final String name;
        final JSONObject user;
        final List<JSONObject> items = new ArrayList<>();

        Device(String name, JSONObject user) {
            this.name = name;
            this.user = user;
        }
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    public final List<JSONObject> uploads = new ArrayList<>();

    public AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The address the app's serverUrl setting points at. */
    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Issues a six-digit pairing code for the account of [name] and [email]. */
    public synchronized String issueCode(String name, String email) throws JSONException {
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        codes.put(code, new JSONObject().put("name", name).put("email", email));
        return code;
    }

    /** The items a device with [token] has synced, oldest first. */
    public synchronized List<JSONObject> items(String token) {
        Device device = devices.get(token);
        return device == null ? List.of() : new ArrayList<>(device.items);
    }

    private record Answer(int status, String type, String body) {
        static Answer json(int status, JSONObject body) {
            return new Answer(status, "application/json", body.toString());
        }

        static Answer error(int status, String message) {
            return new Answer(status, "application/json", "{\"error\":" + JSONObject.quote(message) + "}");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = route(exchange);
        } catch (JSONException e) {
            answer = Answer.error(400, "Bad request: " + e.getMessage());
        }
        System.out.println("server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer.status());
        byte[] bytes = answer.body().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.type());
        exchange.sendResponseHeaders(answer.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Answer route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (method.equals("POST") && path.equals("/api/device/pair")) {
            return pair(new JSONObject(request));
        }
        if (method.equals("POST") && path.startsWith("/upload")) {
            uploads.add(new JSONObject(request));
            return Answer.json(200, new JSONObject().put("kept", uploads.size()));
        }
        if (method.equals("GET") && path.equals("/dashboard")) {
            Device viewer = devices.get(cookie(exchange, "zd_device"));
            return viewer == null ? Answer.error(401, "Not signed in") : new Answer(200, "text/html; charset=utf-8", page(viewer));
        }
        Device device = devices.get(token(exchange));
        boolean known = path.equals("/api/device/summary") || path.equals("/api/device/sync");
        if (known && device == null) {
            return Answer.error(401, "Not signed in");
        }
        if (method.equals("GET") && path.equals("/api/device/summary")) {
            return Answer.json(200, new JSONObject().put("today", today(device)));
        }
        if (method.equals("POST") && path.equals("/api/device/sync")) {
            return Answer.json(200, sync(device, new JSONObject(request)));
        }
        return Answer.error(404, "Not found");
    }

    private static String token(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private Answer pair(JSONObject request) throws JSONException {
        String code = request.optString("code").trim();
        if (code.isEmpty()) {
            return Answer.error(400, "Enter the pairing code");
        }
        JSONObject user = codes.remove(code);
        if (user == null) {
            return Answer.error(403, "That pairing code is not valid");
        }
        String token = UUID.randomUUID().toString();
        devices.put(token, new Device(request.optString("device"), user));
        return Answer.json(200, new JSONObject().put("token", token).put("user", user));
    }

    private JSONObject sync(Device device, JSONObject request) throws JSONException {
        JSONArray items = request.getJSONArray("items");
        int taken = Math.min(items.length(), MAX_ITEMS_PER_SYNC);
        for (int i = 0; i < taken; i++) {
            device.items.add(items.getJSONObject(i));
        }
        return new JSONObject().put("accepted", taken);
    }

    /** Today's earnings, $/hr, $/mile and deliveries; null where a figure can't be computed. */
    private static JSONObject today(Device device) throws JSONException {
        LocalDate day = LocalDate.now();
        double earnings = 0;
        Set<String> delivered = new HashSet<>();
        Map<String, long[]> dashes = new HashMap<>();
        List<JSONObject> route = new ArrayList<>();
        for (JSONObject item : device.items) {
            JSONObject body = item.getJSONObject("body");
            long t = body.getLong("t");
            if (!Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                continue;
            }
            if (item.getString("kind").equals("loc")) {
                route.add(body);
                continue;
            }
            JSONObject data = body.getJSONObject("data");
            String dash = data.optString("dash", null);
            if (dash != null) {
                long[] span = dashes.computeIfAbsent(dash, d -> new long[]{t, t});
                span[0] = Math.min(span[0], t);
                span[1] = Math.max(span[1], t);
            }
            if (body.getString("type").equals("delivered")) {
                delivered.add(data.getString("offer"));
                earnings += data.optDouble("payout", 0);
            }
        }
        long millis = 0;
        for (long[] span : dashes.values()) {
            millis += span[1] - span[0];
        }
        route.sort((a, b) -> Long.compare(a.optLong("t"), b.optLong("t")));
        double miles = 0;
        for (int i = 1; i < route.size(); i++) {
            miles += miles(route.get(i - 1), route.get(i));
        }
        double hours = millis / 3_600_000.0;
        return new JSONObject().put("earnings", earnings)
                .put("perHour", hours > 0 ? earnings / hours : JSONObject.NULL)
                .put("perMile", miles > 0 ? earnings / miles : JSONObject.NULL)
                .put("deliveries", delivered.size());
    }

    private static double miles(JSONObject a, JSONObject b) throws JSONException {
        double lat1 = Math.toRadians(a.getDouble("lat"));
        double lat2 = Math.toRadians(b.getDouble("lat"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getDouble("lng") - a.getDouble("lng"));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private static String page(Device device) throws JSONException {
        JSONObject today = today(device);
        StringBuilder html = new StringBuilder("<!doctype html><html><head><title>Dashboard</title></head><body>");
        html.append("<h1>").append(device.user.optString("name")).append("</h1><p>").append(device.name).append("</p><ul>");
        for (String key : new String[]{"earnings", "perHour", "perMile", "deliveries"}) {
            html.append("<li>").append(key).append(": ").append(today.isNull(key) ? "—" : today.get(key)).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }
}
