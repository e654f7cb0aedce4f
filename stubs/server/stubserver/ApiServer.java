/*
 * Replacement for the app's PHP web API (kujangsmart_api), which cannot be had: a small working server on the
 * JDK's HttpServer. Its tables are held in memory, filled at start from stubs/server/seed.json, and each path the
 * app calls has a handler (registered by the area classes listed in the constructor) that reads form fields and
 * query parameters alike, works on the tables and answers JSON in the shape the app parses.
 * Image and document URLs in the data point back at this server, which draws small plain placeholder PNGs under
 * /img/ and one-page PDFs under /doc/.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

    /** One path's work: returns a JsonElement (sent as JSON), a String (sent as HTML) or a byte[] (a PNG). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A request: its path, its form fields and query parameters together, and its raw body. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final String body;

        Req(String path, String body) {
            this.path = path;
            this.body = body;
        }

        /** The parameter's value, or "" when it was not sent. */
        public String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }
    }

    public static final String API = "kujangsmart_api/api_v1/";

    public final Db db;
    public final String host;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Paths that answer HTTP 500 while listed, for a test of a server failure. */
    public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private ApiServer(int port) throws IOException {
        // Bound to loopback only, so nothing off this machine reaches it.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Taken from the bound address, so port 0 yields the port actually picked.
        host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        db = new Db(host);
        path("img/", req -> placeholderPng(req.path));
        // The handler gets the name after "doc/"; it must end in .pdf, or serve() labels the bytes
        // image/png.
        path("doc/", req -> placeholderPdf(req.path.substring("doc/".length())));
        AccountApi.register(this);
        RegionApi.register(this);
        OrderApi.register(this);
        InfoApi.register(this);
        InstagramStandIn.register(this);
        ShopApi.register(this);
        CustomerApi.register(this);
        CheckoutApi.register(this);
        FarmApi.register(this);
        KiosApi.register(this);
        http.createContext("/", this::serve);
        // Four threads, but handlers run one at a time (see the lock in serve()).
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts a server on 127.0.0.1 at the port, or at a free one for 0. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    private static ApiServer shared;

    /**
     * The one server of this JVM, started on a free port at the first call, with the app's host setting
     * (read by AppConfig when it loads) pointed at it.
     */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            // Must be set before AppConfig loads, so shared() has to run before the app's config
            // is first touched.
            System.setProperty("kujangsmart.url_host", shared.host);
            System.setProperty("kujangsmart.url_host_instagram", shared.host);
        }
        return shared;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the handler of kujangsmart_api/api_v1/NAME. */
    public void api(String name, Handler handler) {
        // For example, "app_login.php" is kept under "kujangsmart_api/api_v1/app_login.php".
        handlers.put(API + name, handler);
    }

    /** Registers the handler of a path below the root; a path ending in / takes every path below it. */
    public void path(String path, Handler handler) {
        // Registering the same path again replaces the earlier handler.
        handlers.put(path, handler);
    }

    public static JsonObject reply(boolean success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success ? 1 : 0);
        reply.addProperty("message", message);
        return reply;
    }

    /** {"data": rows}, the shape of most list replies. */
    public static JsonObject data(JsonElement rows) {
        JsonObject reply = new JsonObject();
        reply.add("data", rows);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        // Keys have no leading slash, so "/img/a.png" becomes "img/a.png".
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Handler handler = handlers.get(path);
        if (handler == null) {
            // Prefix match. If several prefixes match, the one the HashMap iterates last wins, so
            // prefixes must not nest.
            for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
                if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                    handler = entry.getValue();
                }
            }
        }
        byte[] out;
        String type;
        int status = 200;
        try {
            Req req = new Req(path, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            // The query is read first, so a body field of the same name overrides it.
            parseForm(exchange.getRequestURI().getRawQuery(), req.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/json")) {
                // A body that is not a JSON object throws and is answered as 500.
                for (Map.Entry<String, JsonElement> field : new JsonParser().parse(req.body).getAsJsonObject().entrySet()) {
                    // Nested values are kept as JSON text; submitProductOrder and sendNotif parse
                    // them again.
                    req.params.put(field.getKey(), field.getValue().isJsonPrimitive()
                            ? field.getValue().getAsString() : field.getValue().toString());
                }
            } else {
                parseForm(req.body, req.params);
            }
            Object result;
            // Checked before the handler runs, so a failing path changes no table.
            if (failing.contains(path)) {
                throw new IOException("failing: " + path);
            } else if (handler == null) {
                status = 404;
                result = reply(false, "Not found: " + path);
            } else {
                // One handler at a time across all threads, so handlers may change rows without
                // locks of their own.
                synchronized (db) {
                    result = handler.handle(req);
                }
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
                type = path.endsWith(".pdf") ? "application/pdf" : "image/png";
            } else if (result instanceof String) {
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                // A null result throws here and is answered as 500.
                out = result.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            status = 500;
            // Any exception, bad input included, becomes HTTP 500 with success 0 and the exception
            // text as message.
            out = reply(false, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=" gets ""; URLDecoder also turns "+" into a space.
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** A one-page PDF that names the document, for the document links in the data. */
    private static byte[] placeholderPdf(String name) {
        // Parentheses and backslashes would end or escape the PDF string literal, so they are
        // dropped.
        String text = "(" + name.replaceAll("[()\\\\]", "") + ")";
        // Helvetica 18 pt, one inch from the left and 72 pt below the top of the 792-pt-high page.
        String stream = "BT /F1 18 Tf 72 720 Td " + text + " Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // One entry more than objects: entry 0 is the head of the free list.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended, so it points at "N 0 obj".
            // Offsets count chars, which match bytes because the output is US-ASCII (one byte per
            // char, non-ASCII becomes '?').
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must give the offset of the "xref" keyword.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A plain square in a colour of its own for each image name. */
    private static byte[] placeholderPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Hue from the hash's low 8 bits, so one path always gets the same colour; e.g. 51 gives
        // hue 0.2.
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the server alone: java stubserver.ApiServer [port] */
    public static void main(String[] args) throws IOException {
        // Port 8080 when none is given.
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving at " + server.host);
    }
}
