/*
 * Ties a domain to a RemoteControlView and takes request errors, successes and failures through
 * the ErrorHandler and DataCallback methods, each keyed by a request id.
 */
package welrevex.android.tesla.domain;

import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.ErrorHandler;
import com.tordavia.android2.base.net.callback.DataCallback;

import welrevex.android.tesla.domain.view.RemoteControlView;

public class MainLocSendYouDomain extends BaseDomain<RemoteControlView>
        implements ErrorHandler, DataCallback {

    /**
     * Takes no arguments; the context and view arrive later through onCreate.
     */
    public MainLocSendYouDomain() {}

    @Override
    public void handleError(int requestId, int errorCode, String error) {

    }

    @Override
    public void onSuccess(int requestId, Bundle params, Object result) {

    }

    @Override
    public void onFailure(int requestId, Bundle params, AppException e) {

    }
}
