/*
 * Renders enterprise time-share order rows and opens EnterpriseTimeShareOrderDetailActivity for
 * some of them. renderEntity maps the numeric order state to a status icon, shows plate number and
 * order time, and shows the paid amount only for state 4. onClick uses the same state to decide
 * whether a tap opens the detail screen with the order id.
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
import welrevex.android.tesla.entity.EnterpriseTimeShareOrderEntity;
import welrevex.android.tesla.ui.EnterpriseTimeShareOrderDetailActivity;

/**
 * 分时订单列表每项
 */
public class EnterpriseTimeShareOrderViewBinder extends
        EntityViewBinder<EnterpriseTimeShareOrderEntity> implements View.OnClickListener {

    private Context mContext;

    public EnterpriseTimeShareOrderViewBinder(Context context) {
        this.mContext = context;
    }

    @Override
    protected void renderEntity(View itemView, WrapDataEntity<EnterpriseTimeShareOrderEntity> wrapEntity)
            throws AppException {
        EnterpriseTimeShareOrderEntity entity = wrapEntity.getData();

        ImageView ivOrderState = (ImageView) itemView.findViewById(R.id.iv_order_state);
        // States 2 (done) and 4 (paid) share the done icon, and states 3 (cancelled) and 10
        // (breach) share the cancelled icon. Any other value hides the icon with GONE.
        switch (entity.getState()) {
            case 1://进行中
                ivOrderState.setImageResource(R.drawable.order_doing);
                ivOrderState.setVisibility(View.VISIBLE);
                break;
            case 2://完成
                ivOrderState.setImageResource(R.drawable.order_done);
                ivOrderState.setVisibility(View.VISIBLE);
                break;
            case 3://取消
                ivOrderState.setImageResource(R.drawable.order_cancelled);
                ivOrderState.setVisibility(View.VISIBLE);
                break;
            case 4://已交费
                ivOrderState.setImageResource(R.drawable.order_done);
                ivOrderState.setVisibility(View.VISIBLE);
                break;
            case 10://违约
                ivOrderState.setImageResource(R.drawable.order_cancelled);
                ivOrderState.setVisibility(View.VISIBLE);
                break;
            default:
                ivOrderState.setVisibility(View.GONE);
        }

        TextView carNum = (TextView) itemView.findViewById(R.id.tv_car_number);
        carNum.setText(entity.getPlateNumber());

        TextView orderNum = (TextView) itemView.findViewById(R.id.tv_order_time);
        orderNum.setText(entity.getOrderTime());

        // 付款状态
        if (entity.getState() == 4) {
            // Only paid orders show the amount row; every other state hides it with GONE, so a
            // reused row loses it.
            itemView.findViewById(R.id.ll_paied_amount).setVisibility(View.VISIBLE);
            TextView tvPaiedAmount = (TextView) itemView.findViewById(R.id.tv_paied_amount);
            tvPaiedAmount.setText(nilString(entity.getFee()) + "元");
        } else {
            itemView.findViewById(R.id.ll_paied_amount).setVisibility(View.GONE);
        }

        viewOnClickListener(itemView, entity, this);
    }

    /**
     * Negative fees print as "0.00", and zero and above go through DoubleUtils.round2; so a fee of
     * -3.2 is shown as "0.00元".
     */
    private String nilString(double i) {
        if (i >= 0) {
            return DoubleUtils.round2(i);
        } else {
            return "0.00";
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be a WrapDataEntity of this entity type; the cast is
        // unchecked.
        EnterpriseTimeShareOrderEntity entity = ((WrapDataEntity<EnterpriseTimeShareOrderEntity>) v.getTag()).getData();

        // States 1, 2, 4 and 10 open the detail screen with the same "orderId" extra. State 3
        // (cancelled) and any unlisted state match no case, so the tap does nothing.
        switch (entity.getState()) {
            case 1://进行中
            case 2://完成
                Intent doingIntent = new Intent(mContext, EnterpriseTimeShareOrderDetailActivity.class);
                doingIntent.putExtra("orderId", entity.getOrderId());
                mContext.startActivity(doingIntent);
                break;
            case 4://已交费
                Intent remainIntent = new Intent(mContext, EnterpriseTimeShareOrderDetailActivity.class);
                remainIntent.putExtra("orderId", entity.getOrderId());
                mContext.startActivity(remainIntent);
                break;
            case 10://违约
                Intent cancelledIntent = new Intent(mContext, EnterpriseTimeShareOrderDetailActivity.class);
                cancelledIntent.putExtra("orderId", entity.getOrderId());
                mContext.startActivity(cancelledIntent);
                break;
        }

    }

}
