/*
 * Shows one wedding car rental order with its rental period, pickup and return addresses, order
 * time, and a state-dependent badge and fee. A tap opens the order detail for the known states.
 * renderEntity and onClick switch on the same state codes, and onClick reads the tapped view's tag
 * as a WrapDataEntity holding a WeddingOrderEntity.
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
import welrevex.android.tesla.entity.WeddingOrderEntity;
import welrevex.android.tesla.ui.WeddingOrderDetailActivity;

public class WeddingOrderViewBinder extends EntityViewBinder<WeddingOrderEntity> implements View.OnClickListener{

    private Context mContext;

    public WeddingOrderViewBinder(Context context){
        this.mContext = context;
    }

    @Override
    protected void renderEntity(View view, WrapDataEntity<WeddingOrderEntity> wrapDataEntity)
            throws AppException {
        WeddingOrderEntity data = wrapDataEntity.getData();

        TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_start_time.setText(data.getBeginTime());

        TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        tv_end_time.setText(data.getEndTime());

        TextView tv_rent_location = (TextView) view.findViewById(R.id.tv_rent_location);
        tv_rent_location.setText(data.getPickAddress());

        TextView tv_back_location = (TextView) view.findViewById(R.id.tv_back_location);
        tv_back_location.setText(data.getReturnAddress());

        TextView tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_order_time.setText(data.getOrderTime());

        View ll_fee = view.findViewById(R.id.ll_fee);
        TextView tv_fee = (TextView) view.findViewById(R.id.tv_fee);

        ImageView iv_order_state = (ImageView) view.findViewById(R.id.iv_order_state);
        // Only state 2 shows the fee row, with the round2 value, the 元 suffix and the done badge.
        // State 1 shows the doing badge and 10 the cancelled badge. Every branch, including the
        // default, sets the fee text and all visibilities, so a view rendered first for a finished
        // order and then for another state does not keep the old fee.
        switch(data.getState()){
            case 1:
                ll_fee.setVisibility(View.GONE);
                tv_fee.setText("");
                iv_order_state.setImageResource(R.drawable.order_doing);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_fee.setVisibility(View.VISIBLE);
                tv_fee.setText(DoubleUtils.round2(data.getFee())+"元");
                iv_order_state.setImageResource(R.drawable.order_done);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            case 10:
                ll_fee.setVisibility(View.GONE);
                tv_fee.setText("");
                iv_order_state.setImageResource(R.drawable.order_cancelled);
                iv_order_state.setVisibility(View.VISIBLE);
                break;
            default:
                ll_fee.setVisibility(View.GONE);
                tv_fee.setText("");
                iv_order_state.setVisibility(View.GONE);
                break;
        }
        viewOnClickListener(view, data, this);
    }

    @Override
    public void onClick(View v) {
        WrapDataEntity entity = (WrapDataEntity) v.getTag();
        WeddingOrderEntity data = (WeddingOrderEntity) entity.getData();
        // States 1, 2 and 10 all open the same detail screen with only orderId. Any other state,
        // which also has no badge, does nothing on tap.
        switch(data.getState()){
            case 1:
            case 2:
            case 10:
                Intent intent = new Intent(mContext, WeddingOrderDetailActivity.class);
                intent.putExtra("orderId", data.getOrderId());
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
