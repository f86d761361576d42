/*
 * Holds login state in static fields: the handshake token and the shared user and order objects.
 * The token and the user JSON are mirrored into shared preferences through save. Every public
 * accessor that reads or writes this state first calls restore, which reloads it from preferences
 * once per AppContext instance. Login and verification-code requests are handed to handler
 * classes, and an AppException from them is turned into a callback failure. clear wipes memory and
 * preferences together, and posts LogoutEvent only when someone was logged in.
 */
package welrevex.android.tesla;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.SecurityEntity;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.SpfUtils;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.entity.SecurityOrderEntity;
import welrevex.android.tesla.entity.SecurityUserEntity;
import welrevex.android.tesla.entity.UserEntity;
import welrevex.android.tesla.event.LogoutEvent;
import welrevex.android.tesla.security.SecurityLoginHandler;
import welrevex.android.tesla.security.SecurityRegisterHandler;
import welrevex.android.tesla.security.SecurityResetPswdHandler;
import welrevex.android.tesla.security.SecurityVCodeHandler;
import welrevex.android.tesla.security.model.LoginModel;
import welrevex.android.tesla.security.model.UserRegisterModel;

/**
 * 登录状态：握手得到的token、当前用户与代驾订单；登录、注册、验证码、退出。
 * token与用户保存在偏好中，应用重启后仍保持登录；"loginCode"是最近一次登录的账号，密码不保存（"password"置空）。
 */
public final class SecurityHelper {

    private static final String KEY_TOKEN = "securityToken";
    private static final String KEY_USER = "securityUser";
    private static final String KEY_LOGIN_CODE = "loginCode";
    private static final String KEY_PASSWORD = "password";

    private static final SecurityHelper INSTANCE = new SecurityHelper();
    /**
     * These are single shared objects changed in place. A reference kept from findUserData or
     * findOrderData therefore sees later logins and logouts.
     */
    private static final SecurityUserEntity USER_DATA = new SecurityUserEntity();
    private static final SecurityOrderEntity ORDER_DATA = new SecurityOrderEntity();
    private static SecurityEntity sSecurity;
    /** 已从其偏好中恢复过状态的应用实例 */
    private static AppContext sRestoredFor;

    private SecurityHelper() {
    }

    public static SecurityHelper getInstance() {
        restore();
        return INSTANCE;
    }

    public static boolean isLogin() {
        // Only the user decides the login state. A token without a user still counts as logged
        // out.
        return findUserData().getUser() != null;
    }

    /** 当前用户数据，未登录时getUser()为null */
    public static SecurityUserEntity findUserData() {
        restore();
        return USER_DATA;
    }

    public static SecurityOrderEntity findOrderData() {
        restore();
        return ORDER_DATA;
    }

    /** 握手得到的token，没有时为null */
    public static String getToken() {
        restore();
        return sSecurity == null ? null : sSecurity.getToken();
    }

    public static void login(Context context, DataCallback callback, LoginModel loginModel) {
        try {
            new SecurityLoginHandler(context, callback).doLogin(loginModel);
        } catch (AppException e) {
            // An error from building or sending the request is reported through the same callback,
            // with the login API id and an empty Bundle. Callers therefore handle a single failure
            // path.
            callback.onFailure(R.id.api_user_login, new Bundle(), e);
        }
    }

    public static void register(Context context, DataCallback callback, UserRegisterModel model) {
        // 注册成功后由SecurityUserCallback记下账号
        new SecurityRegisterHandler(context, callback)
                .doRegister(JSON.toJSONString(model), model.getAccount(), model.getPassword());
    }

    /** 注册时获取验证码 */
    public static void registerVCode(Context context, DataCallback callback, String mobile) {
        try {
            new SecurityVCodeHandler(context, callback).doGetVCode(mobile);
        } catch (AppException e) {
            callback.onFailure(R.id.api_user_getvcode, new Bundle(), e);
        }
    }

    /** 重置密码时获取验证码 */
    public static void resetPasswordVCode(Context context, DataCallback callback, String mobile) {
        try {
            new SecurityResetPswdHandler(context, callback).doGetVCode(mobile);
        } catch (AppException e) {
            callback.onFailure(R.id.api_user_resetvcode, new Bundle(), e);
        }
    }

    /** 用户主动退出登录 */
    public static void logout() {
        clear(true);
    }

    /** 登录超时（服务端返回-1） */
    public static void logtimeout() {
        clear(false);
    }

    public static void saveSecurityData(SecurityEntity entity) {
        restore();
        // entity must not be null. Only its token is persisted, and restore later rebuilds a fresh
        // entity from that token alone.
        sSecurity = entity;
        save(KEY_TOKEN, entity.getToken());
    }

    /** 登录成功：保存当前用户以及登录所用的账号 */
    public static void saveUserData(UserEntity user, LoginModel loginModel) {
        restore();
        // Memory is updated before preferences, so isLogin is true at once even when there is no
        // AppContext to persist to.
        USER_DATA.setUser(user);
        save(KEY_USER, JSON.toJSONString(user));
        saveLoginCode(loginModel);
    }

    public static void saveLoginCode(LoginModel loginModel) {
        save(KEY_LOGIN_CODE, loginModel.getAccount());
        // The password key is always overwritten with an empty string, so no password is kept in
        // preferences.
        save(KEY_PASSWORD, "");
    }

    private static void clear(boolean positive) {
        restore();
        // This is computed before wiping, so LogoutEvent fires only when a user or token existed,
        // and a repeated call posts nothing. positive is true for a logout by the user and false
        // for a timeout.
        boolean wasLogin = USER_DATA.getUser() != null || sSecurity != null;
        sSecurity = null;
        USER_DATA.setUser(null);
        ORDER_DATA.setmSendYouOrderEntity(null);
        save(KEY_TOKEN, "");
        save(KEY_USER, "");
        // Clearing also forgets the remembered login account.
        save(KEY_LOGIN_CODE, "");
        save(KEY_PASSWORD, "");
        if (wasLogin) {
            EventBus.getDefault().post(new LogoutEvent(positive));
        }
    }

    private static void save(String key, String value) {
        AppContext app = AppContext.getInstance();
        if (app != null) {
            // null is written as an empty string, which restore treats like a missing value.
            SpfUtils.saveString(app, key, value == null ? "" : value);
        }
    }

    /** 每个应用实例第一次用到时，从偏好中恢复token与用户 */
    private static synchronized void restore() {
        AppContext app = AppContext.getInstance();
        // The check compares instances. A new AppContext instance triggers a fresh load, while a
        // null instance skips restoring and leaves memory as it is.
        if (app == null || app == sRestoredFor) {
            return;
        }
        sRestoredFor = app;
        // In-memory state is reset before loading, so nothing from an earlier instance carries
        // over.
        sSecurity = null;
        USER_DATA.setUser(null);
        ORDER_DATA.setmSendYouOrderEntity(null);
        String token = SpfUtils.getString(app, KEY_TOKEN);
        String user = SpfUtils.getString(app, KEY_USER);
        // Both token and user must be present. If either is empty the session is treated as logged
        // out.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(user)) {
            sSecurity = new SecurityEntity();
            sSecurity.setToken(token);
            USER_DATA.setUser(JSON.parseObject(user, UserEntity.class));
        }
    }
}
