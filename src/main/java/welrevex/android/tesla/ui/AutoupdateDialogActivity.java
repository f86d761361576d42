/*
 * Shows an update prompt, sized to a share of the screen, with the version, description and size
 * from the ServerInfoEntity passed as the "data" extra. Confirming starts an asynchronous OkHttp
 * download into the cache directory. For each chunk read, the worker thread posts a ProgressEvent
 * on EventBus, and this activity receives it on the main thread to move the bar and percent label.
 * A finished download opens the system package installer and closes the dialog. A failure restores
 * the button text and click listener through a main-looper Handler. Declining or destroying the
 * activity cancels the call held in mCall.
 */
package welrevex.android.tesla.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.LogUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ServerInfoEntity;
import welrevex.android.tesla.event.ProgressEvent;

public class AutoupdateDialogActivity extends BaseActivity implements View.OnClickListener {

    private static final String SEP = File.separator;

    /**
     * Holds the in-flight download so the decline button and onDestroy can cancel it; stays null
     * until the user confirms.
     */
    private Call mCall;

    private ServerInfoEntity mServerInfoEntity;
    private TextView mYesText;
    private View mYesBtn;

    private ProgressBar mProgressBar;
    private TextView mProgressText;

    private BroadcastReceiver mDownloadReceiver;

    /**
     * One client per activity instance, used only by download().
     */
    OkHttpClient mOkHttpClient = new OkHttpClient();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_dialog_autoupdate);

        // Registering here lets onEventMainThread receive ProgressEvents; onDestroy must
        // unregister it or the bus keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this);

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080x1920 display gives a 648 px wide, 614 px high dialog (1920 * 0.32 =
        // 614.4, truncated by the int cast).
        p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
        p.height = (int) (d.getHeight() * 0.32); // 高度设置为屏幕的0.32
        getWindow().setAttributes(p);

        mProgressBar = (ProgressBar) super.findViewById(R.id.dialog_progress);
        mProgressText = (TextView) super.findViewById(R.id.dialog_progress_text);

        mYesBtn = super.findViewById(R.id.layout_dialog_yes);
        mYesText = (TextView) mYesBtn.findViewById(R.id.text_btn1);
        mYesBtn.setOnClickListener(this);

        View vNo = super.findViewById(R.id.layout_dialog_no);
        vNo.setOnClickListener(this);

        // Precondition: the launching intent must carry extras with a ServerInfoEntity under
        // "data", otherwise getExtras() returns null and this line throws.
        mServerInfoEntity = (ServerInfoEntity) super.getIntent().getExtras().get("data");

        TextView textVersion = (TextView) super.findViewById(R.id.dialog_version);
        TextView textSize = (TextView) super.findViewById(R.id.dialog_size);
        TextView textDescp = (TextView) super.findViewById(R.id.dialog_descp);

        textVersion.setText("最新版本：" + mServerInfoEntity.getVersion());
        textDescp.setText("更新内容：" + mServerInfoEntity.getDescp());

        // When the server sends a null or empty size, the size line keeps whatever the layout
        // defines.
        if (!TextUtils.isEmpty(mServerInfoEntity.getFileSize())) {
            textSize.setText("文件大小：" + mServerInfoEntity.getFileSize());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a download still running so it does not keep writing the file or posting progress
        // after the dialog is gone.
        if (mCall != null) {
            mCall.cancel();
        }

        EventBus.getDefault().unregister(this);

        if (mDownloadReceiver != null) {
            super.unregisterReceiver(mDownloadReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Declining cancels any running download and reports RESULT_CANCELED to the caller before
        // closing.
        if (v.getId() == R.id.layout_dialog_no) {
            if (mCall != null) {
                mCall.cancel();
            }
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.layout_dialog_yes) {
            // Removing the listener blocks a second concurrent download; both failure paths in
            // download() put it back.
            mYesBtn.setOnClickListener(null);
            downloadApk(mServerInfoEntity);
        }
    }

    protected void downloadApk(ServerInfoEntity item) {

        // The request is only enqueued here, so the button and progress changes below take effect
        // before any bytes arrive.
        download(mServerInfoEntity.getFileUrl());

        mYesText.setText("正在下载");
        mYesText.setOnClickListener(null);

        mProgressBar.setVisibility(View.VISIBLE);
        mProgressText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the expected path inside the "updates" subdirectory, e.g. version "2.1" and
     * updateTime 17 give ".../updates/autogreen17_2.1.apk", and returns null unless that path
     * exists as a regular file.
     */
    private File getLocalApk(ServerInfoEntity item) {
        String filePath = getApkDir(this) + getApkFileName(item.getVersion(), "" + item.getUpdateTime());
        File localApk = new File(filePath);
        LogUtils.d(TAG, "localApk.file=" + localApk);
        if (localApk.exists() && localApk.isFile()) {
            return localApk;
        }
        return null;
    }

    /**
     * ACTION_VIEW with the APK MIME type hands the file to the system installer, and
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed when called from the download worker thread.
     * The dialog then finishes.
     */
    protected void installApk(File apk) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        startActivity(intent);

        finish();
    }


    private void download(String url) {

        Request request = new Request.Builder().url(url).build();

        mCall = mOkHttpClient.newCall(request);

        // Both callbacks run on an OkHttp worker thread, which is why UI changes in them are
        // posted to the main looper.
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("h_bl", "onFailure");
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        mYesText.setText("立即更新");
                        mYesBtn.setOnClickListener(AutoupdateDialogActivity.this);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    // The APK goes straight into AppConfig.PATH_CACHE_DEFAULT as
                    // autogreen<updateTime>_<version>.apk. FileOutputStream truncates any earlier
                    // file with that name.
                    File file = new File(AppConfig.PATH_CACHE_DEFAULT, "autogreen" + mServerInfoEntity.getUpdateTime() + "_" + mServerInfoEntity.getVersion() + ".apk");
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes received, e.g. 51200 of 204800 bytes gives 0.25 * 100 =
                        // 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        Log.d("ssss", "progress=" + progress);
                        // Posted from the worker thread; the ThreadMode.MAIN subscriber below
                        // receives it on the main thread.
                        EventBus.getDefault().post(new ProgressEvent(progress));
                    }
                    fos.flush();
                    // 下载完成
                    Log.d("ssss", "文件下载成功");
                    installApk(file);
                } catch (Exception e) {
                    Log.d("ssss", "文件下载失败");

                    new Handler(getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            mYesText.setText("立即更新");
                            mYesBtn.setOnClickListener(AutoupdateDialogActivity.this);
                        }
                    });
                } finally {
                    // Close errors are ignored so that one failing stream does not stop the other
                    // from being closed.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private void cancelDownload() {
        mCall.cancel();
    }

    public String getApkDir(Context context) {
        return AppConfig.PATH_CACHE_DEFAULT + SEP + "updates" + SEP;
    }

    /**
     * Static name builder, e.g. version "3.0" and updateTime "12" give "autogreen12_3.0.apk".
     */
    public static String getApkFileName(String version, String updateTime) {
        return "autogreen" + updateTime + "_" + version + (".apk");
    }

    /**
     * Runs on the main thread, so the bar and label can be touched directly; progress is a 0-100
     * percent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressEvent event) {
        int progress = event.getProgress();

        mProgressBar.setProgress(progress);
        mProgressText.setText(progress + "%");
    }
}
