// Stand-in for the app's own server, whose endpoint is hidden (ApiClient's URL_FORMAT and the
// statistics BASE_URL are ""): a small HTTP server on 127.0.0.1 with an ephemeral port that a test
// or a run starts and points the app at (pointAppHere() sets ApiClient.SERVER_URL_PROPERTY).
// It decodes a module post exactly as ApiClient encodes it (form field data = base64(DES(json)),
// undone with the app's own CryptoUtils and its default key as it stands) and does each module's
// work: e-mail code (mail kept in outbox/), feedback (kept in feedback/), update info, theme list
// and detail, recommendations; GET requests with an "action" are events (kept in events.log);
// /files/<name> serves published files (self-update APK) with byte ranges.
package appserver;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zennolix.libs.utils.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

    /** Same name as ApiClient.SERVER_URL_PROPERTY (kept literal so the server needs no app class but the crypto). */
    public static final String SERVER_URL_PROPERTY = "applock.server.url";

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File root;
    private final HttpServer server;
    private final List<JSONObject> themes = new ArrayList<>();
    private JSONObject update;
    private final List<String> systemApps = new ArrayList<>();
    private final List<String> thirdPartyApps = new ArrayList<>();
    private int counter;
    private boolean stopped;

    private ReplacementServer(File root) throws IOException {
        this.root = root;
        new File(root, "outbox").mkdirs();
        new File(root, "feedback").mkdirs();
        new File(root, "files").mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 with a free port; everything it receives is kept under root. */
    public static ReplacementServer start(File root) throws IOException {
        ReplacementServer s = new ReplacementServer(root);
        s.server.start();
        return s;
    }

    /**
     * Runs on its own until stopped: args[0] is the folder it keeps what it receives in. It prints
     * the value to give the app: -Dapplock.server.url=&lt;base&gt;api/ for the run on this machine.
     */
    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(new File(args.length > 0 ? args[0] : "server-data"));
        System.out.println("-D" + SERVER_URL_PROPERTY + "=" + s.getBaseUrl() + "api/");
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points ApiClient (its endpoint being empty) at this server's module path. */
    public void pointAppHere() {
        System.setProperty(SERVER_URL_PROPERTY, getBaseUrl() + "api/");
    }

    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        if ((getBaseUrl() + "api/").equals(System.getProperty(SERVER_URL_PROPERTY))) {
            System.clearProperty(SERVER_URL_PROPERTY);
        }
        server.stop(0);
    }

    // ---- catalogue a run or test fills ----

    /** A theme as the list serves it: title, package_name, cover, cover_thumb, is_vip, tag, category. */
    public synchronized void addTheme(JSONObject theme) {
        themes.add(theme);
    }

    /** The update on offer: enable, force_update, type, update_version, jumpurl, update_info. */
    public synchronized void setUpdate(JSONObject update) {
        this.update = update;
    }

    public synchronized void setRecommendedApps(List<String> system, List<String> thirdParty) {
        systemApps.clear();
        systemApps.addAll(system);
        thirdPartyApps.clear();
        thirdPartyApps.addAll(thirdParty);
    }

    /** Publishes a file under /files/ and returns its URL. */
    public String publishFile(String name, byte[] content) throws IOException {
        Files.write(new File(new File(root, "files"), name).toPath(), content);
        return getBaseUrl() + "files/" + name;
    }

    // ---- what it received ----

    public List<JSONObject> getOutbox() {
        return readDir("outbox");
    }

    public List<JSONObject> getFeedback() {
        return readDir("feedback");
    }

    public List<JSONObject> getEvents() {
        List<JSONObject> events = new ArrayList<>();
        File log = new File(root, "events.log");
        if (!log.exists()) {
            return events;
        }
        try {
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    events.add(new JSONObject(line));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return events;
    }

    private List<JSONObject> readDir(String dir) {
        List<JSONObject> list = new ArrayList<>();
        File[] files = new File(root, dir).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File f : files) {
            try {
                list.add(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/api/")) {
                handleModules(exchange);
            } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
                handleFile(exchange, path.substring("/files/".length()));
            } else if ("GET".equals(exchange.getRequestMethod())
                    && parseQuery(exchange.getRequestURI().getRawQuery()).containsKey("action")) {
                handleEvent(exchange);
            } else {
                reply(exchange, 404, error(1, "not found"));
            }
        } catch (Throwable e) {
            reply(exchange, 500, error(1, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void handleModules(HttpExchange exchange) throws IOException, JSONException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject post = decode(parseQuery(body).get("data"));
        if (post == null || post.optJSONObject("modules") == null) {
            reply(exchange, 400, error(1, "undecodable request"));
            return;
        }
        JSONObject modules = post.getJSONObject("modules");
        JSONObject results = new JSONObject();
        for (java.util.Iterator<String> it = modules.keys(); it.hasNext(); ) {
            String name = it.next();
            results.put(name, runModule(name, modules.optJSONObject(name), post));
        }
        JSONObject reply = new JSONObject();
        reply.put("errno", 0);
        reply.put("msg", "ok");
        reply.put("modules", results);
        reply(exchange, 200, reply);
    }

    /** base64 then DES with the app's default key, as ApiClient.postModules encodes it. */
    static JSONObject decode(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            byte[] plain = CryptoUtils.decryptWithDefaultKey(Base64.decode(data, Base64.NO_WRAP));
            return plain == null ? null : new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private synchronized JSONObject runModule(String name, JSONObject params, JSONObject post)
            throws JSONException, IOException {
        if (params == null) {
            params = new JSONObject();
        }
        JSONObject data = new JSONObject();
        switch (name) {
            case "sendPasswdEmail": {
                String email = params.optString("email");
                String code = params.optString("passwd");
                if (!EMAIL.matcher(email).matches() || code.isEmpty()) {
                    return error(2, "invalid email or code");
                }
                JSONObject mail = new JSONObject();
                mail.put("to", email);
                mail.put("subject", "AppLock password recovery");
                mail.put("body", "Your verification code is " + code);
                mail.put("code", code);
                mail.put("t", post.optLong("t"));
                store("outbox", mail);
                break;
            }
            case "uploadUserFeedback": {
                if (params.optString("message").trim().isEmpty()) {
                    return error(2, "empty feedback");
                }
                JSONObject feedback = new JSONObject(params.toString());
                for (String key : new String[]{"model", "brand", "appVer", "lang", "user_country", "mid", "t"}) {
                    feedback.put(key, post.opt(key));
                }
                store("feedback", feedback);
                break;
            }
            case "getGuojiUpdateConfig":
                // offered only to a client older than the update
                if (update != null && update.optInt("update_version") > post.optInt("appVer")) {
                    data = new JSONObject(update.toString());
                }
                break;
            case "getAppThemeV2Config": {
                int page = Math.max(1, params.optInt("page", 1));
                int size = Math.max(1, params.optInt("size", 10));
                int from = Math.min(themes.size(), (page - 1) * size);
                int to = Math.min(themes.size(), from + size);
                data.put("list", new JSONArray(themes.subList(from, to)));
                data.put("has_next_page", to < themes.size());
                break;
            }
            case "getThemeDetail":
                for (JSONObject theme : themes) {
                    if (theme.optString("package_name").equals(params.optString("package_name"))) {
                        data.put("cover_thumb", theme.optString("cover_thumb"));
                        data.put("cover", theme.optString("cover"));
                        data.put("is_vip", theme.optBoolean("is_vip"));
                    }
                }
                break;
            case "getAppRecommendConfig":
                data.put("app_system", new JSONArray(systemApps));
                data.put("app_thirdpart", new JSONArray(thirdPartyApps));
                break;
            default:
                return error(404, "unknown module " + name);
        }
        JSONObject result = new JSONObject();
        result.put("errno", 0);
        result.put("data", data);
        return result;
    }

    private void store(String dir, JSONObject item) throws IOException {
        File file = new File(new File(root, dir), String.format("%05d.json", ++counter));
        Files.write(file.toPath(), item.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void handleEvent(HttpExchange exchange) throws IOException {
        JSONObject event = new JSONObject(parseQuery(exchange.getRequestURI().getRawQuery()));
        Files.write(new File(root, "events.log").toPath(),
                (event.toString() + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        reply(exchange, 200, error(0, "ok"));
    }

    private void handleFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(root, "files"), name);
        if (name.contains("/") || !file.isFile()) {
            reply(exchange, 404, error(1, "no such file"));
            return;
        }
        byte[] content = Files.readAllBytes(file.toPath());
        int from = 0;
        int to = content.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content, from, to - from + 1);
        }
    }

    private static JSONObject error(int errno, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("errno", errno);
            o.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
