// Backend stand-in (test code): the listener's side of the REST API: favourites/collection for
// every product type with counts, follows of artists, playlists (create, edit, delete, reorder,
// add/remove tracks, cover image, public), station votes and liked tracks, the user's own
// stations, playback (stream locations, play logs, limits, downloads), rewards, ads and
// subscription packages. Purchases are recorded as the requests say; a subscription only starts
// when the operator charges a transaction (completeTransaction, from test code): the stand-in
// grants no licence, subscription or trial by itself.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static backend.Call.ApiError;
import static backend.State.bool;
import static backend.State.num;
import static backend.State.objects;
import static backend.State.str;
import static backend.State.strs;

final class LibraryApi {
    private final State s;
    private final Models m;
    private final CatalogueApi catalogue;
    private final Map<String, Integer> extrasTurns = new HashMap<>();   // user:station -> extras asked
    private final Map<Integer, Integer> adTurns = new HashMap<>();

    LibraryApi(State state, Models models) {
        this.s = state;
        this.m = models;
        this.catalogue = new CatalogueApi(state, models);
    }

    void register(BackendServer r) {
        // collection: one kind per product type
        collection(r, "albums", "album", "Album", id -> catalogue.album(id));
        collection(r, "artists", "artist", "Artist", id -> catalogue.artist(id));
        collection(r, "playlists", "playlist", "Playlist", id -> s.playlists.get(id));
        collection(r, "podcasts", "podcast", "Podcast", id -> catalogue.podcast(id));
        collection(r, "stations", "station", "Station", id -> catalogue.station(id));
        collection(r, "tracks", "track", "Song", id -> catalogue.track(id));
        r.api("GET", "albums/{id}/context", c -> context(c, "album"));
        r.api("GET", "artists/{id}/context", c -> context(c, "artist"));
        r.api("GET", "playlists/{id}/context", c -> context(c, "playlist"));
        r.api("GET", "podcasts/{id}/context", c -> context(c, "podcast"));
        r.api("GET", "stations/{id}/context", c -> context(c, "station"));
        r.api("GET", "tracks/{id}/context", c -> context(c, "track"));
        r.api("GET", "collection/fav-albums", this::favAlbums);
        r.api("GET", "collection/fav-artists", this::favArtists);
        r.api("GET", "collection/fav-playlists", this::favPlaylists);
        r.api("GET", "collection/fav-podcasts", this::favPodcasts);
        r.api("GET", "collection/fav-stations", this::favStations);
        r.api("GET", "collection/tracks", this::favTracks);
        // playlists
        r.api("GET", "playlists", this::myPlaylists);
        r.api("GET", "collection/playlists", this::collectionPlaylists);
        r.api("POST", "playlists", this::createPlaylist);
        r.api("PATCH", "playlists/{id}", this::editPlaylist);
        r.api("DELETE", "playlists/{id}", this::deletePlaylist);
        r.api("POST", "playlists/{id}/tracks", this::addTracks);
        r.api("DELETE", "playlists/{id}/tracks", this::removeTracks);
        r.api("PATCH", "playlists/{id}/tracks", this::moveTrack);
        r.api("PUT", "playlists/{id}/image/cover", this::uploadCover);
        r.api("DELETE", "playlists/{id}/image/cover", this::deleteCover);
        r.api("POST", "playlists/{id}/download-to-cloud", this::copyPlaylist);
        // votes and the user's stations
        r.api("PUT", "stations/{id}/votes/{trackId}", this::vote);
        r.api("DELETE", "stations/{id}/votes/{trackId}", this::deleteVote);
        r.api("DELETE", "stations/{id}/votes", this::deleteVotes);
        r.api("GET", "stations/{id}/votes", this::stationVotes);
        r.api("GET", "stations/votes", this::allVotes);
        r.api("GET", "stations/{id}/liked-tracks", this::likedTracks);
        r.api("DELETE", "artists/{id}/votes", this::deleteArtistVotes);
        r.api("GET", "users/me/stations", this::myStations);
        r.api("GET", "users/me/stations/{id}", this::myStation);
        r.api("GET", "users/{id}/stations", this::userStations);
        r.api("POST", "stations/from-playlist/{playlistId}", this::stationFromPlaylist);
        r.api("GET", "stations/{id}/tracks/{trackId}/extras", this::trackExtras);
        r.api("POST", "ads/campaign", this::campaign);
        // playback
        r.api("POST", "plays/{deviceId}/{id}/stream", this::streamLocation);
        r.api("POST", "plays/{deviceId}/{id}/token", this::playToken);
        r.api("GET", "stakkars/{id}/streamlocation", this::stakkarLocation);
        r.api("GET", "plays/remaining", this::remaining);
        r.api("POST", "plays/{deviceId}", this::logPlay);
        r.api("POST", "plays/{deviceId}/offline", this::logOffline);
        r.api("POST", "plays/{deviceId}/live-video", this::logLive);
        r.api("POST", "plays/{deviceId}/download", this::logDownload);
        // rewards
        r.api("GET", "users/listening-reward-status", this::rewardStatus);
        r.api("GET", "users/me/rewards", this::rewards);
        r.api("GET", "users/me/rewards/count", this::rewardCount);
        r.api("GET", "users/me/rewards/{id}", c -> reward(reward(c.me(), c.pi("id"))));
        r.api("PUT", "users/me/rewards/{id}/status", this::rewardStatusChange);
        // subscription packages
        r.api("GET", "packages/{key}/costs", this::costs);
        r.api("GET", "packages/settings", this::packageSettings);
        r.api("GET", "packages/terms", c -> Models.lsList(State.strings(s.seed.getAsJsonObject("packageTerms"))));
        r.api("GET", "packages/consentgateway/{costId}", this::consentGateway);
        r.api("POST", "packages/{key}/purchasecost/{costId}", this::purchase);
        r.api("GET", "packages/checksubscriptionstatus", this::transactionStatus);
        r.api("GET", "packages/requestcancelsubscription", this::cancel);
        r.api("POST", "subscription/new/in-app-purchase", this::inAppPurchase);
    }

    // ==== collection ====

    interface Lookup {
        Object find(int id);
    }

    private void collection(BackendServer r, String path, String kind, String feedType, Lookup lookup) {
        r.api("PUT", "collection/" + path + "/{id}", c -> {
            State.User user = c.me();
            int id = c.pi("id");
            if (lookup.find(id) == null) throw ApiError.notFound("No such item " + id);
            if ("playlist".equals(kind)) catalogue.visiblePlaylist(c, id);
            if (!user.collection(kind).containsKey(id)) {
                user.collection(kind).put(id, System.currentTimeMillis());
                s.activity.add(new State.Activity(user.id, "artist".equals(kind) ? "Followed" : "Favourited", feedType, String.valueOf(id), System.currentTimeMillis(), null));
            }
            return Models.wrapped(true);
        });
        r.api("DELETE", "collection/" + path + "/{id}", c -> {
            State.User user = c.me();
            if (user.collection(kind).remove(c.pi("id")) == null) throw ApiError.notFound("Not in your collection");
            return Models.wrapped(true);
        });
    }

    private Object context(Call c, String kind) {
        return Models.inCollection(c.me().collection(kind).containsKey(c.pi("id")));
    }

    /** The collection's ids, most recently added first. */
    private static List<Integer> newestFirst(Map<Integer, Long> collection) {
        List<Map.Entry<Integer, Long>> entries = new ArrayList<>(collection.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : entries) ids.add(e.getKey());
        return ids;
    }

    private Object favAlbums(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : newestFirst(c.me().collection("album"))) if (s.albums.containsKey(id)) list.add(m.album(s.albums.get(id), c.country()));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object favArtists(Call c) {
        State.User user = c.me();
        List<JsonObject> artists = new ArrayList<>();
        for (int id : newestFirst(user.collection("artist"))) if (s.artists.containsKey(id)) artists.add(s.artists.get(id));
        String sort = c.q("sortType");
        if (sort != null && !"newest".equals(sort)) artists = catalogue.artistsSorted(artists, sort);
        return Models.paged(catalogue.artistJson(artists), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object favPlaylists(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : newestFirst(c.me().collection("playlist"))) {
            State.Playlist p = s.playlists.get(id);
            if (p != null && (p.isPublic || p.creatorId == c.userId())) list.add(m.playlist(p, c));
        }
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object favPodcasts(Call c) {
        State.User user = c.me();
        Integer other = c.qInt("userId");
        if (other != null && other != user.id) {
            user = s.users.get(other);
            if (user == null || !user.isPublic) throw ApiError.notFound("No such user");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int id : newestFirst(user.collection("podcast"))) if (s.podcasts.containsKey(id)) list.add(m.podcast(s.podcasts.get(id), false));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object favStations(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : newestFirst(c.me().collection("station"))) if (s.stations.containsKey(id)) list.add(m.station(s.stations.get(id)));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object favTracks(Call c) {
        String type = c.q("type");
        List<JsonObject> list = new ArrayList<>();
        for (int id : newestFirst(c.me().collection("track"))) {
            JsonObject t = s.tracks.get(id);
            if (t != null && catalogue.typeMatches(t, type)) list.add(m.track(t, c, null, 0));
        }
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    // ==== playlists ====

    private List<State.Playlist> ownPlaylists(State.User user) {
        List<State.Playlist> list = new ArrayList<>();
        for (State.Playlist p : s.playlists.values()) if (p.creatorId == user.id) list.add(p);
        list.sort((a, b) -> Long.compare(b.updated, a.updated));
        return list;
    }

    private Object myPlaylists(Call c) {
        State.User user = c.me();
        List<State.Playlist> list = new ArrayList<>();
        for (State.Playlist p : ownPlaylists(user)) if (CatalogueApi.playlistType(p, c.q("type"))) list.add(p);
        return Models.paged(catalogue.playlistJson(list, c), c.qi("offset", 1), c.qi("count", 20));
    }

    private Object collectionPlaylists(Call c) {
        State.User user = c.me();
        List<State.Playlist> list = ownPlaylists(user);
        for (int id : newestFirst(user.collection("playlist"))) {
            State.Playlist p = s.playlists.get(id);
            if (p != null && !list.contains(p) && p.isPublic) list.add(p);
        }
        return Models.paged(catalogue.playlistJson(list, c), c.qi("offset", 1), c.qi("count", 20));
    }

    /** The caller's own playlist, for changing it. */
    private State.Playlist own(Call c, State.User user) {
        State.Playlist p = s.playlists.get(c.pi("id"));
        if (p == null || (!p.isPublic && p.creatorId != user.id)) throw ApiError.notFound("No playlist " + c.p("id"));
        if (p.creatorId != user.id) throw ApiError.forbidden("Only the playlist's creator may change it");
        return p;
    }

    private void applyInfo(State.Playlist p, JsonObject info) {
        if (info.has("Name") && info.get("Name").isJsonArray()) {
            Map<String, String> names = lsMap(info.getAsJsonArray("Name"));
            if (names.values().stream().allMatch(String::isEmpty)) throw new ApiError(400, "614", "A playlist needs a name");
            p.name.clear();
            // A user's playlist has one name, given in no language (the form the app reads).
            p.name.put("", Models.pick(names, ""));
        }
        if (info.has("Description") && info.get("Description").isJsonArray()) {
            p.description.clear();
            p.description.putAll(lsMap(info.getAsJsonArray("Description")));
        }
        if (info.has("IsPublic") && !info.get("IsPublic").isJsonNull()) p.isPublic = info.get("IsPublic").getAsBoolean();
        if (info.has("IsVideo") && !info.get("IsVideo").isJsonNull()) p.isVideo = info.get("IsVideo").getAsBoolean();
        p.updated = System.currentTimeMillis();
    }

    private static Map<String, String> lsMap(JsonArray array) {
        Map<String, String> map = new LinkedHashMap<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            String language = o.has("Language") ? o.get("Language").getAsString() : o.has("language") ? o.get("language").getAsString() : "en";
            JsonElement value = o.has("Value") ? o.get("Value") : o.get("value");
            map.put(language, value == null || value.isJsonNull() ? "" : value.getAsString());
        }
        return map;
    }

    private Object createPlaylist(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        JsonObject info = c.jsonObject();
        if (!info.has("Name") || !info.get("Name").isJsonArray()) throw new ApiError(400, "614", "A playlist needs a name");
        State.Playlist p = new State.Playlist(s.nextPlaylistId.getAndIncrement(), user.id);
        p.created = System.currentTimeMillis();
        p.isPublic = false;
        applyInfo(p, info);
        s.playlists.put(p.id, p);
        if (p.isPublic) s.activity.add(new State.Activity(user.id, "Created", "Playlist", String.valueOf(p.id), p.created, null));
        s.log("user " + user.id + " created playlist " + p.id);
        return m.playlist(p, c);
    }

    private Object editPlaylist(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        State.Playlist p = own(c, user);
        boolean wasPublic = p.isPublic;
        applyInfo(p, c.jsonObject());
        if (!wasPublic && p.isPublic) s.activity.add(new State.Activity(user.id, "Created", "Playlist", String.valueOf(p.id), p.updated, null));
        return m.playlist(p, c);
    }

    private Object deletePlaylist(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        State.Playlist p = own(c, user);
        s.playlists.remove(p.id);
        for (State.User u : s.users.values()) u.collection("playlist").remove(p.id);
        return Models.wrapped(true);
    }

    private Object addTracks(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        State.Playlist p = own(c, user);
        List<Integer> ids = c.intList();
        for (int id : ids) if (!s.tracks.containsKey(id)) throw ApiError.notFound("No track " + id);
        int max = num(s.settings, "playlistMaxTracks");
        if (p.entries.size() + ids.size() > max) throw new ApiError(400, "615", "A playlist holds at most " + max + " tracks");
        for (int id : ids) p.add(id, s.nextPlaylistTrackId.getAndIncrement());
        p.updated = System.currentTimeMillis();
        return m.playlist(p, c);
    }

    private Object removeTracks(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        State.Playlist p = own(c, user);
        Set<Integer> ids = new LinkedHashSet<>(c.intList());
        int before = p.entries.size();
        p.entries.removeIf(entry -> ids.contains(entry[0]));
        if (p.entries.size() == before) throw ApiError.notFound("None of these entries is in the playlist");
        p.updated = System.currentTimeMillis();
        return Models.wrapped(true);
    }

    private Object moveTrack(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        State.Playlist p = own(c, user);
        int entryId = c.qi("playlistTrackId", 0);
        int to = c.qi("toPosition", 1);
        int[] moving = null;
        for (int[] entry : p.entries) if (entry[0] == entryId) moving = entry;
        if (moving == null) throw ApiError.notFound("No entry " + entryId + " in the playlist");
        if (to < 1 || to > p.entries.size()) throw ApiError.bad("toPosition must be between 1 and " + p.entries.size());
        p.entries.remove(moving);
        p.entries.add(to - 1, moving);
        p.updated = System.currentTimeMillis();
        return Models.wrapped(true);
    }

    private Object uploadCover(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        State.Playlist p = own(c, user);
        String language = c.q("language") == null ? "en" : c.q("language");
        byte[] bytes = c.part("upload");
        String name = "playlist-" + p.id + "-" + language + "-" + s.randomToken(6);
        s.uploadBytes.put(name, bytes);
        String url = "{base}/static/uploads/" + name;
        p.cover.put(language, url);
        p.updated = System.currentTimeMillis();
        return Models.ls(language, url);
    }

    private Object deleteCover(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        State.Playlist p = own(c, user);
        if (p.cover.remove(c.q("language") == null ? "en" : c.q("language")) == null) throw ApiError.notFound("No cover in this language");
        p.updated = System.currentTimeMillis();
        return Models.wrapped(true);
    }

    /** Copies a playlist the caller can see into their own playlists (private). */
    private Object copyPlaylist(Call c) {
        State.User user = c.meWithRight("HasPlaylistWriteRight");
        State.Playlist source = catalogue.visiblePlaylist(c, c.pi("id"));
        State.Playlist p = new State.Playlist(s.nextPlaylistId.getAndIncrement(), user.id);
        p.name.putAll(source.name);
        p.description.putAll(source.description);
        p.isPublic = false;
        p.isVideo = source.isVideo;
        p.tags.addAll(source.tags);
        p.created = p.updated = System.currentTimeMillis();
        for (int trackId : source.trackIds()) p.add(trackId, s.nextPlaylistTrackId.getAndIncrement());
        s.playlists.put(p.id, p);
        return m.playlist(p, c);
    }

    // ==== votes and user stations ====

    private JsonObject voteJson(State.Vote v) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", v.id);
        o.addProperty("Vote", v.rating);
        o.addProperty("Type", "Track");
        o.addProperty("ActionDate", Models.date(v.at));
        return o;
    }

    private JsonObject stationVote(State.Vote v) {
        JsonObject o = new JsonObject();
        o.add("Vote", voteJson(v));
        return o;
    }

    private Object vote(Call c) {
        State.User user = c.me();
        int stationId = catalogue.station(c.pi("id")).get("id").getAsInt();
        int trackId = catalogue.track(c.pi("trackId")).get("id").getAsInt();
        String rating = c.need("vote");
        if (!"Liked".equalsIgnoreCase(rating) && !"Disliked".equalsIgnoreCase(rating)) throw ApiError.bad("vote must be Liked or Disliked");
        rating = "Liked".equalsIgnoreCase(rating) ? "Liked" : "Disliked";
        State.Vote v = new State.Vote(s.nextVoteId.getAndIncrement(), rating, System.currentTimeMillis());
        user.votes.computeIfAbsent(stationId, k -> new LinkedHashMap<>()).put(trackId, v);
        if ("Liked".equals(rating)) s.activity.add(new State.Activity(user.id, "Liked", "Song", String.valueOf(trackId), v.at, null));
        return voteJson(v);
    }

    private Object deleteVote(Call c) {
        State.User user = c.me();
        Map<Integer, State.Vote> votes = user.votes.get(c.pi("id"));
        if (votes == null || votes.remove(c.pi("trackId")) == null) throw ApiError.notFound("No vote on this track");
        JsonArray array = new JsonArray();
        for (State.Vote v : votes.values()) array.add(stationVote(v));
        return array;
    }

    private Object deleteVotes(Call c) {
        State.User user = c.me();
        catalogue.station(c.pi("id"));
        user.votes.remove(c.pi("id"));
        return Models.wrapped(true);
    }

    private Object stationVotes(Call c) {
        State.User user = c.me();
        JsonArray array = new JsonArray();
        for (State.Vote v : user.votes.getOrDefault(c.pi("id"), new LinkedHashMap<>()).values()) array.add(voteJson(v));
        return array;
    }

    private Object allVotes(Call c) {
        State.User user = c.me();
        List<State.Vote> all = new ArrayList<>();
        for (Map<Integer, State.Vote> votes : user.votes.values()) all.addAll(votes.values());
        all.sort((a, b) -> Long.compare(b.at, a.at));
        List<JsonObject> list = new ArrayList<>();
        for (State.Vote v : all) list.add(stationVote(v));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object likedTracks(Call c) {
        State.User viewer = c.me();
        Integer other = c.qInt("userId");
        State.User user = other == null ? viewer : s.users.get(other);
        if (user == null || (user != viewer && !user.isPublic)) throw ApiError.notFound("No such user");
        JsonArray array = new JsonArray();
        for (Map.Entry<Integer, State.Vote> e : user.votes.getOrDefault(c.pi("id"), new LinkedHashMap<>()).entrySet()) {
            if (!s.tracks.containsKey(e.getKey())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Type", e.getValue().rating);
            o.add("Track", m.track(s.tracks.get(e.getKey()), c, e.getValue().rating, 0));
            array.add(o);
        }
        return array;
    }

    private Object deleteArtistVotes(Call c) {
        State.User user = c.me();
        int artistId = catalogue.artist(c.pi("id")).get("id").getAsInt();
        String type = c.q("type");
        int removed = 0;
        for (Map<Integer, State.Vote> votes : user.votes.values()) {
            for (Integer trackId : new ArrayList<>(votes.keySet())) {
                JsonObject t = s.tracks.get(trackId);
                boolean kind = type == null || type.isEmpty() || "all".equalsIgnoreCase(type) || type.equalsIgnoreCase(votes.get(trackId).rating);
                if (t != null && kind && catalogue.artistsOf(t).contains(artistId)) {
                    votes.remove(trackId);
                    removed++;
                }
            }
        }
        return Models.wrapped(removed);
    }

    private Object myStations(Call c) {
        return stationsOf(c, c.me());
    }

    /** The mixes a user made (a verified user's "user_mixes" shelf); only a public user's for others. */
    private Object userStations(Call c) {
        State.User user = s.users.get(c.pi("id"));
        if (user == null || (!user.isPublic && user.id != c.userId())) throw ApiError.notFound("No such user");
        return stationsOf(c, user);
    }

    private Object stationsOf(Call c, State.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : s.stations.values()) if (num(st, "owner") == user.id) list.add(m.station(st));
        java.util.Collections.reverse(list);
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object myStation(Call c) {
        State.User user = c.me();
        JsonObject st = s.stations.get(c.pi("id"));
        if (st == null || num(st, "owner") != user.id) throw ApiError.notFound("No station " + c.p("id") + " of yours");
        return m.station(st);
    }

    /** A User station playing the playlist's tracks and more of its artists. */
    private Object stationFromPlaylist(Call c) {
        State.User user = c.me();
        Integer forUser = c.qInt("userId");
        if (forUser != null && forUser != user.id) throw ApiError.forbidden("Only for yourself");
        State.Playlist p = catalogue.visiblePlaylist(c, c.pi("playlistId"));
        JsonObject st = new JsonObject();
        int id = s.nextStationId.getAndIncrement();
        st.addProperty("id", id);
        st.addProperty("type", "User");
        JsonObject name = new JsonObject();
        for (Map.Entry<String, String> e : p.name.entrySet()) name.addProperty(e.getKey(), e.getValue() + " Mix");
        st.add("name", name);
        JsonObject description = new JsonObject();
        description.addProperty("en", "A mix made from a playlist");
        description.addProperty("fr", "Un mix fait d'une playlist");
        st.add("description", description);
        JsonArray artists = new JsonArray();
        Set<Integer> artistIds = new LinkedHashSet<>();
        for (int trackId : p.trackIds()) if (s.tracks.containsKey(trackId)) artistIds.addAll(catalogue.artistsOf(s.tracks.get(trackId)));
        for (int artistId : artistIds) artists.add(artistId);
        st.add("artists", artists);
        JsonArray tags = new JsonArray();
        for (String tag : p.tags) tags.add(tag);
        st.add("tags", tags);
        st.addProperty("owner", user.id);
        s.stations.put(id, st);
        return m.station(st);
    }

    private boolean subscriber(State.User user) {
        return user != null && s.activeSubscription(user) != null;
    }

    /** Ads (for listeners without a subscription, every adEveryTracks tracks) and the station's stakkars. */
    private Object trackExtras(Call c) {
        State.User user = c.me();
        JsonObject st = catalogue.station(c.pi("id"));
        catalogue.track(c.pi("trackId"));
        String provider = c.q("adProvider") == null ? "NONE" : c.q("adProvider");
        String key = user.id + ":" + num(st, "id");
        int turn = extrasTurns.merge(key, c.qb("skipped", false) ? 0 : 1, Integer::sum);
        JsonArray ads = new JsonArray();
        if (!subscriber(user) && !"NONE".equalsIgnoreCase(provider) && turn > 0 && turn % num(s.settings, "adEveryTracks") == 0) {
            JsonObject ad = pickAd(user, String.valueOf(num(st, "id")));
            if (ad != null) ads.add(adJson(ad));
        }
        JsonArray stakkars = new JsonArray();
        if (turn > 0 && turn % num(s.settings, "stakkarEveryTracks") == 0) {
            for (JsonObject k : s.stakkars.values()) if (State.ints(k, "stations").contains(num(st, "id"))) stakkars.add(m.stakkar(k));
        }
        JsonObject o = new JsonObject();
        o.add("Ads", ads);
        o.add("Stakkars", stakkars);
        return o;
    }

    private JsonObject pickAd(State.User user, String placement) {
        List<JsonObject> ads = new ArrayList<>();
        for (JsonObject ad : objects(s.seed, "ads")) if ("*".equals(str(ad, "placement")) || placement.equals(str(ad, "placement"))) ads.add(ad);
        if (ads.isEmpty()) return null;
        int turn = adTurns.merge(user.id, 1, Integer::sum) - 1;
        return ads.get(turn % ads.size());
    }

    private JsonObject adJson(JsonObject ad) {
        int id = num(ad, "id");
        int seconds = num(ad, "duration");
        JsonObject o = new JsonObject();
        o.addProperty("Title", str(ad, "title"));
        o.addProperty("Duration", String.format(Locale.ROOT, "%02d:%02d:%02d.000000", seconds / 3600, seconds / 60 % 60, seconds % 60));
        o.addProperty("Image", Models.image("ad", id));
        o.addProperty("ClickUrl", "{base}/web/ads/" + id);
        o.addProperty("Vast", vast(ad));
        o.addProperty("MediaFile", "{base}/media/ads/" + id + ".wav");
        return o;
    }

    private static String vast(JsonObject ad) {
        int id = num(ad, "id"), seconds = num(ad, "duration");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine>"
                + "<AdSystem>backend-stand-in</AdSystem><AdTitle>" + str(ad, "title") + "</AdTitle>"
                + "<Impression><![CDATA[{base}/web/ads/" + id + "/impression]]></Impression><Creatives><Creative><Linear>"
                + String.format(Locale.ROOT, "<Duration>%02d:%02d:%02d</Duration>", seconds / 3600, seconds / 60 % 60, seconds % 60)
                + "<VideoClicks><ClickThrough><![CDATA[{base}/web/ads/" + id + "]]></ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"audio/wav\"><![CDATA[{base}/media/ads/" + id + ".wav]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    private Object campaign(Call c) {
        State.User user = c.me();
        if (subscriber(user)) throw ApiError.notFound("No ads for subscribers");
        JsonObject request = c.jsonObject();
        JsonObject ad = pickAd(user, String.valueOf(str(request, "TritonLsid")));
        if (ad == null) throw ApiError.notFound("No campaign for this placement");
        JsonObject json = adJson(ad);
        JsonObject o = new JsonObject();
        o.addProperty("VastData", json.get("Vast").getAsString());
        json.add("Vast", com.google.gson.JsonNull.INSTANCE);
        o.add("VastObject", json);
        return o;
    }

    // ==== playback ====

    private State.Device device(Call c, State.User user) {
        State.Device device = user.device(c.pi("deviceId"));
        if (device == null) throw ApiError.forbidden("Device " + c.p("deviceId") + " is not registered to you");
        device.lastSeen = System.currentTimeMillis();
        return device;
    }

    private static long monthStart() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** Plays left this month, or null when the user has no limit. */
    private Integer playsLeft(State.User user) {
        if (subscriber(user)) return null;
        int limit = s.settings.getAsJsonObject("userSettings").getAsJsonObject("free").get("MonthlyPlayLimit").getAsInt();
        if (limit <= 0) return null;
        long since = monthStart();
        int used = 0;
        for (State.Play p : s.plays) if (p.userId == user.id && "Start".equals(p.state) && !"Download".equals(p.fileSource) && p.at >= since) used++;
        return Math.max(0, limit - used);
    }

    private Object streamLocation(Call c) {
        State.User user = c.me();
        State.Device device = device(c, user);
        int id = c.pi("id");
        String streamType = c.q("streamType") == null ? "Music" : c.q("streamType");
        String kind;
        if ("Podcast".equalsIgnoreCase(streamType)) {
            catalogue.episode(id);
            kind = "episodes";
        } else {
            JsonObject t = catalogue.track(id);
            if (!Models.licensed(t, c.country())) throw new ApiError(403, "614", "This track cannot be streamed in " + c.country());
            kind = "tracks";
        }
        Integer left = playsLeft(user);
        if (left != null && left == 0) throw new ApiError(403, "612", "The monthly play limit is reached");
        String session = c.header("session_id");
        String url = "{base}/media/" + kind + "/" + id + ".wav?session=" + (session == null ? "" : session) + "&t=" + s.randomToken(8);
        JsonObject record = new JsonObject();
        record.addProperty("UserId", user.id);
        record.addProperty("DeviceId", device.deviceId);
        record.addProperty("TrackId", id);
        record.addProperty("SessionId", session);
        record.addProperty("StreamType", streamType);
        record.addProperty("StreamProvider", c.q("streamProvider"));
        record.addProperty("Url", url);
        record.addProperty("When", Models.date(System.currentTimeMillis()));
        s.streamRequests.add(record);
        return new JsonPrimitive(url);
    }

    private Object playToken(Call c) {
        State.User user = c.me();
        device(c, user);
        catalogue.track(c.pi("id"));
        JsonObject o = new JsonObject();
        o.addProperty("Token", s.randomToken(16));
        return o;
    }

    private Object stakkarLocation(Call c) {
        c.me();
        int id = c.pi("id");
        if (!s.stakkars.containsKey(id)) throw ApiError.notFound("No stakkar " + id);
        return new JsonPrimitive("{base}/media/stakkars/" + id + ".wav");
    }

    private Object remaining(Call c) {
        Integer left = playsLeft(c.me());
        JsonObject o = new JsonObject();
        o.addProperty("HasPlayLimit", left != null);
        if (left == null) o.add("RemainingPlay", com.google.gson.JsonNull.INSTANCE);
        else o.addProperty("RemainingPlay", left);
        return o;
    }

    private State.Play record(State.User user, State.Device device, JsonObject log, long at, boolean offline) {
        State.Play p = new State.Play();
        p.userId = user.id;
        p.deviceId = device.deviceId;
        p.trackId = num(log, "TrackId");
        p.state = str(log, "LogPlayType");
        p.fileSource = str(log, "FileSource");
        p.seconds = log.has("Seconds") ? log.get("Seconds").getAsLong() : 0;
        p.source = str(log, "Source");
        p.sourceId = num(log, "SourceId");
        p.guid = str(log, "Guid");
        p.at = at;
        p.offline = offline;
        if (p.state == null || !List.of("Start", "Progress", "Skip", "End").contains(p.state)) throw ApiError.bad("Unknown LogPlayType " + p.state);
        if (!s.tracks.containsKey(p.trackId) && !s.episodes.containsKey(p.trackId)) throw ApiError.notFound("No track " + p.trackId);
        s.plays.add(p);
        return p;
    }

    private Object logPlay(Call c) {
        State.User user = c.me();
        State.Device device = device(c, user);
        record(user, device, c.jsonObject(), System.currentTimeMillis(), false);
        checkListeningReward(user);
        return Models.wrapped(true);
    }

    private Object logOffline(Call c) {
        State.User user = c.me();
        State.Device device = device(c, user);
        JsonElement body = c.json();
        if (!body.isJsonArray()) throw ApiError.bad("A list of offline plays is required");
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            long at = parseDate(str(item, "When"));
            record(user, device, item.getAsJsonObject("Log"), at, true);
        }
        checkListeningReward(user);
        return Models.wrapped(true);
    }

    static long parseDate(String text) {
        if (text == null) return System.currentTimeMillis();
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.parse(text).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        throw ApiError.bad("Bad date " + text);
    }

    private Object logLive(Call c) {
        State.User user = c.me();
        State.Device device = device(c, user);
        JsonObject body = c.jsonObject();
        if (!s.liveShows.containsKey(str(body, "Id")) && !s.liveChannels.containsKey(str(body, "SourceId"))) throw ApiError.notFound("No such live show");
        JsonObject record = body.deepCopy();
        record.addProperty("UserId", user.id);
        record.addProperty("DeviceId", device.deviceId);
        record.addProperty("When", Models.date(System.currentTimeMillis()));
        s.livePlays.add(record);
        return Models.wrapped(true);
    }

    private Object logDownload(Call c) {
        State.User user = c.meWithRight("HasCatalogueSyncRight");
        State.Device device = device(c, user);
        List<Integer> ids = c.intList();
        String type = c.q("streamType") == null ? "Music" : c.q("streamType");
        for (int id : ids) {
            if ("Podcast".equalsIgnoreCase(type) ? !s.episodes.containsKey(id) : !s.tracks.containsKey(id)) throw ApiError.notFound("No item " + id);
        }
        JsonObject settings = s.settings.getAsJsonObject("userSettings").getAsJsonObject(subscriber(user) ? "subscriber" : "free");
        if (settings.get("LimitDownloads").getAsBoolean()) {
            Set<Integer> distinct = new LinkedHashSet<>(ids);
            for (JsonObject d : s.downloads) {
                if (d.get("UserId").getAsInt() == user.id) for (JsonElement e : d.getAsJsonArray("TrackIds")) distinct.add(e.getAsInt());
            }
            if (distinct.size() > settings.get("MaxDownloadLimit").getAsInt()) throw new ApiError(403, "616", "The download limit is reached");
        }
        JsonObject record = new JsonObject();
        record.addProperty("UserId", user.id);
        record.addProperty("DeviceId", device.deviceId);
        record.addProperty("StreamType", type);
        JsonArray array = new JsonArray();
        for (int id : ids) array.add(id);
        record.add("TrackIds", array);
        record.addProperty("When", Models.date(System.currentTimeMillis()));
        s.downloads.add(record);
        return Models.wrapped(true);
    }

    static JsonObject playJson(State.Play p) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", p.userId);
        o.addProperty("DeviceId", p.deviceId);
        o.addProperty("TrackId", p.trackId);
        o.addProperty("LogPlayType", p.state);
        o.addProperty("FileSource", p.fileSource);
        o.addProperty("Seconds", p.seconds);
        o.addProperty("Source", p.source);
        o.addProperty("SourceId", p.sourceId);
        o.addProperty("Guid", p.guid);
        o.addProperty("When", Models.date(p.at));
        o.addProperty("Offline", p.offline);
        return o;
    }

    // ==== rewards ====

    /** Seconds listened this month: per play session and track, the furthest position logged. */
    private int listeningSeconds(State.User user) {
        long since = monthStart();
        Map<String, Long> furthest = new HashMap<>();
        for (State.Play p : s.plays) {
            if (p.userId != user.id || p.at < since) continue;
            furthest.merge(p.guid + ":" + p.trackId, p.seconds, Math::max);
        }
        long total = 0;
        for (long seconds : furthest.values()) total += seconds;
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    private void checkListeningReward(State.User user) {
        int threshold = num(s.settings, "listeningThresholdSeconds");
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        if (listeningSeconds(user) < threshold || user.rewardedMonths.contains(month)) return;
        user.rewardedMonths.add(month);
        JsonObject template = s.seed.getAsJsonObject("listeningReward");
        State.Reward r = new State.Reward();
        r.id = s.nextRewardId.getAndIncrement();
        r.type = "Reward";
        r.status = "Unread";
        r.title = str(template, "title");
        r.content = str(template, "content");
        r.voucher = "LR-" + s.randomDigits(6);
        r.created = System.currentTimeMillis();
        r.expires = r.created + num(template, "validDays") * 86_400_000L;
        inbox(user).add(0, r);
        s.log("listening reward " + r.voucher + " for user " + user.id);
    }

    /** The user's messages; a new inbox starts with the seed's welcome messages. */
    private List<State.Reward> inbox(State.User user) {
        if (user.rewards.isEmpty() && !user.rewardedMonths.contains("welcome")) {
            user.rewardedMonths.add("welcome");
            for (JsonObject template : objects(s.seed, "welcomeMessages")) {
                State.Reward r = new State.Reward();
                r.id = s.nextRewardId.getAndIncrement();
                r.type = str(template, "type");
                r.status = "Unread";
                r.title = str(template, "title");
                r.content = str(template, "content");
                r.created = user.created == 0 ? System.currentTimeMillis() : user.created;
                r.expires = Long.MAX_VALUE;
                user.rewards.add(r);
            }
        }
        return user.rewards;
    }

    private JsonObject reward(State.Reward r) {
        JsonObject o = new JsonObject();
        o.addProperty("MessageId", r.id);
        o.addProperty("Type", r.type);
        o.addProperty("Status", r.status);
        o.addProperty("Title", r.title);
        o.addProperty("Content", r.content);
        o.addProperty("Image", Models.image("reward", r.id));
        o.addProperty("Voucher", r.voucher);
        o.addProperty("DateCreated", Models.date(r.created));
        o.addProperty("IsExpired", r.expires < System.currentTimeMillis());
        return o;
    }

    private State.Reward reward(State.User user, int id) {
        for (State.Reward r : inbox(user)) if (r.id == id) return r;
        throw ApiError.notFound("No message " + id);
    }

    private Object rewardStatus(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("ListeningSeconds", listeningSeconds(c.me()));
        o.addProperty("ThresholdSeconds", num(s.settings, "listeningThresholdSeconds"));
        return o;
    }

    private Object rewards(Call c) {
        List<JsonObject> list = new ArrayList<>();
        for (State.Reward r : inbox(c.me())) list.add(reward(r));
        list.sort((a, b) -> b.get("DateCreated").getAsString().compareTo(a.get("DateCreated").getAsString()));
        return Models.paged(list, c.qi("offset", 1), c.qi("count", 20));
    }

    private Object rewardCount(Call c) {
        String status = c.need("status");
        boolean active = c.qb("active", false);
        int n = 0;
        for (State.Reward r : inbox(c.me())) {
            if (!status.equalsIgnoreCase(r.status)) continue;
            if (active && r.expires < System.currentTimeMillis()) continue;
            n++;
        }
        return Models.wrapped(n);
    }

    private Object rewardStatusChange(Call c) {
        State.User user = c.me();
        State.Reward r = reward(user, c.pi("id"));
        String from = c.need("from"), to = c.need("to");
        if (!from.equalsIgnoreCase(r.status)) throw new ApiError(409, "617", "The message is " + r.status + ", not " + from);
        boolean allowed = "Archived".equalsIgnoreCase(to)
                || ("Unread".equalsIgnoreCase(from) && "Read".equalsIgnoreCase(to))
                || ("Redeemed".equalsIgnoreCase(to) && "Reward".equals(r.type) && r.voucher != null && r.expires > System.currentTimeMillis());
        if (!allowed) throw new ApiError(409, "617", "A message cannot go from " + from + " to " + to);
        r.status = Character.toUpperCase(to.charAt(0)) + to.substring(1).toLowerCase(Locale.ROOT);
        return Models.wrapped(true);
    }

    // ==== subscription packages ====

    /** The package's costs offered in the caller's store and country. */
    private List<JsonObject> offered(Call c, String key) {
        JsonObject pkg = s.packageByKey.get(key);
        if (pkg == null) throw ApiError.notFound("No package " + key);
        List<String> stores = strs(pkg, "stores");
        List<JsonObject> list = new ArrayList<>();
        if (!stores.isEmpty() && !stores.contains(c.storeId())) return list;
        for (JsonObject cost : objects(pkg, "costs")) if (Models.licensed(cost, c.country())) list.add(cost);
        return list;
    }

    private JsonObject costJson(JsonObject cost) {
        JsonObject o = new JsonObject();
        o.addProperty("CostId", num(cost, "costId"));
        o.addProperty("Currency", str(cost, "currency"));
        o.addProperty("Cost", str(cost, "cost"));
        o.addProperty("MerchantCode", str(cost, "merchantCode"));
        o.addProperty("MerchantId", num(cost, "merchantId"));
        JsonObject merchant = new JsonObject();
        merchant.addProperty("Name", str(cost, "merchant"));
        merchant.addProperty("MerchantId", num(cost, "merchantId"));
        o.add("Merchant", merchant);
        o.addProperty("IsAutoRenew", bool(cost, "autoRenew", true));
        o.addProperty("DurationType", str(cost, "durationType"));
        o.addProperty("DurationLength", num(cost, "durationLength"));
        o.add("Name", Models.lsOf(cost, "name"));
        return o;
    }

    private Object costs(Call c) {
        c.need("applicationId");
        JsonArray array = new JsonArray();
        for (JsonObject cost : offered(c, c.p("key"))) array.add(costJson(cost));
        return array;
    }

    /** The package settings; the operator's consent page is required where a cost offered to the caller has a consent gateway. */
    private Object packageSettings(Call c) {
        JsonObject settings = s.seed.getAsJsonObject("packageSettings").deepCopy();
        boolean gateway = bool(settings, "CGHtmlRequired", false);
        for (String key : s.packageByKey.keySet()) for (JsonObject cost : offered(c, key)) gateway |= bool(cost, "consentGateway", false);
        settings.addProperty("CGHtmlRequired", gateway);
        return settings;
    }

    private Object consentGateway(Call c) {
        State.User user = c.me();
        int costId = c.pi("costId");
        if (!s.costs.containsKey(costId)) throw ApiError.notFound("No cost " + costId);
        String id = s.randomToken(9);
        JsonObject consent = new JsonObject();
        consent.addProperty("UserId", user.id);
        consent.addProperty("CostId", costId);
        consent.addProperty("Status", "Asked");
        s.consents.put(id, consent);
        JsonObject o = new JsonObject();
        o.addProperty("CGUrl", "{base}/consent/cg/" + id);
        o.addProperty("SuccessRedirectUrl", "{base}/consent/done/" + id + "/success");
        o.addProperty("FailureRedirectUrl", "{base}/consent/done/" + id + "/failure");
        return o;
    }

    private boolean consented(State.User user, int costId) {
        for (JsonObject consent : s.consents.values()) {
            if (consent.get("UserId").getAsInt() == user.id && consent.get("CostId").getAsInt() == costId && "Accepted".equals(str(consent, "Status"))) return true;
        }
        return false;
    }

    private JsonObject purchaseAnswer(State.Transaction t, String code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("TransactionId", t.id);
        o.addProperty("ResponseCode", code);
        o.addProperty("ResponseDescription", description);
        return o;
    }

    /**
     * A purchase: without otp it starts a transaction (202 and a payment code by SMS when the cost
     * is paid by operator billing with a code, else straight to the operator); with otp it
     * confirms the code. Either way the transaction then waits for the operator's charge.
     */
    private Object purchase(Call c) {
        State.User user = c.me();
        String key = c.p("key");
        int costId = c.pi("costId");
        JsonObject cost = null;
        for (JsonObject offeredCost : offered(c, key)) if (num(offeredCost, "costId") == costId) cost = offeredCost;
        if (cost == null) throw ApiError.notFound("Cost " + costId + " of " + key + " is not offered here");
        State.Device device = user.device(c.qi("deviceId", 0));
        if (device == null) throw ApiError.forbidden("Device " + c.q("deviceId") + " is not registered to you");
        State.Subscription active = s.activeSubscription(user);
        if (active != null && key.equals(active.key)) throw new ApiError(409, "303", "You are subscribed already");
        String otp = c.q("otp");
        if (otp != null) {
            State.Transaction t = null;
            for (State.Transaction candidate : s.transactions.values()) {
                if (candidate.userId == user.id && candidate.costId == costId && "OTP_SENT".equals(candidate.status)) t = candidate;
            }
            if (t == null) throw new ApiError(400, "311", "No payment code was sent for this purchase");
            if (!t.otp.equals(otp.trim())) {
                if (++t.otpAttempts >= num(s.settings, "otpAttempts")) t.status = "CANCELLED";
                throw new ApiError(400, "311", "The payment code is not valid");
            }
            t.status = "PENDING";
            s.log("purchase " + t.id + " confirmed by code; waiting for the operator");
            return purchaseAnswer(t, "PENDING", "Waiting for the operator to charge");
        }
        JsonObject packageSettings = s.seed.getAsJsonObject("packageSettings");
        boolean gateway = bool(packageSettings, "CGHtmlRequired", false) || bool(cost, "consentGateway", false);
        if (gateway && !consented(user, costId)) throw new ApiError(403, "302", "Consent is required first");
        State.Transaction t = new State.Transaction();
        t.id = "TX" + String.format(Locale.ROOT, "%06d", s.nextTransaction.getAndIncrement());
        t.userId = user.id;
        t.costId = costId;
        t.key = key;
        t.deviceId = device.deviceId;
        t.singlePayment = c.qb("singlePayment", false);
        t.created = System.currentTimeMillis();
        s.transactions.put(t.id, t);
        if (bool(cost, "otp", false)) {
            if (user.phone == null) throw new ApiError(400, "301", "A phone number is needed to pay by operator billing");
            t.otp = s.randomDigits(num(s.settings, "otpDigits"));
            t.status = "OTP_SENT";
            s.log("SMS to " + user.phone + ": Your " + str(s.settings, "serviceName") + " payment code is " + t.otp
                    + " (" + str(cost, "cost") + " " + str(cost, "currency") + ")");
            return Call.Reply.json(202, purchaseAnswer(t, "OTP_SENT", "A payment code was sent by SMS"));
        }
        t.status = "PENDING";
        s.log("purchase " + t.id + " of cost " + costId + " by user " + user.id + "; waiting for the operator");
        return purchaseAnswer(t, "PENDING", "Waiting for the operator to charge");
    }

    private Object transactionStatus(Call c) {
        State.User user = c.me();
        State.Transaction t = s.transactions.get(c.need("transactionId"));
        if (t == null || t.userId != user.id) throw ApiError.notFound("No transaction " + c.q("transactionId"));
        switch (t.status) {
            case "CHARGED": {
                JsonObject o = new JsonObject();
                o.addProperty("TransactionId", t.id);
                o.addProperty("Status", "Charged");
                o.addProperty("CostId", t.costId);
                return o;
            }
            case "FAILED": throw new ApiError(402, "304", "The operator could not charge the payment");
            case "CANCELLED": throw new ApiError(410, "311", "The payment code was wrong too often");
            // not charged yet: the app's polling (SubscribeProcessActivity) takes a 404 as "ask again"
            default: throw new ApiError(404, "302", "The transaction is " + t.status.toLowerCase(Locale.ROOT));
        }
    }

    /** The operator's answer (from test code): a charged transaction starts the subscription. */
    static void settle(State s, String transactionId, boolean charged) {
        State.Transaction t = s.transactions.get(transactionId);
        if (t == null) throw new IllegalArgumentException("No transaction " + transactionId);
        if (!"PENDING".equals(t.status)) throw new IllegalStateException("Transaction " + transactionId + " is " + t.status + ", not PENDING");
        if (!charged) {
            t.status = "FAILED";
            s.log("operator refused " + t.id);
            return;
        }
        t.status = "CHARGED";
        JsonObject cost = s.costs.get(t.costId);
        State.Subscription sub = new State.Subscription();
        sub.costId = t.costId;
        sub.key = t.key;
        sub.transactionId = t.id;
        sub.start = System.currentTimeMillis();
        Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        end.setTimeInMillis(sub.start);
        int length = num(cost, "durationLength");
        switch (String.valueOf(str(cost, "durationType"))) {
            case "Day": end.add(Calendar.DAY_OF_MONTH, length); break;
            case "Week": end.add(Calendar.WEEK_OF_YEAR, length); break;
            case "Year": end.add(Calendar.YEAR, length); break;
            default: end.add(Calendar.MONTH, length);
        }
        sub.end = end.getTimeInMillis();
        sub.autoRenew = bool(cost, "autoRenew", true) && !t.singlePayment;
        State.User user = s.users.get(t.userId);
        user.subscriptions.add(sub);
        s.log("operator charged " + t.id + ": user " + user.id + " subscribed to " + t.key + " (cost " + t.costId + ") until " + Models.date(sub.end));
    }

    private Object cancel(Call c) {
        State.User user = c.me();
        State.Subscription sub = s.activeSubscription(user);
        if (sub == null) throw ApiError.notFound("No active subscription");
        sub.autoRenew = false;
        s.log("user " + user.id + " cancelled the renewal of " + sub.key + "; it ends " + Models.date(sub.end));
        return Models.wrapped(true);
    }

    private Object inAppPurchase(Call c) {
        State.User user = c.me();
        JsonObject body = c.jsonObject();
        String code = str(body, "ProductCode");
        if (code == null || code.isEmpty()) throw ApiError.bad("ProductCode is required");
        JsonObject record = new JsonObject();
        record.addProperty("ProductCode", code);
        record.addProperty("When", Models.date(System.currentTimeMillis()));
        user.inAppPurchases.add(record);
        s.log("in-app purchase " + code + " recorded for user " + user.id + " (the store's receipt is not checked; no subscription is granted)");
        return Models.wrapped(true);
    }
}
