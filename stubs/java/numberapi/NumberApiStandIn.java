// Stand-in for the number API: one user's purchased numbers, kept here. It answers the app's
// form posts (numbers, numbers/dnd, numbers/renew, numbers/delete) with {"data":...} or
// {"error":{"message":...}}, and refuses a token that is not SHA-256(user id + password).
package numberapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NumberApiStandIn implements AutoCloseable {
    /** A number as the API sends it; the names are the app model's. */
    public static class Number {
        public String number;
        public String countryIso;
        public String dialCode;
        public String purchaseDate;
        public String expiryDate;
        public String price;
        public int dndStatus;

        public Number(String number, String countryIso, String dialCode, String purchaseDate, String expiryDate, String price, int dndStatus) {
            this.number = number;
            this.countryIso = countryIso;
            this.dialCode = dialCode;
            this.purchaseDate = purchaseDate;
            this.expiryDate = expiryDate;
            this.price = price;
            this.dndStatus = dndStatus;
        }
    }

    private final HttpServer server;
    private final String userId;
    private final String token;
    private final Map<String, Number> numbers = new LinkedHashMap<>();
    private BigDecimal credit;

    public NumberApiStandIn(String userId, String password, String credit) throws IOException, NoSuchAlgorithmException {
        this.userId = userId;
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest((userId + password).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        this.token = hex.toString();
        this.credit = new BigDecimal(credit);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public synchronized void add(Number number) {
        numbers.put(number.number, number);
    }

    public synchronized Number number(String number) {
        return numbers.get(number);
    }

    public synchronized void remove(String number) {
        numbers.remove(number);
    }

    public synchronized BigDecimal credit() {
        return credit;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (!userId.equals(form.get("userid")) || !token.equals(form.get("token"))) {
            error(exchange, 401, "Not authorised");
            return;
        }
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        if (path.equals("numbers")) {
            JsonObject reply = new JsonObject();
            reply.add("data", new Gson().toJsonTree(numbers.values()));
            send(exchange, 200, reply);
            return;
        }
        Number number = numbers.get(form.get("number"));
        if (number == null) {
            error(exchange, 404, "Unknown number");
            return;
        }
        switch (path) {
            case "numbers/dnd":
                number.dndStatus = Integer.parseInt(form.get("dnd"));
                message(exchange, "DND updated");
                return;
            case "numbers/renew":
                BigDecimal price = new BigDecimal(number.price);
                if (credit.compareTo(price) < 0) {
                    error(exchange, 402, "Insufficient credit");
                    return;
                }
                credit = credit.subtract(price);
                number.expiryDate = LocalDate.parse(number.expiryDate).plusYears(Long.parseLong(form.get("period"))).toString();
                message(exchange, "Number renewed");
                return;
            case "numbers/delete":
                numbers.remove(number.number);
                message(exchange, "Number deleted");
                return;
            default:
                error(exchange, 404, "Unknown request");
        }
    }

    private static void message(HttpExchange exchange, String message) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        send(exchange, 200, reply);
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        send(exchange, code, reply);
    }

    private static void send(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
