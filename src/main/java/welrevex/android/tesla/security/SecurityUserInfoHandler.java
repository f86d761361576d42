/*
 * Fetches the current user's information with one API call and no sign or token step. The response
 * goes straight to the caller's callback.
 */
package welrevex.android.tesla.security;

import android.content.Context;
import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;

public class SecurityUserInfoHandler extends BaseSecurityApiHandler {

    public SecurityUserInfoHandler(Context context, DataCallback callback) {
        super(context, callback);
    }

    public void doGetUserInfo() throws AppException {
        ApiHelper.load(mContext, R.id.api_user_info, mCallback);
    }

    /**
     * Left empty: the request in doGetUserInfo hands its result to mCallback, so this handler has
     * no second stage.
     */
    @Override
    protected void doSuccess(int cmd, Bundle param) {
    }
   

}
