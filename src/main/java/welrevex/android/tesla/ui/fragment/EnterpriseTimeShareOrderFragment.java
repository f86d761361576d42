/*
 * Lists enterprise time-share orders through the base order list with this screen's row layout,
 * binder and API id. It also keeps listed rows in step with order state changes posted on the
 * event bus: the matching order's state is updated in place and the adapter redrawn.
 */
package welrevex.android.tesla.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tordavia.android2.base.entity.WrapDataEntity;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.EnterpriseTimeShareOrderEntity;
import welrevex.android.tesla.event.OrderStateChangeEvent;
import welrevex.android.tesla.ui.viewbinder.EnterpriseTimeShareOrderViewBinder;

/**
 * @description:企业分时订单列表
 */
public class EnterpriseTimeShareOrderFragment extends BaseOrderFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderStateChangeEvent event) {
        // Events can arrive before the adapter exists; then nothing is updated.
        if (mAdapter != null) {
            boolean needNotify = false;
            // Scan and update run under the lock shared with the list data, and the redraw happens
            // after the lock is released.
            synchronized (lock) {
                List dataList = mAdapter.getListData();
                for (Object object : dataList) {
                    if (event.getOrderId() == ((EnterpriseTimeShareOrderEntity) (((WrapDataEntity) object).getData())).getOrderId()) {
                        needNotify = true;
                        ((EnterpriseTimeShareOrderEntity) (((WrapDataEntity) object).getData())).setState(event.getState());
                        // Only the first row with the event's order id is updated.
                        break;
                    }
                }
            }
            // The list is redrawn only when a listed order matched, so events for other orders
            // cause no refresh.
            if (needNotify) mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected EntityViewBinder getViewBinder() {
        return new EnterpriseTimeShareOrderViewBinder(mContext);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_enterprisetimeshare_order;
    }

    @Override
    protected int getApi() {
        return R.id.api_order_list_enterprise;
    }
}
