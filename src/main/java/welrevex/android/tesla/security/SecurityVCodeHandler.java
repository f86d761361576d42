/*
 * Requests a verification code for a mobile number in two stages. The number is stored, then an
 * access sign and a token are requested. doSuccess then sends the number to the endpoint held in
 * mFuncKey.
 */
package welrevex.android.tesla.security;

import android.content.Context;
import android.os.Bundle;

import com.tordavia.android2.AppException;
import com.tordavia.android2.base.net.callback.DataCallback;

import welrevex.android.tesla.ApiHelper;
import welrevex.android.tesla.R;

/**
 * @describe 获取验证码
 * 
 */
public class SecurityVCodeHandler extends BaseSecurityApiHandler {

    protected String mMobile;
    
    /**
     * Protected and non-final so that subclasses can redirect the request to another code
     * endpoint.
     */
    protected int mFuncKey = R.id.api_user_getvcode;

    public SecurityVCodeHandler(Context context, DataCallback callback) {
        super(context, callback);
    }

    public void doGetVCode(final String mobile) throws AppException {
        // Stored first, because doSuccess reads it when it builds the request.
        mMobile = mobile;
        getAccessSign();
        getToken(this);
    }

    @Override
    protected void doSuccess(int cmd, Bundle param) {
        Bundle params = new Bundle();
        params.putString("mobile", mMobile);
        ApiHelper.load(mContext, mFuncKey, params, mCallback);
    }
    

}
