/*
 * Renders one time-share car order in a list, choosing a status badge and an optional paid amount
 * row from the order's numeric state, and routes a tap on the row to a screen that matches that
 * state. renderEntity and onClick switch on the same state codes, so a new code needs a badge case
 * in one and a navigation case in the other. onClick expects the tapped view's tag to be a
 * WrapDataEntity wrapping a TimeShareOrderEntity.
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
import welrevex.android.tesla.entity.TimeShareOrderEntity;
import welrevex.android.tesla.ui.PaymentActivity;
import welrevex.android.tesla.ui.RemoteControlActivity;
import welrevex.android.tesla.ui.TimeShareOrderDetailActivity;

public class TimeShareOrderViewBinder extends EntityViewBinder<TimeShareOrderEntity> implements View.OnClickListener{

    private Context mContext;

    public TimeShareOrderViewBinder(Context context){
        this.mContext = context;
    }

    @Override
    protected void renderEntity(View view, WrapDataEntity<TimeShareOrderEntity> wrapDataEntity)
            throws AppException {
        TimeShareOrderEntity data = wrapDataEntity.getData();
        ImageView iv_order_state = (ImageView) view.findViewById(R.id.iv_order_state);
        // States 3 and 7 share the paying badge, and any code without a case hides the badge.
        // Every branch sets visibility, so the badge reflects only this order's state and never
        // one left from an earlier render of the same view.
        switch (data.getState()){
            case 1:
                iv_order_state.setImageResource(R.drawable.order_purchase);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_order_state.setImageResource(R.drawable.order_doing);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_order_state.setImageResource(R.drawable.order_paying);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 7:
                iv_order_state.setImageResource(R.drawable.order_paying);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_order_state.setImageResource(R.drawable.order_done);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 10:
                iv_order_state.setImageResource(R.drawable.order_cancelled);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            default:
                iv_order_state.setVisibility(View.GONE);
                break;
        }
        TextView tv_car_number = (TextView) view.findViewById(R.id.tv_car_number);
        tv_car_number.setText(data.getPlateNumber());

        TextView tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_order_time.setText(data.getOrderTime());

        // Only a finished order (state 4) shows the paid amount row, as the round2 value of the
        // fee with the 元 suffix. Every other state hides the row, which keeps a reused view from
        // showing a stale amount.
        if(data.getState() == 4){
            TextView tv_paied_amount = (TextView) view.findViewById(R.id.tv_paied_amount);
            tv_paied_amount.setText(DoubleUtils.round2(data.getFee())+"元");
            view.findViewById(R.id.ll_paied_amount).setVisibility(View.VISIBLE);

        }else{
            view.findViewById(R.id.ll_paied_amount).setVisibility(View.GONE);
        }

        // The whole row, not a child view, is handed to the helper as the click target here.
        viewOnClickListener(view, data, this);
    }

    @Override
    public void onClick(View v) {
        WrapDataEntity entity = (WrapDataEntity) v.getTag();
        TimeShareOrderEntity data = (TimeShareOrderEntity) entity.getData();
        // Example: state 2 opens remote control with both orderId and state; state 4 or 10 opens
        // the order detail; state 3 or 7 opens payment. Unknown states ignore the tap.
        switch(data.getState()){
            case 1:
            case 2:
                Intent intent = new Intent(mContext, RemoteControlActivity.class);
                intent.putExtra("orderId", data.getOrderId());
                intent.putExtra("state", data.getState());
                mContext.startActivity(intent);
                break;
            case 10:
                Intent intent1 = new Intent(mContext, TimeShareOrderDetailActivity.class);
                intent1.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent1);
                break;
            case 4:
                Intent intent2 = new Intent(mContext, TimeShareOrderDetailActivity.class);
                intent2.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(mContext, PaymentActivity.class);
                intent3.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent3);
                break;
            case 7:
                Intent intent4 = new Intent(mContext, PaymentActivity.class);
                intent4.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent4);
                break;
            default:
                break;
        }
    }
}
