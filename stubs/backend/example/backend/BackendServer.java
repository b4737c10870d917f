/*
 * Stand-in for the app's backend at api.example/backend/ (insert_user_results.php, get_rate.php),
 * which can't be reached from here. A small HTTP server on this machine: it stores every workout
 * upload it gets and answers in the JSON shape the app parses into ApiResponse ("data", "message",
 * "data_code"). The app finds it through the system property flyrun.backend.url, read by ApiClient.
 * Run alone with: java stubs/backend/example/backend/BackendServer.java [port]
 */
package example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    /** The form fields insert_user_results.php needs; an upload missing one is refused. */
    private static final String[] REQUIRED = {"user_id", "date", "duration", "distance"};

    private static BackendServer shared;

    private final HttpServer server;
    private final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<>());
    private volatile double rateValue;
    private volatile String installationsText;

    public BackendServer(int port, double rateValue, String installationsText) throws IOException {
        this.rateValue = rateValue;
        this.installationsText = installationsText;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backend/insert_user_results.php", this::insertUserResults);
        server.createContext("/backend/get_rate.php", this::getRate);
        server.start();
    }

    /** One server per JVM, its address put where the app reads it. */
    public static synchronized BackendServer startShared() throws IOException {
        if (shared == null) {
            shared = new BackendServer(0, 4.5, "10K+ installs");
            System.setProperty("flyrun.backend.url", shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/backend/";
    }

    public List<Map<String, String>> uploads() {
        return new ArrayList<>(uploads);
    }

    public void setRate(double rateValue, String installationsText) {
        this.rateValue = rateValue;
        this.installationsText = installationsText;
    }

    public void stop() {
        server.stop(0);
    }

    private void insertUserResults(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, response(null, "POST only", -1));
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String field : REQUIRED) {
            if (!form.containsKey(field)) {
                reply(exchange, 200, response(null, "missing " + field, -1));
                return;
            }
        }
        uploads.add(form);
        reply(exchange, 200, response("{\"id\":" + uploads.size() + "}", "stored", 1));
    }

    private void getRate(HttpExchange exchange) throws IOException {
        String data = "{\"rate_value\":" + rateValue + ",\"installations_text\":\"" + installationsText.replace("\"", "\\\"") + "\"}";
        reply(exchange, 200, response(data, "ok", 1));
    }

    private static String response(String data, String message, int dataCode) {
        return "{\"data\":" + data + ",\"message\":\"" + message + "\",\"data_code\":" + dataCode + "}";
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, 4.5, "10K+ installs");
        System.out.println("backend stand-in at " + server.baseUrl());
    }
}
