// Stands in for the app's own server (car commands, payments, accounts), which can't be had:
// a small HTTP server answering api/<name> with the JSON envelope and h5/<name> with a small page.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server stand-in. Areas ({@link Api}) are registered in {@link #AREAS}; each answers the api
 * names it lists. State lives in memory, seeded from server/seed.json at every start.
 */
public final class AppServer {

    /** One area of the server (users, map, orders, ...). */
    public interface Api {
        /** The names after "api/" that this area answers. */
        String[] names();

        /** Answers one call; the result becomes the envelope's data (null allowed). */
        Object handle(String name, Map<String, String> params, Session s) throws ApiError;
    }

    /** A failure answered as {"code":code,"msg":msg}; code -1 means the login has expired. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The caller's session, found by the "token" param; anonymous (no token/key) when unknown. */
    public static final class Session {
        public final String token;
        public final String key;
        public Integer userId;

        Session(String token, String key) {
            this.token = token;
            this.key = key;
        }

        public boolean isKnown() {
            return token != null;
        }

        /** The logged-in user's record, or ApiError -1. */
        public JSONObject requireUser() throws ApiError {
            JSONObject user = userId == null ? null : findById("users", userId);
            if (user == null) {
                throw new ApiError(-1, "登录已过期，请重新登录");
            }
            return user;
        }
    }

    /** Every area of the server; a new area is one more entry here. */
    private static final Api[] AREAS = {
            new UserApi(),
            new WeddingApi(),
            new PileApi(),
            new ShortRentApi(),
            new MapApi(),
            new ProfileApi(),
            new ReserveApi(),
            new CertificateApi(),
            new CarControlApi(),
            new WalletApi(),
            new TripApi(),
            new MoreApi(),
            new SendYouApi(),
            new ShuttleBusApi(),
            new SearchApi(),
            new QiniuApi(),
    };

    private static final Map<String, String> H5_TITLES = new LinkedHashMap<String, String>();

    static {
        H5_TITLES.put("car_check", "车辆检查");
        H5_TITLES.put("charge_history", "充值记录");
        H5_TITLES.put("coupon_list", "我的优惠券");
        H5_TITLES.put("groupbuy_notice", "团购须知");
        H5_TITLES.put("invoice_history", "开票历史");
        H5_TITLES.put("nocompensate", "不计免赔说明");
        H5_TITLES.put("op_descp", "操作说明");
        H5_TITLES.put("parkrate_descp", "停车收费说明");
        H5_TITLES.put("peccancy_detail", "违章记录");
        H5_TITLES.put("user_point", "我的积分");
        H5_TITLES.put("user_protocol", "用户注册协议");
        H5_TITLES.put("withdraw", "会员退出");
        H5_TITLES.put("share_order", "用车分享");
        H5_TITLES.put("invite", "邀请好友");
    }

    /** Times as the areas write them. */
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private static final Map<String, Api> ROUTES = new HashMap<String, Api>();

    static {
        for (Api area : AREAS) {
            for (String name : area.names()) {
                if (ROUTES.put(name, area) != null) {
                    throw new IllegalStateException("api/" + name + " is answered by two areas");
                }
            }
        }
    }

    private static HttpServer sServer;
    private static JSONObject sDb;
    private static final Map<String, Session> SESSIONS = new HashMap<String, Session>();

    private AppServer() {
    }

    public static synchronized void start(int port) {
        stop();
        reset();
        try {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("AppServer cannot listen on " + port, e);
        }
        sServer.createContext("/", AppServer::serve);
        sServer.start();
    }

    /** Starts on the port of the tesla.server setting unless already running. */
    public static synchronized void ensureStarted() {
        if (sServer == null) {
            start(configuredPort());
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** Back to the seed data, no sessions. */
    public static synchronized void reset() {
        try (InputStream in = AppServer.class.getResourceAsStream("/server/seed.json")) {
            sDb = JSON.parseObject(seedText(in));
            for (Api area : AREAS) {
                try (InputStream seed = AppServer.class.getResourceAsStream(
                        "/server/" + area.getClass().getSimpleName() + ".json")) {
                    if (seed != null) {
                        sDb.putAll(JSON.parseObject(seedText(seed)));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("server/seed.json", e);
        }
        SESSIONS.clear();
    }

    /** A seed file's text, each "{today+N}" or "{today-N}" in it the date N days from today (yyyy/MM/dd). */
    private static String seedText(InputStream in) throws IOException {
        return Pattern.compile("\\{today([+-]\\d+)}").matcher(new String(readAll(in), StandardCharsets.UTF_8))
                .replaceAll(m -> LocalDate.now().plusDays(Integer.parseInt(m.group(1))).format(DAY));
    }

    private static int configuredPort() {
        int port = URI.create(baseUrl()).getPort();
        return port > 0 ? port : 80;
    }

    /** The server's base URL (the tesla.server setting, as the app reads it), ending in "/". */
    public static String baseUrl() {
        String base = System.getProperty("tesla.server", "http://127.0.0.1:18080/");
        return base.endsWith("/") ? base : base + "/";
    }

    // ---- state helpers for the areas ----

    /** The whole state (seed.json plus what the app posted). */
    public static JSONObject db() {
        return sDb;
    }

    /** A list of records in the state, created empty when absent. */
    public static JSONArray table(String name) {
        JSONArray rows = sDb.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            sDb.put(name, rows);
        }
        return rows;
    }

    public static JSONObject findById(String table, int id) {
        return findBy(table, "id", String.valueOf(id));
    }

    /** The first record whose field equals the value (compared as text), or null. */
    public static JSONObject findBy(String table, String field, String value) {
        for (Object row : table(table)) {
            JSONObject r = (JSONObject) row;
            if (value != null && value.equals(r.getString(field))) {
                return r;
            }
        }
        return null;
    }

    /** The user's records in the table (by "userId"). */
    public static List<JSONObject> rowsOf(String table, JSONObject user) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object row : table(table)) {
            if (((JSONObject) row).getIntValue("userId") == user.getIntValue("id")) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }

    public static int nextId(String table) {
        int max = 0;
        for (Object row : table(table)) {
            max = Math.max(max, ((JSONObject) row).getIntValue("id"));
        }
        return max + 1;
    }

    /** Applies the paging params from (default 0) and length (default all). */
    public static <T> List<T> page(List<T> rows, Map<String, String> params) {
        int from = Math.max(0, intParam(params, "from", 0));
        int length = intParam(params, "length", rows.size());
        int to = Math.min(rows.size(), from + Math.max(0, length));
        return from >= to ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, to));
    }

    /** A param that must be there. */
    public static String param(Map<String, String> params, String key) throws ApiError {
        String value = params.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(1, "缺少参数" + key);
        }
        return value.trim();
    }

    public static int intParam(Map<String, String> params, String key, int def) {
        String value = params.get(key);
        try {
            return value == null || value.isEmpty() ? def : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double doubleParam(Map<String, String> params, String key, double def) {
        String value = params.get(key);
        try {
            return value == null || value.isEmpty() ? def : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Kilometres from the caller's latitude/longitude params to the record's (0 when not sent), two decimals. */
    public static double distance(JSONObject at, Map<String, String> params) {
        if (!params.containsKey("latitude") || !params.containsKey("longitude")) {
            return 0;
        }
        return round2(km(doubleParam(params, "latitude", 0), doubleParam(params, "longitude", 0),
                at.getDoubleValue("latitude"), at.getDoubleValue("longitude")));
    }

    /** Great-circle kilometres between two points. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double from = Math.toRadians(lat1);
        double to = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((to - from) / 2), 2)
                + Math.cos(from) * Math.cos(to) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Money and kilometres as answered: two decimals. */
    public static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Now, written as {@link #TIME}. */
    public static String now() {
        return time(TIME, System.currentTimeMillis());
    }

    /** A time written in the pattern. */
    public static String time(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** A new session holding the client's AES key; answers are encrypted with it. */
    static Session openSession(String key) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), key);
        SESSIONS.put(s.token, s);
        return s;
    }

    /** AES/ECB/PKCS5Padding with Base64 text, as the app's AESEncrypt. */
    static String aes(int mode, String key, String text) throws ApiError {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError(2, "安全校验失败，请重试");
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> params = params(ex);
                String answer;
                synchronized (AppServer.class) {
                    answer = answer(path.substring(5), params);
                }
                // the callers of a file upload read its answer only on HTTP 200: a failed upload is told by the status
                boolean upload = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
                boolean failed = upload && JSON.parseObject(answer).getIntValue("code") != 0;
                send(ex, failed ? 400 : 200, "application/json; charset=utf-8", answer);
            } else if (path.startsWith("/ocr/") && ROUTES.containsKey(path.substring(1))) {
                // the OCR service, an outside service the app reaches through a setting: its own answer, no envelope
                send(ex, 200, "application/json; charset=utf-8", outside(path.substring(1), params(ex)));
            } else if ("/".equals(path) && "POST".equals(ex.getRequestMethod())) {
                // Qiniu's upload host (form uploads post to its root): its own answer, a failure by its HTTP status
                Map<String, String> params = params(ex);
                ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
                try {
                    Object stored;
                    synchronized (AppServer.class) {
                        stored = ROUTES.get(QiniuApi.UPLOAD).handle(QiniuApi.UPLOAD, params, new Session(null, null));
                    }
                    send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(stored));
                } catch (ApiError e) {
                    send(ex, e.code, "application/json; charset=utf-8", "{\"error\":" + JSON.toJSONString(e.getMessage()) + "}");
                }
            } else if (path.startsWith("/h5/") && H5_TITLES.containsKey(path.substring(4))) {
                Map<String, String> params = params(ex);
                String html;
                synchronized (AppServer.class) {
                    html = page(path.substring(4), params);
                }
                send(ex, 200, "text/html; charset=utf-8", html);
            } else if (path.startsWith("/download/") && ROUTES.containsKey(path.substring(10))) {
                byte[] file = download(path.substring(10), params(ex));
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(file);
                    }
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } finally {
            ex.close();
        }
    }

    /** download/<name>: an area's answer that is a file (bytes, e.g. an app package), or null. */
    private static synchronized byte[] download(String name, Map<String, String> params) {
        try {
            Object file = ROUTES.get(name).handle(name, params, new Session(null, null));
            return file instanceof byte[] ? (byte[]) file : null;
        } catch (ApiError e) {
            return null;
        }
    }

    private static synchronized String outside(String name, Map<String, String> params) {
        try {
            return JSON.toJSONString(ROUTES.get(name).handle(name, params, new Session(null, null)));
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    private static String answer(String name, Map<String, String> params) {
        Api area = ROUTES.get(name);
        if (area == null) {
            return envelope(404, "接口不存在：" + name, null);
        }
        String token = params.get("token");
        Session s = token == null ? null : SESSIONS.get(token);
        try {
            return envelope(0, "成功", area.handle(name, params, s != null ? s : new Session(null, null)));
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(500, "服务器繁忙，请稍后再试", null);
        }
    }

    public static String envelope(int code, String msg, Object data) {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        env.put("code", code);
        env.put("msg", msg);
        env.put("data", data);
        return JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static String page(String name, Map<String, String> params) {
        String title = H5_TITLES.get(name);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"token".equals(e.getKey())) {
                sb.append("<p>").append(e.getKey()).append(": ").append(e.getValue().replace("<", "&lt;")).append("</p>");
            }
        }
        if ("car_check".equals(name)) {
            // a photo of each side of the car, taken through the app's "android" bridge, which calls setImage back
            sb.append("<script>function setImage(url, name) { document.getElementById(name).src = url; }</script>");
            String[][] sides = {{"front", "车头"}, {"back", "车尾"}, {"left", "左侧"}, {"right", "右侧"}};
            for (String[] side : sides) {
                sb.append("<p><a href=\"javascript:android.photo('").append(side[0]).append("')\">拍摄").append(side[1])
                        .append("</a><br><img id=\"").append(side[0]).append("\" width=\"160\"></p>");
            }
        }
        Session s = params.get("token") == null ? null : SESSIONS.get(params.get("token"));
        JSONObject user = s == null || s.userId == null ? null : findById("users", s.userId);
        if ("coupon_list".equals(name) && user != null) {
            // the user's unused coupons of the asked type; a tap hands the coupon to the app's "android" bridge
            for (JSONObject c : rowsOf("coupons", user)) {
                if (!c.getBooleanValue("used")
                        && (params.get("type") == null || params.get("type").equals(c.getString("type")))) {
                    String label = c.getString("title").replace("'", "").replace("<", "&lt;");
                    sb.append("<p><a href=\"javascript:android.select(").append(c.getIntValue("id")).append(',')
                            .append(c.getDoubleValue("denominations")).append(",'").append(label).append("')\">")
                            .append(label).append("</a></p>");
                }
            }
        }
        if ("user_point".equals(name) && user != null) {
            sb.append("<p>当前积分：").append(user.getIntValue("score")).append("分</p>");
            lines(sb, rowsOf("checkins", user), "暂无积分记录", r -> r.getString("date") + " 签到 +" + r.getIntValue("point") + "分");
        } else if ("charge_history".equals(name) && user != null) {
            lines(sb, rowsOf("recharges", user), "暂无充值记录", r -> time("yyyy-MM-dd HH:mm", r.getLongValue("createTime")) + " 充值"
                    + r.getDoubleValue("amount") + "元 " + (r.getIntValue("status") == 1 ? "已支付" : "未支付"));
        } else if ("invoice_history".equals(name) && user != null) {
            lines(sb, rowsOf("invoices", user), "暂无开票记录", r -> time("yyyy-MM-dd HH:mm", r.getLongValue("applyTime")) + " "
                    + r.getString("title") + " " + r.getDoubleValue("amount") + "元 " + (r.getIntValue("status") == 1 ? "已开票" : "待开票"));
        } else if ("peccancy_detail".equals(name) && user != null) {
            lines(sb, rowsOf("peccancies", user), "暂无违章记录", r -> r.getString("time") + " " + r.getString("carNum") + " "
                    + r.getString("place") + " " + r.getString("behavior") + " 罚款" + r.getIntValue("fine") + "元 扣"
                    + r.getIntValue("points") + "分 " + (r.getIntValue("state") == 1 ? "已处理" : "未处理"));
        }
        return sb.append("</body></html>").toString();
    }

    /** A paragraph a record, or the line saying there are none. */
    private static void lines(StringBuilder sb, List<JSONObject> rows, String none, Function<JSONObject, String> line) {
        for (JSONObject r : rows) {
            sb.append("<p>").append(line.apply(r).replace("<", "&lt;")).append("</p>");
        }
        if (rows.isEmpty()) {
            sb.append("<p>").append(none).append("</p>");
        }
    }

    /** Query string plus a form-encoded or multipart body (a file part: its Base64 text, its name at "<part>.filename"). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        decode(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            multipart(readAll(ex.getRequestBody()), boundary, params);
        }
        return params;
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> into) {
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delim, 0);
        while (at >= 0 && at + delim.length + 2 <= data.length && data[at + delim.length] != '-') {
            int start = at + delim.length + 2;
            int headersEnd = indexOf(data, crlf2, start);
            int next = headersEnd < 0 ? -1 : indexOf(data, delim, headersEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            byte[] content = java.util.Arrays.copyOfRange(data, headersEnd + 4, next);
            if (name != null && fileName == null) {
                into.put(name, new String(content, StandardCharsets.UTF_8));
            } else if (name != null) {
                into.put(name, java.util.Base64.getEncoder().encodeToString(content));
                into.put(name + ".filename", fileName);
            }
            at = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(0, from); i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static void decode(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
