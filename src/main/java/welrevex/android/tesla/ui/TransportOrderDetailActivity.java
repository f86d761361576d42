/*
 * Detail screen for a transport order, following the same flow as the time-share detail screen.
 * onCreate inflates the layout and calls loadData, which shows a loading dialog and requests the
 * order by mOrderId through ApiHelper with this activity as the callback. renderOrder casts the
 * result to TransportOrderEntity and fills in the route, times, count, fees and coupon. It then
 * styles the paid amount and the state badge according to the order state.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.util.DoubleUtils;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.BaseOrderEntity;
import welrevex.android.tesla.entity.TransportOrderEntity;

/**
 * @des 代驾订单详情
 */
public class TransportOrderDetailActivity extends BaseOrderDetailActivity {
    private TextView tvStartLocation;
    private TextView tvEndLocation;
    private TextView tvStartTime;
    private TextView tvOrderCount;
    private TextView tvPayingAmount;
    private TextView tvCoupon;
    private TextView tvPaiedAmount;
    private TextView tvOrderTime;
    private TextView tvOrderState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transport_order_detail);
        loadData();
    }

    @Override
    protected void loadData() {
        super.showLoadingDialog();
        Bundle params = new Bundle();
        params.putInt("orderId", mOrderId);
        // The order comes back through the callback given as the last argument and is then passed
        // on to renderOrder.
        ApiHelper.load(TransportOrderDetailActivity.this, R.id.api_transport_order_detail, params, TransportOrderDetailActivity.this);
    }

    @Override
    protected void initContentView(View root) {
        tvStartLocation = (TextView) root.findViewById(R.id.tv_start_location);
        tvEndLocation = (TextView) root.findViewById(R.id.tv_end_location);
        tvStartTime = (TextView) root.findViewById(R.id.tv_start_time);
        tvOrderCount = (TextView) root.findViewById(R.id.tv_order_count);
        tvPayingAmount = (TextView) root.findViewById(R.id.tv_paying_amount);
        tvCoupon = (TextView) root.findViewById(R.id.tv_coupon);
        tvPaiedAmount = (TextView) root.findViewById(R.id.tv_paied_amount);
        tvOrderTime = (TextView) root.findViewById(R.id.tv_order_time);
        tvOrderState = (TextView) root.findViewById(R.id.tv_order_state);

    }

    @Override
    protected void renderOrder(BaseOrderEntity baseOrderEntity) {
        // The cast expects a TransportOrderEntity; any other subtype throws ClassCastException.
        TransportOrderEntity transportOrderEntity = (TransportOrderEntity) baseOrderEntity;

        tvStartLocation.setText(transportOrderEntity.getStartPoint());
        tvEndLocation.setText(transportOrderEntity.getDestination());
        tvStartTime.setText(transportOrderEntity.getDepartureTime());
        // Concatenating with "" makes a String, so setText takes the count as text and never as a
        // string resource id.
        tvOrderCount.setText(transportOrderEntity.getNumber() + "");
        tvPayingAmount.setText(DoubleUtils.round2(transportOrderEntity.getTotalFee()) + "元");
        tvPaiedAmount.setText(DoubleUtils.round2(transportOrderEntity.getFee()) + "元");
        tvOrderTime.setText(transportOrderEntity.getOrderTime());
        // When there is no coupon, the field shows the not-used string rather than staying blank.
        if (transportOrderEntity.getCoupon() != null) {
            tvCoupon.setText(transportOrderEntity.getCoupon().getTitle());
        } else {
            tvCoupon.setText(R.string.notuse_coupon);
        }
        // These state codes differ from the time-share screen: 10 is cancelled, 2 is paid and 3 is
        // done. A cancelled order gets normal text colour and a badge with its existing text, and
        // any other state leaves both the colour and the badge untouched.
        switch (transportOrderEntity.getState()) {
            case 10: // 取消
                tvPaiedAmount.setTextColor(super.getResources().getColor(R.color.text_normal));
                tvOrderState.setVisibility(View.VISIBLE);
                break;
            case 2: // 已支付
                tvPaiedAmount.setTextColor(super.getResources().getColor(R.color.green));
                tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.blue));
                tvOrderState.setText(R.string.order_paied);
                tvOrderState.setVisibility(View.VISIBLE);
                break;
            case 3: // 完成
                tvPaiedAmount.setTextColor(super.getResources().getColor(R.color.green));
                tvOrderState.setBackgroundColor(super.getResources().getColor(R.color.light_green));
                tvOrderState.setText(R.string.order_done);
                tvOrderState.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }

    }

    @Override
    protected int getMenuTitleResId() {
        return R.string.transport_order_detail;
    }
}
