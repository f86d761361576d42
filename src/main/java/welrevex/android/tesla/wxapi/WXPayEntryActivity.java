/*
 * Receives results from the WeChat SDK: each incoming intent goes to IWXAPI.handleIntent, which
 * calls onResp, and a pay response is forwarded on EventBus before the activity closes.
 */
package welrevex.android.tesla.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordavia.android2.base.ui.BaseActivity;
import com.tordavia.android2.base.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.event.ResultForPayEvent;

/**
 * 微信支付结果回调页面：把支付结果以 ResultForPayEvent 发给等待支付的页面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.getWxAppId());
        // An intent the SDK cannot handle leaves nothing to wait for, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it rather than the launching one.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only pay responses post an event with the SDK error code; other types are dropped, but
        // every response closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new ResultForPayEvent(resp.errCode));
        }
        finish();
    }
}
