/*
 * Order list tab backed by R.id.api_car_send_you_order_list. BaseOrderFragment does the loading,
 * and this class supplies the request type, row layout and binder.
 */
package welrevex.android.tesla.ui.fragment;

import android.os.Bundle;

import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import welrevex.android.tesla.R;
import welrevex.android.tesla.ui.viewbinder.SendYouOrderViewBinder;

public class SendYouOrderFragment extends BaseOrderFragment {

    @Override
    protected void appendParams(Bundle b) {
        super.appendParams(b);
        // Added after the base parameters, so it overrides any "type" the base puts in the bundle.
        b.putInt("type", 0);
    }

    @Override
    protected EntityViewBinder getViewBinder() {
        return new SendYouOrderViewBinder(mContext);
    }

    @Override
    protected int getApi() {
        return R.id.api_car_send_you_order_list;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_send_you_order;
    }
}
