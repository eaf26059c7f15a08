package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/*
 * Stand-in for the app's own server and the outside hosts it names; no part of the app (compiled with the tests).
 * Data: stubs/server/data (radios.json = the station list, content.json = songs/charts/videos/webcams/promotions,
 * cms.json = members, files, updates, venues, policy, pages; files/ = images and audio it serves).
 * Hosts (stubs/server/hosts via -Djdk.net.hosts.file): cms.media-host.example and service.dev-service.example
 * (/admin/index.php?r=..., /station/<id>/<what>, /files/.., /uploads/.., /page/..), www.media-host.example (truehits,
 * http), api.foursquare.com, graph.facebook.com, media-host.example (points), radio-panel.example,
 * www.shop-partner.example, img.youtube.com. HTTPS on 443 (server.p12), HTTP on 80.
 * For tests: start() (once per JVM; a later Robolectric sandbox takes the running ports over with fresh data), reset(),
 * calls(route) = params of each call ("api/register", "station/1/chatpost", or host + path for the outside hosts),
 * hits(pathPrefix) = path?query of each request to www.media-host.example,
 * member(email), device(id), signedIn(deviceId), posts(), sounds(), upload(url), chat(stationId), views(videoId),
 * facebookToken(facebookId) (issues a Graph token), advanceClock(seconds) (now playing), policy(key, value),
 * fail(route) (the route answers 500 until reset).
 */
public class StandInServer {
    private static final String RUNNING = "standin.servers", OWNER = "standin.owner", CMS = "https://cms.media-host.example";
    private static StandInServer instance;

    private final Path dir;
    private JSONObject radios, content, cms;
    private final Map<String, JSONObject> members = new LinkedHashMap<>(), devices = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, List<JSONObject>> chats = new HashMap<>();
    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<Integer, Integer> views = new HashMap<>();
    private final List<JSONObject> sounds = new ArrayList<>(), ldr = new ArrayList<>(), posts = new ArrayList<>();
    private final List<String> hits = new ArrayList<>();
    private final Set<String> failing = new HashSet<>();
    private long clockOffset;
    private int nextId;

    private StandInServer(Path dir) {
        this.dir = dir;
        reset();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server: https on 443, http on 80");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; the ports are handed to this class loader's server whenever another took them. */
    public static synchronized StandInServer start() {
        if (instance != null && System.getProperties().get(OWNER) == instance) return instance;
        StandInServer s = instance != null ? instance
                : new StandInServer(Paths.get(System.getProperty("user.dir"), "stubs", "server"));
        try {
            Object[] servers = (Object[]) System.getProperties().get(RUNNING);
            if (servers == null) {
                servers = bind(s.ssl());
                for (Object o : servers) {
                    ((HttpServer) o).setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "standin");
                        t.setDaemon(true);
                        return t;
                    }));
                    ((HttpServer) o).start();
                }
                System.getProperties().put(RUNNING, servers);
            } else for (Object o : servers) ((HttpServer) o).removeContext("/");
            for (Object o : servers) ((HttpServer) o).createContext("/", s::handle);
            System.getProperties().put(OWNER, s);
        } catch (Exception e) {
            throw new IllegalStateException("The stand-in server could not start", e);
        }
        return instance = s;
    }

    /** Another JVM (a second test run on this machine) may hold the ports for a while: wait up to 3 minutes. */
    private static Object[] bind(SSLContext ssl) throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        for (long end = System.currentTimeMillis() + 180_000; ; Thread.sleep(1000)) {
            HttpsServer https = null;
            try {
                https = HttpsServer.create(new InetSocketAddress(local, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                return new Object[]{https, HttpServer.create(new InetSocketAddress(local, 80), 50)};
            } catch (BindException e) {
                if (https != null) https.stop(0);
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /** Reloads the data files and forgets everything received. */
    public synchronized void reset() {
        try {
            radios = read("radios.json");
            content = read("content.json");
            cms = read("cms.json");
            members.clear(); devices.clear(); sessions.clear(); tokens.clear(); chats.clear(); calls.clear();
            uploads.clear(); views.clear(); sounds.clear(); ldr.clear(); posts.clear(); hits.clear(); failing.clear();
            clockOffset = 0;
            nextId = 100;
            for (JSONObject m : list(cms.getJSONArray("members"))) members.put(m.getString("member_id"), m);
            ldr.addAll(list(cms.getJSONArray("ldr")));
            for (JSONObject v : list(content.getJSONArray("videos"))) views.put(v.getInt("id"), v.getInt("view"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized List<Map<String, String>> calls(String route) {
        return new ArrayList<>(calls.getOrDefault(route, new ArrayList<>()));
    }

    public synchronized List<String> hits(String pathPrefix) {
        List<String> out = new ArrayList<>();
        for (String h : hits) if (h.startsWith(pathPrefix)) out.add(h);
        return out;
    }

    public synchronized JSONObject member(String email) {
        return byEmail(email);
    }

    public synchronized JSONObject device(String deviceId) {
        return devices.get(deviceId);
    }

    /** The member signed in on a device, or null. */
    public synchronized String signedIn(String deviceId) {
        return sessions.get(deviceId);
    }

    public synchronized List<JSONObject> posts() {
        return new ArrayList<>(posts);
    }

    public synchronized List<JSONObject> sounds() {
        return new ArrayList<>(sounds);
    }

    public synchronized byte[] upload(String url) {
        return uploads.get(url.substring(url.lastIndexOf('/') + 1));
    }

    public synchronized List<JSONObject> chat(String stationId) {
        return new ArrayList<>(chats.getOrDefault(stationId, new ArrayList<>()));
    }

    public synchronized int views(int videoId) {
        return views.getOrDefault(videoId, -1);
    }

    /** A Graph API token for a Facebook user of cms.json, as the sign-in service would give it. */
    public synchronized String facebookToken(String facebookId) {
        String token = "fb-" + UUID.randomUUID();
        tokens.put(token, facebookId);
        return token;
    }

    public synchronized void advanceClock(int seconds) {
        clockOffset += seconds;
    }

    /** Makes a route, named as calls(route) names it, answer 500 until reset. */
    public synchronized void fail(String route) {
        failing.add(route);
    }

    public synchronized void policy(String key, String value) {
        try {
            cms.getJSONObject("policy").put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Request q = new Request(ex);
            synchronized (this) {
                r = route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private Reply route(Request q) throws Exception {
        if (!q.host.equals("cms.media-host.example") && !q.host.equals("service.dev-service.example")) record(q.host + q.path, q);
        switch (q.host) {
            case "www.media-host.example":
                hits.add(q.path + (q.query == null ? "" : "?" + q.query));
                return new Reply(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            case "api.foursquare.com":
                return q.path.equals("/v2/venues/search") ? venues(q) : missing();
            case "graph.facebook.com":
                return q.path.endsWith("/me") ? facebookMe(q) : missing();
            case "media-host.example":
                return q.path.equals("/udt58289/pointmanApp.php") ? points(q) : missing();
            case "radio-panel.example":
                return q.path.equals("/udt58289/panelApp.php") ? panel(q) : missing();
            case "www.shop-partner.example":
                return page("shop", q);
            case "img.youtube.com":
                return youtubeThumbnail(q.path);
            case "cms.media-host.example":
            case "service.dev-service.example":
                break;
            default:
                return missing();
        }
        String[] p = q.path.split("/", 4);
        if (q.path.equals("/admin/index.php") || q.path.equals("/projects/station/admin/index.php")) {
            record(q.get("r"), q);
            return failing.contains(q.get("r")) ? new Reply(500, "text/plain", new byte[0]) : cms(q);
        }
        if (p.length == 4 && p[1].equals("station") && content.getJSONObject("stations").has(p[2])) {
            record("station/" + p[2] + "/" + p[3], q);
            if (failing.contains("station/" + p[2] + "/" + p[3])) return new Reply(500, "text/plain", new byte[0]);
            return station(p[2], content.getJSONObject("stations").getJSONObject(p[2]), p[3], q);
        }
        if (p.length == 3 && p[1].equals("uploads") && uploads.containsKey(p[2]))
            return new Reply(200, type(p[2]), uploads.get(p[2]));
        if (p.length == 3 && p[1].equals("page")) return page(p[2], q);
        if (p.length >= 3 && p[1].equals("files")) {
            Path root = dir.resolve("data/files"), f = root.resolve(q.path.substring(7)).normalize();
            if (f.startsWith(root) && Files.isRegularFile(f)) return new Reply(200, type(f.toString()), Files.readAllBytes(f));
        }
        return missing();
    }

    private Reply cms(Request q) throws Exception {
        switch (q.get("r")) {
            case "api/getlastupdate": return checkUpdate(q);
            case "api/getradiolist": return json(new JSONObject().put("results", radios));
            case "api/getfiles": return files(q.get("last_file_update"));
            case "api/RegisterDevice": return registerDevice(q);
            case "api/setting":
            case "api/getpushsetting": return push(q);
            case "api/register": return register(q);
            case "api/login": return login(q);
            case "api/forgetpassword": return forgetPassword(q);
            case "api/loginfacebook": return loginFacebook(q);
            case "api/GetProfile": return profile(q);
            case "api/EditProfile": return editProfile(q);
            case "api/logout":
                sessions.remove(q.get("device_id"));
                return ok("Signed out", null);
            case "api/soundrequestsong": return soundRequest(q);
            case "api/getsoundrequestlist": return soundRequests(q);
            case "api/ldr": return postLdr(q);
            case "api/GetLdrHistory": return ldrHistory(q);
            case "socialshare/postsocialshare": return share(q);
            case "api/getfoursquareaddress": return venues(q);
            case "api/getvideo": return videos(q.get("id"), q);
            case "api/getpolicy": return json(cms.getJSONObject("policy"));
            default: return error("404", "Unknown route " + q.get("r"));
        }
    }

    private Reply station(String sid, JSONObject st, String what, Request q) throws Exception {
        switch (what) {
            case "nowplaying": return nowPlaying(sid, st);
            case "chart": {
                JSONArray items = new JSONArray(), chart = st.getJSONObject("chart").getJSONArray("items");
                for (int i = 0; i < chart.length(); i++) {
                    JSONObject s = song(sid, st, chart.getJSONObject(i).getString("song")).put("radioID", sid);
                    items.put(s.isNull("link") ? s.put("link", "") : s);
                }
                JSONObject c = new JSONObject(st.getJSONObject("chart").toString()).put("items", items);
                return json(new JSONObject().put("videoAds", vast(sid, "chart")).put("chart", c));
            }
            case "playlist": {
                List<JSONObject> items = new ArrayList<>();
                String keyword = q.get("keyword").toLowerCase();
                JSONArray ids = st.getJSONArray("songs");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject s = song(sid, st, ids.getString(i)).put("radioID", sid);
                    if ((s.getString("name") + " " + s.getString("artist")).toLowerCase().contains(keyword)) items.add(s);
                }
                JSONObject list = pageOf(items, q.get("page"), content.getInt("pageSize"))
                        .put("name", st.getJSONObject("playlist").getString("name")).put("image", st.getJSONObject("playlist").getString("image"));
                return json(new JSONObject().put("videoAds", vast(sid, "playlist")).put("playlist", list));
            }
            case "videos": return videos(sid, q);
            case "webcam": return json(new JSONObject().put("videoAds", vast(sid, "webcam")).put("webcams", content.getJSONArray("webcams")));
            case "promotion": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject p : list(content.getJSONArray("promotions"))) items.add(promotion(p));
                return json(new JSONObject().put("promotion", pageOf(items, q.get("page"), content.getInt("pageSize"))));
            }
            case "highlight":
                for (JSONObject p : list(content.getJSONArray("promotions")))
                    if (p.optBoolean("highlight"))
                        return json(new JSONObject().put("highlightPromotion", promotion(p).put("newPromotion", p.optBoolean("isNew") ? 1 : 0)));
                return error("11", "No highlighted promotion");
            case "chatpost":
                if (q.get("message").trim().isEmpty()) return error("10", "The message is empty");
                chats.computeIfAbsent(sid, k -> new ArrayList<>()).add(0, new JSONObject().put("screenname", q.get("screenname"))
                        .put("member_id", q.get("member_id")).put("message", q.get("message")).put("date", now()));
                return ok("Message sent", null);
            case "chat": {
                StringBuilder b = new StringBuilder("<ul>");
                for (JSONObject m : chats.getOrDefault(sid, new ArrayList<>()))
                    b.append("<li><b>").append(esc(m.getString("screenname"))).append("</b> ").append(esc(m.getString("message")))
                            .append(" <i>").append(m.getString("date")).append("</i></li>");
                return html("Talk to DJ", b.append("</ul>").toString());
            }
            case "banner": {
                JSONObject b = st.getJSONObject("banner");
                return html(b.getString("text"), "<a href=\"" + b.getString("link") + "\"><img src=\"" + b.getString("image") + "\" alt=\"\">"
                        + esc(b.getString("text")) + "</a>");
            }
            case "vast": {
                JSONObject v = new JSONObject(content.getJSONObject("vast").toString()).put("impressionLink",
                        new JSONArray().put("http://www.media-host.example/ads/impression/" + sid + "/" + q.get("at")));
                return json(new JSONObject().put("vastAds", v));
            }
            default: return missing();
        }
    }

    // ---- station content

    /** The song on air moves through the station's songs by the clock (plus advanceClock). */
    private Reply nowPlaying(String sid, JSONObject st) throws Exception {
        JSONArray ids = st.getJSONArray("songs");
        long total = 0;
        for (int i = 0; i < ids.length(); i++) total += content.getJSONObject("songs").getJSONObject(ids.getString(i)).getInt("seconds");
        long t = Math.floorMod(System.currentTimeMillis() / 1000 + clockOffset, total);
        int i = 0;
        JSONObject now;
        while (t >= (now = song(sid, st, ids.getString(i))).getInt("seconds")) {
            t -= now.getInt("seconds");
            i++;
        }
        JSONObject next = song(sid, st, ids.getString((i + 1) % ids.length()));
        JSONObject dj = new JSONObject(onAir(st).toString()).put("secondTotal", now.getInt("seconds")).put("secondPlay", t);
        return json(new JSONObject().put("videoAds", vast(sid, "nowplaying"))
                .put("nowPlaying", new JSONObject().put("nowSong", now).put("nextSong", next).put("djInformation", dj)));
    }

    /** The DJ whose schedule holds the time of day, else the all-day one. */
    private JSONObject onAir(JSONObject st) throws Exception {
        String time = LocalTime.now().plusSeconds(clockOffset).toString().substring(0, 5);
        JSONObject allDay = null;
        for (JSONObject dj : list(st.getJSONArray("djs"))) {
            String[] range = dj.getString("scheduleTime").split("-");
            if (range[0].equals(range[1])) allDay = dj;
            else if (time.compareTo(range[0]) >= 0 && time.compareTo(range[1]) < 0) return dj;
        }
        return allDay;
    }

    /** A song with its ranking and status when it is in the station's chart. */
    private JSONObject song(String sid, JSONObject st, String id) throws Exception {
        JSONObject s = new JSONObject(content.getJSONObject("songs").getJSONObject(id).toString());
        JSONArray chart = st.getJSONObject("chart").getJSONArray("items");
        for (int i = 0; i < chart.length(); i++)
            if (chart.getJSONObject(i).getString("song").equals(id))
                s.put("ranking", String.valueOf(i + 1)).put("status", chart.getJSONObject(i).getJSONObject("status"));
        return s;
    }

    private Reply videos(String sid, Request q) throws Exception {
        Integer viewed = parseInt(q.get("video_id"), -1);
        if (views.containsKey(viewed)) views.put(viewed, views.get(viewed) + 1);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject v : list(content.getJSONArray("videos")))
            if (v.getString("title").toLowerCase().contains(q.get("search").toLowerCase()))
                items.add(new JSONObject(v.toString()).put("view", String.valueOf(views.get(v.getInt("id")))));
        return json(new JSONObject().put("videoAds", vast(sid, "video")).put("video", pageOf(items, q.get("page"), content.getInt("pageSize"))));
    }

    private JSONObject promotion(JSONObject p) throws Exception {
        String image = content.getString("promotionImage");
        return new JSONObject().put("id", p.getString("id")).put("title", p.getString("title")).put("description", p.getString("description"))
                .put("image", new JSONObject().put("s", image).put("m", image).put("l", image)).put("landingPage", p.getString("landingPage"));
    }

    private Object vast(String sid, String at) throws Exception {
        return content.getJSONObject("stations").has(sid) ? CMS + "/station/" + sid + "/vast?at=" + at : JSONObject.NULL;
    }

    // ---- update, files, devices

    private Reply checkUpdate(Request q) throws Exception {
        String lastFiles = q.get("last_file_update");
        JSONObject c = new JSONObject().put("isUpdate", radios.getString("lastUpdate").equals(q.get("last_update")))
                .put("isFilesUpdate", !lastFiles.isEmpty() && lastFiles.compareTo(lastFilesUpdate()) >= 0).put("forceUpdate", JSONObject.NULL);
        int version = parseInt(q.get("version_code"), Integer.MAX_VALUE);
        for (JSONObject u : list(cms.getJSONArray("updates")))
            if (version < u.getInt("belowVersion")) {
                c.put("forceUpdate", new JSONObject().put("type", u.get("type")).put("message", u.get("message")).put("link", u.get("link")));
                break;
            }
        return json(new JSONObject().put("checkUpdate", c));
    }

    private String lastFilesUpdate() throws Exception {
        String last = "";
        for (JSONObject f : list(cms.getJSONArray("files")))
            if (f.getString("fileUpdateDatetime").compareTo(last) > 0) last = f.getString("fileUpdateDatetime");
        return last;
    }

    /** Files changed after the given date ("" = all). */
    private Reply files(String since) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject f : list(cms.getJSONArray("files")))
            if (f.getString("fileUpdateDatetime").compareTo(since) > 0)
                out.put(new JSONObject().put("radioId", f.getInt("radioId")).put("name", f.getString("name")).put("url", CMS + "/files/" + f.getString("path"))
                        .put("type", f.get("type")).put("fileUpdateDatetime", f.getString("fileUpdateDatetime")));
        return json(new JSONObject().put("results", new JSONObject().put("lastFilesUpdate", lastFilesUpdate()).put("files", out)));
    }

    private Reply registerDevice(Request q) throws Exception {
        String id = q.get("device_id").isEmpty() ? "device-" + nextId++ : q.get("device_id");
        JSONObject d = devices.get(id);
        if (d == null) devices.put(id, d = new JSONObject().put("deviceId", id).put("pushStatus", "1"));
        d.put("token", q.get("token")).put("platform", q.get("platform"));
        return deviceModel(d);
    }

    private Reply push(Request q) throws Exception {
        JSONObject d = devices.get(q.get("device_id"));
        if (d == null) return error("4", "Unknown device");
        if (q.get("r").equals("api/setting")) {
            if (!q.get("push_status").matches("[01]")) return error("5", "push_status must be 1 or 0");
            d.put("pushStatus", q.get("push_status"));
        }
        return deviceModel(d);
    }

    private Reply deviceModel(JSONObject d) throws Exception {
        return json(new JSONObject().put("deviceModel", new JSONObject().put("deviceId", d.getString("deviceId")).put("pushStatus", d.getString("pushStatus"))));
    }

    // ---- members

    private JSONObject byEmail(String email) {
        for (JSONObject m : members.values()) if (m.optString("email").equalsIgnoreCase(email)) return m;
        return null;
    }

    private void signIn(Request q, JSONObject m) throws Exception {
        if (!q.get("device_id").isEmpty()) sessions.put(q.get("device_id"), m.getString("member_id"));
    }

    private Reply register(Request q) throws Exception {
        if (!q.get("email").contains("@") || q.get("password").isEmpty()) return error("2", "Email and password are required");
        if (byEmail(q.get("email")) != null) return error("1", "This email is already registered");
        JSONObject m = new JSONObject().put("member_id", String.valueOf(nextId++)).put("password", q.get("password")).put("points", 0).put("facebook_id", JSONObject.NULL);
        for (String f : new String[]{"screenname", "email", "firstname", "lastname", "tel", "gender"}) m.put(f, q.get(f));
        members.put(m.getString("member_id"), m.put("birthday", q.get("birthdate")));
        signIn(q, m);
        return ok("Registration complete", m);
    }

    private Reply login(Request q) throws Exception {
        JSONObject m = byEmail(q.get("email"));
        if (m == null || !m.getString("password").equals(q.get("password"))) return error("3", "Wrong email or password");
        signIn(q, m);
        return ok("Signed in", m);
    }

    private Reply forgetPassword(Request q) throws Exception {
        JSONObject m = byEmail(q.get("email"));
        if (m == null) return error("6", "No member has this email");
        m.put("passwordResetAt", now());
        return ok("A new password has been sent to " + m.getString("email"), null);
    }

    /** Signs in the member of a Facebook id, making one from the Facebook profile the first time. */
    private Reply loginFacebook(Request q) throws Exception {
        String fb = tokens.get(q.get("access_token"));
        if (fb == null || !fb.equals(q.get("facebook_id"))) return error("7", "Facebook sign-in failed");
        JSONObject m = null;
        for (JSONObject x : members.values()) if (fb.equals(x.optString("facebook_id"))) m = x;
        if (m == null) {
            JSONObject u = facebookUser(fb);
            String[] name = u.getString("name").split(" ", 2);
            m = new JSONObject().put("member_id", String.valueOf(nextId++)).put("screenname", u.getString("name")).put("email", u.getString("email"))
                    .put("password", "").put("firstname", name[0]).put("lastname", name.length > 1 ? name[1] : "").put("tel", "")
                    .put("birthday", "").put("gender", "").put("facebook_id", fb).put("points", 0);
            members.put(m.getString("member_id"), m);
        }
        signIn(q, m);
        return ok("Signed in with Facebook", m);
    }

    private Reply profile(Request q) throws Exception {
        JSONObject m = members.get(q.get("member_id"));
        return m == null ? error("8", "Unknown member") : ok("", m);
    }

    private Reply editProfile(Request q) throws Exception {
        JSONObject m = members.get(q.get("member_id"));
        if (m == null) return error("8", "Unknown member");
        if (!m.getString("password").equals(q.get("password"))) return error("3", "Wrong password");
        JSONObject other = byEmail(q.get("email"));
        if (other != null && other != m) return error("1", "This email is already registered");
        for (String f : new String[]{"firstname", "lastname", "tel", "email", "gender", "screenname"})
            if (!q.get(f).isEmpty()) m.put(f, q.get(f));
        if (!q.get("birthdate").isEmpty()) m.put("birthday", q.get("birthdate"));
        if (!q.get("new_password").isEmpty()) m.put("password", q.get("new_password"));
        return ok("Profile saved", m);
    }

    private Reply ok(String text, JSONObject m) throws Exception {
        JSONObject r = new JSONObject().put("status", "ok").put("status_txt", text);
        if (m != null) {
            JSONObject user = new JSONObject();
            for (String f : new String[]{"member_id", "screenname", "email", "firstname", "lastname", "tel", "birthday", "gender"}) user.put(f, m.optString(f));
            r.put("data", user);
        }
        return json(new JSONObject().put("response", r));
    }

    // ---- uploads and requests

    private Reply soundRequest(Request q) throws Exception {
        byte[] clip = q.files.get("file");
        if (clip == null || !members.containsKey(q.get("member_id"))) return error("9", "A member and a sound file are required");
        String id = String.valueOf(nextId++), name = "sound-" + id + ext(q.get("file"));
        uploads.put(name, clip);
        sounds.add(0, new JSONObject().put("id", id).put("member_id", q.get("member_id")).put("station_id", q.get("station_id"))
                .put("title", q.get("title")).put("duration", q.get("duration")).put("datetime", now()).put("url", CMS + "/uploads/" + name));
        return ok("Your sound request has been sent", null);
    }

    private Reply soundRequests(Request q) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject s : sounds)
            if (s.getString("member_id").equals(q.get("member_id")) && s.getString("station_id").equals(q.get("station_id"))) items.add(s);
        return json(new JSONObject().put("soundrequest", pageOf(items, q.get("page"), 10)));
    }

    private Reply postLdr(Request q) throws Exception {
        if (!members.containsKey(q.get("member_id")) || q.get("name").isEmpty()) return error("9", "A member and a song are required");
        ldr.add(0, new JSONObject().put("id", String.valueOf(nextId++)).put("member_id", q.get("member_id")).put("station_id", q.get("station_id"))
                .put("name", q.get("name")).put("artist", q.get("artist")).put("datetime", now()));
        return ok("Your song request has been sent", null);
    }

    private Reply ldrHistory(Request q) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject l : ldr)
            if (l.getString("member_id").equals(q.get("member_id")) && l.getString("station_id").equals(q.get("station_id")))
                items.add(new JSONObject().put("id", l.get("id")).put("name", l.get("name")).put("artist", l.get("artist"))
                        .put("memberId", l.get("member_id")).put("datdatetime", l.get("datetime")));
        return json(new JSONObject().put("ldrHistory", pageOf(items, q.get("page"), 10)));
    }

    /** Keeps the share (and its image); posting to Facebook needs a token the sign-in service gave. */
    private Reply share(Request q) throws Exception {
        boolean facebook = q.get("is_post_facebook").equals("1");
        if (facebook && !tokens.containsKey(q.get("fb_token")))
            return json(new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.").put("type", "OAuthException").put("code", 190)));
        String id = (facebook ? tokens.get(q.get("fb_token")) + "_" : "") + nextId++;
        JSONObject post = new JSONObject(q.params).put("post_id", id);
        if (q.files.containsKey("image")) {
            String name = "share-" + id + ext(q.get("image"));
            uploads.put(name, q.files.get("image"));
            post.put("image", CMS + "/uploads/" + name);
        }
        posts.add(post);
        return json(new JSONObject().put("post_id", id));
    }

    // ---- outside hosts

    /** Foursquare's venue search: venues of cms.json nearest to ll="lat,lng" first. */
    private Reply venues(Request q) throws Exception {
        String[] ll = q.get("ll").split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            return new Reply(400, "application/json", new JSONObject().put("meta", new JSONObject().put("code", 400).put("errorDetail", "Must provide a valid ll"))
                    .put("response", new JSONObject()).toString().getBytes(StandardCharsets.UTF_8));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : list(cms.getJSONArray("venues"))) {
            double dLat = Math.toRadians(v.getDouble("lat") - lat), dLng = Math.toRadians(v.getDouble("lng") - lng);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(v.getDouble("lat"))) * Math.pow(Math.sin(dLng / 2), 2);
            long distance = Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
            found.add(new JSONObject().put("name", v.getString("name")).put("stats", new JSONObject().put("checkinsCount", v.getInt("checkinsCount")))
                    .put("location", new JSONObject().put("address", v.get("address")).put("lat", v.get("lat")).put("lng", v.get("lng")).put("distance", distance)));
        }
        found.sort(Comparator.comparingLong(v -> v.optJSONObject("location").optLong("distance")));
        int limit = parseInt(q.get("limit"), found.size());
        return json(new JSONObject().put("meta", new JSONObject().put("code", 200))
                .put("response", new JSONObject().put("venues", new JSONArray(found.subList(0, Math.min(limit, found.size()))))));
    }

    private JSONObject facebookUser(String id) throws Exception {
        for (JSONObject u : list(cms.getJSONArray("facebookUsers"))) if (u.getString("id").equals(id)) return u;
        return new JSONObject().put("id", id).put("name", "Facebook " + id).put("email", id + "@facebook.example");
    }

    private Reply facebookMe(Request q) throws Exception {
        String id = tokens.get(q.get("access_token"));
        if (id == null)
            return new Reply(400, "application/json", new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.")
                    .put("type", "OAuthException").put("code", 190)).toString().getBytes(StandardCharsets.UTF_8));
        JSONObject u = facebookUser(id), out = new JSONObject();
        for (String f : (q.get("fields").isEmpty() ? "id,name" : q.get("fields")).split(",")) if (u.has(f)) out.put(f, u.get(f));
        return json(out);
    }

    private Reply points(Request q) throws Exception {
        JSONObject m = members.get(q.get("member_id"));
        if (m == null) return error("8", "Unknown member");
        return json(new JSONObject().put("member_id", q.get("member_id")).put("station", q.get("station")).put("points", m.getInt("points")));
    }

    private Reply panel(Request q) throws Exception {
        JSONObject m = members.get(q.get("id"));
        String station = "";
        for (JSONObject r : list(radios.getJSONArray("radios"))) if (r.getString("becStationId").equals(q.get("station"))) station = r.getString("name");
        return html("Points", m == null ? "Sign in to collect points." : esc(m.getString("screenname")) + ": " + m.getInt("points") + " points at " + esc(station));
    }

    private Reply youtubeThumbnail(String path) throws Exception {
        String id = path.replaceFirst("^/vi/([^/]+)/.*", "$1");
        for (JSONObject v : list(content.getJSONArray("videos")))
            if (v.getString("url").endsWith("=" + id)) return new Reply(200, "image/jpeg", Files.readAllBytes(dir.resolve("data/files/thumb.jpg")));
        return missing();
    }

    private Reply page(String name, Request q) throws Exception {
        if (name.equals("lyrics")) {
            JSONObject s = content.getJSONObject("songs").optJSONObject(q.get("song"));
            return s == null || s.isNull("lyric") ? missing() : html(s.getString("name") + " - " + s.getString("artist"), esc(s.getString("lyric")));
        }
        JSONArray p = cms.getJSONObject("pages").optJSONArray(name);
        return p == null ? missing() : html(p.getString(0), esc(p.getString(1)));
    }

    // ---- plumbing

    private void record(String route, Request q) {
        calls.computeIfAbsent(route, k -> new ArrayList<>()).add(new LinkedHashMap<>(q.params));
    }

    private static JSONObject pageOf(List<JSONObject> all, String page, int size) throws Exception {
        int number = Math.max(1, parseInt(page, 1)), from = Math.min((number - 1) * size, all.size()), to = Math.min(from + size, all.size());
        return new JSONObject().put("pageInformation", new JSONObject().put("number", String.valueOf(number)).put("size", size))
                .put("first", to > from ? from + 1 : 0).put("last", to).put("totalNumberOfPages", (all.size() + size - 1) / size)
                .put("totalNumberOfEntities", all.size()).put("items", new JSONArray(all.subList(from, to)));
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(String id, String message) throws Exception {
        return json(new JSONObject().put("error", new JSONObject().put("id", id).put("message", message)));
    }

    private static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Reply missing() {
        return new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".wav") ? "audio/wav"
                : n.endsWith(".3gp") ? "audio/3gpp" : "application/octet-stream";
    }

    private static String ext(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot).toLowerCase();
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private JSONObject read(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(dir.resolve("data").resolve(name)), StandardCharsets.UTF_8));
    }

    private SSLContext ssl() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        kmf.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        // The JDK's TLS sets up its curves once per JVM; Robolectric's Conscrypt must not be first while it does
        Provider[] providers = Security.getProviders();
        for (Provider p : providers) if (p.getName().startsWith("Conscrypt")) Security.removeProvider(p.getName());
        try {
            context.createSSLEngine();
        } finally {
            for (int i = 0; i < providers.length; i++) if (Security.getProvider(providers[i].getName()) == null) Security.insertProviderAt(providers[i], i + 1);
        }
        return context;
    }
}
