/*
 * Renders one short-rent order row: begin and end times, pick-up and return addresses, order time,
 * then a switch on the state that picks the status icon and decides whether the fee row is shown.
 * A tap opens ShortRentOrderDetailActivity with the order id under "orderId", but only for states
 * 1, 2 and 10; for any other state the tap does nothing.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.ShortRentOrderEntity;
import welrevex.android.tesla.ui.ShortRentOrderDetailActivity;

/**
 * 短租订单列表展示
 */
public class ShortRentOrderViewBinder extends EntityViewBinder<ShortRentOrderEntity> implements View.OnClickListener {
    private Context mContext;

    public ShortRentOrderViewBinder(Context context) {
        mContext = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity<ShortRentOrderEntity> entity) throws AppException {
        ShortRentOrderEntity order = entity.getData();
        TextView tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
        TextView tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);

        TextView tv_rent_location = (TextView) itemView.findViewById(R.id.tv_rent_location);
        TextView tv_back_location = (TextView) itemView.findViewById(R.id.tv_back_location);

        TextView tv_order_time = (TextView) itemView.findViewById(R.id.tv_order_time);
        View ll_fee = itemView.findViewById(R.id.ll_fee);
        TextView tv_fee = (TextView) itemView.findViewById(R.id.tv_fee);

        ImageView iv_status_icon = (ImageView) itemView.findViewById(R.id.iv_order_state);

        tv_start_time.setText(order.getBeginTime());
        tv_end_time.setText(order.getEndTime());
        tv_rent_location.setText(order.getPickAddress());
        tv_back_location.setText(order.getReturnAddress());
        tv_order_time.setText(order.getOrderTime());
        // Each case sets all three of ll_fee, tv_fee and the icon, so no state leaves values from
        // an earlier bind of this view in place.
        switch (order.getState()) {
            case 1: // 进行中
                ll_fee.setVisibility(View.GONE);
                tv_fee.setText("");
                iv_status_icon.setImageResource(R.drawable.order_doing);
                iv_status_icon.setVisibility(View.VISIBLE);
                break;
            case 2: // 已完成
                // Only state 2 shows the fee, as round2 of getFee followed by 元.
                ll_fee.setVisibility(View.VISIBLE);
                tv_fee.setText(DoubleUtils.round2(order.getFee()) + "元");
                iv_status_icon.setImageResource(R.drawable.order_done);
                iv_status_icon.setVisibility(View.VISIBLE);
                break;
            case 10: // 已取消
                ll_fee.setVisibility(View.GONE);
                tv_fee.setText("");
                iv_status_icon.setImageResource(R.drawable.order_cancelled);
                iv_status_icon.setVisibility(View.VISIBLE);
                break;
            default:
                ll_fee.setVisibility(View.GONE);
                tv_fee.setText("");
                // Unknown states hide the icon with GONE, which removes its space from the layout,
                // unlike the INVISIBLE used by SendYouOrderViewBinder.
                iv_status_icon.setVisibility(View.GONE);
                break;
        }

        // Stores the order so that onClick can read it back from the clicked view's tag.
        EntityViewBinder.viewOnClickListener(itemView, order, this);
    }

    @Override
    public void onClick(View view) {
        WrapDataEntity<ShortRentOrderEntity> entity = (WrapDataEntity<ShortRentOrderEntity>) view.getTag();
        ShortRentOrderEntity order = entity.getData();

        // The switch works as a whitelist: states 1, 2 and 10 fall through to the break and reach
        // the intent below, while any other state returns early, so a row without a status icon
        // opens nothing.
        switch (order.getState()) {
            case 1:
            case 2:
            case 10:
                break;
            default:
                return;
        }

        Intent intent = new Intent(mContext, ShortRentOrderDetailActivity.class);
        intent.putExtra("orderId", order.getOrderId());
        mContext.startActivity(intent);
    }

}
