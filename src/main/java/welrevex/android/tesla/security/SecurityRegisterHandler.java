/*
 * Registers a user with a single API call and no token step. The result goes to a
 * SecurityUserCallback that holds this handler and the account credentials. A successful outcome
 * then reaches the caller through doSuccess.
 */
package welrevex.android.tesla.security;

import android.content.Context;
import android.os.Bundle;

import com.tordavia.android2.base.net.callback.DataCallback;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.security.callback.SecurityUserCallback;
import welrevex.android.tesla.security.model.LoginModel;

public class SecurityRegisterHandler extends BaseSecurityApiHandler {
    
    public SecurityRegisterHandler(Context context, DataCallback callback) {
        super(context, callback);
    }

    public void doRegister(String userInfo,String account, String password) {
        Bundle params = new Bundle();
        params.putString("userinfo", userInfo);
        // The account and password are not sent here; they are wrapped in a LoginModel for the
        // callback.
        ApiHelper.load(mContext, R.id.api_user_register, params, new SecurityUserCallback(this, new LoginModel(account, password)));
    }

    @Override
    protected void doSuccess(int cmd, Bundle param) {
        // Forwards the command and its parameters to the caller's callback with null as the third
        // argument.
        mCallback.onSuccess(cmd, param, null);
    }
    

}
