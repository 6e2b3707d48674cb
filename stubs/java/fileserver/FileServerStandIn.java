// Stand-in for the on-premise file server. POST <base>upload?filekey=&key=&secrete= stores the raw
// bytes of the request's single multipart part; GET <base>download?filekey=&key=&secrete= returns
// them with x-decompressed-content-length. A wrong key or secret is refused with 403.
package fileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class FileServerStandIn implements AutoCloseable {
    private final HttpServer server;
    private final String key;
    private final String secret;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile CountDownLatch gate = new CountDownLatch(0);

    public FileServerStandIn(String key, String secret) throws IOException {
        this.key = key;
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/upload", this::upload);
        server.createContext("/files/download", this::download);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The base URL the app's settings take, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
    }

    public byte[] file(String fileKey) {
        return files.get(fileKey);
    }

    public void put(String fileKey, byte[] content) {
        files.put(fileKey, content);
    }

    /** While held, uploads are read but not answered. */
    public void holdUploads() {
        gate = new CountDownLatch(1);
    }

    public void releaseUploads() {
        gate.countDown();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private boolean allowed(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (key.equals(query.get("key")) && secret.equals(query.get("secrete"))) return true;
        respond(exchange, 403, new byte[0]);
        return false;
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!allowed(exchange, query)) return;
        try {
            gate.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        files.put(query.get("filekey"), text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        respond(exchange, 200, "{}".getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!allowed(exchange, query)) return;
        byte[] content = files.get(query.get("filekey"));
        if (content == null) {
            respond(exchange, 404, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().add("x-decompressed-content-length", String.valueOf(content.length));
        respond(exchange, 200, content);
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        gate.countDown();
        server.stop(0);
    }
}
