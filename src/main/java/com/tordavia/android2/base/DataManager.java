/*
 * Each getData call looks up the key in ApiHelper and builds the form on the calling thread, and
 * only the POST and envelope parsing run on a pool of three daemon threads. Failures get their
 * AppException category from the stage where they happen: an unknown key or an unreadable body is
 * a parse error, a transport failure is io, and a nonzero code is server. Every outcome, the
 * unknown-key case included, reaches the callback through the main looper and never synchronously
 * inside getData. getRequestUrl reuses the same lookup and form building for requests made outside
 * this class.
 */
package com.tordavia.android2.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.BaseApiEntity;
import com.tordavia.android2.base.net.HttpManager;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.util.LogUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.SecurityHelper;

/**
 * 接口数据的获取：在子线程按接口表发出请求，解析应答信封
 * {"code":0,"msg":"...","data":...}，结果通过Handler在主线程回调。
 * code非0时先交给ErrorHandler（默认为DefaultErrorHandler），再回调onFailure。
 */
public final class DataManager {

    private static final String TAG = "DataManager";
    private static final DataManager INSTANCE = new DataManager();

    /**
     * The threads are daemons, so they do not keep the process alive; at most three requests run
     * at once and later ones wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DataManager");
            t.setDaemon(true);
            return t;
        }
    });
    private final ErrorHandler mDefaultErrorHandler = new DefaultErrorHandler();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void getData(Context ctx, int funcKey, Bundle params, DataCallback callback) {
        getData(ctx, funcKey, params, callback, null);
    }

    public void getData(final Context ctx, final int funcKey, Bundle params, final DataCallback callback,
                        ErrorHandler errorHandler) {
        // A null Bundle is replaced, so callbacks always get a non-null params object, the same
        // instance the form was built from.
        final Bundle args = params != null ? params : new Bundle();
        final ErrorHandler handler = errorHandler != null ? errorHandler : mDefaultErrorHandler;
        final ApiHelper.Api api = ApiHelper.find(funcKey);
        // The unknown key is reported before anything is queued, but still through the main-thread
        // callback, like every other failure.
        if (api == null) {
            deliverFailure(ctx, funcKey, args, callback, AppException.parse(
                    new IllegalArgumentException("未知的接口: " + funcKey)));
            return;
        }
        final String url = AppConfig.getServerUrl() + api.getPath();
        // The form is a separate map of strings, so changing the Bundle after this call does not
        // change what is sent.
        final Map<String, String> form = toForm(args);
        final HttpManager http = HttpManager.getInstance(ctx);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // post throws IOException both for transport failures and for non-2xx
                    // statuses, and both become io errors.
                    body = http.post(url, form);
                } catch (IOException e) {
                    LogUtils.e(TAG, e);
                    deliverFailure(ctx, funcKey, args, callback, AppException.io(e));
                    return;
                }
                final int code;
                final String msg;
                final Object result;
                try {
                    // Any RuntimeException in this block, from malformed JSON or from api.parse,
                    // is reported as a parse failure.
                    JSONObject envelope = JSON.parseObject(body);
                    // fastjson's getIntValue gives 0 when code is absent, so a body without it is
                    // treated as success.
                    code = envelope.getIntValue("code");
                    msg = envelope.getString("msg");
                    // data is parsed only on success; on a server error the result stays null.
                    result = code == 0 ? api.parse(envelope.get("data")) : null;
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, e);
                    deliverFailure(ctx, funcKey, args, callback, AppException.parse(e));
                    return;
                }
                if (code != 0) {
                    deliver(ctx, new Runnable() {
                        @Override
                        public void run() {
                            // The error handler runs before onFailure and gets "" in place of a
                            // null msg, while the AppException keeps the raw msg, which may be
                            // null.
                            handler.handleError(funcKey, code, msg == null ? "" : msg);
                            callback.onFailure(funcKey, args, AppException.server(code, msg));
                        }
                    });
                    return;
                }
                // The envelope's code, always 0 here, and its msg are copied only into
                // BaseApiEntity results; lists and other result types get nothing.
                if (result instanceof BaseApiEntity) {
                    ((BaseApiEntity) result).setCode(code);
                    ((BaseApiEntity) result).setMsg(msg);
                }
                deliver(ctx, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(funcKey, args, result);
                    }
                });
            }
        });
    }

    /**
     * 接口的完整地址（参数与token放在查询串中），用于文件上传等不经过getData的请求。
     */
    public String getRequestUrl(Context ctx, int funcKey, Bundle params) {
        // Unlike getData, an unknown key throws right here instead of going to a callback.
        ApiHelper.Api api = ApiHelper.find(funcKey);
        if (api == null) {
            throw new IllegalArgumentException("未知的接口: " + funcKey);
        }
        Uri.Builder builder = Uri.parse(AppConfig.getServerUrl() + api.getPath()).buildUpon();
        // The same filtering and token rules as the POST form apply; Uri.Builder encodes each key
        // and value into the query string.
        for (Map.Entry<String, String> e : toForm(params != null ? params : new Bundle()).entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    /** Bundle中不以&开头的参数都作为字符串发送，登录后附带token */
    private static Map<String, String> toForm(Bundle params) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            // Keys starting with & are local markers, such as the "&type" used by
            // BaseListActivity: they stay in the Bundle and come back in the callback but are
            // never sent. Null values are dropped, and the LinkedHashMap keeps the Bundle's
            // iteration order.
            if (key.startsWith("&") || value == null) {
                continue;
            }
            form.put(key, String.valueOf(value));
        }
        String token = SecurityHelper.getToken();
        // An explicit "token" parameter wins over the session token, and nothing is added while
        // SecurityHelper returns null.
        if (token != null && !form.containsKey("token")) {
            form.put("token", token);
        }
        return form;
    }

    /** 在主线程回调；发出请求的Activity已销毁时不再回调 */
    private static void deliver(final Context ctx, final Runnable answer) {
        // A new Handler on the main looper is made for each post, so this works when called from
        // pool threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Non-Activity contexts always get the callback. An Activity gets it only if it is
                // not destroyed when the posted runnable runs, not when the response arrived.
                if (!(ctx instanceof Activity) || !((Activity) ctx).isDestroyed()) {
                    answer.run();
                }
            }
        });
    }

    private void deliverFailure(Context ctx, final int funcKey, final Bundle args, final DataCallback callback,
                                final AppException e) {
        deliver(ctx, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(funcKey, args, e);
            }
        });
    }
}
