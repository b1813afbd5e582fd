package stubserver;

// Stand-in for the app's server on loopback: form POSTs in, JSON replies out, images from disk.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    // What the app sends as AuthToken: Base64 of its package name.
    private static final String TOKEN = Base64.getEncoder().encodeToString(
            "com.sytano.kathirajgordirectory".getBytes(StandardCharsets.UTF_8));
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Path seed = Path.of(System.getProperty("stub.seed", "stubs/server/seed.json"));
    private final Path images = seed.resolveSibling("images");
    private volatile Handlers handlers;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        reset();
        http.start();
    }

    /** Binds loopback on the port (0 = any free one) and starts serving. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the seed and forgets every device. */
    public void reset() {
        handlers = new Handlers(Store.load(seed), baseUrl());
    }

    public static void main(String[] args) {
        int port = URI.create(System.getProperty("app.server.url", "http://127.0.0.1:8765/")).getPort();
        System.out.println(start(port).baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("images/")) {
            byte[] uploaded = handlers.uploaded(path.substring("images/".length()));
            Path file = images.resolve(path.substring("images/".length()));
            if (uploaded != null) {
                send(ex, 200, uploaded);
            } else if (Files.isRegularFile(file)) {
                send(ex, 200, Files.readAllBytes(file));
            } else {
                send(ex, 404, new byte[0]);
            }
            return;
        }
        String query = ex.getRequestURI().getQuery();
        byte[] document = handlers.document(query == null ? path : path + "?" + query);
        if (document != null) {
            ex.getResponseHeaders().set("Content-Type", "application/pdf");
            send(ex, 200, document);
            return;
        } else if (path.endsWith(".pdf")) {
            send(ex, 404, new byte[0]);
            return;
        }
        Map<String, String> params = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject reply = TOKEN.equals(ex.getRequestHeaders().getFirst("AuthToken"))
                ? handlers.handle(path, params) : Handlers.error("Unauthorized");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    // Body "name=urlencoded(value)&...": names arrive as they are, values are decoded.
    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
