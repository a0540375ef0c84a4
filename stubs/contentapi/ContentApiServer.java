/*
 * Stand-in for the app's content API server, which cannot be reached from here: the content
 * endpoints (index.php/nand, plus/..., endpoint/poll, endpoint/comment, endpoint/shorten_url),
 * the beacons (crosssitestats/UpdateOnline, the completion rate) and the sports feed
 * (api/v1/schedule, results, standings, team). It listens on 127.0.0.1 and routes by path and
 * query only, so ApiFetchTask's base-URL setting can send every host the code names here.
 * Answers are computed from data.json beside this file; POSTs are checked and kept in memory.
 * Images are solid-colour PNGs and media WAV tones (a video: a one-minute Matroska file with two
 * video qualities), all made here at run time.
 */
package contentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ContentApiServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ARABIC_DATE = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", new Locale("ar"));
    private static final long ONLINE_WINDOW_MILLIS = 5 * 60 * 1000;
    /** The length of each medium but the videos: live channels and ads. */
    private static final int TONE_SECONDS = 8;

    private static SSLContext tls;

    public final String baseUrl;
    private final ServerSocket front;
    private final HttpServer plain;
    private HttpServer secure;
    public final JSONObject data;
    private final Set<String> submittedPolls = new HashSet<>();
    private final Map<String, String> shortLinks = new LinkedHashMap<>();
    public final Map<String, Long> onlineSessions = new HashMap<>();
    private final Map<String, byte[]> generatedFiles = new HashMap<>();
    private int nextId = 9000;

    private ContentApiServer(ServerSocket front, HttpServer plain, JSONObject data) throws JSONException {
        this.front = front;
        this.plain = plain;
        this.data = data;
        this.baseUrl = "http://127.0.0.1:" + front.getLocalPort();
        // A video's category is its show's: the category filters (cat_id) read it from the video.
        for (JSONObject video : all("videos")) {
            video.put("category_id", found(find("shows", video.getString("show_id")), "show of video " + video.get("id")).getString("category_id"));
        }
    }

    /**
     * Starts the server on 127.0.0.1 at the given port (0 = any free port). The port takes plain
     * HTTP and TLS alike, because the app turns every http image and media URL into an https one;
     * the process's https connections trust the server through {@link #tls()}, as a device trusts a
     * server whose certificate authority it holds.
     */
    public static ContentApiServer start(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ContentApiServer contentApi;
        try {
            contentApi = new ContentApiServer(front, plain, new JSONObject(readData()));
        } catch (JSONException e) {
            front.close();
            throw new IOException("contentapi/data.json", e);
        }
        plain.createContext("/", contentApi::handle);
        plain.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(new TrustingSocketFactory());
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> contentApi.forward(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return contentApi;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        plain.stop(0);
        if (secure != null) secure.stop(0);
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "contentapi");
        thread.setDaemon(true);
        thread.start();
    }

    /** Hands a connection to the plain or (made on first use) the TLS server, by its first byte. */
    private void forward(Socket client) {
        try (Socket socket = client; InputStream in = client.getInputStream()) {
            int first = in.read();
            if (first < 0) return;
            HttpServer target;
            synchronized (front) {
                if (first == 0x16 && secure == null) {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(tls()));
                    https.createContext("/", this::handle);
                    https.start();
                    secure = https;
                }
                target = first == 0x16 ? secure : plain;
            }
            try (Socket backend = new Socket(InetAddress.getLoopbackAddress(), target.getAddress().getPort())) {
                backend.getOutputStream().write(first);
                daemon(() -> {
                    try {
                        in.transferTo(backend.getOutputStream());
                        backend.shutdownOutput();
                    } catch (IOException e) {
                        // the other direction closes the pair
                    }
                });
                backend.getInputStream().transferTo(socket.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /**
     * The TLS side's context: a self-signed certificate for 127.0.0.1, made once per JVM by the
     * JDK's keytool. The context comes from the first TLS provider: under Robolectric that is
     * Conscrypt, since the JDK's own TLS fails there as soon as it is used (its elliptic curves are
     * checked through Conscrypt, which refuses the binary ones).
     */
    public static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        try {
            Path store = Files.createTempDirectory("contentapi").resolve("tls.p12");
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keyalg", "RSA", "-alias", "contentapi", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-validity", "3650", "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "contentapi", "-keypass", "contentapi")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, "contentapi".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "contentapi".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            tls = context;
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException("TLS for 127.0.0.1", e);
        }
    }

    /**
     * Makes the process's https connections trust the server. The context is made on the first
     * connection, not at start: under Robolectric, Conscrypt is installed by then.
     */
    private static final class TrustingSocketFactory extends SSLSocketFactory {
        private static SSLSocketFactory tlsFactory() {
            try {
                return tls().getSocketFactory();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override public String[] getDefaultCipherSuites() { return tlsFactory().getDefaultCipherSuites(); }
        @Override public String[] getSupportedCipherSuites() { return tlsFactory().getSupportedCipherSuites(); }
        @Override public Socket createSocket() throws IOException { return tlsFactory().createSocket(); }
        @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return tlsFactory().createSocket(s, host, port, autoClose); }
        @Override public Socket createSocket(String host, int port) throws IOException { return tlsFactory().createSocket(host, port); }
        @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException { return tlsFactory().createSocket(host, port, localHost, localPort); }
        @Override public Socket createSocket(InetAddress host, int port) throws IOException { return tlsFactory().createSocket(host, port); }
        @Override public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException { return tlsFactory().createSocket(address, port, localAddress, localPort); }
    }

    /** Port from the first argument, else -Dcontentapi.port, else any free port; prints the base URL. */
    public static void main(String[] args) throws IOException {
        ContentApiServer contentApi = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("contentapi.port", 0));
        System.out.println(contentApi.baseUrl);
    }

    private static String readData() throws IOException {
        try (InputStream in = ContentApiServer.class.getResourceAsStream("data.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get("stubs", "contentapi", "data.json")), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = "POST".equalsIgnoreCase(exchange.getRequestMethod()) ? readForm(exchange) : null;
            Object answer = route(path, query, form);
            if (answer instanceof List) answer = new JSONArray((List<?>) answer);
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".mkv") ? "video/x-matroska" : "audio/wav";
            } else {
                if (path.endsWith(".xml")) type = "text/xml; charset=utf-8";
                else if (answer instanceof String) type = "text/plain; charset=utf-8";
                body = answer.toString().replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
            }
        } catch (NoSuchElementException e) {
            status = 404;
            body = error(e.getMessage());
        } catch (IllegalArgumentException e) {
            status = 400;
            body = error(e.getMessage());
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = error(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] error(String message) {
        return ("{\"success\":\"no\",\"message\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> decodeForm(String raw) {
        // Repeated names (the app's URLs repeat app_id, page and limit) keep their last non-empty value.
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            if (!value.isEmpty() || !values.containsKey(name)) values.put(name, value);
        }
        return values;
    }

    /** Reads a multipart/form-data (as the app's MultipartBody forms send) or url-encoded body. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int boundaryAt = contentType.indexOf("boundary=");
        if (boundaryAt < 0) return decodeForm(new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        Map<String, String> values = new LinkedHashMap<>();
        String boundary = "--" + contentType.substring(boundaryAt + 9).replace("\"", "").split(";")[0].trim();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            values.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String required(Map<String, String> form, String... names) {
        if (form == null) throw new IllegalArgumentException("POST required");
        for (String name : names) {
            if (!form.containsKey(name)) throw new IllegalArgumentException("missing field " + name);
        }
        return form.get(names[0]);
    }

    private static String nonEmpty(String value, String name) {
        if (value == null || value.trim().isEmpty()) throw new IllegalArgumentException("empty field " + name);
        return value.trim();
    }

    // ---------------------------------------------------------------- routing

    private Object route(String path, Map<String, String> query, Map<String, String> form) throws IOException, JSONException {
        if (path.startsWith("/img/")) return image(path);
        if (path.startsWith("/media/")) return path.endsWith(".mkv") ? matroska(path) : tone(path);
        if (path.startsWith("/ads/")) return vast(path.substring(5).replace(".xml", ""));
        if (path.startsWith("/s/")) return found(shortLinks.get(path.substring(3)), "short link");
        if (path.endsWith("count_down_status.xml")) {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><status><value>" + settings().optString("countdown_status") + "</value></status>";
        }
        if (path.startsWith("/api/v1/")) return sports(path.substring(8), query);
        String endpoint = path.replaceFirst("^.*?/index\\.php/", "").replaceAll("/+$", "");
        String action = query.getOrDefault("action", "");
        switch (endpoint) {
            case "plus/settings": return settings();
            case "plus/live_channels": return channels("yes".equals(query.get("need_live")));
            case "plus/GetSchedule": return schedule(channel(query.get("channel_id")));
            case "plus/show": return showPage(query.get("show_id"), query);
            case "plus/category": return object("results", page(select("shows", null, false, "category_id", query.get("id"),
                    "keyword_groups", query.get("keyword_groups"), "featured", query.get("featured")), query, 20));
            case "plus/list_keyword_groups": return select("keyword_groups", null, false, "category_id", query.get("category_id"));
            case "plus/search_result": {
                // a keyword group keeps the shows of that group and the videos of those shows
                String group = query.get("keyword_groups");
                Set<String> groupShows = new HashSet<>();
                for (JSONObject show : select("shows", null, false, "keyword_groups", group)) groupShows.add(show.getString("id"));
                List<JSONObject> videos = select("videos", nonEmpty(query.get("query"), "query"), false);
                if (group != null && !group.isEmpty()) videos.removeIf(video -> !groupShows.contains(video.optString("show_id")));
                return object("results", object("videos", page(videos(videos), query, 20),
                        "categories", page(shows(select("shows", query.get("query"), false, "keyword_groups", group)), query, 20)));
            }
            case "nand/fullVideo": return fullVideo(query.get("id"));
            case "nand/latestVideos": return object("data", page(videos(newest(select("videos", null, false,
                    "channel_id", query.get("channel_id"), "category_id", query.get("cat_id")))), query, 20));
            case "nand/mostInPastDuration": return page(videos(mostViewed(select("videos", null, true))), query, 20);
            case "nand/latest_videos": return page(videos(newest(select("videos", null, true))), query, 20);
            case "nand/listCastByType": return page(select("people", null, false, "type", query.get("type"),
                    "keyword_groups", query.get("keyword_groups"), "featured", query.get("featured")), query, 1000);
            case "nand/getAuthorInfo": return person(query);
            case "endpoint/poll/poll_modal": return object("data", openPolls(query.get("type")).isEmpty()
                    ? new JSONArray() : poll(openPolls(query.get("type")).get(0)));
            case "endpoint/poll/poll_modal_all": return object("data", polls(query.get("type")));
            case "endpoint/poll/poll_submittion": return submitPoll(form);
            case "endpoint/comment/comments": return form == null ? comments(query) : postComment(form);
            case "endpoint/shorten_url/generate": return shorten(form);
            case "crosssitestats/UpdateOnline": return updateOnline(form);
            case "nand":
                if (action.equals("completionrate")) return completion(form);
                return nand(action, query);
            default:
                throw new NoSuchElementException("no endpoint " + path);
        }
    }

    private Object nand(String action, Map<String, String> query) throws JSONException {
        switch (action) {
            case "mobile_app_homepage": return homepage(query);
            case "ad_sports_home": return sportsHome(query);
            case "ad_sports_full_matches": return object("data", page(videos(newest(select("videos", null, false,
                    "show_id", query.get("show_id")))), query, 20));
            case "show": return showPage(query.get("show_id"), query);
            case "ChannelCatchup": return catchup(channel(query.get("channel_id")));
            case "get_videos_by_parent_category": return showsWithVideos(query);
            case "posts": return object("data", page(posts(query, null), query, 20));
            case "search": return object("data", page(posts(query, nonEmpty(query.get("query"), "query")), query, 20));
            case "post_details": return object("data", post(found(find("posts", query.get("id")), "post " + query.get("id"))));
            default: throw new NoSuchElementException("no action " + action);
        }
    }

    // ---------------------------------------------------------------- generic list, filter and page

    private JSONObject settings() throws JSONException {
        return data.getJSONObject("settings");
    }

    private List<JSONObject> all(String collection) throws JSONException {
        return objects(data.getJSONArray(collection));
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
        return items;
    }

    private JSONObject find(String collection, String id) throws JSONException {
        for (JSONObject item : all(collection)) {
            if (item.optString("id").equals(id)) return item;
        }
        return null;
    }

    private static <T> T found(T item, String what) {
        if (item == null) throw new NoSuchElementException("no " + what);
        return item;
    }

    /**
     * Items of a collection that match every non-empty filter (a comma list in the item matches
     * any of its values) and, when a query is given, hold it in a title. publishedOnly drops
     * items whose publish field is not "yes", for answers whose readers do not check it.
     */
    private List<JSONObject> select(String collection, String query, boolean publishedOnly, String... filters) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : all(collection)) {
            if (publishedOnly && !item.optString("publish", "yes").equals("yes")) continue;
            if (query != null && !query.isEmpty() && !matchesQuery(item, query.toLowerCase(Locale.ROOT))) continue;
            boolean matches = true;
            for (int i = 0; i + 1 < filters.length && matches; i += 2) {
                String wanted = filters[i + 1];
                if (wanted == null || wanted.isEmpty()) continue;
                Object value = item.opt(filters[i]);
                matches = value instanceof JSONArray ? value.toString().contains("\"" + wanted + "\"")
                        : List.of(String.valueOf(value).split(",")).contains(wanted);
            }
            if (matches) items.add(item);
        }
        return items;
    }

    private static boolean matchesQuery(JSONObject item, String query) {
        for (String field : new String[] {"title_ar", "title_en", "title", "fullname", "fullname_en"}) {
            if (item.optString(field).toLowerCase(Locale.ROOT).contains(query)) return true;
        }
        return false;
    }

    /** One page of items; "page" wins over "p" (some URLs carry both) and the last "limit" counts. */
    private static JSONArray page(List<JSONObject> items, Map<String, String> query, int defaultLimit) {
        int page = Math.max(1, integer(query.getOrDefault("page", query.get("p")), 1));
        int limit = Math.max(1, integer(query.get("limit"), defaultLimit));
        JSONArray array = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) array.put(items.get(i));
        return array;
    }

    private static int integer(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject object(Object... namesAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            object.put((String) namesAndValues[i], value instanceof List ? new JSONArray((List<?>) value) : value);
        }
        return object;
    }

    private static JSONObject copy(JSONObject item, String... dropped) throws JSONException {
        JSONObject copy = new JSONObject(item.toString());
        for (String name : dropped) copy.remove(name);
        return copy;
    }

    private static List<JSONObject> newest(List<JSONObject> items) {
        items.sort(Comparator.comparing((JSONObject item) -> item.optString("publish_time", item.optString("post_date"))).reversed());
        return items;
    }

    private static List<JSONObject> mostViewed(List<JSONObject> items) {
        items.sort(Comparator.comparingInt((JSONObject item) -> item.optInt("today_views")).reversed());
        return items;
    }

    // ---------------------------------------------------------------- shows and videos

    private JSONObject show(JSONObject item) throws JSONException {
        JSONObject show = copy(item, "seasons", "group_tags", "cast");
        show.put("show_img", item.optString("img"));
        return show;
    }

    private List<JSONObject> shows(List<JSONObject> items) throws JSONException {
        List<JSONObject> shows = new ArrayList<>();
        for (JSONObject item : items) shows.add(show(item));
        return shows;
    }

    /** A video as the list and detail answers carry it, with the fields derived from its show. */
    private JSONObject video(JSONObject item) throws JSONException {
        String id = item.getString("id");
        JSONObject show = found(find("shows", item.optString("show_id")), "show of video " + id);
        JSONObject category = find("categories", show.optString("category_id"));
        JSONObject video = copy(item, "cast", "ads");
        String image = "{base}/img/video-" + id + ".png";
        for (String name : new String[] {"img", "img_wide", "app_img", "video_img", "vid_img"}) video.put(name, image);
        String media = "{base}/media/video-" + id + ".mkv";
        video.put("url", media).put("playbackURL", media).put("playback_url", media).put("mediaURL", media);
        video.put("title", item.optString("title_ar")).put("cat_id", show.optString("category_id"));
        video.put("cat_ar", category == null ? "" : category.optString("title_ar")).put("cat_en", category == null ? "" : category.optString("title_en"));
        video.put("show_title_ar", show.optString("title_ar")).put("show_title_en", show.optString("title_en"));
        for (JSONObject season : objects(show.getJSONArray("seasons"))) {
            if (season.optString("id").equals(item.optString("season_id"))) {
                video.put("season_title_ar", season.optString("title_ar")).put("season_title_en", season.optString("title_en"));
            }
        }
        video.put("start_time", item.optString("publish_time")).put("recorder_date", item.optString("publish_time"));
        video.put("position", all("videos").indexOf(item) + 1);
        JSONObject channel = find("channels", item.optString("channel_id"));
        if (channel != null) video.put("channel_title_ar", channel.optString("title_ar"));
        return video;
    }

    private List<JSONObject> videos(List<JSONObject> items) throws JSONException {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject item : items) videos.add(video(item));
        return videos;
    }

    private JSONObject fullVideo(String id) throws JSONException {
        JSONObject item = found(find("videos", id), "video " + id);
        JSONObject video = video(item);
        JSONObject show = find("shows", item.getString("show_id"));
        JSONObject category = find("categories", show.optString("category_id"));
        List<JSONObject> sameShow = newest(select("videos", null, true, "show_id", item.getString("show_id")));
        video.put("related", new JSONArray(videos(sameShow)));
        int at = sameShow.indexOf(item);
        if (at > 0) video.put("next", new JSONArray().put(video(sameShow.get(at - 1))));
        JSONObject ads = data.getJSONObject("ads").optJSONObject(item.optString("ads"));
        if (ads != null) video.put("ads", ads);
        video.put("parent", object("title_ar", show.optString("title_ar"), "geo_status", show.optString("geo_status"), "geo_countries", show.optString("geo_countries")));
        video.put("parent_cat", object("title_ar", category == null ? "" : category.optString("title_ar")));
        JSONObject geo = settings().getJSONObject("geo");
        video.put("tracking", object("ip", geo.optString("ip"), "city", geo.optString("city"), "country", geo.getJSONObject("country")));
        video.put("player_info", object("logo", settings().optString("watermark"), "position", "top-right"));
        return video;
    }

    /** The show page (plus/show and nand action=show): the show, its seasons, group tags and videos. */
    private JSONObject showPage(String showId, Map<String, String> query) throws JSONException {
        String groupTag = query.getOrDefault("group_tags", "");
        JSONObject show = find("shows", showId);
        if (show == null && (showId == null || showId.isEmpty()) && !groupTag.isEmpty()) {
            List<JSONObject> tagged = select("shows", null, true, "keyword_groups", groupTag);
            show = tagged.isEmpty() ? null : tagged.get(0);
        }
        found(show, "show " + showId);
        String season = query.getOrDefault("season", "");
        if (season.isEmpty()) season = show.optString("default_season");
        List<JSONObject> episodes = newest(select("videos", null, true, "show_id", show.getString("id"), "season_id", season, "group_tags", groupTag));
        if ("yes".equals(query.get("videos_with_no_group_tags"))) episodes.removeIf(video -> !video.optString("group_tags").isEmpty());
        JSONObject page = new JSONObject();
        page.put("cat", show(show).put("atv_thumbnail", show.optString("thumbnail")));
        page.put("default_season", season).put("trailer", "").put("videos_count", String.valueOf(episodes.size()));
        page.put("seasons", show.getJSONArray("seasons"));
        page.put("videos", page(videos(episodes), query, 20));
        JSONArray actors = new JSONArray();
        for (JSONObject person : all("people")) {
            if (show.getJSONArray("cast").toString().contains("\"" + person.getString("id") + "\"")) actors.put(person);
        }
        page.put("cast", object("actor", actors));
        List<JSONObject> also = select("shows", null, false, "category_id", show.optString("category_id"));
        also.remove(show);
        page.put("also", new JSONArray(shows(also)));
        JSONArray tags = new JSONArray();
        for (JSONObject tag : objects(show.getJSONArray("group_tags"))) {
            tags.put(copy(tag).put("param", "group_tags").put("value", tag.getString("id")));
        }
        page.put("all_group_tags", tags);
        return page;
    }

    private JSONArray showsWithVideos(Map<String, String> query) throws JSONException {
        Map<String, String> showPaging = Map.of("page", query.getOrDefault("categories_page", "1"), "limit", query.getOrDefault("categories_limit", "10"));
        JSONArray shows = page(select("shows", null, false, "parent_category_id", query.get("category_id")), showPaging, 10);
        JSONArray answer = new JSONArray();
        for (JSONObject show : objects(shows)) {
            List<JSONObject> episodes = newest(select("videos", null, false, "show_id", show.getString("id")));
            answer.put(show(show).put("videos", page(videos(episodes), query, 10)));
        }
        return answer;
    }

    private JSONObject person(Map<String, String> query) throws JSONException {
        JSONObject person = copy(found(find("people", query.get("id")), "person " + query.get("id")));
        if ("yes".equals(query.get("need_videos"))) {
            Map<String, String> paging = Map.of("page", query.getOrDefault("page_videos", "1"), "limit", query.getOrDefault("limit_videos", "20"));
            person.put("videos", page(videos(newest(select("videos", null, true, "cast", person.getString("id")))), paging, 20));
        }
        return person;
    }

    /** Home header: live channels, featured shows or featured videos, as settings.homepage says. */
    private JSONObject homepage(Map<String, String> query) throws JSONException {
        String type = settings().optString("homepage", "live");
        Object items;
        if (type.equals("show")) items = new JSONArray(shows(select("shows", null, true, "featured", "yes")));
        else if (type.equals("video")) items = new JSONArray(videos(newest(select("videos", null, true, "featured", "yes"))));
        else {
            JSONArray channels = channels(true);
            items = new JSONArray();
            for (JSONObject channel : objects(channels)) {
                if (channel.optString("enable_live").equals("yes")) ((JSONArray) items).put(channel);
            }
        }
        JSONObject answer = object("type", type, "data", items);
        if ("yes".equals(query.get("need_geo"))) answer.put("geo", settings().getJSONObject("geo"));
        return answer;
    }

    /** Home sections: top videos (one object each), the open poll, shows, most viewed and latest videos. */
    private JSONObject sportsHome(Map<String, String> query) throws JSONException {
        JSONObject answer = new JSONObject();
        List<JSONObject> featured = mostViewed(select("videos", null, true, "featured", "yes"));
        for (int i = 0; i < featured.size(); i++) {
            JSONObject video = video(featured.get(i));
            answer.put("top_video_" + (i + 1), object("video_id", video.get("id"), "img", video.get("img"), "title", video.get("title_ar"),
                    "type", "video", "vid_title_ar", video.get("title_ar"), "vid_title_en", video.get("title_en"), "vid_img", video.get("img"),
                    "recorder_date", video.get("recorder_date"), "geo_countries", video.get("geo_countries"), "geo_status", video.get("geo_status")));
        }
        List<JSONObject> open = openPolls("home");
        if (!open.isEmpty()) answer.put("active_poll", poll(open.get(0)));
        int videoLimit = integer(query.get("limit_latest_videos"), 20);
        answer.put("various_shows", page(shows(select("shows", null, false)), Map.of("limit", query.getOrDefault("limit_shows", "20")), 20));
        answer.put("various_videos", page(videos(mostViewed(select("videos", null, true))), Map.of("limit", String.valueOf(videoLimit)), 20));
        answer.put("latest_videos", page(videos(newest(select("videos", null, true))), Map.of("limit", String.valueOf(videoLimit)), 20));
        answer.put("homeLivePlayer", "yes");
        return answer;
    }

    // ---------------------------------------------------------------- channels, schedules, catch-up

    private JSONObject channel(String id) throws JSONException {
        return found(find("channels", id), "channel " + id);
    }

    /** The channel's programs on one day, each with its start and stop time. */
    private List<JSONObject> programs(JSONObject channel, LocalDate day) throws JSONException {
        List<JSONObject> programs = new ArrayList<>();
        JSONArray template = channel.getJSONArray("programs");
        for (int i = 0; i < template.length(); i++) {
            JSONObject program = template.getJSONObject(i);
            LocalDateTime start = day.atTime(LocalTime.parse(program.getString("start")));
            LocalDateTime stop = start.plusMinutes(program.getInt("minutes"));
            String id = channel.getString("id") + "-" + day.format(DATE).replace("-", "") + "-" + (i + 1);
            programs.add(object("id", id, "channel_id", channel.getString("id"), "video_id", program.getString("video_id"),
                    "title", program.getString("title_ar"), "title_ar", program.getString("title_ar"), "title_en", program.getString("title_en"),
                    "img", "{base}/img/program-" + program.getString("video_id") + ".png", "start_time", start.format(DATE_TIME),
                    "stop_time", stop.format(DATE_TIME), "formatted_time", program.getString("start"), "duration", String.valueOf(program.getInt("minutes") * 60),
                    "digital_rights", program.getString("digital_rights"), "publish", "yes", "episode_number", String.valueOf(i + 1), "position", i + 1,
                    "geo_status", channel.optString("geo_status"), "geo_countries", channel.optString("geo_countries")));
        }
        return programs;
    }

    private JSONArray channels(boolean withLive) throws JSONException {
        JSONArray channels = new JSONArray();
        String now = LocalDateTime.now().format(DATE_TIME);
        for (JSONObject item : all("channels")) {
            JSONObject channel = copy(item, "programs");
            if (withLive) {
                JSONArray live = new JSONArray();
                for (JSONObject program : programs(item, LocalDate.now())) {
                    if (program.getString("start_time").compareTo(now) <= 0 && program.getString("stop_time").compareTo(now) > 0) {
                        live.put(object("id", program.get("id"), "title", program.get("title"), "event_title_ar", program.get("title_ar"),
                                "description", program.get("title_en"), "img", program.get("img"), "start", program.get("start_time"),
                                "end", program.get("stop_time"), "status", "live", "digital_rights", program.get("digital_rights"),
                                "channel_id", item.get("id"), "schedule_geo", program.optString("schedule_geo"), "schedule_geo_action", program.optString("schedule_geo_action")));
                    }
                }
                channel.put("live", live);
            }
            channels.put(channel);
        }
        return channels;
    }

    private JSONObject schedule(JSONObject channel) throws JSONException {
        JSONObject days = new JSONObject();
        for (int offset = 0; offset < 4; offset++) { // today first: the schedule screen opens on the first date
            LocalDate day = LocalDate.now().plusDays(offset);
            days.put(day.format(DATE), new JSONArray(programs(channel, day)));
        }
        return days;
    }

    /** Programs of today (ended ones), yesterday and the day before, each naming the video to replay. */
    private JSONObject catchup(JSONObject channel) throws JSONException {
        JSONObject answer = new JSONObject();
        String[] keys = {"today_catch", "yesterday", "b4yesterday"};
        String now = LocalDateTime.now().format(DATE_TIME);
        for (int offset = 0; offset < keys.length; offset++) {
            JSONArray list = new JSONArray();
            if (!channel.optString("enable_catchup").equals("no")) {
                for (JSONObject program : programs(channel, LocalDate.now().minusDays(offset))) {
                    if (program.getString("stop_time").compareTo(now) <= 0) list.put(copy(program).put("id", program.get("video_id")));
                }
            }
            answer.put(keys[offset], list);
        }
        return answer;
    }

    // ---------------------------------------------------------------- news

    private List<JSONObject> posts(Map<String, String> query, String search) throws JSONException {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject item : newest(select("posts", search, false, "featured", query.get("featured"), "is_urgent", query.get("is_urgent"),
                "group_tags", query.get("group_tags"), "categories", query.get("category_id")))) posts.add(post(item));
        return posts;
    }

    private static JSONObject post(JSONObject item) throws JSONException {
        JSONObject post = copy(item);
        JSONArray categories = new JSONArray();
        for (int i = 0; i < item.getJSONArray("categories").length(); i++) categories.put(object("name", item.getJSONArray("categories").get(i)));
        return post.put("categories", categories);
    }

    // ---------------------------------------------------------------- polls

    private List<JSONObject> openPolls(String type) throws JSONException {
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject poll : select("polls", null, false, "type", type, "status", "active")) {
            if (!submittedPolls.contains(poll.getString("id"))) open.add(poll);
        }
        return open;
    }

    private JSONArray polls(String type) throws JSONException {
        JSONArray polls = new JSONArray();
        for (JSONObject poll : select("polls", null, false, "type", type, "status", "active")) polls.put(poll(poll));
        return polls;
    }

    /** A poll with its options' vote counts and shares, and whether it can still be submitted. */
    private JSONObject poll(JSONObject item) throws JSONException {
        JSONObject poll = copy(item, "days_left", "video_id", "questions");
        LocalDate expiry = LocalDate.now().plusDays(item.optInt("days_left"));
        poll.put("expiry_date", expiry + " 23:59:59").put("remaining_number_days", String.valueOf(item.optInt("days_left")));
        poll.put("can_submit", submittedPolls.contains(item.getString("id")) ? "0" : "1");
        JSONArray questions = new JSONArray();
        for (JSONObject source : objects(item.getJSONArray("questions"))) {
            List<JSONObject> options = objects(source.getJSONArray("options"));
            int total = options.stream().mapToInt(option -> option.optInt("votes")).sum();
            JSONArray answers = new JSONArray();
            for (JSONObject option : options) {
                int votes = option.getInt("votes");
                answers.put(copy(option, "votes").put("question_id", source.getString("id")).put("create_date", source.optString("create_date"))
                        .put("submit_selected_count", String.valueOf(votes)).put("submit_percentage", String.valueOf(total == 0 ? 0 : Math.round(votes * 100f / total))));
            }
            questions.put(copy(source, "options").put("poll_id", item.getString("id")).put("options", answers));
        }
        poll.put("questions", questions);
        JSONObject video = find("videos", item.optString("video_id"));
        if (video != null) poll.put("video_details", video(video));
        return poll;
    }

    /** Form poll_id and submitted_data ([{"question_id","answer_id"}]): counts each answer once per poll. */
    private JSONObject submitPoll(Map<String, String> form) throws JSONException {
        String pollId = nonEmpty(required(form, "poll_id", "submitted_data"), "poll_id");
        JSONObject poll = found(find("polls", pollId), "poll " + pollId);
        if (submittedPolls.contains(pollId)) throw new IllegalArgumentException("poll " + pollId + " already submitted");
        JSONArray answers = new JSONArray(nonEmpty(form.get("submitted_data"), "submitted_data"));
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject answer : objects(answers)) {
            JSONObject option = null;
            for (JSONObject question : objects(poll.getJSONArray("questions"))) {
                if (!question.getString("id").equals(answer.optString("question_id"))) continue;
                for (JSONObject candidate : objects(question.getJSONArray("options"))) {
                    if (candidate.getString("id").equals(answer.optString("answer_id"))) option = candidate;
                }
            }
            chosen.add(found(option, "answer " + answer + " in poll " + pollId));
        }
        if (chosen.isEmpty()) throw new IllegalArgumentException("no answers");
        for (JSONObject option : chosen) option.put("votes", option.getInt("votes") + 1);
        submittedPolls.add(pollId);
        return object("success", "yes", "data", poll(poll));
    }

    // ---------------------------------------------------------------- comments, short links, beacons

    private JSONObject comments(Map<String, String> query) throws JSONException {
        List<JSONObject> comments = select("comments", null, false, "video_id", nonEmpty(query.get("video_id"), "video_id"));
        comments.sort(Comparator.comparing((JSONObject comment) -> comment.optString("comment_date")).reversed());
        return object("data", page(comments, query, 10), "total", comments.size());
    }

    private JSONObject postComment(Map<String, String> form) throws JSONException {
        String videoId = nonEmpty(required(form, "video_id", "comment", "name"), "video_id");
        JSONObject video = found(find("videos", videoId), "video " + videoId);
        JSONObject comment = object("id", String.valueOf(++nextId), "video_id", videoId, "Author", nonEmpty(form.get("name"), "name"),
                "Comment", nonEmpty(form.get("comment"), "comment"), "title_ar", video.optString("title_ar"), "title_en", video.optString("title_en"),
                "comment_date", LocalDateTime.now().format(DATE_TIME));
        data.getJSONArray("comments").put(comment);
        return object("success", "yes", "data", comment);
    }

    private JSONObject shorten(Map<String, String> form) throws JSONException {
        String fullUrl = nonEmpty(required(form, "full_url"), "full_url");
        String code = Integer.toString(++nextId, 36);
        shortLinks.put(code, fullUrl);
        return object("success", "yes", "data", object("full_shorten_link", "{base}/s/" + code, "full_url", fullUrl));
    }

    /** Online beacon: records the session and answers how many sessions watch the same channel or video. */
    private JSONObject updateOnline(Map<String, String> form) throws JSONException {
        String session = nonEmpty(required(form, "sessionid", "userid", "videoid", "channelid", "device"), "sessionid");
        String watching = form.get("channelid") + "|" + form.get("videoid");
        long now = System.currentTimeMillis();
        onlineSessions.put(watching + "|" + session, now);
        onlineSessions.values().removeIf(seen -> now - seen > ONLINE_WINDOW_MILLIS);
        long online = onlineSessions.keySet().stream().filter(key -> key.startsWith(watching + "|")).count();
        return object("success", "yes", "online", online);
    }

    /** Completion-rate beacon: each report counts as a view of the video (the most-viewed lists follow it). */
    private JSONObject completion(Map<String, String> form) throws JSONException {
        String videoId = nonEmpty(required(form, "videoid", "duration", "time", "is_completed"), "videoid");
        JSONObject video = found(find("videos", videoId), "video " + videoId);
        video.put("today_views", video.optInt("today_views") + 1);
        return object("success", "yes", "views", video.getInt("today_views"));
    }

    // ---------------------------------------------------------------- sports feed

    private Object sports(String endpoint, Map<String, String> query) throws JSONException {
        switch (endpoint) {
            case "schedule": return leagueSchedule(query);
            case "schedule-pagination": {
                List<JSONObject> matches = select("matches", null, false, "league_id", query.get("league_id"), "stage_id", query.get("stage_or_daterange"));
                if ("desc".equals(query.get("order"))) Collections.reverse(matches);
                return object("data", object("matches", page(matchInfos(matches), query, 1000)));
            }
            case "results": return result(found(find("matches", query.get("id")), "match " + query.get("id")));
            case "standings": return standings(found(find("leagues", query.get("id")), "league " + query.get("id")));
            case "team": {
                JSONObject team = found(find("teams", query.get("id")), "team " + query.get("id"));
                return object("data", object("contestantId", team.get("id"), "contestantName", team.get("name"),
                        "contestantShortName", team.get("shortName"), "contestant_flag", team.get("flag"), "person", team.get("squad")));
            }
            default: throw new NoSuchElementException("no endpoint api/v1/" + endpoint);
        }
    }

    private static boolean played(JSONObject match) {
        return match.has("score") && match.optInt("day") < 0;
    }

    private JSONObject stage(JSONObject league, String stageId) throws JSONException {
        for (JSONObject stage : objects(league.getJSONArray("stages"))) {
            if (stage.getString("id").equals(stageId)) return stage;
        }
        return league.getJSONArray("stages").getJSONObject(0);
    }

    private JSONObject contestant(String teamId, String position) throws JSONException {
        JSONObject team = found(find("teams", teamId), "team " + teamId);
        return copy(team, "squad").put("position", position);
    }

    private List<JSONObject> matchInfos(List<JSONObject> matches) throws JSONException {
        List<JSONObject> infos = new ArrayList<>();
        for (JSONObject match : matches) {
            LocalDate date = LocalDate.now().plusDays(match.getInt("day"));
            JSONObject league = find("leagues", match.getString("league_id"));
            JSONObject info = object("matchInfo", object("id", match.get("id"), "date", date.format(DATE), "time", match.get("time"),
                    "week", match.get("week"), "stage", stage(league, match.getString("stage_id")), "arabic_date", date.format(ARABIC_DATE),
                    "contestant", new JSONArray().put(contestant(match.getString("home"), "home")).put(contestant(match.getString("away"), "away"))));
            if (played(match)) info.put("total_score", match.getJSONObject("score"));
            infos.add(info);
        }
        return infos;
    }

    /** Per league (or the one asked for): the current stage's matches, plus the league and stage pickers. */
    private JSONObject leagueSchedule(Map<String, String> query) throws JSONException {
        JSONArray results = new JSONArray();
        JSONArray leagues = new JSONArray();
        JSONArray stages = new JSONArray();
        for (JSONObject league : all("leagues")) {
            leagues.put(object("id", league.get("id"), "name", league.get("name")));
            String wanted = query.getOrDefault("league_id", "");
            if (!wanted.isEmpty() && !wanted.equals(league.getString("id"))) continue;
            List<JSONObject> matches = select("matches", null, false, "league_id", league.getString("id"));
            JSONObject current = stage(league, matches.stream().filter(match -> match.optInt("day") >= 0).findFirst()
                    .orElse(matches.get(matches.size() - 1)).getString("stage_id"));
            matches.removeIf(match -> !match.optString("stage_id").equals(current.optString("id")));
            results.put(object("league_id", league.get("id"), "league_name", league.get("name"), "level_stage", current.get("slug"),
                    "stage_name", current.get("name"), "current_stage_or_daterange", current.get("id"), "matches", page(matchInfos(matches), query, 1000)));
            for (JSONObject stage : objects(league.getJSONArray("stages"))) {
                stages.put(object("id", stage.get("id"), "name", stage.get("name"), "league_id", league.get("id"), "slug", stage.get("slug")));
            }
        }
        return object("data", object("results", results, "dropdown_leagues", leagues, "dropdown_stages", stages));
    }

    private JSONObject result(JSONObject match) throws JSONException {
        JSONObject league = find("leagues", match.getString("league_id"));
        JSONObject stage = stage(league, match.getString("stage_id"));
        JSONObject answer = object("competition_name", league.get("name"), "stage_title", stage.get("name"), "stage", stage.get("slug"),
                "venus", match.optString("venue"), "match_time", match.get("time"),
                "match_date", LocalDate.now().plusDays(match.getInt("day")).format(DATE),
                "period_Id", played(match) ? "14" : "16", "period_name", played(match) ? "انتهت" : "لم تبدأ",
                "contestants", object("home", contestant(match.getString("home"), "home"), "away", contestant(match.getString("away"), "away")),
                "results", played(match) ? match.getJSONArray("events") : new JSONArray(),
                "penaltyShot_result", played(match) ? match.optJSONArray("penalty_shots") : null);
        if (played(match)) answer.put("total_score", match.getJSONObject("score"));
        return answer;
    }

    /** Tables computed from the league's played matches: 3 points a win, 1 a draw. */
    private JSONObject standings(JSONObject league) throws JSONException {
        JSONArray divisions = new JSONArray();
        for (JSONObject group : objects(league.getJSONArray("groups"))) {
            List<int[]> rows = new ArrayList<>();
            List<String> teams = new ArrayList<>();
            for (int index = 0; index < group.getJSONArray("teams").length(); index++) {
                String team = group.getJSONArray("teams").getString(index);
                int[] row = new int[6]; // played, won, drawn, lost, goals for, goals against
                for (JSONObject match : select("matches", null, false, "league_id", league.getString("id"))) {
                    if (!played(match) || !(team.equals(match.getString("home")) || team.equals(match.getString("away")))) continue;
                    boolean home = team.equals(match.getString("home"));
                    int own = match.getJSONObject("score").getInt(home ? "home" : "away");
                    int other = match.getJSONObject("score").getInt(home ? "away" : "home");
                    row[0]++;
                    row[own > other ? 1 : own == other ? 2 : 3]++;
                    row[4] += own;
                    row[5] += other;
                }
                rows.add(row);
                teams.add(team);
            }
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) order.add(i);
            order.sort(Comparator.comparingInt((Integer i) -> -(rows.get(i)[1] * 3 + rows.get(i)[2]))
                    .thenComparingInt(i -> -(rows.get(i)[4] - rows.get(i)[5])).thenComparingInt(i -> -rows.get(i)[4]));
            JSONArray ranking = new JSONArray();
            for (int rank = 0; rank < order.size(); rank++) {
                int[] row = rows.get(order.get(rank));
                JSONObject team = find("teams", teams.get(order.get(rank)));
                ranking.put(object("rank", String.valueOf(rank + 1), "contestantId", team.get("id"), "contestantShortName", team.get("shortName"),
                        "contestant_flag", team.get("flag"), "points", String.valueOf(row[1] * 3 + row[2]), "matchesPlayed", String.valueOf(row[0]),
                        "matchesWon", String.valueOf(row[1]), "matchesDrawn", String.valueOf(row[2]), "matchesLost", String.valueOf(row[3]),
                        "goalsFor", String.valueOf(row[4]), "goalsAgainst", String.valueOf(row[5]), "goaldifference", String.valueOf(row[4] - row[5])));
            }
            divisions.put(object("groupName", group.get("name"), "ranking", ranking));
        }
        return object("data", object("results", new JSONArray().put(object("year", league.get("season"), "divisions", divisions))));
    }

    // ---------------------------------------------------------------- generated images, media and ad tags

    private static int hue(String name) {
        return Math.floorMod(name.hashCode(), 360);
    }

    /** A 320x180 PNG in one colour picked from the file name (dark enough for white text on it). */
    private byte[] image(String path) throws IOException {
        byte[] cached = generatedFiles.get(path);
        if (cached != null) return cached;
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue(path) / 360f, 0.55f, 0.45f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        generatedFiles.put(path, out.toByteArray());
        return out.toByteArray();
    }

    /** An eight-second 8 kHz 16-bit mono WAV tone whose pitch follows the file name. */
    private byte[] tone(String path) {
        return generatedFiles.computeIfAbsent(path, key -> {
            int rate = 8000;
            int samples = rate * TONE_SECONDS;
            ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
            wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
            wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
            double frequency = 220 + hue(key);
            for (int i = 0; i < samples; i++) wav.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
            return wav.array();
        });
    }

    /**
     * A one-minute Matroska file with two VP8 video tracks, 640x360 and 320x180 (the qualities to
     * choose from), each with a small key frame every 250 ms, and no audio track (under Robolectric
     * an audio track is consumed as fast as it is written, so the clip would end at once); its
     * one-second clusters are listed in the cues, so that it can be sought.
     */
    private byte[] matroska(String path) {
        return generatedFiles.computeIfAbsent(path, key -> {
            int seconds = 60;
            byte[] head = concat(
                    ebml(0x1549A966, uint(0x2AD7B1, 1_000_000), ebml(0x4489, ByteBuffer.allocate(8).putDouble(seconds * 1000.0).array())),
                    ebml(0x1654AE6B, videoTrack(1, 640, 360), videoTrack(2, 320, 180)));
            byte[][] clusters = new byte[seconds][];
            for (int s = 0; s < seconds; s++) {
                byte[][] blocks = new byte[8][];
                for (int i = 0; i < blocks.length; i++) blocks[i] = frame(1 + i % 2, (i / 2) * 250);
                clusters[s] = ebml(0x1F43B675, uint(0xE7, s * 1000L), concat(blocks));
            }
            // a cue point is as long whatever its numbers (they are written in eight bytes)
            int cuesLength = ebml(0x1C53BB6B, new byte[seconds * cuePoint(0, 0).length]).length;
            byte[][] points = new byte[seconds][];
            long position = head.length + cuesLength;
            for (int s = 0; s < seconds; s++) {
                points[s] = cuePoint(s * 1000L, position);
                position += clusters[s].length;
            }
            byte[] header = ebml(0x1A45DFA3, ebml(0x4282, "matroska".getBytes(StandardCharsets.US_ASCII)), uint(0x4287, 2), uint(0x4285, 2));
            return concat(header, ebml(0x18538067, head, ebml(0x1C53BB6B, points), concat(clusters)));
        });
    }

    private static byte[] videoTrack(int number, int width, int height) {
        return ebml(0xAE, uint(0xD7, number), uint(0x83, 1), ebml(0x86, "V_VP8".getBytes(StandardCharsets.US_ASCII)),
                ebml(0xE0, uint(0xB0, width), uint(0xBA, height)));
    }

    /** A SimpleBlock of the track: a key frame at the time (ms) from its cluster's start. */
    private static byte[] frame(int track, int timeMs) {
        byte[] vp8KeyFrame = {0x10, 0x02, 0x00, (byte) 0x9D, 0x01, 0x2A, 0x10, 0x00, 0x10, 0x00};
        return ebml(0xA3, ByteBuffer.allocate(4 + vp8KeyFrame.length).put((byte) (0x80 | track)).putShort((short) timeMs)
                .put((byte) 0x80).put(vp8KeyFrame).array());
    }

    private static byte[] cuePoint(long timeMs, long clusterPosition) {
        return ebml(0xBB, uint(0xB3, timeMs), ebml(0xB7, uint(0xF7, 1), uint(0xF1, clusterPosition)));
    }

    /** An EBML element: its id, its length in eight bytes, then its content. */
    private static byte[] ebml(int id, byte[]... content) {
        byte[] body = concat(content);
        int idLength = (39 - Integer.numberOfLeadingZeros(id)) / 8;
        ByteBuffer element = ByteBuffer.allocate(idLength + 8 + body.length);
        for (int i = idLength - 1; i >= 0; i--) element.put((byte) (id >>> (8 * i)));
        return element.putLong(0x0100000000000000L | body.length).put(body).array();
    }

    private static byte[] uint(int id, long value) {
        return ebml(id, ByteBuffer.allocate(8).putLong(value).array());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /** A VAST 3 tag for an ad of data.json's "ads", whose one media file is a tone made here. */
    private String vast(String adId) throws JSONException {
        JSONObject ad = null;
        JSONObject profiles = data.getJSONObject("ads");
        for (Iterator<String> names = profiles.keys(); names.hasNext(); ) {
            JSONObject profile = profiles.getJSONObject(names.next());
            for (Iterator<String> slots = profile.keys(); slots.hasNext(); ) {
                for (JSONObject candidate : objects(profile.getJSONArray(slots.next()))) {
                    if (candidate.getString("id").equals(adId)) ad = candidate;
                }
            }
        }
        found(ad, "ad " + adId);
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><VAST version=\"3.0\"><Ad id=\"" + adId + "\"><InLine><AdSystem>contentapi</AdSystem>"
                + "<AdTitle>Ad " + adId + "</AdTitle><Impression><![CDATA[{base}/img/impression-" + adId + ".png]]></Impression><Creatives><Creative>"
                + "<Linear" + (ad.optString("skip_timeout").isEmpty() ? "" : String.format(Locale.ROOT, " skipoffset=\"00:00:%02d\"", ad.optInt("skip_timeout"))) + ">"
                + String.format(Locale.ROOT, "<Duration>00:00:%02d</Duration>", TONE_SECONDS)
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"audio/wav\" width=\"320\" height=\"180\"><![CDATA[{base}/media/ad-" + adId
                + ".wav]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

}
