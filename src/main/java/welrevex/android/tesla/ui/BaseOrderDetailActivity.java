/*
 * Base for order detail screens. It reads the order id from the "orderId" extra, reloads through
 * the subclass's loadData() whenever a LoginEvent reports success, and acts as the DataCallback
 * for requests. Each callback closes the loading progress, and only a BaseOrderEntity response is
 * passed to renderOrder(). The EventBus registration in onCreate is paired with unregister in
 * onDestroy.
 */
package welrevex.android.tesla.ui;

import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;
import com.tordavia.android2.base.ui.ProgressActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import welrevex.android.tesla.entity.BaseOrderEntity;
import welrevex.android.tesla.event.LoginEvent;

public abstract class BaseOrderDetailActivity extends ProgressActivity implements DataCallback {

    /**
     * Defaults to 0 when the launching intent has no "orderId" extra.
     */
    protected int mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrderId = super.getIntent().getIntExtra("orderId", 0);

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Failed logins are ignored; only a successful login triggers a reload.
        if (event.isSuccess()) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFailure(int requestId, Bundle args, AppException e) {
        super.closeLoadingProgress();
    }

    @Override
    public void onSuccess(int requestId, Bundle args, Object response) {
        super.closeLoadingProgress();

        // The instanceof test also rejects null, so any other response type only closes the
        // progress.
        if (response != null && response instanceof BaseOrderEntity) {
            renderOrder((BaseOrderEntity) response);
        }
    }

    /**
     * Subclasses issue the request here; results are expected to come back through
     * onSuccess/onFailure above.
     */
    protected abstract void loadData();

    protected abstract void renderOrder(BaseOrderEntity result);
}
