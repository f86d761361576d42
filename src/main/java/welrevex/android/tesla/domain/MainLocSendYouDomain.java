package welrevex.android.tesla.domain;

import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.ErrorHandler;
import com.tordavia.android2.base.net.callback.DataCallback;

import welrevex.android.tesla.domain.view.RemoteControlView;

public class MainLocSendYouDomain extends BaseDomain<RemoteControlView>
        implements ErrorHandler, DataCallback {

    public MainLocSendYouDomain() {}

    @Override
    public void handleError(int requestId, int errorCode, String error) {

    }

    @Override
    public void onSuccess(int requestId, Bundle loadingState, Object obj) {

    }

    @Override
    public void onFailure(int type, Bundle loadingState, AppException e) {

    }
}
