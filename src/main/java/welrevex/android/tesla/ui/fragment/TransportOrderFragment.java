/*
 * Transport order list tab: BaseOrderFragment loads R.id.api_transport_order and renders each row
 * with item_transport_order and TransportOrderViewBinder.
 */
package welrevex.android.tesla.ui.fragment;

import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.ui.viewbinder.TransportOrderViewBinder;

public class TransportOrderFragment extends BaseOrderFragment {
    @Override
    protected EntityViewBinder getViewBinder() {
        return new TransportOrderViewBinder(mContext);
    }

    @Override
    protected int getApi() {
        return R.id.api_transport_order;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_transport_order;
    }
}
