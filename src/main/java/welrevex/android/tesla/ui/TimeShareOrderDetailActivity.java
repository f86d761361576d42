/*
 * Detail screen for a time-share rental order. onCreate sets the content and share-menu layouts,
 * then calls loadData, which shows a loading dialog and requests the order by mOrderId through
 * ApiHelper with this activity as the callback. renderOrder takes the result as a BaseOrderEntity,
 * casts it to TimeShareOrderEntity, keeps it in mEntity and fills the views. It reveals the rows
 * for times, fees and coupon, or the cancel-time row, according to the order state. onClick uses
 * mEntity and mOrderId for sharing and the parking-fee dialog, and a ShareEvent records a share
 * for the same order.
 */
package welrevex.android.tesla.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordavia.android2.base.util.DoubleUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.AppConfig;
import welrevex.android.tesla.DialogHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.BaseOrderEntity;
import welrevex.android.tesla.entity.TimeShareOrderEntity;
import welrevex.android.tesla.event.ShareEvent;
import welrevex.android.tesla.utils.Share;

/**
 * @des 分时租车订单详情
 */
public class TimeShareOrderDetailActivity extends BaseOrderDetailActivity {
    // views
    private SimpleDraweeView ivCar;
    private TextView tvCarNumber;
    private TextView tvCarModel;
    private TextView tvCarDescp;


    private TextView tvRentAmount;
    private TextView tvDotInfo;

    private TextView tvBeginTime;
    private TextView tvEndTime;
    private TextView tvOrderTime;

    private TextView tvTotalFee;
    private TextView tvCoupon;
    private TextView tvFee;
    private TextView tvCancelTime;

    /**
     * Row containers that renderOrder makes visible only for completed (state 4) or cancelled
     * (state 10) orders.
     */
    private View vStartTime;
    private View vEndTime;
    private View vTotalFee;
    private View vFee;
    private View vCoupon;
    private View vCancelTime;


    private TextView tvOrderState;

    /**
     * Divider lines that are revealed together with those rows.
     */
    private View vLine1;
    private View vLine2;
    private View vLine3;
    private View vLine4;
    private View vLine5;
    private TextView tvKm;
    private TextView tvSentCarAmount;
    private TextView tvRedPacketAmount;
    private TextView tvReturnCarAmount;
    private TextView tvParkingMoney;
    /**
     * Tappable parking-fee row; its click opens the parking detail dialog.
     */
    private LinearLayout ctParkingMoney;
    private View lineParkingMoney;

    private TextView tvShare;

    /**
     * The last rendered order, set in renderOrder. It stays null until the first load arrives,
     * which is why onClick checks it first.
     */
    private TimeShareOrderEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second layout is the right-hand menu that holds the share button, which is bound in
        // initMenuRightView.
        setContentView(R.layout.act_timeshare_order_detail, R.layout.item_share_rightmenu);
        loadData();
    }

    @Override
    protected void loadData() {
        super.showLoadingDialog();
        Bundle params = new Bundle();
        params.putInt("orderId", mOrderId);
        // The order arrives later through the callback passed as the last argument.
        ApiHelper.load(TimeShareOrderDetailActivity.this, R.id.api_timeshare_order_detail, params, TimeShareOrderDetailActivity.this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_share) {
            Share share = new Share();
            share.ShareWx(this,
                    getString(R.string.share_title),
                    getString(R.string.share_content),
                    R.drawable.launcher_logo_for_share, AppConfig.getShareIP() + String.valueOf(mOrderId), null);

        } else if (v.getId() == R.id.ct_parking_money) {
            // Both checks are needed: the row can be tapped before the order has loaded, and an
            // order may have no parking details.
            if (mEntity != null && mEntity.getParkDetail() != null) {
                DialogHelper.showParkingDetailDialog(mContext, mEntity.getParkDetail().getDetail());
            }
        }
    }

    @Override
    protected void initMenuRightView(View menuRightView) {
        super.initMenuRightView(menuRightView);
        // super runs first, so the base menu views are set up before the share button gets this
        // activity as its listener.
        tvShare = (TextView) menuRightView.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);
    }


    @Override
    protected void initContentView(View root) {
        ivCar = (SimpleDraweeView) root.findViewById(R.id.iv_car);
        tvCarNumber = (TextView) root.findViewById(R.id.tv_car_number);
        tvCarModel = (TextView) root.findViewById(R.id.tv_car_model);
        tvCarDescp = (TextView) root.findViewById(R.id.tv_car_descp);


        tvRentAmount = (TextView) root.findViewById(R.id.tv_rent_amount);
        tvDotInfo = (TextView) root.findViewById(R.id.tv_dot_info);


        tvBeginTime = (TextView) root.findViewById(R.id.tv_begin_time);
        tvEndTime = (TextView) root.findViewById(R.id.tv_end_time);
        tvOrderTime = (TextView) root.findViewById(R.id.tv_order_time);


        tvTotalFee = (TextView) root.findViewById(R.id.tv_paying_amount);
        tvFee = (TextView) root.findViewById(R.id.tv_paied_amount);
        tvCoupon = (TextView) root.findViewById(R.id.tv_coupon);
        tvCancelTime = (TextView) root.findViewById(R.id.tv_cancel_time);

        vStartTime = root.findViewById(R.id.ll_start_time);
        vEndTime = root.findViewById(R.id.ll_end_time);
        vTotalFee = root.findViewById(R.id.ll_total_fee);
        vFee = root.findViewById(R.id.ll_fee);
        vCoupon = root.findViewById(R.id.ll_coupon);
        vCancelTime = root.findViewById(R.id.ll_cancel_time);

        tvOrderState = (TextView) root.findViewById(R.id.tv_order_state);

        vLine1 = root.findViewById(R.id.v_line1);
        vLine2 = root.findViewById(R.id.v_line2);
        vLine3 = root.findViewById(R.id.v_line3);
        vLine4 = root.findViewById(R.id.v_line4);
        vLine5 = root.findViewById(R.id.v_line5);

        tvSentCarAmount = (TextView) root.findViewById(R.id.tv_rent_sent_car_amount);
        tvRedPacketAmount = (TextView) root.findViewById(R.id.tv_red_packet_amount);
        tvReturnCarAmount = (TextView) root.findViewById(R.id.tv_return_car_amount);
        tvKm = (TextView) root.findViewById(R.id.tv_rent_km);

        tvParkingMoney = (TextView) root.findViewById(R.id.tv_parking_money);
        ctParkingMoney = (LinearLayout) root.findViewById(R.id.ct_parking_money);
        ctParkingMoney.setOnClickListener(this);
        lineParkingMoney = root.findViewById(R.id.line_parking_money);

    }

    @Override
    protected void renderOrder(BaseOrderEntity baseOrderEntity) {
        // The cast expects the order to be a TimeShareOrderEntity; any other subtype throws
        // ClassCastException.
        mEntity = (TimeShareOrderEntity) baseOrderEntity;
        // The car image is set only when a URL is present, so an empty value leaves the view's
        // current image as it is.
        if (!TextUtils.isEmpty(mEntity.getFrontImg())) {
            ivCar.setImageURI(Uri.parse(mEntity.getFrontImg()));
        }

        tvCarModel.setText(mEntity.getModelDescp());
        // The parts are joined with "|"; fuel "电动", 5 seats and a maximum of 400, for example,
        // give "电动|5座|最大续航里程：400".
        tvCarDescp.setText(
                mEntity.getFuelTypeDescp() + "|" + mEntity.getSeatNumber() + "座" + "|" +
                        "最大续航里程：" + mEntity.getMaxMileage());
        tvCarNumber.setText(mEntity.getPlateNumber());


        String pricePerMinute = DoubleUtils.round2(mEntity.getPricePerMinute()) + "元/分钟";
        String pricePerKm = "";
        // A per-km price of -1 or 0 is left out. Any other value goes on a second line after the
        // per-minute price, so the text becomes "<minute>元/分钟\n<km>元/公里".
        if (mEntity.getPricePerKm() != -1 && mEntity.getPricePerKm() != 0) {
            pricePerKm = "\n" + DoubleUtils.round2(mEntity.getPricePerKm()) + "元/公里";
        }
        tvRentAmount.setText(pricePerMinute + pricePerKm);
        tvDotInfo.setText(mEntity.getDotName());

        tvOrderTime.setText(mEntity.getReserveTime());

        // -1 marks a reservation fee that is not yet set, and it is shown as "待定" instead of a
        // number.
        if (mEntity.getReservation_fee() == -1) {
            tvSentCarAmount.setText("待定");
        } else {
            tvSentCarAmount.setText(DoubleUtils.round2(mEntity.getReservation_fee()) + "元");
        }
        tvRedPacketAmount.setText(DoubleUtils.round2(mEntity.getMoney()) + "元");
        tvReturnCarAmount.setText(DoubleUtils.round2(mEntity.getBackCar()) + "元");
        tvKm.setText(DoubleUtils.round1(mEntity.getKm()) + "公里");

        // The parking total, or nothing when parkDetail is null, is followed by four spaces. The
        // span starts at text.length(), so only the appended hint turns green. A total of 12, for
        // example, gives "12元    ", and the colour starts at index 7.
        String text = (mEntity.getParkDetail() != null ? mEntity.getParkDetail().getTotalFee() + "元" : "") + "    ";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.append("(点击查看详情)");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvParkingMoney.setText(builder);

        // Only state 4 (done) and state 10 (cancelled) reveal extra rows; any other state leaves
        // those rows as they were inflated.
        switch (mEntity.getState()) {
            case 4:// 完成
                tvBeginTime.setText(mEntity.getBeginTime());
                tvEndTime.setText(mEntity.getEndTime());
                tvTotalFee.setText(DoubleUtils.round2(mEntity.getTotalFee()) + "元");

                // The amount paid is the total fee plus getBackCar minus the coupon denomination,
                // floored at zero. For example, a total of 30, a back-car fee of 5 and a coupon of
                // 50 give -15, which is shown as 0.
                double pay = mEntity.getTotalFee() + mEntity.getBackCar() - (mEntity.getCoupon() == null ? 0 : mEntity.getCoupon().getDenominations());
                if (pay < 0) pay = 0;
                tvFee.setText(DoubleUtils.round2(pay) + "元");

                tvBeginTime.setText(mEntity.getBeginTime());
                tvEndTime.setText(mEntity.getEndTime());

                if (mEntity.getCoupon() != null) {
                    tvCoupon.setText(mEntity.getCoupon().getTitle());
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

                // Only completed orders get the light-green badge and the done text; a cancelled
                // order shows the badge with its existing text and colour.
                tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.light_green));
                tvOrderState.setText(R.string.order_done);
                tvOrderState.setVisibility(View.VISIBLE);
                break;
            case 10: // 取消
                vCancelTime.setVisibility(View.VISIBLE);
                vLine5.setVisibility(View.VISIBLE);
                tvCancelTime.setText(mEntity.getCancelTime());
                tvOrderState.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }


    @Subscribe
    public void onEventMainThread(ShareEvent resEvent) {
        Bundle params = new Bundle();
        params.putInt("orderNo", mOrderId);
        ApiHelper.load(TimeShareOrderDetailActivity.this, R.id.api_share_recording, params, TimeShareOrderDetailActivity.this);
    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.timeshare_order_detail;
    }
}
