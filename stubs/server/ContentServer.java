/*
 * Stand-in for the app's content server, for tries and tests on this machine. Run it as
 * `java stubs/server/ContentServer.java DATA_DIR PORT`, or start it in-process with start().
 * A POST to /ayahs answers {"data": <DATA_DIR/ayahs/<user_trans or db_table>/<sid>.json>};
 * any other request is a GET of the file under DATA_DIR (the query is ignored); 404 when missing.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Content server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves dataDir on 127.0.0.1; port 0 takes a free port. */
    public static HttpServer start(File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(dataDir, exchange));
        server.start();
        return server;
    }

    private static void handle(File dataDir, HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getPath(), StandardCharsets.UTF_8);
        byte[] body = null;
        if (exchange.getRequestMethod().equals("POST") && path.equals("/ayahs")) {
            Map<String, String> form = new HashMap<>();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            String language = form.getOrDefault("user_trans", form.get("db_table"));
            File file = new File(dataDir, "ayahs/" + language + "/" + form.get("sid") + ".json");
            if (file.isFile()) {
                body = ("{\"data\": " + Files.readString(file.toPath()) + "}").getBytes(StandardCharsets.UTF_8);
            }
        } else {
            File file = new File(dataDir, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
