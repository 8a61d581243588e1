// Backend stand-in (test code): JSON helpers. Builds the app's model shapes from the seed and the
// state, with the JSON keys the app's model classes read (mostly PascalCase; dates as
// yyyy-MM-dd'T'HH:mm:ssZ), and pages lists. Addresses of the server itself are written with the
// placeholder {base}, which the server replaces with the address the caller used.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static backend.State.array;
import static backend.State.bool;
import static backend.State.day;
import static backend.State.ints;
import static backend.State.num;
import static backend.State.objects;
import static backend.State.str;
import static backend.State.strings;
import static backend.State.strs;

/**
 * Turns the State's seed JSON and user records into response-shaped JsonObjects. Static helpers
 * format UTC dates, build Language/Value arrays and resolve localised seed values. page slices
 * lists from 1-based offsets, and paged wraps that slice with the full Total. Instance builders
 * look up related records in State maps, such as a track's album, an episode's podcast, a show's
 * channel and tags by lower-cased name, and nest other builders: track embeds its linked video by
 * calling itself, and user extends profile. licensed compares the caller's country from Call with
 * an item's seed country list.
 */
final class Models {
    private final State s;

    Models(State state) {
        this.s = state;
    }

    // ---- plain values ----

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static JsonObject ls(String language, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("Language", language);
        o.addProperty("Value", value);
        return o;
    }

    static JsonArray lsList(Map<String, String> values) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, String> e : values.entrySet()) array.add(ls(e.getKey(), e.getValue()));
        return array;
    }

    /** A localised seed value: either a plain string (English) or {"en": ..., "fr": ...}. */
    static JsonArray lsOf(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return new JsonArray();
        if (o.get(key).isJsonPrimitive()) {
            JsonArray array = new JsonArray();
            array.add(ls("en", o.get(key).getAsString()));
            return array;
        }
        return lsList(strings(o.getAsJsonObject(key)));
    }

    /** The text in the language, else English, else the first. */
    static String pick(Map<String, String> values, String language) {
        if (values.containsKey(language)) return values.get(language);
        if (values.containsKey("en")) return values.get("en");
        return values.isEmpty() ? "" : values.values().iterator().next();
    }

    static String pick(JsonObject o, String key, String language) {
        if (o == null || !o.has(key)) return "";
        if (o.get(key).isJsonPrimitive()) return o.get(key).getAsString();
        return pick(strings(o.getAsJsonObject(key)), language);
    }

    static String image(String kind, Object id) {
        return "{base}/static/img/" + kind + "-" + id + ".png";
    }

    static JsonArray images(String kind, Object id) {
        JsonArray array = new JsonArray();
        array.add(ls("en", image(kind, id)));
        return array;
    }

    static <T> List<T> page(List<T> all, int offset, int count) {
        // Offsets are 1-based item positions, as the app's lists send them (1, 1 + size, ...);
        // 0 counts as the first item.
        int from = Math.max(offset, 1) - 1;
        if (count <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    static JsonObject paged(List<? extends JsonElement> all, int offset, int count) {
        JsonObject o = new JsonObject();
        JsonArray results = new JsonArray();
        for (JsonElement e : page(all, offset, count)) results.add(e);
        o.add("Results", results);
        o.addProperty("Total", all.size());
        return o;
    }

    static JsonObject wrapped(Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Boolean) o.addProperty("Value", (Boolean) value);
        else if (value instanceof Number) o.addProperty("Value", (Number) value);
        else o.addProperty("Value", String.valueOf(value));
        return o;
    }

    static JsonObject inCollection(boolean yes) {
        JsonObject o = new JsonObject();
        o.addProperty("IsInCollection", yes);
        return o;
    }

    static JsonArray arrayOf(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) array.add(e);
        return array;
    }

    // ---- catalogue ----

    JsonObject artistInfo(int id) {
        JsonObject a = s.artists.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("ArtistId", id);
        o.addProperty("Name", a == null ? "" : str(a, "name"));
        o.add("Translations", a != null && a.has("translations") ? lsList(strings(a.getAsJsonObject("translations"))) : JsonNull.INSTANCE);
        return o;
    }

    JsonArray artistInfos(List<Integer> ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) array.add(artistInfo(id));
        return array;
    }

    JsonObject artist(JsonObject a) {
        JsonObject o = new JsonObject();
        int id = num(a, "id");
        o.addProperty("ArtistId", id);
        o.addProperty("Name", str(a, "name"));
        o.addProperty("Image", image("artist", id));
        o.add("Translations", a.has("translations") ? lsList(strings(a.getAsJsonObject("translations"))) : JsonNull.INSTANCE);
        o.add("Content", JsonNull.INSTANCE);
        return o;
    }

    /** The artist as a tag-group list shows it; content is the artist's page (a Content as JSON text). */
    JsonObject artistProfile(JsonObject a, String content) {
        JsonObject o = new JsonObject();
        int id = num(a, "id");
        o.add("Identity", artistInfo(id));
        o.addProperty("Image", image("artist", id));
        o.add("Translations", a.has("translations") ? lsList(strings(a.getAsJsonObject("translations"))) : JsonNull.INSTANCE);
        o.addProperty("Content", content);
        JsonArray typed = new JsonArray();
        for (String name : strs(a, "tags")) {
            JsonObject tag = s.tags.get(name.toLowerCase(Locale.ROOT));
            if (tag != null) typed.add(typedTag(tag));
        }
        o.add("Tags", typed);
        return o;
    }

    /** Whether the caller's country may stream the item (seed "countries": where it is licensed; none = everywhere). */
    static boolean licensed(JsonObject item, String country) {
        List<String> countries = strs(item, "countries");
        return countries.isEmpty() || country.isEmpty() || countries.contains(country);
    }

    JsonObject track(JsonObject t, Call c, String vote, int playlistTrackId) {
        int id = num(t, "id");
        JsonObject album = s.trackAlbum.get(id);
        boolean video = bool(t, "video", false);
        JsonObject o = new JsonObject();
        o.addProperty("TrackId", id);
        o.addProperty("PlaylistTrackId", playlistTrackId);
        o.addProperty("SongId", 100000 + (video ? num(t, "audioTrack") : id));
        o.addProperty("ReleaseId", album == null ? 0 : num(album, "releaseId"));
        List<Integer> artistIds = new ArrayList<>(ints(t, "artists").isEmpty() && album != null ? ints(album, "artists") : ints(t, "artists"));
        for (int featured : ints(t, "featuring")) if (!artistIds.contains(featured)) artistIds.add(featured);
        o.add("Artists", artistInfos(artistIds));
        o.addProperty("Name", str(t, "name"));
        o.addProperty("OriginalCredit", str(t, "credit"));
        o.addProperty("IsExplicit", bool(t, "explicit", false));
        o.addProperty("TrackNumber", num(t, "number"));
        o.addProperty("TrackNumberInVolume", num(t, "number"));
        o.addProperty("VolumeNumber", 1);
        o.add("ReleaseArtists", artistInfos(album == null ? artistIds : ints(album, "artists")));
        o.addProperty("Sample", "{base}/media/samples/" + id + ".wav");
        o.addProperty("IsOnCompilation", album != null && bool(album, "compilation", false));
        o.addProperty("ReleaseName", album == null ? "" : str(album, "name"));
        boolean licensed = licensed(t, c.country()) && (album == null || licensed(album, c.country()));
        o.addProperty("AllowDownload", licensed && bool(t, "download", true));
        o.addProperty("AllowStream", licensed);
        o.addProperty("Duration", num(t, "duration"));
        o.addProperty("Image", video ? image("video", id) : album == null ? image("track", id) : image("album", num(album, "id")));
        o.addProperty("HasLyrics", t.has("lyrics"));
        JsonObject videoTrack = t.has("videoTrack") ? s.tracks.get(num(t, "videoTrack")) : null;
        o.add("Video", videoTrack == null ? JsonNull.INSTANCE : track(videoTrack, c, null, 0));
        o.addProperty("IsVideo", video);
        JsonArray plugin = new JsonArray();
        if (t.has("tempo")) {
            JsonObject tempo = new JsonObject();
            tempo.addProperty("Type", "Tempo");
            tempo.addProperty("Meta", String.valueOf(num(t, "tempo")));
            plugin.add(tempo);
        }
        o.add("PluginMetadata", plugin);
        o.add("Translations", t.has("translations") ? lsList(strings(t.getAsJsonObject("translations"))) : JsonNull.INSTANCE);
        if (vote == null) o.add("Vote", JsonNull.INSTANCE);
        else o.addProperty("Vote", vote);
        return o;
    }

    JsonObject track(int id, Call c) {
        JsonObject t = s.tracks.get(id);
        return t == null ? null : track(t, c, null, 0);
    }

    List<JsonObject> albumTracks(JsonObject album, boolean video) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : objects(album, "tracks")) {
            if (!video) list.add(t);
            else if (t.has("videoTrack")) list.add(s.tracks.get(num(t, "videoTrack")));
        }
        return list;
    }

    JsonObject release(JsonObject album, String country) {
        JsonObject o = new JsonObject();
        List<JsonObject> tracks = objects(album, "tracks");
        o.addProperty("ReleaseId", num(album, "releaseId"));
        o.addProperty("AlbumId", num(album, "id"));
        o.add("Artists", artistInfos(ints(album, "artists")));
        o.addProperty("Name", str(album, "name"));
        boolean explicit = false;
        int duration = 0;
        JsonArray trackIds = new JsonArray();
        for (JsonObject t : tracks) {
            explicit |= bool(t, "explicit", false);
            duration += num(t, "duration");
            trackIds.add(num(t, "id"));
        }
        o.addProperty("IsExplicit", explicit);
        o.addProperty("NumberOfVolumes", 1);
        o.add("TrackIds", trackIds);
        o.addProperty("Duration", duration);
        JsonArray volumes = new JsonArray();
        JsonObject volume = new JsonObject();
        volume.addProperty("FirstTrackIndex", 1);
        volume.addProperty("LastTrackIndex", tracks.size());
        volumes.add(volume);
        o.add("Volumes", volumes);
        o.addProperty("Image", image("album", num(album, "id")));
        o.addProperty("WebPath", "albums/" + num(album, "id"));
        String released = str(album, "released");
        o.addProperty("Copyright", "(P) " + released.substring(0, 4) + " " + str(album, "label"));
        JsonObject label = new JsonObject();
        label.addProperty("LabelId", Math.abs(str(album, "label").hashCode() % 10000));
        label.addProperty("Name", str(album, "label"));
        o.add("Label", label);
        String when = date(day(released));
        o.addProperty("OriginalReleaseDate", when);
        o.addProperty("PhysicalReleaseDate", when);
        o.addProperty("DigitalReleaseDate", when);
        o.addProperty("SaleAvailabilityDateTime", when);
        o.addProperty("StreamAvailabilityDateTime", when);
        boolean licensed = licensed(album, country);
        o.addProperty("AllowDownload", licensed);
        o.addProperty("AllowStream", licensed);
        return o;
    }

    JsonObject album(JsonObject album, String country) {
        JsonObject o = new JsonObject();
        o.addProperty("AlbumId", num(album, "id"));
        o.addProperty("Name", str(album, "name"));
        o.add("Artists", artistInfos(ints(album, "artists")));
        o.add("PrimaryRelease", release(album, country));
        JsonArray releaseIds = new JsonArray();
        releaseIds.add(num(album, "releaseId"));
        o.add("ReleaseIds", releaseIds);
        return o;
    }

    JsonObject playlist(State.Playlist p, Call c) {
        State.User creator = s.users.get(p.creatorId);
        JsonObject o = new JsonObject();
        o.addProperty("PlaylistId", p.id);
        o.add("Name", lsList(p.name));
        o.add("Description", lsList(p.description));
        o.addProperty("CreatorId", p.creatorId);
        o.addProperty("CreatorName", creator == null ? null : creator.name());
        o.addProperty("CreatorImage", creator == null ? null : profileImage(creator));
        int duration = 0, streamable = 0;
        JsonArray entries = new JsonArray();
        for (int[] entry : p.entries) {
            JsonObject t = s.tracks.get(entry[1]);
            if (t != null) {
                duration += num(t, "duration");
                if (licensed(t, c.country())) streamable++;
            }
            JsonObject e = new JsonObject();
            e.addProperty("PlaylistTrackId", entry[0]);
            e.addProperty("TrackId", entry[1]);
            entries.add(e);
        }
        o.addProperty("TrackCount", p.entries.size());
        o.addProperty("PublicTrackCount", streamable);
        o.addProperty("Duration", duration);
        o.addProperty("CreateDate", date(p.created));
        o.addProperty("UpdateDate", date(p.updated));
        o.add("Tracks", entries);
        JsonArray cover = new JsonArray();
        for (Map.Entry<String, String> e : p.cover.entrySet()) cover.add(ls(e.getKey(), e.getValue()));
        if (cover.size() == 0) cover.add(ls("en", image("playlist", p.id)));
        o.add("CoverImage", cover);
        o.addProperty("IsVideo", p.isVideo);
        o.addProperty("IsPublic", p.isPublic);
        JsonArray typed = new JsonArray();
        for (String name : p.tags) {
            JsonObject tag = s.tags.get(name.toLowerCase(Locale.ROOT));
            if (tag != null) typed.add(typedTag(tag));
        }
        o.add("TypedTags", typed);
        return o;
    }

    JsonObject station(JsonObject st) {
        int id = num(st, "id");
        JsonObject o = new JsonObject();
        o.addProperty("StationId", id);
        o.addProperty("StationType", str(st, "type"));
        o.add("Name", lsOf(st, "name"));
        o.add("Description", lsOf(st, "description"));
        o.add("CoverImage", images("station", id));
        o.add("BannerImage", images("station-banner", id));
        o.add("AlternateImage", images("station-wide", id));
        o.addProperty("BannerUrl", "{base}/web/stations/" + id);
        o.addProperty("IsActive", bool(st, "active", true));
        return o;
    }

    JsonObject stakkar(JsonObject k) {
        int id = num(k, "id");
        JsonObject o = new JsonObject();
        o.addProperty("StakkarId", id);
        o.addProperty("MediaType", str(k, "mediaType"));
        o.addProperty("PublisherName", str(k, "publisher"));
        o.addProperty("PublisherImage", image("publisher", id));
        o.add("BannerImage", images("stakkar-banner", id));
        o.addProperty("BannerUrl", str(k, "bannerUrl"));
        o.addProperty("HideDialog", bool(k, "hideDialog", false));
        return o;
    }

    JsonObject authorInfo(int id) {
        JsonObject a = s.authors.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("AuthorId", id);
        o.addProperty("Name", a == null ? "" : str(a, "name"));
        o.addProperty("Role", a == null ? "" : str(a, "role"));
        return o;
    }

    JsonObject author(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("Identity", authorInfo(num(a, "id")));
        o.addProperty("Image", image("author", num(a, "id")));
        return o;
    }

    JsonObject episode(JsonObject e) {
        JsonObject podcast = s.episodePodcast.get(num(e, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("PodcastEpisodeId", num(e, "id"));
        o.addProperty("PodcastChannelId", num(podcast, "id"));
        o.addProperty("Title", str(e, "title"));
        o.addProperty("Description", str(e, "description"));
        o.addProperty("Duration", num(e, "duration"));
        o.addProperty("Series", num(e, "series"));
        o.addProperty("EpisodeNumber", num(e, "number"));
        o.addProperty("IsExplicit", bool(e, "explicit", bool(podcast, "explicit", false)));
        o.addProperty("ReleaseDate", date(day(str(e, "released"))));
        o.addProperty("Image", image("episode", num(e, "id")));
        JsonArray authorInfos = new JsonArray();
        for (int id : ints(e, "authors").isEmpty() ? ints(podcast, "authors") : ints(e, "authors")) authorInfos.add(authorInfo(id));
        o.add("Authors", authorInfos);
        return o;
    }

    /** Episodes, newest first. */
    List<JsonObject> episodesOf(JsonObject podcast) {
        List<JsonObject> list = objects(podcast, "episodes");
        list.sort((a, b) -> Long.compare(day(str(b, "released")), day(str(a, "released"))));
        return list;
    }

    JsonObject podcast(JsonObject p, boolean withEpisodes) {
        JsonObject o = new JsonObject();
        o.addProperty("PodcastChannelId", num(p, "id"));
        o.addProperty("Title", str(p, "title"));
        o.addProperty("Description", str(p, "description"));
        o.addProperty("Language", str(p, "language"));
        o.addProperty("Image", image("podcast", num(p, "id")));
        o.addProperty("IsExplicit", bool(p, "explicit", false));
        o.addProperty("Priority", bool(p, "priority", false));
        List<JsonObject> episodes = episodesOf(p);
        java.util.Set<Integer> series = new java.util.HashSet<>();
        long duration = 0;
        for (JsonObject e : episodes) {
            series.add(num(e, "series"));
            duration += num(e, "duration");
        }
        o.addProperty("SeriesCount", series.size());
        o.addProperty("EpisodesCount", episodes.size());
        o.addProperty("TotalDuration", duration);
        JsonArray authorInfos = new JsonArray();
        for (int id : ints(p, "authors")) authorInfos.add(authorInfo(id));
        o.add("Authors", authorInfos);
        if (withEpisodes) {
            JsonArray list = new JsonArray();
            for (JsonObject e : episodes) list.add(episode(e));
            o.add("Episodes", list);
        } else {
            o.add("Episodes", JsonNull.INSTANCE);
        }
        return o;
    }

    JsonObject tag(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("TagId", num(t, "id"));
        o.addProperty("Name", str(t, "name"));
        o.addProperty("Image", image("tag", num(t, "id")));
        o.add("Images", images("tag", num(t, "id")));
        o.add("DisplayName", lsOf(t, "display"));
        o.addProperty("TagType", str(t, "type"));
        return o;
    }

    JsonObject typedTag(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("TagType", str(t, "type"));
        o.addProperty("TagName", str(t, "name"));
        o.add("DisplayNames", lsOf(t, "display"));
        return o;
    }

    // ---- people ----

    static String profileImage(State.User u) {
        return u.image != null ? u.image : image("user", u.id);
    }

    int followerCount(State.User u) {
        int n = 0;
        for (State.User other : s.users.values()) if (other.follows.contains(u.id)) n++;
        return n;
    }

    JsonObject profile(State.User u, State.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", u.id);
        o.addProperty("Name", u.name());
        o.addProperty("Username", u.username);
        o.addProperty("Image", profileImage(u));
        o.addProperty("BackgroundImage", u.backgroundImage != null ? u.backgroundImage : image("user-background", u.id));
        o.addProperty("IsVerified", u.verified);
        o.addProperty("FollowerCount", followerCount(u));
        o.addProperty("ContentKey", u.contentKey);
        o.addProperty("IsFollowing", viewer != null && viewer.follows.contains(u.id));
        return o;
    }

    JsonObject subscription(State.Subscription sub) {
        JsonObject cost = s.costs.get(sub.costId);
        JsonObject o = new JsonObject();
        o.add("Name", lsOf(s.costPackage.get(sub.costId), "name"));
        o.addProperty("StartDate", date(sub.start));
        o.addProperty("EndDate", date(sub.end));
        o.addProperty("IsAutoRenew", sub.autoRenew);
        o.addProperty("PackageCostId", sub.costId);
        o.add("RenewalCostTitle", lsOf(cost, "name"));
        return o;
    }

    /** The user as the app reads it (User), with the Profile keys too, since one address serves both. */
    JsonObject user(State.User u, State.User viewer) {
        JsonObject o = profile(u, viewer);
        boolean self = viewer != null && viewer.id == u.id;
        o.addProperty("DisplayName", u.name());
        o.addProperty("FirstName", u.firstName);
        o.addProperty("LastName", u.lastName);
        o.addProperty("PrimaryEmail", self ? u.email : null);
        o.addProperty("IsPrimaryEmailValidated", u.emailValidated);
        o.addProperty("Bio", u.bio);
        JsonArray logins = new JsonArray();
        JsonArray devices = new JsonArray();
        if (self) {
            for (State.Login login : u.logins) {
                JsonObject l = new JsonObject();
                l.addProperty("Type", login.type);
                l.addProperty("Value", login.value);
                logins.add(l);
            }
            for (State.Device d : u.devices) {
                JsonObject device = new JsonObject();
                device.addProperty("DeviceId", d.deviceId);
                device.addProperty("UniqueId", d.uniqueId);
                device.addProperty("DisplayName", d.displayName);
                device.addProperty("LastSeen", date(d.lastSeen));
                devices.add(device);
            }
        }
        o.add("Logins", logins);
        o.add("Devices", devices);
        o.addProperty("IsPublic", u.isPublic);
        o.addProperty("OptedIn", u.optedIn);
        JsonArray languages = new JsonArray();
        for (String code : u.contentLanguages) languages.add(contentLanguage(code));
        o.add("ContentLanguages", languages);
        o.addProperty("Language", u.language);
        State.Subscription active = s.activeSubscription(u);
        JsonArray subscriptions = new JsonArray();
        if (self) for (State.Subscription sub : u.subscriptions) subscriptions.add(subscription(sub));
        o.add("Subscriptions", subscriptions);
        JsonArray preferred = new JsonArray();
        for (String tag : u.preferredTags) preferred.add(tag);
        o.add("PreferredTags", preferred);
        if (u.birthYear == null) o.add("BirthYear", JsonNull.INSTANCE);
        else o.addProperty("BirthYear", u.birthYear);
        o.addProperty("Gender", u.gender);
        JsonArray followed = new JsonArray();
        for (Integer id : u.collection("artist").keySet()) followed.add(id);
        o.add("FollowedArtistIds", followed);
        o.add("PremiumSubscription", self && active != null ? subscription(active) : JsonNull.INSTANCE);
        o.addProperty("AudioQuality", u.audioQuality);
        JsonArray roles = new JsonArray();
        for (String role : u.roles) roles.add(role);
        o.add("Roles", roles);
        o.addProperty("HasActiveSub", active != null);
        o.addProperty("PhoneNumber", self ? u.phone : null);
        o.addProperty("IsFacebookUser", u.login("Facebook") != null);
        o.addProperty("IsTwitterUser", false);
        o.addProperty("Country", u.country);
        o.addProperty("Circle", u.circle);
        o.addProperty("HadTrial", false);
        return o;
    }

    JsonObject contentLanguage(String code) {
        for (JsonObject language : objects(s.seed, "contentLanguages")) {
            if (code.equalsIgnoreCase(str(language, "code"))) {
                JsonObject o = new JsonObject();
                o.addProperty("Code", str(language, "code"));
                o.addProperty("LocalDisplayName", str(language, "name"));
                return o;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("LocalDisplayName", code);
        return o;
    }

    // ---- live ----

    /** Live shows are timed from the server's start: seed startMinutes is relative to it. */
    long showStart(JsonObject show) {
        return s.startedAt + num(show, "startMinutes") * 60_000L;
    }

    JsonObject liveShow(JsonObject show) {
        JsonObject channel = s.liveShowChannel.get(str(show, "id"));
        JsonObject o = new JsonObject();
        String id = str(show, "id");
        o.addProperty("Id", id);
        o.addProperty("ParentId", str(channel, "id"));
        o.addProperty("VideoType", str(show, "videoType"));
        o.add("Name", lsOf(show, "name"));
        o.add("CoverImage", images("show", id));
        o.add("BannerImage", images("show-banner", id));
        o.add("Description", lsOf(show, "description"));
        JsonArray participants = new JsonArray();
        for (JsonObject p : objects(show, "participants")) {
            JsonObject participant = new JsonObject();
            participant.addProperty("LinkId", num(p, "id"));
            participant.addProperty("LinkIdType", str(p, "type"));
            participants.add(participant);
        }
        o.add("LiveParticipants", participants);
        long start = showStart(show);
        o.addProperty("EpochStart", start / 1000);
        o.addProperty("EpochEnd", (start + num(show, "lengthMinutes") * 60_000L) / 1000);
        o.addProperty("LocationUtcOffset", show.has("utcOffset") ? show.get("utcOffset").getAsFloat() : 0f);
        o.addProperty("IsEnabled", bool(show, "enabled", true));
        o.addProperty("DateCreated", date(s.startedAt - 86_400_000L));
        o.addProperty("DateUpdated", date(s.startedAt));
        return o;
    }

    JsonObject liveChannel(JsonObject channel) {
        String id = str(channel, "id");
        JsonObject o = new JsonObject();
        o.addProperty("Id", id);
        o.addProperty("AwsChannelId", str(channel, "aws"));
        o.addProperty("RtmpUrl", "rtmp://127.0.0.1/live/" + id);
        o.addProperty("MediaUrl", "{base}/media/live/" + id + ".m3u8");
        o.addProperty("TotalShowCount", array(channel, "shows").size());
        o.addProperty("VideoType", str(channel, "videoType"));
        o.add("Name", lsOf(channel, "name"));
        o.add("CoverImage", images("channel", id));
        o.add("Description", lsOf(channel, "description"));
        o.addProperty("IsEnabled", bool(channel, "enabled", true));
        o.addProperty("DateLive", date(day(str(channel, "live"))));
        o.addProperty("DateDead", date(day(str(channel, "dead"))));
        o.addProperty("DateCreated", date(day(str(channel, "live"))));
        o.addProperty("DateUpdated", date(s.startedAt));
        return o;
    }
}
