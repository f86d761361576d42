/*
 * About screen that shows the installed app version and a logo cropped to a rounded square.
 * Tapping the version label asks the server for version information, and the response comes back
 * to this activity as its DataCallback. onSuccess compares the installed versionName with the
 * server's version segment by segment and opens AutoupdateDialogActivity only when the server's
 * version is newer. Failures are ignored.
 */
package welrevex.android.tesla.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.LogUtils;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ServerInfoEntity;

public class AboutUsActivity extends ProgressActivity
        implements View.OnClickListener, DataCallback {

    private TextView tvAppVersion;
    private ImageView aboutusLogo;
    private String mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_about_us);

        // getApkVersion returns null if the package lookup fails; string concatenation then turns
        // it into the text null on the label.
        mVersion = "当前版本号" + getApkVersion(this);

        tvAppVersion.setText(mVersion);

    }

    @Override
    protected void initContentView(View contentView) {
        tvAppVersion = (TextView) contentView.findViewById(R.id.tv_app_version);
        // Tapping the version label is the only thing that starts the version check.
        tvAppVersion.setOnClickListener(this);

        aboutusLogo = (ImageView) contentView.findViewById(R.id.iv_aboutus_logo);

        roundBitmap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_app_version){
            Bundle param = new Bundle();
            param.putInt("type",1);
            // This activity is its own callback, so the response arrives in onSuccess or onFailure
            // below.
            ApiHelper.load(this,R.id.api_version,param,this);
        }
    }

    /**
     * Reads versionName from the PackageManager entry for this app's own package. It logs the
     * error and returns null if the lookup throws NameNotFoundException.
     */
    public String getApkVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, e);
        }
        return null;
    }

    @Override
    public void onSuccess(int resId, Bundle params, Object result) {
        ServerInfoEntity info = (ServerInfoEntity) result;
        // The whole entity goes into the data extra, so ServerInfoEntity must be Parcelable or
        // Serializable for putExtra to accept it.
        if (isVersionUpgrade(getApkVersion(this), info.getVersion())) {
            Intent intent = new Intent(this, AutoupdateDialogActivity.class);
            intent.putExtra("data", info);
            startActivity(intent);
        }
    }

    @Override
    public void onFailure(int resId, Bundle params, AppException e) {

    }

    /**
     * Compares dot-separated numeric versions from left to right, and the first differing segment
     * decides the result. For example, 1.3 against 1.2.9 returns false at the second segment. When
     * every shared segment is equal, the new version wins only if it has more segments: 1.2
     * against 1.2.1 returns true, while 1.2.1 against 1.2 returns false. Segments must parse as
     * integers.
     */
    protected boolean isVersionUpgrade(String oldversion, String newVersion) {
        String[] oldversions = oldversion.split("\\.");
        String[] newversions = newVersion.split("\\.");
        for (int i = 0; i < oldversions.length; i++) {
            int o = Integer.parseInt(oldversions[i]);
            int n = Integer.parseInt(newversions[i]);
            if (n > o) {
                return true;
            } else if (n < o) {
                return false;
            }
            if (i >= oldversions.length - 1) {
                if (i < newversions.length - 1) {
                    return true;
                }
            } else if (i >= newversions.length - 1) {
                return false;
            }
        }
        return false;
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.about_us;
    }

    private void roundBitmap() {
        Bitmap roundBitmap;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.about_us_logo);
        // Crops a centered square whose side is the shorter edge. For a 200x100 bitmap, the crop
        // starts at x = 100 - 50 = 50 with a side of 100.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            roundBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 -
                    bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
        } else {
            roundBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 -
                    bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
        }
        RoundedBitmapDrawable roundDrawable =
                RoundedBitmapDrawableFactory.create(getResources(), roundBitmap);
        // The radius is measured in the cropped bitmap's pixels, so the same radius looks rounder
        // on a smaller logo.
        roundDrawable.setCornerRadius(25.0f);
        roundDrawable.setAntiAlias(true);
        aboutusLogo.setImageDrawable(roundDrawable);
    }
}
