// Stands in for the user area of the app's server (handshake, verification codes, register, login,
// password reset, account info); part of the AppServer stand-in.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import stubs.server.AppServer.ApiError;
import stubs.server.AppServer.Session;

/**
 * Accounts live in the "users" table; verification codes sent (no SMS here: the code is kept only in
 * "vcodes" by mobile, not answered) are checked on register and reset. Published app releases are kept in
 * "versions" (type 1 = Android); the package of a release is served at download/version_package.
 */
final class UserApi implements AppServer.Api {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public String[] names() {
        return new String[]{"user_token", "user_getvcode", "user_resetvcode", "user_register", "user_login",
                "user_resetpswd", "user_info", "change_password", "version", "version_package"};
    }

    @Override
    public Object handle(String name, Map<String, String> p, Session s) throws ApiError {
        switch (name) {
            case "user_token":
                return token(p);
            case "user_getvcode":
                requireHandshake(s);
                if (user(mobile(p)) != null) {
                    throw new ApiError(1, "该手机号已注册");
                }
                return sendCode(mobile(p));
            case "user_resetvcode":
                requireHandshake(s);
                if (user(mobile(p)) == null) {
                    throw new ApiError(1, "该手机号尚未注册");
                }
                return sendCode(mobile(p));
            case "user_register":
                register(JSON.parseObject(AppServer.param(p, "userinfo")));
                return null;
            case "user_login":
                return login(JSON.parseObject(AppServer.param(p, "loginInfo")), s);
            case "user_resetpswd":
                resetPassword(p);
                return null;
            case "user_info":
                return info(s.requireUser());
            case "change_password":
                changePassword(JSON.parseObject(AppServer.param(p, "password")), s.requireUser());
                return null;
            case "version":
                return version(latestRelease(AppServer.intParam(p, "type", 1)));
            case "version_package":
                return releasePackage(release(AppServer.intParam(p, "type", 1), AppServer.param(p, "version")));
            default:
                throw new ApiError(404, "接口不存在：" + name);
        }
    }

    /** accessSign = AES(appSecret, "sessionKey|timestamp"); answers AES(sessionKey, {"token":..}). */
    private static Object token(Map<String, String> p) throws ApiError {
        String plain = AppServer.aes(Cipher.DECRYPT_MODE, AppServer.db().getString("appSecret"),
                AppServer.param(p, "accessSign"));
        String key = plain.split("\\|")[0];
        if (key.length() != 16) {
            throw new ApiError(2, "安全校验失败，请重试");
        }
        Session s = AppServer.openSession(key);
        JSONObject data = new JSONObject();
        data.put("token", s.token);
        return AppServer.aes(Cipher.ENCRYPT_MODE, key, data.toJSONString());
    }

    private static void requireHandshake(Session s) throws ApiError {
        if (!s.isKnown()) {
            throw new ApiError(2, "安全校验失败，请重试");
        }
    }

    private static String mobile(Map<String, String> p) throws ApiError {
        String mobile = AppServer.param(p, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(1, "手机号格式有误");
        }
        return mobile;
    }

    private static JSONObject user(String mobile) {
        return AppServer.findBy("users", "mobile", mobile);
    }

    private static Object sendCode(String mobile) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        vcodes().put(mobile, code);
        return new JSONObject();
    }

    private static JSONObject vcodes() {
        JSONObject codes = AppServer.db().getJSONObject("vcodes");
        if (codes == null) {
            codes = new JSONObject();
            AppServer.db().put("vcodes", codes);
        }
        return codes;
    }

    private static void register(JSONObject info) throws ApiError {
        String mobile = info.getString("account");
        String password = info.getString("password");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError(1, "手机号格式有误");
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(1, "请输入密码");
        }
        if (user(mobile) != null) {
            throw new ApiError(1, "该手机号已注册");
        }
        String code = vcodes().getString(mobile);
        if (code == null) {
            throw new ApiError(1, "请先获取验证码");
        }
        if (!code.equals(info.getString("verifyCode"))) {
            throw new ApiError(1, "验证码错误");
        }
        vcodes().remove(mobile);
        String recommender = info.getString("recommandedMobile");
        if (recommender != null && !recommender.isEmpty() && user(recommender) == null) {
            throw new ApiError(1, "推荐人手机号尚未注册");
        }
        JSONObject user = JSON.parseObject(AppServer.db().getJSONObject("newUser").toJSONString());
        user.put("id", AppServer.nextId("users"));
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("name", info.getString("name"));
        user.put("recommandedMobile", recommender);
        user.put("registerTime", System.currentTimeMillis());
        AppServer.table("users").add(user);
    }

    /** loginInfo = {"account","password"}; answers the user, AES-encrypted with the session key. */
    private static Object login(JSONObject info, Session s) throws ApiError {
        requireHandshake(s);
        JSONObject user = user(info.getString("account"));
        if (user == null) {
            throw new ApiError(1, "该手机号尚未注册");
        }
        if (!user.getString("password").equals(info.getString("password"))) {
            throw new ApiError(1, "密码错误，请重新输入");
        }
        s.userId = user.getInteger("id");
        JSONObject view = (JSONObject) user.clone();
        view.remove("password");
        return AppServer.aes(Cipher.ENCRYPT_MODE, s.key, JSON.toJSONString(view));
    }

    private static void resetPassword(Map<String, String> p) throws ApiError {
        String mobile = mobile(p);
        JSONObject user = user(mobile);
        if (user == null) {
            throw new ApiError(1, "该手机号尚未注册");
        }
        String code = vcodes().getString(mobile);
        if (code == null || !code.equals(AppServer.param(p, "verifyCode"))) {
            throw new ApiError(1, "验证码错误");
        }
        user.put("password", AppServer.param(p, "password"));
        vcodes().remove(mobile);
    }

    /** Account summary: the user's record, with "coupon" the user's unused coupons and "order" the user's orders. */
    private static Object info(JSONObject user) {
        JSONObject view = (JSONObject) user.clone();
        view.remove("password");
        int coupons = 0;
        for (JSONObject coupon : AppServer.rowsOf("coupons", user)) {
            coupons += coupon.getBooleanValue("used") ? 0 : 1;
        }
        int orders = 0;
        for (String table : new String[]{"orders", "shortRentOrders", "weddingOrders", "transportOrders", "sendYouOrders"}) {
            orders += AppServer.rowsOf(table, user).size();
        }
        view.put("coupon", coupons);
        view.put("order", orders);
        return view;
    }

    /** password = {"oldpwd","newpwd"}: the old one must be the user's. */
    private static void changePassword(JSONObject pwd, JSONObject user) throws ApiError {
        if (!user.getString("password").equals(pwd.getString("oldpwd"))) {
            throw new ApiError(1, "原密码错误");
        }
        String password = pwd.getString("newpwd");
        if (password == null || password.isEmpty()) {
            throw new ApiError(1, "新密码不能为空");
        }
        user.put("password", password);
    }

    private static JSONObject release(int type, String version) throws ApiError {
        for (Object row : AppServer.table("versions")) {
            JSONObject r = (JSONObject) row;
            if (r.getIntValue("type") == type && version.equals(r.getString("version"))) {
                return r;
            }
        }
        throw new ApiError(1, "该版本不存在");
    }

    /** The release of the type with the highest version number. */
    private static JSONObject latestRelease(int type) throws ApiError {
        JSONObject latest = null;
        for (Object row : AppServer.table("versions")) {
            JSONObject r = (JSONObject) row;
            if (r.getIntValue("type") == type
                    && (latest == null || compareVersions(r.getString("version"), latest.getString("version")) > 0)) {
                latest = r;
            }
        }
        if (latest == null) {
            throw new ApiError(1, "暂无版本信息");
        }
        return latest;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** ServerInfoEntity: the release with its package's size and download address. */
    private static Object version(JSONObject release) throws ApiError {
        JSONObject info = (JSONObject) release.clone();
        info.remove("size");
        info.put("fileSize", String.format("%.1fK", releasePackage(release).length / 1024.0));
        info.put("fileUrl", AppServer.baseUrl() + "download/version_package?type="
                + release.getIntValue("type") + "&version=" + release.getString("version"));
        return info;
    }

    /** The release's package: a zip holding its record and "size" bytes of code (made from the version). */
    private static byte[] releasePackage(JSONObject release) throws ApiError {
        byte[] code = new byte[release.getIntValue("size")];
        new Random(release.getString("version").hashCode()).nextBytes(code);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.json"));
            zip.write(release.toJSONString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(code);
        } catch (IOException e) {
            throw new ApiError(500, "安装包生成失败");
        }
        return bytes.toByteArray();
    }
}
