// Backend stand-in (test code): what the app calls outside its REST API: the operator's
// header-enrichment address (/msisdn/), the Dailymotion API (/dailymotion/: OAuth password and
// refresh grants, playlists, playlist videos, verified videos of an owner), the YOURLS link
// shortener (/yourls-api.php) and its short links (/s/...), the consent SDK's config and audit
// addresses and the operator's consent-gateway pages (/consent/...), web pages (/web/..., the
// password-reset page among them), images (/static/...), audio and live streams (/media/...).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.Call.ApiError;
import static backend.State.bool;
import static backend.State.num;
import static backend.State.objects;
import static backend.State.str;
import static backend.State.strs;

/**
 * Serves the test backend's routes for services outside the app's own REST API. It answers from
 * the seed data and from the shared State, whose maps of tokens, short links, consents and
 * password resets carry data from one call to the next. Each handler reads its path, query or form
 * values from the Call and returns one of these: JSON, an HTML page built by page(), a redirect,
 * or bytes from Media. Failures go out as an ApiError or as a JSON reply with an error status.
 */
final class ExternalApi {
    private final State s;
    private final Models m;

    ExternalApi(State state, Models models) {
        this.s = state;
        this.m = models;
    }

    void register(BackendServer r) {
        r.route("GET", "", c -> Call.Reply.html(page(str(s.settings, "serviceName"),
                "<p><a href=\"{base}/web/go-premium\">Premium</a> <a href=\"{base}/web/faq\">Help</a> <a href=\"{base}/web/privacy\">Privacy</a></p>")));
        r.route("GET", "msisdn", this::headerEnrichment);
        r.route("POST", "dailymotion/oauth/token", this::dmToken);
        r.route("GET", "dailymotion/playlists", this::dmPlaylists);
        r.route("GET", "dailymotion/playlist/{id}/videos", this::dmPlaylistVideos);
        r.route("GET", "dailymotion/videos", this::dmVideos);
        r.route("GET", "yourls-api.php", this::yourls);
        r.route("POST", "yourls-api.php", this::yourls);
        r.route("GET", "s/{code}", this::shortLink);
        r.route("POST", "consent/config", this::consentConfig);
        r.route("GET", "consent/config", this::consentConfig);
        r.route("POST", "consent/audit", this::consentAudit);
        r.route("GET", "consent/cg/{id}", this::consentPage);
        r.route("GET", "consent/accept/{id}", c -> consentAnswer(c, true));
        r.route("GET", "consent/decline/{id}", c -> consentAnswer(c, false));
        r.route("GET", "consent/done/{id}/{result}", this::consentDone);
        r.route("GET", "web/reset-password/{token}", this::resetPasswordPage);
        r.route("POST", "web/reset-password/{token}", this::resetPassword);
        r.route("GET", "web/{a}", this::webPage);
        r.route("GET", "web/{a}/{b}", this::webPage);
        r.route("GET", "web/{a}/{b}/{c}", this::webPage);
        r.route("GET", "static/page_background.png", c -> new Call.Reply(200, "image/png", Media.png("page_background", 256)));
        r.route("GET", "static/img/{name}", this::image);
        r.route("GET", "static/uploads/{name}", this::upload);
        r.route("GET", "media/{kind}/{file}", this::audio);
    }

    // ---- the operator's header enrichment ----

    /** On the operator's network the address answers the msisdn as an opaque value the token endpoint accepts. */
    private Object headerEnrichment(Call c) {
        if (s.networkMsisdn == null) throw ApiError.notFound("Not on the operator's network");
        String value = "he-" + s.randomToken(12);
        s.headerEnriched.put(value, s.networkMsisdn);
        JsonObject o = new JsonObject();
        o.addProperty("msisdn", value);
        return o;
    }

    // ---- Dailymotion ----

    static JsonObject dmError(ApiError error) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", error.status);
        inner.addProperty("message", error.getMessage());
        inner.addProperty("type", error.code);
        JsonObject o = new JsonObject();
        o.add("error", inner);
        return o;
    }

    private JsonObject dm() {
        return s.seed.getAsJsonObject("dailymotion");
    }

    private Object dmToken(Call c) {
        Map<String, List<String>> form = c.form();
        String clientId = first(form, "client_id"), clientSecret = first(form, "client_secret");
        boolean client = false;
        for (JsonObject known : objects(dm(), "clients")) client |= str(known, "id").equals(clientId) && str(known, "secret").equals(clientSecret);
        if (!client) return Call.Reply.json(400, oauth("invalid_client", "Unknown client"));
        String grant = first(form, "grant_type");
        String uid = null;
        if ("password".equals(grant)) {
            for (JsonObject user : objects(dm(), "users")) {
                if (str(user, "username").equals(first(form, "username")) && str(user, "password").equals(first(form, "password"))) uid = str(user, "uid");
            }
            if (uid == null) return Call.Reply.json(400, oauth("invalid_grant", "Wrong username or password"));
        } else if ("refresh_token".equals(grant)) {
            JsonObject old = s.dmTokens.remove("refresh:" + first(form, "refresh_token"));
            if (old == null) return Call.Reply.json(400, oauth("invalid_grant", "Unknown refresh token"));
            s.dmTokens.remove("access:" + str(old, "access_token"));
            uid = str(old, "uid");
        } else {
            return Call.Reply.json(400, oauth("unsupported_grant_type", "Unknown grant_type"));
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "dm-" + s.randomToken(16));
        token.addProperty("refresh_token", "dmr-" + s.randomToken(16));
        token.addProperty("expires_in", 36000);
        token.addProperty("token_type", "Bearer");
        token.addProperty("uid", uid);
        token.addProperty("expires_at", System.currentTimeMillis() + 36_000_000L);
        s.dmTokens.put("access:" + str(token, "access_token"), token);
        s.dmTokens.put("refresh:" + str(token, "refresh_token"), token);
        JsonObject answer = token.deepCopy();
        answer.remove("expires_at");
        return answer;
    }

    private static JsonObject oauth(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private JsonObject dmCaller(Call c) {
        String authorization = c.header("Authorization");
        JsonObject token = authorization == null || !authorization.startsWith("Bearer ") ? null : s.dmTokens.get("access:" + authorization.substring(7).trim());
        if (token == null || token.get("expires_at").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(401, "invalid_token", "The access token is invalid or expired");
        }
        return token;
    }

    /** A Dailymotion list page: page is the 1-based page number, limit the page size (at most 100). */
    private JsonObject dmPage(List<JsonObject> items, Call c) {
        int page = Math.max(1, c.qi("page", 1));
        int limit = Math.min(100, Math.max(1, c.qi("limit", 10)));
        Set<String> fields = c.q("fields") == null ? null : new LinkedHashSet<>(Arrays.asList(c.q("fields").split(",")));
        JsonArray list = new JsonArray();
        int from = (page - 1) * limit;
        for (int i = from; i < Math.min(items.size(), from + limit); i++) {
            JsonObject item = items.get(i);
            JsonObject shown = new JsonObject();
            for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                // Dailymotion returns only the fields named in the fields parameter. This stub
                // also keeps tunedProductId in every item, whatever fields lists, and returns
                // every stored property when fields is absent.
                if (fields == null || fields.contains(e.getKey()) || "tunedProductId".equals(e.getKey())) shown.add(e.getKey(), e.getValue());
            }
            list.add(shown);
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("limit", limit);
        o.addProperty("explicit", false);
        o.addProperty("total", items.size());
        o.addProperty("has_more", from + limit < items.size());
        o.add("list", list);
        return o;
    }

    private JsonObject dmVideo(JsonObject v) {
        String id = str(v, "id");
        JsonObject o = new JsonObject();
        o.addProperty("tunedProductId", num(v, "productId"));
        o.addProperty("id", id);
        o.addProperty("private_id", str(v, "privateId"));
        o.addProperty("title", str(v, "title"));
        o.addProperty("description", str(v, "description"));
        o.addProperty("thumbnail_480_url", Models.image("dm-video", id));
        o.addProperty("duration", num(v, "duration"));
        o.addProperty("owner", str(v, "owner"));
        return o;
    }

    private JsonObject dmUser(String ownerKey) {
        for (JsonObject user : objects(dm(), "users")) {
            if (ownerKey.equalsIgnoreCase(str(user, "uid")) || ownerKey.equalsIgnoreCase(str(user, "username"))) return user;
        }
        return null;
    }

    private Object dmPlaylists(Call c) {
        JsonObject token = dmCaller(c);
        String owner = c.q("owner") == null ? str(token, "uid") : c.q("owner");
        JsonObject user = dmUser(owner);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : objects(dm(), "playlists")) {
            if (user == null || !str(user, "uid").equals(str(p, "owner"))) continue;
            JsonObject o = new JsonObject();
            String id = str(p, "id");
            o.addProperty("tunedProductId", num(p, "productId"));
            o.addProperty("id", id);
            o.addProperty("name", str(p, "name"));
            o.addProperty("description", str(p, "description"));
            o.addProperty("thumbnail_360_url", Models.image("dm-playlist-360", id));
            o.addProperty("thumbnail_480_url", Models.image("dm-playlist-480", id));
            o.addProperty("thumbnail_720_url", Models.image("dm-playlist-720", id));
            o.addProperty("videos_total", State.array(p, "videos").size());
            items.add(o);
        }
        return dmPage(items, c);
    }

    private Object dmPlaylistVideos(Call c) {
        dmCaller(c);
        JsonObject playlist = null;
        for (JsonObject p : objects(dm(), "playlists")) if (str(p, "id").equals(c.p("id"))) playlist = p;
        if (playlist == null) throw new ApiError(404, "not_found", "This playlist does not exist");
        List<JsonObject> items = new ArrayList<>();
        for (String videoId : strs(playlist, "videos")) {
            for (JsonObject v : objects(dm(), "videos")) if (str(v, "id").equals(videoId)) items.add(dmVideo(v));
        }
        return dmPage(items, c);
    }

    /** Videos of an owner (its user id, username or the artist's channel name); flags=verified keeps verified ones. */
    private Object dmVideos(Call c) {
        String owner = c.q("owner");
        boolean verifiedOnly = c.q("flags") != null && Arrays.asList(c.q("flags").split(",")).contains("verified");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : objects(dm(), "videos")) {
            if (owner != null) {
                JsonObject user = dmUser(owner);
                boolean mine = (user != null && str(user, "uid").equals(str(v, "owner"))) || owner.equalsIgnoreCase(str(v, "channel"));
                if (!mine) continue;
            }
            if (verifiedOnly && !bool(v, "verified", false)) continue;
            items.add(dmVideo(v));
        }
        return dmPage(items, c);
    }

    // ---- link shortener ----

    private Object yourls(Call c) {
        Map<String, List<String>> params = "POST".equals(c.method) ? c.form() : c.query;
        String signature = first(params, "signature");
        // Only a signature from the settings list is accepted. YOURLS itself also accepts a
        // username and password, or a time-limited signature.
        if (signature == null || !strs(s.settings, "yourlsSignatures").contains(signature)) {
            return Call.Reply.json(403, oauthLike("Please log in", 403));
        }
        String action = first(params, "action");
        JsonObject o = new JsonObject();
        if ("shorturl".equals(action)) {
            String url = first(params, "url");
            if (url == null || !url.matches("https?://.+")) return Call.Reply.json(400, oauthLike("Missing or malformed URL", 400));
            String code = null;
            for (Map.Entry<String, String> e : s.shortLinks.entrySet()) if (e.getValue().equals(url)) code = e.getKey();
            if (code == null) {
                code = Integer.toString(s.shortLinks.size() + 1296, 36);
                s.shortLinks.put(code, url);
            }
            o.addProperty("status", "success");
            o.addProperty("url", url);
            o.addProperty("shorturl", "{base}/s/" + code);
            o.addProperty("longurl", url);
            o.addProperty("statusCode", 200);
            return o;
        }
        if ("expand".equals(action)) {
            String shortUrl = String.valueOf(first(params, "shorturl"));
            String code = shortUrl.substring(shortUrl.lastIndexOf('/') + 1);
            String url = s.shortLinks.get(code);
            if (url == null) return Call.Reply.json(404, oauthLike("Error: short URL not found", 404));
            o.addProperty("keyword", code);
            o.addProperty("shorturl", "{base}/s/" + code);
            o.addProperty("longurl", url);
            o.addProperty("statusCode", 200);
            return o;
        }
        return Call.Reply.json(400, oauthLike("Unknown or missing action parameter", 400));
    }

    private static JsonObject oauthLike(String message, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("errorCode", code);
        return o;
    }

    private Object shortLink(Call c) {
        String url = s.shortLinks.get(c.p("code"));
        if (url == null) throw ApiError.notFound("No short link " + c.p("code"));
        return Call.Reply.redirect(url);
    }

    // ---- consent SDK and the operator's consent gateway ----

    /** The consent SDK's config: the US (by the device language's region) gets the CCPA mode and its dialog. */
    private Object consentConfig(Call c) {
        JsonObject request = c.body.length > 0 ? c.jsonObject() : new JsonObject();
        String language = String.valueOf(str(request, "language"));
        String region = language.contains("-") ? language.substring(language.indexOf('-') + 1).toUpperCase(Locale.ROOT) : "";
        JsonObject consent = s.seed.getAsJsonObject("consentConfig");
        JsonObject o = new JsonObject();
        String pkg = String.valueOf(str(request, "pkg"));
        o.addProperty("token", "consent-" + Integer.toHexString(pkg.hashCode()));
        JsonObject window = new JsonObject();
        window.addProperty("refresh_minimum", num(consent, "refreshMinimum"));
        window.addProperty("refresh_maximum", num(consent, "refreshMaximum"));
        o.add("config", window);
        JsonObject networking = new JsonObject();
        networking.addProperty("seconds_per_request", 0);
        o.add("networking", networking);
        JsonObject audit = new JsonObject();
        audit.addProperty("enabled", true);
        audit.addProperty("url", "{base}/consent/audit");
        o.add("audit", audit);
        JsonArray modes = new JsonArray();
        JsonObject host = new JsonObject();
        if (strs(consent, "ccpaRegions").contains(region)) {
            modes.add("ccpa");
            host.add("ccpa", consent.getAsJsonObject("ccpaDialog"));
        }
        o.add("modes", modes);
        o.add("host", host);
        return o;
    }

    private Object consentAudit(Call c) {
        JsonObject record = new JsonObject();
        record.addProperty("When", Models.date(System.currentTimeMillis()));
        record.add("Event", c.body.length > 0 ? c.json() : new JsonObject());
        s.consentAudit.add(record);
        return new JsonObject();
    }

    private JsonObject consent(Call c) {
        JsonObject consent = s.consents.get(c.p("id"));
        if (consent == null) throw ApiError.notFound("No such consent request");
        return consent;
    }

    /** The operator's consent page: the offer, Accept and Decline (consent only; the charge is the operator's later). */
    private Object consentPage(Call c) {
        JsonObject consent = consent(c);
        JsonObject cost = s.costs.get(consent.get("CostId").getAsInt());
        String id = c.p("id");
        return Call.Reply.html(page("Confirm your subscription",
                "<p>" + esc(Models.pick(cost, "name", "en")) + ": " + esc(str(cost, "cost")) + " " + esc(str(cost, "currency"))
                        + " per " + num(cost, "durationLength") + " " + esc(str(cost, "durationType")).toLowerCase(Locale.ROOT) + ", billed by "
                        + esc(str(cost, "merchant")) + ".</p>"
                        + "<p><a id=\"accept\" href=\"{base}/consent/accept/" + id + "\">Accept</a> "
                        + "<a id=\"decline\" href=\"{base}/consent/decline/" + id + "\">Decline</a></p>"));
    }

    private Object consentAnswer(Call c, boolean accepted) {
        JsonObject consent = consent(c);
        consent.addProperty("Status", accepted ? "Accepted" : "Declined");
        s.log("consent " + c.p("id") + " of user " + consent.get("UserId").getAsInt() + " for cost " + consent.get("CostId").getAsInt()
                + (accepted ? " accepted" : " declined"));
        return Call.Reply.redirect("{base}/consent/done/" + c.p("id") + "/" + (accepted ? "success" : "failure"));
    }

    private Object consentDone(Call c) {
        consent(c);
        return Call.Reply.html(page("success".equals(c.p("result")) ? "Thank you" : "Cancelled", "<p>You can go back to the app.</p>"));
    }

    // ---- web pages, images, audio ----

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The user of a password-reset link that is still valid (AccountApi's forgot-password mail sends it). */
    private State.User resetUser(Call c) {
        long[] reset = s.passwordResets.get(c.p("token"));
        if (reset == null || reset[1] < System.currentTimeMillis()) throw ApiError.notFound("This reset link is not valid");
        return s.users.get((int) reset[0]);
    }

    /** The reset link's page: a form for the new password. */
    private Object resetPasswordPage(Call c) {
        resetUser(c);
        return Call.Reply.html(page("Set a new password", "<form method=\"post\"><input type=\"password\" name=\"password\">"
                + " <button type=\"submit\">Save</button></form>"));
    }

    /** The form's answer: the new password replaces the e-mail login's; the link is used up. */
    private Object resetPassword(Call c) {
        State.User user = resetUser(c);
        List<String> password = c.form().get("password");
        if (password == null || password.get(0).length() < 6) throw ApiError.bad("A password of 6 characters or more is required");
        user.login("Email").password = password.get(0);
        s.passwordResets.remove(c.p("token"));
        s.log("password of user " + user.id + " set by its reset link");
        return Call.Reply.html(page("Your password is set", "<p>Log in with it in the app.</p>"));
    }

    /** Web pages by their path: a known page of the seed (by its last path part) or a plain one; the plans pages list the packages. */
    private Object webPage(Call c) {
        List<String> parts = new ArrayList<>();
        for (String key : new String[]{"a", "b", "c"}) if (c.p(key) != null) parts.add(c.p(key));
        String language = parts.size() > 1 && parts.get(0).length() == 2 ? parts.get(0) : "en";
        String name = parts.get(parts.size() - 1);
        JsonObject pages = s.seed.getAsJsonObject("webPages");
        String slug = parts.size() > 1 && parts.get(0).length() == 2 ? parts.get(1) : parts.get(0);
        StringBuilder body = new StringBuilder();
        String title;
        if (pages.has(slug)) {
            JsonObject known = pages.getAsJsonObject(slug);
            title = Models.pick(known, "title", language);
            body.append("<p>").append(esc(Models.pick(known, "text", language))).append("</p>");
            if (bool(known, "plans", false)) {
                for (JsonObject pkg : s.packageByKey.values()) {
                    for (JsonObject cost : objects(pkg, "costs")) {
                        body.append("<p>").append(esc(Models.pick(cost, "name", language))).append(": ").append(esc(str(cost, "cost")))
                                .append(' ').append(esc(str(cost, "currency"))).append("</p>");
                    }
                }
            }
        } else if (parts.size() == 2 && !slug.equals(name)) {
            title = slug.substring(0, 1).toUpperCase(Locale.ROOT) + slug.substring(1) + " " + name;
            body.append("<p>").append(esc(title)).append("</p>");
        } else {
            throw ApiError.notFound("No page /web/" + String.join("/", parts));
        }
        return Call.Reply.html(page(title, body.toString()));
    }

    private Object image(Call c) {
        String name = c.p("name");
        if (!name.endsWith(".png")) throw ApiError.notFound("Images are PNG");
        return new Call.Reply(200, "image/png", Media.png(name.substring(0, name.length() - 4), 96));
    }

    private Object upload(Call c) {
        byte[] bytes = s.uploadBytes.get(c.p("name"));
        if (bytes == null) throw ApiError.notFound("No upload " + c.p("name"));
        return new Call.Reply(200, bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png" : "image/jpeg", bytes);
    }

    /** Audio for stream and sample locations, ads, stakkars and live channels: a short tone per item. */
    private Object audio(Call c) {
        String kind = c.p("kind"), file = c.p("file");
        if ("live".equals(kind) && file.endsWith(".m3u8")) return livePlaylist(file.substring(0, file.length() - 5));
        if (!file.endsWith(".wav")) throw ApiError.notFound("Audio is WAV");
        String id = file.substring(0, file.length() - 4);
        boolean known;
        double seconds = 3;
        switch (kind) {
            case "tracks": case "samples": known = s.tracks.containsKey(parse(id)); break;
            case "episodes": known = s.episodes.containsKey(parse(id)); break;
            case "stakkars": known = s.stakkars.containsKey(parse(id)); break;
            case "ads": known = objects(s.seed, "ads").stream().anyMatch(a -> String.valueOf(num(a, "id")).equals(id)); seconds = 2; break;
            case "live": known = s.liveChannels.containsKey(id); break;
            default: known = false;
        }
        if (!known) throw ApiError.notFound("No audio " + kind + "/" + file);
        return new Call.Reply(200, "audio/wav", Media.wav(kind + "/" + id, "samples".equals(kind) ? 1.5 : seconds));
    }

    /**
     * A live channel's stream: an HLS playlist with no end, its window the last three 3 s segments
     * (the channel's tone) counted from the server's start, as a live encoder would publish it.
     */
    private Object livePlaylist(String id) {
        if (!s.liveChannels.containsKey(id)) throw ApiError.notFound("No live channel " + id);
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:")
                .append((System.currentTimeMillis() - s.startedAt) / 3000).append('\n');
        for (int i = 0; i < 3; i++) playlist.append("#EXTINF:3.0,\n").append(id).append(".wav\n");
        return new Call.Reply(200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
