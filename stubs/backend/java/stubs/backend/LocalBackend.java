// Local stand-in for the operator's TV backend (test/development use only).
// A small HTTP server on 127.0.0.1 (JDK HttpServer + Moshi) that answers the calls the app makes,
// from the JSON files in stubs/backend/data, keeping writes in memory. Start it in-process with
// LocalBackend.start(), point the app's BACKEND_SWITCHED_URL preference at baseUrl(), stop() it.
// Every instance has its own data, state and clock; nothing static outlives a server.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalBackend {

    /** How the server fails while {@link #setFailing(boolean)} is on. */
    public enum FailureMode {
        /** 500 with an ErrorResponse body on every call. */
        HTTP_500,
        /** The connection is closed without an answer (the client sees a network error). */
        DROP_CONNECTION
    }

    interface Handler {
        Http.Resp handle(Http.Req req);
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    private record Failure(Pattern path, int status, String code) {
    }

    final Data data;
    final Accounts accounts;
    final Streams streams;
    final CatalogApi catalog;
    final UserApi users;
    final Recordings recordings;
    final Object lock = new Object();
    final List<Map<String, Object>> postedLogs = new CopyOnWriteArrayList<>();

    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    private final List<Failure> failures = new CopyOnWriteArrayList<>();
    private final String apiPath;
    private final String imagePath;
    private final String mediaPath;
    private HttpServer server;
    private ExecutorService executor;
    private volatile boolean failing;
    private volatile FailureMode failureMode = FailureMode.HTTP_500;
    private volatile long clockOffsetMs;
    private volatile Long frozenNowMs;
    private volatile String minimumAppVersion;
    private volatile int minimumOsVersion;

    private LocalBackend(Path dataDir) {
        data = new Data(dataDir);
        apiPath = trimSlash(Json.str(data.server, "apiPath"), "/api");
        imagePath = trimSlash(Json.str(data.server, "imagePath"), "/img") + "/";
        mediaPath = trimSlash(Json.str(data.server, "mediaPath"), "/media") + "/";
        minimumAppVersion = Json.str(data.server, "minimumAppVersion");
        minimumOsVersion = (int) data.setting("minimumOsVersion", 0);
        accounts = new Accounts(data, nowMs());
        streams = new Streams(this);
        catalog = new CatalogApi(this);
        users = new UserApi(this);
        recordings = new Recordings(this);
        catalog.register();
        users.register();
        recordings.register();
        streams.register();
    }

    private static String trimSlash(String s, String def) {
        s = s == null ? def : s;
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s.startsWith("/") || s.isEmpty() ? s : "/" + s;
    }

    // ---- public API for tests and the start command --------------------------------------------

    /** Starts a server on a free port of 127.0.0.1. */
    public static LocalBackend start() {
        return start(0);
    }

    /** Starts a server on the given port of 127.0.0.1 (0 = a free one). */
    public static LocalBackend start(int port) {
        return start(port, Data.locate());
    }

    /** Starts a server on the given port with the data folder given (null = the class path). */
    public static LocalBackend start(int port, Path dataDir) {
        LocalBackend b = new LocalBackend(dataDir);
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        AtomicInteger n = new AtomicInteger();
        b.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-backend-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::exchange);
        b.server.start();
        return b;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String rootUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The value for BACKEND_SWITCHED_URL: http://127.0.0.1:PORT/api (discover lives below it). */
    public String baseUrl() {
        return rootUrl() + apiPath;
    }

    public String imageUrl() {
        return rootUrl() + imagePath;
    }

    /** While on, every call fails (see {@link FailureMode}); off again restores normal answers. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void setFailureMode(FailureMode mode) {
        this.failureMode = mode;
    }

    /** Calls whose path (below the API root, e.g. "epg/v3/channel") matches the regex get status + code. */
    public void failRequests(String pathRegex, int status, String code) {
        failures.add(new Failure(Pattern.compile(pathRegex), status, code));
    }

    public void clearFailures() {
        failures.clear();
        failing = false;
    }

    /** Apps older than this version get API_UNSUPPORTED_APP_VERSION from discover; null = all fine. */
    public void setMinimumAppVersion(String version) {
        this.minimumAppVersion = version;
    }

    public void setMinimumOsVersion(int sdk) {
        this.minimumOsVersion = sdk;
    }

    /** Offers these catalogs of accounts.json to anonymous users (bootstrap's anonymousConfig). */
    public void setAnonymousCatalogs(String... ids) {
        List<Map<String, Object>> catalogs = new ArrayList<>();
        for (Map<String, Object> c : Json.maps(data.accounts.get("catalogs"))) {
            if (List.of(ids).contains(Json.str(c, "id"))) {
                catalogs.add(c);
            }
        }
        synchronized (lock) {
            Json.map(data.bootstrap.get("anonymousConfig")).put("catalogs", catalogs);
        }
    }

    /** Server time in ms. Follows the system clock plus any shift from setNow/advance. */
    public long nowMs() {
        Long f = frozenNowMs;
        return f != null ? f : System.currentTimeMillis() + clockOffsetMs;
    }

    public Instant now() {
        return Instant.ofEpochMilli(nowMs());
    }

    /** Moves the server clock so that it reads {@code now} at this moment; it keeps running. */
    public void setNow(Instant now) {
        frozenNowMs = null;
        clockOffsetMs = now.toEpochMilli() - System.currentTimeMillis();
    }

    /** Stops the server clock at {@code now} (null lets it run again from there). */
    public void freezeAt(Instant now) {
        if (now == null) {
            setNow(now());
        } else {
            frozenNowMs = now.toEpochMilli();
        }
    }

    public void advance(Duration d) {
        Long f = frozenNowMs;
        if (f != null) {
            frozenNowMs = f + d.toMillis();
        } else {
            clockOffsetMs += d.toMillis();
        }
    }

    /** Makes every access token handed out so far expire now (the app then refreshes). */
    public void expireAccessTokens() {
        synchronized (lock) {
            accounts.accessTokens.values().forEach(t -> t.expires = nowMs() - 1);
        }
    }

    /** "METHOD /path?query" of every request so far, in order. */
    public List<String> requests() {
        synchronized (requestLog) {
            return Collections.unmodifiableList(new ArrayList<>(requestLog));
        }
    }

    /** Number of requests whose "METHOD /path" line contains the given text. */
    public int count(String contains) {
        return (int) requests().stream().filter(s -> s.contains(contains)).count();
    }

    public void clearRequests() {
        synchronized (requestLog) {
            requestLog.clear();
        }
    }

    /** Bodies posted to v1/log and v1/log/debug. */
    public List<Map<String, Object>> postedLogs() {
        return Collections.unmodifiableList(new ArrayList<>(postedLogs));
    }

    /** The keep-alive interval (ms) that new stream sessions are given (server.json's stream.keepaliveMs). */
    public void setKeepaliveMs(long ms) {
        synchronized (lock) {
            Json.map(data.server.get("stream")).put("keepaliveMs", ms);
        }
    }

    /** Stream sessions opened and not yet deleted. */
    public int openStreams() {
        synchronized (lock) {
            return streams.sessions.size();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        LocalBackend b = start(port);
        System.out.println("Local backend stand-in: " + b.baseUrl());
        System.out.println("  set BACKEND_SWITCHED_URL=" + b.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        Thread.currentThread().join();
    }

    // ---- plumbing --------------------------------------------------------------------------------

    void route(String method, String regex, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void exchange(HttpExchange ex) {
        try {
            String rawPath = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String rawQuery = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            synchronized (requestLog) {
                if (requestLog.size() >= 5000) {
                    requestLog.subList(0, 1000).clear(); // keep a long-running server small
                }
                requestLog.add(method + " " + rawPath + (rawQuery == null ? "" : "?" + rawQuery));
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (failing && failureMode == FailureMode.DROP_CONNECTION) {
                return; // closing without headers drops the connection
            }
            Http.Resp resp;
            try {
                resp = dispatch(method, rawPath, rawQuery, ex, body);
            } catch (ApiError e) {
                resp = Http.Resp.json(e.status, e.body());
            } catch (RuntimeException e) {
                resp = Http.Resp.json(500, new ApiError(500, "API_INTERNAL_ERROR", String.valueOf(e)).body());
            }
            send(ex, resp);
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private Http.Resp dispatch(String method, String rawPath, String rawQuery, HttpExchange ex, byte[] body) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isBlank() || host.startsWith("localhost")) {
            host = "127.0.0.1:" + port(); // the app refuses host "localhost"
        }
        String rel = rawPath;
        if (rel.startsWith(apiPath + "/")) {
            rel = rel.substring(apiPath.length());
        }
        rel = rel.startsWith("/") ? rel.substring(1) : rel;
        if (failing) {
            throw new ApiError(500, "API_SERVICE_UNAVAILABLE", "The backend is failing on purpose");
        }
        for (Failure f : failures) {
            if (f.path().matcher(rel).find()) {
                throw new ApiError(f.status(), f.code(), "Failure set by the test for " + rel);
            }
        }
        Http.Req req = new Http.Req(method, rel, Http.parseQuery(rawQuery, false), ex.getRequestHeaders(), body, host);
        if (rawPath.startsWith(imagePath)) {
            return new Http.Resp(200, "image/png", data.placeholderImage);
        }
        if (rawPath.startsWith(mediaPath)) {
            req = new Http.Req(method, rawPath.substring(mediaPath.length()), req.query, req.headers, body, host);
            synchronized (lock) {
                return streams.media(req);
            }
        }
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(rel);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method().equals(method)) {
                continue;
            }
            for (int i = 1; i <= m.groupCount(); i++) {
                req.params.add(Http.decode(m.group(i)));
            }
            synchronized (lock) {
                return r.handler().handle(req);
            }
        }
        throw pathKnown ? new ApiError(405, "API_METHOD_NOT_ALLOWED", method + " not allowed on " + rel)
                : ApiError.notFound("Endpoint " + method + " " + rel);
    }

    private static void send(HttpExchange ex, Http.Resp resp) throws IOException {
        var h = ex.getResponseHeaders();
        h.set("Cache-Control", "no-store");
        if (resp.contentType != null) {
            h.set("Content-Type", resp.contentType);
        }
        resp.headers.forEach(h::set);
        if (resp.status == 204 || resp.status == 304 || resp.body.length == 0) {
            ex.sendResponseHeaders(resp.status, -1);
            return;
        }
        ex.sendResponseHeaders(resp.status, resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    // ---- helpers for the handlers ----------------------------------------------------------------

    /** "http://host:port" as the client reached us. */
    String origin(Http.Req r) {
        return "http://" + r.host;
    }

    String apiUrl(Http.Req r) {
        return origin(r) + apiPath;
    }

    String mediaUrl(Http.Req r) {
        return origin(r) + mediaPath;
    }

    String imageUrl(Http.Req r) {
        return origin(r) + imagePath;
    }

    /** The caller's live session; 401 when there is no or no valid Bearer token. */
    Accounts.Token session(Http.Req r) {
        Accounts.Token t = accounts.access(r.bearer(), nowMs());
        if (t == null) {
            throw new ApiError(401, "AA_SESSION_INVALID", r.bearer() == null ? "No session" : "Unknown or expired session");
        }
        return t;
    }

    /** Null when the call carries no token (anonymous use); 401 when it carries a bad one. */
    Accounts.Token optionalSession(Http.Req r) {
        return r.bearer() == null ? null : session(r);
    }

    long epgMin() {
        return nowMs() - data.setting("epgPastDays", 8) * Data.DAY;
    }

    long epgMax() {
        return nowMs() + data.setting("epgFutureDays", 8) * Data.DAY;
    }

    String minimumAppVersion() {
        return minimumAppVersion;
    }

    int minimumOsVersion() {
        return minimumOsVersion;
    }
}
