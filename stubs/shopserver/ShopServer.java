/*
 * Stand-in for the shop's server (Config.base_url, Config.base_remote_url and the fixed system1 /
 * system2 hosts of NetApiSample), which cannot be had. Runs in-process on 127.0.0.1 on a free port
 * (the JDK's com.sun.net.httpserver), with its state in memory, seeded from shopserver/seed.json.
 * Each part of the shop adds its paths in register() below.
 */
package shopserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopServer {

    private static final long ANSWER_DELAY_MS = 10;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop = new Shop();

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        shop.base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
            if (in == null) {
                throw new IOException("shopserver/seed.json is not on the classpath");
            }
            shop.load(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        // the parts see the seed; the seed's sold-out periods are drawn after they have registered
        Router router = new Router(shop);
        register(router);
        shop.settle();
        http.createContext("/", router::dispatch);
        // One exchange at a time, each answered 10 ms after it is taken up, as over a network. The
        // app's client (loopj 1.4.9) runs all its requests through one shared HttpContext, where
        // each request leaves its connection and reads it back, before it sends and after its
        // answer: a request that another's answer overtakes in that moment reads the other's
        // connection as it is released and fails with "Connection has been shut down". Answers
        // that come at once, and sooner than a thread's turn on a loaded machine, made that likely.
        pool = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(exchange -> pool.execute(() -> {
            try {
                Thread.sleep(ANSWER_DELAY_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.run();
        }));
    }

    /** Each part's paths; a part adds its own line here. */
    private void register(Router router) {
        StartPaths.register(router, shop);
        CataloguePaths.register(router, shop);
        AccountPaths.register(router, shop);
        AddressPaths.register(router, shop);
        TradePaths.register(router, shop);
        PacketPaths.register(router, shop);
        SharePaths.register(router, shop);
    }

    /** Starts a fresh, seeded server on a free port of 127.0.0.1. */
    public static ShopServer start() {
        try {
            ShopServer s = new ShopServer();
            // started from a daemon thread, its dispatcher thread is a daemon too: a test that
            // forgets stop() does not keep the JVM alive
            Thread t = new Thread(s.http::start);
            t.setDaemon(true);
            t.start();
            t.join();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:<port>". */
    public String url() {
        return shop.base;
    }

    /** The server's state (tests may read it). */
    public Shop shop() {
        return shop;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }
}
