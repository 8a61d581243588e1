// Backend stand-in (test code): the catalogue side of the REST API: albums and releases, artists
// (page, tracks, albums, similar, followers), tracks (metadata, lyrics, counts), playlists to read
// (trending, by verified users, by tag, tracks paged), stations (types, related, tracks, stakkars),
// podcasts, episodes and authors, tags and tag content, content pages and carousels, live channels
// and shows, search, the activity feed. Popularity is computed from the seed's base counts plus
// the plays, favourites and follows the state holds.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static backend.Call.ApiError;
import static backend.State.bool;
import static backend.State.day;
import static backend.State.ints;
import static backend.State.num;
import static backend.State.objects;
import static backend.State.str;
import static backend.State.strs;

final class CatalogueApi {
    private final State s;
    private final Models m;
    private final Map<String, Integer> stationTurns = new HashMap<>();   // user:station -> batches served

    CatalogueApi(State state, Models models) {
        this.s = state;
        this.m = models;
    }

    void register(BackendServer r) {
        // albums and releases
        r.api("GET", "albums/{id}", c -> m.album(album(c.pi("id")), c.country()));
        r.api("GET", "albums", c -> Models.paged(albumJson(albumsSorted(new ArrayList<>(s.albums.values()), c.q("sortType"), c), c), c.qi("offset", 1), c.qi("count", 20)));
        r.api("GET", "albums/{id}/releases", c -> Models.paged(List.of(m.release(album(c.pi("id")), c.country())), c.qi("offset", 1), c.qi("count", 20)));
        r.api("GET", "releases/{id}/tracks", this::releaseTracks);
        r.api("GET", "artists/{id}/albums", this::artistAlbums);
        r.api("GET", "artists/{id}/releases", this::artistReleases);
        // artists
        r.api("GET", "artists/{id}", c -> m.artist(artist(c.pi("id"))));
        r.api("GET", "artists", this::artists);
        r.api("GET", "artists/{id}/followercount", c -> Models.wrapped(artistFollowers(artist(c.pi("id")))));
        r.api("GET", "artists/{id}/similar", this::similarArtists);
        r.api("GET", "artists/{id}/tracks", this::artistTracks);
        r.api("GET", "artists/{id}/page", this::artistPage);
        r.api("GET", "stations/{id}/artists", this::stationArtists);
        // tracks
        r.api("GET", "tracks/{id}", c -> m.track(track(c.pi("id")), c, null, 0));
        r.api("GET", "tracks/{id}/counts", this::trackCounts);
        r.api("GET", "songs/{id}/lyrics", this::lyrics);
        r.api("POST", "tracks/validatetracks", this::validateTracks);
        r.api("POST", "tracks/get", this::tracksById);
        // playlists to read
        r.api("GET", "playlists/{id}", c -> m.playlist(visiblePlaylist(c, c.pi("id")), c));
        r.api("GET", "playlists/{id}/tracks", this::playlistTracks);
        r.api("GET", "playlists/by-verified-user", this::playlistsByVerifiedUser);
        r.api("GET", "playlists/trending", this::trendingPlaylists);
        r.api("GET", "playlists/verified", this::verifiedPlaylists);
        // stations
        r.api("GET", "stations/{id}", c -> m.station(station(c.pi("id"))));
        r.api("GET", "stations", this::stations);
        r.api("GET", "stations/{id}/related", this::relatedStations);
        r.api("GET", "stations/{id}/stakkar", this::stationStakkar);
        r.api("GET", "stations/{id}/tracks", this::stationTracks);
        r.api("GET", "artists/{id}/station", c -> m.station(artistStation(artist(c.pi("id")))));
        r.api("GET", "artists/{id}/stations", this::artistStations);
        // podcasts
        r.api("GET", "podcasts/{id}", c -> m.podcast(podcast(c.pi("id")), false));
        r.api("GET", "podcasts/{id}/channel", c -> m.podcast(podcast(c.pi("id")), true));
        r.api("GET", "podcasts/{id}/episode", c -> m.episode(episode(c.pi("id"))));
        r.api("GET", "podcasts/{id}/episodes", c -> pagedEpisodes(m.episodesOf(podcast(c.pi("id"))), c));
        r.api("GET", "authors/{id}", c -> m.author(author(c.pi("id"))));
        r.api("GET", "authors/{id}/episodes", this::authorEpisodes);
        r.api("GET", "authors/{id}/channels", this::authorChannels);
        // tags
        r.api("GET", "tags/tagtype", this::tagsByType);
        r.api("GET", "tags/multiple", this::tagsByNames);
        r.api("GET", "tags", c -> m.tag(tag(c.need("name"))));
        r.api("GET", "tags/playlists", this::taggedPlaylists);
        r.api("GET", "tags/artists", this::taggedArtists);
        r.api("GET", "tags/albums", this::taggedAlbums);
        r.api("GET", "tags/podcasts", this::taggedPodcasts);
        r.api("GET", "tags/stations", this::taggedStations);
        r.api("GET", "tags/groups/albums", this::groupAlbums);
        r.api("GET", "tags/groups/artists", this::groupArtists);
        r.api("GET", "users/verified", this::verifiedUsers);
        // pages
        r.api("GET", "contents/{key}", c -> content(c.p("key")));
        r.api("GET", "pages/carousel-by-country", c -> carousel(c, "home", c.country(), null, c.qi("count", 10), null));
        r.api("GET", "pages/carouselbylanguage", c -> carousel(c, "home", null, c.language(), c.qi("count", 10), null));
        r.api("GET", "pages/{name}/publicitems", this::publicItems);
        // live
        r.api("GET", "live-channels/shows", this::showsBetween);
        r.api("GET", "live-channels/{id}/shows", this::channelShows);
        r.api("GET", "live-channels/{id}", c -> m.liveChannel(liveChannel(c.p("id"))));
        // search
        r.api("GET", "search", this::searchAll);
        for (String kind : new String[]{"videos", "users", "authors", "live-channels", "artists", "stations", "channels", "live-shows", "episodes", "albums", "playlists", "songs"}) {
            r.api("GET", "search/" + kind, c -> searchOne(c, kind));
        }
        r.api("GET", "search/trending/artists", this::trendingArtists);
        // feed
        r.api("GET", "users/me/activity", this::myActivity);
        r.api("GET", "users/{id}/activity", this::userActivity);
    }

    // ==== lookups (404 when unknown) ====

    JsonObject album(int id) {
        JsonObject a = s.albums.get(id);
        if (a == null) throw ApiError.notFound("No album " + id);
        return a;
    }

    JsonObject artist(int id) {
        JsonObject a = s.artists.get(id);
        if (a == null) throw ApiError.notFound("No artist " + id);
        return a;
    }

    JsonObject track(int id) {
        JsonObject t = s.tracks.get(id);
        if (t == null) throw ApiError.notFound("No track " + id);
        return t;
    }

    JsonObject station(int id) {
        JsonObject st = s.stations.get(id);
        if (st == null) throw ApiError.notFound("No station " + id);
        return st;
    }

    JsonObject podcast(int id) {
        JsonObject p = s.podcasts.get(id);
        if (p == null) throw ApiError.notFound("No podcast " + id);
        return p;
    }

    JsonObject episode(int id) {
        JsonObject e = s.episodes.get(id);
        if (e == null) throw ApiError.notFound("No episode " + id);
        return e;
    }

    JsonObject author(int id) {
        JsonObject a = s.authors.get(id);
        if (a == null) throw ApiError.notFound("No author " + id);
        return a;
    }

    JsonObject tag(String name) {
        JsonObject t = s.tags.get(name.toLowerCase(Locale.ROOT));
        if (t == null) throw ApiError.notFound("No tag " + name);
        return t;
    }

    JsonObject liveChannel(String id) {
        JsonObject channel = s.liveChannels.get(id);
        if (channel == null) throw ApiError.notFound("No live channel " + id);
        return channel;
    }

    /** A playlist the caller may see: public ones, and the caller's own. */
    State.Playlist visiblePlaylist(Call c, int id) {
        State.Playlist p = s.playlists.get(id);
        if (p == null || (!p.isPublic && p.creatorId != c.userId())) throw ApiError.notFound("No playlist " + id);
        return p;
    }

    // ==== popularity and tags ====

    int trackPlays(int trackId) {
        int n = num(s.tracks.get(trackId), "plays");
        for (State.Play p : s.plays) if (p.trackId == trackId && "Start".equals(p.state)) n++;
        return n;
    }

    int favourites(String kind, int id) {
        int n = 0;
        for (State.User u : s.users.values()) if (u.collection(kind).containsKey(id)) n++;
        return n;
    }

    int artistFollowers(JsonObject a) {
        return num(a, "followers") + favourites("artist", num(a, "id"));
    }

    int albumScore(JsonObject album) {
        int n = 5 * favourites("album", num(album, "id"));
        for (JsonObject t : objects(album, "tracks")) n += trackPlays(num(t, "id"));
        return n;
    }

    int artistScore(JsonObject a) {
        int n = 3 * artistFollowers(a);
        for (JsonObject t : s.tracks.values()) if (artistsOf(t).contains(num(a, "id"))) n += trackPlays(num(t, "id"));
        return n;
    }

    int playlistScore(State.Playlist p) {
        int n = 5 * favourites("playlist", p.id);
        for (State.Play play : s.plays) if ("Playlist".equals(play.source) && play.sourceId == p.id && "Start".equals(play.state)) n++;
        for (int trackId : p.trackIds()) if (s.tracks.containsKey(trackId)) n += num(s.tracks.get(trackId), "plays") / 10;
        return n;
    }

    int stationScore(JsonObject st) {
        int n = num(st, "plays") + 5 * favourites("station", num(st, "id"));
        for (State.Play play : s.plays) if ("Station".equals(play.source) && play.sourceId == num(st, "id") && "Start".equals(play.state)) n++;
        return n;
    }

    int podcastScore(JsonObject p) {
        int n = num(p, "plays") + 5 * favourites("podcast", num(p, "id"));
        for (JsonObject e : objects(p, "episodes")) for (State.Play play : s.plays) if (play.trackId == num(e, "id") && "Start".equals(play.state)) n++;
        return n;
    }

    List<Integer> artistsOf(JsonObject track) {
        List<Integer> ids = new ArrayList<>(ints(track, "artists"));
        JsonObject album = s.trackAlbum.get(num(track, "id"));
        if (ids.isEmpty() && album != null) ids.addAll(ints(album, "artists"));
        ids.addAll(ints(track, "featuring"));
        return ids;
    }

    static Set<String> lower(List<String> names) {
        Set<String> set = new LinkedHashSet<>();
        for (String name : names) set.add(name.toLowerCase(Locale.ROOT));
        return set;
    }

    Set<String> artistTags(JsonObject a) {
        return lower(strs(a, "tags"));
    }

    Set<String> albumTags(JsonObject album) {
        Set<String> tags = lower(strs(album, "tags"));
        for (int id : ints(album, "artists")) if (s.artists.containsKey(id)) tags.addAll(artistTags(s.artists.get(id)));
        return tags;
    }

    Set<String> trackTags(JsonObject t) {
        Set<String> tags = lower(strs(t, "tags"));
        JsonObject album = s.trackAlbum.get(num(t, "id"));
        if (album != null) tags.addAll(albumTags(album));
        for (int id : artistsOf(t)) if (s.artists.containsKey(id)) tags.addAll(artistTags(s.artists.get(id)));
        return tags;
    }

    boolean isVideo(JsonObject t) {
        return bool(t, "video", false);
    }

    boolean typeMatches(JsonObject t, String type) {
        if (type == null || type.isEmpty() || "all".equalsIgnoreCase(type)) return true;
        return "video".equalsIgnoreCase(type) == isVideo(t);
    }

    // ==== albums ====

    List<JsonObject> albumsSorted(List<JsonObject> list, String sort, Call c) {
        if (sort == null) sort = "popularity";
        switch (sort) {
            case "atoz": list.sort(Comparator.comparing(a -> str(a, "name").toLowerCase(Locale.ROOT))); break;
            case "newest": case "newrelease": list.sort((a, b) -> Long.compare(day(str(b, "released")), day(str(a, "released")))); break;
            default: list.sort((a, b) -> Integer.compare(albumScore(b), albumScore(a)));
        }
        return list;
    }

    List<JsonObject> albumJson(List<JsonObject> albums, Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : albums) list.add(m.album(a, c.country()));
        return list;
    }

    private Object releaseTracks(Call c) {
        int id = c.pi("id");
        JsonObject album = s.releases.get(id);
        if (album == null) album = s.albums.get(id);    // an album id stands for its primary release
        if (album == null) throw ApiError.notFound("No release " + id);
        String type = c.q("type");
        JsonArray array = new JsonArray();
        if (!"video".equalsIgnoreCase(type)) for (JsonObject t : m.albumTracks(album, false)) array.add(m.track(t, c, null, 0));
        if ("video".equalsIgnoreCase(type) || "all".equalsIgnoreCase(type)) for (JsonObject t : m.albumTracks(album, true)) array.add(m.track(t, c, null, 0));
        return array;
    }

    private List<JsonObject> albumsOfArtist(int artistId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.albums.values()) if (ints(a, "artists").contains(artistId)) list.add(a);
        return list;
    }

    private Object artistAlbums(Call c) {
        artist(c.pi("id"));
        return Models.paged(albumJson(albumsSorted(albumsOfArtist(c.pi("id")), c.q("sortType"), c), c), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object artistReleases(Call c) {
        artist(c.pi("id"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : albumsSorted(albumsOfArtist(c.pi("id")), "newest", c)) list.add(m.release(a, c.country()));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    // ==== artists ====

    List<JsonObject> artistsSorted(List<JsonObject> list, String sort) {
        if (sort == null) sort = "popularity";
        switch (sort) {
            case "atoz": list.sort(Comparator.comparing(a -> str(a, "name").toLowerCase(Locale.ROOT))); break;
            case "newest": case "newrelease": list.sort((a, b) -> Long.compare(day(str(b, "created")), day(str(a, "created")))); break;
            default: list.sort((a, b) -> Integer.compare(artistScore(b), artistScore(a)));
        }
        return list;
    }

    List<JsonObject> artistJson(List<JsonObject> artists) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : artists) list.add(m.artist(a));
        return list;
    }

    private Object artists(Call c) {
        List<JsonObject> list = new ArrayList<>();
        Integer tagId = c.qInt("tagId");
        for (JsonObject a : s.artists.values()) {
            if (tagId != null && !hasTagId(artistTags(a), tagId)) continue;
            list.add(a);
        }
        return Models.paged(artistJson(artistsSorted(list, c.q("sortType"))), c.qi("offset", 1), c.qi("count", 20));
    }

    private boolean hasTagId(Set<String> names, int tagId) {
        for (String name : names) if (s.tags.containsKey(name) && num(s.tags.get(name), "id") == tagId) return true;
        return false;
    }

    /** Similar artists: the seed's list first, then artists sharing most tags. */
    List<JsonObject> similar(JsonObject a) {
        Set<JsonObject> result = new LinkedHashSet<>();
        for (int id : ints(a, "similar")) if (s.artists.containsKey(id)) result.add(s.artists.get(id));
        List<JsonObject> others = new ArrayList<>();
        Set<String> tags = artistTags(a);
        for (JsonObject other : s.artists.values()) {
            if (other == a) continue;
            Set<String> shared = new LinkedHashSet<>(artistTags(other));
            shared.retainAll(tags);
            if (!shared.isEmpty()) others.add(other);
        }
        others.sort((x, y) -> {
            Set<String> sx = new LinkedHashSet<>(artistTags(x)), sy = new LinkedHashSet<>(artistTags(y));
            sx.retainAll(tags);
            sy.retainAll(tags);
            return sy.size() != sx.size() ? sy.size() - sx.size() : artistScore(y) - artistScore(x);
        });
        result.addAll(others);
        return new ArrayList<>(result);
    }

    private Object similarArtists(Call c) {
        return Models.paged(artistJson(similar(artist(c.pi("id")))), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object artistTracks(Call c) {
        int id = artist(c.pi("id")).get("id").getAsInt();
        String type = c.q("type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : s.tracks.values()) if (artistsOf(t).contains(id) && typeMatches(t, type)) list.add(t);
        String sort = c.q("sortType") == null ? "popularity" : c.q("sortType");
        switch (sort) {
            case "atoz": list.sort(Comparator.comparing(t -> str(t, "name").toLowerCase(Locale.ROOT))); break;
            case "newest": case "newrelease": list.sort((a, b) -> Long.compare(released(b), released(a))); break;
            default: list.sort((a, b) -> Integer.compare(trackPlays(num(b, "id")), trackPlays(num(a, "id"))));
        }
        List<JsonObject> json = new ArrayList<>();
        for (JsonObject t : list) json.add(m.track(t, c, null, 0));
        return Models.paged(json, c.qi("offset", 1), c.qi("count", 20));
    }

    private long released(JsonObject track) {
        JsonObject album = s.trackAlbum.get(num(track, "id"));
        return album == null ? 0 : day(str(album, "released"));
    }

    private Object artistPage(Call c) {
        return artistPage(artist(c.pi("id")));
    }

    /** The artist's page: the seed's content page "artist_<id>" if there is one, else one made from the artist's catalogue. */
    private JsonObject artistPage(JsonObject a) {
        String key = "artist_" + num(a, "id");
        if (s.seed.getAsJsonObject("contents").has(key)) return content(key);
        JsonObject content = new JsonObject();
        content.add("Title", Models.lsOf(a, "name"));
        JsonArray items = new JsonArray();
        items.add(item("h1", null, Models.lsOf(a, "name")));
        if (a.has("bio")) items.add(item("p", null, Models.lsOf(a, "bio")));
        for (String tagName : strs(a, "tags")) {
            JsonObject tag = s.tags.get(tagName.toLowerCase(Locale.ROOT));
            if (tag == null || !"Genre".equals(str(tag, "type"))) continue;
            items.add(item("h1", null, Models.lsOf(tag, "display")));
            JsonObject options = new JsonObject();
            options.addProperty("Tag", str(tag, "name"));
            items.add(item("artists_bytag", options, null));
        }
        JsonObject container = new JsonObject();
        container.addProperty("Value", withItems(content, items));
        container.addProperty("AllowShare", true);
        container.addProperty("IncludeActivityFeed", false);
        return container;
    }

    private static String withItems(JsonObject content, JsonArray items) {
        content.add("Items", items);
        return content.toString();
    }

    private static JsonObject item(String type, JsonObject options, JsonArray text) {
        JsonObject o = new JsonObject();
        o.addProperty("Type", type);
        if (options != null) o.add("Options", options);
        if (text != null) o.add("Text", text);
        return o;
    }

    private Object stationArtists(Call c) {
        JsonObject st = station(c.pi("id"));
        List<JsonObject> list = new ArrayList<>();
        for (int id : stationArtistIds(st)) if (s.artists.containsKey(id)) list.add(s.artists.get(id));
        return Models.arrayOf(artistJson(artistsSorted(list, "popularity")));
    }

    // ==== tracks ====

    private Object trackCounts(Call c) {
        int id = track(c.pi("id")).get("id").getAsInt();
        long monthAgo = System.currentTimeMillis() - 30L * 86_400_000L;
        int total = num(s.tracks.get(id), "plays"), recent = 0;
        Set<Integer> users = new LinkedHashSet<>(), recentUsers = new LinkedHashSet<>();
        for (State.Play p : s.plays) {
            if (p.trackId != id || !"Start".equals(p.state)) continue;
            total++;
            users.add(p.userId);
            if (p.at >= monthAgo) {
                recent++;
                recentUsers.add(p.userId);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("GlobalTotal", total);
        o.addProperty("GlobalRecent", recent);
        o.addProperty("DistinctGlobalTotal", users.size() + num(s.tracks.get(id), "plays") / 3);
        o.addProperty("DistinctGlobalRecent", recentUsers.size());
        return o;
    }

    private Object lyrics(Call c) {
        int id = c.pi("id");
        JsonObject t = s.tracks.get(id);
        if (t == null && id > 100000) t = s.tracks.get(id - 100000);   // a song id
        if (t == null || !t.has("lyrics")) throw ApiError.notFound("No lyrics for " + id);
        JsonObject o = new JsonObject();
        o.addProperty("Value", str(t, "lyrics"));
        return o;
    }

    private Object validateTracks(Call c) {
        JsonArray array = new JsonArray();
        for (int id : c.intList()) {
            JsonObject t = s.tracks.get(id);
            if (t != null && Models.licensed(t, c.country())) array.add(id);
        }
        return array;
    }

    private Object tracksById(Call c) {
        JsonArray array = new JsonArray();
        for (int id : c.intList()) if (s.tracks.containsKey(id)) array.add(m.track(s.tracks.get(id), c, null, 0));
        return array;
    }

    // ==== playlists ====

    private Object playlistTracks(Call c) {
        // The app reads every playlist's tracks, its own private ones too, from the metadata API,
        // which it calls without a token: there the id alone shows them.
        State.Playlist p = c.userId() == 0 && s.playlists.containsKey(c.pi("id")) ? s.playlists.get(c.pi("id")) : visiblePlaylist(c, c.pi("id"));
        List<JsonObject> list = new ArrayList<>();
        for (int[] entry : p.entries) {
            JsonObject t = s.tracks.get(entry[1]);
            if (t != null) list.add(m.track(t, c, null, entry[0]));
        }
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    List<JsonObject> playlistJson(List<State.Playlist> playlists, Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (State.Playlist p : playlists) list.add(m.playlist(p, c));
        return list;
    }

    private Object playlistsByVerifiedUser(Call c) {
        int userId = c.qi("userId", 0);
        List<State.Playlist> list = new ArrayList<>();
        for (State.Playlist p : s.playlists.values()) if (p.creatorId == userId && p.isPublic) list.add(p);
        list.sort((a, b) -> Long.compare(b.updated, a.updated));
        return Models.paged(playlistJson(list, c), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object trendingPlaylists(Call c) {
        String type = c.q("type");
        List<State.Playlist> list = new ArrayList<>();
        for (State.Playlist p : s.playlists.values()) if (p.isPublic && playlistType(p, type)) list.add(p);
        list.sort((a, b) -> Integer.compare(playlistScore(b), playlistScore(a)));
        return Models.paged(playlistJson(list, c), c.qi("offset", 1), c.qi("count", 20));
    }

    static boolean playlistType(State.Playlist p, String type) {
        if (type == null || type.isEmpty() || "all".equalsIgnoreCase(type)) return true;
        return "video".equalsIgnoreCase(type) == p.isVideo;
    }

    /**
     * The tag-group filter the app builds: "a,b:x:y,z" = excluded tags, then one group after each
     * ":" (an item must have at least one tag of every group); types limits the groups' tag types.
     */
    boolean groupMatch(Set<String> itemTags, String groups, String types) {
        if (groups == null || groups.isEmpty()) return true;
        String[] parts = groups.split(":", -1);
        for (String excluded : parts[0].split(",")) if (!excluded.isEmpty() && itemTags.contains(excluded.toLowerCase(Locale.ROOT))) return false;
        Set<String> allowedTypes = types == null || types.isEmpty() ? null : new LinkedHashSet<>(Arrays.asList(types.split(",")));
        for (int i = 1; i < parts.length; i++) {
            boolean any = false;
            for (String name : parts[i].split(",")) {
                if (name.isEmpty()) continue;
                JsonObject tag = s.tags.get(name.toLowerCase(Locale.ROOT));
                if (allowedTypes != null && tag != null && !allowedTypes.contains(str(tag, "type"))) continue;
                any |= itemTags.contains(name.toLowerCase(Locale.ROOT));
            }
            if (!any && !parts[i].isEmpty()) return false;
        }
        return true;
    }

    private Object verifiedPlaylists(Call c) {
        String userTag = c.q("userTag");
        List<State.Playlist> list = new ArrayList<>();
        for (State.Playlist p : s.playlists.values()) {
            State.User creator = s.users.get(p.creatorId);
            if (!p.isPublic || creator == null || !creator.verified) continue;
            if (userTag != null && !userTag.isEmpty() && !lower(creator.userTags).contains(userTag.toLowerCase(Locale.ROOT))) continue;
            if (!groupMatch(lower(p.tags), c.q("tags"), c.q("types"))) continue;
            list.add(p);
        }
        list.sort((a, b) -> Integer.compare(playlistScore(b), playlistScore(a)));
        return Models.paged(playlistJson(list, c), c.qi("offset", 1), c.qi("count", 20));
    }

    // ==== stations ====

    static final String[] STATION_TYPES = {"Preset", "Artist", "SingleArtist", "Tag", "User"};

    private Object stations(Call c) {
        Integer typeId = c.qInt("typeId"), tagId = c.qInt("tagId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : s.stations.values()) {
            if (st.has("owner") || st.has("virtual")) continue;
            if (typeId != null && (typeId < 1 || typeId > STATION_TYPES.length || !STATION_TYPES[typeId - 1].equals(str(st, "type")))) continue;
            if (tagId != null && !hasTagId(lower(strs(st, "tags")), tagId)) continue;
            list.add(st);
        }
        list.sort((a, b) -> Integer.compare(stationScore(b), stationScore(a)));
        List<JsonObject> json = new ArrayList<>();
        for (JsonObject st : list) json.add(m.station(st));
        return Models.paged(json, c.qi("offset", 1), c.qi("count", 20));
    }

    List<Integer> stationArtistIds(JsonObject st) {
        List<Integer> ids = new ArrayList<>(ints(st, "artists"));
        if ("Artist".equals(str(st, "type"))) {
            for (int id : new ArrayList<>(ids)) {
                for (JsonObject similar : similar(s.artists.get(id))) if (!ids.contains(num(similar, "id"))) ids.add(num(similar, "id"));
            }
        }
        return ids;
    }

    /** The tracks a station can play: its own list, else its artists' and tags' audio tracks. */
    List<JsonObject> stationPool(JsonObject st) {
        List<JsonObject> pool = new ArrayList<>();
        if (st.has("tracks")) {
            for (int id : ints(st, "tracks")) if (s.tracks.containsKey(id)) pool.add(s.tracks.get(id));
            return pool;
        }
        List<Integer> artistIds = stationArtistIds(st);
        Set<String> tags = lower(strs(st, "tags"));
        for (JsonObject t : s.tracks.values()) {
            if (isVideo(t)) continue;
            boolean byArtist = !Collections.disjoint(artistsOf(t), artistIds);
            Set<String> shared = new LinkedHashSet<>(trackTags(t));
            shared.retainAll(tags);
            if (byArtist || !shared.isEmpty()) pool.add(t);
        }
        return pool;
    }

    /** Stations that play the most of the same tracks, then by popularity. */
    private Object relatedStations(Call c) {
        JsonObject st = station(c.pi("id"));
        Set<JsonObject> pool = new LinkedHashSet<>(stationPool(st));
        Map<JsonObject, Integer> shared = new HashMap<>();
        for (JsonObject other : s.stations.values()) {
            if (other == st || other.has("owner") || other.has("virtual")) continue;
            int n = 0;
            for (JsonObject t : stationPool(other)) if (pool.contains(t)) n++;
            if (n > 0) shared.put(other, n);
        }
        List<JsonObject> list = new ArrayList<>(shared.keySet());
        list.sort((a, b) -> !shared.get(a).equals(shared.get(b)) ? shared.get(b) - shared.get(a) : stationScore(b) - stationScore(a));
        JsonArray array = new JsonArray();
        for (JsonObject other : list) array.add(m.station(other));
        return array;
    }

    private Object stationStakkar(Call c) {
        int id = station(c.pi("id")).get("id").getAsInt();
        for (JsonObject k : s.stakkars.values()) if (ints(k, "stations").contains(id)) return m.stakkar(k);
        throw ApiError.notFound("Station " + id + " has no stakkar");
    }

    /**
     * A batch of the station's tracks for this listener: the tracks they disliked on it are left
     * out, liked ones come first, and each batch starts further along the pool, so a station does
     * not repeat itself. A tag narrows the pool when any track has it.
     */
    private Object stationTracks(Call c) {
        JsonObject st = station(c.pi("id"));
        State.User user = c.user();
        Map<Integer, State.Vote> votes = user == null ? Collections.emptyMap() : user.votes.getOrDefault(num(st, "id"), new java.util.LinkedHashMap<>());
        List<JsonObject> pool = stationPool(st);
        String tag = c.q("tag");
        if (tag != null && !tag.isEmpty()) {
            List<JsonObject> tagged = new ArrayList<>();
            for (JsonObject t : pool) if (trackTags(t).contains(tag.toLowerCase(Locale.ROOT))) tagged.add(t);
            if (!tagged.isEmpty()) pool = tagged;
        }
        List<JsonObject> liked = new ArrayList<>(), rest = new ArrayList<>();
        for (JsonObject t : pool) {
            State.Vote vote = votes.get(num(t, "id"));
            if (vote != null && "Disliked".equals(vote.rating)) continue;
            (vote != null ? liked : rest).add(t);
        }
        String key = (user == null ? 0 : user.id) + ":" + num(st, "id");
        int turn = stationTurns.merge(key, 1, Integer::sum) - 1;
        int batch = num(s.settings, "stationBatch");
        if (!rest.isEmpty()) Collections.rotate(rest, -((turn * batch) % rest.size()));
        List<JsonObject> order = new ArrayList<>(liked);
        order.addAll(rest);
        JsonArray array = new JsonArray();
        for (JsonObject t : order.subList(0, Math.min(batch, order.size()))) {
            State.Vote vote = votes.get(num(t, "id"));
            array.add(m.track(t, c, vote == null ? null : vote.rating, 0));
        }
        return array;
    }

    /** The artist's own station (one is made the first time it is asked for). */
    JsonObject artistStation(JsonObject a) {
        for (JsonObject st : s.stations.values()) {
            if ("SingleArtist".equals(str(st, "type")) && ints(st, "artists").equals(List.of(num(a, "id")))) return st;
        }
        JsonObject st = new JsonObject();
        int id = 900000 + num(a, "id");
        st.addProperty("id", id);
        st.addProperty("type", "SingleArtist");
        JsonObject name = new JsonObject();
        name.addProperty("en", str(a, "name") + " Radio");
        name.addProperty("fr", "Radio " + str(a, "name"));
        st.add("name", name);
        JsonObject description = new JsonObject();
        description.addProperty("en", "Only " + str(a, "name"));
        description.addProperty("fr", "Que du " + str(a, "name"));
        st.add("description", description);
        JsonArray artists = new JsonArray();
        artists.add(num(a, "id"));
        st.add("artists", artists);
        st.addProperty("virtual", true);
        s.stations.put(id, st);
        return st;
    }

    private Object artistStations(Call c) {
        JsonObject a = artist(c.pi("id"));
        List<JsonObject> list = new ArrayList<>();
        list.add(artistStation(a));
        for (JsonObject st : s.stations.values()) {
            if (st.has("owner") || st.has("virtual") || list.contains(st)) continue;
            if (stationArtistIds(st).contains(num(a, "id"))) list.add(st);
        }
        JsonArray array = new JsonArray();
        for (JsonObject st : list) array.add(m.station(st));
        return array;
    }

    // ==== podcasts ====

    private Object pagedEpisodes(List<JsonObject> episodes, Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : episodes) list.add(m.episode(e));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object authorEpisodes(Call c) {
        int id = author(c.pi("id")).get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.podcasts.values()) {
            for (JsonObject e : m.episodesOf(p)) {
                List<Integer> authors = ints(e, "authors").isEmpty() ? ints(p, "authors") : ints(e, "authors");
                if (authors.contains(id)) list.add(e);
            }
        }
        list.sort((a, b) -> Long.compare(day(str(b, "released")), day(str(a, "released"))));
        return pagedEpisodes(list, c);
    }

    private Object authorChannels(Call c) {
        int id = author(c.pi("id")).get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.podcasts.values()) if (ints(p, "authors").contains(id)) list.add(m.podcast(p, false));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    // ==== tags ====

    private Object tagsByType(Call c) {
        String type = c.need("tagType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : s.tags.values()) if (type.equalsIgnoreCase(str(t, "type"))) list.add(m.tag(t));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 50));
    }

    private Object tagsByNames(Call c) {
        JsonArray array = new JsonArray();
        for (String name : c.need("names").split(",")) {
            JsonObject t = s.tags.get(name.trim().toLowerCase(Locale.ROOT));
            if (t != null) array.add(m.tag(t));
        }
        return array;
    }

    private String tagName(Call c) {
        return tag(c.need("tag")).get("name").getAsString().toLowerCase(Locale.ROOT);
    }

    private Object taggedPlaylists(Call c) {
        String tag = tagName(c);
        String type = c.q("type");
        List<State.Playlist> list = new ArrayList<>();
        for (State.Playlist p : s.playlists.values()) if (p.isPublic && lower(p.tags).contains(tag) && playlistType(p, type)) list.add(p);
        list.sort((a, b) -> Integer.compare(playlistScore(b), playlistScore(a)));
        return Models.paged(playlistJson(list, c), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object taggedArtists(Call c) {
        String tag = tagName(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.artists.values()) if (artistTags(a).contains(tag)) list.add(a);
        return Models.paged(artistJson(artistsSorted(list, "popularity")), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object taggedAlbums(Call c) {
        String tag = tagName(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.albums.values()) if (albumTags(a).contains(tag)) list.add(a);
        return Models.paged(albumJson(albumsSorted(list, "popularity", c), c), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object taggedPodcasts(Call c) {
        String tag = tagName(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : s.podcasts.values()) if (lower(strs(p, "tags")).contains(tag)) list.add(p);
        list.sort((a, b) -> Integer.compare(podcastScore(b), podcastScore(a)));
        List<JsonObject> json = new ArrayList<>();
        for (JsonObject p : list) json.add(m.podcast(p, false));
        return Models.paged(json, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object taggedStations(Call c) {
        String tag = tagName(c);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : s.stations.values()) if (!st.has("owner") && lower(strs(st, "tags")).contains(tag)) list.add(st);
        list.sort((a, b) -> Integer.compare(stationScore(b), stationScore(a)));
        List<JsonObject> json = new ArrayList<>();
        for (JsonObject st : list) json.add(m.station(st));
        return Models.paged(json, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object groupAlbums(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.albums.values()) if (groupMatch(albumTags(a), c.q("groups"), c.q("types"))) list.add(a);
        return Models.paged(albumJson(albumsSorted(list, "popularity", c), c), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object groupArtists(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : s.artists.values()) if (groupMatch(artistTags(a), c.q("groups"), c.q("types"))) list.add(a);
        List<JsonObject> json = new ArrayList<>();
        for (JsonObject a : artistsSorted(list, "popularity")) json.add(m.artistProfile(a, artistPage(a).get("Value").getAsString()));
        return Models.paged(json, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object verifiedUsers(Call c) {
        Set<String> wanted = new LinkedHashSet<>();
        if (c.q("tags") != null) for (String t : c.q("tags").split(",")) if (!t.trim().isEmpty()) wanted.add(t.trim().toLowerCase(Locale.ROOT));
        JsonArray array = new JsonArray();
        for (State.User u : s.users.values()) {
            if (!u.verified) continue;
            if (!wanted.isEmpty() && Collections.disjoint(lower(u.userTags), wanted)) continue;
            array.add(m.profile(u, c.user()));
        }
        return array;
    }

    // ==== pages ====

    /** A content page: its content as JSON text (Value), as the app parses it. */
    JsonObject content(String key) {
        JsonObject contents = s.seed.getAsJsonObject("contents");
        if (!contents.has(key)) throw ApiError.notFound("No content " + key);
        JsonObject page = contents.getAsJsonObject(key);
        JsonObject o = new JsonObject();
        o.addProperty("Value", page.getAsJsonObject("content").toString());
        o.addProperty("AllowShare", bool(page, "allowShare", true));
        o.addProperty("IncludeActivityFeed", bool(page, "activityFeed", false));
        return o;
    }

    /** The carousel's tiles for the country or language; targetTime items only at their time of day (local hour from tzOffset). */
    JsonArray carousel(Call c, String name, String country, String language, int count, Double tzOffset) {
        JsonObject carousel = null;
        for (JsonObject candidate : objects(s.seed, "carousels")) if (name.equalsIgnoreCase(str(candidate, "name"))) carousel = candidate;
        if (carousel == null) throw ApiError.notFound("No carousel " + name);
        String amPm = null;
        if (tzOffset != null) {
            java.util.Calendar now = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            now.add(java.util.Calendar.MINUTE, (int) Math.round(tzOffset * 60));
            amPm = now.get(java.util.Calendar.HOUR_OF_DAY) < 12 ? "am" : "pm";
        }
        JsonArray array = new JsonArray();
        for (JsonObject tile : objects(carousel, "items")) {
            if (array.size() >= count) break;
            List<String> countries = strs(tile, "countries");
            if (country != null && !country.isEmpty() && !countries.isEmpty() && !countries.contains(country)) continue;
            List<String> languages = strs(tile, "languages");
            if (language != null && !languages.isEmpty() && !languages.contains(language)) continue;
            if (amPm != null && tile.has("targetTime") && !amPm.equals(str(tile, "targetTime"))) continue;
            array.add(tile(tile));
        }
        return array;
    }

    private JsonObject tile(JsonObject tile) {
        String type = str(tile, "type");
        int id = num(tile, "id");
        JsonObject o = new JsonObject();
        o.addProperty("ObjectType", type);
        o.addProperty("ObjectId", id);
        o.add("Title", Models.lsOf(tile, "title"));
        o.add("Subtitle", Models.lsOf(tile, "subtitle"));
        String path;
        switch (type) {
            case "Station": station(id); path = "stations"; break;
            case "Album": album(id); path = "albums"; break;
            case "Artist": artist(id); path = "artists"; break;
            case "Podcast": podcast(id); path = "podcasts"; break;
            case "Playlist": if (!s.playlists.containsKey(id)) throw ApiError.notFound("No playlist " + id); path = "playlists"; break;
            default: path = "contents";
        }
        o.add("Image", Models.images("tile-" + type.toLowerCase(Locale.ROOT), id));
        o.addProperty("TileUrl", "contents".equals(path) ? "/contents/" + str(tile, "key") : "/" + path + "/" + id);
        return o;
    }

    private Object publicItems(Call c) {
        String tz = c.q("tzOffset");
        return carousel(c, c.p("name"), c.country(), null, 50, tz == null ? 0.0 : Double.parseDouble(tz));
    }

    // ==== live ====

    private Object showsBetween(Call c) {
        long start = Long.parseLong(c.need("start")), end = Long.parseLong(c.need("end"));
        JsonArray array = new JsonArray();
        for (JsonObject show : s.liveShows.values()) {
            JsonObject json = m.liveShow(show);
            long from = json.get("EpochStart").getAsLong(), to = json.get("EpochEnd").getAsLong();
            if (from < end && to > start) array.add(json);
        }
        return array;
    }

    private Object channelShows(Call c) {
        JsonObject channel = liveChannel(c.p("id"));
        List<JsonObject> shows = objects(channel, "shows");
        shows.sort(Comparator.comparingLong(m::showStart));
        JsonArray array = new JsonArray();
        for (JsonObject show : shows) array.add(m.liveShow(show));
        return array;
    }

    // ==== search ====

    static String fold(String text) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** How well the name answers the query: 1 exact, .8 prefix, .6 a word's prefix, .4 inside; 0 none. */
    static double match(String query, String name) {
        String q = fold(query).trim(), n = fold(name);
        if (q.isEmpty()) return 0;
        if (n.equals(q)) return 1;
        if (n.startsWith(q)) return .8;
        for (String word : n.split("[^\\p{L}\\p{N}]+")) if (word.startsWith(q)) return .6;
        return n.contains(q) ? .4 : 0;
    }

    private static final class Hit {
        final JsonObject source;
        final double score;

        Hit(JsonObject source, double score) {
            this.source = source;
            this.score = score;
        }
    }

    private static JsonObject meta(String image, double score) {
        JsonObject meta = new JsonObject();
        meta.addProperty("image", image);
        meta.addProperty("wilson_score", Math.round(score * 1000) / 1000.0);
        return meta;
    }

    private static JsonObject source(Object id, String name) {
        JsonObject o = new JsonObject();
        if (id instanceof Integer) o.addProperty("id", (Integer) id);
        o.addProperty("guid", String.valueOf(id));
        o.addProperty("name", name);
        return o;
    }

    private static JsonArray rights(List<String> countries) {
        JsonArray array = new JsonArray();
        for (String country : countries) {
            JsonObject right = new JsonObject();
            right.addProperty("country", country);
            array.add(right);
        }
        return array;
    }

    private static JsonArray imagesOf(JsonArray ls) {
        JsonArray array = new JsonArray();
        for (JsonElement e : ls) {
            JsonObject image = new JsonObject();
            image.addProperty("language", e.getAsJsonObject().get("Language").getAsString());
            image.addProperty("value", e.getAsJsonObject().get("Value").getAsString());
            array.add(image);
        }
        return array;
    }

    private static JsonArray translationsOf(JsonArray ls) {
        JsonArray array = new JsonArray();
        for (JsonElement e : ls) {
            JsonObject t = new JsonObject();
            t.addProperty("language", e.getAsJsonObject().get("Language").getAsString());
            t.addProperty("value", e.getAsJsonObject().get("Value").getAsString());
            array.add(t);
        }
        return array;
    }

    private JsonArray artistRefs(List<Integer> ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) {
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.addProperty("name", s.artists.containsKey(id) ? str(s.artists.get(id), "name") : "");
            array.add(a);
        }
        return array;
    }

    private JsonArray authorRefs(List<Integer> ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) {
            JsonObject a = new JsonObject();
            a.addProperty("id", id);
            a.addProperty("name", s.authors.containsKey(id) ? str(s.authors.get(id), "name") : "");
            array.add(a);
        }
        return array;
    }

    private static double blend(double match, int popularity, int maxPopularity) {
        return match * 0.7 + 0.3 * (maxPopularity == 0 ? 0 : (double) popularity / maxPopularity);
    }

    /** The matching documents of one search type ("artist", "song" ...), best first. */
    private List<Hit> hits(String type, String query, Call c) {
        List<Hit> hits = new ArrayList<>();
        switch (type) {
            case "artist": {
                int max = 1;
                for (JsonObject a : s.artists.values()) max = Math.max(max, artistScore(a));
                for (JsonObject a : s.artists.values()) {
                    double score = match(query, str(a, "name"));
                    if (score == 0) continue;
                    JsonObject src = source(num(a, "id"), str(a, "name"));
                    JsonArray meta = new JsonArray();
                    meta.add(meta(Models.image("artist", num(a, "id")), blend(score, artistScore(a), max)));
                    src.add("meta", meta);
                    src.add("translations", a.has("translations") ? translationsOf(Models.lsList(State.strings(a.getAsJsonObject("translations")))) : new JsonArray());
                    src.add("rights", rights(strs(a, "countries")));
                    hits.add(new Hit(src, blend(score, artistScore(a), max)));
                }
                break;
            }
            case "song":
            case "video": {
                boolean video = "video".equals(type);
                int max = 1;
                for (JsonObject t : s.tracks.values()) max = Math.max(max, trackPlays(num(t, "id")));
                for (JsonObject t : s.tracks.values()) {
                    if (isVideo(t) != video) continue;
                    double score = match(query, str(t, "name"));
                    for (int id : artistsOf(t)) if (s.artists.containsKey(id)) score = Math.max(score, match(query, str(s.artists.get(id), "name")) * 0.5);
                    if (score == 0) continue;
                    double total = blend(score, trackPlays(num(t, "id")), max);
                    JsonObject album = s.trackAlbum.get(num(t, "id"));
                    JsonObject src = source(num(t, "id"), str(t, "name"));
                    JsonObject meta = meta(video ? Models.image("video", num(t, "id")) : Models.image("track", num(t, "id")), total);
                    if (album != null) {
                        meta.addProperty("album_image", video ? null : Models.image("album", num(album, "id")));
                        meta.addProperty("album_id", num(album, "id"));
                    }
                    meta.addProperty("isexplicit", bool(t, "explicit", false));
                    meta.addProperty("isvideo", video);
                    JsonArray metas = new JsonArray();
                    metas.add(meta);
                    src.add("meta", metas);
                    src.add("artists", artistRefs(artistsOf(t)));
                    src.add("rights", rights(strs(t, "countries")));
                    hits.add(new Hit(src, total));
                }
                break;
            }
            case "album": {
                int max = 1;
                for (JsonObject a : s.albums.values()) max = Math.max(max, albumScore(a));
                for (JsonObject a : s.albums.values()) {
                    double score = match(query, str(a, "name"));
                    for (int id : ints(a, "artists")) if (s.artists.containsKey(id)) score = Math.max(score, match(query, str(s.artists.get(id), "name")) * 0.5);
                    if (score == 0) continue;
                    double total = blend(score, albumScore(a), max);
                    JsonObject src = source(num(a, "id"), str(a, "name"));
                    JsonObject meta = meta(Models.image("album", num(a, "id")), total);
                    boolean explicit = false;
                    for (JsonObject t : objects(a, "tracks")) explicit |= bool(t, "explicit", false);
                    meta.addProperty("isexplicit", explicit);
                    JsonArray metas = new JsonArray();
                    metas.add(meta);
                    src.add("meta", metas);
                    src.add("artists", artistRefs(ints(a, "artists")));
                    src.add("rights", rights(strs(a, "countries")));
                    hits.add(new Hit(src, total));
                }
                break;
            }
            case "playlist": {
                int max = 1;
                for (State.Playlist p : s.playlists.values()) max = Math.max(max, playlistScore(p));
                for (State.Playlist p : s.playlists.values()) {
                    if (!p.isPublic) continue;
                    double score = 0;
                    for (String name : p.name.values()) score = Math.max(score, match(query, name));
                    if (score == 0) continue;
                    double total = blend(score, playlistScore(p), max);
                    JsonObject json = m.playlist(p, c);
                    JsonObject src = source(p.id, Models.pick(p.name, c.language()));
                    src.add("translations", translationsOf(json.getAsJsonArray("Name")));
                    src.add("images", imagesOf(json.getAsJsonArray("CoverImage")));
                    JsonObject meta = meta(null, total);
                    meta.addProperty("track_count", p.entries.size());
                    meta.addProperty("isvideo", p.isVideo);
                    meta.addProperty("creator_name", json.get("CreatorName").isJsonNull() ? null : json.get("CreatorName").getAsString());
                    JsonArray metas = new JsonArray();
                    metas.add(meta);
                    src.add("meta", metas);
                    hits.add(new Hit(src, total));
                }
                break;
            }
            case "station": {
                int max = 1;
                for (JsonObject st : s.stations.values()) max = Math.max(max, stationScore(st));
                for (JsonObject st : s.stations.values()) {
                    if (st.has("owner") || st.has("virtual")) continue;
                    double score = 0;
                    for (JsonElement name : Models.lsOf(st, "name")) score = Math.max(score, match(query, name.getAsJsonObject().get("Value").getAsString()));
                    if (score == 0) continue;
                    double total = blend(score, stationScore(st), max);
                    JsonObject src = source(num(st, "id"), Models.pick(st, "name", c.language()));
                    src.add("images", imagesOf(Models.images("station", num(st, "id"))));
                    src.addProperty("station_type", str(st, "type"));
                    src.addProperty("wilson_score", Math.round(total * 1000) / 1000.0);
                    src.add("rights", rights(strs(st, "countries")));
                    hits.add(new Hit(src, total));
                }
                break;
            }
            case "user": {
                for (State.User u : s.users.values()) {
                    if (!u.isPublic) continue;
                    double score = Math.max(match(query, u.name()), match(query, u.username));
                    if (score == 0) continue;
                    double total = score * 0.7 + (u.verified ? 0.3 : 0);
                    JsonObject src = source(u.id, u.name());
                    src.addProperty("image", Models.profileImage(u));
                    src.addProperty("verified", u.verified);
                    src.addProperty("wilson_score", total);
                    src.add("rights", rights(List.of()));
                    hits.add(new Hit(src, total));
                }
                break;
            }
            case "channel": {
                int max = 1;
                for (JsonObject p : s.podcasts.values()) max = Math.max(max, podcastScore(p));
                for (JsonObject p : s.podcasts.values()) {
                    double score = match(query, str(p, "title"));
                    if (score == 0) continue;
                    double total = blend(score, podcastScore(p), max);
                    JsonObject src = source(num(p, "id"), str(p, "title"));
                    JsonObject meta = meta(Models.image("podcast", num(p, "id")), total);
                    meta.addProperty("isexplicit", bool(p, "explicit", false));
                    JsonArray metas = new JsonArray();
                    metas.add(meta);
                    src.add("meta", metas);
                    src.add("authors", authorRefs(ints(p, "authors")));
                    src.add("rights", rights(strs(p, "countries")));
                    hits.add(new Hit(src, total));
                }
                break;
            }
            case "episode": {
                for (JsonObject e : s.episodes.values()) {
                    double score = match(query, str(e, "title"));
                    if (score == 0) continue;
                    JsonObject p = s.episodePodcast.get(num(e, "id"));
                    JsonObject src = source(num(e, "id"), str(e, "title"));
                    JsonObject meta = meta(Models.image("episode", num(e, "id")), score);
                    meta.addProperty("isexplicit", bool(e, "explicit", bool(p, "explicit", false)));
                    meta.addProperty("parent_id", String.valueOf(num(p, "id")));
                    JsonArray metas = new JsonArray();
                    metas.add(meta);
                    src.add("meta", metas);
                    src.add("authors", authorRefs(ints(e, "authors").isEmpty() ? ints(p, "authors") : ints(e, "authors")));
                    src.add("rights", rights(List.of()));
                    hits.add(new Hit(src, score));
                }
                break;
            }
            case "author": {
                for (JsonObject a : s.authors.values()) {
                    double score = match(query, str(a, "name"));
                    if (score == 0) continue;
                    JsonObject src = source(num(a, "id"), str(a, "name"));
                    JsonArray metas = new JsonArray();
                    metas.add(meta(Models.image("author", num(a, "id")), score));
                    src.add("meta", metas);
                    src.add("rights", rights(List.of()));
                    hits.add(new Hit(src, score));
                }
                break;
            }
            case "livechannel":
            case "liveshow": {
                boolean channel = "livechannel".equals(type);
                for (JsonObject item : channel ? s.liveChannels.values() : s.liveShows.values()) {
                    double score = 0;
                    JsonArray names = Models.lsOf(item, "name");
                    for (JsonElement name : names) score = Math.max(score, match(query, name.getAsJsonObject().get("Value").getAsString()));
                    if (score == 0) continue;
                    String guid = str(item, "id");
                    JsonObject src = source(guid, Models.pick(item, "name", c.language()));
                    src.add("translations", translationsOf(names));
                    src.add("images", imagesOf(Models.images(channel ? "channel" : "show", guid)));
                    JsonObject meta = meta(null, score);
                    meta.addProperty("isexplicit", false);
                    if (!channel) meta.addProperty("parent_id", str(s.liveShowChannel.get(guid), "id"));
                    JsonArray metas = new JsonArray();
                    metas.add(meta);
                    src.add("meta", metas);
                    src.add("rights", rights(List.of()));
                    hits.add(new Hit(src, score));
                }
                break;
            }
            default:
                throw ApiError.bad("Unknown search type " + type);
        }
        hits.sort((a, b) -> Double.compare(b.score, a.score));
        return hits;
    }

    private JsonObject block(String key, List<Hit> hits) {
        JsonArray list = new JsonArray();
        for (Hit hit : hits) {
            JsonObject h = new JsonObject();
            h.addProperty("_score", hit.score);
            h.add("_source", hit.source);
            list.add(h);
        }
        JsonObject inner = new JsonObject();
        inner.add("hits", list);
        JsonObject results = new JsonObject();
        results.add("hits", inner);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.add("results", results);
        return o;
    }

    private Object searchAll(Call c) {
        String query = c.need("q");
        s.searches.add(query);
        int limit = num(s.settings, "searchBlockSize");
        JsonArray array = new JsonArray();
        for (String quoted : c.qs("types")) {
            String type = quoted.replace("\"", "").trim();
            if (type.isEmpty()) continue;
            List<Hit> hits = hits(type, query, c);
            array.add(block(type, hits.subList(0, Math.min(limit, hits.size()))));
        }
        return array;
    }

    private static final Map<String, String> KINDS = Map.ofEntries(
            Map.entry("videos", "video"), Map.entry("users", "user"), Map.entry("authors", "author"),
            Map.entry("live-channels", "livechannel"), Map.entry("artists", "artist"), Map.entry("stations", "station"),
            Map.entry("channels", "channel"), Map.entry("live-shows", "liveshow"), Map.entry("episodes", "episode"),
            Map.entry("albums", "album"), Map.entry("playlists", "playlist"), Map.entry("songs", "song"));

    private Object searchOne(Call c, String kind) {
        String query = c.need("q");
        s.searches.add(query);
        String type = KINDS.get(kind);
        JsonArray array = new JsonArray();
        array.add(block(type, Models.page(hits(type, query, c), c.qi("offset", 1), c.qi("count", 20))));
        return array;
    }

    private Object trendingArtists(Call c) {
        List<JsonObject> list = artistsSorted(new ArrayList<>(s.artists.values()), "popularity");
        JsonArray array = new JsonArray();
        for (JsonObject a : list.subList(0, Math.min(c.qi("count", 10), list.size()))) array.add(str(a, "name"));
        return array;
    }

    // ==== activity feed ====

    private JsonObject feedItem(State.Activity a, String language) {
        State.User source = s.users.get(a.userId);
        JsonObject o = new JsonObject();
        o.addProperty("SourceId", String.valueOf(a.userId));
        o.addProperty("SourceType", "Profile");
        o.addProperty("Image", source == null ? "" : Models.profileImage(source));
        o.addProperty("DisplayName", source == null ? "" : source.name());
        o.addProperty("Date", Models.date(a.at));
        o.addProperty("Action", a.action);
        o.addProperty("TargetType", a.targetType);
        o.addProperty("TargetId", a.targetId);
        String name = "", image = null;
        try {
            int id = Integer.parseInt(a.targetId);
            switch (a.targetType) {
                case "Profile": { State.User u = s.users.get(id); if (u != null) { name = u.name(); image = Models.profileImage(u); } break; }
                case "Artist": { JsonObject t = s.artists.get(id); if (t != null) { name = str(t, "name"); image = Models.image("artist", id); } break; }
                case "Album": { JsonObject t = s.albums.get(id); if (t != null) { name = str(t, "name"); image = Models.image("album", id); } break; }
                case "Song": { JsonObject t = s.tracks.get(id); if (t != null) { name = str(t, "name"); image = Models.image("track", id); } break; }
                case "Station": { JsonObject t = s.stations.get(id); if (t != null) { name = Models.pick(t, "name", language); image = Models.image("station", id); } break; }
                case "Playlist": { State.Playlist p = s.playlists.get(id); if (p != null) { name = Models.pick(p.name, language); image = Models.image("playlist", id); } break; }
                case "Stakkar": { JsonObject t = s.stakkars.get(id); if (t != null) { name = str(t, "publisher"); image = Models.image("publisher", id); } break; }
                default: break;
            }
        } catch (NumberFormatException ignored) {
            // not a numeric target
        }
        o.addProperty("TargetDisplayName", name);
        o.addProperty("TargetImage", image);
        o.addProperty("Message", a.message);
        return o;
    }

    private JsonArray feed(Set<Integer> userIds, int count, String language) {
        List<State.Activity> list = new ArrayList<>();
        for (State.Activity a : s.activity) if (userIds.contains(a.userId)) list.add(a);
        list.sort((a, b) -> Long.compare(b.at, a.at));
        JsonArray array = new JsonArray();
        for (State.Activity a : list.subList(0, Math.min(count, list.size()))) array.add(feedItem(a, language));
        return array;
    }

    private Object myActivity(Call c) {
        State.User user = c.me();
        Set<Integer> ids = new LinkedHashSet<>(user.follows);
        ids.add(user.id);
        return feed(ids, c.qi("count", 20), c.language());
    }

    private Object userActivity(Call c) {
        State.User user = s.userByIdOrUsername(c.p("id"));
        if (user == null || !user.isPublic) throw ApiError.notFound("No such user");
        return feed(Set.of(user.id), 50, c.language());
    }
}
