package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stand-in for the app's content servers (the hosts of cn.zenrevik.base.util.KuwoHost): a JDK
 * HttpServer on this machine that answers the endpoints of KuwoUrls in the JSON envelope the
 * app/parser parsers read ({"code":200,"msg":"ok","data":...}), computed from one data file of
 * made-up items (stubs/server/data.json): search, paging (pn from 0, rn a page) and lookups by
 * id. Each account (the uid its requests carry) has its own song lists, the data file's userLists
 * from its first ask, which songs are added to and removed from. An unknown id answers code 404, an empty keyword
 * code 400. As the protocol has it, a success
 * (but the anti-stealing answer of /mobi.s and the video answers, which the app reads as plain JSON)
 * is sent encrypted (AES/ECB/PKCS5 with the first 16 bytes of the response key, then URL-safe
 * Base64; -Dstub.responseKey, default the app's placeholder key; -Dstub.encrypt=false sends it
 * plain) and a refusal as plain JSON.
 *
 * Start: {@code java -cp <classpath> stubs.server.ContentServer [port] [data.json]} (port also
 * from -Dstub.port, default 18089), then run the app with -Dkuwo.server=127.0.0.1:<port>.
 */
public class ContentServer {
    public static final int DEFAULT_PORT = 18089;

    private final JsonObject db;
    private final Map<Long, JsonObject> byId = new HashMap<>();
    private final Map<String, Function<Map<String, String>, JsonElement>> routes = new LinkedHashMap<>();
    private HttpServer server;

    public ContentServer(JsonObject db) {
        this.db = db;
        for (String kind : new String[]{"artists", "albums", "songs", "songLists", "charts", "radios", "books", "mvs"}) {
            for (JsonElement e : db.getAsJsonArray(kind)) {
                byId.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
            }
        }
        for (JsonElement b : db.getAsJsonArray("books")) {
            for (JsonElement c : b.getAsJsonObject().getAsJsonArray("chapters")) {
                c.getAsJsonObject().addProperty("bookId", b.getAsJsonObject().get("id").getAsLong());
                c.getAsJsonObject().addProperty("artist", b.getAsJsonObject().get("author").getAsString());
                byId.put(c.getAsJsonObject().get("id").getAsLong(), c.getAsJsonObject());
            }
        }
        // search
        route(q -> songPage(search("songs", q, this::songText), q), "/api/bd/music/search_music", "/front/search/searchmusic",
                "/api/bd/music/searchByKeyword", "/api/bd/music/anymatch", "/r.s");
        route(q -> page(search("albums", q, a -> str(a, "name") + " " + str(artist(a), "name")), q, this::album),
                "/front/search/searchAlbum");
        route(q -> page(search("artists", q, a -> str(a, "name")), q, this::artist), "/api/bd/artist/search_artist",
                "/front/search/searchArtist", "/front/search/artist");
        route(q -> page(search("songLists", q, s -> str(s, "title")), q, this::songList), "/api/bd/playlist/search_by_key");
        route(this::hotKeywords, "/api/bd/music/hot_keyword", "/front/search/hotword");
        route(this::tips, "/api/bd/music/search_tips");
        route(this::directHits, "/api/bd/music/direct_search");
        // song lists
        route(q -> songList(find(q, "songLists")), "/api/bd/playlist/get_playlist_by_pid");
        route(q -> songPage(ids(find(q, "songLists")), q), "/api/bd/playlist/getMusicByPid", "/api/bd/playlist/general");
        route(q -> page(sorted(filter("songLists", s -> matches(q, "tagId", s)), "new".equals(q.get("type")) ? "id" : "plays"), q,
                this::songList), "/api/bd/recommend/playlist", "/api/bd/playlist/recommend");
        // the VIP zone's entries say what each is (a song list opens its page)
        route(q -> page(sorted(all("songLists"), "plays"), q, s -> {
            JsonObject o = songList(s);
            o.addProperty("type", "songlist");
            return o;
        }), "/vip_adv/v2/vipzone/carSongList");
        route(q -> plain(db.getAsJsonArray("songListTags")), "/mobicase/taglist.jsp");
        route(q -> groups("songListTags", this::tag, q), "/api/bd/playlist/category");
        // charts
        route(q -> groups("charts", this::chart, q), "/api/bd/bang/allBangList");
        route(q -> page(q.containsKey("ids") ? idList(q, "charts") : all("charts"), q, this::chart), "/api/bd/bang/bang_list");
        route(q -> songPage(ids(find(q, "charts")), q), "/api/bd/bang/bang_info", "/api/bd/bang/getBangInfo");
        // albums and artists
        route(this::albums, "/front/album/albuminfo");
        route(q -> q.containsKey("albumId") || q.containsKey("id") || q.containsKey("ids") || q.containsKey("musicId") ? albums(q)
                : page(fiveOneAlbums(), q, this::album), "/api/bd/album/501");
        route(q -> page(sorted(all("albums"), "new".equals(q.get("sort")) ? "releaseDate" : "id"), q, this::album),
                "/front/album/albumlist");
        route(q -> albumPay(find(q, "albums")), "/api/bd/album/album_info");
        route(q -> songPage(filter("songs", s -> str(s, "albumId").equals(str(find(q, "albums"), "id"))), q),
                "/api/bd/album/music");
        // the 5.1 zone's songs: an album out of the zone has none there
        route(q -> songPage(filter("songs", s -> str(s, "albumId").equals(str(find(q, "albums"), "id"))
                && !filter("fiveOne", f -> str(f, "albumId").equals(str(s, "albumId"))).isEmpty()), q), "/api/bd/album/501/music");
        route(q -> page(filter("albums", a -> str(a, "artistId").equals(str(find(q, "artists"), "id"))), q, this::album),
                "/front/album/albumbyartist");
        route(q -> artist(find(q, "artists")), "/api/bd/artist/artist_info");
        route(this::artistsOf, "/api/bd/artist/artiestByRid");
        route(q -> songPage(sorted(filter("songs", s -> str(s, "artistId").equals(str(find(q, "artists"), "id"))),
                "1".equals(q.get("sortType")) ? "albumId" : "plays"), q), "/api/bd/artist/artist_music");
        route(q -> page(all("artistCategories"), q, JsonObject::deepCopy), "/api/bd/artist/artist_type");
        route(q -> page(filter("artists", a -> matches(q, "type", a, "categoryId")), q, this::artist),
                "/api/bd/artist/artist_classify");
        route(q -> hiResZones(), "/api/bd/zone/hires", "/openapi/v1/car/lazy/hires/zone");
        route(q -> vinylAlbums(), "/openapi/v1/car/vinyl/list");
        route(q -> vinylInfo(find(q, "albums")), "/openapi/v1/car/lazy/vinyl/info");
        // recommendations, radios
        route(q -> songPage("new".equals(q.get("type")) ? sorted(all("songs"), "albumId")
                : "review".equals(q.get("type")) ? sorted(all("songs"), "duration") : byPlays(), q),
                "/api/bd/recommend/music", "/api/bd/recommend/musiclist");
        route(q -> radioPage(q), "/front/radio/newStyle", "/api/bd/radio/list");
        route(q -> radioSongs(q), "/api/bd/radio/guess/like", "/api/bd/radio/music");
        // songs, lyrics, play urls
        route(q -> songPage(idList(q, "songs"), q), "/api/bd/music/query_music");
        route(q -> playUrl(find(q, "songs"), "song"), "/api/bd/music/getTryUrl");
        // the signed url of a rid: a song's, or an audiobook chapter's (chapter downloads ask here),
        // or an MV's in the quality asked (br), each quality its own address
        route(q -> {
            JsonObject mv = byId.get((long) intOf(first(q, "rid"), -1));
            if (mv != null && kindOf(mv).equals("mvs")) {
                JsonObject o = playUrl(mv, "mv");
                o.addProperty("url", str(o, "url") + "?quality=" + first(q, "br"));
                return o;
            }
            try {
                return playUrl(find(q, "songs"), "song");
            } catch (Failure e) {
                return playUrl(find(q, "chapters"), "chapter");
            }
        }, "/mobi.s");
        // audiobooks
        route(q -> bookTree(), "/api/bd/book/classify", "/api/bd/book/tags");
        route(q -> page(filter("books", b -> matches(q, "categoryId", b) && matches(q, "tagId", b)), q, this::book),
                "/api/bd/book/list");
        route(q -> page(search("books", q, b -> str(b, "name") + " " + str(b, "author")), q, this::book), "/api/bd/book/search");
        route(q -> book(find(q, "books")), "/api/bd/book/info");
        route(q -> page(filter("books", b -> !b.equals(find(q, "books")) && b.get("categoryId").equals(find(q, "books").get("categoryId"))),
                q, this::book), "/api/bd/book/related");
        route(q -> bookCharge(find(q, "books")), "/api/bd/book/charge");
        route(q -> {  // the radio tab's audiobook row: cards whose book id lies in route.params
            JsonObject cards = new JsonObject();
            cards.add("data", page(all("books"), q, this::bookCard).get("list"));
            return cards;
        }, TS_REC);
        route(q -> chapters(find(q, "books"), q), "/api/bd/book/chapters");
        route(q -> playUrl(find(q, "chapters"), "chapter"), "/api/bd/music/getAudioBookUrl");
        // MV (the video service reads these answers plain)
        // a song's MVs (the MV page asks by the song's id), or an artist's (the video service's artist id)
        route(q -> mvs(filter("mvs", m -> first(q, "mid").equals(str(m, "songId")) || first(q, "mid").equals(str(m, "artistId")))),
                "/api/bd/video/mvListByMid");
        route(q -> playUrl(byId(first(q, "vid"), "mvs"), "mv"), "/api/bd/video/mvUrl");
        route(q -> {
            JsonObject page = page(search("mvs", q, m -> str(m, "name") + " " + str(byId.get(m.get("artistId").getAsLong()), "name")),
                    q, this::mv);
            page.add("videos", page.remove("list"));
            return page;
        }, "/api/bd/video/search");
        // collect and follow (one listener: the ids it collected)
        // the listener's favourites, what collect kept: song lists; artists (type 4) and albums (type 7)
        route(q -> page(favourites("songLists"), q, this::songList), LIKED_SONG_LISTS);
        route(q -> "7".equals(q.get("type")) ? page(favourites("albums"), q, this::album)
                : page(favourites("artists"), q, this::artist), LIKED);
        route(q -> collectStatus(first(q, "id")), "/api/bd/user/collectStatus");
        route(q -> collect(first(q, "id", "artistId"), first(q, "type", "action")), "/api/bd/user/collect", "/api/bd/user/follow");
        // the account's own song lists (the cloud list service): the lists, a list's songs (changed when the
        // asker's version is not the list's), songs added to or removed from a list (the sync's tag ADD or DEL)
        route(q -> {
            JsonArray lists = new JsonArray();
            userLists(q).forEach(l -> lists.add(userList(l)));
            return lists;
        }, "/api/bd/playlist/getUserPlaylist");
        route(q -> {
            JsonObject list = userList(q);
            JsonObject data = songPage(ids(list), q);
            data.addProperty("changed", !str(list, "version").equals(first(q, "version")));
            return data;
        }, "/api/bd/playlist/music/getChangedMusicListByPid");
        route(q -> {
            JsonObject list = userList(q);
            JsonArray songIds = list.getAsJsonArray("songIds");
            if ("DEL".equals(q.get("extra"))) {
                idList(q, "songs").forEach(s -> songIds.remove(s.get("id")));
            } else if (!"ADD".equals(q.get("extra"))) {
                throw new Failure(400, "unknown operation");
            } else {
                idList(q, "songs").stream().filter(s -> !songIds.contains(s.get("id"))).forEach(s -> songIds.add(s.get("id")));
            }
            list.addProperty("version", list.get("version").getAsInt() + 1);
            JsonObject ok = new JsonObject();
            ok.addProperty("ok", true);
            return ok;
        }, "/api/bd/playlist/music/musicSync");
        // cross-client play: what another terminal of the user pushed (none but this car: nothing to pick up)
        route(q -> {
            throw new Failure(404, "nothing played on another terminal");
        }, "/api/bd/crossplay/get");
        route(q -> new JsonObject(), "/api/bd/crossplay/post");
        // configuration: pay switches, try listening, voice tips, the sign-in link, pay and guide bars
        route(q -> config("paySwitch"), "/api/bd/config/pay_switch");
        route(q -> config("tryInfo"), "/api/bd/config/try_info");
        route(q -> config("voiceTips"), "/api/bd/config/voice_tip");
        route(q -> config("system"), "/api/bd/config/system");
        route(q -> config("settings"), "/api/bd/config/settings");
        route(q -> configAt("payBars", first(q, "key")), "/api/bd/config/pay_bar");
        route(q -> configAt("guideBars", first(q, "position")), "/api/bd/vip/perception/config/carPayBarNew");
        route(q -> {
            JsonObject o = new JsonObject();
            o.add("config", config("strongLogin"));
            return o;
        }, "/api/bd/strong/login/config");
        // settings and system: start-up switches, the upgrade config, the relax sound scenes
        route(q -> db.getAsJsonObject("startupConfig"), "/api/bd/startup/config/all");
        route(q -> upgrade(), UPGRADE_PATH);
        route(q -> page(all("soundScenes"), q, this::soundScene), SCENES_PATH);
    }

    private static final String LIKED = "/api/bd/music/likelist";
    private static final String LIKED_SONG_LISTS = "/api/bd/playlist/like_playlist";
    private static final String TS_REC = "/openapi/v1/tingshu/change/dataList";
    /** The upgrade answer is encrypted with the app's request key, the scene list as DES hex. */
    private static final String UPGRADE_PATH = "/api/internal/bd/appId";
    private static final String SCENES_PATH = "/openapi/v1/car/soundScene/sceneList";

    // ---- server ----

    public static ContentServer start(int port) throws IOException {
        return start(port, data());
    }

    /** The data file: on the classpath, else in the project's folder. */
    public static InputStream data() throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream("/stubs/server/data.json");
        return in != null ? in : Files.newInputStream(Paths.get("stubs/server/data.json"));
    }

    public static ContentServer start(int port, InputStream data) throws IOException {
        JsonObject db;
        try (Reader r = new InputStreamReader(data, StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        ContentServer cs = new ContentServer(db);
        cs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        cs.server.createContext("/", cs::handle);
        cs.server.start();
        return cs;
    }

    /** The port it listens on (useful when started on port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", DEFAULT_PORT);
        ContentServer cs = args.length > 1 ? start(port, Files.newInputStream(Paths.get(args[1]))) : start(port);
        System.out.println("content stand-in on 127.0.0.1:" + cs.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (ex.getRequestHeaders().getFirst("Host") != null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        Map<String, String> q = new HashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), q);
        byte[] body = readAll(ex.getRequestBody());
        if (path.equals("/api/upload")) {
            receiveLog(ex, q, body);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    q.put(e.getKey(), e.getValue().getAsString());
                } else if (e.getValue().isJsonArray()) {
                    q.put(e.getKey(), join(e.getValue().getAsJsonArray()));
                } else if (e.getValue().isJsonObject()) {  // an item the request names (a cloud list): its fields
                    e.getValue().getAsJsonObject().entrySet().stream().filter(f -> f.getValue().isJsonPrimitive())
                            .forEach(f -> q.putIfAbsent(f.getKey(), f.getValue().getAsString()));
                }
            }
        } else {
            parseQuery(text, q);
        }
        if (path.startsWith("/pic/")) {
            sendPicture(ex, path);
            return;
        }
        if (path.startsWith("/apk/") || path.startsWith("/video/")) {
            send(ex, 200, "application/octet-stream", path.startsWith("/apk/") ? apk(db.getAsJsonObject("upgrade"))
                    : path.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/audio/")) {
            sendAudio(ex, path);
            return;
        }
        if (path.equals("/pic.web")) {
            send(ex, 200, "text/plain;charset=utf-8", cover(q).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/audi.tion")) {  // a song's qualities, as the minfo text it carries; none for an unknown song
            String minfo;
            try {
                minfo = minfo(find(q, "songs"));
            } catch (Failure f) {
                minfo = "";
            }
            send(ex, 200, "text/plain;charset=utf-8", minfo.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/api/bd/music/get_lyric")) {
            send(ex, 200, "text/plain;charset=utf-8", lyric(q));
            return;
        }
        JsonObject out = new JsonObject();
        Function<Map<String, String>, JsonElement> h = routes.get(path);
        if (h == null && path.length() > 1 && path.endsWith("/")) {
            h = routes.get(path.substring(0, path.length() - 1));
        }
        try {
            if (h == null) {
                throw new Failure(404, "no such endpoint: " + path);
            }
            JsonElement data = h.apply(q);
            out.addProperty("code", 200);
            out.addProperty("msg", "ok");
            out.add("data", data);
        } catch (Failure f) {
            out.addProperty("code", f.code);
            out.addProperty("msg", f.getMessage());
        }
        out.addProperty("reqId", Long.toHexString(System.nanoTime()));
        String json = new Gson().toJson(out);
        if (out.get("code").getAsInt() == 200 && !path.equals("/mobi.s") && !path.startsWith("/api/bd/video/")
                && !path.equals(LIKED) && !path.equals(LIKED_SONG_LISTS) && !path.equals(TS_REC)  // these are read as plain text
                && !"false".equals(System.getProperty("stub.encrypt"))) {
            json = path.equals(UPGRADE_PATH) ? encrypt(json, System.getProperty("stub.requestKey", "YOUR_AES_KEY_16B"))
                    : path.equals(SCENES_PATH) ? desHex(json) : encrypt(json, System.getProperty("stub.responseKey", "YOUR_RESP_KEY_16"));
        }
        send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void route(Function<Map<String, String>, JsonElement> handler, String... paths) {
        for (String p : paths) {
            routes.put(p, handler);
        }
    }

    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- lookups ----

    private static final String[] ID_KEYS = {"id", "pid", "rid", "musicId", "albumId", "artistId", "bangId", "bookId",
            "chapterId", "mvId", "videoId", "radioId", "billboardId", "rankId", "listId", "resourceId", "songId", "trackId"};

    /** The item of that kind whose id the query names under any of the usual keys. */
    private JsonObject find(Map<String, String> q, String kind) {
        for (String key : ID_KEYS) {
            String v = q.get(key);
            if (v == null) {
                continue;
            }
            v = v.replace("MUSIC_", "");
            try {
                JsonObject o = byId.get(Long.parseLong(v));
                if (o != null && kindOf(o).equals(kind)) {
                    return o;
                }
            } catch (NumberFormatException ignored) {
                // not a number under this key; try the next
            }
        }
        throw new Failure(404, "no " + kind + " with that id");
    }

    private String kindOf(JsonObject o) {
        for (String kind : new String[]{"artists", "albums", "songs", "songLists", "charts", "radios", "books", "mvs"}) {
            if (db.getAsJsonArray(kind).contains(o)) {
                return kind;
            }
        }
        return "chapters";
    }

    private List<JsonObject> all(String kind) {
        return filter(kind, o -> true);
    }

    private List<JsonObject> filter(String kind, Predicate<JsonObject> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(kind)) {
            if (p.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Items whose text holds every word of the keyword, case-insensitively. */
    private List<JsonObject> search(String kind, Map<String, String> q, Function<JsonObject, String> text) {
        String key = first(q, "keyword", "key", "word", "all", "name", "query");
        if (key.trim().isEmpty()) {
            throw new Failure(400, "empty keyword");
        }
        String[] words = key.toLowerCase(Locale.ROOT).trim().split("\\s+");
        return filter(kind, o -> {
            String t = text.apply(o).toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (!t.contains(w)) {
                    return false;
                }
            }
            return true;
        });
    }

    private boolean matches(Map<String, String> q, String key, JsonObject o) {
        return matches(q, key, o, key);
    }

    /** True when the query leaves the key out (or 0) or names the item's field value. */
    private boolean matches(Map<String, String> q, String key, JsonObject o, String field) {
        String v = q.get(key);
        return v == null || v.isEmpty() || "0".equals(v) || v.equals(str(o, field));
    }

    /** Largest first for numbers ("plays"), newest first for dates, else by that field. */
    private List<JsonObject> sorted(List<JsonObject> items, String field) {
        items.sort((a, b) -> "plays".equals(field) ? Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong())
                : field.endsWith("Date") ? str(b, field).compareTo(str(a, field))
                : Long.compare(a.get(field).getAsLong(), b.get(field).getAsLong()));
        return items;
    }

    private List<JsonObject> ids(JsonObject owner) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : owner.getAsJsonArray("songIds")) {
            list.add(byId.get(e.getAsLong()));
        }
        return list;
    }

    private List<JsonObject> idList(Map<String, String> q, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (String s : first(q, "ids", "musicIds", "rids", "id").split(",")) {
            try {
                JsonObject o = byId.get(Long.parseLong(s.trim().replace("MUSIC_", "")));
                if (o != null && kindOf(o).equals(kind)) {
                    list.add(o);
                }
            } catch (NumberFormatException ignored) {
                // skipped
            }
        }
        return list;
    }

    private List<JsonObject> byPlays() {
        List<JsonObject> list = all("songs");
        list.sort((a, b) -> Long.compare(b.get("plays").getAsLong(), a.get("plays").getAsLong()));
        return list;
    }

    // ---- answers ----

    private JsonObject page(List<JsonObject> items, Map<String, String> q, Function<JsonObject, JsonObject> map) {
        int pn = intOf(first(q, "pn", "page"), 0);
        int rn = intOf(first(q, "rn", "pageSize", "size", "limit"), 20);
        if (rn <= 0) {
            rn = 20;
        }
        int from = q.containsKey("offset") ? intOf(q.get("offset"), 0) : pn * rn; // an item offset where one is asked
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + rn); i++) {
            list.add(map.apply(items.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", items.size());
        data.addProperty("pn", pn);
        data.addProperty("rn", rn);
        data.add("list", list);
        return data;
    }

    private JsonObject songPage(List<JsonObject> songs, Map<String, String> q) {
        JsonObject data = page(songs, q, this::song);
        data.add("musicList", data.get("list"));
        data.add("musiclist", data.get("list"));
        data.addProperty("searchGroup", "default");
        return data;
    }

    private JsonObject song(JsonObject s) {
        JsonObject album = byId.get(s.get("albumId").getAsLong());
        JsonObject artist = artist(s);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.get("id").getAsLong());
        o.addProperty("rid", "MUSIC_" + s.get("id").getAsLong());
        o.addProperty("name", str(s, "name"));
        o.addProperty("songName", str(s, "name"));
        o.addProperty("artist", str(artist, "name"));
        o.addProperty("artistId", artist.get("id").getAsLong());
        o.addProperty("album", str(album, "name"));
        o.addProperty("albumId", album.get("id").getAsLong());
        o.addProperty("duration", s.get("duration").getAsInt());
        o.addProperty("releaseDate", str(album, "releaseDate"));
        o.addProperty("pic", picUrl("album", album));
        o.addProperty("pic300", picUrl("album", album));
        o.addProperty("format", "mp3|aac");
        o.addProperty("minfo", minfo(s));
        o.addProperty("mvFlag", filter("mvs", m -> str(m, "songId").equals(str(s, "id"))).isEmpty() ? "0" : "1");
        o.addProperty("copyright", 0);
        o.addProperty("pay", s.has("pay") ? s.get("pay").getAsInt() : 0);
        o.addProperty("playNum", s.get("plays").getAsLong());
        return o;
    }

    private static String minfo(JsonObject s) {
        int sec = s.get("duration").getAsInt();
        return "level:s,bitrate:128,format:mp3,size:" + sec * 16 + "Kb;level:h,bitrate:320,format:mp3,size:" + sec * 40
                + "Kb;level:l,bitrate:2000,format:flac,size:" + sec * 250 + "Kb";
    }

    private JsonObject artist(JsonObject itemOrArtist) {
        JsonObject a = itemOrArtist.has("artistId") ? byId.get(itemOrArtist.get("artistId").getAsLong()) : itemOrArtist;
        if (!itemOrArtist.has("artistId") && itemOrArtist.has("categoryId")) {
            JsonObject o = a.deepCopy();
            long id = a.get("id").getAsLong();
            o.addProperty("pic", picUrl("artist", a));
            o.addProperty("headPic", picUrl("artist", a));
            o.addProperty("musicNum", filter("songs", s -> s.get("artistId").getAsLong() == id).size());
            o.addProperty("albumNum", filter("albums", s -> s.get("artistId").getAsLong() == id).size());
            return o;
        }
        return a;
    }

    private JsonObject album(JsonObject a) {
        JsonObject o = a.deepCopy();
        JsonObject artist = byId.get(a.get("artistId").getAsLong());
        o.addProperty("artistId", artist.get("id").getAsLong());
        o.addProperty("artist", str(artist, "name"));
        o.addProperty("pic", picUrl("album", a));
        o.addProperty("musicNum", String.valueOf(filter("songs", s -> s.get("albumId").equals(a.get("id"))).size()));
        return o;
    }

    /** What an album costs, from its songs' pay bits: VIP content (1), or a digital album bought whole (4). */
    private JsonObject albumPay(JsonObject a) {
        int pay = 0;
        for (JsonObject s : filter("songs", s -> s.get("albumId").equals(a.get("id")))) {
            pay |= s.has("pay") ? s.get("pay").getAsInt() : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("payType", pay);
        o.addProperty("digitalAlbum", (pay & 4) != 0);
        o.addProperty("vipContent", (pay & 1) != 0);
        return o;
    }

    /** The albums of the 5.1 zone ("fiveOne" in the data), with the zone's category (tag) and genre of each. */
    private List<JsonObject> fiveOneAlbums() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : all("fiveOne")) {
            JsonObject a = byId.get(f.get("albumId").getAsLong()).deepCopy();
            f.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
            list.add(a);
        }
        return list;
    }

    /** Albums by ids, by id, or the album of a song (musicId); an unknown id answers 404. */
    private JsonObject albums(Map<String, String> q) {
        List<JsonObject> list;
        if (q.containsKey("ids")) {
            list = idList(q, "albums");
        } else if (q.containsKey("musicId")) {
            list = List.of(byId.get(find(q, "songs").get("albumId").getAsLong()));
        } else {
            list = List.of(find(q, "albums"));
        }
        return page(list, Map.of(), this::album);
    }

    /** The items of a kind in pages named after their "group" (chart groups, song-list tag groups). */
    private JsonObject groups(String kind, Function<JsonObject, JsonObject> map, Map<String, String> q) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject c : all(kind)) {
            groups.computeIfAbsent(str(c, "group"), g -> new JsonArray()).add(map.apply(c));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", g.getKey());
            o.add("list", g.getValue());
            list.add(o);
        }
        return page(list, q, o -> o);
    }

    private JsonObject directHits(Map<String, String> q) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : search("artists", q, a -> str(a, "name"))) {
            JsonObject o = artist(a);
            o.addProperty("type", "artist");
            o.addProperty("musicCount", o.get("musicNum").getAsInt());
            o.addProperty("albumCount", o.get("albumNum").getAsInt());
            o.addProperty("mvCount", filter("mvs", m -> m.get("artistId").equals(a.get("id"))).size());
            hits.add(o);
        }
        for (JsonObject a : search("albums", q, a -> str(a, "name"))) {
            JsonObject o = album(a);
            o.addProperty("type", "album");
            o.addProperty("musicCount", Integer.parseInt(str(o, "musicNum")));
            hits.add(o);
        }
        for (JsonObject m : search("mvs", q, m -> str(m, "name"))) {  // an MV's card names it by id, with no address
            JsonObject o = new JsonObject();
            o.addProperty("id", m.get("id").getAsLong());
            o.addProperty("name", str(m, "name"));
            o.addProperty("pic", picUrl("mv", m));
            o.addProperty("type", "mv");
            hits.add(o);
        }
        return page(hits, q, o -> o);
    }

    private JsonObject songList(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.get("id").getAsLong());
        o.addProperty("title", str(s, "title"));
        o.addProperty("name", str(s, "title"));
        o.addProperty("info", str(s, "info"));
        o.addProperty("pic", picUrl("songlist", s));
        o.addProperty("img", picUrl("songlist", s));
        o.addProperty("musicnum", s.getAsJsonArray("songIds").size());
        o.addProperty("playNum", s.get("plays").getAsLong());
        for (JsonElement t : db.getAsJsonArray("songListTags")) {
            if (t.getAsJsonObject().get("id").equals(s.get("tagId"))) {
                o.addProperty("tag", str(t.getAsJsonObject(), "name"));
                o.addProperty("categoryId", str(t.getAsJsonObject(), "id"));
                o.addProperty("categoryName", str(t.getAsJsonObject(), "name"));
            }
        }
        o.addProperty("abstime", 1700000000L + s.get("id").getAsLong());
        return o;
    }

    private JsonObject tag(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("imageUrl", picUrl("tag", t));
        return o;
    }

    private JsonObject chart(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsLong());
        o.addProperty("name", str(c, "name"));
        o.addProperty("info", str(c, "info"));
        o.addProperty("pic", picUrl("chart", c));
        o.addProperty("img", picUrl("chart", c));
        o.addProperty("songNum", c.getAsJsonArray("songIds").size());
        o.addProperty("pub", "2026-12-01");
        return o;
    }

    private JsonObject radioPage(Map<String, String> q) {
        JsonObject data = page(all("radios"), q, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(r, "id"));
            o.addProperty("name", str(r, "name"));
            o.addProperty("img", picUrl("radio", r));
            return o;
        });
        data.add("radioList", data.get("list"));
        return data;
    }

    /** A radio's songs; the guess-you-like radio (asked with no radio id, or id 0) has the most played. */
    private JsonObject radioSongs(Map<String, String> q) {
        return songPage(intOf(first(q, "id"), 0) != 0 || q.containsKey("radioId") ? ids(find(q, "radios")) : byPlays(), q);
    }

    private JsonObject book(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("chapters");
        o.addProperty("plays", 100 * b.getAsJsonArray("chapters").size() + b.get("id").getAsLong() % 97);
        o.addProperty("pic", picUrl("book", b));
        o.addProperty("chapterCount", b.getAsJsonArray("chapters").size());
        // its place on the rank page of its category (rankId: the category's tab) and tag, which lists the books in this order
        List<JsonObject> ranked = filter("books", x -> x.get("categoryId").equals(b.get("categoryId")) && x.get("tagId").equals(b.get("tagId")));
        List<JsonObject> categories = all("bookCategories");
        o.addProperty("rankId", categories.indexOf(filter("bookCategories", c -> c.get("id").equals(b.get("categoryId"))).get(0)));
        o.addProperty("rankChildId", b.get("tagId").getAsLong());
        o.addProperty("rankInfo", str(filter("bookTags", t -> t.get("id").equals(b.get("tagId"))).get(0), "name") + " No." + (ranked.indexOf(b) + 1));
        return o;
    }

    private JsonObject bookCard(JsonObject b) {
        JsonObject o = new JsonObject(), route = new JsonObject(), params = new JsonObject();
        params.addProperty("albumId", b.get("id").getAsLong());
        route.add("params", params);
        o.add("route", route);
        o.addProperty("name", str(b, "name"));
        o.addProperty("subtitle", str(b, "author"));
        o.addProperty("imgUrl", picUrl("book", b));
        o.addProperty("songNum", b.getAsJsonArray("chapters").size());
        o.addProperty("playCnt", book(b).get("plays").getAsLong());
        return o;
    }

    /**
     * Three zones, each module's digest its kind as the app reads it: the song lists (8), the albums (13), and the
     * most played songs (15, one song a module).
     */
    private JsonArray hiResZones() {
        JsonArray zones = new JsonArray();
        zones.add(hiResZone("Hi-Res Song Lists", "8", all("songLists"), this::songList));
        zones.add(hiResZone("Hi-Res Albums", "13", all("albums"), this::album));
        zones.add(hiResZone("Hi-Res Songs", "15", byPlays().subList(0, 8), this::song));
        return zones;
    }

    private JsonObject hiResZone(String title, String digest, List<JsonObject> items, Function<JsonObject, JsonObject> form) {
        JsonObject zone = new JsonObject();
        zone.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            JsonObject o = form.apply(item);
            o.addProperty("digest", digest);
            list.add(o);
        }
        zone.add("list", list);
        return zone;
    }

    /** The albums of the vinyl zone ("vinyl" in the data), as {id, name, artist, pic}. */
    private JsonArray vinylAlbums() {
        JsonArray list = new JsonArray();
        for (JsonObject v : all("vinyl")) {
            JsonObject a = album(byId.get(v.get("albumId").getAsLong()));
            JsonObject o = new JsonObject();
            o.addProperty("id", a.get("id").getAsLong());
            o.addProperty("name", str(a, "name"));
            o.addProperty("artist", str(a, "artist"));
            o.addProperty("pic", str(a, "pic"));
            list.add(o);
        }
        return list;
    }

    /** A vinyl album's recommendation and songs; an album outside the vinyl zone answers 404. */
    private JsonObject vinylInfo(JsonObject album) {
        for (JsonObject v : filter("vinyl", v -> v.get("albumId").equals(album.get("id")))) {
            JsonObject o = new JsonObject();
            o.addProperty("recommend", str(v, "recommend"));
            JsonArray songs = new JsonArray();
            for (JsonObject s : filter("songs", s -> s.get("albumId").equals(album.get("id")))) {
                songs.add(song(s));
            }
            o.add("musicList", songs);
            return o;
        }
        throw new Failure(404, "not a vinyl album");
    }

    /** The book categories, each with the tags of its books as children. */
    private JsonArray bookTree() {
        JsonArray tree = new JsonArray();
        for (JsonObject c : all("bookCategories")) {
            JsonObject o = c.deepCopy();
            JsonArray tags = new JsonArray();
            for (JsonObject t : all("bookTags")) {
                if (!filter("books", b -> b.get("categoryId").equals(c.get("id")) && b.get("tagId").equals(t.get("id"))).isEmpty()) {
                    tags.add(t.deepCopy());
                }
            }
            o.add("list", tags);
            tree.add(o);
        }
        return tree;
    }

    /** What a book costs: VIP books need VIP, the others are free. */
    private JsonObject bookCharge(JsonObject b) {
        boolean vip = b.has("vip") && b.get("vip").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("bookId", b.get("id").getAsLong());
        o.addProperty("isVIP", vip);
        o.addProperty("payType", vip ? 1 : 0);
        o.addProperty("price", 0);
        return o;
    }

    private JsonObject chapters(JsonObject b, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : b.getAsJsonArray("chapters")) {
            JsonObject chapter = c.getAsJsonObject().deepCopy();
            chapter.addProperty("bookId", b.get("id").getAsLong());
            list.add(chapter);
        }
        if ("1".equals(q.get("sort"))) {
            java.util.Collections.reverse(list);
        }
        return page(list, q, JsonObject::deepCopy);
    }

    private JsonObject mv(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("artist", str(byId.get(m.get("artistId").getAsLong()), "name"));
        o.addProperty("videoId", m.get("id").getAsLong());
        o.addProperty("songName", str(byId.get(m.get("songId").getAsLong()), "name"));
        o.addProperty("imageUrl", picUrl("mv", m));
        o.addProperty("url", playUrl(m, "mv").get("url").getAsString());
        return o;
    }

    private JsonArray mvs(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject m : list) {
            a.add(mv(m));
        }
        return a;
    }

    /** The item of that kind with that id (as the video service names it); else 404. */
    private JsonObject byId(String id, String kind) {
        JsonObject o = byId.get((long) intOf(id, -1));
        if (o == null || !kindOf(o).equals(kind)) {
            throw new Failure(404, "no " + kind + " with that id");
        }
        return o;
    }

    /** The song-list tags as one page of categories. */
    /** The artist of a song or of an album, as {artists:[{artistID, artistName, artistPic}]}. */
    private JsonObject artistsOf(Map<String, String> q) {
        JsonObject item = byId.get((long) intOf(first(q, "id"), -1));
        if (item == null || !item.has("artistId") || item.has("songId")) {
            throw new Failure(404, "no song or album with that id");
        }
        JsonObject a = byId.get(item.get("artistId").getAsLong());
        JsonObject o = new JsonObject();
        o.addProperty("artistID", a.get("id").getAsLong());
        o.addProperty("artistName", str(a, "name"));
        o.addProperty("artistPic", picUrl("artist", a));
        JsonArray list = new JsonArray();
        list.add(o);
        JsonObject data = new JsonObject();
        data.add("artists", list);
        return data;
    }

    /** Each account's own song lists, by uid. */
    private final Map<String, List<JsonObject>> userLists = new java.util.concurrent.ConcurrentHashMap<>();

    private List<JsonObject> userLists(Map<String, String> q) {
        if (intOf(first(q, "uid"), 0) <= 0) {
            throw new Failure(401, "not signed in");
        }
        return userLists.computeIfAbsent(first(q, "uid"), uid -> {
            List<JsonObject> lists = new ArrayList<>();
            all("userLists").forEach(l -> lists.add(l.deepCopy()));
            return lists;
        });
    }

    /** The account's list that the request names. */
    private JsonObject userList(Map<String, String> q) {
        return userLists(q).stream().filter(l -> str(l, "id").equals(first(q, "listId"))).findFirst()
                .orElseThrow(() -> new Failure(404, "no such list of the account"));
    }

    private JsonObject userList(JsonObject l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.get("id").getAsLong());
        o.addProperty("title", str(l, "title"));
        o.addProperty("info", str(l, "info"));
        o.addProperty("version", l.get("version").getAsInt());
        o.addProperty("musicNum", l.getAsJsonArray("songIds").size());
        o.addProperty("image", picUrl("songlist", l));
        return o;
    }

    /** The ids the listener collected or follows. */
    private final java.util.Set<String> collected = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private List<JsonObject> favourites(String kind) {
        return filter(kind, o -> collected.contains(str(o, "id")));
    }

    /** Type (or action) 1 collects, 2 lets go; an unknown id answers 404. */
    private JsonObject collect(String id, String type) {
        known(id);
        if ("1".equals(type)) {
            collected.add(id);
        } else if ("2".equals(type)) {
            collected.remove(id);
        } else {
            throw new Failure(400, "unknown operation");
        }
        return collectStatus(id);
    }

    private void known(String id) {
        if (!byId.containsKey((long) intOf(id, -1))) {
            throw new Failure(404, "no item with that id");
        }
    }

    /** The status text, three layers deep as the app reads it: data.data.info {code, msg}. */
    private JsonObject collectStatus(String id) {
        known(id);
        JsonObject info = new JsonObject();
        info.addProperty("code", "200");
        info.addProperty("msg", collected.contains(id) ? "已收藏" : "未收藏");
        JsonObject inner = new JsonObject();
        inner.add("info", info);
        JsonObject data = new JsonObject();
        data.add("data", inner);
        return data;
    }

    /** A part of the configuration, addresses ("/...") on this server. */
    private JsonElement config(String name) {
        JsonElement e = db.getAsJsonObject("config").get(name).deepCopy();
        JsonArray items = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (!e.isJsonArray()) {
            items.add(e);
        }
        for (JsonElement item : items) {
            for (Map.Entry<String, JsonElement> f : item.getAsJsonObject().entrySet()) {
                if (f.getValue().isJsonPrimitive() && f.getValue().getAsString().startsWith("/")) {
                    f.setValue(new com.google.gson.JsonPrimitive("http://" + host + f.getValue().getAsString()));
                }
            }
        }
        return e;
    }

    /** The items of a configured list for that place (position). */
    private JsonArray configAt(String name, String position) {
        JsonArray list = new JsonArray();
        for (JsonElement e : config(name).getAsJsonArray()) {
            if (str(e.getAsJsonObject(), "position").equals(position)) {
                list.add(e);
            }
        }
        return list;
    }

    /** The address of a song's cover (its album's picture), by rid or by name and artist; else NO_PIC. */
    private String cover(Map<String, String> q) {
        for (JsonObject s : all("songs")) {
            if (str(s, "id").equals(q.get("rid"))
                    || str(s, "name").equals(q.get("name")) && str(artist(s), "name").equals(q.get("artist"))) {
                return picUrl("album", byId.get(s.get("albumId").getAsLong()));
            }
        }
        return "NO_PIC";
    }

    /**
     * A song's lyrics in the lyric protocol: "TP=content", "lrcx=0" (plain LRC), a line the app
     * skips, then the gzipped LRC text; "TP=none" for an unknown song.
     */
    private byte[] lyric(Map<String, String> q) throws IOException {
        JsonObject s;
        try {
            s = find(q, "songs");
        } catch (Failure f) {
            return "TP=none\r\n".getBytes(StandardCharsets.UTF_8);
        }
        StringBuilder lrc = new StringBuilder();
        for (JsonElement e : s.getAsJsonArray("lyric")) {
            double t = e.getAsJsonArray().get(0).getAsDouble();
            lrc.append(String.format(Locale.ROOT, "[%02d:%05.2f]%s\n", (int) t / 60, t % 60, e.getAsJsonArray().get(1).getAsString()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("TP=content\r\nlrcx=0\r\nsong=".concat(str(s, "id")).concat("\r\n").getBytes(StandardCharsets.UTF_8));
        try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(out)) {
            gz.write(lrc.toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private JsonObject playUrl(JsonObject item, String kind) {
        long id = item.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("url", "http://" + host + "/audio/" + kind + "_" + id + ".wav");
        o.addProperty("format", "wav");
        o.addProperty("bitrate", 128);
        o.addProperty("second", item.get("duration").getAsInt());
        o.addProperty("duration", item.get("duration").getAsInt());
        if (item.has("formats")) {
            o.addProperty("quality", str(item, "formats")); // an MV's qualities, e.g. MP4|MP4UL
        }
        return o;
    }

    private JsonElement hotKeywords(Map<String, String> q) {
        int rn = intOf(first(q, "rn", "size"), 10);
        JsonArray list = new JsonArray();
        for (JsonObject s : byPlays()) {
            if (list.size() >= rn) {
                break;
            }
            list.add(str(s, "name"));
        }
        return list;
    }

    private JsonElement tips(Map<String, String> q) {
        JsonArray list = new JsonArray();
        for (JsonObject s : search("songs", q, this::songText)) {
            list.add(str(s, "name") + " " + str(artist(s), "name"));
        }
        return list;
    }

    private static JsonArray plain(JsonArray a) {
        return a;
    }

    // ---- helpers ----

    /** host:port the client used, so that media URLs come back to this server. */
    private volatile String host = "127.0.0.1:" + DEFAULT_PORT;

    private String songText(JsonObject s) {
        return str(s, "name") + " " + str(artist(s), "name") + " " + str(byId.get(s.get("albumId").getAsLong()), "name");
    }

    private String picUrl(String kind, JsonObject o) {
        return "http://" + host + "/pic/" + kind + "_" + str(o, "id") + ".png";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String first(Map<String, String> q, String... keys) {
        for (String k : keys) {
            if (q.get(k) != null) {
                return q.get(k);
            }
        }
        return "";
    }

    private static int intOf(String s, int def) {
        try {
            return s.isEmpty() ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String join(JsonArray a) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : a) {
            sb.append(sb.length() == 0 ? "" : ",").append(e.getAsString());
        }
        return sb.toString();
    }

    private static void parseQuery(String raw, Map<String, String> q) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String encrypt(String json, String keyText) {
        try {
            byte[] key = java.util.Arrays.copyOf(keyText.getBytes(StandardCharsets.UTF_8), 16);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"));
            return java.util.Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** DES (ECB, PKCS5) with the first 8 bytes of the app's DES key, as hex. */
    private static String desHex(String json) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    System.getProperty("stub.desKey", "DES_KEY_PLACEHOLDER").substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest version's upgrade popup (data "upgrade"), with its pictures and package on this server. */
    private JsonObject upgrade() {
        JsonObject u = db.getAsJsonObject("upgrade").deepCopy();
        u.addProperty("backgroundPic", picUrl("upgrade", u));
        u.addProperty("exitPic", "http://" + host + "/pic/upgrade_exit.png");
        u.addProperty("installPic", "http://" + host + "/pic/upgrade_install.png");
        u.addProperty("installUrl", "http://" + host + "/apk/kwmusic_" + str(u, "version") + ".apk");
        u.addProperty("installSize", apk(u).length);
        return u;
    }

    /** The package of a version: a zip holding its version name (not a signed APK). */
    private static byte[] apk(JsonObject u) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
                zip.write(str(u, "version").getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sound scene: its ambient audio and its two videos (wide and vertical) on this server. */
    private JsonObject soundScene(JsonObject s) {
        JsonObject o = s.deepCopy();
        String id = str(s, "id");
        o.addProperty("fileAddr", "http://" + host + "/audio/scene_" + id + ".wav");
        o.addProperty("jsonFileWide", "http://" + host + "/video/scene_" + id + "_wide.mp4");
        o.addProperty("jsonFileVertical", "http://" + host + "/video/scene_" + id + "_vertical.mp4");
        o.addProperty("picBig", picUrl("scene", s));
        o.addProperty("picSmall", picUrl("scene", s));
        return o;
    }

    /** Log upload (multipart): answers the stored path of the file, whose name carries the log id. */
    private void receiveLog(HttpExchange ex, Map<String, String> q, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("filename=\"");
        JsonObject out = new JsonObject();
        if (at < 0 || body.length == 0) {
            out.addProperty("code", 400);
            out.addProperty("msg", "no file");
        } else {
            String name = text.substring(at + 10, text.indexOf('"', at + 10)).replace(".zip", "");
            receivedLogs.put(name, body.length);
            out.addProperty("code", 200);
            out.addProperty("data", "http://" + host + "/logs/" + q.getOrDefault("suffix", "") + "/" + name + "_decode.zip");
        }
        send(ex, 200, "application/json;charset=utf-8", new Gson().toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded log files by name, with their size in bytes. */
    public final Map<String, Integer> receivedLogs = new java.util.concurrent.ConcurrentHashMap<>();

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG in one colour taken from the name, so that each item's picture differs. */
    private void sendPicture(HttpExchange ex, String path) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** A mono 8 kHz WAV of a quiet tone, as long as the item (capped at 10 s to stay small). */
    private void sendAudio(HttpExchange ex, String path) throws IOException {
        String name = path.substring("/audio/".length()).replace(".wav", "");
        long itemId = intOf(name.substring(name.indexOf('_') + 1), -1);
        JsonObject item = name.startsWith("scene_") ? filter("soundScenes", s -> s.get("id").getAsLong() == itemId).stream()
                .findFirst().orElse(null) : byId.get(itemId);
        if (item == null || !item.has("duration")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int rate = 8000;
        int n = rate * Math.min(10, item.get("duration").getAsInt());
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        double freq = 220 + item.get("id").getAsLong() % 200;
        for (int i = 0; i < n; i++) {
            b.putShort((short) (2000 * Math.sin(2 * Math.PI * freq * i / rate)));
        }
        send(ex, 200, "audio/wav", b.array());
    }

    /** The HTTP server it answers on, for the other services' stand-ins (stubs.account). */
    public HttpServer getHttpServer() {
        return server;
    }
}
