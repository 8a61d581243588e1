// Backend stand-in (test code): the app's REST backend cannot be had, so this small HTTP server
// (JDK com.sun.net.httpserver with Gson) answers, on this machine's loopback, exactly the calls the
// app makes: the REST API under /api/ and /metadata/ (the app's two base URLs), the
// header-enrichment address /msisdn/, the Dailymotion API under /dailymotion/, the link shortener
// /yourls-api.php, the consent config, web pages under /web/, images under /static/ and audio under
// /media/. Every answer is computed from the request and the server's state (State), which starts
// from the seed file /backend/seed.json. Tests and the start use the static API below.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    /** The port the app's settings point at (res/values/config.xml). */
    public static final int DEFAULT_PORT = 18080;

    private static BackendServer running;

    final State state;
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    final int port;

    private BackendServer(int port) throws IOException {
        this.state = new State();
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = http.getAddress().getPort();
        this.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        Models models = new Models(state);
        new AccountApi(state, models).register(this);
        new CatalogueApi(state, models).register(this);
        new LibraryApi(state, models).register(this);
        new ExternalApi(state, models).register(this);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
        state.log("listening on http://127.0.0.1:" + this.port + "/");
    }

    // ==== the API for tests and the start ====

    /** Starts the server on the port (0: any free port) with fresh state; a running one on that port is kept. */
    public static synchronized BackendServer start(int port) {
        if (running != null) {
            if (port == 0 || running.port == port) return running;
            stop();
        }
        try {
            running = new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("The backend stand-in cannot listen on port " + port, e);
        }
        return running;
    }

    /** Starts the server on the port the app's settings name. */
    public static BackendServer start() {
        return start(DEFAULT_PORT);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** Restarts with the seed's state only (everything the app did is forgotten). */
    public static synchronized BackendServer reset() {
        int port = running == null ? DEFAULT_PORT : running.port;
        stop();
        return start(port);
    }

    public static synchronized boolean isRunning() {
        return running != null;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server().port + "/";
    }

    /** The last one-time code sent to the msisdn or e-mail address (read from the SMS/e-mail log), or null. */
    public static String lastOtp(String msisdnOrEmail) {
        String message = lastMessage(msisdnOrEmail);
        if (message == null) return null;
        Matcher m = Pattern.compile("code is (\\d+)").matcher(message);
        return m.find() ? m.group(1) : null;
    }

    /** The last SMS or e-mail text sent to the address, or null. */
    public static String lastMessage(String msisdnOrEmail) {
        State s = server().state;
        synchronized (s) {
            for (int i = s.log.size() - 1; i >= 0; i--) {
                String line = s.log.get(i);
                if ((line.startsWith("SMS to ") || line.startsWith("EMAIL to ")) && line.contains(" to " + msisdnOrEmail + ": ")) {
                    return line.substring(line.indexOf(": ") + 2);
                }
            }
        }
        return null;
    }

    /** The server's log (SMS and e-mail sent, tokens, purchases ...), oldest first. */
    public static List<String> log() {
        State s = server().state;
        synchronized (s) {
            return new ArrayList<>(s.log);
        }
    }

    /** Expires the access token now; the app must refresh it. */
    public static boolean expireAccessToken(String accessToken) {
        State s = server().state;
        synchronized (s) {
            return s.tokens.expire(accessToken);
        }
    }

    /** Expires all access tokens of the user (0: of everyone); returns how many. */
    public static int expireAccessTokens(int userId) {
        State s = server().state;
        synchronized (s) {
            return s.tokens.expireAll(userId);
        }
    }

    /** The lifetime (expires_in) of access tokens issued from now on. */
    public static void setAccessTokenLifetime(long seconds) {
        State s = server().state;
        synchronized (s) {
            s.tokens.accessSeconds = seconds;
        }
    }

    /** The operator's answer to a pending purchase: charged (the subscription starts) or refused. */
    public static void completeTransaction(String transactionId, boolean charged) {
        State s = server().state;
        synchronized (s) {
            LibraryApi.settle(s, transactionId, charged);
        }
    }

    /** The id of the user's latest purchase transaction, or null. */
    public static String lastTransactionId(int userId) {
        State s = server().state;
        synchronized (s) {
            String last = null;
            for (State.Transaction t : s.transactions.values()) if (t.userId == userId) last = t.id;
            return last;
        }
    }

    /** The status of a transaction: OTP_SENT, PENDING, CHARGED, FAILED or CANCELLED; null if unknown. */
    public static String transactionStatus(String transactionId) {
        State s = server().state;
        synchronized (s) {
            State.Transaction t = s.transactions.get(transactionId);
            return t == null ? null : t.status;
        }
    }

    /** What application/checkversion answers for the application id. */
    public static void setVersion(String applicationId, String currentVersion, String minVersion) {
        State s = server().state;
        synchronized (s) {
            JsonObject apps = s.settings.getAsJsonObject("applications");
            JsonObject app = apps.has(applicationId) ? apps.getAsJsonObject(applicationId) : new JsonObject();
            app.addProperty("currentVersion", currentVersion);
            app.addProperty("minVersion", minVersion);
            apps.add(applicationId, app);
        }
    }

    /** What groups/otpprovider answers: "Sms", "Firebase", "Email" or "None". */
    public static void setOtpProvider(String provider) {
        State s = server().state;
        synchronized (s) {
            s.settings.addProperty("otpProvider", provider);
        }
    }

    /** The msisdn the operator's network reports to the header-enrichment address (null: none, as on Wi-Fi). */
    public static void setNetworkMsisdn(String msisdn) {
        State s = server().state;
        synchronized (s) {
            s.networkMsisdn = msisdn;
        }
    }

    /** The id of the user who has this login (msisdn, e-mail, device login ...), or 0. */
    public static int userIdByLogin(String loginValue) {
        State s = server().state;
        synchronized (s) {
            State.User user = s.userByLogin(null, loginValue);
            if (user == null) user = s.userByEmail(loginValue);
            return user == null ? 0 : user.id;
        }
    }

    /** The play log entries (as the app sent them, plus UserId, DeviceId, When, Offline), oldest first. */
    public static List<JsonObject> plays() {
        State s = server().state;
        synchronized (s) {
            List<JsonObject> list = new ArrayList<>();
            for (State.Play p : s.plays) list.add(LibraryApi.playJson(p));
            return list;
        }
    }

    /** The download log entries (UserId, DeviceId, StreamType, TrackIds, When). */
    public static List<JsonObject> downloads() {
        State s = server().state;
        synchronized (s) {
            return new ArrayList<>(s.downloads);
        }
    }

    /** The stream locations handed out (UserId, DeviceId, TrackId, SessionId, StreamType, StreamProvider, Url). */
    public static List<JsonObject> streamRequests() {
        State s = server().state;
        synchronized (s) {
            return new ArrayList<>(s.streamRequests);
        }
    }

    /** The live play log entries (as the app sent them, plus UserId, DeviceId, When), oldest first. */
    public static List<JsonObject> livePlays() {
        State s = server().state;
        synchronized (s) {
            return new ArrayList<>(s.livePlays);
        }
    }

    private static BackendServer server() {
        BackendServer server = running;
        if (server == null) throw new IllegalStateException("The backend stand-in is not running");
        return server;
    }

    // ==== routes ====

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final int literals;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            int literalCount = 0;
            for (String segment : path.split("/")) {
                if (regex.length() > 0) regex.append('/');
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    names.add(segment.substring(1, segment.length() - 1));
                    regex.append("([^/]+)");
                } else {
                    literalCount++;
                    regex.append(Pattern.quote(segment));
                }
            }
            this.literals = literalCount;
            this.pattern = Pattern.compile(regex + "/?");
        }
    }

    /** A REST API route: served under both base URLs of the app (/api/ and /metadata/). */
    void api(String method, String path, Handler handler) {
        routes.add(new Route(method, "api/" + path, handler));
        routes.add(new Route(method, "metadata/" + path, handler));
    }

    /** Any other route, by its full path without the leading slash. */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String raw = exchange.getRequestURI().getRawPath();
            StringBuilder path = new StringBuilder();
            for (String segment : raw.split("/")) {
                if (segment.isEmpty()) continue;
                if (path.length() > 0) path.append('/');
                path.append(Call.decode(segment.replace("+", "%2B")).replace("/", "%2F"));
            }
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port);
            byte[] body = Call.readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);

            Route best = null;
            Matcher bestMatch = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!route.method.equals(method)) continue;
                if (best == null || route.literals > best.literals) {
                    best = route;
                    bestMatch = m;
                }
            }
            Call call = new Call(state, method, path.toString(), exchange.getRequestURI().getRawQuery(), headers, body, base);
            Object result;
            int status = 200;
            if (best == null) {
                Call.ApiError error = pathKnown ? new Call.ApiError(405, "method_not_allowed", method + " is not served on /" + path)
                        : Call.ApiError.notFound("Nothing is served on /" + path);
                result = Call.Reply.json(error.status, error.body());
            } else {
                for (int i = 0; i < best.names.size(); i++) call.params.put(best.names.get(i), bestMatch.group(i + 1));
                try {
                    synchronized (state) {
                        result = best.handler.handle(call);
                    }
                } catch (Call.ApiError error) {
                    result = path.toString().startsWith("dailymotion/") ? Call.Reply.json(error.status, ExternalApi.dmError(error))
                            : Call.Reply.json(error.status, error.body());
                }
            }
            send(exchange, result, status, base);
        } catch (Exception e) {
            e.printStackTrace();
            Call.ApiError error = new Call.ApiError(500, "server_error", String.valueOf(e));
            send(exchange, Call.Reply.json(500, error.body()), 500, "");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Object result, int status, String base) throws IOException {
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (result instanceof Call.Reply) {
            Call.Reply reply = (Call.Reply) result;
            status = reply.status;
            type = reply.contentType;
            bytes = reply.body;
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue().replace("{base}", base));
            }
            if (type.startsWith("application/json") || type.startsWith("text/")) {
                bytes = new String(bytes, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        } else if (result instanceof JsonElement) {
            bytes = result.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        } else if (result == null) {
            bytes = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            throw new IllegalStateException("Unknown answer " + result.getClass());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Runs the server alone (for trying it with curl): java backend.BackendServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Thread.currentThread().join();
    }
}
