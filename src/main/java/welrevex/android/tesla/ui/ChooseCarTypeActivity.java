/*
 * Shows a list of car types loaded from the send-car car-type API, using empty request parameters,
 * and returns the one the user picks. Choosing a row posts a ChooseCarTypeEvent on the default
 * EventBus and closes the screen, so any subscriber to that event receives the chosen entity. A
 * loading dialog is shown in initContentView and closed after either outcome. The layout's own
 * no-data hint is toggled together with the base class's.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.adapter.AutoloadListAdapter;
import com.tordavia.android2.base.ui.BaseListActivity;

import org.greenrobot.eventbus.EventBus;

import welrevex.android.tesla.R;
import welrevex.android.tesla.entity.CarTypeEntity;
import welrevex.android.tesla.event.ChooseCarTypeEvent;
import welrevex.android.tesla.ui.viewbinder.CarTypeListViewBinder;

/**
 * 选择车型
 */
public class ChooseCarTypeActivity extends BaseListActivity implements View.OnClickListener, CarTypeListViewBinder.CarTypeChooseListener {

    private TextView tvNoDataHint;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_car_type);
    }

    @Override
    protected void initContentView(View contentView) {
        showLoadingDialog();

        tvNoDataHint = (TextView) contentView.findViewById(R.id.tv_no_data_hint);

        init(contentView, R.id.api_choose_send_car_car_type);
    }

    @Override
    protected Bundle getPars() {
        return new Bundle();
    }

    @Override
    protected AutoloadListAdapter getAdapter() {
        AutoloadListAdapter adapter = new AutoloadListAdapter(this, R.layout.item_choose_car_type_carlist, this);
        // The binder gets this activity twice: once as the context and once as the listener whose
        // choose method receives the tapped entity.
        CarTypeListViewBinder viewBinder = new CarTypeListViewBinder(this, this);
        adapter.setViewBinder(viewBinder);
        return adapter;
    }


    @Override
    protected int getMenuTitleResId() {
        return R.string.choose_car_type;
    }


    @Override
    public void onFailure(int apiId, Bundle pars, AppException e) {
        super.onFailure(apiId, pars, e);
        closeLoadingProgress();
    }

    @Override
    public void onSuccess(int apiId, Bundle pars, Object json) {
        super.onSuccess(apiId, pars, json);
        closeLoadingProgress();

    }

    @Override
    public void showNoDataHint(boolean shown) {
        super.showNoDataHint(shown);
        // Keeps the layout's own hint in step with the base class: it is visible when shown is
        // true and gone otherwise.
        tvNoDataHint.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void choose(CarTypeEntity entity) {
        EventBus.getDefault().post(new ChooseCarTypeEvent(entity));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }
}
