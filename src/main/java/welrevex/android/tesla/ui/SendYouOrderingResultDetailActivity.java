/*
 * Shows the details of a finished order that SendYouOrderingActivity opens with an "orderno"
 * extra. onCreate loads the order once with a loading dialog, onSuccess fills the text fields from
 * the returned entity, and the OK button opens MainActivity.
 */
package welrevex.android.tesla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.ui.fragment.MainLocSendYouSubFragment;

public class SendYouOrderingResultDetailActivity extends ProgressActivity implements DataCallback {


    private String mOrderNo;
    private SendYouOrderEntity mEntity;

    //车辆信息
    private SimpleDraweeView ivCarImg;
    private TextView tvCarName;
    private TextView tvCarNum;
    private TextView tvType;
    private TextView tvStartPlace;
    private TextView tvEndPlace;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private TextView tvPayment;
    private TextView tvRealPayment;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_send_you_ordering_result_detail);

        // The order number comes only from the intent; the order is loaded once, with no polling.
        if (this.getIntent() != null) {
            mOrderNo = this.getIntent().getStringExtra("orderno");
            loadData();
        }

    }

    private void loadData() {
        // The loading dialog is closed in both onSuccess and onFailure, so it does not stay open
        // after either result.
        showLoadingDialog();
        final Bundle data = new Bundle();
        data.putString("orderno", mOrderNo);
        // Sends the same order number and city code that the order-tracking page used when
        // polling.
        data.putString("city", MainLocSendYouSubFragment.sendYouCityCode);
        ApiHelper.load(mContext, R.id.api_car_send_you_order_info, data, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initContentView(View parentView) {
        ivCarImg = (SimpleDraweeView) parentView.findViewById(R.id.iv_car_img);
        tvCarName = (TextView) parentView.findViewById(R.id.tv_car_name);
        tvCarNum = (TextView) parentView.findViewById(R.id.tv_car_num);
        tvType = (TextView) parentView.findViewById(R.id.tv_car_type);
        tvStartPlace = (TextView) parentView.findViewById(R.id.tv_start_place);
        tvEndPlace = (TextView) parentView.findViewById(R.id.tv_end_place);
        tvBeginTime = (TextView) parentView.findViewById(R.id.tv_begin_time);
        tvEndTime = (TextView) parentView.findViewById(R.id.tv_end_time);
        tvPayment = (TextView) parentView.findViewById(R.id.tv_car_payment);
        tvRealPayment = (TextView) parentView.findViewById(R.id.tv_car_real_payment);
        tvOk = (TextView) parentView.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_ok:
                // Starts MainActivity; this page is not finished here.
                this.startActivity(new Intent(mContext, MainActivity.class));
                break;
        }
    }


    @Override
    public void onFailure(int id, Bundle params, AppException e) {
        // On failure only the dialog is closed, and the fields keep their layout defaults.
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int id, Bundle params, Object data) {
        closeLoadingProgress();
        switch (id) {
            case R.id.api_car_send_you_order_info:
                // A null reply leaves the fields unchanged.
                if (data == null) {
                    return;
                }
                mEntity = (SendYouOrderEntity) data;
                renderEntity(mEntity);
                break;
            default:
                break;
        }
    }

    /**
     * Fills only the car number, places, times and fees; the car image, car name and type views
     * are looked up but never set here.
     */
    private void renderEntity(SendYouOrderEntity entity) {
        tvCarNum.setText(nil(entity.getCarNum()));
        tvStartPlace.setText(nil(entity.getStartPlace()));
        tvEndPlace.setText(nil(entity.getEndPlace()));
        tvBeginTime.setText(nil(entity.getOrderStartTime()));
        tvEndTime.setText(nil(entity.getOrderEndTime()));
        tvPayment.setText(DoubleUtils.round2(entity.getOrderTotalFee()) + "元");
        tvRealPayment.setText(DoubleUtils.round2(entity.getOrderPayFee()) + "元");
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.detail;
    }

}
