/*
 * Application subclass that publishes itself as a static instance and initialises libraries at
 * startup. It restores the cached ConfigEntity from preferences and offers a shared background
 * thread pool. setConfig writes the config back, so the next launch starts with it.
 */
package welrevex.android.tesla;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hss01248.dialog.StyledDialog;
import com.tordavia.android2.base.util.SpfUtils;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import welrevex.android.tesla.entity.ConfigEntity;

/**
 * 应用：全局配置（ConfigEntity，缓存在偏好"appConfig"中）与后台线程池。
 */
public class AppContext extends Application {

    private static final String KEY_APP_CONFIG = "appConfig";
    /**
     * Cached pool: threads are created on demand and reused while idle. They are daemon threads,
     * so they do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AppContext");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Null until onCreate runs.
     */
    private static AppContext sInstance;

    private ConfigEntity mConfig;

    public static AppContext getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library setup, so getInstance already returns this instance by the time
        // the setup runs.
        sInstance = this;
        new File(AppConfig.PATH_CACHE_DEFAULT).mkdirs(); // 缓存目录（WebView缓存、安装包下载）
        Fresco.initialize(this);
        StyledDialog.init(this);
        JPushInterface.init(this);
        String cached = SpfUtils.getString(this, KEY_APP_CONFIG);
        // A missing or empty cache leaves mConfig null.
        if (!TextUtils.isEmpty(cached)) {
            mConfig = JSON.parseObject(cached, ConfigEntity.class);
        }
    }

    /** 当前城市的配置，尚未从服务器取得且没有缓存时为null */
    public ConfigEntity getConfig() {
        return mConfig;
    }

    public void setConfig(ConfigEntity config) {
        mConfig = config;
        // Null is stored as an empty string, which onCreate treats as no cache, so a cleared
        // config stays null after a restart.
        SpfUtils.saveString(this, KEY_APP_CONFIG, config == null ? "" : JSON.toJSONString(config));
    }

    public static void executeThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
