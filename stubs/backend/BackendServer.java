/*
 * Stand-in for the app's backend server, which cannot be had: the JSON API behind
 * com.md.smartcarchain.common.network.service.RequestService (88 endpoints, see Api.java), the multipart file
 * upload and the files it stores, the update APK named by android_version_check, and the H5 pages (HOST_H5).
 * It runs on the JDK's HttpServer on 127.0.0.1 only, keeps its state in memory as Gson JsonObjects seeded from
 * backend/seed.json on the class path, and computes every answer from that state and the request.
 *
 * Envelope (what HttpUtils.getBody sends): {charset, clientInfo, data, partnerId, signType, timestamp, token,
 * userId, sign}. sign = lower-case hex SHA-256 of the UTF-8 bytes of
 *   "charset=" + charset + "&clientInfo=" + clientInfo + "&data=" + fastjson.JSON.toJSONString(data)
 *   + "&key=" + partnerKey + "&partnerId=" + partnerId + "&signType=" + signType + "&timestamp=" + timestamp
 *   + "&token=" + token + "&userId=" + userId
 * (a missing field reads "null", as StringBuilder.append(null) writes). The data text is rebuilt from the received
 * JSON the way fastjson writes a bean: keys sorted, null members left out (see fastjsonText).
 *
 * Answers are ResultBean {retcode, retmsg, data}: 0 success; -1 a request the state refuses (retmsg says why);
 * 1 a store bill whose discount no longer matches (SurePayPresenter asks to confirm again); 603/604 a withdrawal
 * without Alipay account / safe password (MineCashOutActivity); -2001 a token replaced by a later login elsewhere;
 * -2002 a token that expired or that the server never issued; -3001 a bad envelope, partner or sign;
 * -3002 an unknown user, or a guest on an endpoint that needs a login; -3003 a wrong or expired SMS code.
 *
 * Use: BackendServer.start(port) (0 = a free port) gives port(), url(), stop(); what the outside world would do to
 * the real server is a method here, not an HTTP route: smsCodeFor(phone) (the SMS gateway's message),
 * notifyPaid(tradeNo) (the payment provider's notification), expireLogin(userId) (time passing); table(name) reads
 * the state. main(args) serves on 8090 or the port given.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {

    /** An answer with a non-zero retcode. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One endpoint: returns the data of the answer (null for none). */
    interface Handler {
        JsonElement handle(Req r);
    }

    /** The request as a handler sees it: the envelope's data and the user it names (null for a guest). */
    static final class Req {
        final BackendServer s;
        final JsonObject data;
        final JsonObject user;
        String msg = "操作成功";

        Req(BackendServer s, JsonObject data, JsonObject user) {
            this.s = s;
            this.data = data;
            this.user = user;
        }

        JsonObject need() {
            if (user == null) throw new Fail(-3002, "请先登录");
            return user;
        }

        long uid() {
            return user == null ? -1 : l(user, "userId");
        }

        String str(String k) {
            return s(data, k);
        }

        long lng(String k) {
            return l(data, k);
        }

        int num(String k) {
            return (int) l(data, k);
        }

        BigDecimal dec(String k) {
            return d(data, k);
        }

        boolean has(String k) {
            return !s(data, k).isEmpty();
        }
    }

    static final int SMS_VALID_MS = 5 * 60 * 1000;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final JsonObject db;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, issue time}
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread th = new Thread(r, "backend-stand-in");
        th.setDaemon(true);
        return th;
    });

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("backend/seed.json is not on the class path");
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        long now = System.currentTimeMillis();
        for (JsonElement u : t("users")) {
            if (!u.getAsJsonObject().has("tokenTime")) u.getAsJsonObject().addProperty("tokenTime", now);
        }
        placeholders(db);
        Api.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:8090/ (the app's backend.host). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last issued for the phone and still valid, or null (what the SMS gateway would deliver). */
    public synchronized String smsCodeFor(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > SMS_VALID_MS ? null : c[0];
    }

    /** What the payment provider's notification does: the order or store bill with this number is paid. */
    public synchronized boolean notifyPaid(String tradeNo) {
        return Api.paid(this, tradeNo);
    }

    /** Lets the user's current login age past its validity, as time would. */
    public synchronized void expireLogin(long userId) {
        JsonObject u = row("users", "userId", userId);
        if (u != null) u.addProperty("tokenTime", 0L);
    }

    /** What the backoffice does when it pushes this message (again): it is unread until it is listed or opened. */
    public synchronized void push(long messagePushId) {
        JsonObject m = row("messages", "messagePushId", messagePushId);
        if (m != null) m.addProperty("readStatus", 0);
    }

    /** A copy of one table of the state (users, cars, orders, bills, ...). */
    public synchronized JsonArray table(String name) {
        return t(name).deepCopy();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend stand-in listening on " + s.url());
    }

    // ------------------------------------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            while (path.startsWith("/")) path = path.substring(1);
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("files/")) {
                byte[] f;
                synchronized (this) {
                    f = files.get(path.substring(6));
                }
                if (f == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg")
                        ? "image/jpeg" : "application/octet-stream", f);
            } else if ("GET".equals(method) && path.startsWith("apk/")) {
                byte[] apk = apk(path.substring(4));
                if (apk == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(ex, 200, "application/vnd.android.package-archive", apk);
            } else if ("GET".equals(method) && (path.equals("h5") || path.startsWith("h5/"))) {
                reply(ex, 200, "text/html;charset=UTF-8", h5Page().getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && path.equals("api/file/v1/upload")) {
                answer(ex, upload(ex));
            } else if ("POST".equals(method) && routes.containsKey(path)) {
                answer(ex, call(path, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void answer(HttpExchange ex, JsonObject result) throws IOException {
        reply(ex, 200, "application/json;charset=UTF-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length); // 0 would mean chunked
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", code);
        o.addProperty("retmsg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    // ------------------------------------------------------------------------------------------------ envelope

    /** Checks the envelope, finds the user, runs the endpoint. */
    synchronized JsonObject call(String path, String body) {
        try {
            JsonObject env;
            try {
                env = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(-3001, "请求格式错误");
            }
            if (!db.get("partnerId").getAsString().equals(field(env, "partnerId"))) throw new Fail(-3001, "未知的合作方");
            String text = "charset=" + field(env, "charset") + "&clientInfo=" + field(env, "clientInfo")
                    + "&data=" + fastjsonText(env.get("data")) + "&key=" + db.get("partnerKey").getAsString()
                    + "&partnerId=" + field(env, "partnerId") + "&signType=" + field(env, "signType")
                    + "&timestamp=" + field(env, "timestamp") + "&token=" + field(env, "token")
                    + "&userId=" + field(env, "userId");
            if (!sha256(text).equalsIgnoreCase(field(env, "sign"))) throw new Fail(-3001, "签名校验失败");
            JsonElement d = env.get("data");
            JsonObject data = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
            JsonObject user = null;
            long userId = parseLong(field(env, "userId"), -1);
            if (userId > 0 && !path.equals("app/user/v1/smsCode") && !path.equals("app/user/v1/login")) {
                user = row("users", "userId", userId);
                if (user == null) throw new Fail(-3002, "用户不存在");
                String token = field(env, "token");
                if (!token.equals(s(user, "token"))) {
                    for (JsonElement old : arr(user, "oldTokens")) {
                        if (old.getAsString().equals(token)) throw new Fail(-2001, "您的账号已在其他设备登录，请重新登录");
                    }
                    throw new Fail(-2002, "登录已失效，请重新登录");
                }
                if (System.currentTimeMillis() - l(user, "tokenTime") > db.get("tokenDays").getAsLong() * 86400000L) {
                    throw new Fail(-2002, "登录已过期，请重新登录");
                }
            }
            Req r = new Req(this, data, user);
            JsonElement out = routes.get(path).handle(r);
            return result(0, r.msg, out);
        } catch (Fail f) {
            return result(f.code, f.getMessage(), null);
        }
    }

    /** An envelope field as StringBuilder.append writes it: "null" when absent. */
    static String field(JsonObject env, String k) {
        JsonElement e = env.get(k);
        if (e == null || e.isJsonNull()) return "null";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The text fastjson's JSON.toJSONString gives for the object that Gson wrote as this JSON. */
    static String fastjsonText(JsonElement e) {
        StringBuilder b = new StringBuilder();
        writeFastjson(e, b);
        return b.toString();
    }

    private static void writeFastjson(JsonElement e, StringBuilder b) {
        if (e == null || e.isJsonNull()) {
            b.append("null");
        } else if (e.isJsonObject()) {
            b.append('{');
            boolean first = true;
            TreeMap<String, JsonElement> sorted = new TreeMap<>();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) sorted.put(m.getKey(), m.getValue());
            for (Map.Entry<String, JsonElement> m : sorted.entrySet()) {
                if (m.getValue().isJsonNull()) continue; // fastjson leaves null properties out
                if (!first) b.append(',');
                first = false;
                b.append(JSON.toJSONString(m.getKey())).append(':');
                writeFastjson(m.getValue(), b);
            }
            b.append('}');
        } else if (e.isJsonArray()) {
            b.append('[');
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (i > 0) b.append(',');
                writeFastjson(a.get(i), b);
            }
            b.append(']');
        } else {
            JsonPrimitive p = e.getAsJsonPrimitive();
            b.append(p.isString() ? JSON.toJSONString(p.getAsString()) : p.getAsString());
        }
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------------------------------------ upload, APK, H5

    /** multipart/form-data: every part with a file name is stored; the answer names the first (FileBean). */
    private JsonObject upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int bi = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || bi < 0) return result(-1, "请选择要上传的文件", null);
        String boundary = type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = readAll(ex.getRequestBody());
        String latin = new String(body, StandardCharsets.ISO_8859_1); // one char per byte: indexes stay byte offsets
        String stored = null;
        String sep = "--" + boundary;
        for (int at = latin.indexOf(sep); at >= 0; ) {
            int headStart = at + sep.length() + 2;
            int next = latin.indexOf("\r\n" + sep, headStart);
            int headEnd = latin.indexOf("\r\n\r\n", headStart);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                int dot = name.lastIndexOf('.');
                String key = UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot).toLowerCase() : "");
                byte[] content = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                synchronized (this) {
                    files.put(key, content);
                }
                if (stored == null) stored = "files/" + key;
            }
            at = next + 2;
        }
        if (stored == null) return result(-1, "请选择要上传的文件", null);
        JsonObject f = new JsonObject();
        f.addProperty("domain", url());
        f.addProperty("url", stored);
        return result(0, "上传成功", f);
    }

    /** Every image the seed names under files/ is stored as a plain solid square, its colour taken from its name. */
    private void placeholders(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) placeholders(m.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) placeholders(x);
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/") && e.getAsString().endsWith(".png")) {
            int[] palette = {0x4f8edc, 0x5cb85c, 0xf0ad4e, 0xd9534f, 0x8e6fd8, 0x3fb8af};
            files.put(e.getAsString().substring(6), solidPng(palette[Math.floorMod(e.getAsString().hashCode(), palette.length)]));
        }
    }

    /** A 96 x 96 PNG of one colour (0xRRGGBB). */
    static byte[] solidPng(int rgb) throws IOException {
        int n = 96;
        byte[] raw = new byte[n * (1 + 3 * n)];
        for (int y = 0, i = 0; y < n; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < n; x++, i += 3) {
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The update package named by the version in the state: a zip that carries the version it stands for. */
    private synchronized byte[] apk(String name) throws IOException {
        JsonObject v = db.getAsJsonObject("version");
        if (!name.equals(s(v, "apk"))) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + s(v, "versionCode") + "\nversionName=" + s(v, "versionName") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** One page serves every H5 route (the route is in the URL's #fragment, which never reaches a server). */
    private static String h5Page() {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>智车链</title></head><body><h1 id=\"t\">智车链</h1><p id=\"q\"></p><script>"
                + "var titles={'/about':'关于我们','/agreement/index':'用户协议','/agreement/service':'服务协议',"
                + "'/agreement/privacy':'隐私政策','/vip/center':'会员中心','/car/report/week':'驾驶周报',"
                + "'/car/report/month':'驾驶月报','/activity/detail':'活动详情','/club/detail':'俱乐部',"
                + "'/goods/detail':'商品详情','/address/detail':'门店位置','/news/detail':'资讯'};"
                + "var h=location.hash.replace(/^#/,''),p=h.split('?')[0];"
                + "document.getElementById('t').textContent=titles[p]||'智车链';document.title=titles[p]||'智车链';"
                + "document.getElementById('q').textContent=(h.split('?')[1]||'').replace(/token=[^&]*/,'token=***');"
                + "</script></body></html>";
    }

    // ------------------------------------------------------------------------------------------------ state helpers

    JsonArray t(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    JsonObject row(String table, String key, long id) {
        for (JsonElement e : t(table)) {
            if (e.getAsJsonObject().has(key) && l(e.getAsJsonObject(), key) == id) return e.getAsJsonObject();
        }
        return null;
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : t(table)) {
            if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    long nextId(String table, String key) {
        long max = 0;
        for (JsonElement e : t(table)) max = Math.max(max, l(e.getAsJsonObject(), key));
        return max + 1;
    }

    /** A random number of the given length, such as an SMS code or the tail of an order number. */
    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** {index, length, list, total}: page `index` (from 0) of `length` rows. */
    static JsonObject page(List<? extends JsonElement> all, int index, int length) {
        JsonObject o = new JsonObject();
        o.addProperty("index", index);
        o.addProperty("length", length);
        o.add("list", slice(all, index * length, length));
        o.addProperty("total", all.size());
        return o;
    }

    static JsonArray slice(List<? extends JsonElement> all, int from, int length) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + length; i++) a.add(all.get(i));
        return a;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            o.add(k, e);
        }
        return e.getAsJsonArray();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        return parseLong(s(o, k), 0);
    }

    static BigDecimal d(JsonObject o, String k) {
        try {
            return new BigDecimal(s(o, k).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static long parseLong(String v, long dflt) {
        try {
            return new BigDecimal(v.trim()).longValue();
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** Money as the app shows it: two decimals. */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A JsonObject from key, value pairs (String, Number, Boolean, JsonElement, a list of them, or null). */
    @SuppressWarnings("unchecked")
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof List) o.add(k, slice((List<JsonElement>) v, 0, Integer.MAX_VALUE));
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Milliseconds of a "yyyy-MM-dd[ HH:mm]" time of the state, 0 if it has none. */
    static long time(String text) {
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
