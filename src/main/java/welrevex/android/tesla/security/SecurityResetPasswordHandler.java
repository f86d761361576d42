/*
 * Resets a password in two stages. doResetPassword stores the mobile number, verification code and
 * new password, then requests an access sign and a token, passing this handler to getToken.
 * doSuccess then sends the three stored values to the endpoint in mFuncKey. The caller's callback
 * receives the response directly.
 */
package welrevex.android.tesla.security;

import android.content.Context;
import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;

public class SecurityResetPasswordHandler extends BaseSecurityApiHandler {
    
    /**
     * These three values are kept only so that doSuccess can send them later.
     */
    private String mMobile;
    private String mVerifyCode;
    private String mPassword;
    
    /**
     * Protected so a subclass can point the same request at a different endpoint.
     */
    protected int mFuncKey = R.id.api_user_resetpswd;

    public SecurityResetPasswordHandler(Context context, DataCallback callback) {
        super(context, callback);
    }

    /**
     * The values are stored before the token calls start, so they are already in place when
     * doSuccess builds the request.
     */
    public void doResetPassword(String mobile, String verifyCode, String password) throws AppException {
        mMobile = mobile;
        mVerifyCode = verifyCode;
        mPassword = password;
        getAccessSign();
        getToken(this);
    }

    @Override
    protected void doSuccess(int key, Bundle bundle) {
        Bundle params = new Bundle();
        params.putString("mobile", mMobile);
        params.putString("verifyCode", mVerifyCode);
        params.putString("password", mPassword);
        
        ApiHelper.load(mContext, mFuncKey, params, mCallback);
    }
   

}
