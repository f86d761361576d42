/*
 * Base for order-list screens: subclasses name the row layout, the row binder and the API id
 * passed to init, and this class wires them into an AutoloadListAdapter and toggles a no-data
 * label. It listens on the default EventBus while its view exists and reloads through newData
 * after a successful login event.
 */
package welrevex.android.tesla.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.fragment.BaseListFragment;
import com.tordavia.android2.base.viewbinder.EntityViewBinder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.R;
import welrevex.android.tesla.event.LoginEvent;

public abstract class BaseOrderFragment extends BaseListFragment {

    private TextView tvNoData;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.setContentView(R.layout.frag_order_list);
        super.setContentShown(true);
        // Matched by unregister in onDestroyView, so each recreated view registers again;
        // subclasses' own @Subscribe methods are registered through this same call.
        EventBus.getDefault().register(this);
        View v = getContentView();
        tvNoData = (TextView) v.findViewById(R.id.tv_nodata);
        init(v, getApi());
    }

    @Override
    protected void beforeSetList(List datas, boolean setData) {
        super.beforeSetList(datas, setData);
        // The label is visible only for a null or empty list when setData is true; otherwise it
        // stays hidden.
        if ((datas != null && !datas.isEmpty()) || !setData) tvNoData.setVisibility(View.GONE);
        else tvNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bundle getPars() {
        return null;
    }

    @Override
    protected final AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(mContext, getItemLayout(), this);
        adapter.setViewBinder(getViewBinder());
        return adapter;
    }

    protected abstract EntityViewBinder getViewBinder();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Failed logins are ignored, so the list keeps its current rows.
        if (event.isSuccess()) {
            newData();
        }
    }

    protected abstract int getItemLayout();

    protected abstract int getApi();

}
