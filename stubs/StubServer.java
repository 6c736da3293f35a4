/*
 * Stand-in for the servers that kelime.club talks to and that can't be had here: the dictionary at
 * AppUtils.BaseUrl, the word finder and the two report endpoints. One HTTP server on the JDK's
 * com.sun.net.httpserver, answering by path whatever the host. Its data lies beside it in stubs/.
 * Start it from the project's root: java stubs/StubServer.java 8080
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    static final Locale TURKISH = new Locale("tr");
    /** The dictionary's reply for a word that it doesn't hold. */
    static final String NOT_FOUND = "{\"error\":\"Sonu\u00e7 bulunamad\u0131\"}";

    /** The path of every request, in order. */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    /** The form fields of each report, by its path. */
    public final Map<String, List<Map<String, String>>> reports = new ConcurrentHashMap<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        if (path.equals("/gts")) {
            reply = lookUp(form(exchange.getRequestURI().getRawQuery()).get("ara"));
        } else if (path.equals("/web/site/entry")) {
            reply = spelled(form(body));
        } else if (path.startsWith("/admin/app_assets/")) {
            Map<String, String> fields = form(body);
            reports.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(fields);
            System.out.println(path + " " + fields);
            reply = "ok";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The word's entry from sozluk.txt (a word, a tab, its reply a line), as plain UTF-8 text. */
    private static String lookUp(String word) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "sozluk.txt"), StandardCharsets.UTF_8)) {
            String[] entry = line.split("\t", 2);
            if (entry[0].equals(word)) {
                return entry[1];
            }
        }
        return NOT_FOUND;
    }

    /**
     * The words of kelimeler.txt that lettre1 to lettre7 spell, each letter used at most as often as
     * it is given, compared in Turkish lower case; a JSON array, its non-ASCII letters escaped.
     */
    private static String spelled(Map<String, String> fields) throws IOException {
        StringBuilder letters = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            letters.append(fields.getOrDefault("lettre" + i, "").toLowerCase(TURKISH));
        }
        StringBuilder json = new StringBuilder("[");
        for (String word : Files.readAllLines(Paths.get("stubs", "kelimeler.txt"), StandardCharsets.UTF_8)) {
            StringBuilder left = new StringBuilder(letters);
            boolean spells = true;
            for (char c : word.toLowerCase(TURKISH).toCharArray()) {
                int at = left.indexOf(String.valueOf(c));
                if (at < 0) {
                    spells = false;
                    break;
                }
                left.deleteCharAt(at);
            }
            if (spells) {
                json.append(json.length() > 1 ? ",\"" : "\"");
                for (char c : word.toCharArray()) {
                    json.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
                }
                json.append('"');
            }
        }
        return json.append(']').toString();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in listening on port " + new StubServer(Integer.parseInt(args[0])).port());
    }
}
