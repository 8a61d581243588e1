// Backend stand-in (test code): the app's REST backend cannot be had, so this loopback server
// answers the calls the app makes. This file: one HTTP call as the handlers see it (path
// parameters, query, headers, body, the caller's token), the error answer and a raw answer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.State.User;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {
    final String method;
    final String path;                 // path below the API prefix, e.g. "albums/201"
    final Map<String, String> params = new HashMap<>();
    final Map<String, List<String>> query;
    final Map<String, List<String>> headers;   // lower-case names
    final byte[] body;
    final String base;                 // "http://host:port" as the caller addressed the server
    final State state;
    private Claims claims;
    private boolean claimsRead;

    Call(State state, String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body, String base) {
        this.state = state;
        this.method = method;
        this.path = path;
        this.query = parseForm(rawQuery);
        this.headers = headers;
        this.body = body;
        this.base = base;
    }

    // ---- query and path ----

    String q(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    List<String> qs(String name) {
        List<String> values = query.get(name);
        return values == null ? Collections.emptyList() : values;
    }

    int qi(String name, int fallback) {
        String value = q(name);
        if (value == null || value.isEmpty()) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.bad("Query parameter " + name + " is not a number");
        }
    }

    Integer qInt(String name) {
        String value = q(name);
        return value == null || value.isEmpty() ? null : qi(name, 0);
    }

    boolean qb(String name, boolean fallback) {
        String value = q(name);
        return value == null ? fallback : Boolean.parseBoolean(value);
    }

    String need(String name) {
        String value = q(name);
        if (value == null || value.isEmpty()) throw ApiError.bad("Query parameter " + name + " is required");
        return value;
    }

    String p(String name) {
        return params.get(name);
    }

    int pi(String name) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            throw ApiError.notFound("No such item: " + params.get(name));
        }
    }

    String header(String name) {
        List<String> values = headers.get(name.toLowerCase());
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The Country header, else the user's country. */
    String country() {
        String country = header("Country");
        if ((country == null || country.isEmpty()) && user() != null) country = user().country;
        return country == null ? "" : country.toUpperCase();
    }

    String storeId() {
        String store = header("StoreId");
        return store == null ? "" : store;
    }

    /** The language the caller wants: Language or ContentLanguage header, else the user's, else English. */
    String language() {
        for (String name : new String[]{"Language", "ContentLanguage"}) {
            String value = header(name);
            if (value != null && !value.isEmpty()) return value.split("[,;-]")[0].trim().toLowerCase();
        }
        User user = user();
        return user != null && user.language != null ? user.language : "en";
    }

    // ---- body ----

    JsonElement json() {
        if (body == null || body.length == 0) throw ApiError.bad("A JSON body is required");
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw ApiError.bad("The body is no JSON");
        }
    }

    JsonObject jsonObject() {
        JsonElement json = json();
        if (!json.isJsonObject()) throw ApiError.bad("A JSON object is required");
        return json.getAsJsonObject();
    }

    List<Integer> intList() {
        JsonElement json = json();
        if (!json.isJsonArray()) throw ApiError.bad("A JSON array of ids is required");
        List<Integer> ids = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray()) ids.add(element.getAsInt());
        return ids;
    }

    List<String> stringList() {
        JsonElement json = json();
        if (!json.isJsonArray()) throw ApiError.bad("A JSON array is required");
        List<String> values = new ArrayList<>();
        for (JsonElement element : (JsonArray) json) values.add(element.getAsString());
        return values;
    }

    Map<String, List<String>> form() {
        return parseForm(body == null ? "" : new String(body, StandardCharsets.UTF_8));
    }

    /** The bytes of the multipart part of the given name (the app sends images as part "upload"). */
    byte[] part(String name) {
        String type = header("Content-Type");
        if (type == null || !type.contains("boundary=")) throw ApiError.bad("A multipart body is required");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = 0;
        while ((at = text.indexOf(boundary, at)) >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (headEnd < 0) break;
            String head = text.substring(at, headEnd);
            int next = text.indexOf("\r\n" + boundary, headEnd);
            if (next < 0) break;
            if (head.contains("name=\"" + name + "\"")) {
                return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = next + 2;
        }
        throw ApiError.bad("The multipart part " + name + " is missing");
    }

    // ---- caller ----

    /** The valid access token's claims, or null when the call carries none or an invalid one. */
    Claims claims() {
        if (!claimsRead) {
            claimsRead = true;
            String authorization = header("Authorization");
            if (authorization != null && authorization.startsWith("Bearer ")) {
                claims = state.tokens.verify(authorization.substring(7).trim());
            }
        }
        return claims;
    }

    /** The signed-in user, or null. */
    User user() {
        Claims c = claims();
        return c == null ? null : state.users.get(c.userId);
    }

    /** The signed-in user; answers 401 when the call has no valid token. */
    User me() {
        String authorization = header("Authorization");
        User user = user();
        if (user == null) {
            throw new ApiError(401, "invalid_token", authorization == null ? "Authorization required" : "The access token is invalid or expired");
        }
        return user;
    }

    /** The signed-in user, who must hold the right (a JWT claim of the token). */
    User meWithRight(String right) {
        User user = me();
        if (!claims().rights.contains(right)) throw new ApiError(403, "613", "This needs " + right);
        return user;
    }

    int userId() {
        User user = user();
        return user == null ? 0 : user.id;
    }

    // ---- helpers ----

    static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The claims of a valid access token. */
    static final class Claims {
        final int userId;
        final String jti;
        final List<String> rights;

        Claims(int userId, String jti, List<String> rights) {
            this.userId = userId;
            this.jti = jti;
            this.rights = rights;
        }
    }

    /** A raw answer: status, content type and bytes (HTML pages, media, redirects). */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply redirect(String location) {
            Reply reply = new Reply(302, "text/plain", new byte[0]);
            reply.headers.put("Location", location);
            return reply;
        }
    }

    /**
     * An error answer. The body has the OAuth error shape the app reads everywhere
     * ({"error": code, "error_description": text}); Dailymotion calls use their own shape.
     */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }

        static ApiError bad(String description) {
            return new ApiError(400, "invalid_request", description);
        }

        static ApiError notFound(String description) {
            return new ApiError(404, "not_found", description);
        }

        static ApiError forbidden(String description) {
            return new ApiError(403, "forbidden", description);
        }

        JsonObject body() {
            JsonObject json = new JsonObject();
            json.addProperty("error", code);
            json.addProperty("error_description", getMessage());
            return json;
        }
    }
}
