// Backend stand-in (test code): the server's data. The catalogue is read from the seed file
// /backend/seed.json; everything the app changes lives here in memory: users, devices, logins,
// tokens, OTP codes, collections, follows, playlists, station votes, plays, downloads, rewards,
// purchases, and the log (SMS and e-mail go there, as a gateway would send them).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

final class State {
    final JsonObject seed;
    final JsonObject settings;
    final long startedAt = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();
    final Tokens tokens;

    // catalogue (seed), by id
    final Map<Integer, JsonObject> artists = new LinkedHashMap<>();
    final Map<Integer, JsonObject> albums = new LinkedHashMap<>();
    final Map<Integer, JsonObject> releases = new LinkedHashMap<>();   // release id -> album
    final Map<Integer, JsonObject> tracks = new LinkedHashMap<>();     // audio tracks and videos
    final Map<Integer, JsonObject> trackAlbum = new HashMap<>();       // track id -> album
    final Map<String, JsonObject> tags = new LinkedHashMap<>();        // lower-case name -> tag
    final Map<Integer, JsonObject> stations = new LinkedHashMap<>();
    final Map<Integer, JsonObject> stakkars = new LinkedHashMap<>();
    final Map<Integer, JsonObject> podcasts = new LinkedHashMap<>();
    final Map<Integer, JsonObject> episodes = new LinkedHashMap<>();
    final Map<Integer, JsonObject> episodePodcast = new HashMap<>();
    final Map<Integer, JsonObject> authors = new LinkedHashMap<>();
    final Map<String, JsonObject> liveChannels = new LinkedHashMap<>();
    final Map<String, JsonObject> liveShows = new LinkedHashMap<>();
    final Map<String, JsonObject> liveShowChannel = new HashMap<>();
    final Map<String, JsonObject> packageByKey = new LinkedHashMap<>();
    final Map<Integer, JsonObject> costs = new LinkedHashMap<>();
    final Map<Integer, JsonObject> costPackage = new HashMap<>();

    // people and their things
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Playlist> playlists = new LinkedHashMap<>();
    final List<Activity> activity = new ArrayList<>();
    final List<Play> plays = new ArrayList<>();
    final List<JsonObject> livePlays = new ArrayList<>();
    final List<JsonObject> downloads = new ArrayList<>();
    final List<JsonObject> streamRequests = new ArrayList<>();
    final List<String> searches = new ArrayList<>();
    final Map<String, Otp> otps = new HashMap<>();                    // msisdn or lower-case e-mail
    final Map<String, Long> verified = new HashMap<>();               // msisdn or e-mail -> when its OTP was validated
    final Map<String, String> headerEnriched = new HashMap<>();       // opaque value -> msisdn
    final Map<String, long[]> passwordResets = new HashMap<>();      // reset-link token -> {userId, expires}
    final Map<String, Transaction> transactions = new LinkedHashMap<>();
    final Map<String, JsonObject> consents = new LinkedHashMap<>();
    final Map<String, String> shortLinks = new LinkedHashMap<>();     // short code -> long URL
    final Map<String, Integer> uploads = new HashMap<>();              // upload name -> owner
    final Map<String, byte[]> uploadBytes = new HashMap<>();
    final Map<String, JsonObject> dmTokens = new HashMap<>();          // Dailymotion access/refresh tokens
    final List<JsonObject> consentAudit = new ArrayList<>();
    final Map<String, Set<Integer>> voucherUses = new HashMap<>();
    final Set<String> nonces = new LinkedHashSet<>();
    final List<String> log = new ArrayList<>();

    String networkMsisdn;             // what the header-enrichment address reports (null: not on the operator's network)
    final AtomicInteger nextUserId = new AtomicInteger(20001);
    final AtomicInteger nextDeviceId = new AtomicInteger(30001);
    final AtomicInteger nextPlaylistId = new AtomicInteger(40001);
    final AtomicInteger nextPlaylistTrackId = new AtomicInteger(1);
    final AtomicInteger nextStationId = new AtomicInteger(50001);
    final AtomicInteger nextVoteId = new AtomicInteger(1);
    final AtomicInteger nextRewardId = new AtomicInteger(1);
    final AtomicInteger nextTransaction = new AtomicInteger(1);

    State() {
        seed = readSeed();
        settings = seed.getAsJsonObject("settings");
        tokens = new Tokens(this);
        index();
    }

    private static JsonObject readSeed() {
        try (InputStream in = State.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("The class-path resource /backend/seed.json is missing");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void index() {
        for (JsonObject tag : objects(seed, "tags")) tags.put(str(tag, "name").toLowerCase(Locale.ROOT), tag);
        for (JsonObject artist : objects(seed, "artists")) artists.put(num(artist, "id"), artist);
        for (JsonObject album : objects(seed, "albums")) {
            albums.put(num(album, "id"), album);
            releases.put(num(album, "releaseId"), album);
            int number = 1;
            for (JsonObject track : objects(album, "tracks")) {
                track.addProperty("number", number++);
                tracks.put(num(track, "id"), track);
                trackAlbum.put(num(track, "id"), album);
            }
        }
        for (JsonObject video : objects(seed, "videos")) {
            video.addProperty("video", true);
            tracks.put(num(video, "id"), video);
            JsonObject audio = tracks.get(num(video, "audioTrack"));
            if (audio != null) {
                audio.addProperty("videoTrack", num(video, "id"));
                trackAlbum.put(num(video, "id"), trackAlbum.get(num(audio, "id")));
            }
        }
        for (JsonObject station : objects(seed, "stations")) stations.put(num(station, "id"), station);
        for (JsonObject stakkar : objects(seed, "stakkars")) stakkars.put(num(stakkar, "id"), stakkar);
        for (JsonObject author : objects(seed, "authors")) authors.put(num(author, "id"), author);
        for (JsonObject podcast : objects(seed, "podcasts")) {
            podcasts.put(num(podcast, "id"), podcast);
            for (JsonObject episode : objects(podcast, "episodes")) {
                episodes.put(num(episode, "id"), episode);
                episodePodcast.put(num(episode, "id"), podcast);
            }
        }
        for (JsonObject channel : objects(seed, "liveChannels")) {
            liveChannels.put(str(channel, "id"), channel);
            for (JsonObject show : objects(channel, "shows")) {
                liveShows.put(str(show, "id"), show);
                liveShowChannel.put(str(show, "id"), channel);
            }
        }
        for (JsonObject pkg : objects(seed, "packages")) {
            packageByKey.put(str(pkg, "key"), pkg);
            for (JsonObject cost : objects(pkg, "costs")) {
                costs.put(num(cost, "costId"), cost);
                costPackage.put(num(cost, "costId"), pkg);
            }
        }
        for (JsonObject profile : objects(seed, "profiles")) users.put(num(profile, "id"), User.fromSeed(profile, false));
        for (JsonObject account : objects(seed, "accounts")) users.put(num(account, "id"), User.fromSeed(account, true));
        for (JsonObject profile : objects(seed, "profiles")) {
            for (JsonElement id : array(profile, "follows")) users.get(num(profile, "id")).follows.add(id.getAsInt());
        }
        for (JsonObject seedPlaylist : objects(seed, "playlists")) {
            Playlist playlist = new Playlist(num(seedPlaylist, "id"), num(seedPlaylist, "creator"));
            playlist.name.putAll(strings(seedPlaylist.getAsJsonObject("name")));
            playlist.description.putAll(strings(seedPlaylist.getAsJsonObject("description")));
            playlist.isPublic = bool(seedPlaylist, "public", true);
            playlist.isVideo = bool(seedPlaylist, "video", false);
            playlist.created = day(str(seedPlaylist, "created"));
            playlist.updated = playlist.created;
            for (JsonElement tag : array(seedPlaylist, "tags")) playlist.tags.add(tag.getAsString());
            for (JsonElement track : array(seedPlaylist, "tracks")) playlist.add(track.getAsInt(), nextPlaylistTrackId.getAndIncrement());
            playlists.put(playlist.id, playlist);
        }
        for (JsonObject item : objects(seed, "activity")) {
            activity.add(new Activity(num(item, "user"), str(item, "action"), str(item, "targetType"), str(item, "targetId"),
                    startedAt - num(item, "hoursAgo") * 3600_000L, str(item, "message")));
        }
    }

    // ---- log ----

    synchronized void log(String line) {
        log.add(line);
        if (Boolean.getBoolean("backend.quiet")) return;
        System.out.println("[backend] " + line);
    }

    // ---- users ----

    User userByLogin(String type, String value) {
        if (value == null) return null;
        for (User user : users.values()) {
            for (Login login : user.logins) {
                if ((type == null || login.type.equalsIgnoreCase(type)) && login.value.equalsIgnoreCase(value)) return user;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        if (email == null) return null;
        for (User user : users.values()) if (email.equalsIgnoreCase(user.email)) return user;
        return userByLogin("Email", email);
    }

    User userByIdOrUsername(String key) {
        try {
            User user = users.get(Integer.parseInt(key));
            if (user != null) return user;
        } catch (NumberFormatException ignored) {
            // a username
        }
        for (User user : users.values()) if (key.equalsIgnoreCase(user.username)) return user;
        return null;
    }

    Device deviceByUniqueId(String uniqueId) {
        for (User user : users.values()) for (Device device : user.devices) if (device.uniqueId.equals(uniqueId)) return device;
        return null;
    }

    User ownerOf(Device device) {
        for (User user : users.values()) if (user.devices.contains(device)) return user;
        return null;
    }

    User newUser() {
        User user = new User(nextUserId.getAndIncrement());
        user.created = System.currentTimeMillis();
        users.put(user.id, user);
        return user;
    }

    /** The user's subscription that is active now, or null. Subscriptions only come from charged transactions. */
    Subscription activeSubscription(User user) {
        long now = System.currentTimeMillis();
        for (Subscription s : user.subscriptions) if (s.start <= now && s.end > now) return s;
        return null;
    }

    /** The rights the user holds now: the free tier's, plus those of an active subscription's package. */
    List<String> rights(User user) {
        Set<String> rights = new LinkedHashSet<>();
        for (JsonElement right : array(settings, "freeRights")) rights.add(right.getAsString());
        Subscription subscription = activeSubscription(user);
        if (subscription != null) {
            for (JsonElement right : array(costPackage.get(subscription.costId), "rights")) rights.add(right.getAsString());
        }
        return new ArrayList<>(rights);
    }

    /** Verified msisdns and e-mail addresses (an OTP validated or the operator's network vouched) stay so for 15 minutes. */
    boolean recentlyVerified(String key) {
        Long at = key == null ? null : verified.get(key.toLowerCase(Locale.ROOT));
        return at != null && System.currentTimeMillis() - at < 15 * 60_000L;
    }

    void markVerified(String key) {
        verified.put(key.toLowerCase(Locale.ROOT), System.currentTimeMillis());
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- seed access helpers ----

    static List<JsonObject> objects(JsonObject parent, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (parent == null || !parent.has(key) || !parent.get(key).isJsonArray()) return list;
        for (JsonElement e : parent.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonArray array(JsonObject parent, String key) {
        return parent != null && parent.has(key) && parent.get(key).isJsonArray() ? parent.getAsJsonArray(key) : new JsonArray();
    }

    static List<Integer> ints(JsonObject parent, String key) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : array(parent, key)) list.add(e.getAsInt());
        return list;
    }

    static List<String> strs(JsonObject parent, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array(parent, key)) list.add(e.getAsString());
        return list;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static int num(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static boolean bool(JsonObject o, String key, boolean fallback) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : fallback;
    }

    static Map<String, String> strings(JsonObject o) {
        Map<String, String> map = new LinkedHashMap<>();
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
        return map;
    }

    /** A seed date ("2020-02-14") in epoch milliseconds (UTC). */
    static long day(String text) {
        if (text == null) return 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("Bad seed date " + text);
        }
    }

    // ---- the kinds of things the server keeps ----

    static final class Login {
        final String type;     // Device, Msisdn, Email, Facebook (as UserAccountType and LoginType name them)
        final String value;
        String password;

        Login(String type, String value, String password) {
            this.type = type;
            this.value = value;
            this.password = password;
        }
    }

    static final class Device {
        int deviceId;
        String uniqueId, displayName, type, os, osVersion, appVersion, manufacturer, applicationId, carrier;
        String token;            // the device's secret, its password for the Device login
        String messageToken;
        String country, language;
        long lastSeen;
    }

    static final class Subscription {
        int costId;
        String key;
        String transactionId;
        long start, end;
        boolean autoRenew;
    }

    static final class User {
        final int id;
        String displayName, firstName, lastName, username, email, phone, image, backgroundImage, bio;
        String language, country = "", gender, region, contentKey, circle, audioQuality = "Normal";
        Integer birthYear;
        boolean emailValidated, isPublic = true, verified, optedIn = true, facebook;
        long created;
        int termsAccepted;
        final List<Login> logins = new ArrayList<>();
        final List<Device> devices = new ArrayList<>();
        final List<String> preferredTags = new ArrayList<>();
        final List<String> contentLanguages = new ArrayList<>();
        final List<String> userTags = new ArrayList<>();       // e.g. "dj" for verified profiles
        final List<String> roles = new ArrayList<>();
        final Set<Integer> follows = new LinkedHashSet<>();   // profiles this user follows
        final Map<String, LinkedHashMap<Integer, Long>> collection = new HashMap<>();   // kind -> id -> when added
        final Map<Integer, LinkedHashMap<Integer, Vote>> votes = new LinkedHashMap<>();  // station -> track -> vote
        final List<Subscription> subscriptions = new ArrayList<>();
        final List<JsonObject> inAppPurchases = new ArrayList<>();
        final List<Reward> rewards = new ArrayList<>();
        final Set<String> rewardedMonths = new LinkedHashSet<>();

        User(int id) {
            this.id = id;
        }

        static User fromSeed(JsonObject o, boolean account) {
            User user = new User(num(o, "id"));
            user.displayName = str(o, "name") != null ? str(o, "name") : str(o, "displayName");
            user.firstName = str(o, "firstName");
            user.lastName = str(o, "lastName");
            user.username = str(o, "username");
            user.email = str(o, "email");
            user.emailValidated = user.email != null;
            user.phone = str(o, "msisdn");
            user.bio = str(o, "bio");
            user.language = str(o, "language") != null ? str(o, "language") : "en";
            user.country = str(o, "country") != null ? str(o, "country") : "";
            user.contentKey = str(o, "contentKey");
            user.verified = bool(o, "verified", false);
            user.created = day(str(o, "created"));
            user.userTags.addAll(strs(o, "tags"));
            user.preferredTags.addAll(strs(o, "preferredTags"));
            if (user.verified) user.roles.add("Verified");
            if (account) {
                String password = str(o, "password");
                if (user.email != null) user.logins.add(new Login("Email", user.email, password));
                if (user.phone != null) user.logins.add(new Login("Msisdn", user.phone, password));
            }
            return user;
        }

        LinkedHashMap<Integer, Long> collection(String kind) {
            return collection.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        }

        String name() {
            if (displayName != null && !displayName.isEmpty()) return displayName;
            String full = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
            return full.isEmpty() ? "Listener " + id : full;
        }

        Device device(int deviceId) {
            for (Device device : devices) if (device.deviceId == deviceId) return device;
            return null;
        }

        Login login(String type) {
            for (Login login : logins) if (login.type.equalsIgnoreCase(type)) return login;
            return null;
        }
    }

    static final class Vote {
        final int id;
        final String rating;   // Liked or Disliked
        final long at;

        Vote(int id, String rating, long at) {
            this.id = id;
            this.rating = rating;
            this.at = at;
        }
    }

    static final class Playlist {
        final int id;
        int creatorId;
        final Map<String, String> name = new LinkedHashMap<>();
        final Map<String, String> description = new LinkedHashMap<>();
        final Map<String, String> cover = new LinkedHashMap<>();   // language -> uploaded image URL
        boolean isPublic = true, isVideo;
        long created, updated;
        final List<String> tags = new ArrayList<>();
        final List<int[]> entries = new ArrayList<>();   // {playlistTrackId, trackId}, in order

        Playlist(int id, int creatorId) {
            this.id = id;
            this.creatorId = creatorId;
        }

        void add(int trackId, int playlistTrackId) {
            entries.add(new int[]{playlistTrackId, trackId});
        }

        List<Integer> trackIds() {
            List<Integer> ids = new ArrayList<>();
            for (int[] entry : entries) ids.add(entry[1]);
            return Collections.unmodifiableList(ids);
        }
    }

    static final class Otp {
        String code;
        long expires;
        int attempts;
    }

    static final class Play {
        int userId, deviceId, trackId, sourceId;
        long seconds, at;
        String state, fileSource, source, guid;
        boolean offline;
    }

    static final class Reward {
        int id;
        String type, status, title, content, voucher;
        long created, expires;
    }

    static final class Transaction {
        String id;
        int userId, costId, deviceId;
        String key, otp;
        boolean singlePayment;
        String status;          // OTP_SENT, PENDING (waiting for the operator), CHARGED, FAILED, CANCELLED
        long created;
        int otpAttempts;
    }

    static final class Activity {
        final int userId;
        final String action, targetType, targetId, message;
        final long at;

        Activity(int userId, String action, String targetType, String targetId, long at, String message) {
            this.userId = userId;
            this.action = action;
            this.targetType = targetType;
            this.targetId = targetId;
            this.at = at;
            this.message = message;
        }
    }
}
