/*
 * Shows the final fee of a finished order and lets the driver either rest or take more orders. It
 * loads the order info once for the "orderno" extra and prints the total fee from the response.
 * Whether the driver leaves through rest, continue, the back key or the back arrow, a
 * SendYouDriverCenterRefreshEvent is posted on the default EventBus.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.SpfUtils;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.event.KeepHearingSendYouOrderEvent;
import welrevex.android.tesla.event.SendYouDriverCenterRefreshEvent;

public class DriverResultActivity extends ProgressActivity implements DataCallback {
    private TextView tvMoney;
    private SendYouOrderEntity mEntity;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_driver_result);
        orderNo = getIntent().getStringExtra("orderno");
        initData();
    }

    private void initData() {
        Bundle bundle = new Bundle();
        bundle.putString("orderno", orderNo);
        // A single request with no polling; the empty onFailure means a failed load leaves the fee
        // text as the layout sets it.
        ApiHelper.load(mContext, R.id.api_car_send_you_order_info, bundle, this);
    }


    @Override
    protected int getMenuTitleResId() {
        return R.string.trip_over;
    }

    @Override
    protected void initContentView(View contentView) {
        tvMoney = (TextView) contentView.findViewById(R.id.tv_money);
        contentView.findViewById(R.id.btn_rest).setOnClickListener(this);
        contentView.findViewById(R.id.btn_continue).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_rest:
                EventBus.getDefault().post(new SendYouDriverCenterRefreshEvent());
                finish();
                break;
            case R.id.btn_continue:
                // Continue stores isRolling = 1, reversing the 0 written when the order ended, and
                // posts KeepHearingSendYouOrderEvent before the refresh event.
                SpfUtils.saveInt(mContext, "isRolling", 1);
                EventBus.getDefault().post(new KeepHearingSendYouOrderEvent());
                EventBus.getDefault().post(new SendYouDriverCenterRefreshEvent());
                finish();
                break;
        }
    }


    @Override
    public void onFailure(int api, Bundle bundle, AppException exception) {

    }

    @Override
    public void onSuccess(int api, Bundle bundle, Object obj) {
        if (api == R.id.api_car_send_you_order_info) {

            // A null payload leaves the fee unset.
            if (obj == null) {
                return;
            }
            mEntity = (SendYouOrderEntity) obj;

            renderEntity(mEntity);
        }

    }

    private void renderEntity(SendYouOrderEntity mEntity) {

        // The fee is appended as returned, without the round2 call used on the controller screen.
        tvMoney.setText(mEntity.getOrderTotalFee()+"元");
    }

    @Override
    public void onBackPressed() {
        // The back key and the toolbar arrow post the same refresh event as the rest button, so
        // each way of leaving posts it.
        EventBus.getDefault().post(new SendYouDriverCenterRefreshEvent());
        super.onBackPressed();
    }

    @Override
    public void arrowBack() {
        EventBus.getDefault().post(new SendYouDriverCenterRefreshEvent());
        super.arrowBack();
    }
}
