// Stand-in for the IPTV servers: the local stand-in server for the Xtream Codes API, the MAC portal,
// M3U playlists, media, images, profile-export files and the crash-trace collector.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * One HTTP/1.1 server on a loopback port (0 = any free port). It reads one data file at start
 * (stubs/standin/data/iptv.json) and computes every answer from it, the request and the
 * clock. Absolute URLs in answers are built from the request's Host. Crash traces posted to
 * /api/v1/Trace, also as a proxy request for any host, are kept in {@link #traces}.
 */
public final class StandInServer implements HttpHandler {

    private static final Pattern PORTAL_CMD = Pattern.compile("/portal/(?:cmd|play)/(\\w+)/(\\d+)");
    private static final Map<String, String> CONTENT_TYPES = Map.of("mp4", "video/mp4", "mkv", "video/x-matroska",
            "ts", "video/mp2t", "mp3", "audio/mpeg", "aac", "audio/aac", "wav", "audio/wav", "png", "image/png", "jpg", "image/jpeg");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /** Bodies of the crash traces received, in arrival order. */
    public final List<String> traces = Collections.synchronizedList(new ArrayList<>());

    private final JsonObject data;
    private final File dir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, String> macTokens = new ConcurrentHashMap<>();
    private final Set<String> playTokens = ConcurrentHashMap.newKeySet();

    public StandInServer(String dataFile, int port) throws IOException {
        File file = new File(dataFile).getAbsoluteFile();
        dir = file.getParentFile();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base address, e.g. http://127.0.0.1:8080 (Xtream profile Url = url() + "/xtream"). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: data file path, port (default 8080). */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Stand-in server on " + server.url());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // A proxy request names the whole URL; "//" at the start must not be read as a host.
            String target = uri.getScheme() != null
                    ? uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) : uri.toString();
            int mark = target.indexOf('?');
            String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/+", "/");
            Map<String, String> params = query(mark < 0 ? "" : target.substring(mark + 1));
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + port());
            if (path.equals("/api/v1/Trace") && ex.getRequestMethod().equals("POST")) {
                traces.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                send(ex, 200, "application/json", "{}");
            } else if (path.equals("/xtream/player_api.php")) {
                xtreamApi(ex, params, host);
            } else if (path.startsWith("/xtream/")) {
                xtreamPlay(ex, path.substring(8).split("/"));
            } else if (path.equals("/portal/portal.php")) {
                portal(ex, params, host);
            } else if (path.startsWith("/portal/play/")) {
                Matcher matcher = PORTAL_CMD.matcher(path);
                if (!playTokens.contains(params.getOrDefault("t", "")) || !matcher.find()) {
                    send(ex, 403, "text/plain", "Forbidden");
                } else {
                    JsonObject item = portalItem(matcher.group(1), matcher.group(2));
                    media(ex, item == null ? null : str(item, "media"));
                }
            } else if (path.startsWith("/m3u/") && path.endsWith(".m3u")) {
                m3u(ex, path.substring(5, path.length() - 4), host);
            } else if (path.startsWith("/profiles/")) {
                profiles(ex, path.substring(10), host);
            } else if (path.startsWith("/redirect/profiles/")) {
                ex.getResponseHeaders().set("Location", host + path.substring(9));
                send(ex, 302, "text/plain", "");
            } else if (path.startsWith("/media/")) {
                media(ex, path.substring(7));
            } else if (path.startsWith("/img/")) {
                image(ex, path.substring(5));
            } else {
                send(ex, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString());
        } finally {
            ex.close();
        }
    }

    // ---- Xtream Codes API ----

    private void xtreamApi(HttpExchange ex, Map<String, String> params, String host) throws IOException {
        JsonObject xtream = data.getAsJsonObject("xtream");
        JsonObject account = account(params.get("username"), params.get("password"));
        String action = params.get("action");
        if (action == null) {
            JsonObject info = new JsonObject();
            JsonObject answer = new JsonObject();
            answer.add("user_info", info);
            if (account == null) {
                info.addProperty("auth", 0);
            } else {
                // Only these user fields are given; an Xtream Codes server also reports fields
                // such as max_connections, is_trial and allowed_output_formats.
                info.addProperty("username", str(account, "username"));
                info.addProperty("auth", 1);
                info.addProperty("status", str(account, "status"));
                info.add("exp_date", account.has("expires") ? text(String.valueOf(epoch(str(account, "expires")))) : JsonNull.INSTANCE);
                JsonObject server = new JsonObject();
                // An Xtream Codes server also reports fields such as https_port, rtmp_port and
                // timezone, which are left out here.
                server.addProperty("url", host.substring(7).replaceAll(":\\d+$", ""));
                server.addProperty("port", String.valueOf(port()));
                server.addProperty("server_protocol", "http");
                server.addProperty("timestamp_now", System.currentTimeMillis() / 1000);
                answer.add("server_info", server);
            }
            json(ex, answer);
            return;
        }
        if (account == null || !"Active".equals(str(account, "status"))) {
            send(ex, 401, "text/plain", "Unauthorized");
            return;
        }
        String type = action.contains("live") ? "live" : action.contains("vod") ? "vod" : "series";
        JsonArray list = new JsonArray();
        if (action.equals("get_series_info")) {
            JsonObject item = find(xtream, "series", params.get("series_id"));
            TreeMap<Integer, JsonArray> seasons = new TreeMap<>();
            for (JsonElement e : item != null ? item.getAsJsonArray("episodes") : new JsonArray()) {
                JsonObject episode = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("id", str(episode, "id"));
                row.addProperty("episode_num", episode.get("episode").getAsInt());
                row.addProperty("title", str(episode, "title"));
                row.addProperty("container_extension", str(episode, "ext"));
                row.addProperty("season", episode.get("season").getAsInt());
                seasons.computeIfAbsent(episode.get("season").getAsInt(), k -> new JsonArray()).add(row);
            }
            JsonObject episodes = new JsonObject();
            seasons.forEach((season, array) -> episodes.add(String.valueOf(season), array));
            JsonObject answer = new JsonObject();
            if (item != null) {
                answer.add("info", xtreamItem(item, host));
            }
            answer.add("episodes", episodes);
            json(ex, answer);
        } else if (action.equals("get_short_epg")) {
            JsonObject item = find(xtream, "live", params.get("stream_id"));
            JsonObject answer = new JsonObject();
            answer.add("epg_listings", epg(item == null ? null : str(item, "epgId"),
                    params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 4, true));
            json(ex, answer);
        } else if (action.endsWith("_categories")) {
            for (JsonElement e : xtream.getAsJsonArray("categories")) {
                JsonObject category = e.getAsJsonObject();
                if (type.equals(str(category, "type"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("category_id", str(category, "id"));
                    row.addProperty("category_name", str(category, "name"));
                    row.addProperty("parent_id", 0);
                    list.add(row);
                }
            }
            json(ex, list);
        } else {
            for (JsonElement e : xtream.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (type.equals(str(item, "type")) && (params.get("category_id") == null || params.get("category_id").equals(str(item, "category")))) {
                    list.add(xtreamItem(item, host));
                }
            }
            json(ex, list);
        }
    }

    private JsonObject xtreamItem(JsonObject item, String host) {
        JsonObject row = new JsonObject();
        String type = str(item, "type");
        row.add("num", item.get("num"));
        row.addProperty("name", str(item, "name"));
        if (type.equals("series")) {
            row.addProperty("series_id", item.get("id").getAsLong());
            row.addProperty("cover", image(host, str(item, "cover")));
        } else {
            row.addProperty("stream_type", type.equals("live") ? "live" : "movie");
            row.addProperty("stream_id", item.get("id").getAsLong());
            row.addProperty("stream_icon", image(host, str(item, "icon")));
        }
        if (type.equals("live")) {
            row.add("epg_channel_id", item.has("epgId") ? item.get("epgId") : JsonNull.INSTANCE);
        }
        row.addProperty("is_adult", bool(item, "adult") ? "1" : "0");
        row.addProperty("category_id", str(item, "category"));
        String[][] names = {{"ext", "container_extension"}, {"plot", "plot"}, {"cast", "cast"}, {"director", "director"},
                {"genre", "genre"}, {"releaseDate", "releaseDate"}, {"rating", "rating"}, {"trailer", "youtube_trailer"}};
        for (String[] name : names) {
            if (item.has(name[0])) {
                row.addProperty(name[1], str(item, name[0]));
            }
        }
        if (item.has("added")) {
            row.addProperty("added", String.valueOf(epoch(str(item, "added"))));
        }
        if (item.has("modified")) {
            row.addProperty("last_modified", String.valueOf(epoch(str(item, "modified"))));
        }
        if (!type.equals("live")) {
            row.add("rating_5based", item.has("rating5") ? item.get("rating5") : text("0"));
            JsonArray backdrops = new JsonArray();
            for (JsonElement e : item.has("backdrops") ? item.getAsJsonArray("backdrops") : new JsonArray()) {
                backdrops.add(image(host, e.getAsString()));
            }
            row.add("backdrop_path", backdrops);
        }
        return row;
    }

    private void xtreamPlay(HttpExchange ex, String[] parts) throws IOException {
        // Live streams are served only at user/password/id, not also under a live/ prefix as on
        // Xtream Codes servers, so such a path gets 404.
        String type = parts.length == 4 ? (parts[0].equals("movie") ? "vod" : "series") : "live";
        int at = parts.length == 4 ? 1 : 0;
        if (parts.length - at != 3 || (at == 1 && !parts[0].equals("movie") && !parts[0].equals("series"))) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        JsonObject account = account(parts[at], parts[at + 1]);
        if (account == null || !"Active".equals(str(account, "status"))) {
            send(ex, 401, "text/plain", "Unauthorized");
            return;
        }
        String id = parts[at + 2].replaceAll("\\..*", "");
        JsonObject xtream = data.getAsJsonObject("xtream");
        JsonObject item = type.equals("series") ? episode(xtream, id) : find(xtream, type, id);
        media(ex, item == null ? null : str(item, "media"));
    }

    private JsonObject account(String username, String password) {
        for (JsonElement e : data.getAsJsonObject("xtream").getAsJsonArray("accounts")) {
            JsonObject candidate = e.getAsJsonObject();
            if (str(candidate, "username").equals(username) && str(candidate, "password").equals(password)) {
                return candidate;
            }
        }
        return null;
    }

    // ---- MAC portal ----

    private void portal(HttpExchange ex, Map<String, String> params, String host) throws IOException {
        JsonObject portal = data.getAsJsonObject("portal");
        String type = params.getOrDefault("type", "");
        String action = params.getOrDefault("action", "");
        if (action.equals("handshake")) {
            String mac = "";
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            for (String part : cookie == null ? new String[0] : cookie.split(";")) {
                if (part.trim().startsWith("mac=")) {
                    mac = URLDecoder.decode(part.trim().substring(4), UTF_8);
                }
            }
            String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            macTokens.put(token, mac);
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            js(ex, answer);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String mac = auth != null && auth.startsWith("Bearer ") ? macTokens.get(auth.substring(7).trim()) : null;
        if (mac == null) {
            send(ex, 401, "text/plain", "Unauthorized");
            return;
        }
        if (action.equals("get_profile")) {
            // Only id, name, status and end_date are given, whereas a MAC portal's profile answer
            // carries many more fields.
            JsonObject answer = new JsonObject();
            JsonArray macs = portal.getAsJsonArray("macs");
            for (int i = 0; i < macs.size(); i++) {
                JsonObject entry = macs.get(i).getAsJsonObject();
                if (str(entry, "mac").equalsIgnoreCase(mac) && entry.get("status").getAsInt() == 0) {
                    answer.addProperty("id", String.valueOf(i + 1));
                    answer.addProperty("name", str(entry, "name"));
                    answer.addProperty("status", 0);
                    answer.add("end_date", entry.has("expires") ? text(String.valueOf(epoch(str(entry, "expires")))) : JsonNull.INSTANCE);
                }
            }
            if (!answer.has("id")) {
                answer.add("id", JsonNull.INSTANCE);
                answer.addProperty("status", 1);
            }
            js(ex, answer);
        } else if (action.equals("get_genres") || action.equals("get_categories")) {
            JsonArray list = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("id", "*");
            all.addProperty("title", "All");
            list.add(all);
            for (JsonElement e : portal.getAsJsonArray("genres")) {
                JsonObject genre = e.getAsJsonObject();
                boolean used = false;
                for (JsonElement item : portal.getAsJsonArray("items")) {
                    used |= type.equals(str(item.getAsJsonObject(), "type")) && str(genre, "id").equals(str(item.getAsJsonObject(), "genre"));
                }
                if (type.equals(str(genre, "type")) && used) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(genre, "id"));
                    row.addProperty("title", str(genre, "title"));
                    list.add(row);
                }
            }
            js(ex, list);
        } else if (action.equals("get_ordered_list") && params.containsKey("movie_id")) {
            JsonObject series = find(portal, "series", params.get("movie_id"));
            List<JsonObject> episodes = new ArrayList<>();
            for (JsonElement e : series != null ? series.getAsJsonArray("episodes") : new JsonArray()) {
                episodes.add(e.getAsJsonObject());
            }
            episodes.sort(Comparator.comparingInt((JsonObject e) -> e.get("season").getAsInt())
                    .thenComparingInt(e -> e.get("episode").getAsInt()));
            JsonArray list = new JsonArray();
            for (JsonObject episode : episodes) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(episode, "id"));
                row.addProperty("name", str(episode, "title"));
                row.addProperty("season", episode.get("season").getAsInt());
                row.addProperty("episode", episode.get("episode").getAsInt());
                row.addProperty("cmd", "ffrt " + host + "/portal/cmd/episode/" + str(episode, "id"));
                list.add(row);
            }
            js(ex, page(list, list.size(), list.size(), 1));
        } else if (action.equals("get_ordered_list")) {
            String genre = params.containsKey("genre") ? params.get("genre") : params.getOrDefault("category", "*");
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : portal.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (type.equals(str(item, "type")) && (genre.equals("*") || genre.equals(str(item, "genre")))) {
                    items.add(item);
                }
            }
            items.sort(Comparator.comparingLong(item -> item.has("number") ? item.get("number").getAsLong() : item.get("id").getAsLong()));
            int size = data.has("pageSize") ? data.get("pageSize").getAsInt() : 14;
            int current = Math.max(1, Integer.parseInt(params.getOrDefault("p", "1")));
            JsonArray list = new JsonArray();
            for (int i = (current - 1) * size; i < Math.min(items.size(), current * size); i++) {
                list.add(portalJson(items.get(i), host));
            }
            js(ex, page(list, items.size(), size, current));
        } else if (action.equals("create_link")) {
            Matcher matcher = PORTAL_CMD.matcher(params.getOrDefault("cmd", ""));
            if (!matcher.find() || portalItem(matcher.group(1), matcher.group(2)) == null) {
                send(ex, 404, "text/plain", "Not found");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            playTokens.add(token);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", matcher.group(2));
            answer.addProperty("cmd", "ffmpeg " + host + "/portal/play/" + matcher.group(1) + "/" + matcher.group(2) + "?t=" + token);
            js(ex, answer);
        } else if (action.equals("get_short_epg")) {
            JsonObject item = find(portal, "itv", params.get("ch_id"));
            String key = item == null ? null : item.has("epgId") ? str(item, "epgId") : str(item, "id");
            js(ex, epg(key, Integer.parseInt(params.getOrDefault("size", "4")), false));
        } else {
            send(ex, 404, "text/plain", "Not found");
        }
    }

    private static JsonObject page(JsonArray list, int total, int size, int current) {
        JsonObject answer = new JsonObject();
        answer.addProperty("total_items", total);
        answer.addProperty("max_page_items", size);
        answer.addProperty("cur_page", current);
        answer.add("data", list);
        return answer;
    }

    private JsonObject portalJson(JsonObject item, String host) {
        JsonObject row = new JsonObject();
        String type = str(item, "type");
        boolean live = type.equals("itv") || type.equals("radio");
        row.addProperty("id", str(item, "id"));
        if (item.has("number")) {
            row.addProperty("number", str(item, "number"));
        }
        row.addProperty("name", str(item, "name"));
        row.addProperty("cmd", "ffrt " + host + "/portal/cmd/" + type + "/" + str(item, "id"));
        if (item.has("icon")) {
            row.addProperty(live ? "logo" : "screenshot_uri", image(host, str(item, "icon")));
        }
        if (type.equals("itv")) {
            row.addProperty("xmltv_id", item.has("epgId") ? str(item, "epgId") : "");
            row.addProperty("tv_genre_id", str(item, "genre"));
        } else if (!live) {
            row.addProperty("category_id", str(item, "genre"));
        }
        row.addProperty("censored", bool(item, "censored") ? 1 : 0);
        String[][] names = {{"plot", "description"}, {"cast", "actors"}, {"director", "director"}, {"genres", "genres_str"},
                {"year", "year"}, {"rating", "rating_imdb"}, {"age", "age"}};
        for (String[] name : names) {
            if (item.has(name[0])) {
                row.addProperty(name[1], str(item, name[0]));
            }
        }
        if (item.has("added")) {
            row.addProperty("added", TIME.format(Instant.ofEpochSecond(epoch(str(item, "added")))));
        }
        return row;
    }

    // The item or episode a portal command names (kind itv, radio, vod or episode).
    private JsonObject portalItem(String kind, String id) {
        JsonObject portal = data.getAsJsonObject("portal");
        return kind.equals("episode") ? episode(portal, id) : find(portal, kind, id);
    }

    // ---- M3U, profile files, media, images ----

    private void m3u(HttpExchange ex, String name, String host) throws IOException {
        JsonObject playlists = data.getAsJsonObject("playlists");
        if (!playlists.has(name)) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        StringBuilder text = new StringBuilder("#EXTM3U\n");
        for (JsonElement e : playlists.getAsJsonArray(name)) {
            JsonObject entry = e.getAsJsonObject();
            text.append("#EXTINF:-1 tvg-id=\"").append(entry.has("tvgId") ? str(entry, "tvgId") : "")
                    .append("\" tvg-name=\"").append(str(entry, "name"))
                    .append("\" tvg-logo=\"").append(entry.has("logo") ? image(host, str(entry, "logo")) : "")
                    .append("\" group-title=\"").append(entry.has("group") ? str(entry, "group") : "").append('"')
                    .append(bool(entry, "radio") ? " radio=\"true\"" : "").append(',').append(str(entry, "name")).append('\n')
                    .append(host).append('/').append(entry.has("path") ? str(entry, "path") : "media/" + str(entry, "media")).append('\n');
        }
        send(ex, 200, "audio/x-mpegurl", text.toString());
    }

    private void profiles(HttpExchange ex, String name, String host) throws IOException {
        JsonObject sets = data.getAsJsonObject("profiles");
        if (!sets.has(name)) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        JsonArray profiles = sets.getAsJsonArray(name).deepCopy();
        for (JsonElement e : profiles) {
            JsonObject profile = e.getAsJsonObject();
            if (profile.has("Url") && str(profile, "Url").startsWith("/")) {
                profile.addProperty("Url", host + str(profile, "Url"));
            }
        }
        // Five letters computed from the set name, then the Base64 of the JSON array.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append((char) ('A' + Math.floorMod(name.hashCode() >> (i * 5), 26)));
        }
        text.append(Base64.getEncoder().encodeToString(profiles.toString().getBytes(UTF_8)));
        send(ex, 200, "text/plain", text.toString());
    }

    // A file of the media folder, by name.
    private void media(HttpExchange ex, String name) throws IOException {
        File file = new File(dir, "media/" + name);
        if (name == null || !file.isFile()) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        sendRange(ex, Files.readAllBytes(file.toPath()), contentType(file.getName()));
    }

    // A file of the image folder, or a 64x64 PNG in a colour computed from the name.
    private void image(HttpExchange ex, String name) throws IOException {
        File file = new File(dir, "img/" + name);
        if (file.isFile()) {
            sendRange(ex, Files.readAllBytes(file.toPath()), contentType(name));
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int color = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, Math.abs(x - y) < 6 ? ~color & 0xFFFFFF : color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        sendRange(ex, out.toByteArray(), "image/png");
    }

    private static String image(String host, String name) {
        return name == null ? null : host + "/img/" + name;
    }

    // ---- EPG ----

    // The programme running now and the next ones: a schedule repeats from 00:00 UTC each day.
    private JsonArray epg(String key, int limit, boolean xtream) {
        JsonArray list = new JsonArray();
        JsonObject all = data.getAsJsonObject("epg");
        if (key == null || all == null || !all.has(key) || all.getAsJsonArray(key).size() == 0) {
            return list;
        }
        JsonArray schedule = all.getAsJsonArray(key);
        long period = 0;
        for (JsonElement e : schedule) {
            period += e.getAsJsonObject().get("minutes").getAsLong() * 60;
        }
        long now = System.currentTimeMillis() / 1000;
        long day = now - Math.floorMod(now, 86400);
        long start = day + (now - day) / period * period;
        for (int i = 0; list.size() < limit; i = (i + 1) % schedule.size()) {
            JsonObject entry = schedule.get(i).getAsJsonObject();
            long stop = start + entry.get("minutes").getAsLong() * 60;
            if (stop > now) {
                // Rows hold only title, description and the two timestamps; Xtream Codes servers
                // also send fields such as start, end and channel_id.
                JsonObject row = new JsonObject();
                String title = str(entry, "title");
                String description = entry.has("description") ? str(entry, "description") : "";
                if (xtream) {
                    row.addProperty("title", Base64.getEncoder().encodeToString(title.getBytes(UTF_8)));
                    row.addProperty("description", Base64.getEncoder().encodeToString(description.getBytes(UTF_8)));
                    row.addProperty("start_timestamp", String.valueOf(start));
                    row.addProperty("stop_timestamp", String.valueOf(stop));
                } else {
                    row.addProperty("name", title);
                    row.addProperty("descr", description);
                    row.addProperty("start_timestamp", start);
                    row.addProperty("stop_timestamp", stop);
                }
                list.add(row);
            }
            start = stop;
        }
        return list;
    }

    // ---- helpers ----

    private static JsonObject find(JsonObject source, String type, String id) {
        for (JsonElement e : source.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (type.equals(str(item, "type")) && str(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject episode(JsonObject source, String id) {
        for (JsonElement e : source.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            for (JsonElement episode : item.has("episodes") ? item.getAsJsonArray("episodes") : new JsonArray()) {
                if (str(episode.getAsJsonObject(), "id").equals(id)) {
                    return episode.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String name) {
        String value = str(o, name);
        return "true".equals(value) || "1".equals(value);
    }

    private static JsonElement text(String value) {
        return new JsonPrimitive(value);
    }

    private static long epoch(String date) {
        return LocalDate.parse(date.substring(0, 10)).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private static Map<String, String> query(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return params;
    }

    private static String contentType(String name) {
        return CONTENT_TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(), "application/octet-stream");
    }

    private static void json(HttpExchange ex, JsonElement answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    private static void js(HttpExchange ex, JsonElement payload) throws IOException {
        JsonObject answer = new JsonObject();
        answer.add("js", payload);
        json(ex, answer);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // Whole body, or the part "Range: bytes=a-b" (also "a-" and "-n") asks for, as 206.
    private static void sendRange(HttpExchange ex, byte[] bytes, String type) throws IOException {
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            if (bounds[0].isEmpty()) {
                from = Math.max(0, bytes.length - Integer.parseInt(bounds[1].trim()));
            } else {
                from = Integer.parseInt(bounds[0].trim());
                to = bounds[1].trim().isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1].trim()));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        ex.sendResponseHeaders(status, to - from + 1);
        ex.getResponseBody().write(bytes, from, to - from + 1);
    }
}
