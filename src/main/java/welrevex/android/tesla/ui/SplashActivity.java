/*
 * Startup screen: it requests the config for the current city and moves on after any reply. A
 * successful config is stored on the app context and used to cache the city code; then next opens
 * the main screen when the isFirst flag is 1, or the guide page otherwise, and finishes itself.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.SpfUtils;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppContext;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ConfigEntity;
import welrevex.android.tesla.location.LocationHelper;

/**
 * 启动页：取得当前城市的配置，然后第一次运行进入引导页，否则进入主页面
 */
public class SplashActivity extends BaseActivity implements DataCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = new Bundle();
        args.putString("city", LocationHelper.getInstance().getCityName());
        ApiHelper.load(mContext, R.id.api_config, args, this);
    }

    @Override
    public void onSuccess(int apiId, Bundle params, Object data) {
        // A null config or another api id skips storing, but the flow still continues to next.
        if (apiId == R.id.api_config && data != null) {
            ConfigEntity entity = (ConfigEntity) data;
            AppContext.getInstance().setConfig(entity);
            LocationHelper.getInstance().cacheCityCodeFromConfig(entity);
        }
        next();
    }

    @Override
    public void onFailure(int apiId, Bundle params, AppException e) {
        // 取不到时使用缓存的配置
        next();
    }

    private void next() {
        // Skips navigation if the activity is already finishing, for example after the user backed
        // out during the request.
        if (isFinishing()) {
            return;
        }
        // The flag defaults to 0, so a fresh install goes to the guide page.
        if (SpfUtils.getInt(mContext, "isFirst", 0) == 1) {
            startActivity(MainActivity.class);
        } else {
            startActivity(GuidActivity.class);
        }
        finish();
    }
}
