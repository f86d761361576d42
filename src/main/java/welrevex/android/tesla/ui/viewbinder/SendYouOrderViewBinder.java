/*
 * Renders one order row: a status icon chosen from the order state code, start and end places,
 * start and end time blocks shown only when their text is present, and the total fee from
 * DoubleUtils.round2 followed by "元". A tap opens SendYouOrderingActivity or
 * SendYouOrderDetailActivity depending on the state, passing the order number under the extra
 * "orderno" in both cases. The state code is read separately for the icon and for navigation, and
 * the two use different groupings.
 */
package welrevex.android.tesla.ui.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.util.DoubleUtils;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.SendYouOrderEntity;
import welrevex.android.tesla.ui.SendYouOrderDetailActivity;
import welrevex.android.tesla.ui.SendYouOrderingActivity;

/**
 * 送你功能
 */
public class SendYouOrderViewBinder extends EntityViewBinder<SendYouOrderEntity> implements View.OnClickListener {
    private Context mContext;

    public SendYouOrderViewBinder(Context context) {
        mContext = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity<SendYouOrderEntity> entity) throws AppException {
        SendYouOrderEntity order = entity.getData();
        ImageView iv_status_icon = (ImageView) itemView.findViewById(R.id.iv_order_state);
        // States 200, 101, 201, 301 and 0 share the order_cancelled icon; a code matched nowhere
        // in this chain, such as 6 or -1, makes the icon INVISIBLE, so it still takes its layout
        // space.
        if (order.getOrderState() == 200 || order.getOrderState() == 101 || order.getOrderState() == 201 || order.getOrderState() == 301 || order.getOrderState() == 0) {
            iv_status_icon.setImageResource(R.drawable.order_cancelled);
            iv_status_icon.setVisibility(View.VISIBLE);
        } else {
            // States 1, 2 and 3 share order_purchase, while 4 gets order_executing and 5 gets
            // order_done.
            if (order.getOrderState() == 1 || order.getOrderState() == 2 || order.getOrderState() == 3) {
                iv_status_icon.setImageResource(R.drawable.order_purchase);
                iv_status_icon.setVisibility(View.VISIBLE);
            } else {
                if (order.getOrderState() == 4) {
                    iv_status_icon.setImageResource(R.drawable.order_executing);
                    iv_status_icon.setVisibility(View.VISIBLE);
                } else {
                    if (order.getOrderState() == 5) {
                        iv_status_icon.setImageResource(R.drawable.order_done);
                        iv_status_icon.setVisibility(View.VISIBLE);
                    } else {
                        // Every branch sets the icon's visibility, so what the icon shows depends
                        // only on the current order and not on an earlier bind of the same view.
                        iv_status_icon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        TextView tv_start_location = (TextView) itemView.findViewById(R.id.tv_start_location);
        TextView tv_end_location = (TextView) itemView.findViewById(R.id.tv_end_location);

        tv_start_location.setText(order.getStartPlace());
        tv_end_location.setText(order.getEndPlace());

        // TextUtils.isEmpty treats null and "" alike, and either one hides the whole ct_start_time
        // container with GONE instead of showing an empty label.
        if (!TextUtils.isEmpty(order.getOrderStartTime())) {
            TextView tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
            tv_start_time.setText(order.getOrderStartTime());
            itemView.findViewById(R.id.ct_start_time).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.ct_start_time).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getOrderEndTime())) {
            TextView tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
            tv_end_time.setText(order.getOrderEndTime());
            itemView.findViewById(R.id.ct_end_time).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.ct_end_time).setVisibility(View.GONE);
        }

        TextView tv_fee_money = (TextView) itemView.findViewById(R.id.tv_paying_amount);
        // The fee text is whatever round2 returns followed by 元; no further currency formatting is
        // applied here.
        tv_fee_money.setText(DoubleUtils.round2(order.getOrderTotalFee()) + "元");

        // onClick depends on this: it reads back a WrapDataEntity wrapping this order from the
        // clicked view's tag.
        EntityViewBinder.viewOnClickListener(itemView, order, this);
    }

    @Override
    public void onClick(View view) {
        WrapDataEntity<SendYouOrderEntity> entity = (WrapDataEntity<SendYouOrderEntity>) view.getTag();
        SendYouOrderEntity sendYouOrderEntity = entity.getData();

        // State 4 opens the ordering screen even though its icon is order_executing; 5, the
        // cancelled codes and any unknown code all open the detail screen.
        if (sendYouOrderEntity.getOrderState() == 1 || sendYouOrderEntity.getOrderState() == 2 || sendYouOrderEntity.getOrderState() == 3 || sendYouOrderEntity.getOrderState() == 4) {
            Intent intent = new Intent(mContext, SendYouOrderingActivity.class);
            intent.putExtra("orderno", sendYouOrderEntity.getOrderNo());
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, SendYouOrderDetailActivity.class);
            intent.putExtra("orderno", sendYouOrderEntity.getOrderNo());
            mContext.startActivity(intent);
        }
    }
}
