/*
 * Logs a user in in two stages. doLogin requests an access sign and a token, passing this handler
 * to getToken, and keeps the login model. doSuccess then sends that model as JSON to the login
 * API. The response goes to a SecurityUserCallback that wraps the caller's callback, the encryptor
 * and the same model.
 */
package welrevex.android.tesla.security;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;
import welrevex.android.tesla.security.callback.SecurityUserCallback;
import welrevex.android.tesla.security.model.LoginModel;

public class SecurityLoginHandler extends BaseSecurityApiHandler {
    
    /**
     * Held between doLogin and doSuccess, since the login request is built only in the second
     * stage.
     */
    private LoginModel mLoginModel;

    public SecurityLoginHandler(Context context, DataCallback callback) {
        super(context, callback);
    }

    public void doLogin(LoginModel loginModel) throws AppException {
        getAccessSign();
        getToken(this);
        
        mLoginModel = loginModel;
    }
    
    @Override
    protected void doSuccess(int key, Bundle bundle) {
        Bundle params = new Bundle();
        // The whole model is serialized with fastjson into one string parameter named "loginInfo".
        params.putString("loginInfo", JSON.toJSONString(mLoginModel));
        ApiHelper.load(mContext, R.id.api_user_login, params,  new SecurityUserCallback(mCallback, mAesEncrypt, mLoginModel));
    }

}
