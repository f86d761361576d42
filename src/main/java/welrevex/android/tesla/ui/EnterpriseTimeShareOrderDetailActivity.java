/*
 * Shows the detail of an enterprise time-share rental order. loadData shows a loading dialog and
 * requests the order by mOrderId. renderOrder receives the loaded order as a BaseOrderEntity and
 * fills the car, price, dot and time fields. It then uses the order state to choose the rows that
 * appear: state 4 reveals the times, fees, coupon and a green done label, and state 10 reveals the
 * cancel time. The share button passes Share a URL built from AppConfig.getShareIP() and the order
 * id.
 */
package welrevex.android.tesla.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.util.DoubleUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.BaseOrderEntity;
import welrevex.android.tesla.entity.EnterpriseOrderDetailEntity;
import welrevex.android.tesla.utils.Share;

@SuppressWarnings("all")
public class EnterpriseTimeShareOrderDetailActivity extends BaseOrderDetailActivity {

    private SimpleDraweeView ivCar;

    private TextView tvCarNumber, tvCarModel, tvCarDescp, tvRentAmount;

    private TextView tvDotInfo;

    private TextView tvBeginTime;

    private TextView tvEndTime;

    private TextView tvOrderTime;

    private TextView tvTotalFee;

    private TextView tvFee;

    private TextView tvCoupon;

    private TextView tvCancelTime;

    private View vStartTime;

    private View vEndTime;

    private View vTotalFee;

    private View vFee;

    private View vCoupon;

    private View vCancelTime;

    private TextView tvOrderState;

    private View vLine1,vLine2,vLine3,vLine4,vLine5;

    private TextView tvKm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprisetimeshare_order_detail);
        // The request is sent as soon as the layout is set.
        loadData();
    }

    @Override
    protected void loadData() {
        super.showLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", mOrderId);
        ApiHelper.load(this, R.id.api_order_detail_enterprise, bundle, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_share:

                Share mShare =new Share();
                // The shared link is the configured share address followed directly by the order
                // id as text; for example, id 42 gives the address plus "42".
                mShare.ShareWx(this , getString(R.string.share_title),getString(R.string.share_content),R.drawable.launcher_logo_for_share, AppConfig.getShareIP()+String.valueOf(mOrderId),null);

        }
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.enterprise_order_detail;
    }

    @Override
    protected void initContentView(View contentView) {
        ivCar = (SimpleDraweeView) contentView.findViewById(R.id.iv_car);

        tvCarNumber = (TextView) contentView.findViewById(R.id.tv_car_number);
        tvCarModel = (TextView) contentView.findViewById(R.id.tv_car_model);
        tvCarDescp = (TextView) contentView.findViewById(R.id.tv_car_descp);
        tvRentAmount = (TextView) contentView.findViewById(R.id.tv_rent_amount);

        tvDotInfo = (TextView) contentView.findViewById(R.id.tv_dot_info);

        tvBeginTime = (TextView) contentView.findViewById(R.id.tv_begin_time);
        tvEndTime = (TextView) contentView.findViewById(R.id.tv_end_time);
        tvOrderTime = (TextView) contentView.findViewById(R.id.tv_order_time);
        tvTotalFee = (TextView) contentView.findViewById(R.id.tv_paying_amount);
        tvFee = (TextView) contentView.findViewById(R.id.tv_paied_amount);
        tvCoupon = (TextView) contentView.findViewById(R.id.tv_coupon);
        tvCancelTime = (TextView) contentView.findViewById(R.id.tv_cancel_time);

        vStartTime = contentView.findViewById(R.id.ll_start_time);
        vEndTime = contentView.findViewById(R.id.ll_end_time);
        vTotalFee = contentView.findViewById(R.id.ll_total_fee);
        vFee = contentView.findViewById(R.id.ll_fee);
        vCoupon = contentView.findViewById(R.id.ll_coupon);
        vCancelTime = contentView.findViewById(R.id.ll_cancel_time);
		tvOrderState = (TextView) contentView.findViewById(R.id.tv_order_state);
        // The five divider lines are shown together with the rows they separate in renderOrder.
        vLine1 = contentView.findViewById(R.id.v_line1);
        vLine2 = contentView.findViewById(R.id.v_line2);
        vLine3 = contentView.findViewById(R.id.v_line3);
        vLine4 = contentView.findViewById(R.id.v_line4);
        vLine5 = contentView.findViewById(R.id.v_line5);

        tvKm = (TextView) contentView.findViewById(R.id.tv_rent_km);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void renderOrder(BaseOrderEntity baseEntity) {
        // The cast expects the enterprise order endpoint to have produced this entity type.
        EnterpriseOrderDetailEntity entity = (EnterpriseOrderDetailEntity) baseEntity;
        ivCar.setImageURI(Uri.parse(entity.getFrontImg()));
        tvCarModel.setText(entity.getModelDescp());
        // The car description joins fuel type, seat count and maximum range with | separators.
        tvCarDescp.setText(entity.getFuelTypeDescp() + "|"
                + entity.getSeatNumber() + "座|最大续航里程：" + entity.getMaxMileage());
        tvCarNumber.setText(entity.getPlateNumber());

        String timeFeeStr = DoubleUtils.round2(entity.getPricePerMinute()) + "元/分钟";
        String kmFeeStr = "";

        // The per-km price is added on a second line only when it is neither -1 nor 0; for either
        // of those values the rent text shows only the per-minute price.
        if(entity.getPricePerKm() != -1 && entity.getPricePerKm() != 0){
            kmFeeStr = "\n"+ DoubleUtils.round2(entity.getPricePerKm()) + "元/公里";
        }

        String rentFeeStr = timeFeeStr + kmFeeStr;
        tvRentAmount.setText(rentFeeStr);

        tvDotInfo.setText(entity.getDotName());


        tvOrderTime.setText(entity.getReserveTime());

        // Distance is rounded to one decimal, while the prices use round2.
        tvKm.setText(DoubleUtils.round1(entity.getKm()) + "公里");
        int state = entity.getState();
        // States other than 4 and 10 leave every optional row at the visibility the layout gives
        // it.
        switch (state){
            case 4:
                tvBeginTime.setText(entity.getBeginTime());
                tvEndTime.setText(entity.getEndTime());

                tvTotalFee.setText(DoubleUtils.round2(entity.getTotalFee()) + "元");
                tvFee.setText(DoubleUtils.round2(entity.getFee()) + "元");

                tvBeginTime.setText(entity.getBeginTime());
                tvEndTime.setText(entity.getEndTime());
                // Without a coupon the title is not set, but the coupon row below is still made
                // visible.
                if(entity.getCoupon() != null){
                    tvCoupon.setText(entity.getCoupon().getTitle());
                }

                vStartTime.setVisibility(View.VISIBLE);
                vEndTime.setVisibility(View.VISIBLE);
                vLine1.setVisibility(View.VISIBLE);

                vTotalFee.setVisibility(View.VISIBLE);
                vLine2.setVisibility(View.VISIBLE);

                vFee.setVisibility(View.VISIBLE);
                vLine3.setVisibility(View.VISIBLE);

                vCoupon.setVisibility(View.VISIBLE);
                vLine4.setVisibility(View.VISIBLE);

                // Resources.getColor(int) is deprecated on newer Android, which is what the
                // method-level suppression covers.
                tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.light_green));
                tvOrderState.setText(R.string.order_done);
                tvOrderState.setVisibility(View.VISIBLE);
                break;
            case 10:
                vCancelTime.setVisibility(View.VISIBLE);
                vLine5.setVisibility(View.VISIBLE);
                tvCancelTime.setText(entity.getCancelTime());

                // For a cancelled order the state label is shown without setting its text or
                // background here, so it keeps the layout's defaults.
                tvOrderState.setVisibility(View.VISIBLE);
                break;

        }


    }
}
