// Stand-in for the app's backend (not reachable here): a JDK HttpServer on 127.0.0.1 that serves the
// requests the app makes, by the paths the code names, from the data files beside it.
// Envelope: {"code":0,"msg":"ok","data":...}. Lists the app decrypts (EncodeUtils.decryptByPublic) are
// URL-encoded JSON, encrypted with private-key.txt (RSA/ECB/PKCS1Padding blocks, Base64).
// Run: java stubs/server/stubserver/StubServer.java [port]   (port defaults to 8765, the app's callshow.server setting;
// tests start it on a free port and point the app's setting at it)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;

/**
 * Every request is first recorded in received, then answered with a 500 while failing is set;
 * /media/ paths are served as files only if they resolve inside the media folder. Any other path
 * goes to route, whose JSON is wrapped in the code-0 envelope, with a 404 for an unknown path and
 * a 500 for any exception. Theme and ringtone lists are filtered by categoryDataItemId, cut into
 * pages of six, URL-encoded, then RSA-encrypted in 117-byte blocks. The ringtone check runs before
 * the switch, so a list request with teamIndex 12 always gets ringtones. Categories are returned
 * as plain JSON.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 8765;
    static final int PAGE_SIZE = 6;

    private final HttpServer server;
    private final Path dir;
    /** Request bodies received, newest last: "METHOD path body". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** When true every request answers 500, as a server that is down. */
    public volatile boolean failing;

    public StubServer(int port, Path dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        return start(port, locate());
    }

    /** A server of its own data folder: data/ and media/ under dir. */
    public static StubServer start(int port, Path dir) throws IOException {
        StubServer s = new StubServer(port, dir);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** stubs/server, from the project root or from inside it. */
    static Path locate() {
        for (Path p : List.of(Path.of("stubs/server"), Path.of("server"), Path.of("."))) {
            if (Files.exists(p.resolve("private-key.txt"))) return p;
        }
        throw new IllegalStateException("stubs/server not found from " + Path.of("").toAbsolutePath());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(ex.getRequestMethod() + " " + path + " " + body);
        try {
            if (failing) {
                send(ex, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                Path f = dir.resolve("media").resolve(path.substring("/media/".length())).normalize();
                if (!f.startsWith(dir.resolve("media")) || !Files.isRegularFile(f)) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
                }
            } else {
                String data = route(path, body);
                if (data == null) {
                    send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8",
                            ("{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data (JSON text) for a path, or null when the app names no such path. */
    String route(String path, String body) throws Exception {
        if (path.endsWith("/new/list") && body.matches("(?s).*\"teamIndex\"\\s*:\\s*12\\b.*")) { // app 12: ringtones
            return quote(encrypt(URLEncoder.encode(themePage(read("ringtones.json"), page(body)), StandardCharsets.UTF_8)));
        }
        switch (path) {
            case "/": // MainViewModel: the base URL plus a hidden path
                return read("tabs.json");
            case "/tool-activity-service/api/lazyWallPaper/new/list":
            case "/tool-activity-service/api/lazyWallPaper/new/paper":
                return quote(encrypt(URLEncoder.encode(
                        themePage(inCategory(read("themes.json"), body), page(body)), StandardCharsets.UTF_8)));
            case "/tool-activity-service/api/lazyWallPaper/new/category": // CategoryPaths: an app's categories
                return categories(body);
            default:
                return null;
        }
    }

    /** The page a request asks for: the app sends its parameters as one JSON object. */
    static int page(String body) {
        Matcher m = Pattern.compile("\"(?:page|pageIndex|current)\"\\s*:\\s*(\\d+)").matcher(body);
        return m.find() ? Math.max(1, Integer.parseInt(m.group(1))) : 1;
    }

    /** The themes of the category a request names ("categoryDataItemId"), or all when it names none. */
    static String inCategory(String allJson, String body) {
        Matcher m = Pattern.compile("\"categoryDataItemId\"\\s*:\\s*(-?\\d+)").matcher(body);
        if (!m.find()) return allJson;
        Pattern own = Pattern.compile("\"categoryId\"\\s*:\\s*" + m.group(1) + "\\b");
        List<String> kept = new ArrayList<>();
        for (String item : splitArray(allJson)) {
            if (own.matcher(item).find()) kept.add(item);
        }
        return "[" + String.join(",", kept) + "]";
    }

    /** The categories of the app a request names ("appId"), from categories-<id>.json; categories.json when it
     *  names none or one without a file of its own. A plain JSON array (the app reads it unencrypted). */
    String categories(String body) throws IOException {
        Matcher m = Pattern.compile("\"appId\"\\s*:\\s*(\\d+)").matcher(body);
        if (m.find() && Files.exists(dir.resolve("data").resolve("categories-" + m.group(1) + ".json"))) {
            return read("categories-" + m.group(1) + ".json");
        }
        return read("categories.json");
    }

    /** One page of a JSON array of themes as the app's ThemeList: records, current, total, pages, hasNext. */
    static String themePage(String allJson, int page) {
        List<String> items = splitArray(allJson);
        int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        return "{\"records\":[" + String.join(",", items.subList(from, to)) + "],\"current\":" + page
                + ",\"total\":" + items.size() + ",\"pages\":" + pages + ",\"hasNext\":" + (page < pages) + "}";
    }

    /** The top-level objects of a JSON array. */
    static List<String> splitArray(String json) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = -1;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                if (depth++ == 0) start = i;
            } else if (c == '}') {
                if (--depth == 0) out.add(json.substring(start, i + 1));
            }
        }
        return out;
    }

    /** A data file, its media addresses ("{server}/media/...") pointing at this server. */
    String read(String name) throws IOException {
        return Files.readString(dir.resolve("data").resolve(name), StandardCharsets.UTF_8).replace("{server}", address());
    }

    /** This server's address, e.g. http://127.0.0.1:8765 */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static String quote(String s) {
        return "\"" + s + "\"";
    }

    /** RSA with the private key, in blocks that fit the key, Base64 of the concatenated blocks. */
    String encrypt(String plain) throws Exception {
        byte[] key = Base64.getDecoder().decode(Files.readString(dir.resolve("private-key.txt")).trim());
        PrivateKey pk = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pk);
        byte[] in = plain.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += 117) {
            out.write(cipher.doFinal(in, i, Math.min(117, in.length - i)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (bytes.length > 0) os.write(bytes);
        }
    }
}
