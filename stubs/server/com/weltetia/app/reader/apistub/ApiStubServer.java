// Stand-in for the reader's API server (the ServerUrls bases): a small HTTP server on 127.0.0.1 answering from data.json.
package com.weltetia.app.reader.apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Answers the app's API paths (/jdread/api/..., /tob/api/...) from its own data, one source file per
 * area registering its routes. Start it, then set {@link #BASE_PROPERTY} to the returned base before
 * ServerUrls is first loaded (or use {@link #launch()}, which does both).
 */
public class ApiStubServer {
    /** The system property ServerUrls reads: when set, it replaces both base URLs of the code. */
    public static final String BASE_PROPERTY = "reader.api.base";

    /** One endpoint: gets the request, returns the reply. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Endpoint endpoint;

        Route(String method, String pattern, Endpoint endpoint) {
            this.method = method;
            this.parts = pattern.split("/");
            this.endpoint = endpoint;
        }
    }

    private static ApiStubServer shared;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();
    private final StubData data;
    private HttpServer http;
    private ExecutorService executor;
    private String base;

    public ApiStubServer() {
        this(StubData.load());
    }

    public ApiStubServer(StubData data) {
        this.data = data;
        StartApi.register(this);
        StoreApi.register(this);
        DetailApi.register(this);
        ShelfApi.register(this);
        UserApi.register(this);
        PayApi.register(this);
        LoginApi.register(this);
        AudioApi.register(this);
        EnterpriseApi.register(this);
        FileApi.register(this);
        NetNovelApi.register(this);
        DictApi.register(this);
        MainActionsApi.register(this);
    }

    /** Starts a server, points the app at it through {@link #BASE_PROPERTY} and returns it. */
    public static ApiStubServer launch() throws IOException {
        ApiStubServer server = new ApiStubServer();
        System.setProperty(BASE_PROPERTY, server.start());
        return server;
    }

    /**
     * The one server of this class loader, launched on first use. ApiUrls reads the base once, so
     * call this before the app's classes load (e.g. in @BeforeClass) and keep the server.
     */
    public static synchronized ApiStubServer shared() throws IOException {
        if (shared == null) {
            shared = launch();
        }
        return shared;
    }

    /** Listens on 127.0.0.1 at a free port (daemon threads) and returns the base URL, e.g. http://127.0.0.1:40123. */
    public synchronized String start() throws IOException {
        if (http != null) {
            return base;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        // The server's own dispatcher thread takes its daemon state from the thread that starts
        // it: started from a daemon thread, it lets the JVM end without stop().
        Thread starter = new Thread(http::start, "api-stub-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The server's data, kept in memory: what the app writes is read back from here. */
    public StubData data() {
        return data;
    }

    /**
     * A test's own call (no endpoint reaches it): records that the user bought the book, so the
     * pay and detail areas answer it as bought from then on.
     */
    public void markBought(String pin, long ebookId) {
        data.markBought(pin, ebookId);
    }

    /** A test's own call: opens a session for the user and returns its token (sent as the wskey or jdread_token cookie). */
    public String openSession(String pin) {
        return data.openSession(pin);
    }

    /**
     * A test's own call: the path (as the app requests it, e.g. "/jdread/api/now") answers with
     * this HTTP status until it is given 0.
     */
    public void failPath(String path, int httpStatus) {
        if (httpStatus == 0) {
            failing.remove(path);
        } else {
            failing.put(path, httpStatus);
        }
    }

    /**
     * Registers an endpoint. The pattern is a path whose {name} segments match any one segment,
     * read back with {@link Call#pathLong} or {@link Call#pathVar}.
     */
    public void route(String method, String pattern, Endpoint endpoint) {
        routes.add(new Route(method, pattern, endpoint));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call = null;
        try {
            call = new Call(this, exchange);
            reply = dispatch(call);
        } catch (Exception e) {
            reply = Reply.status(500, e.toString());
        }
        byte[] bytes = reply.bytes(call != null && call.encoded ? call.key : null);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.headers != null) {
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                int step = reply.paced ? 4096 : bytes.length;
                for (int i = 0; i < bytes.length; i += step) {
                    out.write(bytes, i, Math.min(step, bytes.length - i));
                    out.flush();
                    if (reply.paced) {
                        java.util.concurrent.locks.LockSupport.parkNanos(25_000_000L);
                    }
                }
            }
        }
        exchange.close();
    }

    private Reply dispatch(Call call) throws Exception {
        Integer failure = failing.get(call.path);
        if (failure != null) {
            return Reply.status(failure, "failing on purpose");
        }
        String[] path = call.path.split("/");
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> vars = match(route.parts, path);
            if (vars == null) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(call.method) || ("GET".equals(route.method) && "HEAD".equals(call.method))) {
                call.vars = vars;
                return route.endpoint.handle(call);
            }
        }
        return pathKnown ? Reply.status(405, "method not allowed") : Reply.status(404, "no such path: " + call.path);
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        // The last pattern segment "**" takes the rest of the path.
        boolean rest = pattern.length > 0 && "**".equals(pattern[pattern.length - 1]);
        if (rest ? path.length < pattern.length : path.length != pattern.length) {
            return null;
        }
        Map<String, String> vars = new java.util.HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (rest && i == pattern.length - 1) {
                vars.put("**", String.join("/", java.util.Arrays.copyOfRange(path, i, path.length)));
            } else if (p.startsWith("{") && p.endsWith("}")) {
                vars.put(p.substring(1, p.length() - 1), path[i]);
            } else if (!p.equals(path[i])) {
                return null;
            }
        }
        return vars;
    }

    /** Tries the server by hand: prints its base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        ApiStubServer server = new ApiStubServer();
        System.out.println(server.start());
        Thread.currentThread().join();
    }
}
