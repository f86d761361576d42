/*
 * Renders one shuttle transport order row with a status badge, route, departure time, ticket
 * count, order time and amount, and sends a tap to payment or to the order detail depending on
 * state. renderEntity passes the whole row to the base class's viewOnClickListener helper. onClick
 * then reads the tapped view's tag as a WrapDataEntity wrapping a TransportOrderEntity and
 * switches on the same state codes used for the badge.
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
import welrevex.android.tesla.entity.TransportOrderEntity;
import welrevex.android.tesla.ui.ShuttleBusConfirmPayActivity;
import welrevex.android.tesla.ui.TransportOrderDetailActivity;

public class TransportOrderViewBinder extends EntityViewBinder<TransportOrderEntity> implements View.OnClickListener{

    private Context mContext;

    public TransportOrderViewBinder(Context context){
        this.mContext = context;
    }

    @Override
    protected void renderEntity(View view, WrapDataEntity<TransportOrderEntity> wrapDataEntity) throws AppException {
        TransportOrderEntity data = wrapDataEntity.getData();
        ImageView iv_order_state = (ImageView) view.findViewById(R.id.iv_order_state);
        // State 1 shows the paying badge, 2 the paid badge, 3 done and 10 cancelled. Other codes
        // hide the badge, and each branch sets visibility, so nothing carries over from a previous
        // render.
        switch (data.getState()){
            case 1:
                iv_order_state.setImageResource(R.drawable.order_paying);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_order_state.setImageResource(R.drawable.order_paied);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 3:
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
        TextView tv_start_location = (TextView) view.findViewById(R.id.tv_start_location);
        tv_start_location.setText(data.getStartPoint());

        TextView tv_end_location = (TextView) view.findViewById(R.id.tv_end_location);
        tv_end_location.setText(data.getDestination());

        TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_start_time.setText(data.getDepartureTime());

        TextView tv_purchase_count = (TextView) view.findViewById(R.id.tv_purchase_count);
        // Concatenating with an empty string turns the count into text. Handing a bare int to
        // setText would pick the overload that treats it as a string resource id.
        tv_purchase_count.setText(data.getNumber()+"");

        TextView tv_purchase_time = (TextView) view.findViewById(R.id.tv_purchase_time);
        tv_purchase_time.setText(data.getOrderTime());

        TextView tv_paying_amount = (TextView) view.findViewById(R.id.tv_paying_amount);
        // The amount is shown for every state, with the round2 value of the fee and the 元 suffix.
        tv_paying_amount.setText(DoubleUtils.round2(data.getFee())+"元");

        viewOnClickListener(view, data, this);
    }

    @Override
    public void onClick(View v) {
        WrapDataEntity entity = (WrapDataEntity) v.getTag();
        TransportOrderEntity data = (TransportOrderEntity) entity.getData();
        // Only state 1 leads to payment, carrying just orderId. States 2, 3 and 10 all open the
        // detail screen, and any other state ignores the tap.
        switch(data.getState()){
            case 1:
                Intent intent = new Intent(mContext, ShuttleBusConfirmPayActivity.class);
                intent.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(mContext, TransportOrderDetailActivity.class);
                intent1.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent1);
                break;
            case 10:
                Intent intent2 = new Intent(mContext, TransportOrderDetailActivity.class);
                intent2.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(mContext, TransportOrderDetailActivity.class);
                intent3.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent3);
                break;
            default:
                break;
        }
    }
}
