/*
 * Stand-in for the shop's server (part of the server stand-in): maps each path to its handler.
 * A handler answers a JsonObject (sent as JSON) or a Reply (a page or a picture). Paths under /s/
 * need a session: without one the router answers {"key":-2} itself, unless the path was added with
 * open(). Every handler runs while holding the shop's lock, after due draws are settled.
 */
package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Router {

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** A reply that is not JSON: a web page or a picture. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply html(String page) {
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply png(byte[] data) {
            return new Reply(200, "image/png", data);
        }

        /** A small mobile web page; body is HTML (escape text with esc). */
        public static Reply page(String title, String body) {
            return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>");
        }

        public static String esc(String text) {
            return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;");
        }
    }

    private final Shop shop;
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    Router(Shop shop) {
        this.shop = shop;
    }

    /** Adds a path, e.g. "/getScroll.do"; one under /s/ needs a session. */
    public void on(String path, Handler h) {
        paths.put(path, h);
    }

    /** Adds a path under /s/ that answers without a session too (r.user may be null). */
    public void open(String path, Handler h) {
        paths.put(path, h);
        open.add(path);
    }

    /** Adds every path that starts with prefix, e.g. "/pic/". */
    public void prefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    void dispatch(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(shop, ex);
            Object out;
            synchronized (shop) {
                shop.asked.add(r.path);
                shop.settle();
                r.user = shop.sessionUser(r.cookies.get("JSESSIONID"));
                out = answer(r);
            }
            for (String c : r.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", c);
            }
            if (out instanceof JsonObject) {
                send(ex, new Reply(200, "application/json; charset=utf-8",
                        out.toString().getBytes(StandardCharsets.UTF_8)));
            } else if (out instanceof Reply) {
                send(ex, (Reply) out);
            } else {
                System.err.println("[shopserver] no such path: " + r.method + " " + r.path);
                send(ex, new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)));
            }
        } finally {
            ex.close();
        }
    }

    private Object answer(Request r) {
        Handler h = paths.get(r.path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                if (r.path.startsWith(e.getKey())) {
                    h = e.getValue();
                }
            }
        }
        if (h == null) {
            return null;
        }
        if (r.path.startsWith("/s/") && !open.contains(r.path) && r.user == null) {
            return Json.key(-2);
        }
        try {
            return h.handle(r);
        } catch (Exception e) {
            System.err.println("[shopserver] " + r.path + " failed:");
            e.printStackTrace();
            return Json.key(-1);
        }
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // one request a connection: a kept-alive one that the client takes up again can hang
        ex.getResponseHeaders().set("Connection", "close");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
    }
}
