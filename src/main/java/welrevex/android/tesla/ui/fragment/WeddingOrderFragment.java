/*
 * Wedding order list whose rows come from R.id.api_wedding_order through BaseOrderFragment. It
 * listens to the same ShortRentCancelOrderEvent as the short-rent list, so one event updates a
 * matching row in either list in place.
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
import welrevex.android.tesla.entity.WeddingOrderEntity;
import welrevex.android.tesla.event.ShortRentCancelOrderEvent;
import welrevex.android.tesla.ui.viewbinder.WeddingOrderViewBinder;

public class WeddingOrderFragment extends BaseOrderFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShortRentCancelOrderEvent event) {
        // If the adapter does not exist yet, the event is dropped.
        if(mAdapter != null) {
            boolean found = false;
            // Holds the base class lock while reading and changing the adapter's list. Every item
            // is cast to WeddingOrderEntity, so the list must hold only those.
            synchronized (lock) {
                List<WrapDataEntity> list = mAdapter.getListData();

                for (WrapDataEntity e : list) {
                    if (event.getOrderId() == ((WeddingOrderEntity) e.getData()).getOrderId()) {
                        ((WeddingOrderEntity) e.getData()).setState(event.getState());
                        // Stops at the first match, so only one row per order id is updated.
                        found = true;
                        break;
                    }
                }
            }

            if(found) {
                // The refresh runs outside the lock and only when a row changed.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected EntityViewBinder getViewBinder() {
        return new WeddingOrderViewBinder(mContext);
    }

    @Override
    protected int getApi() {
        return R.id.api_wedding_order;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_wedding_order;
    }
}
